// Stand-in for the platform's query API (com.adventnet.ds.query): a column of a table, or "*".
package com.adventnet.ds.query;

public class Column {

	private String tableName;
	private String columnName;

	public Column(String tableName, String columnName) {
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}
}
