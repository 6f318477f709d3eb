/*
 * Declares the read of one user's session settings, by station and DUZ.
 */
package gov.va.med.edp.dao;

import gov.va.med.edp.vo.SessionVO;

import org.springframework.dao.DataAccessException;

public interface SessionDao
{
    public SessionVO getSessionInfo(String stationNumber, String duz)
        throws DataAccessException;
}
