/*
 * Holds one column assignment of an update, with an optional criteria that makes it conditional;
 * toString renders it as HTML, using a CASE that keeps the old value when the criteria does not
 * hold.
 */
package com.zoho.workengine.parser.query;

public class UpdateColumn extends Column
{
	private Criteria criteria = null;
	private String value = null;
	public UpdateColumn(Table table, String column, String value)
	{
		super(table, column);
		this.value = value;
	}
	
	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
	
	public Criteria getCriteria()
	{
		return criteria;
	}
	
	/**
	 * Requires criteria to be set; callers check getCriteria first.
	 */
	public String getCriteriaString()
	{
		return criteria.toString();
	}
	
	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String toString()
	{
		String returnString = null;
		if(criteria != null)
		{
			returnString = "<i>" + getColumnName() + "</i> = CASE WHEN (" + criteria.toString() + ") THEN <i>" + getValue() + "</i> ELSE <i>" + getColumnName() + "</i> END";
		}
		else
		{
			returnString = "<i>" + getColumnName() + "</i> = <i>" + getValue() + "</i>" ;
		}
		return returnString;
	}
}
