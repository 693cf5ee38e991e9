/*
 * Sends an SMS through Twilio's Messages endpoint and records the outcome in the inherited
 * logDetails. The connection-name overload looks up and validates the named connection using appId
 * and loginUserId, checks that its connector is Twilio and that auth details exist, and copies
 * those details into a string map. That map feeds the second overload. It puts the map's values
 * into the URL, sends basic credentials, posts From, To and Body as parameters, and reads the XML
 * reply's Status element to decide success.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Twilio extends AbstractExternalService {
	public static final String TWILIOBASEURL = "https://api.twilio.com/2010-04-01";
	public static final String TWILIOSMSURL="https://api.twilio.com/2010-04-01/Accounts/{AccountSid}/Messages";
	public static final String TWILIO = "Twilio";
	private IEClientServiceInfo clientServiceInfo;
	public static String serviceName = "Twilio";
	private Map<String,Object> enabledProperties =new HashMap<>();
	private Long appId;
	private static Logger logger = Logger.getLogger(Twilio.class.getName());
	/**
	 * Parsed from the loginUserId entry of the details map, or null; it is passed with appId to
	 * validateConnection and to getAuthDetails.
	 */
	private Long loginUserId;

	public Twilio(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		this.enabledProperties = enabledProperties;
		appId = (detailsMap != null && detailsMap.containsKey("appid")) ? Long.valueOf(detailsMap.get("appid")) : null;
		clientServiceInfo = IEClientFactory.getInstance().getClientServiceInfo();
		loginUserId = (detailsMap != null && detailsMap.containsKey("loginUserId")) ? Long.valueOf(detailsMap.get("loginUserId")) : null;
	}
	
	/**
	 * An invalid or non-Twilio connection returns a status/errorMsg map rather than throwing, and
	 * its log entry is marked with isResend false; validation failures still throw with log
	 * details attached.
	 */
	public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception{
		ZCConnection connections = ZCConnection.getInstance(connectionLinkName, appId);
		try {
			validateConnection(connections, appId, loginUserId);
		} catch(ValidationException validationException) {
			populateLogDetails("Error", toNumber, message, null);
			validationException.setLogDetails(getLogDetails());
			throw validationException;
		}
		JSONObject authInfo = connections.getAuthDetails(loginUserId);
		if( authInfo != null && authInfo.length() != 0 && "Twilio".equals(connections.getConnector().getDisplayName())){
			Map<String,String> connectionDetailsMap=new HashMap<>();
			// Each auth detail is copied with optString, so non-string values become their string
			// form; the map overload then reads From, AccountSid and AuthToken from them.
			Iterator<String> keyItr = authInfo.keys();
			while (keyItr.hasNext() ) {
				String key = keyItr.next();
				connectionDetailsMap.put(key, authInfo.optString(key));
			}
			return sendSMS(connectionDetailsMap,toNumber,message);
		} else {
			Map<String, Object> responseMap = new HashMap<>();
			String errorMsg = "Invalid Connection Name";
			populateLogDetails("Error", toNumber, message, errorMsg);
			logDetails.put("isResend", false);
			responseMap.put("status", "Error");
			responseMap.put("errorMsg", errorMsg);
			return responseMap;
		}
	}
	
	/**
	 * Can be called directly with connection properties, which skips connection validation. Any
	 * HTTP or XML parsing failure propagates after the finally block closes the response.
	 */
	public Map<String, Object> sendSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception{
		Map<String, Object> responseMap = new HashMap<>();
		HttpClientResponse response = null;
		try {
			String fromNumber = connectionProperties.get("From");
			String status = null;
			String errorMsg = null;
			Map<String,String> params=new HashMap<>();
			params.put("From", fromNumber);
			params.put("To", toNumber);
			params.put("Body", message);
			String url = getConcreteUrl(TWILIOSMSURL, connectionProperties);
			String userName = connectionProperties.get("AccountSid");
			String password = connectionProperties.get("AuthToken");
			String authValue = getBasicAuthHeaderValue(userName,password);
			Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", authValue);

			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : TWILIO");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST, params);
			requestObj.setHeaders(headers);
			response = requestObj.execute();
			InputStream responseStream = response.getResponseStream();
	
			DocumentBuilder builder = IEClientFactory.getInstance().getClientInfo().getDocumentBuilder();
			// The reply is parsed as XML, not JSON; the first Status element decides the outcome.
			// If the reply has no Status element, item(0) returns null and getTextContent throws a
			// NullPointerException.
			Document document = builder.parse(responseStream);
			NodeList nodes = document.getElementsByTagName("Status");
			Element responseEle = (Element)(nodes.item(0)); 
			String responseStatus = responseEle.getTextContent();
			if(responseStatus.equals("queued") || responseStatus.equals("completed")){
				status = "Success";
			} else {
				// For any status other than queued or completed, the text of the first Message
				// element becomes errorMsg.
				NodeList messageNode = document.getElementsByTagName("Message");
				Element statusEle = (Element)(messageNode.item(0));
				status = "Error";
				errorMsg = statusEle.getTextContent();
			}
			responseMap.put("status", status);
			// populateLogDetails must run before the puts below because it replaces logDetails
			// with a new object; the connection properties are then added on both outcomes.
			populateLogDetails(status, toNumber, message, errorMsg);
			logDetails.put("AccountSid", connectionProperties.get("AccountSid"));
			logDetails.put("AuthToken", connectionProperties.get("AuthToken"));
			logDetails.put("From", fromNumber);
			if (status.equals("Error")) {
				responseMap.put("errorMsg", errorMsg);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}

	/**
	 * Replaces logDetails with a new entry holding the recipient and message text; errorMsg is
	 * added only on Error, even when it is null.
	 */
	public void populateLogDetails(String status, String toNumber, String message, String errorMsg) throws JSONException {
		logDetails = createLogJSON(serviceName, status);
		logDetails.put("toNumber", toNumber);
		logDetails.put("message", message);
		if (status.equals("Error")) {
			logDetails.put("errorMsg", errorMsg);
		}
	}
}
