// Stand-in for the language runtime's connection record, one per link name, read from the setting
// workengine.connection.<link> (a JSON object): its details (e.g. "access_token", "authtoken"),
// and "service" (link name of the connected service), "authentication", "admin_zuid",
// "user_access", "connected", "zoho", "oauth", "scope", "shared_by". No setting, no connection.
package com.zoho.deluge.connections;

import org.json.JSONObject;

public class Connections {

	private String linkName;
	private JSONObject details;

	private Connections(String linkName, JSONObject details) {
		this.linkName = linkName;
		this.details = details;
	}

	public static Connections getConnection(String linkName, String scope, int type, String zuid) {
		String json = System.getProperty("workengine.connection." + linkName);
		return json == null ? null : new Connections(linkName, new JSONObject(json));
	}

	public String getConnectionLinkName() {
		return linkName;
	}

	public Long getAdminZuId() {
		return details.optLong("admin_zuid");
	}

	public Boolean getUserAccess() {
		return details.optBoolean("user_access");
	}

	public boolean getConnected() {
		return details.optBoolean("connected", true);
	}

	public boolean isZohoService() {
		return details.optBoolean("zoho", true);
	}

	public boolean isZohoOAuthService() {
		return details.optBoolean("oauth", true);
	}

	public String getScopeString() {
		return details.optString("scope");
	}

	public String getScopes() {
		return details.optString("scope");
	}

	public String getSharedBy() {
		return details.optString("shared_by");
	}

	public Service getService() {
		return new Service(details.optString("service"), details.optString("authentication"));
	}

	public JSONObject getConnectionDetailJSON(String zuid) {
		return details;
	}

	public ConnectionDetail getConnectionDetail(String zuid) {
		return new ConnectionDetail(details);
	}
}
