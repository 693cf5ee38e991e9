/*
 * Calls APIUtil's static readers directly, with no server, and checks what each returns for small
 * XML, JSON and date inputs.
 */
package com.zoho.creator.deluge.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * How the older services' answers are read: XML leaves as a map, JSON rows of name and value
 * pairs as a list of maps, and the dates of events.
 */
class APIUtilTest {

	@Test
	void xmlAnswersGiveTheirLeafElements() throws Exception {
		String xml = "<response><result><InvoiceID>17</InvoiceID><Status>Open</Status></result><uri>/api</uri></response>";
		// Leaves from any depth are kept, keyed by tag; result and response hold children, so they
		// give no entry.
		assertEquals(Map.of("InvoiceID", "17", "Status", "Open", "uri", "/api"), APIUtil.getNodevalue(xml));
		// updaterecord keeps only the leaves whose names are listed.
		assertEquals(Map.of("Status", "Open"), APIUtil.updaterecord(xml, List.of("Status")));
	}

	@Test
	void jsonRowsOfNameValuePairsBecomeMaps() {
		String json = "{\"response\":{\"result\":{\"Cases\":{\"row\":[{\"no\":\"1\",\"fl\":[{\"val\":\"CASEID\",\"content\":\"5\"},{\"val\":\"Subject\",\"content\":\"Login\"}]},"
				+ "{\"no\":\"2\",\"fl\":[{\"val\":\"CASEID\",\"content\":\"6\"}]}]}}}}";
		// Each row's fl array becomes one map, with val as the key and content as the value; rows
		// stay in order.
		assertEquals(List.of(Map.of("CASEID", "5", "Subject", "Login"), Map.of("CASEID", "6")), APIUtil.getJSONAsList(json, new ArrayList(), List.of("val", "content")));
	}

	@Test
	void eventDatesAreReadWithOrWithoutTime() throws Exception {
		// A day, short month and year with a time is read to the minute; the seconds are zero
		// here.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-01 15:30"), APIUtil.calDate("01-Mar-2024 15:30:00"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01"), APIUtil.calDate("2024-03-01"));
		// Text that matches neither format raises ParseException.
		assertThrows(ParseException.class, () -> APIUtil.calDate("next week"));
	}
}
