// Stand-in for the host platform's persistence record set (com.adventnet.persistence): the rows a
// query returned, of one or more tables (Persistence holds the in-memory implementation).
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.Iterator;

public interface DataObject {

	Row getRow(String table) throws DataAccessException;

	Row getRow(String table, Criteria criteria) throws DataAccessException;

	/** The row of the table that joins the given row. */
	Row getRow(String table, Row related) throws DataAccessException;

	Iterator<Row> getRows(String table) throws DataAccessException;

	Iterator<Row> getRows(String table, Criteria criteria) throws DataAccessException;

	Iterator<Row> getRows(String table, Row related) throws DataAccessException;

	boolean containsTable(String table) throws DataAccessException;

	void addRow(Row row) throws DataAccessException;

	void updateRow(Row row) throws DataAccessException;
}
