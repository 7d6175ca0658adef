/*
 * Looks up a parameter group by its code through the portal's data source and returns only the
 * group's id.
 */
package svc.amfs.parameter.maintenance.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;

public class ParameterMaintenanceGroupLocalServiceUtil {
	
	public static ParameterMaintenanceGroup findByCode(String code) throws SQLException {
		try (Connection con = DataAccess.getConnection();
			PreparedStatement ps = con.prepareStatement("select parameterMaintenanceGroupId from ParameterMaintenanceGroup where code = ?")) {
			ps.setString(1, code);
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first row counts, in whatever order the database returns it. No match
				// gives null, so callers must check for it.
				return rs.next() ? new ParameterMaintenanceGroup(rs.getLong(1)) : null;
			}
		}
	}
	
}
