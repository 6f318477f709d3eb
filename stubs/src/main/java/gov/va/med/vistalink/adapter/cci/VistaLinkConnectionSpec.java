// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.cci;

import javax.resource.cci.ConnectionSpec;

/**
 * The division and the user that a connection runs as.
 */
public abstract class VistaLinkConnectionSpec implements ConnectionSpec
{
    private String description;

    protected VistaLinkConnectionSpec(String division, String user)
    {
        this.description = "division=" + division + "; " + user;
    }

    /**
     * @return the division and the user as the site names them, for example division=500; duz=42
     */
    public String toString()
    {
        return description;
    }
}
