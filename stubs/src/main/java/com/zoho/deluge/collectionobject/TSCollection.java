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
}
