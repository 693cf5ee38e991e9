// Stand-in for the language runtime's list value (com.zoho.deluge.collectionobject.TSArrayList):
// an ordered list whose text form is JSON.
package com.zoho.deluge.collectionobject;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class TSArrayList extends ArrayList {

	public TSArrayList() {
	}

	public TSArrayList(Collection values) {
		super(values);
	}

	@Override
	public String toString() {
		return new JSONArray(this).toString();
	}
}
