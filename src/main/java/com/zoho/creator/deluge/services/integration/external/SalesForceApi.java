/*
 * Wraps Salesforce REST calls (create, update, fetch by id, and query) behind a named connection
 * that is looked up by the application id read in the constructor. Each network operation runs the
 * same steps: it resolves and validates the connection, and it requires that the connector's
 * display name is SalesForce and that auth details exist. It then builds an OAuth header from the
 * connection's auth key, calls an endpoint built from the stored instance_url, and turns the JSON
 * reply into a map. The getRecords overloads only build a query string and pass it to
 * searchRecords. Validation failures and each normal return set the inherited logDetails through
 * populateLogDetails.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.resource.service.SalesforceAPI;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.workengine.services.integration.Conversion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesForceApi extends AbstractExternalService {
	private static final Logger LOGGER = Logger.getLogger(SalesForceApi.class.getName());
	/**
	 * Application id parsed from the "appid" entry of the details map, or null when the map or
	 * entry is absent; every connection lookup and validation in this class is scoped by it.
	 */
	private Long appId;

	public SalesForceApi(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		// Long.valueOf throws NumberFormatException when the appid value is not a decimal number,
		// so a malformed entry makes construction fail.
		appId = (detailsMap != null && detailsMap.containsKey("appid")) ? Long.valueOf(detailsMap.get("appid")) : null;
	}
	
	/**
	 * Creates one record in the given module by sending params as a JSON body. A 201 reply's
	 * object becomes the returned map; any other status is read as a JSON array whose first
	 * element supplies both the map and the logged error message.
	 */
	public Map<String, Object> addRecord(String connectionLinkName, String module, Map params) throws Exception {
		Map<String, Object> responseMap = new HashMap<String, Object>();
		HttpClientResponse response = null;
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();
			ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);

			try {
				// A failed validation still writes an Error log entry and attaches it to the
				// exception before rethrowing, so the caller receives the log details with the
				// exception.
				validateConnection(connection, appId);
			} catch(ValidationException validationException) {
				populateLogDetails("Error", null, responseObj);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}

			JSONObject authInfo = connection.getAuthDetails();
			// When auth details are missing or empty, or the display name is not exactly
			// SalesForce, no request is made and the method returns an INVALID_CONNECTION map
			// instead of throwing.
			if (authInfo != null && authInfo.length() != 0 && "SalesForce".equals(connection.getConnector().getDisplayName())) {
				Map<String, String> headers = getHeader(connection);
				String instanceUrl = authInfo.optString("instance_url");
				LOGGER.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : SALESFORCE");
				// Only the create URL lower-cases the module name; update and fetch pass it
				// unchanged.
				HttpClientFactory requestObj = HttpClientFactory.getInstance(SalesforceAPI.CREATE.getUrl(instanceUrl, module.toLowerCase()), SalesforceAPI.CREATE.getMethod());
				requestObj.setHeaders(headers);
				requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(), HttpClientFactory.ContentType.JSON);
				response = requestObj.execute();
				String responseString = response.getResponse();
				// Any status other than 201 is assumed to carry a JSON array body; the first
				// entry's message field becomes errorMsg, and a body that is not such an array
				// makes the JSONArray constructor throw a JSONException.
				if (response.getStatusCode() == 201) {
					status = "Success";
					responseObj = new JSONObject(responseString);
				} else {
					status = "Error";
					JSONArray errorObj = new JSONArray(responseString);
					responseObj = (JSONObject)errorObj.get(0);
					errorMsg = (String)responseObj.get("message");
				}
				responseMap = Conversion.jsonToMap(responseObj);
			} else {
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			}
			// Logging runs after the map is built; on Error the log copies every key of
			// responseObj, which in the invalid-connection branch is still the empty object
			// created above.
			populateLogDetails(status, errorMsg, responseObj);
			if (!status.equals("Error")) {
				// logDetails was just replaced by populateLogDetails, so this success message
				// lands only in the current call's entry.
				logDetails.put("Success Message",  "Record added successfully in Salesforce " + module);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every exit, including validation failures, where response is still null when
			// it is passed here.
			HttpClientFactory.closeResource(response);
		}
		
		return responseMap;
	}
	
	/**
	 * Sends params as a JSON body to the update endpoint for module and recordId, with the same
	 * connection checks and error parsing as addRecord, but adds no success message to the log.
	 */
	public Map<String, Object> updateRecord(String connectionName, String module, String recordId, Map params) throws Exception {
		Map<String, Object> responseMap = new HashMap<>();
		HttpClientResponse response = null;
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();
			ZCConnection connections = ZCConnection.getInstance(connectionName, appId);
			
			try {
				validateConnection(connections, appId);
			} catch(ValidationException validationException) {
				populateLogDetails("Error", null, responseObj);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}

			JSONObject authInfo = connections.getAuthDetails();
			if (authInfo != null && authInfo.length() != 0 && "SalesForce".equals(connections.getConnector().getDisplayName())) {
				String instanceUrl = authInfo.optString("instance_url");
				Map<String, String> headers = getHeader(connections);

				LOGGER.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : SALESFORCE");
				HttpClientFactory requestObj = HttpClientFactory.getInstance(SalesforceAPI.UPDATE.getUrl(instanceUrl, module, recordId), SalesforceAPI.UPDATE.getMethod());
				requestObj.setHeaders(headers);
				requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(), HttpClientFactory.ContentType.JSON);
				response = requestObj.execute();
				// A 204 reply carries no body, so the response string is read only on the error
				// branch and a success returns just a map built from {done: true}.
				if (response.getStatusCode() == 204) {
					status = "Success";
					responseObj.put("done", true);
				} else {
					String responseString = response.getResponse();
					status = "Error";
					JSONArray errorObj = new JSONArray(responseString);
					responseObj = (JSONObject)errorObj.get(0);
					errorMsg = (String)responseObj.get("message");
				}
				responseMap = Conversion.jsonToMap(responseObj);
			} else {
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			}
			populateLogDetails(status, errorMsg, responseObj);
		} catch (Exception e) {
			throw e;
		} finally {
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}
	
	
	/**
	 * The shorter overloads all funnel into the five-argument getRecords; this one passes empty
	 * criteria, which adds no WHERE clause, and keeps the default Name,Id columns.
	 */
	public Map<String, Object> getRecords(String connectionName, String module) throws Exception {
		return getRecords(connectionName, module, "", null, null);
	}
	
	public Map<String, Object> getRecords(String connectionName, String module, String criteria) throws Exception {
		return getRecords(connectionName, module, criteria, null, null);
	}

	public Map<String, Object> getRecords(String connectionName, String module, String criteria, List<String> columnList) throws Exception {
		return getRecords(connectionName, module, criteria, null, columnList);
	}

	/**
	 * Turns a from/to window into LIMIT and OFFSET, so to is exclusive; for example from 10 and to
	 * 25 append " LIMIT 15 OFFSET 10". Criteria is null here, so no WHERE clause is added.
	 */
	public Map<String, Object> getRecords(String connectionName, String module, int from, int to, List<String> columnList) throws Exception {
		String range = " LIMIT " + (to - from) + " OFFSET " + from;
		return getRecords(connectionName, module, null, range, columnList);
	}
	
	/**
	 * Builds the query text and hands it to searchRecords. Criteria is placed after WHERE exactly
	 * as given, and range is appended exactly as given, so range must begin with its own space.
	 */
	public Map<String, Object> getRecords(String connectionName, String module, String criteria, String range, List<String> columnList) throws Exception {
		String columnstr = "Name,Id";
		// A null or empty column list keeps "Name,Id"; otherwise columns are joined with ", ",
		// e.g. [Id, Email] gives "Id, Email".
		if (columnList != null && columnList.size() > 0) {
			columnstr = "";
			Iterator<String> colItr = columnList.iterator();
			while (colItr.hasNext()) {
				columnstr += colItr.next();
				if (colItr.hasNext()) {
					columnstr += ", ";
				}
			}
		}
		// Example: module Contact, criteria "Email != null" and range null give "SELECT Name,Id
		// FROM Contact WHERE Email != null".
		String query = "SELECT " + columnstr + " FROM " + module;
		if (criteria != null && !"".equals(criteria)) {
			query += " WHERE " + criteria;
		}
		if (range != null) {
			query += range;
		}
		return searchRecords(connectionName, query);
	}
	
	/**
	 * Fetches one record by id from the module's fetch endpoint without a request body; a 200
	 * reply's object becomes the map, and any other status is parsed as an error array, as in
	 * addRecord.
	 */
	public Map<String, Object> getRecordById(String connectionName, String module, String id) throws Exception {
		Map<String, Object> responseMap = new HashMap<>();
		HttpClientResponse response = null;
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();
			ZCConnection connections = ZCConnection.getInstance(connectionName, appId);

			try {
				validateConnection(connections, appId);
			} catch(ValidationException validationException) {
				populateLogDetails("Error", null, responseObj);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}

			JSONObject authInfo = connections.getAuthDetails();
			if (authInfo != null && authInfo.length() != 0 && "SalesForce".equals(connections.getConnector().getDisplayName())) {
				String instanceUrl = authInfo.optString("instance_url");
				Map<String, String> headers = getHeader(connections);

				LOGGER.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : SALESFORCE");
				HttpClientFactory requestObj = HttpClientFactory.getInstance(SalesforceAPI.FETCH_ONE.getUrl(instanceUrl, module, id), SalesforceAPI.FETCH_ONE.getMethod());
				requestObj.setHeaders(headers);
				response = requestObj.execute();
				String responseString = response.getResponse();
				if (response.getStatusCode() == 200) {
					status = "Success";
					responseObj = new JSONObject(responseString);
				} else {
					status = "Error";
					JSONArray errorObj = new JSONArray(responseString);
					responseObj = (JSONObject)errorObj.get(0);
					errorMsg = (String)responseObj.get("message");
				}
				responseMap = Conversion.jsonToMap(responseObj);
			} else {
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			}
			populateLogDetails(status, errorMsg, responseObj);
		} catch (Exception e) {
			throw e;
		} finally {
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}
	
	/**
	 * Sends the query as the q request parameter rather than in a body; a 200 reply's whole JSON
	 * object becomes the returned map, and other statuses are parsed as an error array.
	 */
	public Map<String, Object> searchRecords(String connectionName, String query) throws Exception {
		Map<String, Object> responseMap = new HashMap<>();
		HttpClientResponse response = null;
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();
			ZCConnection connections = ZCConnection.getInstance(connectionName, appId);

			try {
				validateConnection(connections, appId);
			} catch(ValidationException validationException) {
				populateLogDetails("Error", null, responseObj);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}
			
			JSONObject authInfo = connections.getAuthDetails();
			if (authInfo != null && authInfo.length() != 0 && "SalesForce".equals(connections.getConnector().getDisplayName())) {
				String instanceUrl = authInfo.optString("instance_url");
				Map<String, String> headers = getHeader(connections);
				Map<String, String> params = new HashMap<>();
				params.put("q", query);

				LOGGER.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : SALESFORCE");
				HttpClientFactory requestObj = HttpClientFactory.getInstance(SalesforceAPI.SEARCH.getUrl(instanceUrl), SalesforceAPI.SEARCH.getMethod(), params);
				requestObj.setHeaders(headers);
				response = requestObj.execute();
				String responseString = response.getResponse();
				if (response.getStatusCode() == 200) {
					status = "Success";
					responseObj = new JSONObject(responseString);
				} else {
					status = "Error";
					JSONArray errorObj = new JSONArray(responseString);
					responseObj = (JSONObject)errorObj.get(0);
					errorMsg = (String)responseObj.get("message");
				}
				responseMap = Conversion.jsonToMap(responseObj);
			} else {
				status = "Error";
				errorMsg = "Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			}
			populateLogDetails(status, errorMsg, responseObj);
		} catch (Exception e) {
			throw e;
		} finally {
			HttpClientFactory.closeResource(response);
		}
		return responseMap;
	}
	
	/**
	 * Builds the single Authorization header by prefixing the connection's auth key with "OAuth ".
	 */
	public Map<String, String> getHeader(ZCConnection zcConnection) throws Exception {
		String accessToken = zcConnection.getAuthKey();
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", "OAuth " + accessToken);
		return headers;
	}
	
	/**
	 * Replaces logDetails with a new entry for status. Only on Error does it add errorMsg and then
	 * copy every key of responseObj, so a response key named errorMsg overwrites the message set
	 * just before.
	 */
	public void populateLogDetails(String status, String errorMsg, JSONObject responseObj) throws JSONException {
		logDetails = createLogJSON("SalesForce", status);
		if (status.equals("Error")) {
			logDetails.put("errorMsg", errorMsg);
			Iterator<String> keyItr = responseObj.keys();
			while (keyItr.hasNext()) {
				String key = keyItr.next();
				logDetails.put(key, responseObj.get(key));
			}
		}
	}
}
