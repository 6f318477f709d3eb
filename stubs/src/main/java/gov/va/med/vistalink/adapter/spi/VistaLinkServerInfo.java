// Stand-in for VistaLink, which no registry serves: written for this project from its callers.
package gov.va.med.vistalink.adapter.spi;

import java.net.InetAddress;

/**
 * The host and port of the site that a connection runs against.
 */
public class VistaLinkServerInfo
{
    private InetAddress address;
    private int port;

    public VistaLinkServerInfo(InetAddress address, int port)
    {
        this.address = address;
        this.port = port;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }
}
