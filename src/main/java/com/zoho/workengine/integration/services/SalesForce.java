/*
 * Sends record operations to a REST API through a named connection and returns the results as JSON
 * objects. create, update, getRecordById and search each follow the same steps. They look up the
 * connection's properties and require the map to be non-empty and the service name to be
 * "SalesForce". They then build headers through getHeader, send one HTTP request through the
 * default proxy and parse the body into a JSONObject. getRecords only composes a SELECT query and
 * delegates to search. Those four request methods overwrite the shared logDetails field each time
 * they finish, so getLogDetails reports only the latest call.
 */
package com.zoho.workengine.integration.services;

import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.workengine.services.integration.ConnectionOperations;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;
import com.zoho.workengine.services.integration.OAuth20;
import com.zoho.workengine.services.integration.Proxy;
import com.zoho.workengine.services.integration.SalesForceOAuth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesForce extends AbstractExternalService implements RecordOperations {

	/**
	 * Log entry from the most recent completed create, update, getRecordById or search call on
	 * this instance; null until one finishes, and replaced by each later call.
	 */
	public JSONObject logDetails = null;

	/**
	 * Create record
	 * @param serviceRequest
	 * @return JSONObject
	 * @throws Exception
	 */
	public JSONObject create(ServiceRequest serviceRequest) throws Exception{
		
		String connectionName = serviceRequest.getConnectionName(); 
		String module = serviceRequest.getModuleName();
		JSONObject params = serviceRequest.getDataJsonObj(); 
		JSONObject responseMap = new JSONObject();
		try{
			String status = null, errorMsg = null;
			JSONObject responseObj = new JSONObject();
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			// Both conditions must hold; otherwise no request is sent and the caller gets an
			// object with message "Invalid Connection Name" and errorCode INVALID_CONNECTION.
			if( connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName)) ){
				String instanceUrl = connectionProperties.get("instance_url");
				Long connectionId = connections.getConnectionId(connectionName); 
				// getHeader asks for a token refresh before every request and may persist a new
				// token, so each create costs a refresh call plus the POST.
				Map<String,String> headers = getHeader(connectionProperties,connectionId);
				// The module name is lowercased into the sobjects path, and the data object is
				// sent as the JSON body as given.
				DoHttpRequest requestObj = new DoHttpRequest(instanceUrl+"/services/data/v20.0/sobjects/"+module.toLowerCase()+"/",  DoHttpRequest.HttpMethod.POST, headers);
				requestObj.setRequestBody(params.toString(), "application/json");
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
		 		String responseString = (String) response.getBody();
		 		// Only 201 counts as success. Any other status is read as an error body that must
		 		// parse as a JSON array whose first element is an object with a string "message";
		 		// otherwise a JSONException propagates.
		 		if( response.getStatusCode() == 201){
	 				status = "Success";
	 				responseObj = new JSONObject(responseString);
	 			}
		 		else{
		 			status = "Error";
		 			JSONArray errorObj = new JSONArray(responseString);
		 			responseObj = (JSONObject)errorObj.get(0);
		 			errorMsg = (String) responseObj.get("message");
		 		}
		 		// On success the caller receives the parsed body; on failure, the first error
		 		// object itself.
		 		responseMap = responseObj;		
			}
			else{
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION"); 
			}
			// status is set on every path that reaches here, so the equals check cannot see null.
			logDetails = createLogJSON("SalesForce", status); 
			if(status.equals("Error")){
				logDetails.put("errorMsg", errorMsg);	
				// In the invalid-connection branch responseObj is still empty, so only errorMsg is
				// logged. After a failed request, every key of the error object is copied into the
				// log alongside errorMsg.
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
	    			logDetails.put(key, responseObj.get(key));
				}
			}
			return responseMap;
		}
		catch(Exception e){
			throw e;

		}

	}

	/**
	 * Update Record
	 * @param serviceRequest
	 * @return JSONObject
	 * @throws Exception
	 */
	public JSONObject update(ServiceRequest serviceRequest ) throws Exception {

		String connectionName = serviceRequest.getConnectionName(); 
		String module = serviceRequest.getModuleName();
		JSONObject params = serviceRequest.getDataJsonObj(); 
		JSONObject responseMap = new JSONObject();
		try{
			String status = null, errorMsg = null;
			JSONObject responseObj = new JSONObject();
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			if( connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName) ) ){
				String instanceUrl = connectionProperties.get("instance_url");
				Long connectionId = connections.getConnectionId(connectionName); 
				Map<String,String> headers = getHeader(connectionProperties,connectionId);
				// Sends a POST carrying the _HttpMethod=PATCH query parameter. The record id is
				// read from the data object itself, so the data must contain "id" or get throws
				// JSONException; the id also stays in the body.
				DoHttpRequest requestObj = new DoHttpRequest(instanceUrl+"/services/data/v20.0/sobjects/"+module.toLowerCase()+"/"+params.get("id")+"?_HttpMethod=PATCH",  DoHttpRequest.HttpMethod.POST, headers);
				requestObj.setRequestBody(params.toString(), "application/json");
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
		 		// Success is 204 with no body to parse, so a synthetic {"done": true} object is
		 		// returned; the body is read only on failure.
		 		if( response.getStatusCode() == 204){
	 				status = "Success";
	 				responseObj.put("done", true);
	 			}
		 		else{
		 			String responseString = (String) response.getBody();
		 			status = "Error";
		 			JSONArray errorObj = new JSONArray(responseString);
		 			responseObj = (JSONObject)errorObj.get(0);
		 			errorMsg = (String) responseObj.get("message");
		 		}
		 		responseMap = responseObj;		
			}
			else{
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION"); 
			}
			logDetails = createLogJSON("SalesForce", status); 
			if(status.equals("Error")){
				logDetails.put("errorMsg", errorMsg);	
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
	    			logDetails.put(key, responseObj.get(key));
				}
			}
			return responseMap;
		}
		catch(Exception e){
			throw e;

		}
	}

	/**
	 * Get records based on criteria,columns
	 * @param serviceRequest
	 * @return JSONObject
	 * @throws Exception
	 */
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
		// Default select list, used when the request names no columns.
		String columnstr = "Name,Id";
		
		serviceRequest.getConnectionName(); 
		String module = serviceRequest.getModuleName();
		String criteria = serviceRequest.getCriteria();
		List<String> columnList = serviceRequest.getColumnList(); 
		
		// Columns are joined with ", ". For example, [Name, Email] on module Account gives "SELECT
		// Name, Email FROM Account" before any criteria is added.
		if(columnList != null && columnList.size() > 0){
			columnstr = "";
			Iterator<String> colItr = columnList.iterator();
			while(colItr.hasNext()){
				columnstr += colItr.next();
				columnstr +=  colItr.hasNext() ? ", " : "";
			}
		}
		String query= "SELECT "+columnstr+" FROM "+module;
		// Criteria is appended verbatim after WHERE; null or empty criteria leaves the query
		// unfiltered.
		if(criteria != null && !"".equals(criteria)) {
			query += " WHERE "+criteria;
		}
		// search reads the query back from the request, so it must be stored before delegating.
		serviceRequest.setQuery(query);
		
		return search(serviceRequest);
	}

	/**
	 * Get data by ID
	 * @param serviceRequest
	 * @return JSONObject
	 * @throws Exception
	 */
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {

		
		String connectionName = serviceRequest.getConnectionName(); 
		String module = serviceRequest.getModuleName(); 
		JSONObject responseMap = new JSONObject();
		try{
			String status = null, errorMsg = null;
			JSONObject responseObj = new JSONObject();
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			if( connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName) ) ){
				String instanceUrl = connectionProperties.get("instance_url");
				Long connectionId = connections.getConnectionId(connectionName); 
				Map<String,String> headers = getHeader(connectionProperties,connectionId);
				// Unlike create and update, the module is used without lowercasing, and the id
				// comes from the extra parameters rather than the data object.
				DoHttpRequest requestObj = new DoHttpRequest(instanceUrl+"/services/data/v20.0/sobjects/"+module+"/"+serviceRequest.getExtraParam().get("id"), DoHttpRequest.HttpMethod.GET, headers);
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
		 		String responseString = (String) response.getBody();
		 		// Only 200 counts as success; other statuses go through the same error-array
		 		// parsing as create.
		 		if( response.getStatusCode() == 200){
	 				status = "Success";
	 				responseObj = new JSONObject(responseString);
	 			}
		 		else{
		 			status = "Error";
		 			JSONArray errorObj = new JSONArray(responseString);
		 			responseObj = (JSONObject)errorObj.get(0);
		 			errorMsg = (String) responseObj.get("message");
		 		}
		 		responseMap = responseObj;		
			}
			else{
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION"); 
			}
			logDetails = createLogJSON("SalesForce", status); 
			if(status.equals("Error")){
				logDetails.put("errorMsg", errorMsg);	
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
	    			logDetails.put(key, responseObj.get(key));
				}
			}
			return responseMap;
		}
		catch(Exception e){
			throw e;

		}
	}

	/**
	 * Search for a query
	 * @param serviceRequest
	 * @return JSONObject
	 * @throws Exception
	 */
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		JSONObject responseMap = new JSONObject();

		String connectionName = serviceRequest.getConnectionName(); 
		serviceRequest.getModuleName(); 
		String query = serviceRequest.getQuery();
		try{
			String status = null, errorMsg = null;
			JSONObject responseObj = new JSONObject();
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			if( connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName) ) ){
				String instanceUrl = connectionProperties.get("instance_url");
				Long connectionId = connections.getConnectionId(connectionName); 
				Map<String,String> headers = getHeader(connectionProperties,connectionId);
				Map<String,Object> params = new HashMap<String,Object>();
				// The SOQL text travels as the q request parameter rather than being concatenated
				// into the URL.
				params.put("q", query);
				DoHttpRequest requestObj = new DoHttpRequest(instanceUrl+"/services/data/v20.0/query", DoHttpRequest.HttpMethod.GET, headers, params);
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
		 		String responseString = (String) response.getBody();
		 		// A successful query returns the whole parsed response object, not just its
		 		// records.
		 		if( response.getStatusCode() == 200){
	 				status = "Success";
	 				responseObj = new JSONObject(responseString);
	 			}
		 		else{
		 			status = "Error";
		 			JSONArray errorObj = new JSONArray(responseString);
		 			responseObj = (JSONObject)errorObj.get(0);
		 			errorMsg = (String) responseObj.get("message");
		 		}
		 		responseMap = responseObj;		
			}
			else{
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION"); 
			}
			logDetails = createLogJSON("SalesForce", status); 
			if(status.equals("Error")){
				logDetails.put("errorMsg", errorMsg);	
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
	    			logDetails.put(key, responseObj.get(key));
				}
			}
			return responseMap;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Module and field lists come from static service configuration keyed by the request's service
	 * name, so they never hit the remote API.
	 */
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		return ServicesConfig.ServicesConstants.getModules(serviceRequest.getServiceName());
	}

	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("fields",  ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(), serviceRequest.getModuleName()));
		return fields;

	}

	/**
	 * Returns the raw describe body for a module. It skips the empty-properties and service-name
	 * checks, ignores the status code and leaves logDetails untouched.
	 */
	public String describeObject(String connectionName, String module)  throws Exception {
		String responseString = null;
		try{
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			String instanceUrl = connectionProperties.get("instance_url");
			Long connectionId = connections.getConnectionId(connectionName); 
			Map<String,String> headers = getHeader(connectionProperties,connectionId);
			DoHttpRequest requestObj = new DoHttpRequest(instanceUrl+"/services/data/v20.0/sobjects/"+module+"/describe", DoHttpRequest.HttpMethod.GET, headers);
			requestObj.setProxy(Proxy.getDefaultProxy());
			DoHttpResponse response = requestObj.execute();
	 		responseString = (String) response.getBody();
	 		return responseString;
		}
		catch(Exception e){
			throw e;
		}
	}

	/**
	 * Builds the Authorization header by first asking OAuth20 to refresh the token from the stored
	 * connection properties. If the returned access_token differs from the stored one, the new
	 * details are saved under connectionId so later lookups read the fresh token. A stored
	 * access_token must be present for the comparison.
	 */
	public Map<String, String> getHeader(Map<String,String> connectionProperties,Long connectionId) throws Exception{
		String accessToken=connectionProperties.get("access_token");
		SalesForceOAuth salesforceOAuth = new SalesForceOAuth();
		JSONObject connectionDetails = new OAuth20(salesforceOAuth).refreshAccessToken(new JSONObject(connectionProperties));
		String accessTokenNew=connectionDetails.getString("access_token");
		if(!accessToken.equals(accessTokenNew))
		{
			ConnectionOperations.updateConnectionDetails(connectionDetails,connectionId);
			accessToken=accessTokenNew;
		}
		
		Map<String,String> headers = new HashMap<String,String> ();
		// The header uses the "OAuth " scheme prefix followed by the token.
		headers.put("Authorization", "OAuth "+accessToken);
		return headers;
	}
	
	/**
	 * Returns the entry written by the last completed request method, or null if none has finished
	 * yet.
	 */
	public JSONObject getLogDetails() {
		return logDetails;
	}

}
