/*
 * Collects parsed queries and nested transactions and renders them as one HTML listing of SQL-like
 * statements. addNodes puts each query's syntax tree under a shared root and pushes the query. An
 * update on a table that already has an update here is folded into that earlier update instead.
 * toString reads only the child transactions added through addTransaction, empties their stacks,
 * and ends with the unused-variable report.
 */
package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.tree.CommonTree;

public class Transaction
{
	/**
	 * Created on the first addNodes call; every later tree is added as its child.
	 */
	private CommonTree parentTree = null;
	private Stack<Query> participatingQueries = new Stack<Query>();
	private Stack<Transaction> participatingTransac = new Stack<Transaction>();
	private List<String> notUsedVariables = new ArrayList<String>();
	
	public Transaction()
	{
	}
	
	public void addNodes(CommonTree childTree, Query qry)
	{
		parentTree =  parentTree == null ? new CommonTree() : parentTree;
		parentTree.addChild(childTree);
		// Non-update queries are always pushed; an update is pushed only when correctUpdate finds
		// no earlier update on the same table.
		boolean isAdd = true;
		if(qry instanceof UpdateQuery)
		{
			isAdd = correctUpdate((UpdateQuery)qry);
		}
		if(isAdd)
		{
			participatingQueries.add(qry);
		}
	}
	
	public void addNotUsedVariables(String vairable)
	{
		notUsedVariables.add(vairable);
	}
	
	private boolean correctUpdate(UpdateQuery currentUpdQry)
	{
		// Snapshot of the stack in bottom-to-top order, so the earliest matching update receives
		// the merged column.
		List qryList = Arrays.asList(participatingQueries.toArray());
		for(int qryInd = 0;qryInd < qryList.size(); qryInd++)
		{
			Query qry = (Query)qryList.get(qryInd);
			if(qry instanceof UpdateQuery)
			{
				UpdateQuery updQry = (UpdateQuery)qry;
				if(updQry.getTableName().equals(currentUpdQry.getTableName()))
				{
					updQry.addUpdateColumnToList(currentUpdQry.getUpdateQueryColumn());
					return false;
				}
			}
		}
		return true;
	}

	public void addTransaction(Transaction transac)
	{
		participatingTransac.add(transac);
	}
	
	public Stack<Transaction> getTransactions()
	{
		return participatingTransac;
	}
	
	public Stack<Query> getQueries()
	{
		return participatingQueries;
	}
	
	public String toString()
	{
		String queryString = null;
		// Child transactions and their queries are each popped newest first, so a second call
		// finds them empty and returns only the variable report.
		while(!participatingTransac.isEmpty())
		{
			Transaction childTransac = participatingTransac.pop();
			Stack<Query> transacQries = childTransac.getQueries();
			while(!transacQries.isEmpty())
			{
				Query qry = transacQries.pop();
				queryString = queryString == null ? qry.toString() : queryString + ";<br/>" + qry.toString() ;
			}
		}
		queryString = queryString != null ? queryString + ";" : "";
		queryString = queryString + "<br/><br/><br/><br/><br/><br/><br/><br/>" + notUsedVariableList();
		return queryString;
	}
	public String notUsedVariableList()
	{
		String returnString = null ;
		if(!notUsedVariables.isEmpty())
		{
			returnString = "Not used variable(s) : ";
			for(int i = 0;i < notUsedVariables.size();i++)
			{
				returnString += (i == notUsedVariables.size() - 1) ? notUsedVariables.get(i)  : notUsedVariables.get(i) + ", ";
			}
		}
		else
		{
			returnString = "All variabled has reference";
		}
		return returnString;
	}
}
