// Stand-in for the language runtime's file constants (com.zoho.deluge.file.FileUtil).
package com.zoho.deluge.file;

import java.util.regex.Pattern;

public class FileUtil {
	/**
	 * A URL whose last path segment has an extension, such as "https://host/files/report.pdf".
	 */
	public static final Pattern fileExtnPtrn = Pattern.compile(".*/[^/?#]+\\.[A-Za-z0-9]+");
}
