/*
 * Runs internal and external service tasks through FunctionsConfig and the longer Function.execute
 * overload, which also takes a ConnectionInterface, against IntegrationHost's server. The
 * CONNECTIONS lambda plays the connection resolver: it returns a header map with a Zoho-oauthtoken
 * for a link name in TOKENS and throws for any other. host points each base URL setting at a path
 * prefix named after the setting itself, so a recorded request shows which setting the task read.
 * Several tests change system properties or service maps and reset them in finally blocks, since
 * properties and ServicesConfig are shared by the whole JVM.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.LocalConnectionMeta;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.integration.DefaultSMS;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tasks of the internal and external service families run by full name through the configuration
 * and Function's dispatch, against the local server of IntegrationHost; then the rules they rest on.
 */
class InternalServicesTest {

	/** The host's connection resolver: a token per connection link name; an unknown name does not resolve. */
	static final Map<String, String> TOKENS = Map.of("internal--zohobooks", "books-token", "internal--zohosheet", "sheet-token",
			"internal--zohosign", "sign-token", "mydesk", "desk-token", "internal--zohosolution--sales", "solution-token");
	/**
	 * Of its eleven parameters the resolver reads only the URL and the link name, and it returns
	 * the URL unchanged as urlString.
	 */
	static final ConnectionInterface CONNECTIONS = (url, params, link, method, flag, option, service, e1, e2, e3, type) -> {
		if (!TOKENS.containsKey(link)) {
			throw new IllegalArgumentException("No connection " + link);
		}
		Map<String, Object> auth = new HashMap<>();
		// The header map is a mutable HashMap, unlike the Map.of value around it.
		auth.put("headerMap", new HashMap<>(Map.of("Authorization", "Zoho-oauthtoken " + TOKENS.get(link))));
		auth.put("urlString", url);
		return auth;
	};

	@BeforeAll
	static void host() {
		String local = IntegrationHost.url("");
		// Each setting points at a prefix of its own name, so integrationDeskUrl becomes the
		// server's address plus /integrationDeskUrl, matching answers such as
		// /integrationDeskUrl/api/v1/tickets/search.
		for (String key : new String[] {"integrationZohoAPIUrl", "integrationDeskUrl", "integrationSheetUrl", "integrationZohoSignUrl", "integrationZohoMapsUrl",
				"integrationProjectsUrl", "integrationDocsUrl", "integrationInvoiceUrl"}) {
			System.setProperty("workengine.integration." + key, local + "/" + key);
		}
		System.setProperty("workengine.integration.zohoMapsApiKey", "maps-key");
	}

