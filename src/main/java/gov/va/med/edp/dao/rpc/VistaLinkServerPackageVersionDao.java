/*
 * Fetches a VistA site's server package version and big board session details by sending the
 * "initTracking" command through the inherited executeCommand. It then reads attributes from the
 * first user element in the reply. The raw reply is wrapped in a results root and parsed with DOM,
 * and any parse failure becomes DataRetrievalFailureException. Connection address and port come
 * straight from the RPC template under BIG_BOARD_PROXY.
 */
package gov.va.med.edp.dao.rpc;

import gov.va.med.edp.dao.ServerPackageVersionDao;
import gov.va.med.edp.vo.BigBoardDebugInfoVO;
import gov.va.med.edp.vo.BigBoardSessionInfoVO;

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

public class VistaLinkServerPackageVersionDao
    extends VistaLinkBigBoardDao
    implements ServerPackageVersionDao
{
    /**
     * Used for every parse failure in buildDocument, including parses done for
     * getBigBoardSessionInfo.
     */
    private static final String UNABLE_TO_GET_VERSION_INFO = "unable to get version info";

    private static Logger log = Logger.getLogger(VistaLinkServerPackageVersionDao.class);

		
    public String getServerPackageVersion(String stationNumber)
        {

        String results;

        // Initialize
        Map params = new HashMap();
        params.put("command","initTracking");

        debug("getServerPackageVersion(stationNumber = " + stationNumber + ")");
        // The duz is null, so the command names no user.
        results = this.executeCommand(stationNumber,
                                // duz
                                  null,
                                params); // params

        debug("getServerPackageVersion result = " + results);
        
        // Null when the reply has no user element; a user element lacking the version attribute
        // gives an empty string, not null.
        return getVersion(results);
        }
    
    
    public BigBoardSessionInfoVO getBigBoardSessionInfo(String stationNumber, String boardName)
        {
        String results;

        BigBoardSessionInfoVO bigBoardSessionInfoVO;
        
        bigBoardSessionInfoVO = new BigBoardSessionInfoVO();
        
        // Initialize
        Map params = new HashMap();
        params.put("command","initTracking");

        debug("getBigBoardSessionInfo(stationNumber = " + stationNumber + ")");
        results = this.executeCommand(stationNumber,
                                // duz
                                  null,
                                params); // params

        debug("getBigBoardSessionInfo result = " + results);
        
        // Returns null when the response has no user element; only the first one is read.
        Document doc = buildDocument(results);
        Element e = getUserElement(doc);
        if (e == null)
            {
            return null;
            }
        
        debug("getBigBoardSessionInfo user element = " + e.toString());
        
        // DOM getAttribute returns an empty string for a missing attribute, so these setters never
        // receive null.
        bigBoardSessionInfoVO.setServerPackageVersion(e.getAttribute("version"));
        bigBoardSessionInfoVO.setArea(e.getAttribute("area"));
        bigBoardSessionInfoVO.setAreaName(e.getAttribute("areaNm"));
        // Site id and board name are echoed from the caller, not read from the reply.
        bigBoardSessionInfoVO.setSiteId(stationNumber);
        bigBoardSessionInfoVO.setBoardName(boardName);

        debug("getBigBoardSessionInfo bigBoardSessionInfoVO = " + bigBoardSessionInfoVO.toString());
        
        return bigBoardSessionInfoVO;
        }
    
	
	public BigBoardDebugInfoVO getVistaLinkConnectionInfo(String stationNumber)
		throws DataAccessException
		{
		// Opens a connection as the application proxy only to read the server address and port; no
		// RPC is executed.
		return getRpcTemplate().getVistaLinkConnectionInfo(stationNumber,BIG_BOARD_PROXY);
		}
    
    
    private String getVersion(String results)
        {
        return getVersion(buildDocument(results));
        }
    
    
    private Element getUserElement(Document doc)
        {    
        // getElementsByTagName searches all descendants, so a nested user element also matches;
        // item(0) is null when none exist, which every caller checks.
        return (Element)doc.getDocumentElement().getElementsByTagName("user").item(0);
        }
    
    
    private String getVersion(Document doc)
        {        
        Element userElement = getUserElement(doc);
        if (userElement == null)
            {
            return null;
            }
        return userElement.getAttribute("version");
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
            // Each of the three checked failures maps to the same Spring exception, keeping the
            // cause.
            throw new DataRetrievalFailureException(UNABLE_TO_GET_VERSION_INFO,e);
            }
        catch (IOException e)
            {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_VERSION_INFO,e);
            }
        catch (SAXException e)
            {
            throw new DataRetrievalFailureException(UNABLE_TO_GET_VERSION_INFO,e);
            }
        }
    
    
	public void close() throws Exception {
		// Holds no resource to release; it only prints and logs.
		System.out.println("VistaLinkServerPackageVersionDAO is closed.");
		debug("->close()");
	}
    
    private void debug(String message)
    {
        // Skips the log call when debug is off, though callers still build the message string.
        if (log.isDebugEnabled())
        {
           log.debug(message);
        }
    }
    
} // end of class
