// Stand-in for the language runtime's integration task failure: a code whose message names the
// task (<FULL_FUNCTION_NAME>) and the connection.
package com.zoho.deluge.error;

import java.util.Map;

public class IntegrationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final Map<Integer, String> MESSAGES = Map.of(
			100, "The <FULL_FUNCTION_NAME> task needs a connection",
			101, "The connection <CONNECTION> cannot be used for the <FULL_FUNCTION_NAME> task",
			102, "The <FULL_FUNCTION_NAME> task could not connect through the connection <CONNECTION>");
	private int code;
	private String connectionLinkName;
	private String fullFunctionName;

	public IntegrationException() {
		this(102, null);
	}

	public IntegrationException(int code) {
		this(code, null);
	}

	public IntegrationException(int code, String connectionLinkName) {
		this.code = code;
		this.connectionLinkName = connectionLinkName;
	}

	public void setFullFunctionName(String fullFunctionName) {
		this.fullFunctionName = fullFunctionName;
	}

	public String getErrMsg() {
		return MESSAGES.getOrDefault(code, "The <FULL_FUNCTION_NAME> task failed").replace("<FULL_FUNCTION_NAME>", String.valueOf(fullFunctionName))
				.replace("<CONNECTION>", String.valueOf(connectionLinkName));
	}
}
