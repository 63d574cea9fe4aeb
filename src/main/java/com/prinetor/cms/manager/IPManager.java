/*
 * Loads the IP column of every row in the AllowedIPs table as a list of strings.
 */
package com.prinetor.cms.manager;

import com.prinetor.cms.CMS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IPManager {

	public static List<String> getAllowedIPs() {
		List<String> servers = new ArrayList<>();
		// Closing the statement at the end of the try also closes its result set. If the query
		// fails, the error is logged and whatever was read so far is returned, which may be empty.
		try (PreparedStatement preparedStatement = CMS.getInstance().getDatabaseManager().getConnection()
					.prepareStatement("SELECT * FROM `AllowedIPs`;")) {
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				servers.add(rs.getString("IP"));
			}
			return servers;
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
		return servers;
	}

}
