/*
 * Calls the Zoho Creator HTTP API on behalf of Deluge scripts to read, add and update records. The
 * underscore methods use the older JSON API through getFormBasedRecords and
 * addOrUpdateorDeleteRecords, which turn most failures into a map with a message and status
 * "Failure". The v2 methods build a v2 URL and a JSON body and send them through getResponse,
 * which returns the parsed reply and lets other exceptions reach the caller. Every request gets
 * its headers from getAuthorizationHeader, which looks up connections by the appId read at
 * construction. In all three request paths a ValidationException is rethrown with log details
 * attached.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Each public method builds its URL from getServiceUrl() on every call, so the base URL follows
 * the current client properties rather than a value cached at construction.
 */
public class ZohoCreatorRestApi extends AbstractInternalService {
	private static Logger out = Logger.getLogger(ZohoCreatorRestApi.class.getName());
	private Map<String, String> detailsMap;
	/**
	 * The default start index, used when a caller gives none; the first record is 1.
	 */
	private Long defaultMin = 1L;
	/**
	 * The default page size, used when a caller gives no limit.
	 */
	private Long defaultMax = 20L;
	/**
	 * The ceiling applied to caller limits; for example, a limit of 500 is lowered to 200.
	 */
	private Long maxLimit = 200L;
	/**
	 * The constructor replaces this map with the one it is given; it is passed to getRequestMap
	 * when the old API builds form parameters.
	 */
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private Long appId;
	public ZohoCreatorRestApi(Map<String, String> detailsMap , Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// Long.valueOf throws NumberFormatException if "appid" is present but not numeric. When
		// the key is absent appId stays null, and that null is passed to the connection lookup and
		// validation.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}
	
	@Override
	public String getServiceUrl() {
		// The key names an entry in the client properties, and that entry supplies the integration
		// base URL.
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationCreatorUrl");
	}
	/**
	 * A named connection is looked up for this appId. Validation errors are rethrown, while any
	 * other failure is logged and then rethrown, so no request is sent without its
	 * credentials. Without a name, the system connection's headers are added only if that connection
	 * exists.
	 */
	private Map<String, String> getAuthorizationHeader(String connectionLinkName) throws Exception {
		Map<String, String> headerMap = new HashMap<String, String>();
		// This marker is added before the connection headers, so a connection header with the same
		// name would replace it through putAll.
		headerMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
		if(connectionLinkName != null) {
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			} catch(ValidationException exception) {
				throw exception;
			} catch(Exception e) {
				out.log(Level.SEVERE, " ZohoCreator ------exception while connectining--------" , e);
				throw e;
			}
		} else {
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCREATOR);
			if(systemConnection != null) {
				validateConnection(systemConnection, appId);
				headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
			}
		}
		return headerMap;
	}
	/**
	 * Each shorter overload fills in one default and delegates to the next. With no arguments
	 * beyond the names, the call uses no criteria, start 1, limit 20 and no named connection.
	 */
	public List<Map> _getRecords(String ownerName,String appLinkName, String formLinkName) throws Exception{
		return _getRecords(ownerName,appLinkName, formLinkName, null,defaultMin);
	}
	public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName, String condition) throws Exception{
		return _getRecords(ownerName, appLinkName, formLinkName, condition,defaultMin);
	}
	public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName, String condition,Long startIndex) throws Exception{
		return _getRecords( ownerName,appLinkName, formLinkName, condition,startIndex,defaultMax);
	}
	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition,Long startIndex,Long limit) throws Exception{
		return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, null);
	}
	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition,Long startIndex,Long limit, String connectionLinkName) throws Exception{
		// A null limit throws NullPointerException here, because the unboxing happens before any
		// check.
		if(limit > 200) {
			limit = maxLimit;
		}
		// The form name is passed as the view name, so the old API reads the form's default
		// listing.
		return getFormBasedRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName);
	}
	public Map _createRecord(String ownerName, String appLinkName,String formLinkName,Map dataMap) throws Exception{
		return _createRecord(ownerName, appLinkName, formLinkName, dataMap, null);
	}
	public Map _createRecord(String ownerName, String appLinkName,String formLinkName,Map dataMap, String connectionLinkName) throws Exception{
		return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, null, "add", connectionLinkName);
	}
	public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id, Map dataMap) throws Exception{
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, null);
	}
	public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id, Map dataMap, String connectionLinkName) throws Exception{
		// For id 42 the criteria becomes "ID==42", which matches exactly one record on update.
		String criteriaString = "ID==" +id;
		return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, criteriaString, "update", connectionLinkName);
	}
	public List<Map> getFormBasedRecords(String ownerName, String appLinkName, String viewLinkName,String condition, Long startIndex, Long limit, String connectionLinkName) throws Exception{
		// The owner is sent as the zc_ownername query parameter here, while the write path puts it
		// in the URL path.
		String serviceUrl = getServiceUrl() + "/api/json/" + appLinkName + "/view/" + viewLinkName;
		List<Map> responseList = new ArrayList<Map>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("zc_ownername",ownerName);
		paramsMap.put("raw", true);
		paramsMap.put("startindex", startIndex);
		paramsMap.put("limit", limit);
		// An empty criteria string is left out, so the request returns all records within the
		// index and limit.
		if(condition != null && !condition.equals("")){
			paramsMap.put("criteria", condition);
		}
		HttpClientResponse response = null;
		try{
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCREATOR");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(serviceUrl, HttpClientFactory.HttpMethod.GET);
			requestObj.setParam(paramsMap);
			requestObj.setProxy(false);
			Map<String, String> headerMap = getAuthorizationHeader(connectionLinkName); 
			requestObj.setHeaders(headerMap);
			response = requestObj.execute();
			String responseString = response.getResponse();
			JSONObject object = new JSONObject(responseString);
			Map<String, Object> responseMap = (Map<String, Object>) Conversion.jsonToMap(object);
			// In this API the "error" entry is read as a single map. Its message goes into a
			// one-element list, so callers still get a list back.
			if(responseMap.containsKey("errorlist")){
				HashMap<String,Object> errorlist = (HashMap) responseMap.get("errorlist"); 
				Map errorArray = (HashMap) errorlist.get("error");
				Map<String, Object> errorMap = new HashMap<String, Object>();
				errorMap.put("message",errorArray.get("message"));
				errorMap.put("status", "Failure");
				responseList.add(errorMap);
				return responseList;
			}
			// The reply is expected to hold one top-level key whose value is the record list. If
			// it holds more, the value of the last key visited wins.
			for(Object key: responseMap.keySet()){
				responseList = (List) responseMap.get(key);
			}
			// A message map without a status is added to an empty result, so callers never receive
			// an empty list.
			if(responseList.isEmpty()){
				Map errorMap = new HashMap();
				errorMap.put("message","There is no records  match for this condition");
				responseList.add(errorMap);
			}
			return responseList;
		} catch(ValidationException exception){
			populateLogDetails("ZohoCreator","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch(Exception e){
			out.log(Level.SEVERE, "{0}", e);
			Map errorMap = new HashMap();
			errorMap.put("message","Please verify whether you  gave a valid ownerName,appLinkName and viewLinkName or not");
			errorMap.put("status", "Failure");
			responseList.add(errorMap);
			return responseList;
		} finally{
			HttpClientFactory.closeResource(new Closeable[]{response});
		}
	}
	public Map addOrUpdateorDeleteRecords(String ownerName,String appLinkName,String formLinkName,Map dataMap,String condition,String operation, String connectionLinkName) throws Exception{
		Map<String,Object> responseMap = new HashMap<String,Object>();
		// The operation is the second-to-last path segment, for example
		// ".../form/Orders/record/add/".
		String serviceUrl = getServiceUrl() + "/api/" + ownerName + "/json/" + appLinkName + "/form/" + formLinkName + "/record/" + operation + "/";
		Map<Object,Object> paramsMap = new HashMap<Object,Object>();
		// Field values are sent only for add and update. For any other operation, including
		// delete, dataMap is ignored, and criteria is added only for update.
		if(operation.equals("update") || operation.equals("add")){
			paramsMap.putAll(dataMap);
		}
		if(operation.equals("update")){
			paramsMap.put("criteria",condition);
		}
		HttpClientResponse resp = null;
		try{
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCREATOR");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(serviceUrl, HttpClientFactory.HttpMethod.POST);
			if(paramsMap != null ){
				// Parameters go through getRequestMap with enabledProperties before being set as
				// form parameters.
				requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(paramsMap, enabledProperties));
			}
			requestObj.setProxy(false);
			Map<String, String> headerMap = getAuthorizationHeader(connectionLinkName); 
			requestObj.setHeaders(headerMap);
			resp = requestObj.execute();
			String responseString = resp.getResponse();
			responseMap = WEClientServiceFactory.getInstance().stringToMap(responseString);
			if(responseMap.containsKey("errorlist")){
				HashMap<String,Object> errorlist = (HashMap) responseMap.get("errorlist"); 
				// Unlike the read path, "error" is read here as a list, and only the first entry's
				// message is kept.
				List errorArray = (List) errorlist.get("error");
				Map<String,Object> errorMap = new HashMap<String,Object>();
				errorMap.put("message",((HashMap)errorArray.get(0)).get("message"));
				errorMap.put("status", "Failure");
				return errorMap;
			}
			// The success reply is nested. The "formname" list holds a map at index 1, whose
			// "operation" list holds the result map at index 1, and that map is returned.
			List<Object> respList = (List) responseMap.get("formname");
			Map<Object,Object> operationResp = (Map<Object,Object>) respList.get(1);
			List<Object> operationList = (List) operationResp.get("operation");
			return (Map) operationList.get(1);
		}catch(ValidationException exception){
			populateLogDetails("ZohoCreator","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch(Exception e){
			out.log(Level.SEVERE, "Error while  execute Creator Task :: ", e);
			Map<String,Object> errorMap = new HashMap<String,Object>();
			errorMap.put("message","Specified ownerName is not valid");
			errorMap.put("status", "Failure");
			return errorMap;
		}finally{
			HttpClientFactory.closeResource(new Closeable[]{resp});
		}
	}

	/**
	 * The v2 report read sends "from" and "limit" as query parameters. startIndex is passed
	 * unchanged, while limit is capped at 200 the same way as in _getRecords.
	 */
	public Map getRecords(String ownerName, String appName, String reportLinkName, String criteria, Long startIndex, Long limit, String connectionLinkName) throws Exception {
		String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		if(criteria != null && !criteria.equals("")){
			dataMap.put("criteria",criteria);
		}
		if(limit > 200) {
			limit = maxLimit;
		}
		dataMap.put("from",startIndex);
		dataMap.put("limit",limit);
		return getResponse(urlString, HttpClientFactory.HttpMethod.GET, dataMap, null, connectionLinkName);

	}
	
	public Map getRecordById(String ownerName, String appName, String reportLinkName, Long recordId, String connectionLinkName) throws Exception {
		String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + '/' + recordId;
		// Both request parameters and body are null, so the record id in the URL path is the only
		// selector.
		return getResponse(urlString, HttpClientFactory.HttpMethod.GET, null, null, connectionLinkName);
	}
	public Map createRecord(String ownerName, String appName, String formLinkName, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
		// The cast to Object selects the general overload; without it, the call would resolve back
		// to this method and recurse.
		return createRecord(ownerName, appName, formLinkName, (Object) dataMap, optionalMap, connectionLinkName);
	}
	public Map createRecord(String ownerName, String appName, String formLinkName, List<Object> dataList, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
		return createRecord(ownerName, appName, formLinkName, (Object) dataList, optionalMap, connectionLinkName);
	}
	public Map createRecord(String ownerName, String appName, String formLinkName, Object data, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
		String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/form/" + formLinkName;
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		// "data" holds either one record map or a list of them. optionalMap keys are merged at the
		// top level, so an optional "data" key would replace it.
		requestBody.put("data",data);
		if(optionalMap != null && !optionalMap.isEmpty()) {
			requestBody.putAll(optionalMap);
		}
		// The body is serialised with detailsMap and sent as plain text rather than as form
		// parameters.
		return getResponse(urlString, HttpClientFactory.HttpMethod.POST, null,WEClientServiceFactory.getInstance().mapToString(requestBody, detailsMap), connectionLinkName);
	}
	public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
		String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + '/' + recordId;
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("data",dataMap);
		if(optionalMap != null && !optionalMap.isEmpty()) {
			requestBody.putAll(optionalMap);
		}
		return getResponse(urlString, HttpClientFactory.HttpMethod.PATCH, null,WEClientServiceFactory.getInstance().mapToString(requestBody, detailsMap), connectionLinkName);

	}
	public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
		// process_until_limit=true is sent on the URL, and criteria and data go in the body, so
		// every record that matches the criteria is updated.
		String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + "?process_until_limit=true";
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("criteria",criteria);
		requestBody.put("data", dataMap);
		if(optionalMap != null && !optionalMap.isEmpty()) {
			requestBody.putAll(optionalMap);
		}
		return getResponse(urlString, HttpClientFactory.HttpMethod.PATCH, null,WEClientServiceFactory.getInstance().mapToString(requestBody, detailsMap), connectionLinkName);

	}
	/**
	 * Only ValidationException is handled here. Other exceptions from the request or the parsing
	 * reach the caller unchanged, unlike the old-API methods.
	 */
	private Map getResponse(String urlString, HttpClientFactory.HttpMethod httpMethod, Map<String, Object> requestParam, String requestBody, String connectionLinkName) throws Exception {
		HttpClientResponse httpResp = null;
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			HttpClientFactory request = HttpClientFactory.getInstance(urlString, httpMethod);
			if(requestBody != null) {
				request.setRequestBody(requestBody, HttpClientFactory.ContentType.PLAINTEXT);
			}
			Map<String, String> headerMap = getAuthorizationHeader(connectionLinkName); 
			// The API info header is added only for writes, and only when getAdditionalHeaders
			// returns headers for this URL.
			if(httpMethod == HttpClientFactory.HttpMethod.POST || httpMethod == HttpClientFactory.HttpMethod.PATCH) {
				Map<String, Object> addHeaders = IEClientFactory.getInstance().getClientServiceInfo().getAdditionalHeaders(urlString);
				if(addHeaders != null) {
					headerMap.put("X-ZOHO-CREATOR-API-INFO", WEClientServiceFactory.getInstance().getTSHashMapToString((HashMap) addHeaders));
				}
			}
			request.setHeaders(headerMap);
			// GET calls pass their criteria, from and limit here; write calls pass null because
			// their data is in the body.
			request.setParam(requestParam);
			httpResp = request.execute();
			String responseString = httpResp.getResponse();
			responseMap = WEClientServiceFactory.getInstance().stringToMap(responseString);
		} catch(ValidationException exception){
			populateLogDetails("ZohoCreator","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		} finally {
			HttpClientFactory.closeResource(new Closeable[]{httpResp});
		}
		// The parsed reply is returned whether it reports success or an error, so callers must
		// check it themselves.
		return responseMap;
	}
}
