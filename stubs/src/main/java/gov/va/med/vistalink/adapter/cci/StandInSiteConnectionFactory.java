// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
// It stands for one VistA site, made from the site's settings (see stubs/site-500.properties).
package gov.va.med.vistalink.adapter.cci;

import gov.va.med.vistalink.adapter.spi.VistaLinkServerInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Opens connections to the stand-in site, each as the user that its VistaLinkConnectionSpec names.
 */
public class StandInSiteConnectionFactory implements ConnectionFactory
{
    private Properties site;
    private VistaLinkServerInfo serverInfo;

    /**
     * @param site the site's settings: host, port, context.NAME=RPC,RPC and user.ATTRIBUTE=value
     */
    public StandInSiteConnectionFactory(Properties site) throws UnknownHostException
    {
        this.site = site;
        this.serverInfo = new VistaLinkServerInfo(InetAddress.getByName(site.getProperty("host")),
                                                  Integer.parseInt(site.getProperty("port")));
    }

    public Connection getConnection(ConnectionSpec spec)
    {
        return new VistaLinkConnection(site, (VistaLinkConnectionSpec) spec, serverInfo);
    }

    public Connection getConnection() throws ResourceException
    {
        throw new NotSupportedException("a connection needs a VistaLinkConnectionSpec");
    }

    public RecordFactory getRecordFactory() throws ResourceException
    {
        throw new NotSupportedException("getRecordFactory");
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException
    {
        throw new NotSupportedException("getMetaData");
    }

    public void setReference(Reference reference)
    {
        throw new UnsupportedOperationException("setReference");
    }

    public Reference getReference() throws NamingException
    {
        throw new NamingException("getReference is not supported");
    }
}
