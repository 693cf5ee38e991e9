/*
 * Prepares a Clickatell message request for a comma-separated list of recipients. sendSMS reads
 * the headerMap entry of the authorization map, which must be set beforehand. It rejects messages
 * over 160 characters by setting errorMsg, then builds the JSON parameters.
 */
package com.zoho.workengine.services.integration;

import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickatellSMS extends SendSmsService {

    private static final Logger LOGGER = Logger.getLogger(ClickatellSMS.class.getName());

    private static final String CLICKATELLAPIURL = "https://platform.clickatell.com/messages";
    private String[] toNumbers = null;
    private String message = null;


    public ClickatellSMS(String toNumber,String message) {
        // A null toNumber throws NullPointerException here. An input like "a, b" yields two
        // entries, whose spaces are trimmed in sendSMS.
        this.toNumbers = toNumber.split(",");
        this.message = message;
    }

    @Override
    public void sendSMS() throws Exception {
        Map<String,String> headers = (Map)authMap.get("headerMap");
        JSONArray toNumbersArray = new JSONArray();
        JSONObject params = new JSONObject();
        if(message.length()>160) {
            errorMsg = "The message content cannot contain more than 160 characters.";
            return;
        }
        for(String number : toNumbers) {
            toNumbersArray.put(number.trim());
        }
        params.put("to", toNumbersArray);
        params.put("content", message);
    }


    @Override
    public String getAPIUrl() throws Exception {
        String url = CLICKATELLAPIURL;
        return url;
    }

}
