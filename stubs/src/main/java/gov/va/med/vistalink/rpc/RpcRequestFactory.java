// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.rpc;

public class RpcRequestFactory
{
    public static RpcRequest getRpcRequest(String rpcContext, String rpcName)
    {
        return new RpcRequest(rpcContext, rpcName);
    }
}
