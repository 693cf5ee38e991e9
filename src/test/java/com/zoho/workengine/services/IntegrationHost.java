/*
 * Starts one in-process HTTP server in its static initializer, records every request into REQUESTS
 * and answers from ANSWERS by exact path, falling back to a 404 JSON body. The same initializer
 * sets system properties that send the service hosts and base URLs to that server, and writes
 * seven services with their connections into the store through the persistence layer. All of this
 * runs once, at class load, so tests touch the class before any service class loads, and answers
 * registered by one test stay in place for later tests in the same JVM.
 */
package com.zoho.workengine.services;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.workengine.util.PersistenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the host of the integration tests: a local HTTP server on 127.0.0.1 standing for the
 * service hosts (the settings point them at it), the connections the services use, and the
 * service and connection rows of the store, put there once before any service class loads.
 */
public class IntegrationHost {

	/** Each request the server got: method, path with query, Authorization header, body. */
	public static final List<String[]> REQUESTS = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by request path without its query; each value holds status, content type and body as
	 * strings, and a later answer for the same path replaces the earlier one.
	 */
	private static final Map<String, String[]> ANSWERS = new ConcurrentHashMap<>();
	private static HttpServer server;

	static {
		try {
			// Port 0 lets the system choose a free port; the properties and url read the real port
			// back from getAddress.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			// Wrapping the failure makes class initialization fail, so no test runs against a
			// server that never started.
			throw new IllegalStateException(e);
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Every request is recorded, body included, before the answer is chosen, so requests
			// without a registered answer still show up in lastRequest.
			REQUESTS.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					exchange.getRequestHeaders().getFirst("Authorization"), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
			// The lookup uses only the path, so a request to /books/api/v3/invoices with any query
			// string gets the answer registered for /books/api/v3/invoices.
			String[] answer = ANSWERS.getOrDefault(path, new String[] {"404", "application/json", "{\"message\":\"no answer\"}"});
			byte[] body = answer[2].getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", answer[1]);
			// The length given here is the byte count of the UTF-8 body, not its character count,
			// and the status is parsed back from the string stored by answer.
			exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String local = "http://127.0.0.1:" + server.getAddress().getPort();
		// One string of prefix=>target pairs separated by semicolons; each service host is paired
		// with its own path prefix on the local server, such as /box or /qb, which is the prefix
		// tests register answers under and filter lastRequest by.
		System.setProperty("workengine.rewrite", "https://api.box.com=>" + local + "/box;https://app.box.com=>" + local + "/box;https://api.xero.com="
				+ ">" + local + "/xero;https://sms-magic.in=>" + local + "/sms;https://appcenter.intuit.com=>" + local + "/intuit;https://qb.sbfinance.intuit.com="
				+ ">" + local + "/qb;https://api.twilio.com=>" + local + "/twilio;https://platform.clickatell.com=>" + local + "/clickatell");
		System.setProperty("workengine.integration.integrationIOTUrl", local + "/iot");
		System.setProperty("workengine.integration.integrationBooksUrl", local + "/books");
		System.setProperty("workengine.integration.integrationCRMUrl", local + "/crm");
		System.setProperty("workengine.integration.Xero.xConsumerKey", "xero-key");
		System.setProperty("workengine.integration.Xero.xConsumerSecret", "xero-secret");
		System.setProperty("workengine.integration.QuickBooks.qbConsumerKey", "qb-key");
		System.setProperty("workengine.integration.QuickBooks.qbConsumerSecret", "qb-secret");
		// The internal IoT connection is supplied through a property rather than a stored row, and
		// its access token becomes the IoT task's Authorization header.
		System.setProperty("workengine.connection.internal--zohoiot", "{\"access_token\":\"iot-token\"}");
		// The Box and QuickBooks details carry an issued_at of 0, and the tests of both services
		// expect a token refresh before their first call.
		addService(1L, "Box", "box", "{\"access_token\":\"old\",\"refresh_token\":\"rt\",\"expires_in\":\"3600\",\"issued_at\":\"0\"}");
		addService(2L, "Xero", "xero", "{\"accessToken\":\"xt\",\"accessTokenSecret\":\"xs\"}");
		addService(3L, "ScreenMagic", "screenmagic", "{\"username\":\"u1\",\"senderid\":\"s1\",\"accountid\":\"a1\",\"apikey\":\"k1\"}");
		addService(4L, "QuickBooks", "quickbooks", "{\"accessToken\":\"qt\",\"accessTokenSecret\":\"qs\",\"issued_at\":\"0\"}");
		addService(5L, "ZohoBooks", "books", "{\"ticket\":\"tkt\"}");
		addService(6L, "ZohoCRM", "crm", "{\"authtoken\":\"a1\"}");
		addService(7L, "ZohoDesk", "desk", "{}");
	}

	/**
	 * A service with one version and one connection, the link name of both given; ids follow the
	 * version id.
	 */
	private static void addService(Long version, String serviceName, String linkName, String details) {
		try {
			Persistence persistence = PersistenceUtil.getPersistence();
			// The four new rows are added to the DataObject read from Integration_Service, so one
			// persistence.update call writes them together.
			DataObject rows = persistence.get(new SelectQueryImpl(new Table("Integration_Service")));
			// The service row takes the service name as its link name, while the connection rows
			// use the given link name.
			rows.addRow(row("Integration_Service", "SERVICE_ID", version, "SERVICE_NAME", serviceName, "LINK_NAME", serviceName, "CATEGORY", "CLOUD"));
			rows.addRow(row("Service_Version", "SERVICE_ID", version, "VERSION_ID", version));
			// Connection ids are the version id plus 10, so version 5 gives connected service and
			// connection id 15; ZUID 7 comes back as the zu_id property in ConnectionsTest.
			rows.addRow(row("Connected_Service", "CONNECTED_SERVICE_ID", version + 10, "VERSION_ID", version, "LINK_NAME", linkName, "CONNECTION_NAME",
					linkName, "STATUS", 1, "IS_ENABLE", true));
			rows.addRow(row("Connection_Details", "CONNECTION_ID", version + 10, "CONNECTED_SERVICE_ID", version + 10, "LINK_NAME", linkName,
					"CONNECTION_DETAILS", details, "STATUS", 1, "ZUID", 7L, "IS_ENABLE", true));
			persistence.update(rows);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Row row(String table, Object... columnsAndValues) {
		Row row = new Row(table);
		// Arguments alternate column name and value; an odd count makes the last name read past
		// the array and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.set((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return row;
	}

	/** The address of that path on the local server. */
	public static String url(String path) {
		// The port is read at call time from the server started in the static initializer.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The server answers requests for this path so. */
	public static void answer(String path, int status, String contentType, String body) {
		ANSWERS.put(path, new String[] {String.valueOf(status), contentType, body});
	}

	/** The last request whose path starts so, or null. */
	public static String[] lastRequest(String pathPrefix) {
		// Every request is scanned and each match overwrites the last one, so the most recent
		// match wins; unlike answer lookup, the prefix is tested against the path with its query,
		// and null comes back when nothing matches.
		String[] last = null;
		for (String[] request : REQUESTS) {
			last = request[1].startsWith(pathPrefix) ? request : last;
		}
		return last;
	}
}
