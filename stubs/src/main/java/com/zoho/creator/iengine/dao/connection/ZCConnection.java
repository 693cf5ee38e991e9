// Stand-in for the host platform's connection record, read from the setting
// workengine.connection.<link> (a JSON object, as for the language runtime's connections): its
// details ("access_token", "authtoken", "ticket", ... and the connector's name "service"). A
// system service's connection is the one of its link name. No setting, no connection (null).
package com.zoho.creator.iengine.dao.connection;

import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connection.AuthInfo;

import org.json.JSONObject;

public class ZCConnection {

	private final String linkName;
	private final JSONObject details;

	private ZCConnection(String linkName, JSONObject details) {
		this.linkName = linkName;
		this.details = details;
	}

	public static ZCConnection getInstance(String linkName) {
		String json = linkName == null ? null : System.getProperty("workengine.connection." + linkName);
		return json == null ? null : new ZCConnection(linkName, new JSONObject(json));
	}

	public static ZCConnection getInstance(String linkName, Long appId) {
		return getInstance(linkName);
	}

	public static ZCConnection getInstance(Connections.SystemService service) {
		return getInstance(service.getConnectionLinkName());
	}

	public JSONObject getAuthDetails() {
		return details;
	}

	public JSONObject getAuthDetails(Long userId) {
		return details;
	}

	public AuthInfo getAuthInfo() {
		return new AuthInfo(details);
	}

	public String getAuthKey() {
		return details.optString("access_token", details.optString("authtoken", details.optString("ticket", null)));
	}

	public ZCConnector getConnector() {
		return new ZCConnector(details.optString("service"), linkName);
	}

	public JSONObject getConfigParams() {
		return details.optJSONObject("config", new JSONObject());
	}
}
