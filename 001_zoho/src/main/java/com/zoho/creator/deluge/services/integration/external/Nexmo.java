/*
 * Sends one SMS through an HTTP GET to the SMS REST endpoint and returns a map with "status" and,
 * on failure, "errorMsg". The overload that takes a connection name loads and validates the stored
 * connection, copies its auth details into a flat string map, and delegates to the map overload.
 * The map overload builds the query parameters, runs the request, reads the reply and fills the
 * inherited logDetails through populateLogDetails. The static serviceName is shared by all
 * instances and calls, and populateLogDetails reads it.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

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

public class Nexmo extends AbstractExternalService {
	private static Logger logger = Logger.getLogger(Nexmo.class.getName());
	public static final String NEXMO = "NEXMO";
	public static final String NEXMOAPIURL = "https://rest.nexmo.com/sms/json";
	/**
	 * Static, so it is shared by every sendSMS call and instance; each call sets it again.
	 */
	public static String serviceName = NEXMO;	
	private Map<String,Object> enabledProperties = new HashMap<String, Object>();
	private Long appId ;

	public Nexmo(Map<String, String> detailsMap,Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.enabledProperties = enabledProperties;
		// A missing "appid" entry or a null detailsMap leaves appId null; a non-numeric value
		// makes the constructor throw NumberFormatException.
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	/**
	 * This Method to connect to NEXMO with given connection name, to number & message.  
	 * @param connectionLinkName
	 * @param toNumber
	 * @param message
	 * @return SMS response map with status
	 * @throws Exception 
	 */
	public Map<String,Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception {

		ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
		try {
			validateConnection(connection, appId);
		} catch (ValidationException validationException) {
			// At this point serviceName still holds whatever an earlier call set, or NEXMO if no
			// call has set it yet. The log details go out with status "Error" and no message,
			// attached to the rethrown exception.
			populateLogDetails("Error",toNumber,message,null);		
			validationException.setLogDetails(getLogDetails());
			throw validationException;
		}
		JSONObject authInfo = connection.getAuthDetails();
		// Only the link name "default" switches the logged service name; any other name logs as
		// NEXMO.
		serviceName = connectionLinkName.equals("default")?"Default":NEXMO;  
		logger.log(Level.SEVERE,"Nexmo.sendSMS :::: connectionName:: {0} connectionProperties :::: {1} connections.getServiceName(connectionName):: {2}", new Object[] { connectionLinkName, authInfo.names() , connection.getConnector().getDisplayName()});
		Map<String, String> connectionProperties = new HashMap<>();		
		// Every auth key is copied through optString, so non-string values reach the map as their
		// string form.
		Iterator<String> keysItr = authInfo.keys();
		while(keysItr.hasNext())
		{
			String key = keysItr.next();
			connectionProperties.put(key, authInfo.optString(key));
		}
		return sendSMS(connectionProperties, toNumber, message);
	}
		
	/**
	 * Reads "from", "apikey" and "apisecret" from the map, so callers can use this overload
	 * directly with their own credentials and skip connection lookup and validation.
	 */
	public Map<String,Object> sendSMS(Map<String,String> connectionProperties, String toNumber, String message) throws Exception {
		Map<String,Object> responseMap = new HashMap<String,Object>();
		// A missing or empty "from" falls back to "Zoho".
		String from = connectionProperties.get("from") != null && !"".equals(connectionProperties.get("from")) ? connectionProperties.get("from"): "Zoho";
		String apikey = connectionProperties.get("apikey");
		String apisecret = connectionProperties.get("apisecret");
		String status = null;
		String errorMsg = null;
		CloseableHttpResponse httpResp = null;
		try {
			Map<Object, Object> params = new HashMap<Object, Object>();			
			params.put("from", from);
			params.put("to", toNumber);
			params.put("text", message);
			params.put("api_key",apikey);
			params.put("api_secret",apisecret);
			logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : "+ NEXMO);
			DoHttpRequest requestObj = new DoHttpRequest(NEXMOAPIURL,DoHttpRequest.HttpMethod.GET,params);
			httpResp = requestObj.execute();
			// Only a 200 body is inspected, and it counts as an error when the text "error-text"
			// appears anywhere in it; the message is then taken from the first element of
			// "messages". For example {"messages":[{"error-text":"Missing to"}]} gives status
			// "Error" and errorMsg "Missing to". A 401 gives errorMsg "401 - " followed by the
			// status line.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String line = EntityUtils.toString(httpResp.getEntity());
				logger.log(Level.SEVERE, "Nexmo.sendSMS :::: params:: {0} line====>>>>{1}", new Object[] { params.keySet(), line});
				if(line!=null){
					if(line.contains("error-text")){
						org.json.simple.JSONObject jsonResp = (org.json.simple.JSONObject) new JSONParser().parse(line);
						@SuppressWarnings("unchecked")
						Map<String,String> msgMap = (Map<String, String>)((List)jsonResp.get("messages")).get(0);
						errorMsg = msgMap.get("error-text");
						status="Error";
					}else{
						status = "Success";
					}					
				}
			}else{
				status="Error";
				errorMsg = httpResp.getStatusLine().getStatusCode()+" - "+httpResp.getStatusLine();
			}
		} catch (Exception e) {
			// Any exception, including a parse or cast failure on the body, is reduced to
			// "Internal Exception"; the details reach only the logger.
			status="Error";
			errorMsg="Internal Exception";
			logger.log(Level.SEVERE, errorMsg, e);
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		
		
		responseMap.put("status", status);
		populateLogDetails(status,toNumber,message,errorMsg);		
		
		// populateLogDetails replaces logDetails, so "from" has to be added after that call or it
		// would be lost.
		logDetails.put("from", from);
		if(status.equals("Error")){
			responseMap.put("errorMsg", errorMsg);
		}
		return responseMap;
	}
		

	/**
	 * Rebuilds the inherited logDetails from scratch under the current static serviceName, and
	 * adds errorMsg only when status is "Error"; status must not be null.
	 */
	public void populateLogDetails(String status, String toNumber,String message, String errorMsg)throws JSONException {
		super.logDetails = super.createLogJSON(serviceName,status);
		logDetails.put("toNumber", toNumber);
		logDetails.put("message", message);
		if(status.equals("Error")){
			logDetails.put("errorMsg", errorMsg);			
		}
	}
}
