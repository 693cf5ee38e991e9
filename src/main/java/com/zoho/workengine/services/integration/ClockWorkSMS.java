/*
 * Sends an SMS by posting a form-encoded key, number and message to a fixed endpoint, returns a
 * status map and keeps a JSON log of the latest send in logDetails. The connection-name overload
 * resolves stored properties for a connection of this service and delegates, or returns an
 * "Invalid Connection Name" error without any request. A status outside 200 or an error body in a
 * 200 reply is reported in the map, while exceptions from the request are rethrown to the caller.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClockWorkSMS extends AbstractExternalService {

    public static final String CLOCKWORKSMS = "ClockWorkSMS";
    public static final String CLOCKWORKSMSAPIURL = "https://api.clockworksms.com/http/send.aspx";
    public static String serviceName = "ClockWorkSMS";
    public JSONObject logDetails = null;
    private ClientInterface clientInterface;

    public ClockWorkSMS(ClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }
     
    public Map<String,Object> sendSMS(String connectionName,String toNumber,String message) throws Exception
    {
        Connections connections = Connections.getInstance();
        Map<String,String> connectionProperties = connections.getConnectionProperties(connectionName);
        
        // Any connection name, including "default", is accepted when its properties are non-empty
        // and its stored service name matches this service.
        if (connectionProperties.size() != 0 && CLOCKWORKSMS.equals(connections.getServiceName(connectionName))) {
            return sendSMS(connectionProperties, toNumber, message);
        }
        else
        {
            Map<String,Object> responseMap = new HashMap<String,Object>();
            logDetails = createLogJSON(serviceName,"Error");         
            logDetails.put("errorMsg", "Invalid Connection Name");
            logDetails.put("toNumber", toNumber);
            logDetails.put("message",message);
            logDetails.put("isResend",false);
            responseMap.put("status", "Error");
            responseMap.put("errorMsg","Invalid Connection Name");
            return responseMap;
        }
    }

    public Map<String, Object> sendSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception
    {

        Map<String,Object> responseMap = new HashMap<String,Object>();
        // Only the "key" property is read from the connection; it is both sent and logged.
        String key = connectionProperties.get("key");
        String status = null;
        String errorMsg = null;

        Map params = new HashMap();

        params.put("key", key);
        params.put("to", toNumber);
        params.put("content", message);

        try {
                DoHttpRequest requestObj = new DoHttpRequest(CLOCKWORKSMSAPIURL, DoHttpRequest.HttpMethod.POST);
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                int statusCode = response.getStatusCode();
            // Only exactly 200 leads to parsing the body; other statuses, including other 2xx
            // codes, become an error from the status line.
            if( statusCode ==200)
            {
                String line = (String)response.getBody();
                if (line != null)
                {
                    String responseString = line.toUpperCase();
                    // Matching the upper-cased copy means "Error" or "error" also count, while the
                    // message is cut from the original body; e.g. "Error 10: Invalid key" splits
                    // into two parts and yields " Invalid key".
                    if (responseString.contains("ERROR"))
                    {
                        String errorArray[] = line.split(":");
                        // With three colon-separated parts the message is the third part,
                        // otherwise the second; a body without a colon is the message whole.
                        errorMsg = errorArray.length == 3 ? errorArray[2] : (errorArray.length > 1 ? errorArray[1] : line);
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
            // Rethrowing means request failures reach the caller as exceptions, and logDetails
            // keeps the previous send's entry instead of one for this send.
            throw e;
        }

        responseMap.put("status", status);

        // A 200 reply with a null body leaves status null, which the check below does not treat
        // as an error.
        logDetails = createLogJSON(serviceName,status);
        logDetails.put("key", key);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message",message);

        if("Error".equals(status))
        {
            logDetails.put("errorMsg", errorMsg);
            responseMap.put("errorMsg",errorMsg);
        }
        // On success the map holds only "status"; errorMsg appears in it only for errors.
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
