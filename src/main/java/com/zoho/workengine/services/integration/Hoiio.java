package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class to send SMS using Hoiio
 * @see AbstractExternalService
 */
public class Hoiio extends AbstractExternalService {

 
	private ClientInterface clientInterface;

	/**
	 * Public constant which gives the name of the service
	 */
	public static final String HOIIO = "Hoiio";
	/**
	 * Public constant which gives the api url
	 */
	public static final String HOIIOAPIURL = "https://secure.hoiio.com/open/sms/bulk_send";

	/**
	 * The logDetails is used to store the SmsLog in JSONObject format.
	 */
	public JSONObject logDetails = null;
	
	public static String serviceName = HOIIO;

	/**
	 * @see ClientInterface
	 */
	public Hoiio(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}


	/**
	 * @param connectionName
	 * @param toNumber
	 * @param message
	 * @return Map
	 * @throws Exception
	 * This method is used to get the required parameters for sending the sms
	 */
	public Map<String, Object> sendSMS(String connectionName, String toNumber, String message) throws Exception {
		 Connections connections = Connections.getInstance();
		 Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
		 // An empty property map or another service's connection gets an Error map without any
		 // HTTP call. Only this path records isResend.
		 if ((connectionProperties.size() == 0)||(!HOIIO.equals(connections.getServiceName(connectionName)))) {
			Map<String, Object> responseMap = new HashMap<String, Object>();
			 logDetails = createLogJSON(serviceName, "Error");
			 logDetails.put("errorMsg", "Invalid Connection Name");
			 logDetails.put ("toNumber", toNumber);
			 logDetails.put ("message", message);
			 logDetails.put ("isResend", false);
			 responseMap.put("status", "Error");
			 responseMap.put("errorMsg", "Invalid Connection Name");
			 return responseMap;
		 }
		 // The overload taking properties does no name or service check, so direct callers get no
		 // verification.
		 return sendSMS(connectionProperties, toNumber, message);

	 }

	/**
	 * @param connectionProperties
	 * @param toNumber
	 * @param message
	 * @return Map
	 * @throws Exception
	 * This method is used to send the sms using the connection details 
	 */
	public Map<String, Object> sendSMS(Map<String, String> connectionProperties, String toNumber, String message) throws Exception {

		Map<String, Object> responseMap = new HashMap<String, Object>();
			 // Missing keys give null values, which are put into the request as they are.
			 String appId = connectionProperties.get("app_id");
			 String accessToken = connectionProperties.get("access_token");
			 String status = null;
			 String errorMsg = null;
			 
			 Map<Object, Object> params = new HashMap<Object, Object>();
			 params.put("app_id",appId);
			 params.put("access_token",accessToken);
			 params.put("dest", toNumber);
			 params.put("msg", message);

			 try{
			 DoHttpRequest requestObj = new DoHttpRequest(HOIIOAPIURL,DoHttpRequest.HttpMethod.POST);
			 requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			 requestObj.setProxy(Proxy.getDefaultProxy());

			 DoHttpResponse response = requestObj.execute();
			 int statusCode = response.getStatusCode();
			 // A 200 reply can still report failure in its "status" field, so that field is
			 // checked as well.
			 if(statusCode == 200) {
			 String responseString = (String) response.getBody();
			 if(responseString != null){
			 JSONObject errorObject = new JSONObject(responseString);
			 responseString = (String)errorObject.get("status");
			 // Upper-casing makes the "ERROR" match case-insensitive, and the stored message is
			 // therefore upper-case.
			 responseString = responseString.toUpperCase();
			 if(responseString.contains("ERROR")){
				 status = "Error";
				 errorMsg = responseString;
			 }
			 else{
				 status = "Success";
				 } 
			 }
			 else{
				 status = "Error";
				 errorMsg = statusCode+" - Empty response body";
			 }
			 }
			 else{
				 status = "Error";
				 // For example "500 - " followed by the response status line.
				 errorMsg = statusCode+" - "+response.getStatusLine();
			 }
			 responseMap.put("status", status);
			 logDetails = createLogJSON(serviceName, status);
			 // The log keeps app_id but not access_token.
			 logDetails.put("app_id", appId);
			 logDetails.put ("toNumber", toNumber);
			 logDetails.put ("message", message);
			 if(status.equals("Error")){
				 logDetails.put("errorMsg", errorMsg);
				 responseMap.put("errorMsg", errorMsg);
			 }
			 }
			
			 catch (Exception e) {
				 // Request and parse exceptions reach the caller, and logDetails is not updated
				 // for that call.
				 throw e;
			 }
	return responseMap;
	}

	/**
	 * This method helps to get the logDetails
	 * @return JSONObject logDetails
	 */
	@Override
	public JSONObject getLogDetails(){
		 return logDetails;
	}

}
