// Stand-in for the language runtime's built-in helpers: multipart bodies from text parts and
// files, JSON text as a map, and the invokeUrl task.
package com.zoho.deluge.util;

import com.zoho.deluge.file.File;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class BuiltInUtil {

	/**
	 * Each text part's "content" is sent as a text/plain UTF-8 part, or with its "contentType";
	 * each file under its part name.
	 */
	public static Map<String, Object> buildMultiPartMap(Map<String, Map<String, Object>> stringParts, Map<String, File> fileParts) {
		Map<String, Object> parts = new LinkedHashMap<>();
		if (stringParts != null) {
			for (Map.Entry<String, Map<String, Object>> part : stringParts.entrySet()) {
				Object contentType = part.getValue().get("contentType");
				parts.put(part.getKey(), new StringBody(String.valueOf(part.getValue().get("content")),
						ContentType.create(contentType == null ? "text/plain" : contentType.toString(), "UTF-8")));
			}
		}
		if (fileParts != null) {
			parts.putAll(fileParts);
		}
		return parts;
	}

	public static HashMap getStringAsMap(String text) {
		return (HashMap) FunctionsUtil.tomap(text);
	}

	/**
	 * Sends the request (params in the query, or as a form for POST, PUT and PATCH) and returns
	 * the answer as a map or list when it is JSON, else as text.
	 */
	public static Object invokeUrl(String url, String method, Map<String, String> headers, Map<String, String> params, Object body, boolean isInternal, Object connection, Object webhookLogger) {
		DoHttpRequest.HttpMethod httpMethod = DoHttpRequest.HttpMethod.valueOf(method.toUpperCase());
		DoHttpRequest request = new DoHttpRequest(url, httpMethod, headers == null ? null : new HashMap<>(headers));
		if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
			request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		} else {
			request.setQueryParameters(params);
		}
		return request.execute().getFormattedResponse();
	}
}
