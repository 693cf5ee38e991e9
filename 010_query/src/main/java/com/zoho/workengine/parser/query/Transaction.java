/*
 * Collects parsed queries and nested child transactions, attaching each query's syntax tree under
 * one shared root tree. An update on a table already held is merged into the earlier update rather
 * than stored again. toString prints only the child transactions' queries, popping them, and then
 * the unused-variable summary, so a second call finds those stacks empty.
 */
package com.zoho.workengine.parser.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.tree.CommonTree;

public class Transaction {

	private CommonTree parentTree = null;
	
	private Stack<Query> participatingQueries = new Stack<Query>();
	
	private Stack<Transaction> participatingTransac = new Stack<Transaction>();
	
	private List<String> notUsedVariables = new ArrayList<String>();
	
	public void addNodes(CommonTree childTree, Query qry){
		// The root tree is created lazily on the first added node.
		parentTree = parentTree == null ? new CommonTree() : parentTree;
		parentTree.addChild(childTree);
		boolean isAdd = true;
		if(qry instanceof UpdateQuery){
			// False means the columns were merged into an earlier update, so this query is not
			// pushed.
			isAdd = correctUpdate((UpdateQuery) qry);
		}
		if(isAdd){
			participatingQueries.add(qry);
		}
	}
	
	public void addNotUsedVariables(String vairable){
		notUsedVariables.add(vairable);
	}
	
	// Merges the update columns into an existing update on the same table; returns true if no such update exists yet
	private boolean correctUpdate(UpdateQuery currentUpdQry){
		// Iterates a snapshot from the stack bottom, so the oldest update on a matching table
		// receives the columns.
		List qryList = Arrays.asList(participatingQueries.toArray());
		for(int qryInd = 0; qryInd < qryList.size(); qryInd ++){
			Query qry = (Query) qryList.get(qryInd);
			if(qry instanceof UpdateQuery){
				UpdateQuery updQry = (UpdateQuery) qry;
				if(updQry.getTableName().equals(currentUpdQry.getTableName())){
					updQry.addUpdateColumnToList(currentUpdQry.getUpdateQueryColumn());
					return false;
				}
			}
		}
		return true;
	}
	
	public void addTransaction(Transaction transac){
		participatingTransac.add(transac);
	}

	public Stack<Transaction> getTransactions(){
		return participatingTransac;
	}
	
	public Stack<Query> getQueries(){
		return participatingQueries;
	}
	
	// Empties the child transaction and query stacks while building the string
	@Override
	public String toString() {
		String queryString = null;
		Transaction childTransac = null;
		while (!participatingTransac.isEmpty()) {
			Stack<Query> transacQries = null;
			// Children pop newest first, and each child's queries also pop in reverse, so pushing
			// A then B prints "B;<br/>A".
			childTransac = participatingTransac.pop();
			transacQries = childTransac.getQueries();
			while (!transacQries.isEmpty()) {
				Query qry = transacQries.pop();
				queryString = queryString == null ? qry.toString() : queryString + ";<br/>" + qry.toString();
			}
		}
		// With no queries the prefix is empty rather than a lone ";".
		queryString = queryString != null ? queryString + ";" : "";
		queryString = queryString + "<br/><br/><br/><br/><br/><br/><br/><br/>" + notUsedVariableList();
		return queryString;
	}
	
	public String notUsedVariableList(){
		String returnString = null;
		if(!notUsedVariables.isEmpty()){
			returnString = "Not used variable(s) : ";
			for(int i=0; i<notUsedVariables.size(); i++){
				// For ["x","y"] this builds "Not used variable(s) : x, y", with no comma after the
				// last name.
				returnString = returnString + (i == notUsedVariables.size() - 1 ? notUsedVariables.get(i) : notUsedVariables.get(i) + ", ");
			}
		}else{
			returnString = "All variabled has reference";
		}
		return returnString;
	}
}
