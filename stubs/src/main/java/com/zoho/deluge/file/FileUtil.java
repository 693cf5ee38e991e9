// Stand-in for the language runtime's file constants (com.zoho.deluge.file.FileUtil).
package com.zoho.deluge.file;

import java.util.List;
import java.util.regex.Pattern;

public class FileUtil {
	/**
	 * A URL whose last path segment has an extension, such as "https://host/files/report.pdf".
	 */
	public static final Pattern fileExtnPtrn = Pattern.compile(".*/[^/?#]+\\.[A-Za-z0-9]+");

	/**
	 * Content types, besides text/*, of a response read as text rather than as a file.
	 */
	public static final List<String> STRINGRESP_CONTENTTYPE = List.of("application/json", "application/javascript",
			"application/x-javascript", "application/x-www-form-urlencoded");
}
