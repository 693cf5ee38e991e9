// Stand-in for the language runtime's map value (com.zoho.deluge.collectionobject.TSHashMap): an
// ordered map whose text form is JSON.
package com.zoho.deluge.collectionobject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TSHashMap extends LinkedHashMap {

	public TSHashMap() {
	}

	public TSHashMap(Map map) {
		super(map);
	}

	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
}
