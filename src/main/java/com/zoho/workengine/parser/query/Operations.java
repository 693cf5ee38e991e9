/*
 * Records, for each reference variable name, the column names used through it and the objects
 * (columns, criteria, joins, update queries) built for those uses, plus a list of names that have
 * insert operations. The column and object maps are filled together by addReferralColumns, and
 * QueryAnalyzer later reads them back by variable name.
 */
package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Operations 
{
	/**
	 * Checked with List.contains, so matching uses String equality; duplicates are kept.
	 */
	private List<String> insertOperations = new ArrayList<String>();
	
	/**
	 * Each list keeps column names in the order they were added, repeats included.
	 */
	private HashMap<String, List<String>> referralColumns = new HashMap<String, List<String>>();	
	
	private HashMap<String, List<Object>>  referralObjects = new HashMap<String, List<Object>>();
	
	public void addInsertOperatoions(String refNViewName)
	{
		insertOperations.add(refNViewName);
	}
	
	public boolean isInsertOperationExist(String refNViewName)
	{
		return insertOperations.contains(refNViewName);
	}
	/**
	 * Creates the list on first use for a variable. The object is stored only when non-null, so
	 * isReferralNView can be true while getReferalQuyerObjects still returns null.
	 */
	public void addReferralColumns(String refNViewVar, String columnName, Object qry)
	{
		if(referralColumns.containsKey(refNViewVar))
		{
				List<String> colNames = referralColumns.get(refNViewVar);
				colNames.add(columnName);
		}	
		else
		{
				List<String> colNames = new ArrayList<String>();
				colNames.add(columnName);
				referralColumns.put(refNViewVar, colNames);
		}
		
		if(qry != null)
		{
				addReferralQueryObjects(refNViewVar, qry);
		}
	}
	
	/**
	 * Returns the live list, or null for a variable with nothing recorded.
	 */
	public List<String> getColumnsList(String refNViewVar)
	{
		return referralColumns.get(refNViewVar);
	}
	
	public void addReferralQueryObjects(String refNViewVar, Object qry)
	{
		if(referralObjects.containsKey(refNViewVar))
		{
			List<Object> refObject = referralObjects.get(refNViewVar);
			refObject.add(qry);
		}
		else
		{
			List<Object> refObject = new ArrayList<Object>();
			refObject.add(qry);
			referralObjects.put(refNViewVar, refObject);
		}
	}
	
	public boolean isReferralNView(String refNViewVar)
	{
		return referralColumns.containsKey(refNViewVar);
	}
	
	public List<Object> getReferalQuyerObjects(String refNViewVar)
	{
		return referralObjects.get(refNViewVar);
	}
}
