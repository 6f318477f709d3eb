package gov.va.med.edp.rpc;

import javax.resource.cci.ConnectionFactory;

/**
 * Finds the connection factory of a VistA site. The caller of this library hands one to
 * VistaLinkRpcTemplate.
 */
public interface ConnectionFactoryLocator
{
    /**
     * @param division the VistA site (station number or URN)
     * @return the site's connection factory, or null for a division it does not know
     */
    public ConnectionFactory getConnectionFactory(String division);
}
