/*
 * Sends an SMS through the ClockWork HTTP API and records the outcome in the inherited logDetails
 * JSON. The link-name sendSMS resolves and validates the app's connection, copies its auth details
 * into a string map and passes that map to the map-based sendSMS. That method posts key, recipient
 * and text, then returns a map holding status and, on error, errorMsg. Each result path that
 * builds a map calls populateLogDetails, which replaces logDetails, so extra log keys are added
 * only after it runs.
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

public class ClockWorkSMS extends AbstractExternalService{

	public static final String CLOCKWORKSMS = "ClockWorkSMS";
	public static final String CLOCKWORKSMSAPIURL = "https://api.clockworksms.com/http/send.aspx";
	/**
	 * Static and not final, so the service name written into log JSON is shared by all instances.
	 */
	public static String serviceName = CLOCKWORKSMS;
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private Long appId;
	private static Logger logger = Logger.getLogger(ClockWorkSMS.class.getName());
	private Long loginUserId;

	public ClockWorkSMS(ClientInterface clientInterface, Map<String,String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String,Object> enabledProperties, WebhookLogger webhookLogger) {
		this.enabledProperties = enabledProperties;
		// A null map or a missing key leaves the id null; a present but non-numeric value makes
		// Long.valueOf throw NumberFormatException here.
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
			// The log details built here have status Error and no message, and they are attached
			// to the exception before it is rethrown.
			this.populateLogDetails("Error", toNumber, message, null);
			validationException.setLogDetails(this.getLogDetails());
			throw validationException;
		}
		JSONObject authInfo = connection.getAuthDetails(this.loginUserId);	
		// Auth details must be present and non-empty, and the connector display name must equal
		// ClockWorkSMS exactly; otherwise an error map is returned without any HTTP call.
		if(authInfo != null && authInfo.length() != 0 && ClockWorkSMS.CLOCKWORKSMS.equals(connection.getConnector().getDisplayName()))
		{
			Map<String,String> connectionProperties = new HashMap<String, String>();
			Iterator<String> keysItr = authInfo.keys();
			while(keysItr.hasNext())
			{
				String key = keysItr.next();
				// optString turns each auth value into its string form, so the map-based sendSMS
				// sees plain strings.
				connectionProperties.put(key, authInfo.optString(key));    				
			}
			return sendSMS (connectionProperties,toNumber,message);
		} else {
			Map<String, Object> responseMap= new HashMap<String, Object>();
			String errorMsg = "Invalid Connection Name";
			this.populateLogDetails("Error",toNumber, message,errorMsg);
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
		String key = null;
		String status = null;
		String errorMsg = null;
		HttpClientResponse response = null;
		try {
			
			key = connectionProperties.get("key");
			
			// Add key, recipient and message
			Map<String, String> params = new HashMap<String, String>();
			// A connection without a key entry leaves key null, and that null is put into the
			// parameters.
			params.put("key", key);
			params.put("to", toNumber);
			params.put("content", message);
			// HTTP post to the service url.
			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : CLOCKWORKSMS");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(
					ClockWorkSMS.CLOCKWORKSMSAPIURL, HttpClientFactory.HttpMethod.POST,
					params);
			response = requestObj.execute();
			String line = response.getResponse();
			if (response.getStatusCode() == 200) {
				// Parse the Response for no error
				if (line != null) {
					// On error, take the error message from the response
					String responseString = line.toUpperCase();
					// The match ignores case. On error the text is taken after the colons: "a:b:c"
					// gives "c", "a:b" gives "b", and a reply without a colon is taken whole.
					if (responseString
							.contains("ERROR")) {
						// The split uses the original text, not the uppercased copy, so the
						// message keeps its case. Four or more parts give the second one, so
						// a:b:c:d gives b.
						String[] errorArray = line.split(":");
						errorMsg = (errorArray.length == 3) ? errorArray[2]
								: (errorArray.length > 1 ? errorArray[1] : line);
						status = "Error";
					} else {
						status = "Success";
					}
				} else {
					// A 200 reply with no body counts as an error with a null errorMsg, and that
					// null still goes into the result map.
					status = "Error";
				}
			} else {
				status = "Error";
				// For example, a 500 reply gives 500, a dash and the status line.
				errorMsg = response.getStatusCode() + " - " + response.getStatusLine();
			}
			responseMap.put("status", status);
			this.populateLogDetails(status,toNumber, message,errorMsg);
			// Added after populateLogDetails because that call replaces logDetails and would drop
			// it.
			this.logDetails.put("key", key);
			if (status.equals("Error")) {
				responseMap.put("errorMsg", errorMsg);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every path, including when execute threw and response is still null.
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}
	
	/**
	 * Rebuilds logDetails from scratch under the static serviceName. errorMsg is recorded only for
	 * status Error, and a null status would throw here.
	 */
	public void populateLogDetails(String status,String toNumber, String message,String errorMsg) throws JSONException
	{
		this.logDetails = this.createLogJSON(ClockWorkSMS.serviceName, status);
		this.logDetails.put("toNumber",toNumber);
		this.logDetails.put("message",message);
		if(status.equals("Error"))
		{
			this.logDetails.put("errorMsg",errorMsg);
		}
	}
}
