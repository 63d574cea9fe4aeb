/*
 * Reads every value of the Admins column of the Admins table into a list of names.
 */
package com.prinetor.cms.manager;

import com.prinetor.cms.CMS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AdminManager {

	public static List<String> getAdmins() {
		List<String> admins = new ArrayList<>();
		// Closing the statement also closes its result set, while the shared connection stays
		// open. On an SQLException the error is logged and the rows read before it are returned,
		// so an empty list can mean either no rows or a failed query.
		try (PreparedStatement preparedStatement = CMS.getInstance().getDatabaseManager().getConnection()
					.prepareStatement("SELECT * FROM `Admins`;")) {
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				admins.add(rs.getString("Admins"));
			}
			return admins;
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
		return admins;
	}

}
