// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.cci;

public class VistaLinkAppProxyConnectionSpec extends VistaLinkConnectionSpec
{
    public VistaLinkAppProxyConnectionSpec(String division, String proxyName)
    {
        super(division, "proxy=" + proxyName);
    }
}
