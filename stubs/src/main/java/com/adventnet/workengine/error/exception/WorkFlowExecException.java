// Stand-in for the host platform's workflow execution exception (com.adventnet.workengine).
package com.adventnet.workengine.error.exception;

public class WorkFlowExecException extends Exception {
	public WorkFlowExecException(Throwable cause) {
		super(cause);
	}

	public WorkFlowExecException(String message, Throwable cause) {
		super(message, cause);
	}
}
