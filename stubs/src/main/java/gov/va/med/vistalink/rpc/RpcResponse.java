// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.rpc;

public class RpcResponse
{
    private String results;

    public RpcResponse(String results)
    {
        this.results = results;
    }

    public String getResults()
    {
        return results;
    }
}
