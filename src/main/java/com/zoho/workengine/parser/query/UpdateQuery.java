/*
 * Builds the HTML text of an UPDATE statement for one table. Besides its own column, set through
 * addUdpdateColumnDef, it collects columns merged in from other updates on the same table. These
 * are grouped by column name, so all assignments to one column render as a single SET item. An
 * optional criteria becomes the WHERE clause.
 */
package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class UpdateQuery extends Query
{
	private Table table = null;
	private CommonTree tree = null;
	private UpdateColumn updateColumn = null;
	private Criteria criteria = null;
	/**
	 * Maps a column name to its assignments in arrival order; HashMap iteration leaves the order
	 * of SET items unspecified.
	 */
	private HashMap<String, List<UpdateColumn>> updateColumnsList = new HashMap<String, List<UpdateColumn>>();
	public UpdateQuery(Table table, CommonTree tree)
	{
		this.tree = tree;
		this.table = table;
	}
	
	public void addUdpdateColumnDef(UpdateColumn updQryColumn)
	{
		this.updateColumn = updQryColumn;
	}
	
	public void addUpdateColumnToList(UpdateColumn updColumn)
	{
		List<UpdateColumn> updColList = new ArrayList<UpdateColumn>();
		if(updateColumnsList.containsKey(updColumn.getColumnName()))
		{
			updColList = updateColumnsList.get(updColumn.getColumnName());
			// A column already in the list is not added again, so repeated calls from toString
			// leave one copy of the own column.
			if(!updColList.contains(updColumn))
			{
				updColList.add(updColumn);
			}
		}
		else
		{
			updColList = new ArrayList<UpdateColumn>();
			updColList.add(updColumn);
		}
		updateColumnsList.put(updColumn.getColumnName(), updColList);
	}
	
	public void setTable(Table tableName)
	{
		this.table = tableName;
	}
	
	public String getTableName()
	{
		return table.getTableName();
	}
	
	public Table getTable()
	{
		return table;
	}
	
	public CommonTree getTree()
	{
		return tree;
	}
	
	public UpdateColumn getUpdateQueryColumn()
	{
		return updateColumn;
	}
	
	public Criteria getCriteria()
	{
		return criteria;
	}
	
	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
	
	public String toString()
	{
		// The own column joins its list only here, after any columns merged earlier, so in a
		// shared list it comes last.
		addUpdateColumnToList(updateColumn);
		String updQry =  "UPDATE TABLE <i>" + getTableName() + "</i> SET ";
		String setStatement = "";
		Iterator<String> keys = updateColumnsList.keySet().iterator();
		while(keys.hasNext())
		{
			String key = keys.next();
			List<UpdateColumn> updColumnList = updateColumnsList.get(key);
			String updColumnString = updateColumnString(updColumnList);
			setStatement = (setStatement == "") ? updColumnString : setStatement + ",&nbsp;" + updColumnString;
		}
		updQry = updQry + setStatement;
		updQry = criteria != null ? updQry + " WHERE " + criteria.toString() : updQry;
		return updQry;
	}
	
	public String updateColumnString(List<UpdateColumn> updColumnList)
	{
		String returnString = null;
		// A lone assignment renders the same way as UpdateColumn.toString.
		if(updColumnList.size() == 1)
		{
			UpdateColumn updColumn = updColumnList.get(0);
			if(updColumn.getCriteria() != null)
			{
				returnString = "<i>" + updColumn.getColumnName() + "</i> = CASE WHEN (" + updColumn.getCriteriaString() + ") THEN <i>" + updColumn.getValue() + "</i> ELSE <i>" + updColumn.getColumnName() + "</i> END";
			}
			else
			{
				returnString = "<i>" + updColumn.getColumnName() + "</i> = <i>" + updColumn.getValue() + "</i>";
			}
		}
		else
		{
			// Several assignments to one column are merged into one CASE (a plain value if none has criteria); an unconditional one becomes the ELSE branch
			UpdateColumn firstColumn = updColumnList.get(0);
			boolean isElsePresent = false;
			boolean isWhenPresent = firstColumn.getCriteria() != null;
			String elseDef = null;
			if(firstColumn.getCriteria() == null)
			{
				elseDef = " ELSE <i>" + firstColumn.getValue() + "</i> END";
				returnString = "<i>" + firstColumn.getColumnName() + "</i> = CASE ";
				isElsePresent = true;
			}
			else
			{
				returnString = "<i>" + firstColumn.getColumnName() + "</i> = CASE WHEN (" + firstColumn.getCriteriaString() + ") THEN <i>" + firstColumn.getValue() + "</i>" ;
			}
			// Each later conditional assignment adds a WHEN branch; each unconditional one
			// replaces elseDef, so the last unconditional value wins.
			for(int colInd = 1;colInd<updColumnList.size(); colInd++)
			{
				UpdateColumn updColumn = updColumnList.get(colInd);
				if(updColumn.getCriteria() != null)
				{
					returnString = returnString  + " WHEN (" +  updColumn.getCriteriaString() + ") THEN <i>" + updColumn.getValue() + "</i>";
					isWhenPresent = true;
				}
				else
				{
					isElsePresent = true;
					elseDef = " ELSE <i>" + updColumn.getValue() + "</i> END";
				}
			}
			// For [a=1, a=2 when c], elseDef is ELSE 1 and one WHEN is added, giving a = CASE WHEN
			// (c) THEN 2 ELSE 1 END; for [a=1, a=3] there is no WHEN and the plain a = 3 results.
			if(isElsePresent && !isWhenPresent)
			{
				returnString = "<i>" + firstColumn.getColumnName() + "</i> = <i>" + updColumnList.get(updColumnList.size() - 1).getValue() + "</i>";
			}
			else if(isElsePresent)
			{
				returnString = returnString + elseDef;
			}
			else
			{
				// With no unconditional value, the column keeps its current value when no WHEN
				// matches.
				returnString = returnString + " ELSE <i>" + firstColumn.getColumnName() + "</i> END" ;
			}
		}
		
		
		return returnString;
	}
}
