package gov.va.med.edp.dao.rpc;

import gov.va.med.edp.dao.TrackingDao;
import gov.va.med.edp.rpc.VistaLinkDaoSupport;
import gov.va.med.edp.rpc.VistaLinkRpcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

/**
 * This class executes a remote command to the Vista tracking system.
 **/
public class VistaLinkTrackingDao
	extends VistaLinkDaoSupport
	implements TrackingDao
{
    /**
     * Every tracking command runs in this RPC context. EDP_CONTROLLER_RPC is the RPC name used
     * when the params give none.
     */
    static final String EDPF_TRACKING_SYSTEM_CONTEXT = "EDPF TRACKING SYSTEM";
    static final String EDP_CONTROLLER_RPC = "EDPCTRL RPC";
    
    private static Logger log = Logger.getLogger(VistaLinkTrackingDao.class);
		
	/**
	 * Execute a command on a remote VistA site.
	 * @param stationNumber the VistA site
	 * @param duz the user
	 * @param params Map containing the RPC parameters
	 * @return the results of the RPC
	 * @throws DataAccessException
	 */
	public String executeCommand(String stationNumber, String duz, Map params)
			throws DataAccessException
	{
        debug("executeCommand(stationNumber = " + stationNumber + ", duz = " + duz + ", params = " + params + ")");

        VistaLinkRpcTemplate rpcTemplate = this.getRpcTemplate();
        
        // if the requested command is 'getLexiconMatches', set a higher timeout
        if ((params != null) &&
            (params.containsKey("command") &&
            (params.get("command") != null) &&
            (params.get("command").equals("getLexiconMatches"))))
        {
            // 300000 ms is five minutes, against the 10000 ms default. It is set on a copy of the
            // template, so the shared one keeps its own timeout for every other command.
            rpcTemplate = new VistaLinkRpcTemplate(rpcTemplate.getConnectionFactoryLocator());
            rpcTemplate.setTimeOut(300000);
        }
        
        // Always runs as a user (DUZ), never as an application proxy.
        return rpcTemplate.rpcAsUser(stationNumber,
                                duz,
                                EDPF_TRACKING_SYSTEM_CONTEXT,
                                getRpcName(params),
                                buildRpcParameterList(params));
	}
    
    /**
     * Build the list of RPC parameters that will be passed to a Vista tracking system RPC.
     * @param params the parameters to be passed in the RPC
     * @return the list of RPC parmaeters (which includes params)
     */
    private List buildRpcParameterList(Map params)
    {
        // When a marker is present, VistaLinkRpcTemplate reads the map at index 1, so the list is
        // either [map] or [marker, map].
        List paramList = new ArrayList();

        // marker parameters tell the RPC template to turn prefixed map entries into an array
        if (params.containsValue("saveWorksheetConfig"))
        {
            paramList.add("WORKSHEET");
        }
        if (params.containsValue("executeReport"))
        {
            paramList.add("ADHOC");
        }
        if (params.containsValue("saveReportDef"))
        {        
            paramList.add("ADHOC");
        }
        
        paramList.add(params); // always must be the last parameter 
        debug("buildRpcParameterList paramList = " + paramList);
        return paramList;
    }
    
    
	/**
	 * Determine the name of the RPC
	 * @param params the parameters of the command, supposedly containing the RPC name
	 * @return the RPC name
	 */
	private String getRpcName(Map params)
	{
		String rpcName;
		
		// A null map, or a missing or null "edp" entry, falls back to EDPCTRL RPC.
		if (params == null)
		{
			rpcName = EDP_CONTROLLER_RPC;		
		}
		else
		{
			Object objRpc = params.get("edp");
			
			if (objRpc != null)
			{
				  // A non-null "edp" value overrides the RPC name and must be a String, or this
				  // cast throws ClassCastException.
				  rpcName = (String)objRpc;  
			}
			else
			{
				rpcName = EDP_CONTROLLER_RPC;
			}
		} // end of else
		
		return rpcName;
	}
	
	public void close() throws Exception {
		System.out.println("VistaLinkTrackingDAO is closed.");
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
