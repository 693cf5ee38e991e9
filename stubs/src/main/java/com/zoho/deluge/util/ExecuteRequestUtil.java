// Stand-in for the language runtime's request helper: sends params (query, or a form for POST,
// PUT and PATCH) with the given headers and returns the JSON answer as a JSONObject or JSONArray.
package com.zoho.deluge.util;

import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONTokener;

public class ExecuteRequestUtil {

	public static Object executeMethod(String url, DoHttpRequest.HttpMethod method, Map params) {
		return executeMethod(url, method, params, null);
	}

	public static Object executeMethod(String url, DoHttpRequest.HttpMethod method, Map params, Map<String, String> headers) {
		DoHttpRequest request = new DoHttpRequest(url, method, headers == null ? null : new HashMap<>(headers));
		if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
			request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		} else {
			request.setQueryParameters(params);
		}
		return new JSONTokener((String) request.execute().getBody()).nextValue();
	}

	/**
	 * The same request, by the method of the creator's HTTP class; the enabled properties add no
	 * header.
	 */
	public static Object executeMethod(String url, com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod method, Map params, Map<String, Object> enabledProperties) {
		return executeMethod(url, DoHttpRequest.HttpMethod.valueOf(method.name()), params);
	}
}
