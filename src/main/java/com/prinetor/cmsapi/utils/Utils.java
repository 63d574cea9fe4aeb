package com.prinetor.cmsapi.utils;

/**
 * Facade; format forwards s to com.prinetor.cms.utils.Utils.format.
 */
public class Utils {

	public static String format(String s) {
		return com.prinetor.cms.utils.Utils.format(s);
	}
	
}
