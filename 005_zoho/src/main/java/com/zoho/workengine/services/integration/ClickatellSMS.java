/*
 * Sends one SMS text to one or more numbers by posting a JSON body with a "to" array and a
 * "content" string to a fixed messages endpoint, using headers supplied in the auth map. The
 * constructor only stores the inputs; sendSMS builds and sends the request and records a failure
 * in errorMsg instead of throwing, so callers check getErrorMsg afterwards, where null means no
 * failure was recorded.
 */
package com.zoho.workengine.services.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickatellSMS {
    private static final Logger LOGGER = Logger.getLogger(ClickatellSMS.class.getName());
    private HashMap<String, Object> authMap = null;
    private String[] toNumbers = null;
    private String message = null;
    private String errorMsg = null;
    public static final String CLICKATELLAPIURL = "https://platform.clickatell.com/messages";

    public ClickatellSMS(HashMap<String, Object> authMap, String toNumber, String message) {
        this.authMap = authMap;
        // Numbers are split on commas here and trimmed when the request is built.
        this.toNumbers = toNumber.split(",");
        this.message = message;
    }
    
    public void sendSMS() throws Exception {
        
        // The auth map must hold a "headerMap" entry of string headers; they are passed unchanged
        // to the request and are the only place authorization can come from.
        Map<String, String> headers = (Map<String, String>) this.authMap.get("headerMap");
        JSONArray toNumbersArray = new JSONArray();
        JSONObject params = new JSONObject();
        // Length is counted in Java chars, so a 161-char message is refused before any request is
        // made and nothing is sent.
        if (this.message.length() > 160) {
            this.errorMsg = "The message content cannot contain more than 160 characters.";
            return;
        }
        for (String number : this.toNumbers) {
            toNumbersArray.put(number.trim());
        }

        params.put("to", toNumbersArray);
        params.put("content", this.message);

        try {
            DoHttpRequest requestObj = new DoHttpRequest(CLICKATELLAPIURL, DoHttpRequest.HttpMethod.POST, headers);
            requestObj.setProxy(Proxy.getDefaultProxy());
            requestObj.setRequestBody(params.toString(), "application/json");
            DoHttpResponse response = requestObj.execute();
            // A status outside 2xx is a refusal.
            if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
                this.errorMsg = response.getStatusCode() + " - " + response.getStatusLine();
            }

        } catch (Exception e) {
            // Any exception from building or executing the request ends here; the caller sees only
            // this fixed text and the cause goes to the log.
            this.errorMsg = "Internal exception.";
            LOGGER.log(Level.SEVERE, this.errorMsg, e);
        }
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }
}
