package gov.va.med.edp.rpc;

/**
 * Base of the VistaLink DAOs: holds the VistaLinkRpcTemplate they run their RPCs through.
 */
public class VistaLinkDaoSupport
{
    /**
     * Null until setRpcTemplate is called, and each DAO call goes through it.
     */
    private VistaLinkRpcTemplate rpcTemplate;

    public VistaLinkRpcTemplate getRpcTemplate()
    {
        return rpcTemplate;
    }

    public void setRpcTemplate(VistaLinkRpcTemplate rpcTemplate)
    {
        this.rpcTemplate = rpcTemplate;
    }
}
