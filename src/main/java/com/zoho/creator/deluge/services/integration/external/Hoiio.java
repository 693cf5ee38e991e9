/*
 * Sends an SMS through the Hoiio bulk-send HTTP API and records the outcome in the inherited
 * logDetails JSON. The link-name sendSMS resolves and validates the app's connection, requires
 * auth details and a Hoiio connector, and copies the auth values into a string map for the
 * map-based sendSMS. That method posts app id, access token, recipient and message, reads the
 * status field of the JSON reply, and returns a map with status and, on error, errorMsg.
 * populateLogDetails replaces logDetails each time, so extra log keys follow it.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Hoiio extends AbstractExternalService{

	public static final String HOIIO = "Hoiio";
	public static final String HOIIOAPIURL = "https://secure.hoiio.com/open/sms/bulk_send";
	public static String serviceName = HOIIO;
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private static Logger logger = Logger.getLogger(Hoiio.class.getName());
	private Long appId;
	private Long loginUserId;

	public Hoiio(ClientInterface clientInterface, Map<String,String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String,Object> enabledProperties, WebhookLogger webhookLogger) {
		this.enabledProperties = enabledProperties;
		// Both ids stay null without a details map or key; a non-numeric value throws
		// NumberFormatException.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.loginUserId = detailsMap != null && detailsMap.containsKey("loginUserId") ? Long.valueOf(detailsMap.get("loginUserId")) : null;
	}

	/*
	 * Send the sms text for the given from and to address. Connection
	 * Properties are clubbed together and call the specific service to process
	 * the sms request.
	 */
	public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message)
			throws Exception {
		ZCConnection connection = ZCConnection.getInstance(connectionLinkName,this.appId);
		try {
			this.validateConnection(connection, this.appId, this.loginUserId);
		} catch (ValidationException validationException) {
			// The exception is rethrown carrying Error log details with no message.
			this.populateLogDetails("Error", toNumber, message, null);
			validationException.setLogDetails(this.getLogDetails());
			throw validationException;
		}
		JSONObject authInfo = connection.getAuthDetails(this.loginUserId);	
		// Missing or empty auth details, or a connector whose display name is not exactly Hoiio,
		// return an error map with no HTTP call.
		if(authInfo != null && authInfo.length() != 0 && Hoiio.HOIIO.equals(connection.getConnector().getDisplayName()))
		{
			Map<String,String> connectionProperties = new HashMap<String, String>();
			Iterator<String> keysItr = authInfo.keys();
			while(keysItr.hasNext())
			{
				String key = keysItr.next();
				connectionProperties.put(key, authInfo.optString(key));    				
			}
			return sendSMS (connectionProperties,toNumber,message);
		} else {
			Map<String, Object> responseMap= new HashMap<String, Object>();
			String errorMsg = "Invalid Connection Name";
			this.populateLogDetails("Error",toNumber,message,errorMsg);
			this.logDetails.put("isResend", false);
			responseMap.put("status", "Error");
			responseMap.put("errorMsg", errorMsg);
			return responseMap;
		}
	}

	/*
	 * Send the sms text for the given connection properties,from and to
	 * address.
	 */
	public Map<String, Object> sendSMS(Map<String, String> connectionProperties,
			String toNumber, String message) throws Exception {
		Map<String, Object> responseMap = new HashMap<String, Object>();
		// This local holds Hoiio's app_id from the connection and hides the appId field, which
		// this method does not use.
		String appId = null;
		String accessToken = null;
		String status = null;
		String errorMsg = null;
		HttpClientResponse response = null;
		try {
			
			appId = connectionProperties.get("app_id");
			accessToken = connectionProperties.get("access_token");
			
			// Add app id, access token, recipient and message
			Map<String, String> params = new HashMap<String, String>();
			params.put("app_id", appId);
			params.put("access_token", accessToken);
			params.put("dest", toNumber);
			params.put("msg", message);
			// HTTP post to the service url.
			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : HOIIO");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(
					Hoiio.HOIIOAPIURL, HttpClientFactory.HttpMethod.POST, params);
			response = requestObj.execute();
			// Check the response
			if (response.getStatusCode() == 200) {
				// Parse the Response for no error
				String responseString = response.getResponse();
				if (responseString != null) {
					// A body that is not JSON, lacks status or holds a non-string status throws
					// here. The catch rethrows it, so no result map or log details are built.
					JSONObject errorObject = new JSONObject(responseString);
					responseString = (String) errorObject.get("status");
					// Uppercasing makes the ERROR test ignore case and also fixes the text used as
					// errorMsg, so status error_x gives errorMsg ERROR_X.
					responseString = responseString.toUpperCase();
					// On error, the status itself is the error message
					if (responseString
							.contains("ERROR")) {
						status = "Error";
						errorMsg = responseString;
					} else {
						status = "Success";
					}
				} else {
					status = "Error";
					// A 200 reply with no body is reported like a failed request, with the code
					// and status line as errorMsg.
					errorMsg = response.getStatusCode() + " - " + response.getStatusLine();
				}
			} else {
				status = "Error";
				errorMsg = response.getStatusCode() + " - " + response.getStatusLine();
			}
			responseMap.put("status", status);
			this.populateLogDetails(status,toNumber, message,errorMsg);
			// Both credentials are added after populateLogDetails, since that call replaces
			// logDetails.
			this.logDetails.put("app_id", appId);
			this.logDetails.put("access_token", accessToken);
			if (status.equals("Error")) {
				responseMap.put("errorMsg", errorMsg);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Closes the response on every path, including when it is still null because execute
			// threw.
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}

	/**
	 * Returns whatever the last populateLogDetails built, plus any keys added to it afterwards.
	 */
	@Override
	public JSONObject getLogDetails()
	{
		return this.logDetails;
	}

	/**
	 * Starts a new log JSON under the static serviceName; errorMsg is written only when status is
	 * Error.
	 */
	public void populateLogDetails(String status,String toNumber, String message,String errorMsg) throws JSONException
	{
		this.logDetails = this.createLogJSON(Hoiio.serviceName, status);
		this.logDetails.put("toNumber",toNumber);
		this.logDetails.put("message",message);
		if(status.equals("Error"))
		{
			this.logDetails.put("errorMsg",errorMsg);
		}
	}
}
