/*
 * Calls the accounting REST API v3 for one company: it adds records, makes sparse updates, reads
 * with query strings and fetches records by id. Each public method builds an HttpClientFactory
 * request under the company's URL and passes it to execute. execute validates the stored
 * connection, checks that it is a QuickBooks connector with auth details, and attaches bearer and
 * JSON Accept headers. It then runs the request and turns the reply into a map. execute rebuilds
 * the inherited logDetails on every call; on an error those details carry errorMsg plus the error
 * object's fields, and the result holds the same object under "Error".
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickbooksApi extends AbstractExternalService  {
	
	private Map<String,Object> enabledProperties = new HashMap<>();
	private Long appId ;
	private static Logger logger = Logger.getLogger(QuickbooksApi.class.getName());

	public QuickbooksApi(Map<String, String> detailsMap,Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.enabledProperties = enabledProperties;
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	public Map<String,Object> addRecord(String connectionName,String module,String companyId,Map params)throws Exception
	{
		// The module is lower-cased into the URL path, for example "Invoice" becomes
		// ".../invoice", and the whole params map becomes the JSON body.
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST);
		requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(),HttpClientFactory.ContentType.JSON);
		return execute(connectionName, requestObj, null);
	}

	public Map<String,Object> updateRecord(String connectionName,String module,String companyId,String recId,String syncToken,Map<Object, Object> params)throws Exception
	{
		// SyncToken and Id are taken from the arguments only when the map lacks them, so values
		// the caller supplies win. syncToken must parse as an int, or NumberFormatException is
		// thrown before any request. The caller's map is changed in place.
		if(!params.containsKey("SyncToken")){
			params.put("SyncToken",Integer.parseInt(syncToken));
		}
		if(!params.containsKey("Id")){
			params.put("Id",recId);
		}
		// "sparse" is always forced to true, overwriting any caller value.
		params.put("sparse",true);
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
		Map<Object, Object> queryParams = new HashMap<Object, Object>();
		queryParams.put("operation", "update");
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST);
		requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(queryParams,enabledProperties));
		JSONObject jsonData = Conversion.convertMapToJSON(params);
		requestObj.setRequestBody(jsonData.toString(),HttpClientFactory.ContentType.JSON);
		return execute(connectionName, requestObj, null);
	}
	
	public Map<String,Object> getRecords(String connectionName,String module,String companyId) throws Exception
	{
		// An empty criteria string adds no where clause.
		return getRecords(connectionName,module,companyId,"",null,null);
	}
	
	public Map<String,Object> getRecords(String connectionName,String module,String companyId,String criteria) throws Exception
	{
		return getRecords(connectionName,module,companyId,criteria,null,null);
	}
	
	public Map<String,Object> getRecords(String connectionName, String module, String companyId, int from, int to,List columnList) throws Exception{
		// The range text starts with a space so that it can follow the module or the criteria
		// directly. For example from=10 and to=30 give " LIMIT 20 OFFSET 10". Criteria is passed
		// as null, so no filter is added.
		String range = " LIMIT " + (to - from)+ " OFFSET " + from;
		return getRecords(connectionName, module, companyId, null,range,columnList);
	}
	
	public Map<String,Object> getRecords(String connectionName,String module,String companyId,String criteria,String range,List columnList) throws Exception
	{
		// A null or empty column list selects "*"; otherwise names are joined with ", ". For
		// example ["Id","DisplayName"], module "Customer" and criteria "Active = true" give
		// "SELECT Id, DisplayName FROM Customer where Active = true".
		String columnstr = "*";
		if(columnList!=null && columnList.size()>0){
			columnstr = "";
			Iterator<String> colItr = columnList.iterator();
			while(colItr.hasNext()){
				columnstr+=colItr.next();
				if(colItr.hasNext()){
					columnstr+=", ";
				}
			}
		}
		String query = "SELECT " +columnstr+" FROM " + module;
		if(criteria != null && !"".equals(criteria)){
			query+=" where "+criteria;
		}
		if(range != null){
			query+=range;
		}
		return searchRecords(connectionName,companyId,query);
	}
	
	public Map<String,Object> searchRecords(String connectionName,String companyId,String query) throws Exception
	{
		Map<String,Object> responseObject = new HashMap<>();
		// An empty query returns an empty map without sending a request and without touching
		// logDetails.
		if(!query.isEmpty()){
			String url = "https://qb.sbfinance.intuit.com/v3/company/"+companyId+"/query";
			
			Map<String,String> params = new HashMap<>();
			params.put("query",query);
			HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.GET,params);
			responseObject = execute(connectionName, requestObj, params);
		}
		return responseObject;
	}
	
	public Map<String,Object> getRecordById(String connectionName,String module,String companyId,String recordId) throws Exception
	{
		// The record id becomes the last path segment after the lower-cased module.
		String url = "https://qb.sbfinance.intuit.com/v3/company/"+companyId+ "/" + module.toLowerCase()+"/"+recordId;
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.GET);
		return execute(connectionName,requestObj,null);
	}
	
	private Map<String,String> getAuthenticationHeaders(String connectionLinkName) throws Exception
	{
		Map<String, String> headers = new HashMap<String, String>();
		String accessToken = null;
		// Loads the connection a second time by link name to get its auth key. Any exception here
		// is only logged, so the headers are still built and returned.
		try{
			if(!connectionLinkName.isEmpty()){
				accessToken = ZCConnection.getInstance(connectionLinkName, appId).getAuthKey();
			}
		}catch(Exception ex){
			logger.log(Level.SEVERE," QuickBooks Integration ------exception while connectining--------",ex);
		}
		headers.put("Authorization", "Bearer " + accessToken);
		headers.put("Accept", "application/json");
		return headers;
	}
	
	public Map<String,Object> execute(String connectionLinkName,HttpClientFactory requestObj,Map<String,String> queryStrMap) throws Exception{
		
		Map<String,Object> responseMap = new HashMap<>();
		HttpClientResponse response = null;
		boolean validConnection = true;
		try{
			String status = null;
			String errorMsg = null;
			JSONObject errorObj = new JSONObject();
			ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
			
			try {
				// On a validation failure, status is still null when the log JSON is created; the
				// log is attached to the exception and rethrown.
				validateConnection(connection, appId);
			} catch (ValidationException validationException) {
				super.logDetails = super.createLogJSON("QuickBooks",status);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}
			
			if(validConnection){
				JSONObject authInfo = connection.getAuthDetails();
				
				// A missing or empty auth object, or a connector whose display name is not
				// "QuickBooks", yields error code "1000" and sends no request.
				if (authInfo==null || authInfo.length() == 0 || !"QuickBooks".equals(connection.getConnector().getDisplayName())) {
					status = "Error";
					errorMsg = "Invalid Connection Name";
					errorObj.put("Message", errorMsg);
					errorObj.put("code", "1000");
				}else{
					logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : "+ "QUICKBOOKS");
					Map<String, String> headers =  getAuthenticationHeaders(connectionLinkName);
					requestObj.setHeaders(headers);
					response  = requestObj.execute();
					int statusCode = response.getStatusCode();
					// For 401 and 500 the body is never parsed; the status line and the code go
					// into errorObj instead. Any other body must be valid JSON, or a JSONException
					// propagates.
					if(statusCode!=401 && statusCode!=500){
						String responseString = response.getResponse();
						JSONObject responseObj = new JSONObject(responseString);
						
						if(statusCode==200){
							status = "Success";
							responseMap = Conversion.jsonToMap(responseObj);
						}
						// A "Fault" object overrides even a 200: the converted map is discarded
						// and the first entry of Fault.Error becomes errorObj.
						if(responseObj.has("Fault")){
							status = "Error";
							JSONObject jb = (JSONObject) responseObj.get("Fault");
							JSONArray errorArray = (JSONArray) jb.get("Error");
							errorObj = (JSONObject) errorArray.get(0);
							errorMsg = (String) errorObj.get("Message");
							responseMap = new HashMap<>();
						}
						// Covers codes other than 200 that have no Fault, such as a 404 with a
						// JSON body, which become errors carrying the status line and code.
						if(status == null){
							status = "Error";
							errorMsg = response.getStatusLine()+"";
							errorObj.put("Message", errorMsg);
							errorObj.put("code", statusCode);
						}
						
					}else{
						status = "Error";
						errorMsg = response.getStatusLine()+"";
						errorObj.put("Message", errorMsg);
						errorObj.put("code", response.getStatusCode());
					}
				}
			}
			
			super.logDetails = super.createLogJSON("QuickBooks",status);
			// status is always set by this point, and every key of errorObj is copied into the log
			// next to errorMsg.
			if(status.equals("Error")){
				super.logDetails.put("errorMsg", errorMsg);
				Iterator<String> keyItr = errorObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
					super.logDetails.put(key, errorObj.get(key));
				}
				responseMap.put("Error", new JSONArray().put(errorObj));
			}
		}catch(Exception e){
			throw e;
		}finally{
			HttpClientFactory.closeResource(new Closeable[]{response});
		}
		return responseMap;
	}

}
