// Stand-in for the host platform's error codes (com.adventnet.workengine): the codes this project raises.
package com.adventnet.workengine.error.errorcode;

public enum ErrorCode {
	ERR_EVAL_EXP,
	INVALID_MAIL_ADDRESS,
	ATTACHMENT_IS_NOT_SUPPORTED,
	ERR_CREATE_PRODUCTS
}
