// Stand-in for the platform's persistence layer: one row of a table, column name to value.
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {

	private String tableName;
	private Map<String, Object> values = new LinkedHashMap<>();

	public Row(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public Object get(String column) {
		return values.get(column);
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public boolean has(String column) {
		return values.containsKey(column);
	}

	/**
	 * Rows of two tables belong together when they hold the same value in a column of the same
	 * name ending in "_ID", the way the tables join.
	 */
	public boolean isRelated(Row other) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getKey().endsWith("_ID") && entry.getValue() != null && entry.getValue().equals(other.get(entry.getKey()))) {
				return true;
			}
		}
		return false;
	}
}
