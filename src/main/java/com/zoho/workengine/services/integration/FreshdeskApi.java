/*
 * Calls a Freshdesk helpdesk through execute, which resolves the named connection, builds the full
 * URL from its subDomain property, sends the API key as HTTP Basic auth through the default proxy
 * and converts the JSON reply to a map. createRecord and updateRecord send params as a JSON body,
 * getRecordById and getRecords send none, and getRecords reads a filtered list whose filter
 * defaults to new_my_open. The last call's log JSON is kept in logDetails for getLogDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreshdeskApi extends AbstractExternalService {

	public JSONObject logDetails = null;
	private ClientInterface clientInterface;

	public FreshdeskApi(ClientInterface clientInterface) {
		super();
		this.clientInterface = clientInterface;
	}
	
	
	/*----------------------------------------Public Methods----------------------------*/

	public Map<String, Object> createRecord(String connectionName, String module,Map<Object, Object> params) throws Exception{
		// The map is turned into a JSON string and passed as requestBody while params stays null,
		// so it goes out as an application/json body.
		return execute(module + ".json", DoHttpRequest.HttpMethod.POST, null, connectionName, false,Conversion.convertMapToJSON(params).toString());
	}

	public Map<String, Object> updateRecord(String connectionName, String module, String recordId,
		Map<Object, Object> params) throws Exception{
		return execute(module + "/" + recordId + ".json", DoHttpRequest.HttpMethod.PUT, null, connectionName, false,Conversion.convertMapToJSON(params).toString());
	}

	public Map<String, Object> getRecordById(String connectionName, String module, String recordId) throws Exception{
		return execute(module + "/" + recordId + ".json", DoHttpRequest.HttpMethod.GET, null, connectionName, false,null);
	}

	public Map<String, Object>getRecords(String connectionName, String module) throws Exception{
		return getRecords(connectionName, module, "new_my_open");
	}

	public Map<String, Object> getRecords(String connectionName, String module, String filter) throws Exception{
		// A filtered list comes back as a JSON array, so isQuery wraps it under "result";
		// format=json is already part of the relative URL.
		return execute(module + "/filter/" + filter + "?format=json", DoHttpRequest.HttpMethod.GET, null, connectionName, true,null);
	}
	
	/*--------------------------------------------Generic Methods-----------------------------*/

	public Map<String, Object> execute(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionName,
			Boolean isQuery,String requestBody) throws Exception{
		Map<String, Object> responseMap = new HashMap<>();
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();

			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);

			// An unknown connection, or one whose service is not exactly "Freshdesk", produces an
			// error map and no request.
			if (connectionProperties.size() == 0 || (!"Freshdesk".equals(connections.getServiceName(connectionName)))) {
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			} else {
				Map<String, String> headers = getHeader(connectionProperties);
				String subDomain = connectionProperties.get("subDomain");
				 url =  "https://"+subDomain+".freshdesk.com/helpdesk/" +url;
				DoHttpRequest requestObj = new DoHttpRequest(url, method, headers);
				if (params != null) {
					if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
						requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
					} else {
						requestObj.setQueryParameters(params);
					}
				}
				// The public wrappers always pass null params, so for them this JSON string is the
				// only body sent.
				if(requestBody != null){
					requestObj.setRequestBody(requestBody, "application/json");
				}
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
				String responeString = (String) response.getBody();
				if (response.getStatusCode() == 200) {
					status = "Success";
					if (isQuery) {
						JSONArray responseArray = new JSONArray(responeString);
						responseObj.put("result", responseArray);
					} else {
						responseObj = new JSONObject(responeString);
					}
				} else {
					// Any non-200 status discards the reply body and reports a generic Message of
					// "Error".
					status = "Error";
					responseObj = new JSONObject().put("Message", "Error");
					errorMsg = "Error";
				}
				responseMap = Conversion.jsonToMap(responseObj);
			}
			logDetails = createLogJSON("Freshdesk", status);
			if (status.equals("Error")) {
				logDetails.put("errorMsg", errorMsg);
			}

		} catch (Exception e) {
			throw e;
		}
		return responseMap;
	}

	public Map<String, String> getHeader(Map<String, String> connectionProperties) throws Exception{
		String apiKey = connectionProperties.get("apikey");
		Map<String, String> headers = new HashMap<String, String>();
		// The key is paired with the fixed password X before encoding; e.g. key "k1" gives "k1:X"
		// and the header "Basic azE6WA==".
		String auth =Base64.getEncoder().encodeToString((apiKey+":X").getBytes());
		headers.put("Authorization", "Basic " +auth);
		return headers;
	}

	@Override
	public JSONObject getLogDetails() {
		return logDetails;
	}
}
