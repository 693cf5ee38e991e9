package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * <p>Represents the select query used in the statement</p>
 *
 */
public class SelectQuery extends Query
{
	Table table = null;
	
	CommonTree tree = null;
	
	List<Column> columnsList = new ArrayList<Column>();
	
	Criteria criteria = null;
	
	/**
	 * Joins print in the order they were added.
	 */
	List<Join> joinList = new ArrayList<Join>();
	
	/**
	 * <p>Creates select query</p>
	 * @param table
	 */
	public SelectQuery(Table table)
	{
		this.table = table;
	}
	
	public void setTree(CommonTree tree)
	{
		this.tree = tree;
	}
	
	public void addColumns(Column column)
	{
		columnsList.add(column);
	}
	
	public void addJoin(Join join)
	{
		joinList.add(join);
	}
	
	public Table getTable()
	{
		return table;
	}
	
	/**
	 * <p>Returns the table name for this select query</p>
	 * @return
	 */
	public String getTableName() 
	{
		return table.getTableName();
	}
	
	/**
	 * <p>Sets the specified table name to this current select query</p>
	 * @param table
	 */
	public void setTableName(Table table)
	{
		this.table = table;
	}
	
	/**
	 * <p>Represents the select query in string format, with HTML text support</p>
	 */
	@Override
	public String toString()
	{
		String colString ="";
		
		for(int i = 0; i < columnsList.size(); i++)
		{
			colString += columnsList.get(i).toString();
			// A comma goes between columns and a single space after the last. With no columns the
			// output is "SELECT <i></i> FROM ...".
			colString += i < columnsList.size()-1?", ":" ";
		}
		
		String query = "SELECT " + "<i>"+ colString + "</i>" + " " + "FROM <i>" + getTableName() + "</i>";
		
		for(int i = 0; i < joinList.size(); i++)
		{
			Join join = joinList.get(i);
			// Each join prints as a LEFT JOIN of the left column's table on left.column = this
			// table.right column, e.g. "LEFT JOIN a ON a.x=t.y".
			query = query +" " + "LEFT JOIN <i>" + join.getLeftColumn().getTableName() + "</i> ON <i>" + join.getLeftColumn().getTableName() + "." + join.getLeftColumn().getColumnName() + "=" + getTableName() + "." + join.getRightColumn().getColumnName() + "</i>";
		}
		
		
		// The WHERE clause appears only when criteria is set, and prints the whole AND chain.
		if(getCriteria() != null)
		{
			query += " WHERE <i>" + getCriteriaString() + "</i>";
		}
		
		return query;
	}
	
	public Criteria getCriteria()
	{
		return criteria;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
	
	public String getCriteriaString()
	{
		// Throws NullPointerException when no criteria is set; toString checks for that first.
		return criteria.toString();
	}
}
