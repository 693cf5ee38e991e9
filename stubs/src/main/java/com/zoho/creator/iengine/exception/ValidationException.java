// Stand-in for the host platform's connection validation failure, with its log details.
package com.zoho.creator.iengine.exception;

import org.json.JSONObject;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private JSONObject logDetails;

	public ValidationException(String message) {
		super(message);
	}

	public JSONObject getLogDetails() {
		return logDetails;
	}

	public void setLogDetails(JSONObject logDetails) {
		this.logDetails = logDetails;
	}
}
