/*
 * Runs creator service tasks end to end. FunctionsConfig finds each task by its full name,
 * Function's execute dispatches it, and the service calls IntegrationHost's local server, whose
 * recorded requests the tests inspect. host() sets the connections and service base URLs once as
 * system properties, before any test, and calls resolve tokens and addresses from them. Each test
 * registers a canned answer for a path before calling a task, and then reads lastRequest, where
 * index 0 is the method, 1 the path and query, 2 the authorization header, and 3 the body.
 */
package com.zoho.creator.deluge.services.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.config.FunctionsConfig;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tasks of the creator service package run by full name through the configuration and Function's
 * dispatch, against the local server of IntegrationHost: records, SMS, an outside API.
 */
class CreatorServicesTest {

	@BeforeAll
	static void host() {
		// Reading this static field makes the JVM initialize IntegrationHost before any property
		// below is set or any request is made.
		IntegrationHost.REQUESTS.size();
		// Each workengine.connection.<name> property holds the JSON of a connection that tasks
		// name as an argument; a name with no property, such as nosuch, gives the Invalid
		// Connection error checked below.
		System.setProperty("workengine.connection.crm-c", "{\"access_token\":\"crm-token\",\"service\":\"ZohoCRM\"}");
		System.setProperty("workengine.connection.twilio-c", "{\"AccountSid\":\"AC1\",\"AuthToken\":\"tok\",\"From\":\"+100\",\"service\":\"Twilio\"}");
		// instance_url points SalesForce at the local /sf path, so its queries are sent there.
		System.setProperty("workengine.connection.sf-c",
				new JSONObject().put("access_token", "sf-token").put("instance_url", IntegrationHost.url("/sf")).put("service", "SalesForce").toString());
		System.setProperty("workengine.connection.qb-c", "{\"access_token\":\"qb-token\",\"service\":\"QuickBooks\"}");
		System.setProperty("workengine.connection.o365-c", "{\"access_token\":\"o365-token\"}");
		// The Office 365 tasks reach the gadgets URL, which is set here to the local /gadgets
		// path.
		System.setProperty("workengine.integration.integrationGadgetsUrl", IntegrationHost.url("/gadgets"));
	}

