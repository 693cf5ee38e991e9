/*
 * Wraps a remote requests REST API in two styles that share the constructor-set service info and
 * the static client service. The v3 style builds a URL with getServiceUrl, serializes a nested map
 * into a single input_data form parameter, and sends it through executeMethod, which authenticates
 * with a named connection and parses the JSON reply into a map. The underscore-prefixed style
 * targets the older /api/json/request endpoint instead. It merges the system connection's config
 * parameters with OPERATION_NAME and an INPUT_DATA map, sends them through _executeMethod, and
 * flattens the reply with _getResponseMap. The three-argument constructor must be used before any
 * call, because it sets the service info both styles read.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.WEClientServiceInterface;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SDPOnDemand extends AbstractInternalService {

	private static Logger out = Logger.getLogger(SDPOnDemand.class.getName());
	/**
	 * Static, so each use of the three-argument constructor replaces it for every instance.
	 */
	private static WEClientServiceInterface weClientServiceInterface;
    private IEClientServiceInfo serviceInfo;
    private Map<String,String> detailsMap;
    private int serviceID = 12;
    /**
     * Passed to the client service when the underscore-style parameters are turned into request
     * parameters; the constructor replaces this default map.
     */
    private Map<String,Object> enabledProperties=new HashMap<String,Object>();
    private static Logger logger = Logger.getLogger(SDPOnDemand.class.getName());
    /**
     * Parsed from the "appid" detail, or null when that key is absent; used to look up and
     * validate named connections.
     */
    private Long appId;

    public SDPOnDemand() {
	}

	public SDPOnDemand(Map<String, String> detailsMap,Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		weClientServiceInterface=WEClientServiceFactory.getInstance();
		serviceInfo = IEClientFactory.getInstance().getClientServiceInfo();
		this.enabledProperties=enabledProperties;
		// A non-numeric "appid" makes Long.valueOf throw NumberFormatException, so construction
		// fails.
		this.appId = (detailsMap != null && detailsMap.containsKey("appid")) ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	public String getServiceUrl(Long recID,String moduleName,String appAccountName){
		String serviceUrl = "https://"+serviceInfo.getServiceUrl("sdpodUrl");
	    if(appAccountName != null && !appAccountName.equals("")){
	    	serviceUrl +="/app/"+appAccountName;
	    }
		serviceUrl += "/api/v3/requests";
		if(recID != null && recID > 0){
			serviceUrl += "/"+recID;
			if(moduleName != null && !moduleName.equals("")){
				serviceUrl += "/"+moduleName;
			}
		}
		return serviceUrl;
	}
    /**
     * Starts with a form-encoded content type and the v3 Accept header. Only if the named
     * connection exists does it validate that connection against appId and merge its auth headers,
     * which can override the defaults. When the connection is unknown, the request goes out
     * without auth headers.
     */
    private Map<String,String> getHeaderMap(String connectionLinkName) throws Exception{
   	 Map<String,String> authorizationMap = new HashMap<String,String>();
		authorizationMap.put("Content-Type", "application/x-www-form-urlencoded");
		authorizationMap.put("Accept", "vnd.manageengine.v3+json");
		try{
			IEClientServiceInfo clientServiceinfo = IEClientFactory.getInstance().getClientServiceInfo();
			boolean isConnectionAvailable = clientServiceinfo.isConnectionAvailable(connectionLinkName);
			if(isConnectionAvailable){
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				authorizationMap.putAll(connection.getAuthInfo().getHeaderMap());
			}
		}
		catch(ValidationException exception){
			// Rethrown without logging so executeMethod can attach log details; only other
			// failures are logged here.
			throw exception;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, " SDPOnDemand ------exception while connecting--------", e);
			throw e;
		}
   	 return authorizationMap;
    }
    /**
     * Wraps the fields under a "request" key and POSTs them as input_data to the collection URL;
     * module is not used.
     */
    public Map create(String module,Map<Object, Object> paramsList,String appAccountName,String connectionLinkName) throws Exception{
    	String urlString = getServiceUrl(null,null,appAccountName);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("request", paramsList);
        paramsMap.put("input_data", weClientServiceInterface.mapToString(requestMap,detailsMap));
    	return executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap,appAccountName,connectionLinkName);
    }

    /**
     * Same body shape as create, sent with PUT to the record URL for requestID.
     */
    public Map update(String module,Long requestID,Map<Object, Object> paramsList,String appAccountName,String connectionLinkName) throws Exception{
    	String urlString = getServiceUrl(requestID,null,appAccountName);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("request", paramsList);
        paramsMap.put("input_data", weClientServiceInterface.mapToString(requestMap,detailsMap));
        return executeMethod(urlString,HttpClientFactory.HttpMethod.PUT,paramsMap,appAccountName,connectionLinkName);
    }

    /**
     * Unlike create and update, the fields are serialized without a "request" wrapper and posted
     * to <id>/reply.
     */
    public Map replyrequest(Long requestID,Map<Object, Object> paramsList,String appAccountName,String connectionLinkName) throws Exception{
    	String urlString = getServiceUrl(requestID,"reply",appAccountName);
    	HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("input_data", weClientServiceInterface.mapToString(new HashMap<Object, Object>(paramsList),detailsMap));
        return executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap,appAccountName,connectionLinkName);
    }

    /**
     * The body key depends on the module: worklogs uses worklog and notes uses request_note.
     */
    public Map associate(String module,Long requestID,Map paramsList,String appAccountName,String connectionLinkName) throws Exception{
    	String entityName = null;
    	HashMap<String,Object> requestMap  = new HashMap<String,Object>();
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
    	// Lowercasing first makes the URL segment lowercase, so "Notes" posts to
    	// .../requests/<id>/notes.
    	module = module.toLowerCase();
    	if(module.equalsIgnoreCase("worklogs")){
    		module = "worklogs";
    		entityName = "worklog";
    	}
    	else if(module.equalsIgnoreCase("notes")){
    		entityName = "request_note";
    	}
        String urlString = getServiceUrl(requestID, module,appAccountName);
        requestMap.put(entityName, paramsList);
        paramsMap.put("input_data", weClientServiceInterface.mapToString(requestMap,detailsMap));
        return executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap,appAccountName,connectionLinkName);
    }


    /**
     * Paging goes into list_info as start_index and row_count, and searchCriteria is merged into
     * the same map afterward. A criteria key named start_index or row_count therefore replaces the
     * paging value. Everything is sent as input_data on a GET to the collection URL.
     */
    public Map getRecords(String moduleName, Long index,Long range,Map<Object, Object> searchCriteria,String appAccountName,String connectionLinkName) throws Exception{
        String urlString = getServiceUrl(null, null,appAccountName);
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        HashMap<String, Object> detaisMap = new HashMap<String, Object>();
        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("start_index", index);
        paramMap.put("row_count",range);
        if(searchCriteria != null && !searchCriteria.isEmpty()){
        	paramMap.putAll(searchCriteria);
        }
        detaisMap.put("list_info", paramMap);
        requestMap.put("input_data", weClientServiceInterface.mapToString(detaisMap,detailsMap));
        return executeMethod(urlString,HttpClientFactory.HttpMethod.GET,requestMap,appAccountName,connectionLinkName);
    }

    /**
     * Sends a GET with no parameters; a null or non-positive recordID yields the collection URL
     * rather than a single record.
     */
    public Map getRecordById(String moduleName, Long recordID,String appAccountName,String connectionLinkName) throws Exception {
    	String urlString = getServiceUrl(recordID, null,appAccountName);
    	return executeMethod(urlString,HttpClientFactory.HttpMethod.GET,null,appAccountName,connectionLinkName);
    }

    /**
     * Sets the headers before the parameters, executes, and parses the body with stringToMap.
     * Validation failures get this service's log details attached before being rethrown, and other
     * exceptions propagate unchanged. The response is closed in finally whether or not parsing
     * succeeds.
     */
    private Map executeMethod(String urlString,HttpClientFactory.HttpMethod method,Map<String,Object> paramsMap,String appAccountName,String connectionLinkName) throws Exception{
        HttpClientResponse httpResp = null;
        Map<String,String> requestParams = new HashMap<String,String>();
        try{
            HttpClientFactory request = HttpClientFactory.getInstance(urlString,method);
            request.setHeaders(getHeaderMap(connectionLinkName));
            request.setParam(paramsMap);
            httpResp = request.execute();
            String responseString = httpResp.getResponse();
            return weClientServiceInterface.stringToMap(responseString);
        }
        catch(ValidationException exception){
    		 populateLogDetails("SDPOnDemand", "Error");
    	     exception.setLogDetails(getLogDetails());
    		 throw exception;
    	}
    	finally{
    		HttpClientFactory.closeResource(httpResp);
    	}
    }

    /**
     * Parses with tomap; on any parse error it returns a map with status failure and the raw text
     * as the message.
     */
    private static Map getResponseMap(String responseString){
    	HashMap<Object,Object> responseMap = new HashMap<Object,Object>();
    	try {
    		return weClientServiceInterface.tomap(responseString);
    	}
    	catch (Exception ex) {
    		responseMap.put("status", "failure");
    		responseMap.put("message", responseString);
    		out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
    		return responseMap;
    	}
    }


	//Client API - Starts

	public String _getServiceUrl(Long recID,String moduleName){
		// Legacy endpoint with no account segment. The id and module follow the same rules as
		// getServiceUrl, so id 7 and module worklogs give .../api/json/request/7/worklogs.
		String serviceUrl = "https://"+serviceInfo.getServiceUrl("sdpodUrl")+"/api/json/request";
		if(recID != null && recID > 0){
			serviceUrl += "/"+recID;
			if(moduleName != null && !moduleName.equals("")){
				serviceUrl += "/"+moduleName;
			}
		}
		return serviceUrl;
	}

    /**
     * Authenticates with the system connection rather than a named one, flattens the params
     * through getRequestMap with enabledProperties, and disables the proxy. Any exception is
     * logged and turned into a null return, so callers receive null instead of an exception.
     */
    private HashMap _executeMethod(String urlString,HttpClientFactory.HttpMethod method,Map<Object,Object> paramsMap){
    	HashMap responseMap = new HashMap();
    	HttpClientResponse httpResp = null;
    	try {
    		logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : SDPONDEMAND");
		    Map<String,String> requestParams = new HashMap<String,String>();
            HttpClientFactory request = HttpClientFactory.getInstance(urlString,method);
            // authentication info
            ZCConnection zcConnection = ZCConnection.getInstance(Connections.SystemService.SDPOD);
            // With no system connection the request is sent without auth headers.
            if(zcConnection != null){
	    		request.setHeaders(zcConnection.getAuthInfo().getHeaderMap());
            }
            if(paramsMap != null){
            	requestParams.putAll(weClientServiceInterface.getRequestMap(paramsMap,enabledProperties));
            }
            request.setParams(requestParams);
            request.setProxy(false);
            httpResp = request.execute();
            String responseString = httpResp.getResponse();
            responseMap = _getResponseMap(responseString);
            return responseMap;
    	} 
    	catch (Exception e) {
    		out.log(Level.SEVERE,"Error while create Request in SDPOD", e);
    		return null;
    	}
    	finally {
    		HttpClientFactory.closeResource(httpResp);
    	}
    }

    /**
     * Copies each config parameter of the system connection as a string (optString) into a new
     * map, or returns an empty map when there is no connection or no config. Callers cast the
     * result to HashMap and add operation keys to it.
     */
    private Map _getCommonParams() throws Exception{
    	JSONObject configParams = null;
    	ZCConnection zcConnection = ZCConnection.getInstance(Connections.SystemService.SDPOD);
    	if(zcConnection != null){
    		configParams = zcConnection.getConfigParams();
    	}
    	 Map<String,Object> authenticationMap = new HashMap<String,Object>();
    	 if(configParams != null && configParams.length() >0){
    		 Map<String,String> configParamMap = new HashMap<String,String>();
    		Iterator<String> its = configParams.keys();
    		while(its.hasNext()){
    			String key = its.next();
                String value = configParams.optString(key);
                configParamMap.put(key, value);
    		}
    		authenticationMap.putAll(configParamMap);
    	 }
    	 return authenticationMap;
    }

	/**
	 * Nests the fields two levels deep, so {subject: x} becomes {operation: {Details: {subject:
	 * x}}}.
	 */
	private Map _getInputData(HashMap params){
		HashMap value_details = new HashMap();
	    HashMap value_opr = new HashMap();
	    value_details.put("Details",params);
	    value_opr.put("operation",value_details);
	    return value_opr;
	 }


    /**
     * POSTs ADD_REQUEST to the collection URL; module is unused, and paramsList must be a HashMap
     * or the cast throws ClassCastException.
     */
    public Map _create(String module,Map paramsList) throws Exception{
    	String urlString = _getServiceUrl(null, null);
        HashMap paramsMap = (HashMap)_getCommonParams();
        paramsMap.put("OPERATION_NAME", "ADD_REQUEST");
        paramsMap.put("INPUT_DATA", _getInputData((HashMap)paramsList));
    	return _executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap);
    }

    /**
     * EDIT_REQUEST is sent with POST, not PUT, to the record URL.
     */
    public Map _update(String module,Long requestID,Map paramsList) throws Exception{
    	String urlString = _getServiceUrl(requestID, null);
        HashMap paramsMap = (HashMap)_getCommonParams();
        paramsMap.put("OPERATION_NAME", "EDIT_REQUEST");
        paramsMap.put("INPUT_DATA", _getInputData((HashMap)paramsList));
        return _executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap);
    }


    /**
     * Goes to the plain record URL; the operation name, not the path, selects the reply action.
     */
    public Map _replyrequest(Long requestID,Map paramsList) throws Exception{
    	String urlString = _getServiceUrl(requestID, null);
    	HashMap paramsMap = (HashMap)_getCommonParams();
    	 paramsMap.put("OPERATION_NAME", "REPLY_REQUEST");
         paramsMap.put("INPUT_DATA", _getInputData((HashMap)paramsList));
        return _executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap);
    }

	/**
	 * Closes the request without any INPUT_DATA.
	 */
	public Map _closerequest(Long reqID) throws Exception {
		return _closerequest(reqID, null);
	}

    /**
     * INPUT_DATA is added only when params is non-null.
     */
    public Map _closerequest(Long reqID,Map params) throws Exception{
    	String urlString = _getServiceUrl(reqID, null);
    	HashMap paramsMap = (HashMap)_getCommonParams();
    	 paramsMap.put("OPERATION_NAME", "CLOSE_REQUEST");
         if(params != null){
         	paramsMap.put("INPUT_DATA", _getInputData((HashMap)params));
         }
        return _executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap);
    }

    /**
     * The path uses the lowercased module, while OPERATION_NAME maps worklogs, resolution and
     * notes to ADD_WORKLOG, ADD_RESOLUTION and ADD_NOTE; any other module is sent unchanged as the
     * operation name.
     */
    public Map _associate(String module,Long requestID,Map paramsList) throws Exception{

    	String urlString = _getServiceUrl(requestID, module.toLowerCase());
    	HashMap paramsMap = (HashMap)_getCommonParams();
    	if(module.equalsIgnoreCase("worklogs")){
    		module = "ADD_WORKLOG";
    	}
    	else if(module.equalsIgnoreCase("resolution")){
    		module = "ADD_RESOLUTION";
    	}
    	else if(module.equalsIgnoreCase("notes")){
    		module = "ADD_NOTE";
    	}
    	 paramsMap.put("OPERATION_NAME", module);
         paramsMap.put("INPUT_DATA", _getInputData((HashMap)paramsList));
        return _executeMethod(urlString,HttpClientFactory.HttpMethod.POST,paramsMap);
    }

    /**
     * Reads operation.result.status into status. On Success with a Details node, the details are
     * merged in as top-level keys; otherwise result.message is copied. A reply without an
     * operation node yields an empty map, and unparseable JSON yields status failure with the raw
     * text. For example, {operation:{result:{status:Failed,message:m}}} gives {status:Failed,
     * message:m}.
     */
    private static HashMap _getResponseMap(String responseString){
    	HashMap map = new HashMap();
    	try {
    		JSONObject jObject = new JSONObject(responseString);
			if(jObject.has("operation")){
				JSONObject operationNode = jObject.getJSONObject("operation");
				JSONObject result = operationNode.getJSONObject("result");
	    		String status = (String)result.get("status");
	    		map.put("status", status);
	    		if(status.equals("Success") && operationNode.has("Details")){
					JSONObject details = operationNode.getJSONObject("Details");
	    			HashMap detailsMap = (HashMap)weClientServiceInterface.tomap(details.toString());
	    			map.putAll(detailsMap);
	    		}
	    		else{
	    			map.put("message", result.get("message"));
	    		}
			}
			
		} catch (Exception e) {
			map.put("status", "failure");
			map.put("message", responseString);
			out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
		}
		return map;
    }


}
