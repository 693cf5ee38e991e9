// Stand-in for the platform's query API: conditions on columns, joined by and(). Comparators:
// 0 equal, 1 not equal, 8 in (the value is an array). A row matches a condition on a column it
// holds, whichever table the column names, so a row that carries a join column can be selected
// by a condition on the joined table.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Criteria {

	private List<Object[]> conditions = new ArrayList<>();

	public Criteria(Column column, Object value, int comparator) {
		conditions.add(new Object[] {column.getColumnName(), value, comparator});
	}

	public Criteria and(Criteria criteria) {
		conditions.addAll(criteria.conditions);
		return this;
	}

	public boolean matches(Row row) {
		for (Object[] condition : conditions) {
			if (!row.has((String) condition[0])) {
				return false;
			}
			Object value = row.get((String) condition[0]);
			boolean equal = condition[1] instanceof Object[] ? Arrays.stream((Object[]) condition[1]).anyMatch(v -> same(value, v)) : same(value, condition[1]);
			if (equal == ((Integer) condition[2] == 1)) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object a, Object b) {
		return Objects.equals(a, b) || (a != null && b != null && a.toString().equals(b.toString()));
	}
}
