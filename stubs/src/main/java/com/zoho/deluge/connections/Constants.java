// Stand-in for the language runtime's connection constants: the OAuth token refresh, which here
// gives the connection's stored details (holding "access_token").
package com.zoho.deluge.connections;

import org.json.JSONObject;

public class Constants {

	public static JSONObject refreshOauthConnectionDetails(Connections connection, Long userId) {
		return connection.getConnectionDetailJSON(String.valueOf(userId));
	}
}
