// Stand-in for the host's GApps and Reports API helpers: form posts whose JSON answer is
// returned as text or a list, and the XML answers of row updates read into a map of element
// name to text.
package com.adventnet.workengine.util;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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
		return updaterecord(xml, null);
	}

	public static Map<String, Object> updaterecord(String xml, List<String> nodes) throws Exception {
		Map<String, Object> result = new LinkedHashMap<>();
		NodeList elements = SecurityUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (element.getElementsByTagName("*").getLength() == 0 && (nodes == null || nodes.contains(element.getTagName()))) {
				result.put(element.getTagName(), element.getTextContent());
			}
		}
		return result;
	}

	public static Map<String, Object> getUpdateResponse(String xml) throws Exception {
		return updaterecord(xml);
	}
}
