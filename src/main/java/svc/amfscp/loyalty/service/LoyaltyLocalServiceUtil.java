/*
 * Lists a user's loyalty policy numbers, looked up either by user id or by screen name. Both
 * public methods go through getPolicies, which queries LoyaltyPolicy on the given column in
 * policyId order.
 */
package svc.amfscp.loyalty.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfscp.loyalty.dto.PolicyDto;

public class LoyaltyLocalServiceUtil {
	
	public static List<PolicyDto> getPolicyByUserId(long userId) {
		return getPolicies("userId", userId);
	}
	
	public static List<PolicyDto> getPolicyByUsername(String screenName) {
		return getPolicies("screenName", screenName);
	}
	
	private static List<PolicyDto> getPolicies(String column, Object value) {
		List<PolicyDto> list = new ArrayList<PolicyDto>();
		// The column name is concatenated into the SQL, and only the two fixed names from the
		// public methods reach it. The value stays a bound parameter.
		try (Connection con = DataAccess.getConnection();
			PreparedStatement ps = con.prepareStatement("select policyNumber from LoyaltyPolicy where " + column + " = ? order by policyId")) {
			ps.setObject(1, value);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					list.add(new PolicyDto(rs.getString(1)));
				}
			}
		} catch (SQLException e) {
			// SystemException is unchecked, so callers need no throws clause.
			throw new SystemException(e);
		}
		// No matching policy gives an empty list.
		return list;
	}
	
}
