// Stand-in for the platform's query API: a select over a table, its joined tables and a criteria.
package com.adventnet.ds.query;

public interface SelectQuery {

	void addSelectColumn(Column column);

	void setCriteria(Criteria criteria);

	void addJoin(Join join);

	void addSortColumn(SortColumn sortColumn);
}
