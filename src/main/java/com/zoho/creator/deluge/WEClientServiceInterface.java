/*
 * Declares, with signatures only, the operations a client service offers: converting between maps,
 * strings, JSON and XML, calling URLs, building module-specific requests, and raising or testing
 * execution errors. It holds no state, so any behaviour, including handling of null or empty
 * input, comes from the implementing class.
 */
package com.zoho.creator.deluge;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface WEClientServiceInterface {

	/**
	 * Implemented by the class that WEClientServiceFactory loads by reflection.
	 */
	public Map<String, String> getRequestMap(Map<Object, Object> requestParametersMap,Map<String, Object> oAuthUserMap);
	
	public Map stringToMap(String mapString);

	public Map<String, Object> jsonToMap(JSONObject json) throws JSONException;

	public Map tomap(String mapString);

	/**
	 * The two mapToString overloads differ in what they take: this one takes a details map, the
	 * next takes a user format, two time-zone names and a 24-hour flag.
	 */
	public String mapToString(HashMap paramMap, Map<String, String> detailsMap);

	public String mapToString(HashMap mapValue, String userFormat, String fromTimeZone, String toTimeZone, Boolean is24HrFormat);

	public Map getTSHashMap(Map<Object, Object> map);

	/**
	 * The maps use raw types, so the compiler does not check their key or value types.
	 */
	public Object invokeUrl(String url, String method, Map headerMap, HashMap filePart, Map stringPart);

	public String getUrlResponse(String urlString, Map<Object, Object> parameters, String method);

	public String getXMLnodeValue(String xmlString, String nodeName, String customerName);

	public InputStream getInputStream(String content) throws IOException;

	/**
	 * This method and the next declare the checked JSONException, which callers must catch or
	 * rethrow.
	 */
	public HashMap<String, Object> getStringAsMap(String responseString) throws JSONException;

	public List<Map> getJsonArrayAsListMap(JSONArray jsonArray) throws JSONException;

	public List<Object> getResponseStringAsList(String responseString);

	public Map<Object, Object> getPeopleParameterMap(String moduleName, Map<Object, Object> moduleParams);

	public List<String> getRecruitModules();

	public String getRecruitRow(String moduleName, Map<Object, Object> xmlParam, Hashtable<Object, Object> fileDet);

	public String addExpense(String urlString, Map<Object, Object> param, String companyName);

	public String addExpenseCategory(String urlString, String categoryName, String description, Map<Object, Object> param, String companyName);

	public String addEstimate(String urlString, Long customerId, Map<Object, Object> param, boolean send, String companyName);

	public String addPayment(String url, Long invoiceId, Map<Object, Object> param, String companyName);

	public String getErrorMessage(HashMap responseMap, String companyName);

	public void fileError(String errorKey, String cause, String errorMsg);

	/**
	 * Declared to throw Exception, so callers must handle or propagate a checked exception.
	 */
	public void throwExecutionException(String errorKey, String cause, String errorMsg) throws Exception;

	/**
	 * This check and the next take any Exception and return a boolean test of it.
	 */
	public boolean isExecutionException(Exception ex);

	public boolean isWorkFlowExecException(Exception ex);

	public void throwWorkFlowExecException(String error) throws Exception;
}
