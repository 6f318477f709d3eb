/*
 * Wires the three DAOs with Example's loadSite and createRpcTemplate, then calls one DAO method
 * per test for station 500. Each test checks the reply the connection builds from the settings: an
 * optional user element, a line naming the RPC, context, caller and timeout, then one line per
 * parameter. Tests that need other settings edit the loaded Properties and call wire again, so
 * that fresh DAOs and a fresh template are built from them.
 */
package gov.va.med.edp.dao.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.edp.example.Example;
import gov.va.med.edp.rpc.VistaLinkRpcPermissionDeniedException;
import gov.va.med.edp.vo.BigBoardDebugInfoVO;
import gov.va.med.edp.vo.BigBoardSessionInfoVO;
import gov.va.med.edp.vo.SessionVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * The DAOs wired as the example wires them, against the stand-in site in stubs/.
 */
public class VistaLinkDaoTest
{
    private Properties site;
    private VistaLinkTrackingDao trackingDao;
    private VistaLinkSessionDao sessionDao;
    private VistaLinkServerPackageVersionDao versionDao;

    @Before
    public void wire() throws Exception
    {
        site = Example.loadSite("stubs/site-500.properties");
        wire(site);
    }

    /**
     * The session and version DAOs take the tracking DAO's template, so all three share it, as in
     * Example.
     */
    private void wire(Properties site) throws Exception
    {
        trackingDao = new VistaLinkTrackingDao();
        trackingDao.setRpcTemplate(Example.createRpcTemplate(site));
        sessionDao = new VistaLinkSessionDao();
        sessionDao.setRpcTemplate(trackingDao.getRpcTemplate());
        versionDao = new VistaLinkServerPackageVersionDao();
        versionDao.setRpcTemplate(trackingDao.getRpcTemplate());
    }

    /**
     * A raw map holding only "command". Tests add further entries to it.
     */
    private static HashMap command(String command)
    {
        HashMap params = new HashMap();
        params.put("command", command);
        return params;
    }

    @Test
    public void executeCommandRunsTheTrackingRpcAsTheUser()
    {
        // The caller part of the expected line comes from the duz connection spec's text,
        // "division=500; duz=42".
        String results = trackingDao.executeCommand("500", "42", command("getBoard"));
        assertTrue(results, results.contains(
            "rpc=EDPCTRL RPC; context=EDPF TRACKING SYSTEM; division=500; duz=42;"));
        // The connection quotes a plain map key, so command=getBoard arrives as
        // "command"=getBoard.
        assertTrue(results, results.contains("\n\"command\"=getBoard\n"));
    }

    @Test
    public void getSessionInfoReadsTheUserElement()
    {
        // These values come from the user.* settings in the file.
        SessionVO session = sessionDao.getSessionInfo("500", "42");
        assertEquals("2.0", session.getServerPackageVersion());
        assertEquals(900000, session.getTimeOutMillis());
        assertEquals(30000, session.getCountDownMillis());
    }

    @Test
    public void getServerPackageVersionReadsTheVersion()
    {
        assertEquals("2.0", versionDao.getServerPackageVersion("500"));
    }

    @Test
    public void getBigBoardSessionInfoReadsTheUserElement()
    {
        BigBoardSessionInfoVO board = versionDao.getBigBoardSessionInfo("500", "Main Board");
        assertEquals("500", board.getSiteId());
        assertEquals("Main Board", board.getBoardName());
        assertEquals("1", board.getArea());
        assertEquals("Emergency Department", board.getAreaName());
        assertEquals("2.0", board.getServerPackageVersion());
    }

    @Test
    public void getVistaLinkConnectionInfoGivesHostAndPort()
    {
        BigBoardDebugInfoVO connection = versionDao.getVistaLinkConnectionInfo("500");
        // InetAddress's text form is "hostname/address", so only the host name part is fixed.
        assertTrue(connection.getHostAddress(), connection.getHostAddress().startsWith("localhost/"));
        assertEquals("8000", connection.getPort());
    }

