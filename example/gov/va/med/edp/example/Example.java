/*
 * Loads a site's settings from a properties file and builds one RPC template whose locator answers
 * for that site's station alone. It hands the template to the tracking, session and version DAOs.
 * main then takes the station, DUZ, command and key=value pairs from its arguments, calls each DAO
 * method once in turn and prints what each returns. The tests call loadSite and createRpcTemplate
 * too, so they wire the DAOs the same way.
 */
package gov.va.med.edp.example;

import gov.va.med.edp.dao.rpc.VistaLinkServerPackageVersionDao;
import gov.va.med.edp.dao.rpc.VistaLinkSessionDao;
import gov.va.med.edp.dao.rpc.VistaLinkTrackingDao;
import gov.va.med.edp.rpc.ConnectionFactoryLocator;
import gov.va.med.edp.rpc.VistaLinkRpcTemplate;
import gov.va.med.edp.vo.BigBoardDebugInfoVO;
import gov.va.med.edp.vo.BigBoardSessionInfoVO;
import gov.va.med.edp.vo.SessionVO;
import gov.va.med.vistalink.adapter.cci.StandInSiteConnectionFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.resource.cci.ConnectionFactory;

/**
 * Does the caller's part against the stand-in site in stubs/: makes each DAO call once.
 * Arguments: settings file, station number, DUZ, command, then key=value parameters.
 */
public class Example
{
    /**
     * The same board name that the DAO test asks for.
     */
    private static final String BOARD_NAME = "Main Board";

    public static void main(String[] args) throws Exception
    {
        // main needs at least four arguments. With fewer, an ArrayIndexOutOfBoundsException ends
        // it before any RPC runs.
        VistaLinkRpcTemplate rpcTemplate = createRpcTemplate(loadSite(args[0]));
        // All three DAOs share this one template, and through it one locator and one connection
        // factory.
        VistaLinkTrackingDao trackingDao = new VistaLinkTrackingDao();
        trackingDao.setRpcTemplate(rpcTemplate);
        VistaLinkSessionDao sessionDao = new VistaLinkSessionDao();
        sessionDao.setRpcTemplate(rpcTemplate);
        VistaLinkServerPackageVersionDao versionDao = new VistaLinkServerPackageVersionDao();
        versionDao.setRpcTemplate(rpcTemplate);

        String station = args[1];
        String duz = args[2];
        // "command" goes in first, so a later argument such as command=x replaces it, since
        // HashMap.put overwrites.
        Map params = new HashMap();
        params.put("command", args[3]);
        for (int i = 4; i < args.length; i++)
        {
            // A limit of 2 keeps later '=' signs in the value: "a=b=c" gives key a and value
            // "b=c". Each argument must contain '=', or parameter[1] does not exist.
            String[] parameter = args[i].split("=", 2);
            params.put(parameter[0], parameter[1]);
        }

        System.out.println("executeCommand:\n" + trackingDao.executeCommand(station, duz, params));
        SessionVO session = sessionDao.getSessionInfo(station, duz);
        System.out.println("getSessionInfo: version " + session.getServerPackageVersion()
                           + ", time-out " + session.getTimeOutMillis()
                           + " ms, count-down " + session.getCountDownMillis() + " ms");
        System.out.println("getServerPackageVersion: " + versionDao.getServerPackageVersion(station));
        BigBoardSessionInfoVO board = versionDao.getBigBoardSessionInfo(station, BOARD_NAME);
        System.out.println("getBigBoardSessionInfo: site " + board.getSiteId()
                           + ", board " + board.getBoardName()
                           + ", area " + board.getArea()
                           + ", area name " + board.getAreaName()
                           + ", version " + board.getServerPackageVersion());
        BigBoardDebugInfoVO connection = versionDao.getVistaLinkConnectionInfo(station);
        System.out.println("getVistaLinkConnectionInfo: host " + connection.getHostAddress()
                           + ", port " + connection.getPort());
    }

    /**
     * The finally block closes the stream even when load throws, and the exception still reaches
     * the caller.
     */
    public static Properties loadSite(String settingsFile) throws IOException
    {
        Properties site = new Properties();
        FileInputStream in = new FileInputStream(settingsFile);
        try
        {
            site.load(in);
        }
        finally
        {
            in.close();
        }
        return site;
    }

    /**
     * @return a template whose locator knows the site's station number alone
     */
    public static VistaLinkRpcTemplate createRpcTemplate(Properties site) throws IOException
    {
        // The settings must define station. It is the only division the locator below answers for.
        final String siteStation = site.getProperty("station");
        // The factory's constructor resolves the host setting and parses the port setting. An
        // unknown host throws UnknownHostException, which is an IOException, so this method
        // declares IOException.
        final ConnectionFactory siteFactory = new StandInSiteConnectionFactory(site);
        return new VistaLinkRpcTemplate(new ConnectionFactoryLocator()
        {
            public ConnectionFactory getConnectionFactory(String division)
            {
                // This is an exact string match. For settings with station 500, "500" gets the
                // factory and "600" gets null, which the template test expects to surface as
                // InvalidDataAccessApiUsageException.
                return siteStation.equals(division) ? siteFactory : null;
            }
        });
    }
}
