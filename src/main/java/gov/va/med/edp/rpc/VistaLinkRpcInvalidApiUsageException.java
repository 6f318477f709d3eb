package gov.va.med.edp.rpc;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

import org.springframework.dao.InvalidDataAccessApiUsageException;

/**
 * A VistaLink fault caused by the way the RPC was called.
 */
public class VistaLinkRpcInvalidApiUsageException extends InvalidDataAccessApiUsageException
{
    /**
     * Keeps the fault's message and keeps the fault itself as the cause.
     */
    public VistaLinkRpcInvalidApiUsageException(VistaLinkFaultException e)
    {
        super(e.getMessage(), e);
    }
}
