package gov.va.med.edp.rpc;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

import org.springframework.dao.PermissionDeniedDataAccessException;

/**
 * A VistaLink fault that denies the caller the RPC.
 */
public class VistaLinkRpcPermissionDeniedException extends PermissionDeniedDataAccessException
{
    /**
     * The fault's message is kept, so it still names the refused RPC, as the DAO test checks.
     */
    public VistaLinkRpcPermissionDeniedException(VistaLinkFaultException e)
    {
        super(e.getMessage(), e);
    }
}
