/*
 * A mutable holder of five strings with a getter and setter each. Nothing is checked or derived,
 * so a field that was never set reads as null.
 */
package gov.va.med.edp.vo;

/**
 * The session details of a big board at a VistA site.
 */
public class BigBoardSessionInfoVO
{
    private String serverPackageVersion;
    /**
     * The DAO test expects a code here ("1") and its display name in areaName ("Emergency
     * Department").
     */
    private String area;
    private String areaName;
    /**
     * For station 500, the DAO test expects "500" here.
     */
    private String siteId;
    private String boardName;

    public String getServerPackageVersion()
    {
        return serverPackageVersion;
    }

    public void setServerPackageVersion(String serverPackageVersion)
    {
        this.serverPackageVersion = serverPackageVersion;
    }

    public String getArea()
    {
        return area;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public String getAreaName()
    {
        return areaName;
    }

    public void setAreaName(String areaName)
    {
        this.areaName = areaName;
    }

    public String getSiteId()
    {
        return siteId;
    }

    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    public String getBoardName()
    {
        return boardName;
    }

    public void setBoardName(String boardName)
    {
        this.boardName = boardName;
    }
}
