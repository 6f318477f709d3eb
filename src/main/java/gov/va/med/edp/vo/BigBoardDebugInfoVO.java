package gov.va.med.edp.vo;

/**
 * The host address and port of the VistaLink connection a big board uses.
 */
public class BigBoardDebugInfoVO
{
    private String hostAddress;
    private String port;

    public BigBoardDebugInfoVO(String hostAddress, String port)
    {
        this.hostAddress = hostAddress;
        this.port = port;
    }

    public String getHostAddress()
    {
        return hostAddress;
    }

    public String getPort()
    {
        return port;
    }
}
