package gov.va.med.edp.dao.rpc;

import gov.va.med.edp.dao.SessionDao;
import gov.va.med.edp.vo.SessionVO;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads per-user session settings through the initUser command, run as the given DUZ.
 */
public class VistaLinkSessionDao
    extends VistaLinkTrackingDao
    implements SessionDao
{
    private static final String UNABLE_TO_GET_USER_INFO = "unable to get user info";

    private static Logger log = Logger.getLogger(VistaLinkSessionDao.class);

    /**
	 * Fetch the session info of a user from a remote VistA site.
	 * @param stationNumber the VistA site
	 * @param duz the user
	 **/
    
	public SessionVO getSessionInfo(String stationNumber, String duz)
		throws DataAccessException
	{
		String results;
        
        // Set up parameters
        Map params = new HashMap();
        params.put("command","initUser");
        
        debug("getSessionInfo(stationNumber = " + stationNumber + ", params = " + params + ")");
        // The DUZ is passed through, so the RPC runs as that user rather than as an application
        // proxy.
        results = this.executeCommand(stationNumber, duz, params);
        debug("getSessionInfo result = " + results);
        
        // populate session info VO with results
        return createSessionInfo(results);
	}
	

    
    /**
     * Translate session info response XML into a SessionVO
     * @param results the info response XMl
     * @return a SessionVO representing the info response
     */
    private SessionVO createSessionInfo(String results)
    {
        debug("createSessionInfo(result = " + results);
        
        // The raw result is wrapped in a results element before parsing so that it has a single
        // root. Parse failures, and a response with no user element, become
        // DataRetrievalFailureException with the user info message.
        Document doc = buildDocument(results);
        if (getUserElement(doc) == null)
        {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_USER_INFO);
        }
        
        SessionVO session = new SessionVO();
        // pull version
        session.setServerPackageVersion(getServerPackageVersion(doc));
        // pull timeout and countdown
        session.setTimeOutMillis(Integer.parseInt(getTimeout(doc)));
        session.setCountDownMillis(Integer.parseInt(getCountdown(doc)));
        
        debug("createSessionInfo session = " + session);        
        
        return session;
    }

    /**
     * Every getter here expects at least one user element in the response, which createSessionInfo
     * checks; only the first is read.
     */
    private String getServerPackageVersion(Document doc)
    {
        return getUserElement(doc).getAttribute("version");
    }
    
    private String getTimeout(Document doc)
    {
        return getUserElement(doc).getAttribute("timeOut");
    }

    private Element getUserElement(Document doc)
        {    
        return (Element)doc.getDocumentElement().getElementsByTagName("user").item(0);
        }
    
    private String getCountdown(Document doc)
    {
         return getUserElement(doc).getAttribute("countDown");
    }
    
    private Document buildDocument(String results)
    {
        try
        {
            return DocumentBuilderFactory.newInstance()
                                  .newDocumentBuilder()
                                  .parse(new InputSource(new StringReader("<results>" + results + "</results>")));
        }
        catch (ParserConfigurationException e)
        {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_USER_INFO,e);
        }
        catch (IOException e)
        {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_USER_INFO,e);
        }
        catch (SAXException e)
        {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_USER_INFO,e);
        }        
    }
    
    
	public void close() throws Exception {
		System.out.println("VistaLinkSessionDAO is closed.");
		debug("->close()");		
	}
    
    private void debug(String message)
    {
        if (log.isDebugEnabled())
        {
           log.debug(message);
        }
    }
    
} // end of class
