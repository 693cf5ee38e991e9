// Stand-in for the host platform's authentication of a connection: an "access_token" goes in the
// Authorization header (Zoho-oauthtoken), an "authtoken" in the request parameters.
package com.zoho.creator.iengine.dto.connection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthInfo {

	private final JSONObject details;

	public AuthInfo(JSONObject details) {
		this.details = details;
	}

	public Map<String, String> getHeaderMap() {
		Map<String, String> headers = new HashMap<>();
		if (details.has("access_token")) {
			headers.put("Authorization", "Zoho-oauthtoken " + details.getString("access_token"));
		}
		return headers;
	}

	public Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<>();
		if (details.has("authtoken")) {
			params.put("authtoken", details.getString("authtoken"));
		}
		return params;
	}
}
