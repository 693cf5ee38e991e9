/*
 * Drives ZohoBooks through a Function built by hand, with a name, a Service naming the class, and
 * Params added in the same order as the values given to execute. It then runs the Function against
 * IntegrationHost's local server and checks the recorded request.
 */
package com.zoho.creator.deluge.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.Param;
import com.zoho.workengine.services.config.Service;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A service of the oldest creator generation, which no configuration names (newer ones hold the
 * same service): configured here, built by Function through its (Map, Map, ConnectionInterface)
 * constructor, run against the local server.
 */
class ZohoBooksTest {

	/**
	 * Builds getRecordsByID with four string params, module, organizationId, id and connection,
	 * and runs it with the given values and appid 5.
	 */
	private static Object run(Object... args) throws Exception {
		Function function = new Function("zoho.books.getRecordsByID", "getRecordsByID", 1, "getRecordsByID", "map",
				new Service(1, "ZohoBooks", ZohoBooks.class.getName(), true), true);
		for (String name : new String[] {"module", "organizationId", "id", "connection"}) {
			function.addParam(new Param(name, "string", true));
		}
		// The cast gives null a type, which selects the execute overload that takes a
		// DatatypeFactory.
		return function.execute(List.of(args), Map.of(), new ClientInterface(), Map.of("appid", "5"), (DatatypeFactory) null, null);
	}

	@Test
	void recordIsFetchedWithTheConnectionsToken() throws Exception {
		// Initializes IntegrationHost before the connection property is set.
		IntegrationHost.REQUESTS.size();
		System.setProperty("workengine.connection.books-a", "{\"access_token\":\"bt\",\"service\":\"ZohoBooks\"}");
		IntegrationHost.answer("/books/api/v3/invoices/42", 200, "application/json", "{\"code\":0,\"invoice\":{\"number\":\"INV-42\"}}");
		// The last value names the books-a connection, whose token bt must appear in the header.
		Map result = (Map) run("Invoices", "777", "42", "books-a");
		assertEquals("INV-42", ((Map) result.get("invoice")).get("number"));
		String[] request = IntegrationHost.lastRequest("/books/api/v3/invoices/42");
		assertEquals("GET", request[0]);
		// Module Invoices becomes the path segment invoices, id 42 follows it, and organization
		// 777 goes in the query as organization_id.
		assertEquals("/books/api/v3/invoices/42?organization_id=777", request[1]);
		assertEquals("Zoho-oauthtoken bt", request[2]);
		// A connection name with no property is thrown as Invalid Connection.
		ExecutionException error = assertThrows(ExecutionException.class, () -> run("Invoices", "777", "42", "nosuch"));
		assertTrue(error.getMessage().startsWith("123 Invalid Connection"));
	}

	@Test
	void postedFieldsGoAsJson() throws Exception {
		// postRecord takes no connection param; its fifth param is a map of fields.
		Function function = new Function("zoho.books.postRecord", "postRecord", 2, "postRecord", "map",
				new Service(1, "ZohoBooks", ZohoBooks.class.getName(), true), true);
		for (String name : new String[] {"module", "organizationId", "id", "extraUrl"}) {
			function.addParam(new Param(name, "string", true));
		}
		function.addParam(new Param("params", "map", true));
		// extraUrl comments is appended after the id in the path.
		IntegrationHost.answer("/books/api/v3/invoices/42/comments", 201, "application/json", "{\"code\":0}");
		function.execute(List.of("Invoices", "777", "42", "comments", Map.of("description", "paid")), Map.of(), new ClientInterface(),
				Map.of("appid", "5"), (DatatypeFactory) null, null);
		String body = URLDecoder.decode(IntegrationHost.lastRequest("/books/api/v3/invoices/42/comments")[3], StandardCharsets.UTF_8);
		// The fields are sent as a form parameter named JSONString holding their JSON text, which
		// is visible once the body is URL decoded.
		assertTrue(body.contains("JSONString={\"description\":\"paid\"}"), body);
	}
}
