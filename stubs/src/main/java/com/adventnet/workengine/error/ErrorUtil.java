// Stand-in for the host platform's error helper (com.adventnet.workengine): wraps a failure with its evaluation error.
package com.adventnet.workengine.error;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

public class ErrorUtil {
	public static WorkFlowExecException getWorkFlowExecException(Exception cause, EvalError error) {
		return new WorkFlowExecException(error + ": " + cause.getMessage(), cause);
	}
}
