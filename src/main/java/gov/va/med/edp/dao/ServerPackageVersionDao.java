/*
 * Declares three reads keyed by station number: the server package version, a named big board's
 * session details, and the VistaLink connection's host and port. Each may throw Spring's unchecked
 * DataAccessException.
 */
package gov.va.med.edp.dao;

import gov.va.med.edp.vo.BigBoardDebugInfoVO;
import gov.va.med.edp.vo.BigBoardSessionInfoVO;

import org.springframework.dao.DataAccessException;

public interface ServerPackageVersionDao
{
    public String getServerPackageVersion(String stationNumber)
        throws DataAccessException;

    public BigBoardSessionInfoVO getBigBoardSessionInfo(String stationNumber, String boardName)
        throws DataAccessException;

    public BigBoardDebugInfoVO getVistaLinkConnectionInfo(String stationNumber)
        throws DataAccessException;
}
