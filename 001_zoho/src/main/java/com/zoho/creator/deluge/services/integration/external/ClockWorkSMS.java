/*
 * Sends an SMS through the ClockWork SMS HTTP API, using credentials held in a stored connection.
 * The three-argument sendSMS looks up the connection for the app id from the details map and
 * validates it. It then copies the connection's auth details into a string map for the overload
 * that posts the request and reads the reply. Both paths return a map with status Success or
 * Error, plus errorMsg on failure, and record the attempt in the inherited logDetails.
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

public class ClockWorkSMS extends AbstractExternalService
{	
	public static final String CLOCKWORKSMS = "ClockWorkSMS";//No I18N
	public static final String CLOCKWORKSMSAPIURL = "https://api.clockworksms.com/http/send.aspx";//No I18N
	public static String serviceName = "ClockWorkSMS";
    
    private Map<String, Object> enabledProperties = new HashMap<String, Object>();
    private Long appId;
    private static Logger logger = Logger.getLogger(ClockWorkSMS.class.getName());
	
    public ClockWorkSMS(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) 
    {
    	this.enabledProperties = enabledProperties;
    	// appId stays null when there is no details map or no appid entry; a non-numeric appid
    	// makes Long.valueOf throw here.
    	this.appId=(detailsMap == null || !detailsMap.containsKey("appid")) ? null : Long.valueOf(detailsMap.get("appid"));
    }

    public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception
    {
    	Map <String, Object> responseMap = null;
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName,this.appId);
        try
        {
            validateConnection(connection, appId);
        }
        catch(ValidationException validationException)
        {
            // On a failed validation the log is filled with a null error message and attached to
            // the exception before it is rethrown, so the caller still gets the send details.
            populateLogDetails("Error", toNumber, message, null);
            validationException.setLogDetails(getLogDetails());
            throw validationException;
        }	
        JSONObject authInfo = connection.getAuthDetails();
        // Only a non-empty auth map on a connector whose display name is exactly ClockWorkSMS is
        // used; any other connection gets an error response and no request is sent.
        if(authInfo != null && authInfo.length() != 0 && CLOCKWORKSMS.equals(connection.getConnector().getDisplayName()))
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
            // isResend is added after populateLogDetails, because that call replaces logDetails
            // with a fresh object.
            logDetails.put("isResend", false);
            responseMap.put("status", "Error");
            responseMap.put("errorMsg",errorMsg);
        }
        return responseMap;
    }
    
    /**
     * Posts key, to and content as request parameters and decides the outcome from the reply text;
     * only the key entry of connectionProperties is read.
     */
    public Map<String, Object> sendSMS(Map<String, String> connectionProperties, String toNumber, String message) throws Exception
    {
    	Map <String, Object> responseMap = new HashMap<String, Object>();
    	HttpClientResponse response = null;
    	try
    	{
    		String key = connectionProperties.get("key");
        	
        	String status = null;	
        	String errorMsg = null;
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("key", key);
        	params.put("to", toNumber);
            params.put("content", message);
            
            logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : CLOCKWORKSMS");
            HttpClientFactory requestObj = HttpClientFactory.getInstance(CLOCKWORKSMSAPIURL, HttpClientFactory.HttpMethod.POST, params);
    		response = requestObj.execute();
    		String line = response.getResponse();
    		if(response.getStatusCode() == 200)
    		{
    			if(line != null)
    			{
    				String responseString = line.toUpperCase();
    				// The check runs on the upper-cased reply, so error in any case anywhere in it
    				// marks a failure, while a reply such as ID:abc123 counts as Success.
    				if(responseString.contains("ERROR"))
        		    {
        		        // The message is the third colon-separated field when there are three,
        		        // otherwise the second, or the whole reply when there is no colon.
        		        // Example: "A:B:C" gives "C", and "Error:bad" gives "bad".
        		        String errorArray[] = line.split(":");
        		        errorMsg = errorArray.length == 3 ? errorArray[2] : (errorArray.length > 1 ? errorArray[1] : line);
        		        status = "Error";
        		    }
        		    else
        		    {
        		        status = "Success";
        		    }
    			}
    			else
    			{
    			    // A 200 with no body and any non-200 code are both reported as code and status
    			    // line, e.g. 500 - Internal Server Error.
    			    status = "Error";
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
    		// The key is written after populateLogDetails for the same reason as isResend: the log
    		// object is rebuilt there.
    		logDetails.put("key",key);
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
    	    // The response is closed whether the request returned or threw.
    	    HttpClientFactory.closeResource(new Closeable[]{response});
    	}
        return responseMap;
    }

    public void populateLogDetails(String status, String toNumber, String message, String errorMsg) throws JSONException
    {
    	// Each call starts a new log object and drops fields set earlier; errorMsg is recorded
    	// only when status is Error.
    	logDetails = createLogJSON(serviceName, status);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        if(status.equals("Error"))
        {
        	logDetails.put("errorMsg",errorMsg);
        }
    }
}
