/*
 * Sends one SMS text to one or more comma-separated numbers through an SMS-Magic connection and
 * turns the reply into a success or error result. sendSMS stores the connection, numbers and text
 * in instance fields, checks that the connector is SMS-Magic, picks a domain-specific endpoint and
 * runs the request. preProcess reads those same fields to build the JSON body and content type, so
 * it depends on sendSMS having set them first. formatResponse reads the reply into the shared
 * responseInfo, which sendSMS then turns into a status map.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.ServiceDetailsInfo;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.integrator.ZCRESTIntegrator;
import com.zoho.creator.iengine.query.BaseQuery;
import com.zoho.creator.iengine.resource.service.SMSMagicAPI;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSMagicIntegrator extends ZCRESTIntegrator<SMSMagicAPI> {

	private static final String APIKEY = "apikey";
	private static final String USERNAME = "username";
	private static final String SENDERID = "senderid";
	private static final String TEXT = "text";
	private static final String SMS = "sms";
	private static final String SOURCE = "3000";
	private static final String API = "api";
	private static final String VSTATUS = "vstatus";
	private static final String RESPONSE = "response";	
	private static final String RESPONSE_TEXT  = "responseText";
	private static final String SMSMAGIC  = "SMS-Magic";
	private static Logger logger = Logger.getLogger(SMSMagicIntegrator.class.getName());

	/**
	 * appId and loginUserId come from the constructor; connection, toNumber and messageText are
	 * overwritten on each sendSMS call and read later by preProcess.
	 */
	private Long appId;
	private ZCConnection connection;
	private String toNumber;
	private String messageText;
	private String action;
	private Long loginUserId;
	
	/**
	 * Only detailsMap is read; a missing key leaves its field null, and a non-numeric "appid" or
	 * "loginUserId" makes Long.valueOf throw NumberFormatException.
	 */
	public SMSMagicIntegrator(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		if (detailsMap != null) {
			appId = detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
			action = detailsMap.containsKey("Action") ? detailsMap.get("Action") : null; 
			loginUserId = detailsMap.containsKey("loginUserId") ? Long.valueOf(detailsMap.get("loginUserId")) : null;
		}
	}

	public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception {

		// The connection is looked up by link name within this application's id.
		connection = ZCConnection.getInstance(connectionLinkName, appId);
		this.toNumber = toNumber;
		this.messageText = message;

		// Component details are built after toNumber and messageText are assigned, so they
		// describe this call.
		JSONObject componentDetails = populateComponentDetails();
		setLoggable(true);
		setDetailsInfo(new ServiceDetailsInfo(appId, componentDetails, SMSMAGIC, connection, loginUserId));
		Map<String, Object> responseMap = new HashMap<String, Object>();
		
		String serviceName = connection.getConnector().getDisplayName();
		
		// CHECK FOR INVALID CONNECTION NAME
		if (!SMSMAGIC.equals(serviceName)) {
			responseMap.put("errorMsg", (Object)"Invalid Connection Name");
			responseMap.put("status", (Object) "Error");
			return responseMap;
		}
		// Resolve the domain from the config params or auth details, defaulting to Global
		String domain = connection.getConfigParam(ConnectionConstants.ConfigParam.DOMAIN)!=null? connection.getConfigParam(ConnectionConstants.ConfigParam.DOMAIN): connection.getAuthDetails().has(ConnectionConstants.ConfigParam.DOMAIN.getKey()) ? connection.getAuthDetails().optString(ConnectionConstants.ConfigParam.DOMAIN.getKey()):"Global";
		// The resolved domain selects which SEND_SMS endpoint variant the request goes to.
		responseInfo = connectAndExecute(SMSMagicAPI.SEND_SMS, SMSMagicAPI.SEND_SMS.get(domain));
		
		// Only SUCCESS counts; any other status is reported as Error with the stored message.
		if (responseInfo.getResponseStatus() == ResponseHandler.ResponseStatus.SUCCESS) {
			responseMap.put("status", "Success");
		} else {
			responseMap.put("status", "Error");	
			responseMap.put("errorMsg", responseInfo.getMessage());
		}
		return responseMap;
	}
	
	@Override
    protected void preProcess() throws Exception {
		// The parent's preparation runs before the body and header are set.
		super.preProcess();
		try {
			
			// Missing username or apikey throws, and the exception is logged and rethrown below.
			// senderid defaults to "smsMagic".
			JSONObject authorizationInformation = this.connection.getAuthDetails(this.loginUserId);
			String username	= (String) authorizationInformation.get(USERNAME);
			String senderId = authorizationInformation.optString(SENDERID, "smsMagic"); //No I18N
			String apiKey = (String) authorizationInformation.get(APIKEY);
			// Numbers are split on commas and each is trimmed. "111, 222" yields "111" and "222".
			String[] phonenumbers = this.toNumber.split(","); //No I18N
			
			logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : SMSMAGIC");
			JSONArray messageDetailsArray = new JSONArray();
			// Holds the sender, message and source shared by every recipient; it acts as a
			// template for the entries built in the loop.
			JSONObject messageDetailsJson = new JSONObject();
			
			JSONObject content = new JSONObject();
			content.put("messageText", this.messageText); //No I18N
			
			JSONObject message = new JSONObject();
			message.put("type", "text"); //No I18N
			message.put("content", content); //No I18N
			
			JSONObject sender = new JSONObject();
			sender.put("channelType", "sms"); //No I18N
			sender.put("phone", senderId); //No I18N
			
			messageDetailsJson.put("sender", sender); //No I18N
			messageDetailsJson.put("message", message); //No I18N
			messageDetailsJson.put("source", "3000"); //No I18N
			
			// One message entry per recipient number
			for(String phone : phonenumbers) {
				
				JSONObject recepient = new JSONObject();
				recepient.put("channelType", "sms"); //No I18N
				recepient.put("phone", phone.trim()); //No I18N
				
				JSONArray recepientArray = new JSONArray();
				recepientArray.put(recepient);
				
				// Copying through a toString round trip gives each entry its own object, so adding
				// "recipient" never changes the template; "111,222" yields two entries, each with
				// a one-element recipient array.
				JSONObject messageDetails = new JSONObject(messageDetailsJson.toString());
				messageDetails.put("recipient", recepientArray); //No I18N
				
				messageDetailsArray.put(messageDetails);
			}	
			
			JSONObject userPayload = new JSONObject();
			userPayload.put("type", "api"); //No I18N
			userPayload.put("userId", username); //No I18N
			userPayload.put("apiKey", apiKey);
			
			JSONObject paramJson = new JSONObject();
			paramJson.put("userPayload", userPayload); //No I18N
			paramJson.put("messageDetails", messageDetailsArray); //No I18N
			
			// The header matches the JSON string set as the body on the next line.
			setAdditionalHeader("Content-Type", "application/json"); // No I18N
			setRequestBody(paramJson.toString());    
		} catch(Exception e) {
			// Exceptions are logged and rethrown, so no request is sent without the body.
			logger.log(Level.SEVERE, "EXCEPTION WHILE PRE PROCESSING ::: ", e.getMessage());
			throw e;
		}
	}

	/**
	 * No query object is built for this integrator.
	 */
	public BaseQuery initQuery() {
		return null;
	}

	/**
	 * org.json drops a key whose value is put as null, so a null action or message leaves that key
	 * out.
	 */
	private JSONObject populateComponentDetails() throws Exception {
		JSONObject componentDetails = new JSONObject();
		componentDetails.put("toNumber", toNumber);
		componentDetails.put("message", messageText);
		componentDetails.put("Action", action);
		return componentDetails;
	}

	/**
	 * Reads the "response" object of the reply; a "vstatus" of "success" marks success,
	 * otherwise "responseText" is used as the error message.
	 */
	public void formatResponse(HttpClientResponse httpResp) {

		try {
			responseInfo = new IntegResponseInfo();
			JSONObject logDetails = new JSONObject();
			
			int statusCode = httpResp.getStatusCode();
			// Only 200 and 400 replies have their body parsed; a 500, for example, becomes FAILURE
			// with the HTTP status line as the message.
			if (statusCode != 200 && statusCode != 400) {
				String statusLine = httpResp.getStatusLine();
				responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.FAILURE);
				responseInfo.setMessage(statusLine); 
				logDetails.put("status", "Error");
				logDetails.put("errorMsg", statusLine);
			} else {
				JSONObject responseObject = new JSONObject(httpResp.getResponse());
				// If the reply has no "response" object this yields null and getString throws,
				// which lands in the catch below.
				responseObject = responseObject.optJSONObject(RESPONSE);
				
				if(responseObject.getString(VSTATUS).equals("success"))
				{
					responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.SUCCESS);
					logDetails.put("status", "Success");
				} else {
					String errorResp = responseObject.optString(RESPONSE_TEXT);
					responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.FAILURE);
					responseInfo.setMessage(errorResp);
					logDetails.put("status", "Error");
					logDetails.put("errorMsg", errorResp);
				}
			}
			responseInfo.setLogInfo(logDetails);
		} catch (Exception exp) {
			// On this path no message and no log info are set, only the FAILURE status.
			responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.FAILURE);
			logger.log(Level.SEVERE, "Exception occurred while formatting response :: ", exp);
		}   
	}	
}