	static Object run(ClientInterface client, Map<String, String> details, String name, Object... args) throws Exception {
		// details reaches the task as request details, as the appid used by the push notification
		// test; the trailing map is a fresh empty HashMap on each call.
		return FunctionsConfig.getFunction(name).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<>(), client, details,
				(DatatypeFactory) null, CONNECTIONS, new HashMap<>(), null);
	}

	static Object run(String name, Object... args) throws Exception {
		return run(new ClientInterface(), new HashMap<>(), name, args);
	}

	static String query(String[] request) {
		// Decoding the path and query lets assertions check JSON parameters as plain text.
		return URLDecoder.decode(request[1], StandardCharsets.UTF_8);
	}

	@Test
	void recordTasksReadAndWriteRecords() throws Exception {
		IntegrationHost.answer("/integrationZohoAPIUrl/books/v3/contacts", 200, "application/json", "{\"code\":0,\"contacts\":[{\"contact_name\":\"Ann\"}]}");
		// With no connection argument the books task resolves internal--zohobooks, so the header
		// carries that entry's token; module Contacts and organization 42 give the contacts path
		// with organization_id=42.
		Map records = (Map) run("zoho.books.getRecords", "Contacts", "42");
		assertEquals("Ann", ((Map) ((List) records.get("contacts")).get(0)).get("contact_name"));
		String[] request = IntegrationHost.lastRequest("/integrationZohoAPIUrl/");
		assertEquals("GET /integrationZohoAPIUrl/books/v3/contacts?organization_id=42 Zoho-oauthtoken books-token", request[0] + " " + request[1] + " " + request[2]);

		// The send flag goes as its own form field, while the other values travel inside
		// JSONString.
		run("zoho.books.createRecord", "Invoices", "42", new HashMap<>(Map.of("customer_id", "9", "send", "true")));
		request = IntegrationHost.lastRequest("/integrationZohoAPIUrl/");
		String form = URLDecoder.decode(request[3], StandardCharsets.UTF_8);
		assertTrue(request[0].equals("POST") && form.contains("send=true") && form.contains("JSONString={\"customer_id\":\"9\"}"), form);

		IntegrationHost.answer("/integrationDeskUrl/api/v1/tickets/search", 200, "application/json", "{\"data\":[{\"id\":\"7\",\"subject\":\"Printer\"}]}");
		// The criteria map becomes a subject query parameter, the two Longs after it become from
		// and limit, and the last argument names the desk connection.
		Map tickets = (Map) run("zoho.desk.searchRecords", 5L, "Tickets", Map.of("subject", "Printer*"), 0L, 10L, "mydesk");
		assertEquals("Printer", ((Map) ((List) tickets.get("data")).get(0)).get("subject"));
		request = IntegrationHost.lastRequest("/integrationDeskUrl/");
		assertTrue(request[1].contains("subject=Printer*") && request[1].contains("from=0") && request[1].contains("limit=10"), request[1]);
		assertEquals("Zoho-oauthtoken desk-token", request[2]);

		IntegrationHost.answer("/integrationSheetUrl/api/v2/res1", 200, "application/json", "{\"status\":\"success\",\"records_added\":2}");
		// The list of maps is sent as json_data together with a method parameter naming the append
		// operation.
		Map added = (Map) run("zoho.sheet.createRecords", "res1", "Sheet1", List.of(Map.of("Name", "Ann"), Map.of("Name", "Bob")));
		assertEquals(2, added.get("records_added"));
		String body = URLDecoder.decode(IntegrationHost.lastRequest("/integrationSheetUrl/")[3], StandardCharsets.UTF_8);
		assertTrue(body.contains("method=worksheet.jsondata.append") && body.contains("json_data=[{\"Name\":\"Ann\"},{\"Name\":\"Bob\"}]"), body);

		// An error answer is the service's result; a connection that does not resolve is its error.
		IntegrationHost.answer("/integrationZohoAPIUrl/books/v3/items/3", 400, "application/json", "{\"code\":1002,\"message\":\"Item does not exist.\"}");
		// The body of the 400 answer is returned as the task's result, so its message field is
		// readable.
		assertEquals("Item does not exist.", ((Map) run("zoho.books.getRecordsByID", "Items", "42", "3")).get("message"));
		IntegrationHost.answer("/integrationZohoAPIUrl/invoice/items/create", 200, "text/xml", "<response><ItemID>5</ItemID></response>");
		// The XML answer is turned into a map, so ItemID is read as a string key.
		assertEquals("5", ((Map) run("zoho.invoice.addItems", new HashMap<>(Map.of("name", "Pen", "rate", "2")))).get("ItemID"));
		form = URLDecoder.decode(IntegrationHost.lastRequest("/integrationZohoAPIUrl/")[3], StandardCharsets.UTF_8);
		assertTrue(form.contains("name=Pen") && form.contains("rate=2"), form);

		int requests = IntegrationHost.REQUESTS.size();
		// The two extra arguments name a connection the resolver rejects; the error names both
		// connection and task, and the unchanged request count shows nothing was sent.
		ExecutionException error = assertThrows(ExecutionException.class, () -> run("zoho.books.getRecords", "Items", "42", "", "nosuch"));
		assertTrue(error.getMessage().contains("The connection nosuch cannot be used for the zoho.books.getRecords task"), error.getMessage());
		assertEquals(requests, IntegrationHost.REQUESTS.size());
	}

	@Test
	void fileTaskUploadsTheFile() throws Exception {
		IntegrationHost.answer("/integrationZohoSignUrl/api/v1/requests", 200, "application/json", "{\"status\":\"success\",\"requests\":{\"request_id\":\"11\"}}");
		// The deluge File carries name and content, and its format becomes the part's content type
		// in the multipart upload.
		File file = new File("contract.pdf", "%PDF-1.4 terms");
		file.setFormat("application/pdf");
		// The map's data entry travels as a separate multipart part next to the file.
		Map result = (Map) run("zoho.sign.createDocument", file, Map.of("data", "{\"requests\":{}}"));
		assertEquals("11", ((Map) result.get("requests")).get("request_id"));
		String[] request = IntegrationHost.lastRequest("/integrationZohoSignUrl/");
		assertEquals("Zoho-oauthtoken sign-token", request[2]);
		assertTrue(request[3].contains("name=\"file\"; filename=\"contract.pdf\"") && request[3].contains("%PDF-1.4 terms"), request[3]);
		assertTrue(request[3].contains("name=\"data\"") && request[3].contains("{\"requests\":{}}"), request[3]);
	}

	@Test
	void messagingTasksSendOrRefuse() throws Exception {
		List<String> pushed = new ArrayList<>();
		// The handler collects messages logged by LocalConnectionMeta, which is where the push
		// task records its recipients.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				pushed.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger(LocalConnectionMeta.class.getName()).addHandler(handler);
		try {
			Map<String, String> details = Map.of("appid", "77");
			// The appid in the details is what selects the proxy property pushProxy.77 set below.
			assertEquals(Map.of("status", "success"), run(new ClientInterface(), details, "zoho.pushnotification.pushMessage", "ann@example.com", "Hi", "Order shipped", "Orders", 5L));
			// With the proxy property set, the logged recipients are the property's addresses
			// instead of the ones the task was given.
			System.setProperty("workengine.integration.pushProxy.77", "qa@example.com,lead@example.com");
			run(new ClientInterface(), details, "zoho.pushnotification.pushMessage", List.of("ann@example.com"), "Hi", "Order shipped", "Orders", 5L);
			assertTrue(pushed.get(0).startsWith("push message to [ann@example.com]") && pushed.get(1).startsWith("push message to [qa@example.com, lead@example.com]"), pushed.toString());
			// An empty proxy property makes the task skip sending: the result says skipped and
			// nothing more is logged, so the count stays at 2.
			System.setProperty("workengine.integration.pushProxy.77", "");
			assertEquals("true", ((Map) run(new ClientInterface(), details, "zoho.pushnotification.pushMessage", "ann@example.com", "Hi", "Again", "Orders", 5L)).get("skipped"));
			assertEquals(2, pushed.size());
		} finally {
			// The property and the handler are both removed even when an assertion fails, since
			// both outlive this test.
			System.clearProperty("workengine.integration.pushProxy.77");
			Logger.getLogger(LocalConnectionMeta.class.getName()).removeHandler(handler);
		}
		// The default SMS task refuses at once, and DefaultSMS called directly reports that no
		// credit is left.
		assertEquals(Map.of("status", "Error", "errorMsg", "Default task is not supported"), run("zoho.sms.sendSMS", "98765", "hello"));
		assertEquals("No Default Credit Left", new DefaultSMS(new ClientInterface()).sendSMS("98765", "hello").get("errorMsg"));
	}

	@Test
	void fileTaskSendsAFileOfTheHostsStore(@TempDir Path store) throws Exception {
		// The task looks the file up by name in the directory given by workengine.files.
		Files.writeString(store.resolve("notes.txt"), "file body");
		System.setProperty("workengine.files", store.toString());
		// The {domain} placeholder is filled from the first argument, so sales gives the path
		// /solution/sales/crm/v2/Leads/5/Attachments.
		System.setProperty("workengine.integration.integrationSolutionUrl", IntegrationHost.url("/solution/{domain}"));
		IntegrationHost.answer("/solution/sales/crm/v2/Leads/5/Attachments", 200, "application/json", "{\"data\":[{\"code\":\"SUCCESS\"}]}");
		run("zoho.solution.attachFile", "sales", "Leads", 5L, "notes.txt");
		String body = IntegrationHost.lastRequest("/solution/")[3];
		assertTrue(body.contains("name=\"file\"; filename=\"notes.txt\"") && body.contains("file body"), body);
		int requests = IntegrationHost.REQUESTS.size();
		// A file missing from the store fails the task before any request is sent.
		assertThrows(ExecutionException.class, () -> run("zoho.solution.attachFile", "sales", "Leads", 5L, "absent.txt"));
		assertEquals(requests, IntegrationHost.REQUESTS.size());
	}

	@Test
	void mapsTaskGeocodesTheAddress() throws Exception {
		IntegrationHost.answer("/integrationZohoMapsUrl/api/v3/search", 200, "application/json",
				"{\"status\":\"SUCCESS\",\"result\":[{\"lat\":\"13.08\",\"lon\":\"80.27\",\"address\":\"Chennai, India\",\"source\":\"osm\"}]}");
		// The result keeps lat, lon and address, drops source and adds a lowercase status, while
		// the query carries the address as JSON and the key from the property.
		assertEquals(Map.of("lat", "13.08", "lon", "80.27", "address", "Chennai, India", "status", "success"), run("zoho.maps.geoCode", "Chennai"));
		String query = query(IntegrationHost.lastRequest("/integrationZohoMapsUrl/"));
		assertTrue(query.contains("address={\"text\":\"Chennai\"}") && query.contains("api_key=maps-key"), query);
		IntegrationHost.answer("/integrationZohoMapsUrl/api/v3/search", 200, "application/json", "{\"status\":\"ZERO_RESULTS\",\"result\":[]}");
		// A non-success status gives failure, with the service's status text as error.
		assertEquals(Map.of("status", "failure", "error", "ZERO_RESULTS"), run("zoho.maps.geoCode", "Nowhere"));
	}

	@Test
	void failuresAreNotReturnedAsAnswers() throws Exception {
		IntegrationHost.answer("/integrationProjectsUrl/restapi/portals/", 502, "text/html", "<html>Bad gateway</html>");
		// A 502 answer makes this task return null rather than the HTML body.
		assertNull(run("zoho.projects.getPortals", "mydesk"));
		// a connection whose token is not under "authtoken"
		com.zoho.workengine.services.integration.ZohoReports reports = new com.zoho.workengine.services.integration.ZohoReports(new ClientInterface(),
				new HashMap<>(Map.of("CURRENT_PRODUCTNUMBER", "1")));
		// The internal IoT connection's details have an access token but no authtoken, and the
		// error message names that missing key.
		Exception error = assertThrows(Exception.class, () -> reports.createRecord("Sales", "Deals", new HashMap<>(), "internal--zohoiot"));
		assertTrue(error.getMessage().contains("authtoken"), error.getMessage());
	}

	@Test
	void servicesBuiltFromTheDetailsAloneUseTheConfiguredConnection() throws Exception {
		List<Service> services = List.of(ServicesConfig.getService("ZohoBooks"), ServicesConfig.getService("ZohoDocs"), ServicesConfig.getService("ZohoInvoice"));
		// The map gives these services the books connection and a scope id; the classes built with
		// empty maps then authenticate with that connection's ticket.
		services.forEach(service -> service.setValueToMap(Map.of("connectionname", "books", "scopeid", "5")));
		try {
			IntegrationHost.answer("/books/api/v3/invoices", 200, "application/json", "{\"code\":0,\"invoices\":[]}");
			assertTrue(new com.zoho.workengine.services.integration.ZohoBooks(new HashMap<>()).getRecords("Invoices", "9").containsKey("invoices"));
			assertEquals("Zoho-authtoken tkt", IntegrationHost.lastRequest("/books/")[2]);
			IntegrationHost.answer("/integrationDocsUrl/files/v1/folders", 200, "application/json", "{\"folders\":[]}");
			assertTrue(new com.zoho.workengine.services.integration.ZohoDocs(new HashMap<>()).getFolder("7").containsKey("folders"));
			assertEquals("/integrationDocsUrl/files/v1/folders?authtoken=tkt&scope=docsapi&folderid=7", IntegrationHost.lastRequest("/integrationDocsUrl/")[1]);
			// a failed call is an error, not an empty answer
			IntegrationHost.answer("/integrationInvoiceUrl/api/v3/invoices", 502, "text/html", "<html>Bad gateway</html>");
			assertThrows(Exception.class, () -> new com.zoho.workengine.services.integration.ZohoInvoice(new HashMap<>()).getRecords("Invoices", "9"));
		} finally {
			// Resetting the maps to null keeps later tests from using the books connection through
			// these shared services.
			services.forEach(service -> service.setValueToMap(null));
		}
	}

	@Test
	void baseUrlComesFromTheServiceTeamDetailsBeforeTheSettings() throws Exception {
		// Overriding the team integration details gives ZohoBooks a host name, and the recorded
		// /team path shows it won over the integrationZohoAPIUrl setting.
		ClientInterface team = new ClientInterface() {
			@Override
			public Map<String, Map> getServiceTeamIntegrationDetails() {
				return Map.of("ZohoBooks", Map.of("hostName", IntegrationHost.url("/team")));
			}
		};
		IntegrationHost.answer("/team/books/v3/items", 200, "application/json", "{\"code\":0,\"items\":[]}");
		assertEquals(0, ((Map) run(team, new HashMap<>(), "zoho.books.getRecords", "Items", "42")).get("code"));
		assertEquals("/team/books/v3/items?organization_id=42", IntegrationHost.lastRequest("/team/")[1]);
	}
}
