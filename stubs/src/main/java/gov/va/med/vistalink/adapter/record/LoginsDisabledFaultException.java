// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.record;

public class LoginsDisabledFaultException extends VistaLinkFaultException
{
    public LoginsDisabledFaultException(String message)
    {
        super(message);
    }
}
