/*
 * Exception carrying an integration error code that is resolved at construction to a message
 * template. The template's <FULL_FUNCTION_NAME> placeholder is filled with a function name set
 * afterwards through setFullFunctionName.
 */
package com.zoho.creator.deluge.error;

/**
 * Codes 102, 103 and 104 are the only ones with an ErrorType.
 */
public class IntegrationException extends Exception {
	public static final int UNSUPPORTED_CONN_EXCEPTION_INT = 101;
	public static final String INVALID_LIST_INT = null;
	public static final int INVALID_MAP_INT = 102;
	public static final int FILE_LENGTH_EXCEPTION_INT = 103; 
	public static final int FILE_LENGTH_EXCEPTION_INT_5MB = 104;//The <FULL_FUNCTION_NAME> integration task failed because the size of the supplied input file exceeded the allowed limit of 5MB.
	
	private static enum ErrorType {
		INVALID_MAP(INVALID_MAP_INT, "The <FULL_FUNCTION_NAME> integration task failed because the supplied value is not a valid map."),
		FILE_LENGTH_EXCEPTION(FILE_LENGTH_EXCEPTION_INT, "The <FULL_FUNCTION_NAME> integration task failed because the size of the supplied input file exceeded the allowed limit of 10MB."),
		FILE_LENGTH_EXCEPTION_5MB(FILE_LENGTH_EXCEPTION_INT_5MB, "The <FULL_FUNCTION_NAME> integration task failed because the size of the supplied input file exceeded the allowed limit of 5MB.");
		private int errorCode = -1;
		private String errTemplate = null;//No I18N
		ErrorType(int errorCode, String errTemplate) {
			this.errorCode = errorCode;
			this.errTemplate = errTemplate;
		}
		/**
		 * Scans the constants in order; a code with no matching constant, such as 101, returns
		 * null.
		 */
		public static ErrorType getErrorType(int errorCode) {
			for(ErrorType errTemplate : values()) {
				if(errTemplate.errorCode == errorCode) {
					return errTemplate;
				}
			}
			return null;
		}
	}
	
	public static final String FULL_FUNCTION_NAME = "<FULL_FUNCTION_NAME>";//No I18N
	private ErrorType errorType;
	private String fullfunctionName;
	private String connectionLinkName;
	
	
	/**
	 * The code itself is not kept, only the ErrorType it resolves to, which is null for unmatched
	 * codes.
	 */
	public IntegrationException(int errCode) {
		errorType = ErrorType.getErrorType(errCode);
	}
	
	public IntegrationException(int errCode, String connectionLinkName) {
		errorType = ErrorType.getErrorType(errCode);
		this.connectionLinkName = connectionLinkName;
	}
	
	public String getErrMsg() {
		// setFullFunctionName must run first, because a null name makes replaceAll throw. The name
		// is used as a regex replacement, so $ or \ in it are treated specially. With the name
		// sms.send, code 102 yields: The sms.send integration task failed because the supplied
		// value is not a valid map.
		return errorType.errTemplate.replaceAll(FULL_FUNCTION_NAME, fullfunctionName);
	}
	
	public void setFullFunctionName(String fullfnsname) {
		this.fullfunctionName = fullfnsname;
	}
}
