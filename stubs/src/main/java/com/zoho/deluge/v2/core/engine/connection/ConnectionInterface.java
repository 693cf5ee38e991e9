// Stand-in for the host's connection resolver (com.zoho.deluge.v2.core.engine.connection.ConnectionInterface):
// the host hands it in; it turns a connection name into the headers and parameters that authenticate a call.
package com.zoho.deluge.v2.core.engine.connection;

import com.zoho.deluge.connections.ConnectorStatementType;

import java.util.Map;

public interface ConnectionInterface {

	/**
	 * Returns "headerMap" (Map of String to String), "paramMap" (Map) and "urlString" (the URL with
	 * the connection's parameters appended). For an FTP or SFTP connection, headerMap holds
	 * "userName" (or "username") and "password".
	 */
	Map<String, Object> getAuthenticationMap(String url, Map params, String connectionLinkName, String method, boolean flag,
			Boolean option, String serviceName, Object extra1, Object extra2, Object extra3, ConnectorStatementType type) throws Exception;

	/**
	 * The same for an integration task.
	 */
	default Map<String, Object> getAuthenticationMap(String url, Map params, String connectionLinkName, String method, boolean flag,
			Boolean option, String serviceName) throws Exception {
		return getAuthenticationMap(url, params, connectionLinkName, method, flag, option, serviceName, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
	}

	/**
	 * The headers of a service's own connection of that link name.
	 */
	default Map<String, String> getInternalAuthenticationMap(String serviceName, String connectionLinkName) throws Exception {
		return (Map<String, String>) getAuthenticationMap(null, null, connectionLinkName, null, true, true, serviceName).get("headerMap");
	}

	/**
	 * Whether the URL may be called with the named connection: the connection resolves for it.
	 */
	default boolean isValidDomainUrl(String url, String connectionLinkName) {
		try {
			return getAuthenticationMap(url, null, connectionLinkName, null, true, true, null) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
