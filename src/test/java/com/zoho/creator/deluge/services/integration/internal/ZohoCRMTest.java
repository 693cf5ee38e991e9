package com.zoho.creator.deluge.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * How the CRM's answers are shaped: the first record of "data" for a single-record call, its
 * "details" for a successful create or update, every record otherwise, and a body without data as
 * it is.
 */
class ZohoCRMTest {

	private final ZohoCRM crm = new ZohoCRM(null, Map.of(), null, null, new HashMap<>(), null);

	@Test
	void answersAreShapedByTheCall() throws Exception {
		String created = "{\"data\":[{\"status\":\"success\",\"details\":{\"id\":\"9\"}},{\"status\":\"error\"}]}";
		assertEquals(Map.of("id", "9"), crm.iterateAndParseResponse(created, true, true));
		assertEquals("success", ((Map) crm.iterateAndParseResponse(created, true, false)).get("status"));
		assertEquals(2, ((List) crm.iterateAndParseResponse(created, false, true)).size());
		String failed = "{\"data\":[{\"status\":\"error\",\"code\":\"INVALID_DATA\"}]}";
		assertEquals("INVALID_DATA", ((Map) crm.iterateAndParseResponse(failed, true, true)).get("code"));
		assertEquals(Map.of("code", "NO_PERMISSION"), crm.iterateAndParseResponse("{\"code\":\"NO_PERMISSION\"}", true, false));
		assertNull(crm.iterateAndParseResponse("<html>", true, false));
	}
}
