// Stand-in for the platform's query API: a sort order; the in-memory store keeps insertion order.
package com.adventnet.ds.query;

public class SortColumn {

	public SortColumn(String table, String column, boolean ascending) {
	}
}
