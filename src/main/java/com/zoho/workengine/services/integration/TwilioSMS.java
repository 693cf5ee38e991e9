/*
 * Sends one SMS as a form-encoded POST with From, To and Body fields, taking the target URL and
 * headers from the inherited authMap. Failures are reported by setting errorMsg rather than by
 * throwing.
 */
package com.zoho.workengine.services.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TwilioSMS extends SendSmsService {

    private String fromNumber;
    private String toNumber;
    private String message;
    private static final Logger LOGGER = Logger.getLogger(TwilioSMS.class.getName());
    /**
     * The ${sid} placeholder is left unfilled here; sendSMS posts to the URL found in authMap, not
     * to this constant.
     */
    private static final String TWILLIOAPIURL = "https://api.twilio.com/2010-04-01/Accounts/${sid}/Messages.json";

    public TwilioSMS(String fromNumber, String toNumber, String message) {

        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
        this.message = message;
    }

    @Override
    public void sendSMS() throws Exception {
        String urlString = (String) authMap.get("urlString");
        Map<String, String> headers = (Map) authMap.get("headerMap");

        // Messages over 1600 characters are rejected before any request is made.
        if(message.length() > 1600){
            this.errorMsg = "The message content cannot contain more than 1600 characters.";
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("From", fromNumber);
        params.put("To", toNumber);
        params.put("Body", message);
        DoHttpResponse responseObj;
        try {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, null);
            requestObj.setHeaders(headers);
            requestObj.setProxy(true);
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            responseObj = requestObj.execute(true);
            // Any status other than 201 is a failure, and the text comes from the JSON body's
            // "message" field; a body that is not a map or lacks that field lands in the catch
            // below as "Internal exception.".
            if (responseObj.getStatusCode() != 201) {
                this.errorMsg = ((Map)responseObj.getFormattedResponse()).get("message").toString();
            }
        } catch (Exception e) {
            this.errorMsg = "Internal exception.";
            LOGGER.log(Level.SEVERE, errorMsg, e);
        }
    }

    @Override
    public String getAPIUrl() throws Exception {
        return TWILLIOAPIURL;

    }
}
