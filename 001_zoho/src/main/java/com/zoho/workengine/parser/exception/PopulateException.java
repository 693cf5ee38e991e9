/*
 * Carries a parser error as a message key plus an optional line, column and placeholder arguments,
 * and turns that key into display text from properties files. The main messages file is loaded
 * once when the class loads. The detailed-message and solution files are loaded on first use, and
 * all instances share them through static Properties objects. getMessage builds the full text with
 * a position prefix and stores the bare text in exceptionMessage, which getExceptionMessage later
 * returns.
 */
package com.zoho.workengine.parser.exception;

import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class PopulateException extends RuntimeException
{
	private String message = null;
	private String msgKey = null;
	private String exceptionMessage = null;
	/**
	 * -1 for lineNo and index means no position is known; getValueforException leaves out the
	 * prefix only when both are -1.
	 */
	private int lineNo = -1; 
	private int index = -1;
	/**
	 * Fills the {0}, {1} placeholders of the main message; detailMsgArgs and solnArgs do the same
	 * for the other two files.
	 */
	private String strarr[] = null;
	private String detailMsgArgs[] = null;
	private String solnArgs[] = null;
	private static final String EXCEPTION_URL = URLUtil.rebrand_URL ;
	private static final String EXCEPTIONFILEURL = EXCEPTION_URL+"parserExceptions.properties";
	private static final String DETAILEDMESSAGEFILEURL = EXCEPTION_URL+"detailedMessages.properties";
	private static final String SOLUTIONSFILEURL = EXCEPTION_URL+"solution.properties";
	private ErrorCode errorCode = null;
	private static Properties prop = new Properties();
	private static Properties detailedMessageProp = new Properties();
	private static Properties solutionProp = new Properties();
	private static final Logger LOGGER = Logger.getLogger(PopulateException.class.getName());
	public DSErrorComponentInterface dsErroCompDetails;

	static {
		loadPropFile(EXCEPTIONFILEURL, prop);

	}

	/**
	 * A failure such as a missing file is logged and leaves prop unchanged, so later lookups in it
	 * find no keys.
	 */
	private static void loadPropFile(String exceptionFileURL, Properties prop){
		try 
		{
			File f = new File(exceptionFileURL);
			try (FileInputStream in = new FileInputStream(f)) {
				prop.load(in);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while loading error messages from prop file :: ", e);
		}
	}

	public PopulateException(String message)
	{
		this.message = message;
		this.msgKey = message;
	}
	public PopulateException(String message, int lineNo)
	{
		this.message = message;
		this.msgKey = message;
		this.lineNo = lineNo;
	}

	public PopulateException(ErrorCode errorCode, int lineNo)
	{
		// msgKey stays null here, so getDetailedMessage and getSoltiuon fail their lookup, log it
		// and return an empty string.
		this.message = errorCode.toString().toLowerCase();
		this.lineNo = lineNo;
		this.errorCode = errorCode;
	}

	public PopulateException(String message, int lineNo, int index )
	{
		this.message = message;
		this.msgKey = message;
		this.lineNo = lineNo;
		this.index = index;
	}
	public PopulateException(String message, String additionalvar, int lineNo)
	{
		this.message = message;
		this.msgKey = message;
		// The single extra value fills placeholder {0}.
		String arr[] = {additionalvar};
		strarr = arr;
		this.lineNo = lineNo;
	}
	public PopulateException(String message, String additionalvar, int lineNo, int index )
	{
		this.message = message;
		this.msgKey = message;
		String arr[] = {additionalvar};
		strarr = arr;
		this.lineNo = lineNo;
		this.index = index;
	}

	public PopulateException(String message, String [] strarr, int lineNo)
	{
		this.strarr = strarr;
		this.msgKey = message;
		this.message = message;
		this.lineNo = lineNo;

	}

	public PopulateException(String message, String [] strarr, int lineNo, int index)
	{
		this.strarr = strarr;
		this.msgKey = message;
		this.message = message;
		this.lineNo = lineNo;
		this.index = index;

	}

	public PopulateException(String message, String [] strarr, int lineNo, int index, String[] detailMsgArgs, String[] solnArgs)
	{
		this.strarr = strarr;
		this.msgKey = message;
		this.message = message;
		this.lineNo = lineNo;
		this.index = index;
		this.detailMsgArgs = detailMsgArgs;
		this.solnArgs = solnArgs;

	}


	public String getMessage()
	{
		return getValueforException(this.message,strarr,lineNo,index,prop);
	}

	public String getDetailedMessage(){
		String detailedMessage="";
		// An empty table counts as not loaded, so a file that failed to load or has no entries is
		// read again on each call.
		if(detailedMessageProp.isEmpty()){
			loadPropFile(DETAILEDMESSAGEFILEURL, detailedMessageProp);
		}
		try{
			detailedMessage=getValueFromProp(this.msgKey, detailMsgArgs, detailedMessageProp);
		}
		catch(Exception ex){
			LOGGER.log(Level.SEVERE, "Exception while fetching detailedMessage from prop file :: ", ex);
		}
		return detailedMessage;
	}

	public String getSoltiuon(){
		String solution="";
		if(solutionProp.isEmpty()){
			loadPropFile(SOLUTIONSFILEURL, solutionProp);
		}
		try{
			solution = getValueFromProp(this.msgKey, solnArgs, solutionProp);
		}
		catch(Exception ex){
			LOGGER.log(Level.SEVERE, "Exception while fetching solution from prop file :: ", ex);
		}
		return solution;
	}

	public int getLineNumber(){
		return this.lineNo;
	}

	public int getColumnIndex(){
		return this.index;
	}

	public String getValueforException(String key , String[] argArr,int lineNo,int index,Properties prop)
	{
		String val = key;
		String tmpVal = val;
		try
		{       
			// When the key has no entry, the key itself is returned and exceptionMessage stays
			// null.
			if(prop.containsKey(val))
			{
				val = getValueFromProp(key, argArr, prop);
				if(lineNo == -1 && index == -1){
					tmpVal = "";
				}else{
					// For example lineNo 5 and index 3 give Error at line number: <span>5</span>
					// at column 3, then a space, a newline, a space and the text; index 0 adds no
					// column.
					String lineNumberSpan = "<span>"+lineNo+"</span>";
					tmpVal = "Error at line number: "+ lineNumberSpan;
					if(index > 0){
						tmpVal = tmpVal+" at column "+index;
					}
				}
				tmpVal = tmpVal+" \n "+val;     
				exceptionMessage = val;
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		return tmpVal;
	}

	public String getValueFromProp(String key , String[] argArr,Properties prop) throws Exception{
		String value = "";
		if(prop.containsKey(key)){
			value = prop.getProperty(key); 		 
			if (argArr != null) {
				// Placeholders count from 0: template Variable {0} is undefined with args [count]
				// gives Variable count is undefined. An index whose placeholder is absent from the
				// template is skipped.
				for (int i = 0 ; argArr != null && i < argArr.length ;i++) {
					String iterator = "{"+i+"}";
					if (value.contains(iterator)) {
						iterator= "\\{"+i+"\\}";
						// arguments are inserted literally, '$' and '\' included
						value = value.replaceAll(iterator, Matcher.quoteReplacement(argArr[i]));
					}
				}
			}	
		}
		return value;
	}

	public String getExceptionMessage()
	{
		// getMessage is called only to set exceptionMessage as a side effect; the result is still
		// null when the key has no entry in the messages file.
		if(this.exceptionMessage == null)
		{
			getMessage();
		}
		return this.exceptionMessage;
	}	
	public ErrorCode getErrorCode()
	{
		return this.errorCode;
	}

	public String getOnlyMessage(){
		String messageStr= this.message;
		try
		{
			// Unlike getMessage this adds no position prefix, and for a key missing from the file
			// it returns an empty string rather than the key.
			messageStr = getValueFromProp(this.message, strarr, prop);
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		return messageStr;
	}


}
