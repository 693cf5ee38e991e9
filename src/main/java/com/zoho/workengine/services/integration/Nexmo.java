package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Class to send SMS using Nexmo
 * @see AbstractExternalService
 */
public class Nexmo extends AbstractExternalService{


	private static Logger logger = Logger.getLogger(Nexmo.class.getName());	
	
	private ClientInterface clientInterface;

	/**
	 * Public constant which gives the name of the service
	 */
	public static final String NEXMO = "NEXMO";
	/**
	 * Public constant which gives the api url
	 */
	public static final String NEXMOAPIURL = "https://rest.nexmo.com/sms/json";


	/**
	 * The logDetails is used to store the SmsLog in JSONObject format.
	 */
	public JSONObject logDetails = null;
	public static String serviceName = NEXMO;


	/**
	 * @see ClientInterface
	 */
	public Nexmo(ClientInterface clientInterface) {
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
		// serviceName is static and shared. It is set on every call: "Default" for the
		// "default" connection and NEXMO otherwise.
		serviceName = connectionName.equals("default") ? "Default" : NEXMO;
		// Only the property keys are logged, not their values.
		logger.log(Level.SEVERE, "Nexmo.sendSMS :::: connectionName:: {0} connectionProperties :::: {1} connections.getServiceName(connectionName):: {2}", new Object[]{connectionName, connectionProperties.keySet(), connections.getServiceName(connectionName)});
		// Unlike Hoiio, there is no empty-map or service-name check, so missing keys go out as
		// null parameters.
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
		// A missing or empty "from" falls back to "Acme".
		String from = connectionProperties.get("from") != null && !"".equals(connectionProperties.get("from")) ? connectionProperties.get("from") : "Acme" ;

		String apikey = connectionProperties.get("apikey");
		String apisecret = connectionProperties.get("apisecret");
		String status = null;
		String errorMsg = null;

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("from", from);
		params.put("to", toNumber);
		params.put("text", message);
		params.put("api_key", apikey);
		params.put("api_secret", apisecret);
		

		try {
			DoHttpRequest requestObj = new DoHttpRequest(NEXMOAPIURL, DoHttpRequest.HttpMethod.GET);
			// The key and secret travel as query parameters of a GET.
			requestObj.setQueryParameters(params);
			requestObj.setProxy(Proxy.getDefaultProxy());

			DoHttpResponse response = requestObj.execute();
			int statusCode = response.getStatusCode();
			if (statusCode == 200) {
				String line = (String) response.getBody();
				
				logger.log(Level.SEVERE, "Nexmo.sendSMS :::: params:: {0} line====>>>> {1}" , new Object[]{params.keySet(), line});
				if (line != null) {
					// A 200 reply can still carry a rejection. It is found by "error-text" in the
					// raw body, and only the first entry of "messages" is read.
					if (line.contains("error-text")) {
						JSONParser parser = new JSONParser();
						org.json.simple.JSONObject jsonResp = (org.json.simple.JSONObject) parser.parse(line);
						List array = (List)jsonResp.get("messages");
						Map<String,String> msgMap = (Map<String, String>) array.get(0);
						errorMsg = msgMap.get("error-text");
						status = "Error";
					} else {
						status = "Success";
					}
				}
			} else {
				status = "Error";
				errorMsg = statusCode + " - " + response.getStatusLine();
			}
		} catch (Exception e) {
			// Unlike Hoiio, failures are caught and reported as "Internal Exception", so callers
			// get a status map instead of an exception.
			status = "Error";
			errorMsg = "Internal Exception";
			logger.log(Level.SEVERE, errorMsg, e);
		}
		responseMap.put("status", status);
		logDetails = createLogJSON(serviceName, status);
		// The log records sender, number and text but not the key or secret.
		logDetails.put("from", from);
		logDetails.put("toNumber", toNumber);
		logDetails.put("message", message);
		
		if ("Error".equals(status)) {
			logDetails.put("errorMsg", errorMsg);
			responseMap.put("errorMsg", errorMsg);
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
