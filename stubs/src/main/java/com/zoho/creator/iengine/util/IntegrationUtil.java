// Stand-in for the host platform's connection check: a connection that does not exist is
// invalid.
package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;

import java.util.List;

public class IntegrationUtil {

	public static void validateConnection(Long appId, ZCConnection connection) {
		if (connection == null) {
			throw new ValidationException("Invalid Connection");
		}
	}

	public static void validateConnection(Long appId, ZCConnection connection, List<Object> services, String displayName) {
		validateConnection(appId, connection);
	}

	public static void validateConnection(Long appId, ZCConnection connection, List<Object> services, Long userId) {
		validateConnection(appId, connection);
	}
}
