package com.zoho.workengine.services.config;

/**
 * Thrown for a bad function definition or call: an unknown param or return type, a value outside
 * a param's allowed values, or skipped mandatory parameters.
 */
public class FunctionConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public FunctionConfigException(String message) {
		super(message);
	}
}
