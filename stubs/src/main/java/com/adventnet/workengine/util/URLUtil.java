// Stand-in for the host platform's configuration location (com.adventnet.workengine): rebrand_URL is the
// folder of the configuration files (message texts), from the system property workengine.conf, by default
// the folder of the built resources; it ends with '/'.
package com.adventnet.workengine.util;

import java.io.File;

public class URLUtil {
	public static final String rebrand_URL = confFolder();

	private static String confFolder() {
		String folder = System.getProperty("workengine.conf");
		if (folder == null) {
			try {
				folder = new File(URLUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			} catch (Exception e) {
				folder = ".";
			}
		}
		return folder.endsWith("/") ? folder : folder + "/";
	}
}
