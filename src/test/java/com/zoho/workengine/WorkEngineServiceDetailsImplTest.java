/*
 * Calls the adapter that WEClientServiceFactory returns, only through its interface. It checks
 * JSON text converted to maps and lists and back, a GET to IntegrationHost's local server, the
 * flattening of request params, and the throwing and recognizing of ExecutionException.
 */
package com.zoho.workengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.WEClientServiceInterface;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.services.IntegrationHost;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

/**
 * The host adapter as the creator services reach it, through WEClientServiceFactory: JSON text to
 * values and back, a URL fetched from the local server; then the rules its callers rest on.
 */
class WorkEngineServiceDetailsImplTest {

	private final WEClientServiceInterface adapter = WEClientServiceFactory.getInstance();

	@Test
	void adapterConvertsJsonAndFetchesUrls() throws Exception {
		// A nested JSON array comes back as a Java list, not as a JSONArray.
		Map map = adapter.stringToMap("{\"name\":\"Ann\",\"tags\":[\"a\",\"b\"]}");
		assertEquals(List.of("a", "b"), map.get("tags"));
		assertEquals(List.of(1, "x"), adapter.getResponseStringAsList("[1,\"x\"]"));
		// The copy serializes back to the original text; the empty second map is the options
		// argument.
		assertEquals("{\"name\":\"Ann\",\"tags\":[\"a\",\"b\"]}", adapter.mapToString(new HashMap(map), Map.of()));
		IntegrationHost.answer("/adapter/echo", 200, "text/plain", "pong");
		Map<Object, Object> params = new LinkedHashMap<>(Map.of("q", "a b"));
		// The method is given in lower case; params go in the query, with the space encoded as
		// %20.
		assertEquals("pong", adapter.getUrlResponse(IntegrationHost.url("/adapter/echo"), params, "get"));
		assertEquals("/adapter/echo?q=a%20b", IntegrationHost.lastRequest("/adapter/")[1]);
		// Malformed JSON raises JSONException rather than returning an empty map.
		assertThrows(JSONException.class, () -> adapter.stringToMap("{name: "));
	}

	@Test
	void requestParamsFlattenNestedMaps() {
		Map<Object, Object> params = new LinkedHashMap<>();
		params.put("id", 7L);
		params.put("data", new HashMap<>(Map.of("k", "v")));
		params.put("none", null);
		// With enableNestedMapFix true, every value becomes a string: the long 7 becomes "7", and
		// the nested map becomes its JSON text.
		Map<String, String> flat = adapter.getRequestMap(params, Map.of("enableNestedMapFix", true));
		assertEquals("7", flat.get("id"));
		assertEquals("{\"k\":\"v\"}", flat.get("data"));
		// A null value keeps its key and maps to null rather than being dropped.
		assertTrue(flat.containsKey("none") && flat.get("none") == null);
	}

	@Test
	void executionErrorsAreThrownAndRecognised() {
		// The thrown message includes the task name.
		ExecutionException error = assertThrows(ExecutionException.class, () -> adapter.throwExecutionException("integrationExcep", "hardCodedError", "zoho.books.create"));
		assertTrue(error.getMessage().contains("zoho.books.create"));
		assertTrue(adapter.isExecutionException(error));
		// Exceptions of other types are not recognized as execution errors.
		assertTrue(!adapter.isExecutionException(new IllegalStateException()));
	}
}
