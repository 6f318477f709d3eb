// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.security.m;

public class SecurityDivisionDeterminationFaultException extends SecurityFaultException
{
    public SecurityDivisionDeterminationFaultException(String message)
    {
        super(message);
    }
}
