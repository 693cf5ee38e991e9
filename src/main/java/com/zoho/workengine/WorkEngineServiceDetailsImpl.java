package com.zoho.workengine;

import HTTPClient.URI;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.util.URLUtil;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.creator.deluge.WEClientServiceInterface;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.deluge.CriteriaUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.ExecuteRequestUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for WEClientServiceInterface. Every method delegates to Deluge or workengine utilities
 * and keeps no state of its own, so one instance can serve any caller.
 */
public class WorkEngineServiceDetailsImpl implements WEClientServiceInterface
{
	private static Logger logger = Logger.getLogger(WorkEngineServiceDetailsImpl.class.getName());
	
	/**
	 * converts mapvalue to JsonObject
	 * 
	 * @param mapValue
	 * @return {@link JSONObject}
	 */
	public JSONObject mapToJson(HashMap mapValue) {
		// Passes no user format or time zones and uses the null date-time-zone factory. Compare
		// maptoJson below, which converts through CriteriaUtil instead.
		return DataTypes.maptoJson(mapValue, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true);
	}
	
	
	/**
	 * converts mapvalue to String returns
	 * 
	 * @param mapValue
	 * @return string
	 */
	public String getTSHashMapToString(HashMap mapValue) {
		return TSHashMap.getInstance(mapValue).toString();
	}

	/**
	 * constructs map from string
	 * 
	 * @param mapString
	 * @return {@link Map}
	 */

	public Map stringToMap(String mapString) {
		return FunctionsUtil.tomap(mapString);
	}

	/**
	 * constructs map from json
	 * 
	 * @param json
	 * @return {@link Map}
	 * @throws JSONException 
	 */

