/*
 * Wires the template exactly as Example does and calls rpcAsUser and rpcAsApplication on it
 * directly. It checks the reply line for each caller kind, and checks which exception each bad
 * call raises.
 */
package gov.va.med.edp.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.edp.example.Example;
import gov.va.med.vistalink.rpc.NoRpcContextFaultException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.InvalidDataAccessApiUsageException;

/**
 * The template wired as the example wires it, against the stand-in site in stubs/.
 */
public class VistaLinkRpcTemplateTest
{
    /**
     * These names must appear together in the settings file's context entry, or the connection
     * rejects the RPC.
     */
    private static final String CONTEXT = "EDPF TRACKING SYSTEM";
    private static final String RPC = "EDPCTRL RPC";

    private VistaLinkRpcTemplate rpcTemplate;

    @Before
    public void wire() throws Exception
    {
        rpcTemplate = Example.createRpcTemplate(Example.loadSite("stubs/site-500.properties"));
    }

    @Test
    public void rpcRunsAsUserOrAsApplicationProxy()
    {
        List params = new ArrayList();
        params.add("plain");
        // A parameter that is not a Map is written as its own line, so the reply ends with
        // "\nplain\n".
        String results = rpcTemplate.rpcAsUser("500", "42", CONTEXT, RPC, params);
        assertTrue(results, results.contains("rpc=EDPCTRL RPC; context=EDPF TRACKING SYSTEM; division=500; duz=42;"));
        assertTrue(results, results.endsWith("\nplain\n"));

        // This overload takes no parameter list, so nothing follows the caller line and the reply
        // ends with the timeout.
        results = rpcTemplate.rpcAsApplication("500", "EDPTRACKING,PROXY", CONTEXT, RPC);
        assertTrue(results, results.contains("; division=500; proxy=EDPTRACKING,PROXY; timeout=10000\n"));
    }

    @Test
    public void faultsBecomeInvalidApiUsage()
    {
        try
        {
            // No factory exists for station 600. Comparing with getClass requires exactly
            // InvalidDataAccessApiUsageException, not its VistaLink subclass, with an
            // IllegalArgumentException as the cause.
            rpcTemplate.rpcAsUser("600", "42", CONTEXT, RPC);
            fail("a station with no connector ran");
        }
        catch (InvalidDataAccessApiUsageException e)
        {
            assertEquals(InvalidDataAccessApiUsageException.class, e.getClass());
            assertEquals(IllegalArgumentException.class, e.getCause().getClass());
        }
        try
        {
            // A null context makes the connection throw NoRpcContextFaultException. The wrapping
            // exception keeps that fault as its cause.
            rpcTemplate.rpcAsUser("500", "42", null, RPC);
            fail("an RPC with no context ran as a user");
        }
        catch (VistaLinkRpcInvalidApiUsageException e)
        {
            assertEquals(NoRpcContextFaultException.class, e.getCause().getClass());
        }
        try
        {
            // The proxy path must wrap the same fault in the same way as the user path.
            rpcTemplate.rpcAsApplication("500", "EDPTRACKING,PROXY", null, RPC);
            fail("an RPC with no context ran as the application proxy");
        }
        catch (VistaLinkRpcInvalidApiUsageException e)
        {
            assertEquals(NoRpcContextFaultException.class, e.getCause().getClass());
        }
    }
}
