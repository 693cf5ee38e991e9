// Stand-in for the language runtime's script error (com.zoho.deluge.error.ExecutionException): an
// unchecked error whose message carries the code, the message key, the message, its arguments and the script line.
package com.zoho.deluge.error;

import java.util.Arrays;

import org.json.JSONObject;

public class ExecutionException extends RuntimeException {
	private JSONObject trace;

	private ExecutionException(String message) {
		super(message);
	}

	public static ExecutionException getInstance(int code, String errorKey, String message, int lineNo) {
		return new ExecutionException(code + " " + errorKey + ": " + message + " (line " + lineNo + ")");
	}

	public static ExecutionException getInstance(int code, String errorKey, String message, String[] args, int lineNo) {
		return getInstance(code, errorKey, message + " " + Arrays.toString(args), lineNo);
	}

	public void setTrace(JSONObject trace) {
		this.trace = trace;
	}
}
