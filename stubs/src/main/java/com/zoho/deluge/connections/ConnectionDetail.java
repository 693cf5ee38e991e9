// Stand-in for the language runtime's stored connection details. Details for a user are the
// connection's details; storing details puts them on the connection.
package com.zoho.deluge.connections;

import org.json.JSONObject;

public class ConnectionDetail {

	private JSONObject details;

	ConnectionDetail(JSONObject details) {
		this.details = details;
	}

	public JSONObject getConnectionDetails() {
		return details;
	}

	public static JSONObject addConnectionDetailsForZoho(Connections connection, String zuid, String ticket) {
		return connection.getConnectionDetailJSON(zuid);
	}

	public static JSONObject getConnectionDetailsForZohoService(String scopes, String ticket) {
		return new JSONObject().put("authtoken", ticket);
	}

	public static void addConnectionDetails(Connections connection, String zuid, JSONObject details, boolean encrypt) {
		updateConnectionDetails(connection, zuid, details, encrypt);
	}

	public static void updateConnectionDetails(Connections connection, String zuid, JSONObject details, boolean encrypt) {
		JSONObject stored = connection.getConnectionDetailJSON(zuid);
		for (String key : details.keySet()) {
			stored.put(key, details.get(key));
		}
	}
}
