// Stand-in for the language runtime's built-in helpers (com.zoho.deluge.util.FunctionsUtil): JSON
// text to a language map or list.
package com.zoho.deluge.util;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionsUtil {

	/**
	 * Throws org.json.JSONException when the text is not a JSON object.
	 */
	public static Map tomap(String json, boolean keepOrder) {
		return (Map) toValue(new JSONObject(json));
	}

	public static List tolist(String json) {
		return (List) toValue(new JSONArray(json));
	}

	private static Object toValue(Object json) {
		if (json instanceof JSONObject) {
			TSHashMap map = new TSHashMap();
			for (String key : ((JSONObject) json).keySet()) {
				map.put(key, toValue(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			TSArrayList list = new TSArrayList();
			for (Object element : (JSONArray) json) {
				list.add(toValue(element));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}
}
