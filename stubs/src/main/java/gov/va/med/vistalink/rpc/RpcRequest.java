// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.rpc;

import java.util.List;

/**
 * An RPC to run: its context, its name and its parameter list.
 */
public class RpcRequest
{
    /**
     * Starts each key built by buildMultipleMSubscriptKey, so that the site takes its subscripts
     * as given instead of quoting the key.
     */
    public static final String MULTIPLE_SUBSCRIPT_KEY = "\u0001";

    private String rpcContext;
    private String rpcName;
    private List params;
    private boolean useProprietaryMessageFormat;
    private boolean xmlResponse;

    RpcRequest(String rpcContext, String rpcName)
    {
        this.rpcContext = rpcContext;
        this.rpcName = rpcName;
    }

    /**
     * @param subscripts the subscripts of one array entry, for example "worksheet",1
     * @return a map key that the site sends with those subscripts
     */
    public static String buildMultipleMSubscriptKey(String subscripts)
    {
        return MULTIPLE_SUBSCRIPT_KEY + subscripts;
    }

    public String getRpcContext()
    {
        return rpcContext;
    }

    public String getRpcName()
    {
        return rpcName;
    }

    public List getParams()
    {
        return params;
    }

    public void setParams(List params)
    {
        this.params = params;
    }

    public void setUseProprietaryMessageFormat(boolean useProprietaryMessageFormat)
    {
        this.useProprietaryMessageFormat = useProprietaryMessageFormat;
    }

    public void setXmlResponse(boolean xmlResponse)
    {
        this.xmlResponse = xmlResponse;
    }
}
