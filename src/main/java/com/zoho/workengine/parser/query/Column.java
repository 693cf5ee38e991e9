package com.zoho.workengine.parser.query;

/**
 * <p>Represents a column used in the query</p>
 *
 */
public class Column
{
	/**
	 * Set by the constructor or setColumnName; toString prints it as given, with or without a
	 * table prefix.
	 */
	private String columnName = null;
	
	private Table table = null;
	
	/**
	 * <p>Create a column represents a column used in the query</p>
	 * @param table
	 * @param columnName
	 */
	public Column(Table table, String columnName)
	{
		this.table = table;
		this.columnName = columnName;
	}
	
	/**
	 * <p>Sets the column name for this column</p>
	 * @param columnName
	 */
	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	
	/**
	 * <p>Gets the column name for this column</p>
	 * @return
	 */
	public String getColumnName()
	{
		return columnName;
	}
	
	/**
	 * <p>Sets the table for this column</p>
	 * @param table
	 */
	public void setTable(Table table)
	{
		this.table = table;
	}
	
	/**
	 * <p>Gets the table for this column</p>
	 * @return
	 */
	public Table getTable()
	{
		return table;
	}
	
	/**
	 * <p>Gets the table name for this column</p>
	 * @return
	 */
	public String getTableName()
	{
		// Throws NullPointerException when the column was built with a null table.
		return table.getTableName();
	}
	
	@Override
	public String toString()
	{
		// With no table name the column prints bare, e.g. "name". When the table's name is "t" it
		// prints "t.name". A null table throws NullPointerException.
		String returnString = table.getTableName() != null ? table.getTableName() + "." + columnName : columnName ;
		
		return returnString;
	}
}
