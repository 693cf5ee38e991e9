/*
 * Calls the QuickBooks Online v3 REST API to add records, sparse-update them, query them and fetch
 * one by id. Each public method builds a request URL from the company id, adds minorversion 75 and
 * passes the request to execute. execute checks the connection, adds bearer and JSON-accept
 * headers, sends the request and turns the JSON reply into a map, or into an "Error" entry. Every
 * getRecords overload ends in the six-argument version, which writes a SELECT statement and hands
 * it to searchRecords. appId is shared state used for every connection lookup.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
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
import org.json.JSONObject;

public class QuickbooksApi extends AbstractExternalService 
{

	/**
	 * Used only by updateRecord, where it shapes the query parameters; the constructor replaces
	 * this default map with the given one, which may be null.
	 */
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();	
	
	private Long appId;
	private static Logger logger = Logger.getLogger(QuickbooksApi.class.getName());
	public WebhookLogger webhookLogger;
	/**
	 * The query-parameter key; every request sets it to "75".
	 */
	private String minorVersion = "minorversion";
	
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger){
		this.webhookLogger = webhookLogger;
	}
	
	public QuickbooksApi(ClientInterface clientInterface, 
							Map<String, String> detailsMap,
							DatatypeFactory datatypeFactory, 
							ConnectionInterface connectionInterface, 
							Map<String, Object> enabledProperties,
							WebhookLogger webhookLogger)  
	{
		this.enabledProperties = enabledProperties;	
		// appId stays null when detailsMap is null or has no "appid"; a non-numeric value makes
		// Long.valueOf throw.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.webhookLogger = webhookLogger;
	}
	
	public Map<String, Object> addRecord(String connectionName, String module, String companyId, Map params) throws Exception
	{
		// The module is lower-cased for the path: module "Invoice" and company "123" give
		// .../v3/company/123/invoice.
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();

		Map<String, String> queryParam = new HashMap<String, String>();
		queryParam.put(minorVersion, "75");

		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST, queryParam);
		requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(), HttpClientFactory.ContentType.JSON);
		return execute(connectionName, requestObj, null);
	}

	/**
	 * Sparse update of a record; SyncToken and Id are taken from the arguments
	 * when the given params do not already contain them.
	 */
	public Map<String, Object> updateRecord(String connectionName, String module, String companyId, String recId, String syncToken, Map<Object, Object> params) throws Exception
	{ 
		if(!params.containsKey("SyncToken")) {
			// Runs only when params lacks SyncToken; a non-numeric syncToken makes
			// Integer.parseInt throw NumberFormatException.
			params.put("SyncToken", Integer.parseInt(syncToken));
		}
		
		if(!params.containsKey("Id")) {
			params.put("Id", recId);
		}
		
		// params is the caller's map and is changed in place; this entry is always set,
		// overwriting any "sparse" value it had.
		params.put("sparse", Boolean.valueOf(true));
		
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();

		Map<Object, Object> queryParams = new HashMap<Object, Object>();
		queryParams.put("operation", "update");
		queryParams.put(minorVersion, "75");

		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST);
		// Unlike addRecord, the query parameters pass through getRequestMap with enabledProperties
		// before being attached.
		requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(queryParams, this.enabledProperties));
		JSONObject jsonData = Conversion.convertMapToJSON(params);
		requestObj.setRequestBody(jsonData.toString(), HttpClientFactory.ContentType.JSON);

		return execute(connectionName, requestObj, null);
	}

	public Map<String, Object> getRecords(String connectionName, String module, String companyId) throws Exception
	{
		// An empty criteria string, no range and a null column list select every column with no
		// where clause.
		return getRecords(connectionName, module, companyId, "", null, (List)null);
	}

	public Map<String, Object> getRecords(String connectionName, String module, String companyId, String criteria) throws Exception
	{
		return getRecords(connectionName, module, companyId, criteria, null, (List)null);
	}

	public Map<String, Object> getRecords(String connectionName, String module, String companyId, int from, int to, List columnList) throws Exception
	{
		// The leading space matters because the text is appended straight after the query; from 10
		// and to 30 give " LIMIT 20 OFFSET 10".
		String range = " LIMIT " + (to-from) + " OFFSET " + from;
		return getRecords(connectionName, module, companyId, null, range, columnList);
	}


	/**
	 * Builds a query of the form "SELECT columns FROM module [where criteria][range]"
	 * and runs it through searchRecords.
	 */
	public Map<String, Object> getRecords(String connectionName, String module, String companyId,  
			String criteria, String range, List columnList) throws Exception   
	{
		// A null or empty list keeps "*"; ["Id", "Name"] becomes "Id, Name", with a separator only
		// between names.
		String columnstr = "*";

		if(columnList !=null && columnList.size() > 0){

			columnstr = "";
			Iterator<String> colItr = columnList.iterator();

			while(colItr.hasNext())
			{
				columnstr+=colItr.next();

				if(colItr.hasNext())
				{
					columnstr+=", ";

				}
			}		
		}

		String query = "SELECT " + columnstr + " FROM " + module ;

		if(criteria != null && !"".equals(criteria))
		{
			// The criteria text is appended as given, after " where ".
			query += " where " + criteria;
		}

		if(range != null)
		{
			query += range;
		}

		return searchRecords(connectionName, companyId, query);
	}

	public Map<String, Object> searchRecords(String connectionName, String companyId, String query) throws Exception
	{
		Map<String, Object> responseObject = new HashMap<String, Object>();

		// Queries from getRecords always start with SELECT and so are never empty; a direct call
		// with an empty query returns an empty map without sending anything.
		if(!query.isEmpty())
		{
			String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/query";

			Map<String, String> params = new HashMap<String, String>();
			params.put("query", query);
			params.put(minorVersion, "75");
			HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.GET, params);
			
			responseObject = execute(connectionName, requestObj, params);    	
		}

		return responseObject;
	}
	
	public Map<String, Object> getRecordById(String connectionName, String module, String companyId, String recordId) throws Exception
	{
		// The record id becomes the last path segment after the lower-cased module.
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase() + "/" + recordId;
		Map<String, String> params = new HashMap<String, String>();
		params.put(minorVersion, "75");
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.GET, params);
		return execute(connectionName, requestObj, null);
	}
	
	private Map<String, String> getAuthenticationHeaders(String connectionLinkName) throws Exception {

		Map<String, String> headers = new HashMap<String, String>();
		String accessToken = null;
		try {
			// When the name is empty or the lookup fails, accessToken stays null and string
			// concatenation puts the text null after "Bearer".
			if (!connectionLinkName.isEmpty()) {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				accessToken = connection.getAuthKey();
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE,  " QuickBooks Integration ------exception while connectining--------", ex);
		}
		headers.put("Authorization", "Bearer " + accessToken);
		headers.put("Accept", "application/json");
		return headers;
	}
	
	/**
	 * Validates the connection, sends the request with bearer authentication and
	 * converts the response; errors are returned under the "Error" key and logged.
	 */
	public Map<String, Object> execute(String connectionLinkName, HttpClientFactory requestObj, Map<String, String> queryStrMap) throws Exception
	{
		Map<String, Object> responseMap = new HashMap<String, Object>();
		HttpClientResponse response = null;
		boolean validConnection = true;
		try {

			String status = null;
			String errorMsg = null;
			JSONObject errorObj = new JSONObject();

			ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);

			// Validate the connection
			try {
				validateConnection(connection, appId);
			} catch (ValidationException validationException) {
				// The status is still null here; the log details are attached to the exception
				// before it is rethrown.
				this.logDetails  = createLogJSON("QuickBooks", status);
				validationException.setLogDetails(getLogDetails());
				throw validationException;
			}
			
			if(validConnection)
			{
				JSONObject authInfo = connection.getAuthDetails();
				// Requests are sent only when the auth details are non-empty and the connector is
				// QuickBooks; otherwise code "1000" is reported.
				if(!(authInfo != null && authInfo.length()!=0 && "QuickBooks".equals(connection.getConnector().getDisplayName())))
				{
					status = "Error";
					errorMsg = "Invalid Connection Name";
					errorObj.put("Message", errorMsg);
					errorObj.put("code", "1000");
				}
				else
				{
					logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : QUICKBOOKS");
					
					Map<String, String> headers = getAuthenticationHeaders(connectionLinkName);
					requestObj.setHeaders(headers);

					response = requestObj.execute();
					int statusCode = response.getStatusCode();

					// 401 and 500 replies use the status line and their body is not parsed.
					if (statusCode == 401 || statusCode == 500) {
						status = "Error";
						errorMsg = response.getStatusLine()+"";
						errorObj.put("Message", errorMsg);
						errorObj.put("code", response.getStatusCode());
					} else {
						String responseString = response.getResponse();
						// Any other status code has its body parsed as JSON; a non-JSON body
						// throws, and the exception leaves execute after the response is closed.
						JSONObject responseObj = new JSONObject(responseString);
						if(statusCode == 200)
						{
							status="Success";
							responseMap = Conversion.jsonToMap(responseObj);
						}
						else
						{
							status = "Error";
							errorMsg = response.getStatusLine()+"";
							errorObj.put("Message", errorMsg);
							errorObj.put("code", statusCode);
						}
						// A Fault overrides even a 200 result: the first entry of its Error array
						// becomes errorObj, its Message becomes errorMsg, and the converted map is
						// dropped.
						if (responseObj.has("Fault")) {
							status="Error";
							JSONObject fault = (JSONObject) responseObj.get("Fault");
							JSONArray errorArray = (JSONArray)fault.get("Error");
							errorObj = (JSONObject)errorArray.get(0);
							errorMsg = (String) errorObj.get("Message");
							responseMap = new HashMap<String, Object>();
						}
					}
				}
			}
			
			this.logDetails  = createLogJSON("QuickBooks", status);
			// status is non-null here because every branch that reaches this point assigns it.
			if(status.equals("Error")){
				logDetails.put("errorMsg" , errorMsg);
				// Every field of errorObj is copied into the log details, then the same object is
				// returned as the single entry of the "Error" array.
				Iterator<String> keyItr = errorObj.keys();
                while (keyItr.hasNext()) 
                {
                    String key = keyItr.next();
                    logDetails.put(key,errorObj.get(key));
                }
                responseMap.put("Error", 	new JSONArray().put(errorObj)	);
			}

		} catch (Exception e) {
			throw e;

		} finally {
			// Runs on success and on exceptions; response is still null when no request was sent.
			HttpClientFactory.closeResource(response);
		}

		return responseMap;
	}
	
}
