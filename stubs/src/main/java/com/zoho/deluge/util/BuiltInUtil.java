// Stand-in for the language runtime's built-in helpers: multipart bodies from text parts and
// files, JSON text as a map, the invokeUrl task, the form posts of the older invoice API and the
// XML and JSON shapes of its answers.
package com.zoho.deluge.util;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BuiltInUtil {

	/** The Recruit modules, by their API names. */
	public static final List<String> RECRUIT_MODULES = new ArrayList<>(IntegrationUtil.recruitModules.values());

	/** Whether the URL is one of the platform's own services (a host the settings name). */
	public static boolean internalCall(String url) {
		return System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith("workengine.integration."))
				.map(System::getProperty).anyMatch(base -> base.startsWith("http") && url.startsWith(base));
	}

	/**
	 * Each text part's "content" is sent as a text/plain UTF-8 part, or with its "contentType";
	 * each file under its part name.
	 */
	public static Map<String, Object> buildMultiPartMap(Map<String, ? extends Map<String, ?>> stringParts, Map<String, ?> fileParts) {
		Map<String, Object> parts = new LinkedHashMap<>();
		if (stringParts != null) {
			for (Map.Entry<String, ? extends Map<String, ?>> part : stringParts.entrySet()) {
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

	/**
	 * Parts given as maps holding their "content": a file goes as a file part, anything else as a
	 * text part.
	 */
	public static Map<String, Object> buildMultiPartMap(Map<String, Map<String, Object>> parts) {
		Map<String, Map<String, Object>> stringParts = new LinkedHashMap<>();
		Map<String, File> fileParts = new LinkedHashMap<>();
		parts.forEach((name, part) -> {
			if (part.get("content") instanceof File) {
				fileParts.put(name, (File) part.get("content"));
			} else {
				stringParts.put(name, part);
			}
		});
		return buildMultiPartMap(stringParts, fileParts);
	}

	public static HashMap getStringAsMap(String text) {
		return (HashMap) FunctionsUtil.tomap(text);
	}

	/**
	 * Sends the request and returns the answer as a map or list when it is JSON, else as text.
	 * File and text parts (buildMultiPartMap) go as a multipart body; else params go in the query,
	 * or as a form for POST, PUT and PATCH.
	 */
	public static Object invokeUrl(String url, String method, Map<String, String> headers, Map<String, String> params, Object body, boolean isInternal, Object fileParts, Object stringParts) {
		DoHttpRequest.HttpMethod httpMethod = DoHttpRequest.HttpMethod.valueOf(method.toUpperCase());
		DoHttpRequest request = new DoHttpRequest(url, httpMethod, headers == null ? null : new HashMap<>(headers));
		if (fileParts instanceof Map || stringParts instanceof Map) {
			request.setRequestBody(buildMultiPartMap((Map) stringParts, (Map) fileParts), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
		} else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
			request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		} else {
			request.setQueryParameters(params);
		}
		return request.execute().getFormattedResponse();
	}

	/**
	 * As the shorter form; the file size limit and the other flags of the runtime are not applied here.
	 */
	public static Object invokeUrl(String url, String method, Map<String, String> headers, Map<String, String> params, Object body, boolean isInternal, Object fileParts,
			Object stringParts, boolean isFileResponse, Object connection, Object webhookLogger, Object responseType, boolean isBinary, Object encoding, boolean acceptPrivateIP,
			int fileSizeLimit, boolean isAsync) {
		return invokeUrl(url, method, headers, params, body, isInternal, fileParts, stringParts);
	}

	public static Object invokeUrl(String url, String method, Map<String, String> headers, Map<String, String> params, Object body, boolean isInternal, Object fileParts,
			Object stringParts, Object connection, int fileSizeLimit, boolean isFileResponse) {
		return invokeUrl(url, method, headers, params, body, isInternal, fileParts, stringParts);
	}

	/**
	 * Sends the params (in the query of a GET, else as a form) and returns the answer's text.
	 */
	public static String getUrlResponse(String url, Map<Object, Object> params, String method) {
		DoHttpRequest.HttpMethod httpMethod = DoHttpRequest.HttpMethod.valueOf(method.toUpperCase());
		Map<String, Object> textParams = new LinkedHashMap<>();
		if (params != null) {
			params.forEach((key, value) -> textParams.put(String.valueOf(key), value == null ? null : value.toString()));
		}
		DoHttpRequest request = new DoHttpRequest(url, httpMethod);
		if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
			request.setRequestBody(textParams, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		} else {
			request.setQueryParameters(textParams);
		}
		request.setResponseType(DoHttpRequest.ResponseType.STRING);
		DoHttpResponse response = request.execute();
		return response == null ? null : String.valueOf(response.getBody());
	}

	private static String post(String url, Map<Object, Object> params, Object... namesAndValues) {
		Map<Object, Object> form = new LinkedHashMap<>(params);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				form.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		return getUrlResponse(url, form, "POST");
	}

	public static String addExpense(String url, Map<Object, Object> params, String companyName) {
		return post(url, params, "CompanyName", companyName);
	}

	public static String addExpenseCategory(String url, String categoryName, String description, Map<Object, Object> params, String companyName) {
		return post(url, params, "CategoryName", categoryName, "Description", description, "CompanyName", companyName);
	}

	public static String addEstimate(String url, Long customerId, Map<Object, Object> params, boolean send, String companyName) {
		return post(url, params, "CustomerID", customerId, "send", send, "CompanyName", companyName);
	}

	public static String addPayment(String url, Long invoiceId, Map<Object, Object> params, String companyName) {
		return post(url, params, "InvoiceID", invoiceId, "CompanyName", companyName);
	}

	/**
	 * The text of the first element of that name in the XML, or the default.
	 */
	public static String getXMLnodeValue(String xml, String nodeName, String defaultValue) {
		try {
			NodeList nodes = SecurityUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName(nodeName);
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * The service's "Message" of an error answer, for the organization when one is named.
	 */
	public static String getErrorMessage(HashMap response, String companyName) {
		String message = String.valueOf(response.get("Message"));
		return companyName == null ? message : companyName + ": " + message;
	}

	/**
	 * The record's fields as the People API takes them: JSON (inputData) and XML (xmlData).
	 */
	public static Map<Object, Object> getPeopleParameterMap(String moduleName, Map<Object, Object> fields) {
		StringBuilder xml = new StringBuilder("<Request><Record>");
		fields.forEach((name, value) -> xml.append("<field name=\"").append(StringEscapeUtils.escapeXml(String.valueOf(name))).append("\" value=\"")
				.append(StringEscapeUtils.escapeXml(String.valueOf(value))).append("\"/>"));
		Map<Object, Object> parameters = new HashMap<>();
		parameters.put("inputData", new TSHashMap(fields).toString());
		parameters.put("xmlData", xml.append("</Record></Request>").toString());
		return parameters;
	}

	public static List<Map> getJsonArrayAsListMap(JSONArray array) {
		List<Map> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(FunctionsUtil.tomap(array.getJSONObject(i).toString()));
		}
		return list;
	}

	public static List<Object> getResponseStringAsList(String text) {
		return FunctionsUtil.tolist(text);
	}

	/**
	 * A Recruit row as XML: each field of the params, and the file's name and content under "file".
	 */
	public static String getRecruitRow(String moduleName, Map<Object, Object> fields, Hashtable<Object, Object> file) {
		StringBuilder xml = new StringBuilder("<").append(moduleName).append("><row no=\"1\">");
		fields.forEach((name, value) -> xml.append("<FL val=\"").append(StringEscapeUtils.escapeXml(String.valueOf(name))).append("\">")
				.append(StringEscapeUtils.escapeXml(String.valueOf(value))).append("</FL>"));
		if (file != null) {
			file.forEach((name, value) -> xml.append("<FL val=\"").append(StringEscapeUtils.escapeXml(String.valueOf(name))).append("\">")
					.append(StringEscapeUtils.escapeXml(String.valueOf(value))).append("</FL>"));
		}
		return xml.append("</row></").append(moduleName).append(">").toString();
	}
}
