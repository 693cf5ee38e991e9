/*
 * Runtime exception for parser errors that turns a message key into readable text, using a
 * properties file loaded once when the class is initialised. Constructors only record the key,
 * optional arguments, line number and column. The text is built lazily in getMessage through
 * getValueforException, which fills numbered placeholders and prefixes the line and, when
 * positive, the column. getExceptionMessage returns the filled text without that position prefix,
 * calling getMessage first while it is still null.
 */
package com.zoho.workengine.parser.exception;

import com.adventnet.workengine.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PopulateException extends RuntimeException {

	/**
	 * Holds the property key until getMessage runs, and the formatted text after that.
	 */
	private String message = null;
	/**
	 * Set only when the key is found in the properties, so it stays null for an unknown key.
	 */
	private String exceptionMessage = null;
	private int lineNo = -1;
	private int index = -1;
	private String[] strarr = null;
	
	private static final String EXCEPTION_URL = URLUtil.rebrand_URL;
	private static final String EXCEPTIONFILEURL = EXCEPTION_URL + "parserExceptions.properties";
	private static Properties prop = new Properties();

	static {
			// If the file cannot be read the error is printed and prop stays empty, so every
			// message falls back to its raw key.
			try {
				File f = new File(EXCEPTIONFILEURL);
				try (FileInputStream in = new FileInputStream(f)) {
					prop.load(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public PopulateException(String message) {
		this.message = message;
	}

	public PopulateException(String message, int lineNo) {
		this.message = message;
		this.lineNo = lineNo;
	}

	public PopulateException(String message, int lineNo, int index) {
		this.message = message;
		this.lineNo = lineNo;
		this.index = index;
	}

	public PopulateException(String message, String additionalvar, int lineNo) {
		this.message = message;
		String[] arr = { additionalvar };
		this.strarr = arr;
		this.lineNo = lineNo;
	}

	public PopulateException(String message, String additionalvar, int lineNo, int index) {
		this.message = message;
		String[] arr = { additionalvar };
		this.strarr = arr;
		this.lineNo = lineNo;
		this.index = index;
	}

	public PopulateException(String message, String[] strarr, int lineNo) {
		this.strarr = strarr;
		this.message = message;
		this.lineNo = lineNo;
	}

	public PopulateException(String message, String[] strarr, int lineNo, int index) {
		this.strarr = strarr;
		this.message = message;
		this.lineNo = lineNo;
		this.index = index;
	}

	public String getMessage() {
		// The result is written back into message, so a second call looks up the formatted text as
		// a key; unless that text is itself a key, it comes back unchanged.
		message = getValueforException(message, strarr, lineNo, index);
		return message;
	}

	public int getLineNumber() {
		return lineNo;
	}
	
	public int getColumnIndex() {
		return index;
	}

	public String getValueforException(String key, String[] argArr, int lineNo, int index) {
		String val = key;
		String tmpVal = val;
		try {
			if (prop.containsKey(val)) {
				val = prop.getProperty(key);
				if (argArr != null) {
					for (int i = 0; argArr != null && i < argArr.length; i++) {
						if (val.contains("{" + i + "}")) {
							// The placeholder is matched as a regex, and the argument is quoted so
							// that a "$" or "\" in it is inserted literally.
							val = val.replaceAll("\\{" + i + "\\}", java.util.regex.Matcher.quoteReplacement(argArr[i]));
						}
					}
				}
				tmpVal = "Error at line number : " + lineNo;
				if(index > 0) {
					tmpVal += " at column " + index;
				}
				tmpVal += " \n " + val;
				exceptionMessage = val;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return tmpVal;
	}

	public String getExceptionMessage() {
		if (exceptionMessage == null) {
			getMessage();
		}
		return exceptionMessage;
	}
}
