/*
 * Walks an ANTLR statement tree and groups the queries it finds into transactions. analyze visits
 * each block's statements from last to first and, by node type, hands them to helpers that build
 * SelectQuery, UpdateQuery, InsertQuery, Criteria, Join and Column objects; most of these are
 * registered in the shared Operations store under the variable or view name they refer to. When a
 * fetch or select for a variable is reached, iterateReferrals pulls everything registered for that
 * name and folds it into that select. The current child transaction is moved into parentTransac at
 * the end of every analyze call, and earlier whenever Operations reports an insert on the view
 * being read; getTransaction returns the parent.
 */
package com.zoho.workengine.parser.query;

import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class QueryAnalyzer {
	
	SymbolTable symTable = null;
	
	WorkFlowSymbolTable wfSymTable = null;

	/**
	 * Receives each finished child transaction and the names of fetched variables that nothing
	 * referenced; this is what getTransaction returns.
	 */
	Transaction parentTransac = null;
	
	/**
	 * Transaction that nodes are currently added to; replaced by a new one whenever an insert on a
	 * read view forces a split.
	 */
	Transaction childTransac = null;
	
	/**
	 * Registry from a variable or view name to the query objects that reference it, written
	 * through addReferral and read by iterateReferrals.
	 */
	Operations operations = new Operations();

	public QueryAnalyzer(SymbolTable symTable ){
		this.symTable = symTable;
		
		this.wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
		
		this.parentTransac = new Transaction();
	}
	

	/**
	 * This method is used to analyze the AST tree statement
	 * @param tree AST node holding the statements
	 * @param isFirstTime whether a new child transaction is started
	 * @param additionalCriteria criteria applied to update statements
	 */
	public void analyze(CommonTree tree, boolean isFirstTime, Criteria additionalCriteria) throws Exception {

		int totalChildren = tree.getChildCount();
		
		// Nested blocks pass false, so their nodes go into the same child transaction as the
		// enclosing statement.
		childTransac = isFirstTime ? new Transaction() : this.childTransac;

		// statements are processed from last to first
		for (int childInd = totalChildren-1; childInd >= 0; childInd--) {

			CommonTree eachStatement = (CommonTree)tree.getChild(childInd);

			// A type-7 statement is a select when its first child's second child is type 18, an
			// update when its first grandchild is type 27, and is skipped in any other shape.
			if(eachStatement.getType() == 7) {

				//Select Query
				if(eachStatement.getChild(0).getChild(1).getType() == 18) {

					this.analyzeSelectQuery(eachStatement, this.childTransac, additionalCriteria);

				}

				else if(eachStatement.getChild(0).getChild(0).getType() == 27)
				{

					this.analyzeUpdQuery(eachStatement, additionalCriteria); //Update Query

				}

			}

			else if(eachStatement.getType() == 22) {

				analyzeDebugStatement(eachStatement);

			}

			else if (eachStatement.getType() == 5) {
				
				analyzeRule(eachStatement);

			}

			else if(eachStatement.getType() == 14) {
				
				// The insert is added to the transaction right away; it is not registered in
				// Operations here.
				InsertQuery insQry = analyzeInsert(eachStatement);
				
				this.childTransac.addNodes(eachStatement, insQry);

			}
			
			else if(eachStatement.getType() == 20) {

				// Type 20 contributes nothing of its own; only its type-6 child block is analyzed,
				// inside the same transaction.
				CommonTree statmentTree = (CommonTree)eachStatement.getFirstChildWithType(6);

				this.analyze(statmentTree, false, additionalCriteria);

			}
			
			else if(eachStatement.getType() == 19) {
			
				// The body is analyzed before the fetch header so that every reference inside it
				// is registered by the time iterateReferrals runs for the loop variable.
				CommonTree statementTree = (CommonTree)eachStatement.getFirstChildWithType(6);
				
				this.analyze(statementTree, false, additionalCriteria);
				
				CommonTree fetchDet = (CommonTree)eachStatement.getChild(0);

				CommonTree refNViewDet = (CommonTree)fetchDet.getChild(1);
				
				String varName = fetchDet.getChild(0).getText();
				
				// With no registered reference to the variable, no select is built and the name is
				// recorded as unused.
				if (!this.operations.isReferralNView(varName)) {
					
					this.parentTransac.addNotUsedVariables(varName);
					
				} else {

					SelectQuery selQry = new SelectQuery(new Table(refNViewDet.getText(), varName));

					CommonTree criteriaTree = (CommonTree) fetchDet.getFirstChildWithType(8);

					Criteria criteria = null;

					if (criteriaTree != null) {

						criteria = this.analyzeCriteria(criteriaTree, varName);

						selQry.setCriteria(criteria);

					}
					
					if(this.operations.isInsertOperationExist(refNViewDet.getText())) {
						
						this.parentTransac.addTransaction(this.childTransac);
			
						this.childTransac = new Transaction();
		
					}

					// Unlike the type-45 branch, the return value is ignored and the select is not
					// added as a node here.
					this.iterateReferrals(varName, selQry, this.childTransac);
					
				}
					
				
			}
			
			else if(eachStatement.getType() == 45) {
				
				CommonTree statementsTree = (CommonTree) eachStatement.getFirstChildWithType(6);

				// Passing null keeps an enclosing rule's criteria away from updates inside this
				// block.
				this.analyze(statementsTree, false, null);
				
				CommonTree fetchDet = (CommonTree)eachStatement.getChild(0);

				CommonTree refNViewDet = (CommonTree)fetchDet.getChild(1);

				String varName = fetchDet.getChild(0).getText();
				
				if (!this.operations.isReferralNView(varName)) {
					
					this.parentTransac.addNotUsedVariables(varName);
					
					
				}

				else {

					// The view name and optional criteria sit under the type-25 child of the
					// fetch's second child.
					CommonTree doTree = (CommonTree) refNViewDet.getFirstChildWithType(25);

					SelectQuery selQry = new SelectQuery(new Table(doTree.getChild(0).getText(), varName));

					CommonTree criteriaTree = (CommonTree) doTree.getFirstChildWithType(8);

					Criteria criteria = null;

					if (criteriaTree != null) {

						criteria = this.analyzeCriteria(criteriaTree, varName);

						selQry.setCriteria(criteria);

					}

					if(this.operations.isInsertOperationExist(doTree.getChild(0).getText())) {
						
						this.parentTransac.addTransaction(this.childTransac);
			
						this.childTransac = new Transaction();
		
					}

					boolean isRefSelecNeed = this.iterateReferrals(varName, selQry, this.childTransac);
					
					// The select is added only when a referral needs its data, that is an insert,
					// any join, or a column on this variable.
					if(isRefSelecNeed) {
						
						this.childTransac.addNodes(eachStatement, selQry);
							
					}
				}
			}
		}
		
		this.parentTransac.addTransaction(this.childTransac);

	}



	/**
	 * The right-hand side is analyzed first so fields it reads are registered as Columns; the
	 * update itself is registered under its target variable and only enters a transaction later,
	 * when iterateReferrals meets a select for that variable.
	 */
	private UpdateQuery analyzeUpdQuery(CommonTree tree, Criteria updColCriteria) throws Exception {
		
		CommonTree statementTree = (CommonTree)tree.getChild(0);

		CommonTree fetchFieldTree = (CommonTree)statementTree.getChild(0).getChild(0);

		String refNViewName = fetchFieldTree.getText();

		String refFieldLinkName = fetchFieldTree.getChild(0).getText();

		CommonTree value = (CommonTree) statementTree.getChild(1);
		
		this.analyzeExpression(value);

		UpdateQuery updQry = new UpdateQuery(new Table(refNViewName), tree);

		UpdateColumn updColumn = new UpdateColumn(new Table(refNViewName), refFieldLinkName, value.getText());
		
		// Criteria from an enclosing rule, possibly null, limits which rows this column assignment
		// touches.
		updColumn.setCriteria(updColCriteria);
		
		updQry.addUdpdateColumnDef(updColumn);

		this.addReferral(refNViewName, refFieldLinkName, updQry);
		
		return updQry;

	}

	private void addReferral(String variableName, String columnName, Object qryObj) {

		this.operations.addReferralColumns(variableName, columnName, qryObj);
		
	}


	private void analyzeExpression(CommonTree analyzeExpr) {

		// Only node types 27 and 176 register anything; any other expression adds no referral.
		if(analyzeExpr.getType() == 27 || analyzeExpr.getType() == 176) {

			CommonTree fetchDet = (CommonTree)analyzeExpr.getChild(0);

			String refNViewName = fetchDet.getText();

			String refFieldName = fetchDet.getChild(0).getText();

			String refFieldLkpName = null;

			if(fetchDet.getChildCount() > 2) {

				refFieldLkpName =  fetchDet.getChild(1).getText();

			}

			// The first child's text is the variable and its first child the field, giving
			// Column(Table(variable), field).
			Column column = new Column(new Table(refNViewName), refFieldName);

			this.addReferral(refNViewName, refFieldName, column);

		}

	}

	
	private InsertQuery analyzeInsert(CommonTree analyzeExpr) throws Exception {

		String insertTableName = analyzeExpr.getChild(0).getText();
		
		CommonTree fieldSet = (CommonTree)analyzeExpr.getChild(1);

		InsertQuery insQry = new InsertQuery(new Table(insertTableName));

		// Each child of the second child is a name/value pair; the value is kept as raw node text,
		// and an empty set yields an insert with no columns.
		for (int fieldInd = 0; fieldInd < fieldSet.getChildCount(); fieldInd++) {

			CommonTree eachFieldSet = (CommonTree) fieldSet.getChild(fieldInd);

			String colName = eachFieldSet.getChild(0).getText();

			CommonTree valueTree = (CommonTree) eachFieldSet.getChild(1);

			UpdateColumn column = new UpdateColumn(new Table(insertTableName), colName, valueTree.getText());

			insQry.addColumn(column);

		}
		
		return insQry;

	}


	/**
	 * Returns null when nothing referenced the variable, in which case only the unused name is
	 * recorded.
	 */
	private SelectQuery analyzeSelectQuery(CommonTree fetchTree, Transaction childTransaction, Criteria additionalCriteria) throws Exception {

		CommonTree statementTree = (CommonTree)fetchTree.getChild(0);

		String refVarName = statementTree.getChild(0).getText();
		
		SelectQuery selQry = null;
		
		if(this.operations.isReferralNView(refVarName)) {

			CommonTree doTree = (CommonTree) ((CommonTree)statementTree.getChild(1)).getFirstChildWithType(25);

			String refNViewName = doTree.getChild(0).getText();
			
			if(this.operations.isInsertOperationExist(refNViewName)) {
				
				this.parentTransac.addTransaction(this.childTransac);
	
				this.childTransac = new Transaction();

			}

			selQry = new SelectQuery(new Table(refNViewName, refVarName));

			CommonTree criteriaTree = (CommonTree) doTree.getFirstChildWithType(8);

			Criteria criteria = null;

			boolean isJoinExist = false;

			if(criteriaTree != null) {
				
				criteria =  this.analyzeCriteria(criteriaTree, refVarName);
				
				// a null criteria means the criteria was turned into a join
				isJoinExist = criteria == null;

				selQry.setCriteria(criteria);

			}

			// After the reset above these nodes go to the new this.childTransac, not to the
			// transaction just added to the parent.
			this.iterateReferrals(refVarName, selQry, this.childTransac);
			
			// A select whose criteria became a join is not added as a node of its own.
			if (!isJoinExist) {

				this.childTransac.addNodes(fetchTree, selQry);

			}

		}

		else {
			
			this.parentTransac.addNotUsedVariables(refVarName);


		}
		
		return selQry;

	}
	

	/**
	 * Resolves every object registered under refVarName against refNViewQry and returns true when
	 * the select's data is needed by an insert, join or matching column.
	 */
	public boolean iterateReferrals(String refVarName, SelectQuery refNViewQry, Transaction transaction) {

		List<Object> qryObjects = this.operations.getReferalQuyerObjects(refVarName);

		boolean isRefSelectNeed = false;

		for (int i = 0; i < qryObjects.size(); i++) {

			Object qry = qryObjects.get(i);

			if(qry instanceof SelectQuery) { 

				SelectQuery selectQry = (SelectQuery)qry;

				// Selects that referenced this variable are rebound to a table whose name and
				// reference name are both the variable.
				selectQry.setTableName(new Table(refVarName, refVarName));

			}

			else if(qry instanceof InsertQuery) {

				InsertQuery insQry = (InsertQuery)qry;

				isRefSelectNeed = true;

			}

			else if (qry instanceof UpdateQuery) {

				UpdateQuery updQry = (UpdateQuery)qry;

				updQry.getUpdateQueryColumn();

				// The update joins the given transaction and takes the select's criteria as its
				// own row filter.
				transaction.addNodes(updQry.getTree(), updQry);

				updQry.setCriteria(refNViewQry.getCriteria());

			}

			else if(qry instanceof Criteria) {

				Criteria criteria = (Criteria)qry;

				Column leftColumn = criteria.getLeftColumn();

				// Only criteria whose left column belongs to this variable are merged into the
				// select.
				if(leftColumn.getTable().getRefTableName().equals(refVarName)) {

					criteria.setLeftColumn(leftColumn);

					if(refNViewQry.getCriteria() != null) {

						Criteria multiCriteria = refNViewQry.getCriteria();
						Criteria lastCriteria = multiCriteria;
						// Walks the AND chain until it finds this criteria or reaches the end; for
						// chain A→B and new C it stops at B and C is appended, giving A→B→C, while
						// an existing C stops the walk without appending.
						while(!lastCriteria.equals(criteria) && lastCriteria.getChildCriteria()!=null) {
							lastCriteria = lastCriteria.getChildCriteria();
						}

						// A criteria not yet in the chain is appended to its end with AND.
						if(!lastCriteria.equals(criteria)) {

							if (!(qry instanceof UpdateQuery)) {
							
								lastCriteria.addChildCriteria("AND", criteria);
								
							}
							
						}

						criteria = multiCriteria;

					}

					// The select keeps the head of the chain, or the criteria itself when the
					// select had none.
					refNViewQry.setCriteria(criteria);

				}			

			}

			else if(qry instanceof Join) {
				
				Join join = (Join)qry;
				
				String rightNViewName = join.getRightColumn().getTableName();
				
				String leftNViewName = join.getLeftColumn().getTableName();
						
				// When this variable is the join's right side, columns registered for the left
				// variable are copied into this select before the join is attached.
				if(rightNViewName.equals(refVarName)) {
					
					List<Object> referenceObjects = this.operations.getReferalQuyerObjects(join.getLeftColumn().getTable().getRefTableName());
	
					if(referenceObjects != null) {
	
						this.addReferenceObjColumns(refNViewQry, referenceObjects);
	
					}
	
					Column rightColumn = new Column(new Table(refVarName, refVarName), join.getRightColumn().getColumnName());
					
					join.setRightColumn(rightColumn);
	
					refNViewQry.addJoin(join);
	
				}
				else if (leftNViewName.equals(refVarName)) {
					
					// On the left side only the table is rebound; the join is attached when the
					// right-side variable is resolved.
					Column leftColumn = join.getLeftColumn();
					
					leftColumn.setTable(new Table(refVarName, refVarName));
					
					join.setLeftColumn(leftColumn);
					
				}

				isRefSelectNeed = true;

			}

			else if(qry instanceof Column) {

				Column column = (Column)qry;

				// Columns of other tables are ignored and do not mark the select as needed.
				if(column.getTableName().equals(refVarName)) {

					isRefSelectNeed = true;

					column.setColumnName(column.getColumnName());

					refNViewQry.addColumns(column);

				}

			}
		}

		return isRefSelectNeed;

	}
	
	/**
	 * Only Column entries are copied; joins, criteria and queries in the list are skipped.
	 */
	private void addReferenceObjColumns(SelectQuery selQry, List<Object> referenceObjects) {
		
		for (int refInd = 0; refInd < referenceObjects.size(); refInd++) {
			
			Object referenceObj = referenceObjects.get(refInd);
			
			if(referenceObj instanceof Column) {
				
				selQry.addColumns((Column)referenceObj);
			}
			
		}
		
	}
	
	/**
	 * The condition is analyzed with no variable; only a form-entity condition with a block is
	 * handed down as criteria for updates, otherwise the block runs with null.
	 */
	public void analyzeRule(CommonTree ruleTree) throws Exception {

		CommonTree criteriaTree = (CommonTree)ruleTree.getFirstChildWithType(8);

		Criteria criteria = this.analyzeCriteria(criteriaTree, null);

		CommonTree statementsTree = (CommonTree) ruleTree.getFirstChildWithType(6);
		
		if(criteria != null && criteria.isFormEntity() && statementsTree!=null) {
			
			this.analyze(statementsTree, false, criteria);

		}
		
		else {
			
			if (statementsTree != null) {

				this.analyze(statementsTree, false, null);

			}

		}

		// Every type-9 child is processed recursively as its own rule, so each else-if branch is
		// visited in order.
		for (int ruleInd = 0; ruleInd < ruleTree.getChildCount(); ruleInd++) {

			CommonTree elseIfStatementTree = (CommonTree) ruleTree.getChild(ruleInd);

			if(elseIfStatementTree.getType() == 9){

				this.analyzeRule(elseIfStatementTree);

			}

		}

		// The type-10 else block is analyzed last and never receives the rule's criteria.
		CommonTree elseStatementTree = (CommonTree)ruleTree.getFirstChildWithType(10);

		if (elseStatementTree != null) {

			CommonTree elsestatementsTree = (CommonTree)elseStatementTree.getFirstChildWithType(6);

			this.analyze(elsestatementsTree, false, null);

		}

	}
	

	/**
	 * The condition's first child holds the operator as its text, with left and right operands as
	 * its children; the right operand's text becomes the right value.
	 */
	public Criteria analyzeCriteria(CommonTree criteriaTree, String refVarNView) throws Exception {

		criteriaTree = (CommonTree)criteriaTree.getChild(0);

		String operator = criteriaTree.getText();

		String rightValue = criteriaTree.getChild(1).getText();

		CommonTree leftColumnTree = (CommonTree)criteriaTree.getChild(0);

		CommonTree rightColumnTree = (CommonTree)criteriaTree.getChild(1);

		Column leftColumn = new Column(new Table(refVarNView),  leftColumnTree.getText());

		String refNView = refVarNView;

		CommonTree refNViewTree = null;

		CommonTree joinRefNViewDet = null;

		String joinRefNViewName = null;

		String joinRefNViewComp = null;

		boolean isJoinExist = false;

		Criteria criteria = new Criteria(criteriaTree);

		// A type-27 left operand replaces the default column: its first child names the view and
		// that child's first child the field, so a view node v with child f gives Column(Table(v),
		// f), and the criteria is marked as a form entity.
		if(leftColumnTree.getType() == 27) {

			refNViewTree = (CommonTree) leftColumnTree.getChild(0);
			
			criteria.setFormEntity(true);

			refNView = refNViewTree.getText();

			leftColumn = new Column(new Table(refNView), refNViewTree.getChild(0).getText());

		} 

		// A type-27 right operand turns the comparison into a Join between two views, registered
		// under both view names.
		if(rightColumnTree != null && rightColumnTree.getType() == 27) {

			joinRefNViewDet = (CommonTree) rightColumnTree.getChild(0);

			joinRefNViewName = joinRefNViewDet.getText();

			joinRefNViewComp = joinRefNViewDet.getChild(0).getText();
			
			Join criteriaJoin = new Join(leftColumn, new Column(new Table(joinRefNViewName), joinRefNViewComp));

			this.addReferral(joinRefNViewName, joinRefNViewComp, criteriaJoin);

			this.addReferral(refNView, leftColumn.getColumnName(), criteriaJoin);

			isJoinExist = true;
			
		}
		
		criteria.setOperator(operator);

		criteria.setRightValue(rightValue);

		criteria.setLeftColumn(leftColumn);

		// Null tells callers the comparison became a join; the Join objects are already in
		// Operations.
		if(isJoinExist) {
			
			return null;
		}

		if(refNView != null && !isJoinExist) {

			// With no variable and a plain left operand, refNView stays null and nothing is
			// registered.
			this.addReferral(refNView, leftColumn.getColumnName(), criteria);

			
		}

		return criteria;

	}

	public void analyzeDebugStatement(CommonTree debugStatement) throws Exception {

		// Only the second child is examined, so fields it reads get registered as Columns.
		this.analyzeExpression((CommonTree)debugStatement.getChild(1));

	}

	/**
	 * Meaningful only after analyze has run; it holds every transaction added so far.
	 */
	public Transaction getTransaction() {
		
		return this.parentTransac;

	}

	
}
