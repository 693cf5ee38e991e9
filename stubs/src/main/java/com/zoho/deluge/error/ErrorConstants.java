// Stand-in for the language runtime's error filer (com.zoho.deluge.error.ErrorConstants): records a
// script error in the log; execution goes on.
package com.zoho.deluge.error;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorConstants {
	private static final Logger LOGGER = Logger.getLogger(ErrorConstants.class.getName());

	public static void fileError(int code, String errorKey, String cause, int lineNo) {
		fileError(code, errorKey, cause, new String[0], lineNo);
	}

	public static void fileError(int code, String errorKey, String cause, String[] args, int lineNo) {
		LOGGER.log(Level.SEVERE, "Script error {0} {1} ({2}) {3} at line {4}", new Object[]{code, errorKey, cause, Arrays.toString(args), lineNo});
	}
}
