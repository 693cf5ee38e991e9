/*
 * Sends an SMS through Hoiio's bulk send endpoint, using app_id and access_token taken from a
 * stored connection. The three-argument sendSMS resolves the connection for the app id in the
 * details map and validates it. When the connector's display name is Hoiio and it carries auth
 * details, it flattens them to strings for the overload that makes the HTTP call. The JSON status
 * in the reply decides Success or Error, and both the result map and the inherited logDetails
 * record the outcome.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Hoiio extends AbstractExternalService 
{	
	public static final String HOIIO = "Hoiio";
	public static final String HOIIOAPIURL = "https://secure.hoiio.com/open/sms/bulk_send";
	public static String serviceName = "Hoiio";

    private Map<String, Object> enabledProperties = new HashMap<String, Object>();
    private static Logger logger = Logger.getLogger(Hoiio.class.getName());
	private Long appId;
    
    public Hoiio(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) 
    {
    	this.enabledProperties = enabledProperties;
    	// A missing details map or appid entry leaves appId null for the connection lookup.
    	this.appId=(detailsMap == null || !detailsMap.containsKey("appid")) ? null : Long.valueOf(detailsMap.get("appid"));
    }

    public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception
    {
    	Map <String, Object> responseMap = null;
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
        try
        {
            validateConnection(connection, appId);
        }
        catch(ValidationException validationException)
        {
            // The validation failure is logged with a null message, and that log travels on the
            // rethrown exception.
            populateLogDetails("Error", toNumber, message, null);
            validationException.setLogDetails(getLogDetails());
            throw validationException;
        }
        JSONObject authInfo = connection.getAuthDetails();
        // A different display name or an empty auth map yields an Invalid Connection Name error,
        // and no request is sent.
        if(authInfo != null && authInfo.length() != 0 && HOIIO.equals(connection.getConnector().getDisplayName()))
        {
        	Map<String,String> connectionProperties = new HashMap<>();
        	Iterator<String> keysItr = authInfo.keys();
        	while(keysItr.hasNext()) 
        	{
        	    String key = keysItr.next();
        	    connectionProperties.put(key, authInfo.optString(key));
        	}
        		
        	responseMap = sendSMS(connectionProperties, toNumber, message);
        }
        else
        {
            responseMap = new HashMap<>();
            String errorMsg = "Invalid Connection Name";
            populateLogDetails("Error",toNumber, message, errorMsg);
            logDetails.put("isResend", false);
            responseMap.put("status", "Error");
            responseMap.put("errorMsg",errorMsg);
        }
        return responseMap;
    }
    
    public Map<String, Object> sendSMS(Map<String, String> connectionProperties, String toNumber, String message) throws Exception
    {
    	Map <String, Object> responseMap = new HashMap<String, Object>();
    	HttpClientResponse response = null;
    	try
    	{
    		// This local appId comes from the connection's app_id property and hides the field of
    		// the same name.
    		String appId = connectionProperties.get("app_id");
        	String accessToken = connectionProperties.get("access_token");
        	
        	String status = null;	
        	String errorMsg = null;
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("app_id", appId);
        	params.put("access_token", accessToken);
        	params.put("dest", toNumber);
        	params.put("msg", message);
        	
        	logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : HOIIO");
        	HttpClientFactory requestObj = HttpClientFactory.getInstance(HOIIOAPIURL, HttpClientFactory.HttpMethod.POST, params);
    		response = requestObj.execute();
            if(response.getStatusCode() == 200)
    		{
    		    String responseString = response.getResponse();
                if(responseString != null)
    			{
    				// A 200 body must parse as a JSON object with a string status field; otherwise
    				// org.json throws or the String cast fails, and the exception propagates out
    				// of sendSMS.
    				JSONObject errorObject = new JSONObject(responseString);
    				responseString = (String)errorObject.get("status");
    				responseString = responseString.toUpperCase();
    				// errorMsg carries the upper-cased status value itself, so a status of
    				// error_invalid_key is reported as ERROR_INVALID_KEY; any status without ERROR
    				// counts as Success.
    				if(responseString.contains("ERROR"))
    				{
    					status = "Error";
    					errorMsg = responseString;
    				}
    				else
    				{    					
    				    status = "Success";
    				}
    			}
    			else
    			{
    			    status = "Error";
    			    // No body on a 200, or any other code, is reported as code and status line,
    			    // e.g. 401 - Unauthorized.
    			    errorMsg = response.getStatusCode()+" - "+response.getStatusLine();
    			}
    		}
    		else
    		{
    		    status = "Error";
    		    errorMsg = response.getStatusCode()+" - "+response.getStatusLine();
    		}
        	responseMap.put("status", status);
    		populateLogDetails(status, toNumber, message, errorMsg);
    		// These entries go in after populateLogDetails, which replaces logDetails, so moving
    		// them earlier would lose them.
    		logDetails.put("app_id",appId);
    		logDetails.put("access_token",accessToken);
    		if(status.equals("Error"))
    		{
    		    responseMap.put("errorMsg",errorMsg);
    		}
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    	finally
    	{
    	    // closeResource runs after a normal return and after an exception alike.
    	    HttpClientFactory.closeResource(new Closeable[]{response});
    	}
        return responseMap;
    }

	@Override
	public JSONObject getLogDetails() 
	{
		// Returns the log object built by the most recent populateLogDetails call.
		return logDetails;
	}

	public void populateLogDetails(String status, String toNumber, String message, String errorMsg) throws JSONException
    {
    	// Builds a fresh log object on each call; errorMsg is added only for Error status.
    	logDetails = createLogJSON(serviceName, status);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        if(status.equals("Error"))
        {
        	logDetails.put("errorMsg",errorMsg);
        }
    }
}
