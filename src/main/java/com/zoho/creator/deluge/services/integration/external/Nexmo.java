/*
 * Sends an SMS through the Nexmo REST API and records the outcome in the inherited logDetails
 * JSON. The link-name sendSMS resolves and validates the app's connection, sets the static
 * serviceName, and copies the auth values into a string map for the map-based sendSMS. That method
 * issues a proxied GET through DoHttpRequest with the stored WebhookLogger. It turns any reply, or
 * any exception from the request, into a map with status and, on error, errorMsg. A validation
 * failure, by contrast, is thrown to the caller.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

public class Nexmo extends AbstractExternalService{

	private static Logger logger = Logger.getLogger(Nexmo.class.getName());
	public static final String NEXMO = "NEXMO";
	public static final String NEXMOAPIURL = "https://rest.nexmo.com/sms/json";
	public static String serviceName = NEXMO;
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private Long appId;
	private Long loginUserId;
	/**
	 * Passed to every DoHttpRequest; the constructor sets it, and setWebhookLogger can replace it
	 * before a send.
	 */
	private WebhookLogger webhookLogger;

	public Nexmo(ClientInterface clientInterface, Map<String,String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String,Object> enabledProperties, WebhookLogger webhookLogger) {
		this.enabledProperties = enabledProperties;
		// Ids stay null without a details map or key; non-numeric values throw
		// NumberFormatException.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.loginUserId = detailsMap != null && detailsMap.containsKey("loginUserId") ? Long.valueOf(detailsMap.get("loginUserId")) : null;
		this.webhookLogger = webhookLogger;
		
		
	}
	
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger)
	{
		this.webhookLogger = webhookLogger;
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
			// The validation exception is rethrown with Error log details that carry no message.
			this.populateLogDetails("Error", toNumber, message, null);
			validationException.setLogDetails(this.getLogDetails());
			throw validationException;
		}
		// No connector display name is checked here: any connection that passes validation is
		// used, and its display name is only logged.
		JSONObject authInfo = connection.getAuthDetails(this.loginUserId);
		// serviceName is static, so each send sets it: Default for the default link, NEXMO
		// for any other link.
		serviceName = connectionLinkName.equals("default") ? "Default" : NEXMO;
		logger.log(Level.SEVERE, "Nexmo.sendSMS :::: connectionName:: {0} "
				+ "connections.getServiceName(connectionName):: {1}", new Object[] { connectionLinkName, connection.getConnector().getDisplayName() });
		Map<String,String> connectionProperties = new HashMap<String, String>();
		Iterator<String> keysItr = authInfo.keys();
		while(keysItr.hasNext())
		{
			String key = keysItr.next();
			// optString gives the string form of each auth value; from, apikey and apisecret are
			// later read from these keys.
			connectionProperties.put(key, authInfo.optString(key));    				
		}
		return sendSMS (connectionProperties,toNumber,message);
			
	}

	/*
	 * Send the sms text for the given connection properties,from and to
	 * address.
	 */
	public Map<String, Object> sendSMS(Map<String, String> connectionProperties, String toNumber, String message) throws Exception
	{
		Map<String, Object> responseMap = new HashMap<String, Object>();
		String from = "";
		// The sender falls back to Zoho for a missing or empty from.
		if (connectionProperties.get("from") != null && !"".equals(connectionProperties.get("from")))
			from = connectionProperties.get("from");
		else
		{
			from = "Zoho";
		}
		
		String apikey = connectionProperties.get("apikey");
		String apisecret = connectionProperties.get("apisecret");
		
		String status = null;
		String errorMsg = null;
		CloseableHttpResponse httpResp = null;
		try
		{
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("from", from);
			params.put("to", toNumber);
			params.put("text", message);
			params.put("api_key", apikey);
			params.put("api_secret", apisecret);
			params.put("type", "unicode"); // Sends the text in unicode format.
			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : NEXMO");
			// All parameters, the API key and secret included, are sent on a GET request.
			DoHttpRequest requestObj = new DoHttpRequest(Nexmo.NEXMOAPIURL, DoHttpRequest.HttpMethod.GET, params,this.webhookLogger);
			requestObj.setProxy(true);
			httpResp = requestObj.execute();
			if (httpResp.getStatusLine().getStatusCode() == 200)
			{
				String line = EntityUtils.toString(httpResp.getEntity());
				logger.log(Level.SEVERE, "Nexmo.sendSMS :::: to:: {0} line====>>>>{1}", new Object[] { toNumber, line });
				if (line != null)
				{
					// Any body without the text error-text counts as success, so the reply is
					// parsed only on error.
					if (!line.contains("error-text"))
					{
						status = "Success";
					}
					else
					{
						org.json.simple.JSONObject jsonResp = (org.json.simple.JSONObject) new JSONParser().parse(line);
						// Takes the first entry of the messages array, and its error-text becomes
						// errorMsg.
						Map<String, String> msgMap = (Map<String, String>) ((List<Object>) jsonResp.get("messages")).get(0);
						errorMsg = msgMap.get("error-text");
						status = "Error";
					}
				}
			}
			else
			{
				status = "Error";
				// The code appears twice, as in 500 - HTTP/1.1 500 Internal Server Error, because
				// the status line text includes it.
				errorMsg = httpResp.getStatusLine().getStatusCode() + " - " + httpResp.getStatusLine();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a body without a messages array, is caught and reported as
			// Internal Exception, with the cause only in the server log.
			status = "Error";
			errorMsg = "Internal Exception";
			logger.log(Level.SEVERE, errorMsg, e);
		}
		finally
		{
			// Closed only when a response was received.
			if (httpResp != null)
				httpResp.close();
		}
		// Built after finally, so the exception path also gets a result map and log details.
		responseMap.put("status", status);
		populateLogDetails(status,toNumber, message,errorMsg);
		// from is added after populateLogDetails, because that call replaces logDetails.
		this.logDetails.put("from", from);
		if (status.equals("Error"))
		{
			responseMap.put("errorMsg", errorMsg);
		}
		return responseMap;
		
	}
	/**
	 * Builds new log JSON under serviceName as the most recent link-name send left it (Default or
	 * NEXMO), or NEXMO before any such send.
	 */
	public void populateLogDetails(String status,String toNumber, String message,String errorMsg) throws JSONException
	{
		this.logDetails = this.createLogJSON(Nexmo.serviceName, status);
		this.logDetails.put("toNumber",toNumber);
		this.logDetails.put("message",message);
		if(status.equals("Error"))
		{
			this.logDetails.put("errorMsg",errorMsg);
		}
	}

}
