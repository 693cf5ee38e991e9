// Stand-in for the platform's query API: a join of a query's table to another table.
package com.adventnet.ds.query;

public class Join {

	private String joinedTable;

	public Join(String table, String joinedTable, String[] columns, String[] joinedColumns, int type) {
		this.joinedTable = joinedTable;
	}

	public String getJoinedTable() {
		return joinedTable;
	}
}
