package gov.va.med.edp.dao.rpc;

import gov.va.med.edp.rpc.VistaLinkDaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Executes a tracking command for a big board. A big board has no user, so the command runs as
 * the application proxy.
 **/
public class VistaLinkBigBoardDao
	extends VistaLinkDaoSupport
{
    /**
     * The connection spec names this user as proxy=EDPTRACKING,PROXY, as the DAO test expects.
     */
    static final String BIG_BOARD_PROXY = "EDPTRACKING,PROXY";

	/**
	 * Execute a command on a remote VistA site as the application proxy.
	 * @param stationNumber the VistA site
	 * @param duz not used: the command runs as the application proxy
	 * @param params Map containing the RPC parameters
	 * @return the results of the RPC
	 * @throws DataAccessException
	 */
	public String executeCommand(String stationNumber, String duz, Map params)
			throws DataAccessException
	{
        // The whole map goes as the one RPC parameter. Context and RPC name are the tracking
        // DAO's, so both reach the same RPC.
        List paramList = new ArrayList();
        // duz is never read, so a null DUZ is accepted.
        paramList.add(params);
        return getRpcTemplate().rpcAsApplication(stationNumber,
                                BIG_BOARD_PROXY,
                                VistaLinkTrackingDao.EDPF_TRACKING_SYSTEM_CONTEXT,
                                VistaLinkTrackingDao.EDP_CONTROLLER_RPC,
                                paramList);
	}
}
