/*
 * Checks that Connections reads connection properties, service names and ids from the rows
 * IntegrationHost stored, and that changes made through ConnectionOperations become visible
 * through the same instance. Both tests share Connections.getInstance() and the store, so the
 * updates made here, such as the crm token, remain for later tests in the same JVM. Unknown link
 * names give an empty property map, an empty service name or a null from the update call.
 */
package com.zoho.workengine.services.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.integration.ConnectionOperations;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A connection looked up by link name in the rows the host put in the store, its details updated
 * after a token refresh; connections added, updated and renamed through ConnectionOperations.
 */
class ConnectionsTest {

	@BeforeAll
	static void host() {
		// Touching REQUESTS loads IntegrationHost, whose static setup stores the connection rows
		// this class reads.
		IntegrationHost.REQUESTS.size();
	}

	@Test
	void connectionPropertiesFollowTheStoreAndItsUpdates() throws Exception {
		Connections connections = Connections.getInstance();
		assertEquals("a1", connections.getConnectionProperties("crm").get("authtoken"));
		// The ZUID column of the connection row shows up among the properties as the string zu_id.
		assertEquals("7", connections.getConnectionProperties("crm").get("zu_id"));
		assertEquals("ZohoCRM", connections.getServiceName("crm"));
		Long connectionId = connections.getConnectionId("crm");
		// This update goes by connection id, and the next read sees it without a refresh call.
		ConnectionOperations.updateConnectionDetails(new JSONObject().put("authtoken", "a2"), connectionId);
		assertEquals("a2", connections.getConnectionProperties("crm").get("authtoken"));
		assertTrue(connections.getConnectionProperties("nosuch").isEmpty());
		assertEquals("", connections.getServiceName("nosuch"));
	}

	@Test
	void connectionsAddedAndEditedThroughOperationsAreFoundByLinkName() throws Exception {
		Connections connections = Connections.getInstance();
		ConnectionOperations.populateConnectionDetails("ZohoDesk", "Desk Two", "desk_two", 9L, "tkt", "isc", null);
		// After the first add, the test refreshes the cached rows before reading the new
		// connection.
		connections.refreshConnectionDobj();
		assertEquals("tkt", connections.getConnectionProperties("desk_two").get("ticket"));
		ConnectionOperations.populateConnectionDetails("ZohoDesk", "Desk Two", "desk_two", 9L, "tkt2", "isc", null);
		assertEquals("tkt2", connections.getConnectionProperties("desk_two").get("ticket"));
		// After both populate calls exactly one row has this link name, so the second call changed
		// the existing row instead of adding another.
		Iterator<Row> added = connections.getConnectionDobj().getRows("Connection_Details", new Criteria(new Column("Connection_Details", "LINK_NAME"), "desk_two", 0));
		added.next();
		assertFalse(added.hasNext());

		ConnectionOperations.updateConnectionDetails("desk_two", new JSONObject().put("ticket", "t3"));
		assertEquals("t3", connections.getConnectionProperties("desk_two").get("ticket"));
		// Updating by an unknown link name returns null.
		assertNull(ConnectionOperations.updateConnectionDetails("nosuch", new JSONObject().put("ticket", "t4")));

		// Editing connection 17 of service version 7 changes both details and name; the angle
		// brackets are absent from the stored name, which reads New Name.
		ConnectionOperations.addEditConnection(7L, "New <Name>", "desk", "EDIT", new JSONObject().put("authtoken", "d2"), 17L, null);
		assertEquals("d2", connections.getConnectionProperties("desk").get("authtoken"));
		assertTrue(connections.getAllConnections().stream().anyMatch(c -> c.get("connectionLinkName").equals("desk") && c.get("connectionName").equals("New Name")));
	}
}
