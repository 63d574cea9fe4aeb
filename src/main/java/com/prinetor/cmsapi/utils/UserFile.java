package com.prinetor.cmsapi.utils;

import java.io.File;

/**
 * Facade; returns the cms UserFile result for u unchanged.
 */
public class UserFile {

	public static File getUserFile(String u) {
		return com.prinetor.cms.utils.UserFile.getUserFile(u);
	}
	
}
