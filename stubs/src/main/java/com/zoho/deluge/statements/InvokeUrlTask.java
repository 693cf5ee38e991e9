// Stand-in for the language runtime's invokeUrl task: the authentication of a request through a
// connection, as the URL and the headers that carry the connection's OAuth token.
package com.zoho.deluge.statements;

import com.zoho.deluge.connections.Connections;

import java.util.HashMap;
import java.util.Map;

public class InvokeUrlTask {

	public static HashMap<String, Object> authentication(String url, String method, Connections connection, Long zuid, boolean isInternal, String connectionLinkName,
			int type, String body, boolean isFile, HashMap queryParams, Object webhookLogger) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", "Bearer " + connection.getConnectionDetailJSON(String.valueOf(zuid)).optString("access_token"));
		HashMap<String, Object> authentication = new HashMap<>();
		authentication.put("urlString", url);
		authentication.put("headerMap", headers);
		return authentication;
	}
}
