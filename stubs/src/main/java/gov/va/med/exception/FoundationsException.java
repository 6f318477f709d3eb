// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.exception;

public class FoundationsException extends Exception
{
    public FoundationsException(String message)
    {
        super(message);
    }
}