	public Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		return JsonUtil.jsonToMap(json);
	}

	/**
	 * gets http response string
	 * 
	 * @param response
	 * @return string
	 */
	public String getHttpResponseString(CloseableHttpResponse response) throws Exception {
		return com.adventnet.workengine.util.WorkEngineUtil.getDOHttpUrlResponseString(response, true);

	}

	/**
	 * escapes string
	 * 
	 * @param uri
	 * @return uri string
	 */

	public String escapeURIString(String uri) {
		// Escapes with the URI.escpdQueryChar set; using another set changes which characters get
		// percent-encoded.
		return URI.escape(uri,URI.escpdQueryChar, true);
	}

	/**
	 * gets url response
	 * 
	 * @param url, param
	 * @return response string
	 */
	public String getUrlResponse(String url, Map<Object, Object> param) {
		// This overload always sends "post"; the three-argument getUrlResponse lets the caller
		// choose the method.
		return BuiltInUtil.getUrlResponse(url, param, "post");
	}

	/**
	 * converts Map to String
	 * 
	 * @param paramMap, isNestedFixEnabled
	 * @return Map string
	 */

	public String mapToString(HashMap paramMap, boolean isNestedFixEnabled) {
		return WorkEngineUtil.mapToString(paramMap, isNestedFixEnabled);
	}

	/**
	 * converts Map to String
	 * 
	 * @param paramMap, detailsMap
	 * @return Map string
	 */
	public String mapToString(HashMap paramMap, Map<String, String> detailsMap) {
		// detailsMap must not be null. A missing "is24HrFormat" entry, or any value other than
		// "true" in any case, gives false, since Boolean.parseBoolean(null) is false.
		return DataTypes.mapToString(paramMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, Boolean.parseBoolean(detailsMap.get("is24HrFormat")));
	}

	/**
	 * throws a workflow exec exception
	 * 
	 * @param e, module
	 */
	public void getWorkFlowExecException(Exception e, String module) throws Exception {
		// Always throws, so nothing is ever returned despite the name. The module is the only
		// argument of the ERR_CREATE_PRODUCTS error.
		throw com.adventnet.workengine.error.ErrorUtil.getWorkFlowExecException(e,
				new com.adventnet.workengine.error.EvalError(
						com.adventnet.workengine.error.errorcode.ErrorCode.ERR_CREATE_PRODUCTS, new Object[] { module }));
	}

	/**
	 * invokes url
	 * 
	 * @param url,  method, headerMap, filePart, stringPart
	 * @return map object
	 */
	public Object invokeUrl(String url, String method, Map headerMap, HashMap filePart, Map stringPart) {
		 return BuiltInUtil.invokeUrl(url, method, headerMap, null, null, true, filePart, stringPart);
	}
	
	/**
	 * invokes url
	 * 
	 * @param url, method, headerMap, filePart, stringPart, fileSizeLimit
	 * @return map object
	 */
	public Object invokeUrl(String url, String method, Map headerMap, HashMap filePart, Map stringPart, int fileSizeLimit) {
		// Only fileSizeLimit varies here; the other flags are fixed, unlike in the shorter
		// overload above.
		return BuiltInUtil.invokeUrl(url, method, headerMap, null, null, true, filePart, stringPart, false, null, null, null,false,null, true,fileSizeLimit, false);
	}

	/**
	 * files an error for the given errorkey
	 * 
	 * @param errorKey
	 */
	public void fileError(String errorKey) {
		// All fileError overloads file code 102 with -1 as the last argument. This one reuses
		// errorKey as the cause and passes no messages.
		ErrorConstants.fileError(102, errorKey, errorKey, new String[] {}, -1);
	}

	/**
	 * files an error for the given errorkey
	 * 
	 * @param errorKey, cause, errorMsg
	 */
	public void fileError(String errorKey, String cause, String errorMsg) {
		ErrorConstants.fileError(102, errorKey, cause, new String[] { errorMsg },-1);
	}

	/**
	 * files an error for the given errorkey
	 * 
	 * @param errorKey, cause, errorMsgs
	 */
	public void fileError(String errorKey, String cause, String[] errorMsgs) {
		ErrorConstants.fileError(102, errorKey, cause, errorMsgs, -1);
	}

	/**
	 * returns the rebrand url
	 * 
	 * @return rebrand url
	 */
	public String getRebrandUrl() {
		return URLUtil.rebrand_URL;
	}
	
	/**
	 * reads inputstream into a byte array
	 * 
	 * @param is
	 * @return byte[]
	 * @throws IOException 
	 */
	public byte[] getByteArray(InputStream is) throws IOException {
		// Reads to the end of the stream and holds it all in memory. The stream is not closed
		// here, so the caller still owns it.
		return IOUtils.toByteArray(is);
	}
	
	/**
	 * constructs inputstream from string
	 * 
	 * @param content
	 * @return InputStream
	 * @throws IOException 
	 */
	public InputStream getInputStream(String content) throws IOException {
		// Logs only the length, at SEVERE, on every call. A null content fails here with
		// NullPointerException.
		logger.log(Level.SEVERE, "converting String to Inputstream ::: size ::{0}", new Object[] { Integer.valueOf(content.length()) });
		// The single-argument IOUtils.toInputStream encodes with the platform default charset, so
		// non-ASCII content depends on the JVM setting.
		return IOUtils.toInputStream(content);
	}
	
	/**
	 * returns boolean value based on input
	 * 
	 * @param url
	 * @return boolean
	 */
	public boolean internalcall(String url) {
		return BuiltInUtil.internalCall(url);
	}
	
	
	/**
	 * validates isNestedMap and based on that converts to string
	 * 
	 * @param params, isNestedMap
	 * @return Map 
	 */
	public Map<String, String> getRequestMap(Map<Object, Object> params,  Map<String, Object> isNestedMap) {
		// Map values are flattened to strings, every other value goes through toString, and null
		// stays null.
		Map<String, String> requestParams=new HashMap<String, String>();
		Iterator<Object> ie=params.keySet().iterator();
		while (ie.hasNext()) {
			Object key = ie.next();
			Object value= params.get(key);
			if (value instanceof Map) {
				// The flag entry must be a Boolean: a null entry fails on unboxing and any other
				// type fails with ClassCastException. Map values must be HashMap instances for the
				// casts below.
				if (isNestedMap != null && isNestedMap.containsKey("enableNestedMapFix") && (Boolean) isNestedMap.get("enableNestedMapFix") && value != null) {
					value = getTSHashMapToString((HashMap) value);
				} else if (value != null){
					 value = mapToString((HashMap) value, false);
				}
					
			}
			// Keys are stored by their text, so two keys with equal toString collapse into one
			// entry and the later one in iteration order wins. A null key throws
			// NullPointerException.
			requestParams.put(key.toString(), value==null?null:value.toString());
		}
		return requestParams;
	}
	
	/**
	 * returns list 
	 * 
	 * @param listString
	 * @return list
	 */
	
	public List tolist(String listString) {
		return FunctionsUtil.tolist(listString);
	}

	/**
	 * returns map 
	 * 
	 * @param mapString
	 * @return Map
	 */
	public Map tomap(String mapString) {
		return FunctionsUtil.tomap(mapString);
	}
	
	/**
	 * returns new TSHashMap object
	 * 
	 * @return Map
	 */
	public Map getTSHashMap() {
		return new TSHashMap();
	}
	
	/**
	 * returns new TSHashMap object
	 * 
	 * @param map
	 * @return Map
	 */
	public Map getTSHashMap(Map<Object, Object> map) {
		return new TSHashMap(map);
	}
	
	/**
	 * 
	 * @param xmlString
	 * @param nodeName
	 * @param customerName
	 * @return String
	 */
	public String getXMLnodeValue(String xmlString, String nodeName, String customerName) {
		return BuiltInUtil.getXMLnodeValue(xmlString, nodeName, customerName);
	}
	
	/**
	 * throws Execution Exception
	 * 
	 * @param errorKey
	 * @param cause
	 * @param errorMsg
	 */
	public void throwExecutionException(String errorKey, String cause, String errorMsg) throws Exception {
		// Always throws, with code 102 and errorMsg as the only message.
		throw com.zoho.deluge.error.ExecutionException.getInstance(102,errorKey,cause, new String[]{errorMsg},-1);
	}


	@Override
	public String getUrlResponse(String urlString, Map<Object, Object> parameters, String method) {
		return BuiltInUtil.getUrlResponse(urlString, parameters, method);
	}

	@Override
	public String addExpense(String urlString, Map<Object, Object> param, String companyName) {
		return BuiltInUtil.addExpense(urlString, param, companyName);
	}

	@Override
	public String addExpenseCategory(String urlString, String categoryName, String description, Map<Object, Object> param, String companyName) {
		return BuiltInUtil.addExpenseCategory(urlString, categoryName, description, param, companyName);
	}

	@Override
	public String getErrorMessage(HashMap responseMap, String companyName) {
		return BuiltInUtil.getErrorMessage(responseMap, companyName);
	}


	@Override
	public String addEstimate(String urlString, Long customerId, Map<Object, Object> param, boolean send, String companyName) {
		return BuiltInUtil.addEstimate(urlString, customerId, param, send, companyName);
	}

	@Override
	public String addPayment(String url, Long invoiceId, Map<Object, Object> param, String companyName) {
		return BuiltInUtil.addPayment(url,invoiceId,param,companyName);
	}
	
	/**
	 * Differs from mapToJson above only in letter case, but this one converts through
	 * CriteriaUtil.
	 */
	public JSONObject maptoJson(HashMap mapValue) {
		return CriteriaUtil.maptoJson(mapValue);
	}
	
	@Override
	public String mapToString(HashMap mapValue, String userFormat, String fromTimeZone, String toTimeZone, Boolean is24HrFormat) 
	{
		return DataTypes.mapToString(mapValue, userFormat, fromTimeZone, toTimeZone, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, is24HrFormat);
	}
	
	public JSONArray convertListToJSONArray(List listVal) throws JSONException {
		return DataTypes.convertListToJSONArray(listVal);
	}
	
	public ArrayList getTSArrayList() {
		return new TSArrayList();
	}

	@Override
	public Map<Object, Object> getPeopleParameterMap(String moduleName, Map<Object, Object> moduleParams) {
		return BuiltInUtil.getPeopleParameterMap(moduleName, moduleParams);
	}	

	public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, Map<String, Object> enabledProperties) {
		return ExecuteRequestUtil.executeMethod(urlString, method, paramsMap, enabledProperties);
	}


	@Override
	public List<Map> getJsonArrayAsListMap(JSONArray jsonArray) throws JSONException {
		return BuiltInUtil.getJsonArrayAsListMap(jsonArray);
	}


	@Override
	public HashMap<String, Object> getStringAsMap(String responseString) throws JSONException {
		return BuiltInUtil.getStringAsMap(responseString);
	}
	
	@Override
	public List<String> getRecruitModules() {
		// Returns the shared static list itself; no copy is made here.
		return BuiltInUtil.RECRUIT_MODULES;
	}
	
	@Override
	public String getRecruitRow(String moduleName, Map<Object, Object> xmlParam, Hashtable<Object, Object> fileDet) {
		return BuiltInUtil.getRecruitRow(moduleName, xmlParam, fileDet);
	}

	
	@Override
	public List<Object> getResponseStringAsList(String responseString) {
		return BuiltInUtil.getResponseStringAsList(responseString);
	}

	@Override
	public boolean isWorkFlowExecException(Exception ex) {
		// The Object cast does not change the result: this is true only for WorkFlowExecException
		// and its subclasses.
		return (Object) ex instanceof WorkFlowExecException;
	}
	
	@Override
	public boolean isExecutionException(Exception ex) {
		return ex instanceof ExecutionException;
	}

	@Override
	public void throwWorkFlowExecException(String error) throws Exception {
		// The message travels as the cause, wrapped in a plain Throwable.
		throw new WorkFlowExecException(new Throwable(error));		
	}
	
	/**
	 * The parts of a multipart body by part name, each a map holding its "content": the files,
	 * then the text parts. BuiltInUtil.buildMultiPartMap turns them into the parts of the body.
	 */
	public static Map<String, Map<String, Object>> buildMultipart(Map<String, File> fileParts, Map<String, Object> stringParts) {
		Map<String, Map<String, Object>> parts = new LinkedHashMap<String, Map<String, Object>>();
		for (Map.Entry<String, ?> part : (fileParts == null ? new HashMap<String, File>() : fileParts).entrySet()) {
			parts.put(part.getKey(), new HashMap<String, Object>(Collections.singletonMap("content", part.getValue())));
		}
		for (Map.Entry<String, ?> part : (stringParts == null ? new HashMap<String, Object>() : stringParts).entrySet()) {
			parts.put(part.getKey(), new HashMap<String, Object>(Collections.singletonMap("content", part.getValue())));
		}
		return parts;
	}
}
