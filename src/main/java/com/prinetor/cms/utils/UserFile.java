/*
 * Maps a user string to <data folder>/Users/<user>.yml, so Steve maps to Users/Steve.yml.
 */
package com.prinetor.cms.utils;

import com.prinetor.cms.CMS;

import java.io.File;

public class UserFile {

	public static File getUserFile(String user) {
		return new File(CMS.getInstance().getDataFolder()+File.separator+"Users"+File.separator+user+".yml");
	}
}
