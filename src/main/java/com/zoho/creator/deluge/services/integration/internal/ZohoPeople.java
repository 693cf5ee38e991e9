/*
 * Calls a People HTTP API to insert, update and read records of a named form, reading the base URL
 * from client properties on each call. Record methods build a parameter map and put the module
 * name into a URL template. They then send the request through executeMethod, or directly in the
 * case of getRecords. Both paths add auth headers, taken from a named connection or, when no name
 * is given, from the system People connection, plus a "Deluge" User-Agent. JSON replies become
 * maps, and getResultObject unwraps a "response" whose status is "0". Apart from getRecords, which
 * rethrows ValidationException, public methods catch failures, file an error and return null.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZohoPeople extends AbstractInternalService{
public static final Logger LOGGER = Logger.getLogger(ZohoPeople.class.getName());
/**
 * Passed to DoHttpRequest only by executeMethod. The constructor replaces this empty map with its
 * argument, which may be null.
 */
private Map<String, Object> enabledProperties = new HashMap();
private Map<String, String> detailsMap = null;
/**
 * Application scope used when looking up named connections. It stays null when detailsMap is null
 * or has no "appid" key.
 */
private Long appId;
public ZohoPeople(Map<String,String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface){
      this.detailsMap = detailsMap;
      this.enabledProperties = enabledProperties;
	  // Long.valueOf throws NumberFormatException during construction when "appid" is present but
	  // not numeric.
	  appId = detailsMap != null && detailsMap.containsKey("appid")?Long.valueOf(detailsMap.get("appid")):null;
}
private String getServiceAPIUrl(){
    // Read on every request instead of being cached in a field.
    String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationPeopleUrl");
    return urlString;
}
/**
 * Adds auth headers to headerMap. A named connection is looked up for appId and validated before
 * its headers are copied. With no name, the system People connection supplies them; if it is null,
 * no auth header is added and the request still goes out.
 */
private void setAuthorizationHeader(Map<String, String> headerMap, String connectionLinkName) throws Exception
{       
	if (connectionLinkName != null)
        {
            try
            {   
			ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
                validateConnection(connection, appId);
                headerMap.putAll(connection.getAuthInfo().getHeaderMap());
            }
            catch (ValidationException exception)
            {
                // Rethrown without logging. getRecords and executeMethod each catch
                // ValidationException separately to attach log details.
                throw exception;
            }
            catch (Exception e)
            {
                // Any other lookup failure is logged and rethrown.
                LOGGER.log(Level.SEVERE," ZohoPeople ------exception while connectining--------",e );
                throw e;
            }
        }
        else
        {
            ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOPEOPLE);
            if (systemConnection != null)
            {  
                 headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());   
             }
        } 
}
 
/**
 * Unwraps a parsed response map. When its "response" object has status "0", a by-ID lookup returns
 * the first element of the "result" array converted to a map; other lookups get the "result"
 * object wrapped under the key "result". Any other status, or no "response" entry, returns the
 * input map unchanged. A "response" without "status" makes JSONObject.get throw JSONException.
 */
public HashMap<String,Object> getResultObject(HashMap responseMap, boolean isGetRecordById)
         throws JSONException {
     HashMap<String,Object> resultMap = new HashMap<>();
     JSONObject responseValue = (JSONObject) responseMap.get("response");
     if (responseValue != null && responseValue.get("status").toString().equals("0")) {
         if (isGetRecordById) {
           JSONObject resultJSON = (JSONObject)((JSONArray)responseValue.get("result")).get(0);
           return (HashMap)WEClientServiceFactory.getInstance().jsonToMap(resultJSON);
         } 
           resultMap.put("result", (JSONObject)responseValue.get("result"));
         return resultMap;
     } 
           return responseMap;       
 
}

public HashMap<String,Object> createRecord(String moduleName, Map<Object, Object> values) throws Exception{
	return createRecord(moduleName, values, null);
}

