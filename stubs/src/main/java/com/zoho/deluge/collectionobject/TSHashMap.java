// Stand-in for the language runtime's map value (com.zoho.deluge.collectionobject.TSHashMap): an
// ordered map whose text form is JSON.
package com.zoho.deluge.collectionobject;

import java.util.LinkedHashMap;
import java.util.Map;

import com.zoho.deluge.util.FunctionsUtil;

import org.json.JSONObject;

public class TSHashMap extends LinkedHashMap {

	public TSHashMap() {
	}

	public TSHashMap(Map map) {
		super(map);
	}

	/**
	 * A map read from JSON text.
	 */
	public TSHashMap(String json) {
		super(FunctionsUtil.tomap(json));
	}

	public static TSHashMap getInstance(Map map) {
		return map instanceof TSHashMap ? (TSHashMap) map : new TSHashMap(map);
	}

	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
}
