// Stand-in for the platform's persistence layer: one row of a table, column name to value.
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {

	/** Joins of the host's schema between columns of other names: table.column, joined table.column. */
	private static final String[][] SCHEMA_JOINS = {{"Connection_Details.CONNECTION_ID", "Connected_Service.CONNECTED_SERVICE_ID"}};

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
	 * name ending in "_ID", or in the columns of a join of the host's schema, the way the tables join.
	 */
	public boolean isRelated(Row other) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getKey().endsWith("_ID") && entry.getValue() != null && entry.getValue().equals(other.get(entry.getKey()))) {
				return true;
			}
		}
		for (String[] join : SCHEMA_JOINS) {
			if (joins(join[0], other, join[1]) || other.joins(join[0], this, join[1])) {
				return true;
			}
		}
		return false;
	}

	private boolean joins(String column, Row other, String otherColumn) {
		String[] own = column.split("\\."), joined = otherColumn.split("\\.");
		return tableName.equals(own[0]) && other.tableName.equals(joined[0]) && values.get(own[1]) != null && values.get(own[1]).equals(other.get(joined[1]));
	}
}
