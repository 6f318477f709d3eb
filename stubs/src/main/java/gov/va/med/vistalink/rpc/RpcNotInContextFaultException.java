// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.rpc;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

public class RpcNotInContextFaultException extends VistaLinkFaultException
{
    public RpcNotInContextFaultException(String message)
    {
        super(message);
    }
}
