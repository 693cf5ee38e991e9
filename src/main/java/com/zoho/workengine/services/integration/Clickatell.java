/*
 * Sends an SMS through a form-encoded HTTP endpoint and reports the outcome twice: as a returned
 * map with "status" and, on error, "errorMsg", and as a JSON log entry in logDetails. The
 * connection-name overload resolves stored properties and delegates to the properties overload, or
 * builds an "Invalid Connection Name" error itself; sendDefaultSMS calls the same overload under a
 * temporary log name. logDetails is overwritten by each send, so getLogDetails returns only the
 * latest one, and sends on one instance share both logDetails and logServiceName.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class Clickatell extends AbstractExternalService {
    private static Logger logger = Logger.getLogger(Clickatell.class.getName());

    public static final String CLICKATELL = "Clickatell";
    public static final String CLICKATEAPILLURL = "https://api.clickatell.com/http/sendmsg";
    /**
     * Name under which sends are logged; sends through sendDefaultSMS or the "default" connection
     * are logged under "Default" without changing it.
     */
    public static String serviceName = "Clickatell";
    public JSONObject logDetails = null;
    private String logServiceName = null;
    private ClientInterface clientInterface;

    public Clickatell(ClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }
     
    public Map<String,Object> sendSMS(String connectionName,String toNumber,String message) throws Exception
    {
        Connections connections = Connections.getInstance();
        Map<String,String> connectionProperties = connections.getConnectionProperties(connectionName);
        // logName is only used in the error branch below, so a rejected "default" connection is
        // logged as "Default".
        String logName = connectionName.equals("default") ? "Default" : serviceName;
        // All three must hold: properties were found, the connection belongs to this service, and
        // it is not the "default" connection, which is refused here even when its properties
        // exist.
        if (connectionProperties.size() != 0 && CLICKATELL.equals(connections.getServiceName(connectionName)) && !connectionName.equals("default")) {
            return sendSMS(connectionProperties, toNumber, message);
        }
        else
        {
            Map<String,Object> responseMap = new HashMap<String,Object>();
            logDetails = createLogJSON(logName,"Error");         
            logDetails.put("errorMsg", "Invalid Connection Name");
            logDetails.put("toNumber", toNumber);
            logDetails.put("message",message);
            logDetails.put("isResend",Boolean.FALSE);
            responseMap.put("status", "Error");
            responseMap.put("errorMsg","Invalid Connection Name");
            return responseMap;
        }
    }

    public Map<String, Object> sendDefaultSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception {
        // Set before the send and cleared in finally, so the "Default" label applies only to this
        // call's log entry, even when sendSMS throws.
        logServiceName = "Default";
        try {
            return sendSMS(connectionProperties, toNumber, message);
        } finally {
            logServiceName = null;
        }
    }

    public Map<String, Object> sendSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception
    {

        Map<String,Object> responseMap = new HashMap<String,Object>();
        String user = connectionProperties.get("user");
        String password = connectionProperties.get("password");
        String apiId = connectionProperties.get("api_id");
        String status = null;
        String errorMsg = null;

        Map params = new HashMap();

        params.put("user", user);
        params.put("password", password);
        params.put("api_id", apiId);
        params.put("to", toNumber);
       
        String encodedMessage = "";

        // Each char becomes four hex digits, e.g. "Hi" gives 'H' = 0x48 padded to "0048" and 'i' =
        // 0x69 padded to "0069", so the text sent is "00480069"; a character outside the Basic
        // Multilingual Plane is sent as its two surrogate chars.
        for (int i = 0; i < message.length(); i++) 
        {
        String unicode;
        char c = message.charAt(i);
        // each 16bit Unicode code is converted to a 4 digit hex value
        unicode = Integer.toHexString((int) c);
    
        while (unicode.length() != 4) {
            unicode = "0" + unicode;
        }
        encodedMessage = encodedMessage + unicode;
    }

        params.put("text", encodedMessage);
        params.put("unicode", 1);
        params.put("concat", "3");

        try {
                DoHttpRequest requestObj = new DoHttpRequest(CLICKATEAPILLURL, DoHttpRequest.HttpMethod.POST);
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                int statusCode = response.getStatusCode();
            // Only exactly 200 leads to parsing the body; any other status, including other 2xx
            // codes, becomes an error built from the status line.
            if( statusCode == 200)
            {
                String line = (String)response.getBody();
                if (line != null)
                {
                    String responseString = line.toUpperCase();
                    // The test runs on the upper-cased copy, so "err" also matches, but the split
                    // uses the original body. For "ERR: 114, Cannot route To: 123" the second
                    // comma part " Cannot route To: 123" is cut before "To", giving " Cannot route
                    // ". A body with no comma has no index 1, and the catch below turns that into
                    // "Internal Exception".
                    if (responseString.contains("ERR"))
                    {
                        String errorArray[] = line.split(",");
                        errorMsg = errorArray[1].indexOf("To") != -1 ? errorArray[1].substring(0,errorArray[1].indexOf("To")) : errorArray[1].substring(0);
                        status = "Error";
                    }
                    else
                    {
                        status = "Success";
                    }
                }
            }
            else
            {
                status = "Error";
                errorMsg = statusCode + " - " + response.getStatusLine();
            }

        } catch (Exception e) {
            status = "Error";
            errorMsg = "Internal Exception";
            logger.log(Level.SEVERE,errorMsg,e);
        }

        responseMap.put("status", status);

        // If the status was 200 but the body was null, status stays null and no error message
        // is added.
        logDetails = createLogJSON(logServiceName != null ? logServiceName : serviceName,status);
        logDetails.put("user", user);        
        logDetails.put("password", password);
        logDetails.put("api_id", apiId);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message",message);

        // On success the returned map holds only "status"; errorMsg is added to both outputs just
        // for errors.
        if("Error".equals(status))
        {
            logDetails.put("errorMsg", errorMsg);
            responseMap.put("errorMsg",errorMsg);
        }
        return responseMap;

    
    } 

     /**
     * Get log details.
     * 
     * @return JSONObject
     */
    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
   
}
