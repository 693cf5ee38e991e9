/*
 * Converts an org.json object to a Java map by handing it straight to Conversion.jsonToMap and
 * adding nothing.
 */
package com.zoho.workengine.services.utils;

import com.zoho.workengine.services.integration.Conversion;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON helpers for the integration services.
 */
public class JsonUtil {

	public static Map<String, Object> jsonToMap(JSONObject json) {
		return Conversion.jsonToMap(json);
	}
}
