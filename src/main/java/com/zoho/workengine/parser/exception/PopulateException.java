/*
 * A runtime exception for parser errors whose text is resolved from properties files under
 * URLUtil.rebrand_URL. Constructors store a message key, placeholder arguments, a line and a
 * column. getMessage builds an optional location prefix plus the looked-up text, with {i}
 * placeholders filled from strarr. The main messages file is loaded once when the class
 * initialises, while the detailed-message and solution files load on first use. Because the
 * Properties objects are static, every instance shares them. exceptionMessage is filled only as a
 * side effect of getMessage, which is why getExceptionMessage calls it first.
 */
package com.zoho.workengine.parser.exception;

import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PopulateException extends RuntimeException {

    private String message = null;
    private String msgKey = null;
    private String exceptionMessage = null;
    /**
     * A value of -1 means unknown, and when both are -1 getMessage adds no location prefix.
     */
    private int lineNo = -1;
    private int index = -1;
    private String[] strarr = null;
    private String[] detailMsgArgs = null;
    private String[] solnArgs = null;
    /**
     * The file paths are plain concatenation, so rebrand_URL has to end with a path separator.
     */
    private static final String EXCEPTION_URL = URLUtil.rebrand_URL;
    private static final String EXCEPTIONFILEURL = EXCEPTION_URL + "parserExceptions.properties";
    private static final String DETAILEDMESSAGEFILEURL = EXCEPTION_URL + "detailedMessages.properties";
    private static final String SOLUTIONSFILEURL = EXCEPTION_URL + "solution.properties";
    private ErrorCode errorCode = null;
    private static Properties prop = new Properties();
    private static Properties detailedMessageProp = new Properties();
    private static Properties solutionProp = new Properties();

    private static final Logger LOGGER = Logger.getLogger(PopulateException.class.getName());
    public DSErrorComponentInterface dsErroCompDetails;

    static {
        loadPropFile(EXCEPTIONFILEURL, prop); //No I18N
    }

    /**
     * A missing or unreadable file is only logged, which leaves the Properties empty, so lookups
     * fall back to the raw key or an empty string.
     */
    private static void loadPropFile(String exceptionFileURL, Properties prop)
    {
        try {
            File f = new File(exceptionFileURL);
            try (FileInputStream in = new FileInputStream(f)) {//No I18N
                prop.load(in);
            }
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Exception while loading error messages from prop file :: ", e); //No I18N
        }
    }
    
    public PopulateException(String message) {
        this.message = message;
        this.msgKey = message;
    }

    public PopulateException(String message, int lineNo) {
        this.message = message;
        this.msgKey = message;
        this.lineNo = lineNo;
    }
	   
    /**
     * msgKey stays null here, so getDetailedMessage and getSoltiuon look up a null key; Properties
     * rejects null keys, and that exception is caught and logged, giving "".
     */
    public PopulateException(ErrorCode errorCode, int lineNo)
    {
        this.message = errorCode.toString().toLowerCase();
        this.lineNo = lineNo;
        this.errorCode = errorCode;
    }

    public PopulateException(String message, int lineNo, int index) {
        this.message = message;
        this.msgKey = message;
        this.lineNo = lineNo;
        this.index = index;
    }

    public PopulateException(String message, String additionalvar, int lineNo) {
        this.message = message;
        this.msgKey = message;
        String[] arr = {additionalvar};
        this.strarr = arr;
        this.lineNo = lineNo;
    }

    public PopulateException(String message, String additionalvar, int lineNo, int index) {
        this.message = message;
        this.msgKey = message;
        String[] arr = {additionalvar};
        this.strarr = arr;
        this.lineNo = lineNo;
        this.index = index;
    }

    public PopulateException(String message, String[] strarr, int lineNo) {
        this.strarr = strarr;
        this.msgKey = message;
        this.message = message;
        this.lineNo = lineNo;
    }

    public PopulateException(String message, String[] strarr, int lineNo, int index) {
        this.strarr = strarr;
        this.msgKey = message;
        this.message = message;
        this.lineNo = lineNo;
        this.index = index;
    }

    public PopulateException(String message, String[] strarr, int lineNo, int index, String[] detailMsgArgs, String[] solnArgs) {
        this.strarr = strarr;
        this.msgKey = message;
        this.message = message;
        this.lineNo = lineNo;
        this.index = index;
        this.detailMsgArgs = detailMsgArgs;
        this.solnArgs = solnArgs;
    }


    /**
     * Returns detail message string of this Exception instance.
     *
     * @return Error message string
     */
    @Override
    public String getMessage() {
        return getValueforException(message, strarr, lineNo, index, prop); //No I18N
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }
    
    public String getMessageKey() {
        return msgKey;
    }
    
    /**
     * While the file has not loaded, the Properties stays empty and the load is tried again on
     * each call.
     */
    public String getDetailedMessage()
    {
        String detailedMessage = "";//No I18N
        if(detailedMessageProp.isEmpty())   
        {
            loadPropFile(DETAILEDMESSAGEFILEURL, detailedMessageProp);
        }
        try {
            detailedMessage = getValueFromProp(msgKey, detailMsgArgs, detailedMessageProp);
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while fetching detailedMessage from prop file :: ", ex); //No I18N
        }
        return detailedMessage;
    }
    
    public String getSoltiuon()
    {
        String solution = "";//No I18N
        if(solutionProp.isEmpty())   
        {
            loadPropFile(SOLUTIONSFILEURL, solutionProp);
        }
        try {
            solution = getValueFromProp(msgKey, solnArgs, solutionProp);
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while fetching solution from prop file :: ", ex); //No I18N
        }
        return solution;
    }
    
    public int getLineNumber() {
        return lineNo;
    }

    public void setLineNumber(int lineNo) {
        this.lineNo = lineNo;
    }

    public int getColumnIndex() {
        return index;
    }

    public String getValueforException(String key, String[] argArr, int lineNo, int index, Properties prop) {
        String val = key;
        String tmpVal = val;
        try {
            if (prop.containsKey(val)) {
                val = getValueFromProp(key, argArr, prop);
            }
            if (lineNo == -1 && index == -1) {
                tmpVal = "";//No I18N
            } else {
                String lineNumberSpan = "<span>" + lineNo + "</span>";
                tmpVal = "Error at line number: " + lineNumberSpan; //No I18N
                if (index > 0) {
                    tmpVal = tmpVal + " at column " + index; //No I18N
                }
            }
            tmpVal = tmpVal + " \n " + val; //No I18N
            // Stores the resolved text without the location prefix, for getExceptionMessage.
            this.exceptionMessage = val;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while fetching error message from prop file :: ", e); //No I18N
        }
        return tmpVal;
    }

    /**
     * Placeholders are replaced by position, so placeholders with no matching argument stay as
     * literal text, and a null argument becomes "null"; a missing key returns "".
     */
    public String getValueFromProp(String key, String[] argArr, Properties prop) throws Exception {
        String value = "";//No I18N
        if (prop.containsKey(key)) {
            value = prop.getProperty(key);

            if (argArr != null) {
                for (int i = 0; argArr != null && i < argArr.length; i++) {
                    if (value.contains("{" + i + "}")) //No I18N
                    {
                        value = value.replace("{" + i + "}", String.valueOf(argArr[i])); //No I18N
                    }
                }
            }
        }
        return value;
    }

    public String getExceptionMessage() {
        if (exceptionMessage == null) {
            getMessage();
        }
        return exceptionMessage;
    }
    
    public ErrorCode getErrorCode(){
        return errorCode;
    }

    /**
     * Same lookup without the location prefix; an empty result, meaning the key was not found,
     * falls back to the raw message.
     */
    public String getOnlyMessage() {
        String messageStr = this.message;
        try {
            messageStr = getValueFromProp(this.message, strarr, prop);
            messageStr = messageStr.equals("") ? this.message : messageStr; //No I18N
        } catch (Exception e) {
            e.getMessage();
        }
        return messageStr;
    }
    
}
