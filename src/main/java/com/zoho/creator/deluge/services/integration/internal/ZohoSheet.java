/*
 * Runs spreadsheet operations against the sheet service's v2 API as POST calls. Each public
 * operation puts the remote action name under "method" in a fresh params map, adds its own fields,
 * and targets url/api/v2/{resourceID}. getAPIResponse takes every call from there. It fetches auth
 * headers for the named connection through getHeaders, sends the params with enabledProperties
 * through DoHttpRequest, and parses the response body into a map. The base URL is read once per
 * instance and cached in url. appId is fixed at construction from detailsMap and scopes each
 * connection lookup.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class ZohoSheet extends AbstractInternalService {

	private Map<String, String> detailsMap;
	/**
	 * Null until the first getServiceAPIUrl call fills it; later calls on the same instance reuse
	 * that value.
	 */
	private String url = null;
	private Map<String, Object> enabledProperties;
	private Long appId;
	public static final Logger LOGGER = Logger.getLogger(ZohoSheet.class.getName());

	public ZohoSheet(Map<String, String> detailsMap,Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// appid must parse as a long or Long.valueOf throws NumberFormatException; without a map
		// or key, appId is null.
		appId = detailsMap!=null&&detailsMap.containsKey("appid") ?Long.valueOf(detailsMap.get("appid"))  : null;
	}
	
	private String getServiceAPIUrl(String resourceID) {
		if (url == null) {
			url = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationSheetUrl");
		}
		// E.g. resourceID "abc123" gives the cached base URL followed by "/api/v2/abc123".
		String urlString = url + "/api/v2/" + resourceID;
		return urlString;
	}
	
	private Map<String, String> getHeaders(String connectionLinkName) throws Exception {
		
		Map<String, String> headers = new HashMap<String, String>();
		
		try {
			// An empty name returns an empty header map, so the call is sent without connection
			// auth. A null name throws inside the try and lands in the general catch, which logs
			// and rethrows it.
			if (!connectionLinkName.isEmpty()) {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
				validateConnection(connection,appId);
				// The local map is replaced by the connection's own header map rather than filled
				// from it.
				headers = connection.getAuthInfo().getHeaderMap();
			}
		} 
		catch (ValidationException exception) {
			throw exception;
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoSheets ------exception while connectining--------", e);
			throw e;
		}
		return headers;
	}
	
	public Map<Object, Object> getSheets(String resourceID, String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.list");
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> getRecords(String resourceID, String worksheet, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			// Optional entries go in first, so the method and worksheet_name put afterwards always
			// win over same-named keys.
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.records.fetch");
		paramsMap.put("worksheet_name", worksheet);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet,
			Long rowOrColumnIndex, String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);

		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "replace");
		paramsMap.put("search", searchString);
		paramsMap.put("replace_with", replaceWith);
		paramsMap.put("scope", scope);
		if (worksheet != null) {
			paramsMap.put("worksheet_name", worksheet);
		}
		// scope must not be null, as equals is called on it; "row" sends the index as row,
		// "column" sends it as column, and any other scope sends no index.
		if (scope.equals("row")) {
			paramsMap.put("row", rowOrColumnIndex);
		}
		if (scope.equals("column")) {
			paramsMap.put("column", rowOrColumnIndex);
		}
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet, Long rowOrColumnIndex,
			String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);

		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "find");
		paramsMap.put("search", searchString);
		paramsMap.put("scope", scope);
		if (worksheet != null) {
			paramsMap.put("worksheet_name", worksheet);
		}
		// The same scope rules as replace apply: a non-null scope is required, and only "row" or
		// "column" carries rowOrColumnIndex.
		if (scope.equals("row")) {
			paramsMap.put("row", rowOrColumnIndex);
		}
		if (scope.equals("column")) {
			paramsMap.put("column", rowOrColumnIndex);
		}
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex, Long columnIndex, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.set");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("data", csvData);
		// Row and column are put even when null.
		paramsMap.put("row", rowIndex);
		paramsMap.put("column", columnIndex);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex, Long columnIndex,
			String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.set");
		paramsMap.put("worksheet_name", worksheet);
		// The file's content is sent as the CSV data, through the same remote method as the String
		// overload.
		paramsMap.put("data", csvData.getContent());
		paramsMap.put("row", rowIndex);
		paramsMap.put("column", columnIndex);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		new Conversion();
		// The list is converted to a JSONArray before the shared JSONArray overload builds the
		// request.
		JSONArray jsonArray = Conversion.convertListToJSON(rowData);
		return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
	}

	public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		new Conversion();
		JSONArray jsonArray = new JSONArray();
		// A single map is wrapped as a one-element array, so the append always receives an array.
		jsonArray.put(Conversion.convertMapToJSON(rowData));
		return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
	}

	public Map<Object, Object> createRecords(String resourceID, String worksheet, JSONArray jsonArray, Map<Object, Object> optionalMap,
			String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);

		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			// Optional entries are merged first; method, worksheet_name and json_data set
			// afterwards override same-named keys.
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.jsondata.append");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("json_data", jsonArray);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> updateRecords(String resourceID, String worksheet, String criteria, Map<Object, Object> rowData,
			Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);

		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.records.update");
		paramsMap.put("worksheet_name", worksheet);
		// rowData is put as the map itself, not converted to JSON as createRecords does.
		paramsMap.put("data", rowData);
		paramsMap.put("criteria", criteria);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	public Map<Object, Object> getAPIResponse(String urlString, Map<Object, Object> paramsMap, String connectionLinkName) throws Exception {
		
		long startmilliseconds=System.currentTimeMillis();
		
		try{
			LOGGER.log(Level.SEVERE, "Zoho Sheet --- api call started at --- {0}", System.currentTimeMillis());
			
			// A null connectionLinkName throws inside getHeaders and reaches the general catch
			// below; an empty one yields no headers.
			Map<String, String> headers = getHeaders(connectionLinkName);
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, paramsMap,enabledProperties);
			requestObj.setHeaders(headers);
			
			LOGGER.log(Level.SEVERE, " Zoho Sheet ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis()-startmilliseconds});
			
			// try-with-resources closes the response after the entity has been read into a string.
			try (CloseableHttpResponse httpResp = requestObj.execute()) {
				return WEClientServiceFactory.getInstance().stringToMap(EntityUtils.toString(httpResp.getEntity()));
			}
		}
		catch(ValidationException exception){
			// A ValidationException is tagged with this service's log details before being
			// rethrown; every other exception is logged and rethrown unchanged.
			populateLogDetails("ZohoSheet", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Error occured while executing Zoho Sheet integration task", e);
			throw e;
		}
		
	}

}
