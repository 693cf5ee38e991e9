// Stand-in for the host's GApps and Reports API helpers: form posts whose JSON answer is
// returned as text or a list; the XML answers of row updates are read by the project's APIUtil
// (the same calls of the creator services).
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
}
