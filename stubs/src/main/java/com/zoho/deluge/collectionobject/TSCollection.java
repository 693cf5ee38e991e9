// Stand-in for the language runtime's collection value (com.zoho.deluge.collectionobject.TSCollection):
// holds a TSHashMap or a TSArrayList.
package com.zoho.deluge.collectionobject;

public class TSCollection {
	private final Object obj;

	public TSCollection(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * The value under the key of a map collection; null for a list.
	 */
	public Object get(String key) {
		return obj instanceof java.util.Map ? ((java.util.Map) obj).get(key) : null;
	}
}
