package com.zoho.creator.deluge.util;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.util.FunctionsUtil;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Calls of the older service APIs: form requests whose answer is returned as text, and the XML
 * and JSON answers read into maps and lists. Parameter values are sent as their text.
 */
public class APIUtil {

	private static final String[] DATE_FORMATS = {"dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy HH:mm", "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	public static String getResponse(String url, HashMap params, String method) throws Exception {
		return getResponse(url, params, method, false, null, null);
	}

	public static String getResponse(String url, HashMap params, String method, boolean useProxy, HashMap headers, boolean isInternal) throws Exception {
		return getResponse(url, params, method, useProxy, headers, null);
	}

	public static String getResponse(String url, HashMap params, String method, boolean useProxy, HashMap headers, String body, boolean isInternal) throws Exception {
		return getResponse(url, params, method, useProxy, headers, body);
	}

	/**
	 * Sends the params (in the query, or as a form for POST, PUT and PATCH without a body) and the
	 * JSON body, if any, and returns the answer's text.
	 */
	public static String getResponse(String url, HashMap params, String method, boolean useProxy, HashMap headers, String body) throws Exception {
		HttpClientFactory request = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.valueOf(method.toUpperCase()));
		if (params != null) {
			Map<String, Object> textParams = new HashMap<>();
			params.forEach((key, value) -> textParams.put(String.valueOf(key), value == null ? null : value.toString()));
			request.setParam(textParams);
		}
		request.setHeaders(headers);
		if (body != null) {
			request.setRequestBody(body, HttpClientFactory.ContentType.JSON);
		}
		request.setProxy(useProxy);
		HttpClientResponse response = null;
		try {
			response = request.execute();
			return response.getResponse();
		} finally {
			HttpClientFactory.closeResource(response);
		}
	}

	private static String post(String url, HashMap params, Object... namesAndValues) throws Exception {
		HashMap form = params == null ? new HashMap() : new HashMap(params);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				form.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		return getResponse(url, form, "POST");
	}

	/**
	 * The leaf elements of the XML answer: element name to its text; a later element of the same
	 * name replaces an earlier one.
	 */
	public static HashMap getNodevalue(String xml) throws Exception {
		return updaterecord(xml, null);
	}

	public static HashMap updaterecord(String xml) throws Exception {
		return updaterecord(xml, null);
	}

	/**
	 * As getNodevalue, keeping only the named elements when names are given.
	 */
	public static HashMap updaterecord(String xml, List nodes) throws Exception {
		HashMap result = new HashMap();
		NodeList elements = SecurityUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (element.getElementsByTagName("*").getLength() == 0 && (nodes == null || nodes.contains(element.getTagName()))) {
				result.put(element.getTagName(), element.getTextContent());
			}
		}
		return result;
	}

	public static HashMap getUpdateResponse(String xml) throws Exception {
		return updaterecord(xml);
	}

	public static HashMap jsontoMap(String json) {
		return new HashMap(FunctionsUtil.tomap(json));
	}

	/**
	 * Adds to the list one map per JSON array of objects that each hold both keys (e.g. "val" and
	 * "content"): the first key's value to the second's, at any depth; the rest is walked through.
	 */
	public static List getJSONAsList(String json, List list, List keys) {
		collect(new JSONTokener(json).nextValue(), list, (String) keys.get(0), (String) keys.get(1));
		return list;
	}

	private static void collect(Object value, List list, String nameKey, String valueKey) {
		if (value instanceof JSONObject) {
			for (String key : ((JSONObject) value).keySet()) {
				collect(((JSONObject) value).get(key), list, nameKey, valueKey);
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Map<String, Object> row = new HashMap<>();
			for (Object item : array) {
				if (item instanceof JSONObject && ((JSONObject) item).has(nameKey) && ((JSONObject) item).has(valueKey)) {
					row.put(((JSONObject) item).get(nameKey).toString(), ((JSONObject) item).get(valueKey));
				} else {
					collect(item, list, nameKey, valueKey);
				}
			}
			if (!row.isEmpty()) {
				list.add(row);
			}
		}
	}

	/**
	 * Reads a date with or without time, day first with the month's short name (01-Mar-2024
	 * 15:30:00) or year first (2024-03-01 15:30:00).
	 */
	public static Date calDate(String date) throws ParseException {
		for (String format : DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format).parse(date);
			} catch (ParseException e) {
				continue;
			}
		}
		throw new ParseException("Unparseable date: " + date, 0);
	}

	/**
	 * The id (CustomerID) of the organization's customer that the search finds, else of the
	 * customer added with the same params.
	 */
	public static Long findAndAddCustom(String addUrl, String searchUrl, HashMap params, String orgName) throws Exception {
		HashMap found = getNodevalue(getResponse(searchUrl, withCompany(params, orgName), "GET"));
		if (!found.containsKey("CustomerID")) {
			found = getNodevalue(post(addUrl, params, "CompanyName", orgName));
		}
		return found.containsKey("CustomerID") ? Long.valueOf(found.get("CustomerID").toString()) : null;
	}

	private static HashMap withCompany(HashMap params, String orgName) {
		HashMap query = new HashMap(params);
		if (orgName != null) {
			query.put("CompanyName", orgName);
		}
		return query;
	}

	public static Object createInvoice(String url, HashMap params, boolean send, String orgName) throws Exception {
		return post(url, params, "send", send, "CompanyName", orgName);
	}

	public static Object makeInvoiceOpen(String url, HashMap params) throws Exception {
		return post(url, params);
	}

	public static String addCustomer(String url, HashMap params, boolean isXml) throws Exception {
		return post(url, params);
	}

	/**
	 * The params are positional: ticket, scope, user id and the map of the item's details.
	 */
	public static Object addItems(String url, List params, String companyName) throws Exception {
		return post(url, (HashMap) params.get(3), "iscticket", params.get(0), "iscscope", params.get(1), "isczuid", params.get(2), "CompanyName", companyName);
	}

	public static List createGAppEvents(String url, HashMap params) throws Exception {
		return FunctionsUtil.tolist(post(url, params));
	}

	public static String createGAppEvent(String url, HashMap params) throws Exception {
		return post(url, params);
	}

	public static Object getGAppUsers(String url, Map params) throws Exception {
		return FunctionsUtil.tolist(post(url, new HashMap(params)));
	}
}
