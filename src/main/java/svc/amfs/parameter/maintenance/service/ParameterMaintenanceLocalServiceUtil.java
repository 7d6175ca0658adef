/*
 * Reads every value stored under one parameter code within one group. Callers first need the group
 * id, which ParameterMaintenanceGroupLocalServiceUtil finds by code.
 */
package svc.amfs.parameter.maintenance.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

public class ParameterMaintenanceLocalServiceUtil {
	
	public static List<ParameterMaintenance> findByParameterMaintenanceGroupIdAndParamCode(long parameterMaintenanceGroupId, String paramCode) throws SQLException {
		List<ParameterMaintenance> list = new ArrayList<ParameterMaintenance>();
		// Ordering by parameterMaintenanceId keeps the list stable, so a caller taking the first
		// entry always sees the row with the lowest id.
		try (Connection con = DataAccess.getConnection();
			PreparedStatement ps = con.prepareStatement(
				"select paramValue from ParameterMaintenance where parameterMaintenanceGroupId = ? and paramCode = ? order by parameterMaintenanceId")) {
			ps.setLong(1, parameterMaintenanceGroupId);
			ps.setString(2, paramCode);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					list.add(new ParameterMaintenance(rs.getString(1)));
				}
			}
		}
		// No match gives an empty list, never null. SQL errors propagate as SQLException.
		return list;
	}
	
}
