// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.record;

import gov.va.med.exception.FoundationsException;

public class VistaLinkFaultException extends FoundationsException
{
    public VistaLinkFaultException(String message)
    {
        super(message);
    }
}
