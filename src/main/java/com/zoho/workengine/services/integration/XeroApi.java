/*
 * Reads and writes Xero records over its REST API and signs each request with OAuth 1.0 headers.
 * The signing uses app-wide consumer credentials and per-connection access tokens. addRecord,
 * updateRecord, getRecords, getRecordById and searchRecordsByDate each build a DoHttpRequest
 * against the lower-cased module path and hand it to execute. execute validates the connection,
 * attaches headers from getHeader, sends the request and turns the JSON reply into a map. Each
 * execute call and each refused update replaces the logDetails field returned by getLogDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.Connections;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class XeroApi extends AbstractExternalService
{
	private ClientInterface clientInterface;
	private static final String PROTECTEDRESOURCEURL = "https://api.xero.com/api.xro/2.0/";
	/**
	 * The consumer key and secret are read once, when the class is initialised, so later changes
	 * to these integration properties are not seen by this class.
	 */
	private static final String APIKEY =  ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "Xero", "xConsumerKey");
	private static final String APISECRET = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "Xero", "xConsumerSecret");
	private static final String XERO = "Xero";
	public JSONObject logDetails = null;
	
	public XeroApi(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}
	
	/**
	 * Maps plural collection names to singular element names; exposed through getElementList.
	 */
	private static HashMap<String, String> elementList = new HashMap<String, String>();

	/**
	 * Lower-case singular module names whose update updateRecord refuses.
	 */
	private static List<String> updateNotSupportingModules = new ArrayList<String>();

	static
	{
		elementList.put("Contacts", "Contact");			
		elementList.put("Accounts", "Account");			
		elementList.put("ContactPersons", "ContactPerson");
		elementList.put("Addresses", "Address");			
		elementList.put("Phones", "Phone");		
		elementList.put("Employees", "Employee");
		elementList.put("Invoices", "Invoice");			
		elementList.put("Payments", "Payment");		

		updateNotSupportingModules.add("account");        
		updateNotSupportingModules.add("employee");
	}

	/**
	 * Returns the static map itself, not a copy, so a caller's changes affect every instance.
	 */
	public static Map<String, String> getElementList() 
	{
		return elementList;
	}

	public static List<String> getModulesList() 
	{
		return updateNotSupportingModules;
	}
	
	/**
	 * Lower-cases the module, converts params to XML with Conversion.MaptoXML and sends it with
	 * PUT. Headers and proxy are attached later by execute, which receives a null query map.
	 */
	public Map<String,Object> addRecord(String connectionName,String module,Map<String,Object> params) throws Exception 
	{
		module = module.toLowerCase();
		String url = PROTECTEDRESOURCEURL+ module;
		Conversion convert = new Conversion();
		String postXML = convert.MaptoXML(params);
		DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.PUT);
		requestObj.setRequestBody(postXML, "application/xml");
		return execute(connectionName, requestObj, null);

	}
	
	public Map<String,Object> updateRecord(String connectionName,String module , String id , Map<String,Object> params) throws Exception 
	{
		module = module.toLowerCase();
		List<String> method = getModulesList();
		Map<String, Object> responseMap = new HashMap<String, Object>();
		// Matches the refused list in singular or plural form, so "account" and "accounts" are
		// both refused. The result has Message and ErrorNumber 2000 but no status key, and no
		// request is sent.
		if(method.contains(module) || (module.endsWith("s") && method.contains(module.substring(0, module.length() - 1))))
		{
			String status = "Error";
			String errorMsg = "Updation of "+module+" is not supported.";
			responseMap.put("Message", errorMsg);
			responseMap.put("ErrorNumber", "2000");
			logDetails = createLogJSON(XERO,status);
			logDetails.put("errorMsg", errorMsg);
			return responseMap;
		}
		// Updates go to module/id with POST, whereas addRecord uses PUT on the module path.
		String url = PROTECTEDRESOURCEURL+ module+"/"+id;
		Conversion convert = new Conversion();
		String postXML = convert.MaptoXML(params);
		DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.POST);
		requestObj.setRequestBody(postXML,"application/xml");
		return execute(connectionName, requestObj,null);
	}

	
	public  Map<String,Object> getRecords(String connectionName,String module , String query) throws Exception
	{
		module = module.toLowerCase();
		String url = PROTECTEDRESOURCEURL+module;
		Map<Object,Object> params = new HashMap<Object,Object>();
		Map<String, Object> ret = new HashMap<String, Object>();
		DoHttpRequest requestObj = null;
		url = PROTECTEDRESOURCEURL+module;
		// A non-empty query is sent as the "where" parameter and also passed to execute for header
		// building. An empty string sends a plain GET, and a null query throws
		// NullPointerException here.
		if(!query.isEmpty())
		{
			params.put("where", query);
			requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET);
			requestObj.setQueryParameters(params);
			ret = execute(connectionName,requestObj,params);

		}
		else
		{
			requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET);
			ret = execute(connectionName,requestObj,null);
		}
		return ret;
	}


	public Map<String,Object>  getRecordById(String connectionName,String module ,String id) throws Exception 
	{ 
		module = module.toLowerCase();
		String url = PROTECTEDRESOURCEURL+ module+"/"+id;
		Map<Object,Object> req = new HashMap<Object, Object>();
		// Passes an empty query map rather than null to execute.
		DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET,null);
		return execute(connectionName,requestObj,req);
	}
	
	public Map<String,Object>  searchRecordsByDate(String connectionName,String module ,String searchString) throws Exception 
	{ 
		module = module.toLowerCase();
		// The date text is URL-encoded and '+' is turned into %20, so "a b" becomes "a%20b". It
		// goes straight into the URL while execute gets an empty query map.
		String url = PROTECTEDRESOURCEURL+ module+"?modifiedSince="+URLEncoder.encode(searchString, "UTF-8").replace("+", "%20");
		Map<Object,Object> req = new HashMap<Object, Object>();
		DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET,null);
		return execute(connectionName,requestObj,req);
	}
	
	
	/**
	 * Resolves connectionName to its properties, signs and sends requestObj, and returns the reply
	 * as a map. Exceptions from signing, sending or JSON parsing are rethrown unchanged.
	 */
	public Map<String,Object> execute(String connectionName,DoHttpRequest requestObj,Map<Object,Object> queryStrMap) throws Exception
	{
		Map<String, Object> responseMap = new HashMap<String, Object>();
		JSONObject responseObj = new JSONObject();
		try
		{
			String status =  null;
			String errorMsg = null;
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			// A missing connection, or one registered to another service, returns Message with
			// ErrorNumber 1000 and sends no request.
			if(connectionProperties.size() != 0  &&  XERO.equals(connections.getServiceName(connectionName)))
			{
				Map<String,String> headers = getHeader(connectionProperties,requestObj.getUrl(),requestObj.getMethod().toString(),queryStrMap);
				requestObj.setHeaders(headers);
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();	
				int statusCode = response.getStatusCode();
				// A 401 reply is not parsed, so the result holds only Message built from the code
				// and status line.
				if(statusCode == 401)
				{
					status = "Error";
					errorMsg = statusCode + " - "+response.getStatusLine();
					responseMap.put("Message", errorMsg);
				}
				else
				{
					if(statusCode == 200)
					{
						status = "Success";
					
					}
					else
					{
						status = "Error";
						errorMsg = statusCode + " - "+response.getStatusLine();
					}
					// Any other code has its body parsed as JSON. A top-level Message key forces
					// Error and replaces errorMsg, so even a 200 reply carrying Message ends as
					// Error.
					String responseString = (String)response.getBody();
					responseObj = new JSONObject(responseString);
					if(responseObj.has("Message"))
					{
						status = "Error";
						errorMsg = responseObj.getString("Message");
					}
					responseMap =  Conversion.jsonToMap(responseObj);
				}
			}
			else
			{
				status = "Error";
				errorMsg ="Invalid Connection Name";
				responseMap.put("Message", errorMsg);
				responseMap.put("ErrorNumber", "1000");
			}
			// On Error the log entry gets errorMsg plus every top-level key of the parsed reply.
			// For a 401 or an invalid connection, responseObj is still empty, so only errorMsg is
			// added.
			logDetails = createLogJSON(XERO,status);
			if(status.equals("Error"))
			{
				logDetails.put("errorMsg",errorMsg);
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext())
				{
					String key = keyItr.next();
					logDetails.put(key,responseObj.get(key));
				}
			}
			return responseMap;
		}
		catch(Exception exe)
		{
			throw exe;
		}
	}
	@Override
	public JSONObject getLogDetails()
	{
		return logDetails;
	}
	/**
	 * Builds the Authorization and Accept headers. The access token and secret are trimmed, and a
	 * missing key throws NullPointerException at trim. The TreeMap keeps the oauth parameters
	 * ordered by name. The signing key joins the encoded consumer secret and encoded token secret
	 * with '&', as OAuth 1.0 HMAC signing defines.
	 */
	public Map<String,String> getHeader(Map<String,String> connectionProperties,String url,String method,Map<Object,Object> queryParamMap) throws Exception
	{
		String accessToken = connectionProperties.get("accessToken").trim();
		String accessTokenSecret= connectionProperties.get("accessTokenSecret").trim();
        Map<Object,Object> requestParameters = new TreeMap<Object, Object>();
        requestParameters.put("oauth_consumer_key", APIKEY);
        requestParameters.put("oauth_token", accessToken);
        String keyString = URLEncoder.encode(APISECRET, "UTF-8") + '&' + URLEncoder.encode(accessTokenSecret, "UTF-8");
		String authHeader = getAuthHeader(null,requestParameters,keyString,url,method,queryParamMap);
		Map<String, String> headers = new HashMap<String,String>(); 
		headers.put("Authorization", "OAuth "+authHeader);
		// Asking for JSON lets execute parse the body with JSONObject.
		headers.put("Accept","application/json");
		return headers;
	}
	
}
