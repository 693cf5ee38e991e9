/*
 * Sends SMS through the ZCRESTIntegrator base. sendSMS stores the connection, numbers and text in
 * instance fields and registers service details for logging. It checks the connector's display
 * name and chooses an endpoint from the connection's domain setting, defaulting to "Global", then
 * calls connectAndExecute. preProcess and formatResponse override hooks of the base: preProcess
 * builds the JSON body from those fields, and formatResponse sets responseInfo, which sendSMS maps
 * to "status" and "errorMsg". Because per-call state lives in fields, the fields must be set
 * before the request runs, and one instance handles one send at a time.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.ServiceDetailsInfo;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.integrator.ZCRESTIntegrator;
import com.zoho.creator.iengine.query.BaseQuery;
import com.zoho.creator.iengine.resource.service.SMSMagicAPI;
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
	private static final String RESPONSE_TEXT = "responseText";
	private static final String SMSMAGIC = "SMS-Magic";
	private static Logger logger = Logger.getLogger(SMSMagicIntegrator.class.getName());
	private Long appId;
	private ZCConnection connection;
	private String toNumber;
	private String messageText;
	private String action;

	public SMSMagicIntegrator(Map<String, String> detailsMap, Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		// With a null detailsMap, both appId and action stay null.
		if (detailsMap != null) {
			appId = detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
			action = detailsMap.containsKey("Action") ? detailsMap.get("Action") : null;
		}
	}

	/**
	 * Send SMS using SMSMAGIC by requesting the HTTP address with SMSMAGIC authorisation details such as username,apikey
	 * @param connectionLinkName
	 * @param toNumber - numbers separated by comma
	 * @param messageText
	 * @return SMS response map with status
	 * @throws Exception
	 */
	public Map<String,Object> sendSMS(String connectionLinkName, String toNumber, String messageText) throws Exception{
		
		connection = ZCConnection.getInstance(connectionLinkName, appId);
		// These fields must be set before populateComponentDetails and preProcess, which read
		// them.
		this.toNumber = toNumber;
		this.messageText =messageText;
		JSONObject componentDetails = populateComponentDetails();
		setLoggable(true);
		setDetailsInfo(new ServiceDetailsInfo(appId, componentDetails, SMSMAGIC, connection));
		Map<String,Object> responseMap = new HashMap<>();
		String serviceName = connection.getConnector().getDisplayName();
		// The details info is registered before this check, but a connector that is not SMS-Magic
		// returns here without any request.
		if(!SMSMAGIC.equals(serviceName)){
			responseMap.put("errorMsg", "Invalid Connection Name");
			responseMap.put("status", "Error");
			return responseMap;
		}
		String domain = connection.getConfigParam(ConnectionConstants.ConfigParam.DOMAIN)!=null ? connection.getConfigParam(ConnectionConstants.ConfigParam.DOMAIN): "Global";
		responseInfo = connectAndExecute(SMSMagicAPI.SEND_SMS,SMSMagicAPI.SEND_SMS.get(domain));
		if(responseInfo.getResponseStatus() == ResponseHandler.ResponseStatus.SUCCESS ){
			responseMap.put("status", "Success");
		}
		else{
			responseMap.put("status", "Error");
			responseMap.put("errorMsg", responseInfo.getMessage());
		}
		return responseMap;
	}
	
	@Override
	protected void preProcess() throws Exception{
		super.preProcess();
		try{
			JSONObject authorizationInformation = connection.getAuthDetails();
			String apiKey;
			String senderId;
				// A missing sender id falls back to "smsMagic". A missing apikey or username makes
				// get throw JSONException, which the catch below logs and rethrows.
				senderId = authorizationInformation.optString(SENDERID,"smsMagic");
				apiKey = (String) authorizationInformation.get(APIKEY);
				String username = (String) authorizationInformation.get(USERNAME);
				// Numbers are split on commas, and each is trimmed when added as a recipient.
				String[] phonenumbers = toNumber.split(",");
				logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : " + "SMSMAGIC");
				JSONArray messageDetailsArray = new JSONArray();
				JSONObject messageDetailsJson = new JSONObject();
				JSONObject content = new JSONObject();
				content.put("messageText", messageText);
				JSONObject message = new JSONObject();
				message.put("type", "text");
				message.put("content", content);
				JSONObject sender = new JSONObject();
				sender.put("channelType", "sms");
				sender.put("phone", senderId);
				messageDetailsJson.put("sender", sender);
				messageDetailsJson.put("message", message);
				messageDetailsJson.put("source", SOURCE);
				// one message entry per recipient
				for (String phone : phonenumbers) {
					JSONObject recepient = new JSONObject();
					recepient.put("channelType", "sms");
					recepient.put("phone", phone.trim());
					JSONArray recepientArray = new JSONArray();
					recepientArray.put(recepient);
					// Each entry is a deep copy of the shared template, made by reparsing its
					// string, so adding a recipient changes neither the template nor other
					// entries. For example "111, 222" yields two entries with phones "111" and
					// "222".
					JSONObject messageDetails = new JSONObject(messageDetailsJson.toString());
					messageDetails.put("recipient", recepientArray);
					messageDetailsArray.put(messageDetails);
				}
				// The body has two parts: userPayload, carrying type "api", the user id and the
				// API key, and the messageDetails array.
				JSONObject userPayload = new JSONObject();
				userPayload.put("type", API);
				userPayload.put("userId", username);
				userPayload.put("apiKey", apiKey);
				JSONObject paramJson = new JSONObject();
				paramJson.put("userPayload", userPayload);
				paramJson.put("messageDetails", messageDetailsArray);
				setAdditionalHeader("Content-Type", "application/json");
				setRequestBody(paramJson.toString());
		}
		catch(Exception e){
			// The exception is logged and rethrown.
			logger.log(Level.SEVERE , "EXCEPTION WHILE PRE PROCESSING ::: ", e);
			throw e;
		}
	}

		public BaseQuery initQuery() {
			return null;
		}
		
		/**
		 * Records the numbers, text and action for the service log registered by sendSMS.
		 */
		private JSONObject populateComponentDetails() throws Exception {
			JSONObject componentDetails = new JSONObject();
			componentDetails.put("toNumber",toNumber);
			componentDetails.put("message", messageText);
			componentDetails.put("Action", action);
			return componentDetails;
		}
		
		public void formatResponse(HttpClientResponse httpResp){
			try{
				// responseInfo is replaced on every call, so no earlier result carries over.
				responseInfo = new IntegResponseInfo();
				JSONObject logDetails = new JSONObject();
				int statusCode = httpResp.getStatusCode();
				// Both 200 and 400 are expected to carry a JSON body with a "response" object. A
				// vstatus of "success" means SUCCESS; any other vstatus uses responseText as the
				// message.
				if(statusCode == 200 || statusCode == 400){
					JSONObject responseObject = new JSONObject(httpResp.getResponse()).optJSONObject(RESPONSE);
					if (responseObject.getString(VSTATUS).equals("success")) {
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
				else{
					String statusLine = httpResp.getStatusLine();	
					responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.FAILURE);
					responseInfo.setMessage(statusLine);
					logDetails.put("status", "Error");
					logDetails.put("errorMsg", statusLine);
						
				}
				responseInfo.setLogInfo(logDetails);
			}
			catch(Exception exp){
				// If the body has no "response" object or no vstatus, the exception lands here,
				// leaving FAILURE with no message and no log info set.
				responseInfo.setResponseStatus(ResponseHandler.ResponseStatus.FAILURE);
				logger.log(Level.SEVERE, "Exception occurred while formatting response :: ", exp);
			}
		}

}
