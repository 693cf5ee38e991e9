/*
 * Runs integration tasks by their full names through FunctionsConfig and Function.execute against
 * answers registered on IntegrationHost's server, then checks the dispatch's argument rules and
 * the loaded configuration. run passes the arguments as a modifiable list with empty maps, a fresh
 * ClientInterface and nulls for the rest, so each task resolves its connection from the name among
 * its own arguments. Tests read back the raw requests with lastRequest to check paths, headers and
 * bodies, and some check that a refreshed token was written back to Connections.
 */
package com.zoho.workengine.services.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.integration.ClickatellSMS;
import com.zoho.workengine.services.integration.XeroApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Integration tasks run by full name through the configuration and Function's dispatch, against
 * the local server of IntegrationHost; then the dispatch's rules.
 */
class FunctionTest {

	@BeforeAll
	static void host() {
		// Clearing the list also loads IntegrationHost, and it drops requests left by earlier test
		// classes so that size counts and lastRequest start from this class.
		IntegrationHost.REQUESTS.clear();
	}

	private static Object run(String name, Object... args) throws FunctionConfigException {
		// The arguments go as a modifiable ArrayList, and each call gets fresh empty maps and a
		// new ClientInterface.
		return FunctionsConfig.getFunction(name).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<>(), new ClientInterface(),
				new HashMap<>(), (DatatypeFactory) null, null);
	}

	@Test
	void iotTaskGetsTheRecord() throws Exception {
		IntegrationHost.answer("/iot/iot/v1/devices/42", 200, "application/json", "{\"id\":42,\"name\":\"pump\"}");
		// The record id must be a Long; the argument test shows an Integer matches no method
		// signature and sends nothing.
		Map result = (Map) run("zoho.iot.getRecordByID", "devices", 42L);
		assertEquals("pump", result.get("name"));
		String[] request = IntegrationHost.lastRequest("/iot/");
		assertEquals("GET", request[0]);
		// The IoT task takes its token from the internal connection property the host set and
		// sends it as a Zoho-oauthtoken header.
		assertEquals("Zoho-oauthtoken iot-token", request[2]);
	}

	@Test
	void boxSearchRefreshesTheTokenFirst() throws Exception {
		IntegrationHost.answer("/box/api/oauth2/token", 200, "application/json", "{\"access_token\":\"new\",\"expires_in\":3600}");
		IntegrationHost.answer("/box/2.0/search", 200, "application/json", "{\"total_count\":1,\"entries\":[{\"name\":\"plan.pdf\"}]}");
		Map result = (Map) run("zoho.box.searchFiles", "box", "plan");
		assertEquals("plan.pdf", ((Map) ((List) result.get("entries")).get(0)).get("name"));
		// Index 3 is the body: the refresh form carries the refresh token stored in the box
		// connection's details.
		assertTrue(IntegrationHost.lastRequest("/box/api/oauth2/token")[3].contains("grant_type=refresh_token&refresh_token=rt"));
		String[] search = IntegrationHost.lastRequest("/box/2.0/search");
		assertEquals("/box/2.0/search?query=plan", search[1]);
		assertEquals("Bearer new", search[2]);
		// The refreshed access token is written back, so later Box calls read it from Connections.
		assertEquals("new", Connections.getInstance().getConnectionProperties("box").get("access_token"));
	}

	@Test
	void xeroRecordIsSentAsXml() throws Exception {
		IntegrationHost.answer("/xero/api.xro/2.0/contacts", 200, "application/json", "{\"Contacts\":[{\"Name\":\"Ann\"}]}");
		// The nested maps become XML elements, and the ampersand in the value is escaped in the
		// body.
		Map result = (Map) run("zoho.xero.addRecord", "xero", "Contacts", Map.of("Contact", Map.of("Name", "Ann & Co")));
		assertEquals("Ann", ((Map) ((List) result.get("Contacts")).get(0)).get("Name"));
		String[] request = IntegrationHost.lastRequest("/xero/");
		assertEquals("PUT", request[0]);
		assertEquals("<Contact><Name>Ann &amp; Co</Name></Contact>", request[3]);
		// The OAuth 1.0 header carries the consumer key from the Xero property and the token
		// stored in the xero connection.
		assertTrue(request[2].startsWith("OAuth ") && request[2].contains("oauth_consumer_key=\"xero-key\"") && request[2].contains("oauth_token=\"xt\""));
	}

	@Test
	void xeroErrorAnswerWithoutMessageIsReturned() throws Exception {
		IntegrationHost.answer("/xero/api.xro/2.0/contacts/missing", 404, "application/json", "{\"Title\":\"Not Found\"}");
		// A 404 answer without a message field comes back unchanged as the task's result.
		assertEquals(Map.of("Title", "Not Found"), run("zoho.xero.getRecordById", "xero", "Contacts", "missing"));
		// each task keeps its own log: a new one holds nothing of the last one's error
		XeroApi failed = new XeroApi(new ClientInterface());
		failed.getRecordById("xero", "Contacts", "missing");
		assertEquals("Error", failed.getLogDetails().get("status"));
		assertNull(new XeroApi(new ClientInterface()).getLogDetails());
	}

	@Test
	void signatureLeavesOutTheRealmAndAnEarlierSignature() throws Exception {
		XeroApi signer = new XeroApi(new ClientInterface());
		Map<Object, Object> withRealm = new LinkedHashMap<>(Map.of("realm", "r"));
		withRealm.put("oauth_token", "t");
		// Both overloads drop a realm entry and an earlier oauth_signature entry from what they
		// sign, so the signatures equal those computed without these entries.
		assertEquals(signer.signatureGeneration("k", new HashMap<>(Map.of("oauth_token", "t")), "https://a.example/x", "GET", null),
				signer.signatureGeneration("k", withRealm, "https://a.example/x", "GET", null));
		assertEquals(signer.signatureGeneration("HMAC-SHA1", "k", new HashMap<>(Map.of("x", "1")), "https://a.example/x", "GET", null),
				signer.signatureGeneration("HMAC-SHA1", "k", new HashMap<>(Map.of("oauth_signature", "s", "x", "1")), "https://a.example/x", "GET", null));
	}

	@Test
	void smsRefusalsAreReported() throws Exception {
		IntegrationHost.answer("/sms/smsgateway/post", 200, "application/xml",
				"<result><response>failed|1|Bad number</response><response>success|2</response></result>");
		// One failed number in the batch makes the whole result an Error carrying that response's
		// text, even though the second number succeeded.
		assertEquals(Map.of("status", "Error", "errorMsg", "Bad number"), run("zoho.screenmagic.sendSMS", "screenmagic", "111,222", "hello"));
		IntegrationHost.answer("/clickatell/messages", 401, "application/json", "{\"error\":\"Invalid key\"}");
		// The Clickatell sender is built directly with its authorization map, so no connection is
		// involved; a 401 answer yields an error message that begins with the status.
		ClickatellSMS clickatell = new ClickatellSMS("111", "hello");
		clickatell.setAuthorization(Map.of("headerMap", Map.of("Authorization", "key")));
		clickatell.sendSMS();
		assertTrue(clickatell.getErrorMsg().startsWith("401 - "), clickatell.getErrorMsg());
	}

	@Test
	void screenMagicSmsReadsTheXmlAnswer() throws Exception {
		IntegrationHost.answer("/sms/smsgateway/post", 200, "application/xml", "<result><response>success|1</response></result>");
		assertEquals("Success", ((Map) run("zoho.screenmagic.sendSMS", "screenmagic", "98765", "hello")).get("status"));
		String body = java.net.URLDecoder.decode(IntegrationHost.lastRequest("/sms/")[3], "UTF-8");
		// The body is decoded before checking that the username comes from the connection details
		// and that the number is an attribute of the message element.
		assertTrue(body.contains("<username>u1</username>") && body.contains("<message mobilenumber=\"98765\">hello</message>"), body);
	}

	@Test
	void argumentsAreCheckedAgainstTheParams() throws Exception {
		// A call with too few arguments is refused before dispatch, and a module outside the
		// configured list is refused by value.
		assertTrue(assertThrows(FunctionConfigException.class, () -> run("zoho.iot.getRecordByID", "devices")).getMessage().startsWith("Mandatory parameters skipped"));
		assertTrue(assertThrows(FunctionConfigException.class, () -> run("zoho.xero.addRecord", "xero", "Widgets", Map.of())).getMessage().startsWith("Invalid Value for module"));
		int requests = IntegrationHost.REQUESTS.size();
		// An Integer for a long param matches no method signature: nothing is sent, the result is null.
		assertNull(run("zoho.iot.getRecordByID", "devices", 42));
		assertEquals(requests, IntegrationHost.REQUESTS.size());
		// A String|Map param takes either: here the connection's properties themselves.
		IntegrationHost.answer("/sms/smsgateway/post", 200, "application/xml", "<result><response>failed|x|Bad number</response></result>");
		// A map in place of the connection name is used as the connection properties; the failed
		// response is reported through errorMsg.
		Map result = (Map) run("zoho.screenmagic.sendSMS", Map.of("username", "u2"), "1", "hi");
		assertEquals("Bad number", result.get("errorMsg"));
		// null for it goes as its first type, a connection name
		assertEquals("Invalid Connection Name", ((Map) run("zoho.screenmagic.sendSMS", null, "1", "hi")).get("errorMsg"));
	}

	@Test
	void configurationIsLoadedFromTheIntegrationFiles() throws Exception {
		// Looking a service up by name or by its numeric id returns the same instance.
		assertSame(ServicesConfig.getService("zohoiot"), ServicesConfig.getService(108));
		Function function = FunctionsConfig.getFunction("ZOHO.IOT.GETRECORDS");
		// The function's operator, written as a string, is another key for the same function.
		assertSame(function, FunctionsConfig.getFunction(String.valueOf(function.getOperator())));
		assertEquals(2, function.getParamsSize());
		assertEquals(1, function.getMandatoryParamSize());
		assertEquals("Contacts", ServicesConfig.ServicesConstants.getModules("Xero").getJSONArray("modules").get(0));
		Map<Integer, Object[]> details = new HashMap<>();
		FunctionsConfig.populateUrlOperatorToDetailsMap(details);
		// populateUrlOperatorToDetailsMap fills the map keyed by operator; the assertion reads the
		// first element of this function's entry.
		assertEquals(502, details.get(function.getOperator())[0]);
	}
}
