// Stand-in for the platform's query API: a table by name.
package com.adventnet.ds.query;

public class Table {

	private String tableName;

	public Table(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
