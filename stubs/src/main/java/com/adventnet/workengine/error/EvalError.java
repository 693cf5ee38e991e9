// Stand-in for the host platform's evaluation error (com.adventnet.workengine): an error code with its arguments.
package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

import java.util.Arrays;

public class EvalError {
	private final ErrorCode errorCode;
	private final Object[] args;

	public EvalError(ErrorCode errorCode, Object[] args) {
		this.errorCode = errorCode;
		this.args = args;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String toString() {
		return errorCode + (args == null ? "" : " " + Arrays.toString(args));
	}
}
