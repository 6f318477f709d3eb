// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
// The VistA site behind it is not rebuilt: executeRPC answers from the site's settings file.
package gov.va.med.vistalink.adapter.cci;

import gov.va.med.exception.FoundationsException;
import gov.va.med.vistalink.adapter.spi.VistaLinkServerInfo;
import gov.va.med.vistalink.rpc.NoRpcContextFaultException;
import gov.va.med.vistalink.rpc.RpcNotInContextFaultException;
import gov.va.med.vistalink.rpc.RpcRequest;
import gov.va.med.vistalink.rpc.RpcResponse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * A connection to the stand-in site, running as the user of its connection spec.
 */
public class VistaLinkConnection implements Connection
{
    private Properties site;
    private VistaLinkConnectionSpec spec;
    private VistaLinkServerInfo serverInfo;
    private int timeOut;

    VistaLinkConnection(Properties site, VistaLinkConnectionSpec spec, VistaLinkServerInfo serverInfo)
    {
        this.site = site;
        this.spec = spec;
        this.serverInfo = serverInfo;
    }

    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }

    public VistaLinkServerInfo getConnectionInfo()
    {
        return serverInfo;
    }

    /**
     * Runs the RPC if its context holds it. The reply is the site's user element, a line naming
     * the RPC, its context, the user and the timeout, then a line for each parameter received.
     */
    public RpcResponse executeRPC(RpcRequest request) throws FoundationsException
    {
        String context = request.getRpcContext();
        if (context == null || context.length() == 0)
        {
            throw new NoRpcContextFaultException("no RPC context for " + request.getRpcName());
        }
        String rpcs = site.getProperty("context." + context, "");
        if (!Arrays.asList(rpcs.split(",")).contains(request.getRpcName()))
        {
            throw new RpcNotInContextFaultException(request.getRpcName() + " is not in context " + context);
        }

        StringBuffer results = new StringBuffer();
        StringBuffer user = new StringBuffer();
        Iterator names = new TreeSet(site.stringPropertyNames()).iterator();
        while (names.hasNext())
        {
            String name = (String) names.next();
            if (name.startsWith("user."))
            {
                user.append(" " + name.substring(5) + "=\"" + site.getProperty(name) + "\"");
            }
        }
        if (user.length() > 0)
        {
            results.append("<user" + user + "/>\n");
        }
        results.append("rpc=" + request.getRpcName() + "; context=" + context + "; " + spec
                       + "; timeout=" + timeOut + "\n");

        if (request.getParams() != null)
        {
            Iterator params = request.getParams().iterator();
            while (params.hasNext())
            {
                Object param = params.next();
                if (!(param instanceof Map))
                {
                    results.append(param + "\n");
                    continue;
                }
                Iterator entries = ((Map) param).entrySet().iterator();
                while (entries.hasNext())
                {
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    String subscript = key.startsWith(RpcRequest.MULTIPLE_SUBSCRIPT_KEY)
                        ? key.substring(RpcRequest.MULTIPLE_SUBSCRIPT_KEY.length())
                        : "\"" + key + "\"";
                    results.append(subscript + "=" + entry.getValue() + "\n");
                }
            }
        }
        return new RpcResponse(results.toString());
    }

    /**
     * The stand-in holds no socket, so there is nothing to release; a second close does no harm.
     */
    public void close() throws ResourceException
    {
    }

    public Interaction createInteraction() throws ResourceException
    {
        throw new NotSupportedException("createInteraction");
    }

    public LocalTransaction getLocalTransaction() throws ResourceException
    {
        throw new NotSupportedException("getLocalTransaction");
    }

    public ConnectionMetaData getMetaData() throws ResourceException
    {
        throw new NotSupportedException("getMetaData");
    }

    public ResultSetInfo getResultSetInfo() throws ResourceException
    {
        throw new NotSupportedException("getResultSetInfo");
    }
}
