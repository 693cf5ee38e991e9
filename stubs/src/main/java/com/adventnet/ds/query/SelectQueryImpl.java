// Stand-in for the platform's query API: the select query that the in-memory store answers.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

	private Table table;
	private Criteria criteria;
	private List<String> joinedTables = new ArrayList<>();

	public SelectQueryImpl(Table table) {
		this.table = table;
	}

	public void addSelectColumn(Column column) {
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public void addJoin(Join join) {
		joinedTables.add(join.getJoinedTable());
	}

	/**
	 * Ignored here: rows keep store order, unlike the platform's query, which sorts.
	 */
	public void addSortColumn(SortColumn sortColumn) {
	}

	public Table getTable() {
		return table;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public List<String> getJoinedTables() {
		return joinedTables;
	}
}