    @Test
    public void prefixedEntriesReachTheSiteAsOneNumberedArray()
    {
        // Each row pairs a command with the key prefix whose entries it is expected to send as one
        // array.
        String[][] cases = {{"saveWorksheetConfig", "worksheet"},
                            {"executeReport", "element"},
                            {"saveReportDef", "element"}};
        for (int i = 0; i < cases.length; i++)
        {
            HashMap params = command(cases[i][0]);
            params.put(cases[i][1] + "_a", "x");
            params.put(cases[i][1] + "_b", "y");
            String results = trackingDao.executeCommand("500", "42", params);
            // Keys built with the multiple-subscript marker print unquoted, so worksheet_a and
            // worksheet_b should arrive as "worksheet",1 and "worksheet",2. HashMap order is not
            // fixed, so the test only checks that x and y each appear, not which subscript holds
            // which.
            String array = "\n\"" + cases[i][1] + "\",";
            assertTrue(results, results.contains(array + "1=") && results.contains(array + "2="));
            assertFalse(results, results.contains(array + "3=") || results.contains("_a"));
            assertTrue(results, results.contains("=x\n") && results.contains("=y\n"));
            // Also checks that the prefixed entries were removed from the caller's own map,
            // leaving only "command".
            assertEquals(Collections.singleton("command"), params.keySet());
        }
    }

    @Test
    public void edpEntryOverridesTheRpcName() throws Exception
    {
        // The context setting is a comma-separated list of RPC names. Adding EDPF OTHER RPC lets
        // the connection run it.
        site.setProperty("context.EDPF TRACKING SYSTEM", "EDPCTRL RPC,EDPF OTHER RPC");
        wire(site);
        HashMap params = command("getBoard");
        params.put("edp", "EDPF OTHER RPC");
        assertTrue(trackingDao.executeCommand("500", "42", params).contains("rpc=EDPF OTHER RPC;"));

        // A name missing from the list makes the connection throw RpcNotInContextFaultException.
        // The test expects it as VistaLinkRpcPermissionDeniedException, with the RPC name in the
        // message.
        params.put("edp", "EDPF MISSING RPC");
        try
        {
            trackingDao.executeCommand("500", "42", params);
            fail("an RPC that the context does not hold ran");
        }
        catch (VistaLinkRpcPermissionDeniedException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("EDPF MISSING RPC"));
        }
    }

    @Test
    public void lexiconMatchesRunWithTheLongTimeout()
    {
        // The timeout in the reply is the value last set on the connection. It should read 10000
        // again after getLexiconMatches, which shows the 300000 timeout does not carry over to
        // later calls.
        assertTrue(trackingDao.executeCommand("500", "42", command("getBoard")).contains("; timeout=10000\n"));
        assertTrue(trackingDao.executeCommand("500", "42", command("getLexiconMatches")).contains("; timeout=300000\n"));
        assertTrue(trackingDao.executeCommand("500", "42", command("getBoard")).contains("; timeout=10000\n"));
    }

    @Test
    public void bigBoardRunsAsTheApplicationProxy()
    {
        // The DUZ is null, and the reply should name the proxy instead of a DUZ.
        String results = versionDao.executeCommand("500", null, command("initTracking"));
        assertTrue(results, results.contains("; division=500; proxy=EDPTRACKING,PROXY;"));
    }

    @Test
    public void replyWithoutAUserElement() throws Exception
    {
        // The connection writes a user element only when some user.* setting exists. This test
        // relies on these five being the file's only ones.
        site.remove("user.version");
        site.remove("user.area");
        site.remove("user.areaNm");
        site.remove("user.timeOut");
        site.remove("user.countDown");
        wire(site);
        // Both reads give null when there is no user element, while the session read throws
        // DataRetrievalFailureException.
        assertNull(versionDao.getServerPackageVersion("500"));
        assertNull(versionDao.getBigBoardSessionInfo("500", "Main Board"));
        try
        {
            sessionDao.getSessionInfo("500", "42");
            fail("a session was read from a reply without a user element");
        }
        catch (DataRetrievalFailureException e)
        {
            assertEquals("unable to get user info", e.getMessage());
        }
    }
}
