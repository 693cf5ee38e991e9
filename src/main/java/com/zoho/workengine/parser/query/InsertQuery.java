package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Represents the insert query used in the statement</p>
 *
 */
public class InsertQuery extends Query
{
	Table table = null;
	
	/**
	 * Insertion order is kept and decides the order in toString.
	 */
	List<UpdateColumn> columns = new ArrayList<UpdateColumn>();
	
	
	/**
	 * <p>Creates the insert query</p>
	 * @param table
	 */
	public InsertQuery(Table table)
	{
		this.table = table;
	}
	
	/**
	 * <p>Returns the table string for this insert query</p>
	 * @return
	 */
	public String getTableName() 
	{
		return table.getTableName();
	}
	
	public Table getTable()
	{
		return table;
	}
	
	/**
	 * <p>Sets the table name for this insert statement</p>
	 * @param table
	 */
	public void setTableName(Table table)
	{
		this.table = table;
	}
	
	/**
	 * <p>Inserting the specified column used in the columns set of statements</p>
	 * @param col
	 */
	public void addColumn(UpdateColumn col)
	{
		columns.add(col);
	}
	
	/**
	 * <p>Gets the set of columns used in the insert statement</p>
	 * @return
	 */
	public List<UpdateColumn> getColumns()
	{
		// Returns the field itself, so changes made by callers show up in toString.
		return columns;
	}
	
	/**
	 * <p>return the insert statement in string format, with HTML support</p>
	 */
	@Override
	public String toString()
	{
		// Column names and values are built in the same pass so they stay aligned. For example,
		// columns a,b with values 1,2 give "insert into t (a, b) values(1, 2)".
		String returnStr = "insert into " + getTableName();
		
		String valueStr = "(";
		
		returnStr += " (";
		
		for(int i =0; i<columns.size(); i++)
		{
			UpdateColumn col = columns.get(i);
			
			returnStr += col.getColumnName();
			valueStr += col.getValue();
			
			// The separator goes only between items, never after the last. With no columns the
			// result is "insert into t () values()".
			if(i < columns.size()-1)
			{
				returnStr += ", ";
				valueStr += ", ";
			}
		}
		
		valueStr += ")";
		returnStr += ") values"+valueStr;
		
		return returnStr;
	}
	
}
