package com.zoho.workengine.services.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.integration.ConnectionOperations;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A connection looked up by link name in the rows the host put in the store, and its details
 * updated after a token refresh.
 */
class ConnectionsTest {

	@BeforeAll
	static void host() {
		IntegrationHost.REQUESTS.size();
	}

	@Test
	void connectionPropertiesFollowTheStoreAndItsUpdates() throws Exception {
		Connections connections = Connections.getInstance();
		assertEquals("a1", connections.getConnectionProperties("crm").get("authtoken"));
		assertEquals("7", connections.getConnectionProperties("crm").get("zu_id"));
		assertEquals("ZohoCRM", connections.getServiceName("crm"));
		Long connectionId = connections.getConnectionId("crm");
		ConnectionOperations.updateConnectionDetails(new JSONObject().put("authtoken", "a2"), connectionId);
		assertEquals("a2", connections.getConnectionProperties("crm").get("authtoken"));
		assertTrue(connections.getConnectionProperties("nosuch").isEmpty());
		assertEquals("", connections.getServiceName("nosuch"));
	}
}