	/**
	 * Finds a task by full name and runs it with the arguments as a mutable list; appid 5 is the
	 * only context entry, and the other inputs are empty or null.
	 */
	private static Object run(String name, Object... args) throws Exception {
		return FunctionsConfig.getFunction(name).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<>(), new ClientInterface(),
				Map.of("appid", "5"), new HashMap<String, Object>(), null);
	}

	@Test
	void crmRecordIsCreatedAndSearched() throws Exception {
		IntegrationHost.answer("/crm/crm/v2/Leads", 201, "application/json",
				"{\"data\":[{\"code\":\"SUCCESS\",\"details\":{\"id\":\"9001\"},\"status\":\"success\"}]}");
		// The third argument is a trigger map; on success the answer's details map comes back, so
		// its id is read directly.
		Map created = (Map) run("zoho.crm.createRecord", "Leads", Map.of("Last_Name", "Rao"), Map.of("trigger", List.of()), "crm-c");
		assertEquals("9001", created.get("id"));
		String[] request = IntegrationHost.lastRequest("/crm/crm/v2/Leads");
		assertEquals("POST", request[0]);
		// CRM sends the token as Zoho-oauthtoken, and the new record is wrapped in a data array.
		assertEquals("Zoho-oauthtoken crm-token", request[2]);
		assertEquals("Rao", new JSONObject(request[3]).getJSONArray("data").getJSONObject(0).get("Last_Name"));
		IntegrationHost.answer("/crm/crm/v2/Leads", 400, "application/json",
				"{\"data\":[{\"code\":\"MANDATORY_NOT_FOUND\",\"details\":{\"api_name\":\"Last_Name\"},\"status\":\"error\"}]}");
		// A 400 answer is not thrown; the first data entry comes back with its error code.
		assertEquals("MANDATORY_NOT_FOUND", ((Map) run("zoho.crm.createRecord", "Leads", Map.of(), Map.of(), "crm-c")).get("code"));
		// An unknown connection name is thrown, not returned as a map.
		ExecutionException error = assertThrows(ExecutionException.class, () -> run("zoho.crm.createRecord", "Leads", Map.of(), Map.of(), "nosuch"));
		assertTrue(error.getMessage().startsWith("123 Invalid Connection"));
		IntegrationHost.answer("/crm/crm/v2/Leads/search", 200, "application/json", "{\"data\":[{\"id\":\"9001\",\"Last_Name\":\"Rao\"}]}");
		// Page and per-page are given as longs, 1 and 10, and must appear in the query as page=1
		// and per_page=10 beside the criteria.
		List found = (List) run("zoho.crm.searchRecords", "Leads", "(Last_Name:equals:Rao)", 1L, 10L, Map.of(), "crm-c");
		assertEquals("Rao", ((Map) found.get(0)).get("Last_Name"));
		// Drops everything up to the question mark, decodes what is left and splits it on &, so
		// the check does not depend on parameter order.
		List<String> query = List.of(URLDecoder.decode(IntegrationHost.lastRequest("/crm/crm/v2/Leads/search")[1].replaceAll(".*\\?", ""), StandardCharsets.UTF_8).split("&"));
		assertTrue(query.containsAll(List.of("criteria=(Last_Name:equals:Rao)", "page=1", "per_page=10")), query.toString());
	}

	@Test
	void supportRecordsStartAtTheGivenIndex() throws Exception {
		// Points the support service at the local /support path.
		System.setProperty("workengine.integration.integrationSupportUrl", IntegrationHost.url("/support"));
		IntegrationHost.answer("/support/api/json/Cases/getrecords", 200, "application/json", "{\"response\":{}}");
		run("zoho.support.getRecords", "Cases", "p1", "d1", 5L);
		String query = IntegrationHost.lastRequest("/support/")[1];
		// Only the start index 5 is sent; no toindex parameter is added.
		assertTrue(query.contains("fromindex=5") && !query.contains("toindex"), query);
	}

	@Test
	void twilioSmsReadsTheXmlAnswer() throws Exception {
		IntegrationHost.answer("/twilio/2010-04-01/Accounts/AC1/Messages", 201, "application/xml", "<TwilioResponse><Message><Status>queued</Status></Message></TwilioResponse>");
		// A queued status in Twilio's XML answer is reduced to a status of Success.
		assertEquals(Map.of("status", "Success"), run("zoho.twilio.sendSMS", "twilio-c", "+200", "hello there"));
		String[] request = IntegrationHost.lastRequest("/twilio/");
		// The authorization header must use the Basic scheme with this exact value for the
		// twilio-c connection.
		assertEquals("Basic QUMxOnRvaw==", request[2]);
		assertTrue(URLDecoder.decode(request[3], StandardCharsets.UTF_8).contains("Body=hello there"), request[3]);
		IntegrationHost.answer("/twilio/2010-04-01/Accounts/AC1/Messages", 400, "application/xml",
				"<TwilioResponse><RestException><Status>400</Status><Message>Invalid number</Message></RestException></TwilioResponse>");
		// A 400 XML answer becomes an Error status carrying the RestException's message.
		assertEquals(Map.of("status", "Error", "errorMsg", "Invalid number"), run("zoho.twilio.sendSMS", "twilio-c", "x", "hi"));
		ExecutionException error = assertThrows(ExecutionException.class, () -> run("zoho.twilio.sendSMS", "nosuch", "+200", "hi"));
		assertTrue(error.getMessage().startsWith("123 Invalid Connection"));
	}

	@Test
	void quickBooksNotFoundIsAnError() throws Exception {
		IntegrationHost.answer("/qb/v3/company/42/invoice/7", 404, "application/json", "{\"message\":\"not found\"}");
		Map result = (Map) run("zoho.quickbooks.getRecordById", "qb-c", "Invoice", "42", "7");
		// A 404 is returned, not thrown, as a map whose Error value is a JSONArray, not a list,
		// holding the status code.
		assertEquals(404, ((JSONArray) result.get("Error")).getJSONObject(0).get("code"));
		// QuickBooks sends the token with the Bearer scheme.
		assertEquals("Bearer qb-token", IntegrationHost.lastRequest("/qb/")[2]);
	}

	@Test
	void office365EventGoesToTheGivenMailbox() throws Exception {
		IntegrationHost.answer("/gadgets/api/office365/v1/calendar/cal1/events", 200, "application/json", "[{\"id\":\"e1\"}]");
		// The mailbox contains a plus sign to show that it survives encoding.
		run("zoho.office365calendar.createEvent", "o365-c", "ann+work@example.com", "cal1", Map.of("subject", "Review"));
		String[] request = IntegrationHost.lastRequest("/gadgets/api/office365/v1/calendar/cal1/events");
		// Once the query is decoded, the mailbox must be the last parameter, emailId, with its
		// plus sign intact.
		assertTrue(URLDecoder.decode(request[1], StandardCharsets.UTF_8).endsWith("&emailId=ann+work@example.com"), request[1]);
	}

	@Test
	void salesForceRecordsAreQueried() throws Exception {
		IntegrationHost.answer("/sf/services/data/v39.0/query", 200, "application/json", "{\"totalSize\":1,\"records\":[{\"Name\":\"Acme\"}]}");
		Map result = (Map) run("zoho.salesforce.getRecords", "sf-c", "Account", "Name = 'Acme'");
		assertEquals("Acme", ((Map) ((List) result.get("records")).get(0)).get("Name"));
		String[] request = IntegrationHost.lastRequest("/sf/");
		// getRecords builds the query itself, selecting Name and Id from the object and using the
		// criteria as the WHERE clause.
		assertEquals("q=SELECT Name,Id FROM Account WHERE Name = 'Acme'", URLDecoder.decode(request[1].replaceAll(".*\\?", ""), StandardCharsets.UTF_8));
		// SalesForce sends the token with the OAuth scheme.
		assertEquals("OAuth sf-token", request[2]);
		IntegrationHost.answer("/sf/services/data/v39.0/query", 400, "application/json", "[{\"message\":\"unknown field\",\"errorCode\":\"INVALID_FIELD\"}]");
		// searchRecords sends the query text as given; for a 400 answer, the first entry of the
		// error array comes back as a map.
		assertEquals("INVALID_FIELD", ((Map) run("zoho.salesforce.searchRecords", "sf-c", "SELECT Nme FROM Account")).get("errorCode"));
	}
}
