/*
 * Drives the ZohoBooks and QuickBooks service classes through a ServiceRequest against the local
 * HTTP server of IntegrationHost, then checks both the parsed answers and the raw requests the
 * server recorded. Each test first registers canned answers by path with IntegrationHost.answer,
 * then reads the recorded request back with lastRequest, whose array holds method, path with
 * query, Authorization header and body in that order. The QuickBooks tests register the reconnect
 * answer as well, because the fetch asks for a token refresh before it reads the record.
 */
package com.zoho.workengine.integration.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.IntegrationHost;
import com.zoho.workengine.services.connection.Connections;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Records of a module read and created through a ServiceRequest, against the local server.
 */
class RecordOperationsTest {

	@BeforeAll
	static void host() {
		// Touching REQUESTS runs IntegrationHost's static initializer, which starts the server,
		// sets the host and URL properties and stores the connection rows; that must happen before
		// any service class loads and reads them, and the size itself is ignored.
		IntegrationHost.REQUESTS.size();
	}

	/**
	 * The four routing fields are all set here; the Books test reuses the same request for the
	 * create call after adding a data object to it.
	 */
	private static ServiceRequest request(String service, String connection, String module, String companyId, JSONObject extra) {
		ServiceRequest request = new ServiceRequest(service);
		request.setConnectionName(connection);
		request.setModuleName(module);
		request.setCompanyId(companyId);
		request.setExtraParam(extra);
		return request;
	}

	@Test
	void booksRecordsAreReadAndCreated() throws Exception {
		IntegrationHost.answer("/books/api/v3/invoices", 200, "application/json", "{\"code\":0,\"invoices\":[{\"invoice_id\":\"1\"}]}");
		ServiceRequest request = request("ZohoBooks", "books", "Invoices", "9", new JSONObject());
		assertEquals("1", new ZohoBooks().getRecords(request).getJSONArray("invoices").getJSONObject(0).get("invoice_id"));
		// The expected query shows organization_id taken from the company id and authtoken taken
		// from the ticket in the books connection's details.
		assertEquals("/books/api/v3/invoices?&organization_id=9&authtoken=tkt", IntegrationHost.lastRequest("/books/")[1]);
		request.setDataJsonObj(new JSONObject().put("customer_id", "c1"));
		assertEquals(0, new ZohoBooks().create(request).get("code"));
		String[] create = IntegrationHost.lastRequest("/books/");
		assertEquals("POST", create[0]);
		// The body is form-encoded, so it is decoded before checking for the JSONString field
		// holding the data object next to the two parameters.
		String form = URLDecoder.decode(create[3], StandardCharsets.UTF_8);
		assertTrue(form.contains("JSONString={\"customer_id\":\"c1\"}") && form.contains("organization_id=9") && form.contains("authtoken=tkt"), form);
	}

	@Test
	void quickBooksFetchRefreshesTheOAuth10TokenFirst() throws Exception {
		IntegrationHost.answer("/intuit/api/v1/connection/reconnect", 200, "application/xml",
				"<ReconnectResponse><ErrorCode>0</ErrorCode><OAuthToken>qt2</OAuthToken><OAuthTokenSecret>qs2</OAuthTokenSecret></ReconnectResponse>");
		IntegrationHost.answer("/qb/v3/company/77/invoice/5", 200, "application/json", "{\"Invoice\":{\"Id\":\"5\"}}");
		// The extra parameter id selects the record, so company 77 and id 5 give the path
		// /qb/v3/company/77/invoice/5.
		JSONObject result = new QuickBooks().getRecordById(request("QuickBooks", "quickbooks", "Invoice", "77", new JSONObject().put("id", "5")));
		assertEquals("5", result.getJSONObject("Invoice").get("Id"));
		// The reconnect request is signed with the stored token and the fetch with the token from
		// the reconnect answer, which shows the refresh ran first; the next assertion shows the
		// new secret was written back to the connection.
		assertTrue(IntegrationHost.lastRequest("/intuit/")[2].contains("oauth_token=\"qt\""));
		assertTrue(IntegrationHost.lastRequest("/qb/")[2].contains("oauth_token=\"qt2\""));
		assertEquals("qs2", Connections.getInstance().getConnectionProperties("quickbooks").get("accessTokenSecret"));
	}

	@Test
	void quickBooksErrorWithoutFaultIsReported() throws Exception {
		IntegrationHost.answer("/intuit/api/v1/connection/reconnect", 200, "application/xml",
				"<ReconnectResponse><ErrorCode>0</ErrorCode><OAuthToken>qt2</OAuthToken><OAuthTokenSecret>qs2</OAuthTokenSecret></ReconnectResponse>");
		// the server answers an unknown invoice with 404 and a JSON body without a Fault
		JSONObject result = new QuickBooks().getRecordById(request("QuickBooks", "quickbooks", "Invoice", "77", new JSONObject().put("id", "404")));
		// The status of the answer ends up as the numeric code of the first entry in an Error
		// array of the result.
		assertEquals(404, result.getJSONArray("Error").getJSONObject(0).get("code"));
	}
}
