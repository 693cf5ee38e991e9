/*
 * Walks a statement tree and records, for each variable, the columns, criteria, joins and update
 * queries that use it. When the statement naming that variable is reached, iterateReferrals merges
 * them into one SelectQuery. Children are visited from last to first, so references made by later
 * statements are already in operations when an earlier statement's variable is checked. Queries go
 * into the current child Transaction. That transaction is moved into parentTransac at the end of
 * each analyze call, or earlier when an insert operation exists for the same source.
 * getTransaction returns parentTransac.
 */
package com.zoho.workengine.parser.query;

import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class QueryAnalyzer
{
	SymbolTable symTable = null;
	
	WorkFlowSymbolTable wfSymTable = null;
	
	/**
	 * Collects finished child transactions and the names of variables that nothing refers to.
	 */
	Transaction parentTransac = null;
	
	/**
	 * Transaction currently receiving nodes; shared by recursive analyze calls and replaced
	 * whenever it is handed to parentTransac.
	 */
	Transaction childTransac = null;
	
	/**
	 * Never reset, so references accumulate across every rule and nested block analysed by this
	 * instance.
	 */
	Operations operations = new Operations();
	
	public QueryAnalyzer(SymbolTable symTable)
	{
		this.symTable = symTable;
		this.wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
		parentTransac = new Transaction();
	}
	
	// Node types compared below are token types of the generated parser
	public void analyze(CommonTree tree, boolean isFirstTime, Criteria additionalCriteria) throws Exception
	{
		int totalChildren = tree.getChildCount();
		
		// Only a top-level call starts a fresh transaction; nested calls keep adding to the
		// current one.
		childTransac = isFirstTime?new Transaction():childTransac;
		
		for(int childInd = totalChildren-1; childInd >= 0; childInd--)
		{
			CommonTree eachStatement = (CommonTree)tree.getChild(childInd);
			
			if(eachStatement.getType() == 7)
			{
				// A type 7 statement matching neither child-type test is skipped.
				if(eachStatement.getChild(0).getChild(1).getType() == 19)
				{
					analyzeSelectQuery(eachStatement,childTransac, additionalCriteria);	
				}
				else if(eachStatement.getChild(0).getChild(0).getType() == 28)
				{	
					analyzeUpdQuery(eachStatement, additionalCriteria);
				}
			}
			else if(eachStatement.getType() == 23)
			{
				analyzeDebugStatement(eachStatement);
			}
			else if(eachStatement.getType() == 5)
			{
				analyzeRule(eachStatement);
			}
			else if(eachStatement.getType() == 14)
			{				
				InsertQuery insQry = analyzeInsert(eachStatement);
				
				// Inserts go straight into the current transaction and are not recorded in
				// operations.
				childTransac.addNodes(eachStatement, insQry);
			}
			else if(eachStatement.getType() == 21)
			{
				CommonTree statmentTree = (CommonTree)eachStatement.getFirstChildWithType(6);
				analyze(statmentTree, false, additionalCriteria);
			}
			else if(eachStatement.getType() == 20)
			{
				// The nested block is analysed before the variable check, so references made
				// inside it are recorded first.
				CommonTree statementTree = (CommonTree)eachStatement.getFirstChildWithType(6);
				analyze(statementTree, false, additionalCriteria);
			
				CommonTree fetchDet = (CommonTree)eachStatement.getChild(0);
				CommonTree refNViewDet = (CommonTree)fetchDet.getChild(1);
				String varName = fetchDet.getChild(0).getText();
							
				// A variable with no recorded use gets no select and is listed as unused.
				if(!operations.isReferralNView(varName))
				{
					parentTransac.addNotUsedVariables(varName);
				}
				else
				{		
					SelectQuery selQry = new SelectQuery(new Table(refNViewDet.getText(),varName));
				
					CommonTree criteriaTree = (CommonTree)fetchDet.getFirstChildWithType(8);
					Criteria criteria = null;
				
					if(criteriaTree != null)
					{
						criteria = analyzeCriteria(criteriaTree, varName);
						selQry.setCriteria(criteria);
					}
										
					// Starting a new transaction here puts this select's updates into a
					// transaction separate from the work gathered so far.
					if(operations.isInsertOperationExist(refNViewDet.getText()))
					{
						parentTransac.addTransaction(childTransac);
						childTransac = new Transaction();
					}
					
					// The flag returned here is ignored, unlike the type 47 branch, where it
					// decides whether the select is added.
					iterateReferrals(varName, selQry, childTransac);
				}
			}
			else if(eachStatement.getType() == 47)
			{
				CommonTree statementsTree = (CommonTree)eachStatement.getFirstChildWithType(6);
				
				// Null is passed so an enclosing rule's criteria do not reach updates inside this
				// block.
				analyze(statementsTree, false, null);
				
				CommonTree fetchDet = (CommonTree)eachStatement.getChild(0);
				CommonTree refNViewDet = (CommonTree)fetchDet.getChild(1);
				String varName = fetchDet.getChild(0).getText();
				
				if(!operations.isReferralNView(varName))
				{
					parentTransac.addNotUsedVariables(varName);
				}
				else
				{
					// Here the source name comes from the type 26 child, not from refNViewDet's
					// own text.
					CommonTree doTree = (CommonTree)refNViewDet.getFirstChildWithType(26);
					
					SelectQuery selQry = new SelectQuery(new Table(doTree.getChild(0).getText(),varName));
					
					CommonTree criteriaTree = (CommonTree)doTree.getFirstChildWithType(8);
					Criteria criteria = null;
					
					if(criteriaTree != null)
					{
						criteria = analyzeCriteria(criteriaTree, varName);
						selQry.setCriteria(criteria);
					}	
										
					if(operations.isInsertOperationExist(doTree.getChild(0).getText()))
					{
						parentTransac.addTransaction(childTransac);
						childTransac = new Transaction();
					}
										
					boolean isRefSelecNeed = iterateReferrals(varName, selQry, childTransac);
				
					// The select is added only when a join, an insert, or a column of this
					// variable was found.
					if(isRefSelecNeed)
					{
						childTransac.addNodes(eachStatement, selQry);
					}
				}
			}
		}
		
		// Runs at the end of every call, nested ones included.
		parentTransac.addTransaction(childTransac);
	}
	
	private UpdateQuery analyzeUpdQuery(CommonTree tree, Criteria updColCriteria) throws Exception
	{
		CommonTree statementTree = (CommonTree)tree.getChild(0);
		
		// The assignment target's text is the variable name, and the text of its first child is
		// the field name.
		CommonTree fetchFieldTree = (CommonTree)statementTree.getChild(0).getChild(0);
		String refNViewName = fetchFieldTree.getText();		
		String refFieldLinkName = fetchFieldTree.getChild(0).getText();
		
		CommonTree value = (CommonTree)statementTree.getChild(1);
		
		// References inside the assigned value are recorded before the update itself.
		analyzeExpression(value);
		
		UpdateQuery updQry = new UpdateQuery(new Table(refNViewName), tree);
		
		UpdateColumn updColumn = new UpdateColumn(new Table(refNViewName), refFieldLinkName, value.getText());
		// Non-null only when an enclosing rule's criteria had a type 28 left side.
		updColumn.setCriteria(updColCriteria);
		updQry.addUdpdateColumnDef(updColumn);
		
		// Recording the update under its variable lets iterateReferrals later add it to a
		// transaction and give it the select's criteria.
		addReferral(refNViewName, refFieldLinkName, updQry);
		
		return updQry;
	}
	
	private void addReferral(String variableName, String columnName, Object qryObj)
	{
		operations.addReferralColumns(variableName, columnName, qryObj);
	}
	
	private void analyzeExpression(CommonTree analyzeExpr)
	{
		// Only token types 28 and 190 add a reference. Other expressions are not descended into.
		if(analyzeExpr.getType() == 28 || analyzeExpr.getType() == 190)
		{
			CommonTree fetchDet = (CommonTree)analyzeExpr.getChild(0);
			
			String refNViewName = fetchDet.getText();
			
			String refFieldName = null; 
			String refFieldLkpName = null;
			
			refFieldName = fetchDet.getChild(0).getText();
			
			if(fetchDet.getChildCount() > 2)
			{
				refFieldLkpName = fetchDet.getChild(1).getText();
			}			
						
			// Recorded as a Column so that iterateReferrals adds it to the select's column list.
			Column column = new Column(new Table(refNViewName), refFieldName);
			
			addReferral(refNViewName, refFieldName, column);
		}
	}
	
	private InsertQuery analyzeInsert(CommonTree analyzeExpr) throws Exception
	{
		String insertTableName = analyzeExpr.getChild(0).getText();
		CommonTree fieldSet = (CommonTree)analyzeExpr.getChild(1);
		
		InsertQuery insQry = new InsertQuery(new Table(insertTableName));
		
		// Each field-set child supplies a column name and its value's raw token text; an empty
		// field set yields an insert with no columns.
		for(int fieldInd = 0; fieldInd < fieldSet.getChildCount(); fieldInd++)
		{
			CommonTree eachFieldSet = (CommonTree)fieldSet.getChild(fieldInd);
			
			String colName = eachFieldSet.getChild(0).getText();
			CommonTree valueTree = (CommonTree)eachFieldSet.getChild(1);
			
			UpdateColumn column = new UpdateColumn(new Table(insertTableName), colName, valueTree.getText());
			
			insQry.addColumn(column);
		}
		
		return insQry;
	}
	
	private SelectQuery analyzeSelectQuery(CommonTree fetchTree, Transaction childTransaction, Criteria additionalCriteria) throws Exception
	{
		CommonTree statementTree = (CommonTree)fetchTree.getChild(0);
		
		String refVarName = statementTree.getChild(0).getText();
		
		SelectQuery selQry=null;
		
		if(operations.isReferralNView(refVarName))
		{
			CommonTree doTree = (CommonTree)((CommonTree)statementTree.getChild(1)).getFirstChildWithType(26);
			
			String refNViewName = doTree.getChild(0).getText();
			// The local childTransaction is also reassigned, so the addNodes call below goes into
			// the new transaction.
			if(operations.isInsertOperationExist(refNViewName))
			{
				parentTransac.addTransaction(childTransac);
				childTransac = new Transaction();
				childTransaction = childTransac;
			}
			
			selQry = new SelectQuery(new Table(refNViewName,refVarName));
			
			CommonTree criteriaTree = (CommonTree)doTree.getFirstChildWithType(8);
			
			Criteria criteria = null;
			
			boolean isJoinExist = false;
			
			if(criteriaTree != null)
			{
				criteria = analyzeCriteria(criteriaTree, refVarName);
				// analyzeCriteria returns null when the right side is a field reference. The
				// select node is then not added, and the join is picked up through
				// iterateReferrals instead.
				isJoinExist = criteria == null;
				selQry.setCriteria(criteria);				
			}
			
			iterateReferrals(refVarName, selQry, childTransaction);
			
			if(!isJoinExist)
			{	
				childTransaction.addNodes(fetchTree,selQry);
			}
		}
		else
		{
			parentTransac.addNotUsedVariables(refVarName);
		}
		
		return selQry;
	}
	
	/**
	 * Merges every object recorded for the variable, in insertion order, into refNViewQry. Returns
	 * true once any insert or join is seen, or any column whose table name equals the variable.
	 * Criteria and update queries alone leave the result false.
	 */
	public boolean iterateReferrals(String refVarName, SelectQuery refNViewQry, Transaction transaction)
	{
		List<Object> qryObjects = operations.getReferalQuyerObjects(refVarName);
		boolean isRefSelectNeed = false;
		
		for(int i = 0; i< qryObjects.size(); i++)
		{
			Object qry = qryObjects.get(i);
			
			if(qry instanceof SelectQuery)
			{
				SelectQuery selectQry = (SelectQuery)qry;				
				selectQry.setTableName(new Table(refVarName, refVarName));
			}
			else if(qry instanceof InsertQuery)
			{
				InsertQuery insQry = (InsertQuery)qry;
				
				isRefSelectNeed = true;
			}
			else if(qry instanceof UpdateQuery)
			{
				UpdateQuery updQry = (UpdateQuery)qry;
								
				updQry.getUpdateQueryColumn();
				
				// The update shares the select's criteria object as it is at this point, so later
				// appends to that chain show in it, but a head set later does not.
				transaction.addNodes(updQry.getTree(), updQry);
				updQry.setCriteria(refNViewQry.getCriteria());
			}
			else if(qry instanceof Criteria)
			{
				Criteria criteria = (Criteria)qry;
				Column leftColumn = criteria.getLeftColumn();
				// Only criteria whose left column's table has this variable as its ref name are
				// merged.
				if(leftColumn.getTable().getRefTableName().equals(refVarName))
				{
					criteria.setLeftColumn(leftColumn);
	        
					if(refNViewQry.getCriteria() != null)
					{
						Criteria multiCriteria = refNViewQry.getCriteria();
						Criteria lastCriteria = multiCriteria;
						// Stops at the chain's end or at this same criteria, so a criteria already
						// in the chain is not appended twice.
						while(!lastCriteria.equals(criteria) && lastCriteria.getChildCriteria() != null)
						{
							lastCriteria = lastCriteria.getChildCriteria();
						}
		            
						// A criteria not yet in the select's chain is appended to its end with
						// AND. For example, "a = 1", "b = 2" then "c = 3" gives
						// "a = 1 AND b = 2 AND c = 3".
						if(!lastCriteria.equals(criteria))
						{
							if(!(qry instanceof UpdateQuery))
							{
								lastCriteria.addChildCriteria("AND",criteria);
							}
						}	        
						criteria = multiCriteria;
					}      
					// The chain's head stays the select's criteria; if the select had none, this
					// criteria becomes it.
					refNViewQry.setCriteria(criteria);
				}
			}
			else if(qry instanceof Join)
			{
				Join join = (Join)qry;
	
	        String rightNViewName = join.getRightColumn().getTableName();
	        String leftNViewName = join.getLeftColumn().getTableName();
	        
	        // analyzeCriteria records a join under both variables, so the matching side decides
	        // what happens. On the right side, columns recorded for the left variable are copied
	        // in and the join is attached. On the left side, only the left column's table is
	        // rebuilt.
	        if(rightNViewName.equals(refVarName))
	        {
	        	List<Object> referenceObjects = operations.getReferalQuyerObjects(join.getLeftColumn().getTable().getRefTableName());
	        	
	        	if(referenceObjects != null)
	        	{
	        		addReferenceObjColumns(refNViewQry, referenceObjects);
	        	}
	        	
	        	Column rightColumn = new Column (new Table(refVarName, refVarName), join.getRightColumn().getColumnName());
	        	
	        	join.setRightColumn(rightColumn);
	        	
	        	refNViewQry.addJoin(join);
	        }
	        else if (leftNViewName.equals(refVarName))
	        {
	        	Column leftColumn = join.getLeftColumn();
	        	
	        	leftColumn.setTable(new Table (refVarName, refVarName));
	        	
	        	join.setLeftColumn(leftColumn);
	        }
	        
	        // Set for every join, whichever side matched or neither.
	        isRefSelectNeed = true;
			}
			else if(qry instanceof Column)
			{
				Column column = (Column)qry;
				if(column.getTableName().equals(refVarName))
				{
					isRefSelectNeed = true;
					column.setColumnName(column.getColumnName());
					refNViewQry.addColumns(column);
				}				
			}
		}
		
		return isRefSelectNeed;
	}
	
	/**
	 * <p>When join is created, all previous parts for the join is added to this query (refNView)</p>
	 * @param selQry
	 * @param referenceObjects
	 */
	private void addReferenceObjColumns(SelectQuery selQry, List<Object> referenceObjects)
	{
		for(int refInd=0; refInd < referenceObjects.size(); refInd++)
		{
			Object referenceObj = referenceObjects.get(refInd);
			
			// Only Column objects are copied; criteria, joins and queries are skipped.
			if(referenceObj instanceof Column)
			{
				selQry.addColumns((Column)referenceObj);
			}
		}
	}
	
	public void analyzeRule(CommonTree ruleTree) throws Exception
	{
		CommonTree criteriaTree = (CommonTree) ruleTree.getFirstChildWithType(8);
		
		// Passing null as the variable means a plain left side records nothing, and only a type 28
		// left side is tied to a variable.
		Criteria criteria = analyzeCriteria(criteriaTree, null);
		
		CommonTree statementsTree = (CommonTree) ruleTree.getFirstChildWithType(6);
		
		// The rule's criteria reach nested updates only when its left side was type 28.
		if(criteria != null && criteria.isFormEntity()  && statementsTree != null)
		{
			analyze(statementsTree, false, criteria);
		}
		else if(statementsTree != null)
		{
			analyze(statementsTree, false, null);
		}
		
		// Each type 9 child is analysed as a rule of its own, after the main block and before the
		// type 10 block.
		for(int ruleInd = 0; ruleInd < ruleTree.getChildCount(); ruleInd++)
		{
			CommonTree elseIfStatementTree = (CommonTree)ruleTree.getChild(ruleInd);
			if(elseIfStatementTree.getType() ==  9)
			{
				analyzeRule(elseIfStatementTree);
			}
		}
		
		CommonTree elseStatementTree = (CommonTree)ruleTree.getFirstChildWithType(10);
		
		if(elseStatementTree != null)
		{
			CommonTree elsestatementsTree = (CommonTree) elseStatementTree.getFirstChildWithType(6);
			
			analyze(elsestatementsTree, false, null);
		}
	}
	
	public Criteria analyzeCriteria(CommonTree criteriaTree, String refVarNView) throws Exception
	{
		// The operator node's text is the operator, and its two children are the left and right
		// operands.
		criteriaTree = (CommonTree)criteriaTree.getChild(0);
		
		String operator = criteriaTree.getText();	
		String rightValue = criteriaTree.getChild(1).getText();
		CommonTree leftColumnTree = (CommonTree)criteriaTree.getChild(0);
		CommonTree rightColumnTree = (CommonTree)criteriaTree.getChild(1);
	
		// By default the left column uses the operand's token text and the passed variable, which
		// may be null.
		Column leftColumn =	new Column(new Table(refVarNView), leftColumnTree.getText());
		String refNView = refVarNView;
		boolean isJoinExist = false;
		Criteria criteria  = new Criteria(criteriaTree);
		
		if(leftColumnTree.getType() == 28)
		{ 
			CommonTree refNViewTree = (CommonTree) leftColumnTree.getChild(0);
			criteria.setFormEntity(true);
			refNView = refNViewTree.getText();
			leftColumn = new Column(new Table(refNView), refNViewTree.getChild(0).getText());
		}
		
		// For example, left operand variable x with field a and right operand variable y with
		// field b give Join(x.a, y.b). That join is recorded under both y and x, and the method
		// returns null.
		if(rightColumnTree != null && rightColumnTree.getType() == 28)
		{
			CommonTree joinRefNViewDet = (CommonTree) rightColumnTree.getChild(0);
			
			String joinRefNViewName = joinRefNViewDet.getText();
			String joinRefNViewComp = joinRefNViewDet.getChild(0).getText();
			
			Join criteriaJoin = new Join(leftColumn, new Column(new Table(joinRefNViewName), joinRefNViewComp));
			
			addReferral(joinRefNViewName, joinRefNViewComp, criteriaJoin);
			addReferral(refNView, leftColumn.getColumnName(), criteriaJoin);
			isJoinExist = true;
		}
	
		criteria.setOperator(operator);
		criteria.setRightValue(rightValue);
		criteria.setLeftColumn(leftColumn);
		
		if(isJoinExist)
		{
			return null;
		}
	
		// A criteria is recorded only when a variable is known, either passed in or taken from a
		// type 28 left side.
		if(refNView != null && !isJoinExist)
		{			
			addReferral(refNView, leftColumn.getColumnName(), criteria);
		}
	
		return criteria;
	}
	
	public void analyzeDebugStatement(CommonTree debugStatement) throws Exception
	{
		// Only the second child is examined.
		analyzeExpression((CommonTree)debugStatement.getChild(1));
	}
	
	public Transaction getTransaction()
	{
		// Complete only after the top-level analyze call has returned.
		return parentTransac;
	}
}
