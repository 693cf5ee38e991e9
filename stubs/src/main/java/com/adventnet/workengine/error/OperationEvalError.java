// Stand-in for the host platform's operator evaluation error (com.adventnet.workengine): the failing operator code.
package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

public class OperationEvalError extends EvalError {
	public OperationEvalError(int operator, ErrorCode errorCode) {
		super(errorCode, new Object[] { operator });
	}
}
