// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.security.m;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

public class SecurityFaultException extends VistaLinkFaultException
{
    public SecurityFaultException(String message)
    {
        super(message);
    }
}