public HashMap<String,Object> createRecord(String moduleName, Map<Object, Object> values, String connectionLinkName) throws Exception
{
    // The module name is substituted literally, without encoding. For example, "employee" gives
    // ".../people/api/forms/json/employee/insertRecord".
    String url = getServiceAPIUrl()+"/people/api/forms/json/{moduleName}/insertRecord";
	
    Map<Object, Object> parameterMap = WEClientServiceFactory.getInstance().getPeopleParameterMap(moduleName, values);
    
    Map<Object, Object> urlParams = new HashMap<Object, Object>();
	String xmlData = (String)parameterMap.get("xmlData");
	// The parameter map must contain "inputData"; if it is missing, toString throws
	// NullPointerException before any request is sent.
	String inputData = parameterMap.get("inputData").toString();
	urlParams.put("inputData", inputData);
    url = url.replace("{moduleName}", moduleName);
	try
	{
		return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST, urlParams, connectionLinkName),false);
	}
	catch(Exception ex)
	{
		WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
	}
	// Reached only after the exception has been filed as an error.
	return null;
}

public HashMap<String,Object> updateRecord(String moduleName, Map<Object, Object> values) throws Exception{
	return updateRecord(moduleName, values, null);
}

public HashMap<String,Object> updateRecord(String moduleName, Map<Object, Object> values, String connectionLinkName ) throws Exception
{
    String url = getServiceAPIUrl()+"/people/api/forms/json/{moduleName}/updateRecord";
	
	// The record id is taken out of values before inputData is built, so it is sent as its own
	// recordId parameter and not as a field. This removal changes the caller's map. A missing key
	// becomes the string "null".
	String recordId = String.valueOf(values.get("recordid"));
	values.remove("recordid");
	
    Map<Object, Object> parameterMap = WEClientServiceFactory.getInstance().getPeopleParameterMap(moduleName, values);
    
    Map<Object, Object> urlParams = new HashMap<Object, Object>();
	String inputData = parameterMap.get("inputData").toString();
	urlParams.put("inputData", inputData);
	urlParams.put("recordId", recordId);
	
	
    url = url.replace("{moduleName}", moduleName);
	try
	{
		return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST, urlParams, connectionLinkName),false);
	}
	catch(Exception ex)
	{
		WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
	}
	return null;
}

public List<Map> getRecords(String moduleName) throws Exception
{
    // Defaults to start index 1. The next overload adds a limit of 20, and the later ones add no
    // search criteria and the system connection.
    return getRecords(moduleName,  new Long(1));
}

public List<Map> getRecords(String moduleName, Long fromInd) throws Exception
{
    return getRecords(moduleName, fromInd,  new Long(20));
}

public List<Map> getRecords(String moduleName, Long fromInd, Long toInd) throws Exception
{
    return getRecords(moduleName, fromInd, toInd, (Map) null);
}

public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, Map searchMap) throws Exception
{
	return getRecords(moduleName, fromInd, toInd, searchMap, null);
}
public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, Map searchMap, String connectionLinkName) throws Exception
{
	String searchCriteria = null;
    // A null or empty map sends no search. Otherwise the map's toString text is used as the
    // criteria exactly as it is.
    if (searchMap != null && !searchMap.isEmpty()) 
    {
        searchCriteria = searchMap.toString();
    }
    return getRecords(moduleName, fromInd, toInd, searchCriteria, connectionLinkName);
}

public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, List searchList) throws Exception
{
	return getRecords(moduleName, fromInd, toInd, searchList, null);
}

