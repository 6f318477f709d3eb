/*
 * Declares running a tracking command, given as a parameter map, as a DUZ.
 */
package gov.va.med.edp.dao;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface TrackingDao
{
    public String executeCommand(String stationNumber, String duz, Map params)
        throws DataAccessException;
}
