// Stand-in for the language runtime's criteria helpers: a map value as a JSON object.
package com.zoho.deluge;

import java.util.HashMap;

import org.json.JSONObject;

public class CriteriaUtil {

	public static JSONObject maptoJson(HashMap map) {
		return new JSONObject(map);
	}
}