public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, List searchList, String connectionLinkName) throws Exception
{
     String searchCriteria = null;
    // Joins each element's toString text with "|". For example, criteria maps A and B become
    // "A|B", and a one-element list gives just its own text.
    if (searchList != null && !searchList.isEmpty()) {
        ListIterator<Map> listIterator   = searchList.listIterator();
        
        searchCriteria = listIterator.next().toString();
        while (listIterator.hasNext())
        {
            searchCriteria += "|"+listIterator.next().toString();
        }
		
    }
    return getRecords(moduleName, fromInd, toInd, searchCriteria, connectionLinkName);
}

    /**
     * Builds the request here rather than in executeMethod, and passes null instead of
     * enabledProperties. A "response" holding a "result" array is returned as a list of maps. One
     * holding only "errors" becomes a one-element list with that object. One with neither returns
     * null.
     */
    public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, String searchCriteria, String connectionLinkName) throws Exception
    {   
        Map<Object, Object> urlParams = new HashMap<Object, Object>();
	    List<Map> jsonResponse = new ArrayList<Map>();
        
		String url = getServiceAPIUrl()+"/people/api/forms/{moduleName}/getRecords";
        url = url.replace("{moduleName}", moduleName);
       
        // These three parameters are always sent. toInd goes out as "limit", not as an end index,
        // so getRecords(m, 5L) asks for 20 records starting at 5.
        urlParams.put("internal", true);
        urlParams.put("sIndex", fromInd);
        urlParams.put("limit", toInd);

        if(searchCriteria != null)
        {
            urlParams.put("searchParams",searchCriteria);
        }

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET, urlParams, null);
            requestObj.setProxy(false);
            Map<String, String> headerMap = new HashMap<String, String>();
            setAuthorizationHeader(headerMap,connectionLinkName);
            headerMap.put("User-Agent","Deluge");
            requestObj.setHeaders(headerMap);
            String responseString;
            // try-with-resources closes the HTTP response once the body has been read into a
            // string.
            try (CloseableHttpResponse closeableResponse = requestObj.execute()) {
                responseString = EntityUtils.toString(closeableResponse.getEntity());
            }
            // The cast assumes the body is a JSON object. A top-level array throws
            // ClassCastException, which the generic catch files before returning null.
            JSONObject responseObject = (JSONObject)new JSONTokener(responseString).nextValue();
            JSONObject resultObject = (JSONObject) responseObject.get("response");
            
            if(resultObject.has("result"))
            {
                JSONArray jsonArray = resultObject.getJSONArray("result");
                return WEClientServiceFactory.getInstance().getJsonArrayAsListMap(jsonArray);
            } 
            else
            {
                if(resultObject.has("errors"))
                {
                    jsonResponse.add(WEClientServiceFactory.getInstance().getStringAsMap(resultObject.getJSONObject("errors").toString()));
                    return jsonResponse;
                }
                return null;
            }
        }
        catch (ValidationException exception)
        {       
                // ValidationException from connection checks gets this service's log details and
                // propagates. Any other exception is filed and the method returns null.
                populateLogDetails("ZohoPeople", "Error");
                exception.setLogDetails(getLogDetails());
                throw exception;
        }
        catch(Exception ex)
        {
            WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
        }
        return null;
    }

public HashMap<String, Object> getRecordsByID(String moduleName, Long recordId) throws Exception
{   
    return getRecordsByID(moduleName, recordId, null);
}

/**
 * Requests getDataByID with the recordId parameter. It unwraps with isGetRecordById true, so on
 * status "0" the first result element comes back as the map.
 */
public HashMap<String, Object> getRecordsByID(String moduleName, Long recordId, String connectionLinkName) throws Exception
{   
    Map<Object, Object> urlParams = new HashMap<Object, Object>();
    
    String url = getServiceAPIUrl()+"/people/api/forms/{moduleName}/getDataByID";
    url = url.replace("{moduleName}", moduleName);
    urlParams.put("recordId", recordId);
    try
    {
	return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.GET, urlParams, connectionLinkName),true);
    }
    catch(Exception ex)
    {
        WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
    }
    return null;
}

/**
 * Sends the request with enabledProperties and the auth headers, then parses the body. A JSON
 * object becomes a map as a whole, a JSON array contributes only its first element, and any other
 * JSON value leaves the empty map. ValidationException gets log details and is rethrown; any other
 * failure is logged at INFO and gives null.
 */
private HashMap executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, String connectionLinkName) throws ValidationException
{
         HashMap responseMap = new HashMap<>();
        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, paramsMap, enabledProperties);
            requestObj.setProxy(false);
            Map<String, String> headerMap = new HashMap<String, String>();
            setAuthorizationHeader(headerMap,connectionLinkName);
            headerMap.put("User-Agent","Deluge");
            requestObj.setHeaders(headerMap);
		String responseString;
		try (CloseableHttpResponse closeableResponse = requestObj.execute()) {
			responseString = EntityUtils.toString(closeableResponse.getEntity());
		}
		Object response = new JSONTokener(responseString).nextValue();
		if (response instanceof JSONObject) {
			responseMap = WEClientServiceFactory.getInstance().getStringAsMap(response.toString());
		} else if (response instanceof JSONArray) {
			
				// The array is parsed again from its text and only element 0 is used. An empty
				// array makes get throw JSONException, which ends in the null return.
				JSONArray responseArray = new JSONArray(response.toString());
				responseMap = WEClientServiceFactory.getInstance().getStringAsMap(responseArray.get(0).toString());
			}
			return responseMap;
		} 
		catch (ValidationException exception)
		{       
			populateLogDetails("ZohoPeople", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.INFO,"Error while executing Request{0}",e.getMessage());
		}
        
        return null;
       
}
}
