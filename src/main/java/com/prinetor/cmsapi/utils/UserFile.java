package com.prinetor.cmsapi.utils;

import java.io.File;

/**
 * Facade; returns the cms UserFile result for user unchanged.
 */
public class UserFile {

	public static File getUserFile(String user) {
		return com.prinetor.cms.utils.UserFile.getUserFile(user);
	}
	
}
