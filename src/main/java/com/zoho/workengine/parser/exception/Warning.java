/*
 * Parser warning whose text is built at construction from the same parserExceptions.properties
 * lookup that PopulateException uses, through its own separately loaded Properties. The key's
 * numbered placeholders are filled from the arguments and the line number is prefixed; no column
 * is reported.
 */
package com.zoho.workengine.parser.exception;

import com.adventnet.workengine.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Matcher;

public class Warning {

	private String messageKey = null;
	private String message = null;
	private int lineNo = -1;
	private String[] additionalVariable =null;
	private static final String EXCEPTION_URL = URLUtil.rebrand_URL;
	private static final String EXCEPTIONFILEURL = EXCEPTION_URL + "parserExceptions.properties";
	private static Properties prop = new Properties();

	static {
			try {
				File f = new File(EXCEPTIONFILEURL);
				try (FileInputStream in = new FileInputStream(f)) {
					prop.load(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public Warning(String messagekey, String[] additionalVar, int lineNo) {
		this.messageKey = messagekey;
		this.lineNo = lineNo;
		this.additionalVariable = additionalVar;
		// Formatted eagerly, so getMessage simply returns this stored text.
		this.message = getValueforException(messagekey, additionalVar, lineNo);
	}

	public String getMessage() {
		return message;
	}
	
	public String getValueforException(String key, String[] argArr, int lineNo){
		String val = key;
		// Starting from null means an unknown key, an empty properties file or a failure while
		// filling leaves the message null, where PopulateException would return the key instead.
		String tmpVal = null;
		try{
			if(prop.containsKey(val)){
				val = prop.getProperty(key);
				if(argArr!=null){
					for(int i=0;argArr!=null && i<argArr.length;i++){
						if(val.contains("{"+i+"}")){
						// Regex replacement as in PopulateException, with the argument quoted so
						// that "$" or "\" in it is inserted literally.
						val = val.replaceAll("\\{"+i+"\\}", Matcher.quoteReplacement(argArr[i]));
						}
					}
				}
				tmpVal ="Error at line number : "+lineNo;
				tmpVal +=" \n "+val;
			}
		}catch(Exception e){
			e.getMessage();
		}
		return tmpVal;
	}
}
