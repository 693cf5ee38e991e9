// Stand-in for the platform's persistence layer: an in-memory store of rows that the host fills
// the same way the project does, by get(query), DataObject.addRow and update. A query returns the
// rows of its table that match its criteria, and every row of the tables it joins. Rows are
// shared with the store, so a change to a row is seen by every holder of it. A row added to a
// record set gets what the host's database gives a new row: a generated id and column defaults.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Persistence {

	/** Per table, the column whose id the host's database generates. */
	private static final Map<String, String> GENERATED_IDS = Map.of("Connected_Service", "CONNECTED_SERVICE_ID");
	/** Per table, the host's column defaults: column, value, column, value... */
	private static final Map<String, Object[]> DEFAULTS = Map.of("Connected_Service", new Object[] {"STATUS", 1}, "Connection_Details",
			new Object[] {"STATUS", 1, "ZUID", 0L});

	private Rows store = new Rows();
	private long lastId = 1000;

	public DataObject get(SelectQuery query) throws DataAccessException {
		SelectQueryImpl select = (SelectQueryImpl) query;
		Rows result = new Rows();
		for (Row row : store.rows) {
			String table = row.getTableName();
			if (table.equals(select.getTable().getTableName()) ? select.getCriteria() == null || select.getCriteria().matches(row) : select.getJoinedTables().contains(table)) {
				result.rows.add(row);
			}
		}
		return result;
	}

	public void update(DataObject dataObject) throws DataAccessException {
		for (Row row : ((Rows) dataObject).rows) {
			if (!store.rows.contains(row)) {
				store.rows.add(row);
			}
		}
	}

	private synchronized void fill(Row row) {
		String idColumn = GENERATED_IDS.get(row.getTableName());
		if (idColumn != null && row.get(idColumn) == null) {
			row.set(idColumn, ++lastId);
		}
		Object[] defaults = DEFAULTS.getOrDefault(row.getTableName(), new Object[0]);
		for (int i = 0; i < defaults.length; i += 2) {
			if (!row.has((String) defaults[i])) {
				row.set((String) defaults[i], defaults[i + 1]);
			}
		}
	}

	private class Rows implements DataObject {

		private List<Row> rows = new ArrayList<>();

		private Iterator<Row> select(String table, Predicate<Row> filter) {
			List<Row> selected = new ArrayList<>();
			for (Row row : rows) {
				if (row.getTableName().equals(table) && filter.test(row)) {
					selected.add(row);
				}
			}
			return selected.iterator();
		}

		private static Row first(Iterator<Row> rows) {
			return rows.hasNext() ? rows.next() : null;
		}

		public Row getRow(String table) {
			return first(getRows(table));
		}

		public Row getRow(String table, Criteria criteria) {
			return first(getRows(table, criteria));
		}

		public Row getRow(String table, Row related) {
			return first(getRows(table, related));
		}

		public Iterator<Row> getRows(String table) {
			return select(table, row -> true);
		}

		public Iterator<Row> getRows(String table, Criteria criteria) {
			return select(table, criteria::matches);
		}

		public Iterator<Row> getRows(String table, Row related) {
			return select(table, row -> row.isRelated(related));
		}

		public boolean containsTable(String table) {
			return select(table, row -> true).hasNext();
		}

		public void addRow(Row row) {
			fill(row);
			rows.add(row);
		}

		public void updateRow(Row row) {
		}
	}
}
