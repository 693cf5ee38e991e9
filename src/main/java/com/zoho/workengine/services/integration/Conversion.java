package com.zoho.workengine.services.integration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts between JSON values and Java maps and lists, and writes a map as an XML body.
 * Objects become HashMaps, arrays ArrayLists and JSON null becomes null, at every depth.
 */
public class Conversion {

	public static Map<String, Object> jsonToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(json.get(key)));
		}
		return map;
	}

	public static Map<String, Object> toMap(JSONObject json) {
		return jsonToMap(json);
	}

	private static Object toJava(Object value) {
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<>();
			for (Object item : (JSONArray) value) {
				list.add(toJava(item));
			}
			return list;
		}
		return JSONObject.NULL.equals(value) ? null : value;
	}

	public static JSONObject convertMapToJSON(Map map) {
		return new JSONObject(map);
	}

	public static JSONArray convertListToJSON(List list) {
		return new JSONArray(list);
	}

	/**
	 * Each entry becomes an element named by its key: a map is written inside it, a list as one
	 * such element per item, and any other value as escaped text.
	 */
	public String MaptoXML(Map<String, Object> map) {
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			List<?> values = entry.getValue() instanceof List ? (List<?>) entry.getValue() : java.util.Collections.singletonList(entry.getValue());
			for (Object value : values) {
				xml.append('<').append(entry.getKey()).append('>');
				xml.append(value instanceof Map ? MaptoXML((Map<String, Object>) value) : StringEscapeUtils.escapeXml(String.valueOf(value)));
				xml.append("</").append(entry.getKey()).append('>');
			}
		}
		return xml.toString();
	}
}
