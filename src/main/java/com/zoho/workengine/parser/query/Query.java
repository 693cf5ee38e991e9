package com.zoho.workengine.parser.query;

/**
 * <p>Represents the query used in the statement</p>
 *
 */
public class Query
{
	/**
	 * <p>Parent class used to represents the query used in the statement</p>
	 */
	public Query()
	{
		
	}
	
	/**
	 * <p>Creates dummy text for super class</p>
	 */
	@Override
	public String toString()
	{
		// Subclasses override this. A plain Query prints the fixed text "dummy".
		return "dummy";
	}

}
