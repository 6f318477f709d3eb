// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.cci;

public class VistaLinkDuzConnectionSpec extends VistaLinkConnectionSpec
{
    public VistaLinkDuzConnectionSpec(String division, String duz)
    {
        super(division, "duz=" + duz);
    }
}
