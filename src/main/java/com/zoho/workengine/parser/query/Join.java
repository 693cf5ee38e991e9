/*
 * Holds the two columns of one equality join as mutable references, which the setters can replace
 * after construction.
 */
package com.zoho.workengine.parser.query;

/**
 * <p>A join of two tables on left column = right column</p>
 */
public class Join
{
	private Column leftColumn = null;
	private Column rightColumn = null;

	/**
	 * Both columns are stored exactly as passed, with no null or type check.
	 */
	public Join(Column leftColumn, Column rightColumn)
	{
		this.leftColumn = leftColumn;
		this.rightColumn = rightColumn;
	}

	public Column getLeftColumn()
	{
		return leftColumn;
	}

	public void setLeftColumn(Column leftColumn)
	{
		this.leftColumn = leftColumn;
	}

	public Column getRightColumn()
	{
		return rightColumn;
	}

	public void setRightColumn(Column rightColumn)
	{
		this.rightColumn = rightColumn;
	}
}
