/*
 * Lists the category codes of all Product rows sharing a plan code, in productId order, through
 * the portal's data source.
 */
package svc.amfs.product.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfs.product.model.Product;

public class ProductLocalServiceUtil {
	
	public static List<Product> getProductByPlanCode(String planCode) throws SQLException {
		List<Product> list = new ArrayList<Product>();
		try (Connection con = DataAccess.getConnection();
			PreparedStatement ps = con.prepareStatement("select categoryCode from Product where planCode = ? order by productId")) {
			ps.setString(1, planCode);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					list.add(new Product(rs.getString(1)));
				}
			}
		}
		// An unknown plan code gives an empty list rather than null.
		return list;
	}
	
}
