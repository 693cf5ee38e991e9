package com.zoho.workengine.parser.query;

/**
 * <p>A table of a query: the form's name, and the name of the variable that refers to its records</p>
 */
public class Table
{
	private String tableName = null;
	private String refTableName = null;

	/**
	 * <p>A table named by the variable that refers to it</p>
	 */
	public Table(String tableName)
	{
		this(tableName, tableName);
	}

	public Table(String tableName, String refTableName)
	{
		this.tableName = tableName;
		this.refTableName = refTableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getRefTableName()
	{
		return refTableName;
	}
}
