/*
 * A mutable holder of a version string and two durations. An unset version reads as null, and an
 * unset duration reads as 0.
 */
package gov.va.med.edp.vo;

/**
 * A user's session settings at a VistA site.
 */
public class SessionVO
{
    private String serverPackageVersion;
    /**
     * Both durations are in milliseconds. The DAO test expects 900000, which is fifteen minutes,
     * for the time-out and 30000 for the count-down.
     */
    private int timeOutMillis;
    private int countDownMillis;

    public String getServerPackageVersion()
    {
        return serverPackageVersion;
    }

    public void setServerPackageVersion(String serverPackageVersion)
    {
        this.serverPackageVersion = serverPackageVersion;
    }

    public int getTimeOutMillis()
    {
        return timeOutMillis;
    }

    public void setTimeOutMillis(int timeOutMillis)
    {
        this.timeOutMillis = timeOutMillis;
    }

    public int getCountDownMillis()
    {
        return countDownMillis;
    }

    public void setCountDownMillis(int countDownMillis)
    {
        this.countDownMillis = countDownMillis;
    }
}
