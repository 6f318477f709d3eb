// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.rpc;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

public class NoRpcContextFaultException extends VistaLinkFaultException
{
    public NoRpcContextFaultException(String message)
    {
        super(message);
    }
}
