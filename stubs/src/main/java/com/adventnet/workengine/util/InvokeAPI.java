// Stand-in for the host's GApps and Reports API helpers: form posts whose JSON answer is
// returned as text or a list; the XML answers of row updates and the older invoice API's calls are
// the project's APIUtil (the same calls of the creator services).
package com.adventnet.workengine.util;

import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvokeAPI {

	private static String post(String url, HashMap params) {
		DoHttpRequest request = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		return (String) request.execute().getBody();
	}

	public static Object getGAppUsers(String url, HashMap params) {
		return FunctionsUtil.tolist(post(url, params));
	}

	public static String createGAppEvent(String url, HashMap params) {
		return post(url, params);
	}

	public static List createGAppEvents(String url, HashMap params) {
		return FunctionsUtil.tolist(post(url, params));
	}

	public static Map<String, Object> updaterecord(String xml) throws Exception {
		return APIUtil.updaterecord(xml);
	}

	public static Map<String, Object> updaterecord(String xml, List<String> nodes) throws Exception {
		return APIUtil.updaterecord(xml, nodes);
	}

	public static Map<String, Object> getUpdateResponse(String xml) throws Exception {
		return APIUtil.getUpdateResponse(xml);
	}

	public static HashMap getNodevalue(String xml) throws Exception {
		return APIUtil.getNodevalue(xml);
	}

	public static String getResponse(String url, HashMap params, String method) throws Exception {
		return APIUtil.getResponse(url, params, method);
	}

	public static Long findAndAddCustom(String addUrl, String searchUrl, HashMap params, String orgName) throws Exception {
		return APIUtil.findAndAddCustom(addUrl, searchUrl, params, orgName);
	}

	public static Object createInvoice(String url, HashMap params, boolean send, String orgName) throws Exception {
		return APIUtil.createInvoice(url, params, send, orgName);
	}

	public static Object makeInvoiceOpen(String url, HashMap params) throws Exception {
		return APIUtil.makeInvoiceOpen(url, params);
	}

	public static String addCustomer(String url, HashMap params, boolean isXml) throws Exception {
		return APIUtil.addCustomer(url, params, isXml);
	}

	public static Object addItems(String url, List params, String companyName) throws Exception {
		return APIUtil.addItems(url, params, companyName);
	}
}
