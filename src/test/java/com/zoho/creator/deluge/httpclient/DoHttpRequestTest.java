/*
 * Tests DoHttpRequest against IntegrationHost's local server. Each test registers a canned answer
 * for a path, sends a request, then reads back what the server recorded through lastRequest. In
 * the recorded array, index 0 is the method, 1 the path with its query, and 3 the body. Where
 * several requests hit one path, the checks expect lastRequest to hold the latest one.
 */
package com.zoho.creator.deluge.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.services.IntegrationHost;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

/**
 * The request of the service families: where its parameters go, how it builds a multipart body,
 * and how it reads the answer; against the local server of IntegrationHost.
 */
class DoHttpRequestTest {

	@Test
	void paramsGoInTheQueryUnlessTheyAreTheForm() throws Exception {
		IntegrationHost.answer("/box/records", 200, "application/json", "{\"ok\":true}");
		// A LinkedHashMap copy keeps the params mutable, and "a b" shows how a space is encoded in
		// each place the params can go.
		Map<String, Object> params = new LinkedHashMap<>(Map.of("q", "a b"));
		// The host the code names is rewritten to the local server where the request leaves.
		DoHttpRequest get = new DoHttpRequest("https://api.box.com/records", DoHttpRequest.HttpMethod.GET, params);
		assertEquals("{\"ok\":true}", EntityUtils.toString(get.execute().getEntity()));
		// For a GET, the params go in the query, and the space is encoded as %20.
		assertEquals("/box/records?q=a%20b", IntegrationHost.lastRequest("/box/records")[1]);

		new DoHttpRequest(IntegrationHost.url("/box/records"), DoHttpRequest.HttpMethod.POST, params).execute();
		// A POST with no body set sends the same params as a form body instead, and the space
		// becomes a plus.
		assertEquals("q=a+b", IntegrationHost.lastRequest("/box/records")[3]);

		DoHttpRequest withBody = new DoHttpRequest(IntegrationHost.url("/box/records"), DoHttpRequest.HttpMethod.PUT, params);
		withBody.setRequestBody("{\"name\":\"Ann\"}", DoHttpRequest.ContentType.JSON);
		// execute(true) gives a response wrapper whose formatted response is the JSON answer
		// parsed into a map.
		assertEquals(Map.of("ok", true), withBody.execute(true).getFormattedResponse());
		String[] request = IntegrationHost.lastRequest("/box/records");
		// Once a JSON body is set, a PUT keeps the params in the query and sends the body text as
		// given.
		assertEquals("PUT /box/records?q=a%20b {\"name\":\"Ann\"}", request[0] + " " + request[1] + " " + request[3]);
	}

	@Test
	void textPartsAndFilesMakeAMultipartBody() throws Exception {
		IntegrationHost.answer("/box/upload", 200, "application/json", "{\"uploaded\":1}");
		DoHttpRequest request = new DoHttpRequest(IntegrationHost.url("/box/upload"), DoHttpRequest.HttpMethod.POST);
		// With this header, the string parts and the file stream map are expected to be sent as
		// multipart sections.
		request.setHeaders(Map.of("Content-Type", "multipart/form-data"));
		request.setStringPart(Map.of("title", Map.of("content", "Plan", "contentType", "text/plain")));
		request.setFileStreamMap(Map.of("doc", new File("plan.txt", new ByteArrayInputStream("step one".getBytes(StandardCharsets.UTF_8)))));
		assertEquals(200, request.execute(true).getStatusCode());
		// Only the body's text is checked, so the boundary the client generates does not matter.
		String body = IntegrationHost.lastRequest("/box/upload")[3];
		assertTrue(body.contains("name=\"title\"") && body.contains("Plan"), body);
		assertTrue(body.contains("name=\"doc\"; filename=\"plan.txt\"") && body.contains("step one"), body);
	}

	@Test
	void anAnswerPastTheLimitIsAnError() {
		IntegrationHost.answer("/box/big", 200, "text/plain", "0123456789");
		DoHttpRequest request = new DoHttpRequest(IntegrationHost.url("/box/big"), DoHttpRequest.HttpMethod.GET);
		// A ten-byte answer against a five-byte limit must raise ExecutionException rather than
		// return.
		request.setContentLengthLimit(5);
		assertThrows(ExecutionException.class, () -> request.execute(true));
	}
}
