/*
 * Checks a parsed workflow script tree statement by statement against three symbol tables and the
 * numeric action code, and throws a PopulateException at the first rule a statement breaks.
 * symTable answers app-wide lookups, wfSymTable holds the workflow's variables and declared return
 * type, and frmSymTable is the form the workflow runs on. iterateWorkFlow recurses into branch and
 * loop blocks. As it goes it registers loop variables in wfSymTable, so a statement can only see
 * names added by statements walked before it. It also rewrites some nodes in place: input.field
 * references become bare identifier tokens, for-each nodes are retagged, and fetch sources are
 * wrapped in new DO nodes. The boolean it returns tracks whether a return is guaranteed, and the
 * top-level call requires one for user-defined functions that are not void.
 */
package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
	/**
	 * App-wide symbol table; forms, NViews, profiles, roles, pages, views and reports are looked
	 * up in it by name.
	 */
	private SymbolTable symTable = null;
	/**
	 * Action code of the workflow being checked; many statement kinds are allowed only for certain
	 * codes, which iterateWorkFlow compares as raw numbers.
	 */
	private int workFlowAction = 0;
	/**
	 * Variables defined so far with their types, plus the declared return type; iterateWorkFlow
	 * reads it and also adds loop variables to it.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * NView of the current form; plain field names, input.* and old.* references resolve against
	 * it.
	 */
	private NView frmSymTable = null;
	/**
	 * Name of the subform component that "row" resolves to under subform actions; in the type 25
	 * branch a same-named local shadows it.
	 */
	private String subFormCompName = null;
	/**
	 * When true, statement types 87 and 91 are accepted and type 210 is rejected; when false, the
	 * reverse holds.
	 */
	private boolean isHtmlView = false;
	/**
	 * Set for user-defined functions; it permits top-level return statements and the info task
	 * outside its usual action codes, and it turns on the missing-return check at the end.
	 */
	private boolean isUserDefined = false;
	/**
	 * Asked whether a field is a button component; a button cannot be the argument of a client
	 * field task.
	 */
	private ClientInterface clientInterface;

	/**
	 * Walks a workflow statement tree and checks each statement kind (assignments, criteria,
	 * returns, iterations and similar), reporting errors where a statement is not allowed or
	 * refers to something undefined. Returns whether a return statement is guaranteed.
	 */
	private boolean iterateWorkFlow(CommonTree workflowValidationTree, boolean isFirstTime) throws Exception {
        // Only statement types 5 and 676 assign this flag, so the value returned is the one left
        // by the last such statement in this block.
        boolean isReturnExist=false;
		// Statements are walked in source order, so a loop variable registered here is visible to
		// later statements, and the first exception stops the whole walk.
		for(int i=0;i<workflowValidationTree.getChildCount();i++) {
            CommonTree eachStatement = (CommonTree) workflowValidationTree.getChild(i);
            // The definition subtree's first child is the target. Types 28 and 191 are qualified
            // targets (an object child with a field under it), and those go to validateUpdateField
            // with the parent and index. Any other target is a plain variable name, and the
            // right-hand side's node type picks its validator.
            if(eachStatement.getType() == 7){
            	CommonTree variableDefTree = (CommonTree) eachStatement.getChild(0);
            	if(variableDefTree.getChild(0).getType()!=28 && variableDefTree.getChild(0).getType()!=191) {
                	String variableName = variableDefTree.getChild(0).getText();
                	// Under action codes 15 and 16, a target whose name is also a field of the
                	// current form is rejected with "updCurrentFieldinDelete".
                	if((workFlowAction == 16 || workFlowAction == 15) && frmSymTable.hasNViewComp(variableName)) {
                		throw new PopulateException("updCurrentFieldinDelete", variableDefTree.getLine());
                	}
                	CommonTree expressionTree = (CommonTree) variableDefTree.getChild(1);
               	 	// Type 19 right-hand side: a name already holding a non-record type cannot
               	 	// take it. A record variable may only be re-fetched from the same form. For
               	 	// example, x first fetched from form A and later from form B fails with
               	 	// "alreadyUsedToFetch".
               	 	if (expressionTree.getType() == 19) {
               	 		throwFormulaError(expressionTree);
           	 			if(wfSymTable.hasVariable(variableName) && !wfSymTable.isNViewVariable(variableName)) {
           	 				throw new PopulateException("varAlreadyDefDT", new String[] {variableName, wfSymTable.getVariableDataType(variableName)}, expressionTree.getLine());
           	 			}
           	 			// validateCrDataObjectTask checks the fetch and returns the NView it reads
           	 			// from, whose form link name is then compared.
           	 			NView fetFrmSymTable = validateCrDataObjectTask(expressionTree, true, variableName, null);
           	 			if(wfSymTable.isNViewVariable(variableName)) {
           	 				NView existFrmSymTable = getNViewObjRef(variableName);
           	 				if(!existFrmSymTable.getFormLinkName().equals(fetFrmSymTable.getFormLinkName())) {
           	 					throw new PopulateException("alreadyUsedToFetch", new String[] {variableName,existFrmSymTable.getFormLinkName()}, expressionTree.getLine());
           	 				}
           	 			}
               	 	}else if (expressionTree.getType() == 48) {
               	 		throwFormulaError(expressionTree);
           	 			// "old", in any case, is rejected as a target when it is a reserved fetch
           	 			// keyword or when the action code is 12.
           	 			if((OperatorConstants.isSystemReservedFetKeyWord(variableName) && variableName.toUpperCase().equals("OLD")) || (variableName.toUpperCase().equals("OLD") && workFlowAction==12)) {
         	 				throw new PopulateException("reservedKeyword",variableName,eachStatement.getLine());
           	 			}
           	 			validateCrDataObjectFieldTask(variableName, expressionTree, null, false);
               	 	}else if (expressionTree.getType() == 138 || expressionTree.getType() == 11) {
               	 		throwFormulaError(expressionTree);
               	 		validateListDeclare(variableName, expressionTree, null);
               	 	}else if(expressionTree.getType() == 137 || expressionTree.getType() == 12){
               	 		throwFormulaError(expressionTree);
               	 		validateMapDeclare(variableName, expressionTree, null);
               	 	}else if(expressionTree.getType() == 29) {
               	 		validateFunction((CommonTree)expressionTree.getChild(0), false, variableName, null);
               	 	}else if(expressionTree.getType() == 27 || expressionTree.getType() == 677) {
               	 		throwFormulaError(expressionTree);
               	 		validateAggregateRecord(variableName, expressionTree, null);
               	 	}else{
               	 		validateStatement(variableName,expressionTree);
               	 	}
            	} else {
            		validateUpdateField(eachStatement, workflowValidationTree, i);
            	}
        	}else if(eachStatement.getType()== 5) {
        		throwFormulaError(eachStatement);
        		CommonTree criteriaTree = (CommonTree) eachStatement.getChild(0).getChild(0);
            	String dataType = validateCriteria(criteriaTree);
            	if (!(OperatorConstants.isBoolean(dataType))) {
            		throw new PopulateException("properCriteria", dataType, eachStatement.getLine());
            	}
        		CommonTree statementTree = (CommonTree) eachStatement.getChild(1);
        		isReturnExist=iterateWorkFlow(statementTree,false);
        		// A return guaranteed by the first block counts only if there is a type 10 child;
        		// without one, some path skips that block.
        		if(isReturnExist) {
        			CommonTree elseStateTree=(CommonTree)eachStatement.getFirstChildWithType(10);
        			if(elseStateTree==null) {
        				isReturnExist=false;
        			}
        		}
        		CommonTree childTree=null;
        		// Branches start at index 2. The flag is replaced by each branch's walk result, so
        		// after the loop it holds the result of the last branch visited.
        		for (int j = 2; j < eachStatement.getChildCount(); j++) {
        			childTree=(CommonTree) eachStatement.getChild(j);
        			if(childTree.getType()==9) {
        				criteriaTree = (CommonTree) childTree.getChild(0).getChild(0);
            			dataType = validateCriteria(criteriaTree);
                    	if (!(OperatorConstants.isBoolean(dataType))) {
                    		throw new PopulateException("properCriteria", dataType, childTree.getLine());
                    	}
                		statementTree = (CommonTree) childTree.getChild(1);
                		isReturnExist=iterateWorkFlow(statementTree,false);
            		}else if(childTree.getType()==10) {
            			statementTree=(CommonTree)childTree.getChild(0);
            			isReturnExist=iterateWorkFlow(statementTree,false);
            		}
        		}
        	}else if(eachStatement.getType() == 32){
        		throwFormulaError(eachStatement);
        		validateFunction((CommonTree) eachStatement.getChild(0),true, null, null);
        	}else if(eachStatement.getType() == 14) {
        		throwFormulaError(eachStatement);
        		validateInsertTask(eachStatement);
        	}else if(eachStatement.getType() == 23) {
        		throwFormulaError(eachStatement);
        		CommonTree clientTree = (CommonTree) eachStatement.getChild(0);
        	 	// Type 675 tasks are checked further only when their lowercased text is "alert" or
        	 	// "info"; their message expression (child 1) is then validated. Other texts of
        	 	// this type pass unchecked.
        	 	if (clientTree.getType() == 675) {
            	 	String taskName = clientTree.getText().toLowerCase();
            	 	if (taskName.equals("alert") || taskName.equals("info")) {
            	 		// alert is allowed for codes 1, 3, 11, 12, 14, 15 and 51 or under a
            	 		// subform action. info is allowed for codes 1, 2, 10, 12, 13, 15, 16 and
            	 		// 51 or in user-defined functions.
            	 		if (taskName.equals("alert") && workFlowAction != 3 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 12 && workFlowAction != 15 && workFlowAction != 11 && !isSubFormAction() && workFlowAction != 51) {
            	 			throw new PopulateException("alertTaskUsage", clientTree.getLine());
	        	 		}
	        	 		if (taskName.equals("info") && workFlowAction != 1 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 2 && workFlowAction != 13 && workFlowAction != 51 && !isUserDefined && workFlowAction != 15 && workFlowAction != 16){
	        	 			throw new PopulateException("infoTaskUsage", clientTree.getLine());
	        	 		}
	        	 		CommonTree expressionTree = (CommonTree) eachStatement.getChild(1);
	        	 		validateExpression(expressionTree);
        	 		}
        	 	} else if ((isClientAction() || isSubFormAction()) && clientTree.getType() != 649) {
        	 		int clientFuncType = clientTree.getType();
					// These five task types take field arguments. Each argument must resolve to an
					// existing component that is not a button, system, script or external-ID
					// field, and for "clear" it must also be a select component.
					if(clientFuncType == 623 || clientFuncType == 674 || clientFuncType == 436 || clientFuncType == 672 || clientFuncType == 673) {
						String fieldLinkName = null, subFormField = null;
						for(int argInd = 0; argInd < clientTree.getChildCount(); argInd++) {
							CommonTree fieldTree = (CommonTree) clientTree.getChild(argInd);
	        	 			fieldLinkName = fieldTree.getText();
	        	 			NView clientNView = frmSymTable;
							NViewComponent nviewComp = null;
	        	 			// A type 28 argument names a container (child) and a field
	        	 			// (grandchild). Outside subform actions, a container other than
	        	 			// "input" must be a subform field of the current form. Under a subform
	        	 			// action, "row" with task 623 maps to subFormCompName. "input" means a
	        	 			// field of the current form itself.
	        	 			if(fieldTree.getType() == 28) {
	        	 				fieldTree = (CommonTree) fieldTree.getChild(0);
	        	 				subFormField = fieldTree.getText();
	        	 				fieldLinkName = fieldTree.getChild(0).getText();
								boolean isCurrentField = false;
	        	 				if(!isSubFormAction() && !subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
	        	 					nviewComp = frmSymTable.getNViewCompDetail(subFormField);
	        	 					// When no component has that name, the argument is accepted
	        	 					// only for task 623 on a variable that wfSymTable marks as a
	        	 					// new subform row. The referenced subform's NView is then
	        	 					// loaded, and the field must be a lookup or select component,
	        	 					// else "clearSubForm" is thrown.
	        	 					if(nviewComp == null) {// New row case
	        	 						if(clientFuncType == 623 && wfSymTable.isNewNViewVariable(subFormField)) {
				        	 				NView refNView = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField)).getRefNView();
											nviewComp = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField));
				        	 				refNView.loadNViewCompDetails();
											NViewComponent refComp = refNView.getNViewCompDetail(fieldLinkName);
				        	 				if(!refComp.isLookup() && !refComp.isSelectComponent()) {
				        	 					throw new PopulateException("clearSubForm", fieldTree.getLine());
				        	 				}
				        	 			} else {
				        	 				throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
				        	 			}
	        	 					} else {
		        	 					if(!nviewComp.isSubForm()) { 
		        	 						throw new PopulateException("subFormField", subFormField,fieldTree.getLine());
		        	 					} else if(clientFuncType == 623 && nviewComp.isSubForm()) {
			        	 				NView refNView = nviewComp.getRefNView();
			        	 				refNView.loadNViewCompDetails();
										NViewComponent refComp = refNView.getNViewCompDetail(fieldLinkName);
			        	 				if(!refComp.isLookup() && !refComp.isSelectComponent()) {
			        	 					throw new PopulateException("clearSubForm", fieldTree.getLine());
			        	 				}
			        	 			}
	        	 					}
	        	 				} else if(isSubFormAction() && subFormField.toUpperCase().equals("ROW".toUpperCase()) && clientFuncType == 623) {
	        	 					nviewComp = frmSymTable.getNViewCompDetail(subFormCompName);
	        	 			    }else if(subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
	        	 					if(!frmSymTable.hasNViewComp(fieldLinkName)) {
	        	 						throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
	        	 					}
	        	 					nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
									isCurrentField = true;
	        	 				} else if(isSubFormAction()){
	        	 					throw new PopulateException("invalidTaskInSubForm", fieldTree.getLine());
	        	 				}
								// Except for "input", the field is looked up inside the
								// container's referenced NView, which loadNView prepares first.
								if(!isCurrentField) {
	        	 					clientNView = nviewComp.getRefNView();
	        	 					loadNView(clientNView, fieldTree);
								} else {
									clientNView = frmSymTable;
								}
	        	 				if(!clientNView.hasNViewComp(fieldLinkName)) {
									throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
	        	 				}
	        	 			} 
	        	 			// For unqualified arguments clientNView is still frmSymTable, so the
	        	 			// field is looked up on the current form.
	        	 			nviewComp = clientNView.getNViewCompDetail(fieldLinkName);
	        	 			if(!clientNView.hasNViewComp(fieldLinkName) || clientInterface.isButtonComponent(clientNView, fieldLinkName)) {
								throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
	        	 			}
							if(OperatorConstants.isSystemField(fieldLinkName) || (nviewComp.isScriptComponent() || nviewComp.isExternalIDComponent())) {
								throw new PopulateException("funcNotApplicable", new String[]{clientTree.getText(), fieldLinkName}, clientTree.getLine());
							}
	        	 			if(clientTree.getText().toLowerCase().equals("clear".toLowerCase()) && !nviewComp.isSelectComponent()) {
								throw new PopulateException("clearTaskUsage", clientTree.getLine());
	        	 			}
	        	 		}	
	        	 	}
					// This part runs for every task in this client/subform branch. When child 0 is
					// input.<field>, it is replaced by a bare type 810 token with the field name;
					// for example, input.Status becomes Status.
					String fieldLinkName = clientTree.getChild(0).getText();
					if(clientTree.getChild(0).getType() == 28) {
    	 				CommonTree fetchFieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
    	 				fieldLinkName = fetchFieldTree.getText();
						if(fieldLinkName.toUpperCase().equals("INPUT".toUpperCase())) {
							fieldLinkName = fetchFieldTree.getChild(0).getText();
							clientTree.setChild(0, new CommonTree(new CommonToken(810, fieldLinkName)));
						}
					}
					// Type 25 task: the target field is the grandchild under child 0, and the item
					// expression is that child's second child. The target must be a select
					// component, and the item must not be a MAP or a form record type, else
					// "addItemUsage".
					if(clientTree.getType() == 25) {
						NViewComponent nviewComp = null;
						CommonTree fieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
						// Resolution of a qualified target. "row" under a subform action, or a
						// new-row variable, resolves inside the subform's NView and also registers
						// the container name as a record variable of the subform's form. A subform
						// field of the current form resolves under client actions. "input" under
						// client actions resolves on the current form and has its qualified node
						// replaced by the field child.
						if(fieldTree.getType() == 28 && (isSubFormAction() || isClientAction())) {
	        	 			fieldTree = (CommonTree) fieldTree.getChild(0);
    	 					String subFormField = fieldTree.getText();
	        	 			String subFormfieldLinkName = fieldTree.getChild(0).getText();
    	 					if((subFormField.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) || wfSymTable.isNewNViewVariable(subFormField)) {
								// A new-row variable maps to the subform field recorded for it in
								// wfSymTable; otherwise the field subFormCompName is used.
								String subFormCompName = wfSymTable.isNewNViewVariable(subFormField) ? wfSymTable.getRefSubFormField(subFormField) : this.subFormCompName;
								nviewComp = frmSymTable.getNViewCompDetail(subFormCompName);
								NView clientNView = nviewComp.getRefNView();
	        	 				clientNView.loadNViewCompDetails();
								NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
		        	 			VariableDataType varType = VariableDataType.getInstance(subFormComp.getRefNViewName(), Boolean.TRUE);
		        	 			varType.setRefNView(subFormComp.getRefNView());
		        	 			checkAlreadyDefinedOrAdd(subFormField, varType, fieldTree);
	        	 				if(!clientNView.hasNViewComp(subFormfieldLinkName)) {
									throw new PopulateException("undefinedVariable", subFormfieldLinkName, clientTree.getLine());
	        	 				}
		        	 			nviewComp = clientNView.getNViewCompDetail(subFormfieldLinkName);
    	 					} else if(isClientAction() && frmSymTable.hasNViewComp(subFormField)) {
								NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormField);
								if(!subFormComp.isSubForm()) {
									throw new PopulateException("subFormComponentInClient", clientTree.getLine());
								}
								NView refNView = symTable.getNView(subFormComp.getRefNViewName());
								if(!refNView.hasNViewComp(subFormfieldLinkName)){
									throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
	    	 					}
								nviewComp = refNView.getNViewCompDetail(subFormfieldLinkName);
    	 					} else if(isClientAction() && subFormField.toUpperCase().equals("INPUT")) {
    	 						if(!frmSymTable.hasNViewComp(subFormfieldLinkName)){
									throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
	    	 					}
								clientTree.getChild(0).setChild(0, fieldTree.getChild(0));
								nviewComp = frmSymTable.getNViewCompDetail(subFormfieldLinkName);
							}else {
								throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
							}
						} else {
							fieldLinkName = fieldTree.getText();
							if(!frmSymTable.hasNViewComp(fieldLinkName)){
								throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
    	 					}
							nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
						}
						if (clientTree.getType() == 25) {
        	 				CommonTree funcTree = (CommonTree) clientTree.getChild(0);
							fieldLinkName = funcTree.getChild(0).getText();
							if (!nviewComp.isSelectComponent()) {
								throw new PopulateException("addItemUsage",clientTree.getLine());
							}
							// The expression's type name is computed; a name that symTable knows
							// as a form counts as a record type and is refused.
							String foundDataType = iterateAndFindExpressionDataType((CommonTree) funcTree.getChild(1));
							if (foundDataType.equals("MAP") || symTable.hasForm(foundDataType)) {
								throw new PopulateException("addItemUsage",foundDataType, clientTree.getLine());
							}
						}
					}
        	 	} else {
        	 		// Type 649 is allowed only for action codes 1, 2, 3, 10, 11, 12, 13, 14 and
        	 		// 51.
        	 		if(clientTree.getType() == 649 && workFlowAction != 3 && workFlowAction != 51 && workFlowAction != 2 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 13 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 11) {
    	 				throw new PopulateException("reloadTaskUsage", clientTree.getLine());
    	 			}
	        	 	// Type 83 requires isCommitAction() and has its child expression type-checked.
	        	 	// Any type other than 83 and 649 reaching here fails with "onloadFunctions".
	        	 	if(clientTree.getType() == 83) {
	        	 		if(!isCommitAction()) {
	        	 			throw new PopulateException("onSuccessFunctions", clientTree.getText(),clientTree.getLine());
	        	 		}
	        	 		clientTree = (CommonTree) clientTree.getChild(0);
	        	 		iterateAndFindExpressionDataType(clientTree);
	        	 	} else if(clientTree.getType() != 649) {
						throw new PopulateException("onloadFunctions", clientTree.getText(),clientTree.getLine());
					}
				}
			} else if(eachStatement.getType() == 676) {
				throwFormulaError(eachStatement);
				if(isFirstTime && !isUserDefined) {
					throw new PopulateException("returnOnNonCustomFunctions",eachStatement.getLine());
				}
				String wfReturnType = wfSymTable.getReturnType(), returnType = null;
				boolean hasReturnExpr = (eachStatement.getChildCount() > 0);
				if(wfReturnType.equals("VOID") && hasReturnExpr) { // Void Method should not return
					throw new PopulateException("voidFuncMustNotReturn", eachStatement.getLine());
				} else if(!wfReturnType.equals("VOID") && !hasReturnExpr) {  // Non-void must return
					throw new PopulateException("misMatchReturnStatement", new String[] {wfReturnType, "INVALID"},eachStatement.getLine());
				}
				if(eachStatement.getChildCount() > 0) { // CHECK FOR RETURN TYPE
					CommonTree expressionTree = (CommonTree) eachStatement.getChild(0);
					returnType = iterateAndFindExpressionDataType(expressionTree);
					if(wfReturnType.toUpperCase().equals("LIST".toUpperCase()) && FunctionsUtil.isList(returnType)) {
						returnType = "LIST";
					}
					if(!returnType.equals(wfReturnType)) { // Return Type mismatch
						throw new PopulateException("misMatchReturnStatement", new String[] {wfReturnType, returnType},eachStatement.getLine());
					}
					// A top-level return guarantees a return. A nested return starts as not
					// guaranteed and is judged by the enclosing conditional below.
					isReturnExist=isFirstTime;
					if(!isFirstTime){
						// This applies when the return's grandparent is a type 10 else node. The
						// last statement of the conditional's first type 6 block must be a return,
						// or a conditional whose else block ends in one. Each type 9 or 648 branch
						// must meet the same test, and the first branch that fails makes this call
						// return false at once. For example, if{return} else{return} gives true,
						// while if{x=1} else{return} gives false.
						CommonTree parentTree=(CommonTree) eachStatement.getParent().getParent();
						if(parentTree.getType()==10){
							CommonTree ifStatement=(CommonTree)parentTree.getParent();
							CommonTree ifStateTree =(CommonTree)ifStatement.getFirstChildWithType(6);
							CommonTree lastChild=(CommonTree) ifStateTree.getChild(ifStateTree.getChildCount()-1);
							isReturnExist = (lastChild == null) ? false : (lastChild.getType() == 676);
							if(!isReturnExist && (lastChild!=null) && lastChild.getType()==5){
								CommonTree nestedelse=(CommonTree)lastChild.getFirstChildWithType(10);
								if(nestedelse!=null){
									ifStateTree =(CommonTree)nestedelse.getFirstChildWithType(6);
									lastChild=(CommonTree) ifStateTree.getChild(ifStateTree.getChildCount()-1);
									isReturnExist = (lastChild == null) ? false : (lastChild.getType() == 676);
								}
							}
							if(!isReturnExist){
								return isReturnExist;
							}
							CommonTree elseIfState =(CommonTree)ifStatement.getFirstChildWithType(9);
			        		CommonTree elseState=(CommonTree)ifStatement.getFirstChildWithType(10);
							if(elseIfState!=null || elseState!=null){
								for(int ruleInd=0;ruleInd<ifStatement.getChildCount();ruleInd++){
									CommonTree node= (CommonTree) ifStatement.getChild(ruleInd);
									if(node.getType()==9 || node.getType() == 648){
										ifStateTree =(CommonTree)node.getFirstChildWithType(6);
										lastChild=(CommonTree) ifStateTree.getChild(ifStateTree.getChildCount()-1);
										isReturnExist = (lastChild == null) ? false : (lastChild.getType() == 676);
										if(!isReturnExist && (lastChild!=null) && lastChild.getType()==5){
											CommonTree nestedelse=(CommonTree)lastChild.getFirstChildWithType(10);
											if(nestedelse!=null){
												ifStateTree =(CommonTree)nestedelse.getFirstChildWithType(6);
												lastChild=(CommonTree) ifStateTree.getChild(ifStateTree.getChildCount()-1);
												isReturnExist = (lastChild == null) ? false : (lastChild.getType() == 676);
											}
										}
										if(!isReturnExist){
											return isReturnExist;
										}
									}
								}
							}
						}
					}
				}
			} else if(eachStatement.getType() == 113) {
				throwFormulaError(eachStatement);
				String expressionText = (eachStatement.getChild(0).getText() + " " + eachStatement.getChild(1).getText());
				if(expressionText.equals("cancel submit") && (workFlowAction != 1 && workFlowAction != 12)) {
					throw new PopulateException("cancelSubmitInOnValidate", expressionText, eachStatement.getLine());
				}
				if(expressionText.equals("cancel delete") && (workFlowAction != 15)) {
					throw new PopulateException("cancelDeleteInOnSuccess", expressionText, eachStatement.getLine());
				}
        	} else if(eachStatement.getType() == 22) {
        		throwFormulaError(eachStatement);
        		CommonTree dobjTree = (CommonTree) eachStatement.getChild(0);
        		String formLinkName = dobjTree.getChild(0).getText();
        		if(!symTable.hasForm(formLinkName)) {
				 	throw new PopulateException("formNotExistInApp", formLinkName, dobjTree.getLine());
				}
				CommonTree criteriaTree = (CommonTree) dobjTree.getFirstChildWithType(8);
				NView deleteFrmSymTable = symTable.getNView(formLinkName);
				if(deleteFrmSymTable.isStatelessForm()) {
					throw new PopulateException("notSupportedStatelessFormTask", "Delete Record", dobjTree.getLine());
				}
				String criteriaType = validateDataObjectCriteria(criteriaTree, deleteFrmSymTable);
				if (!OperatorConstants.isBoolean(criteriaType)) {
					throw new PopulateException("properCriteria", criteriaType, criteriaTree.getLine());
				}
            } else if(eachStatement.getType() == 650) {
            	throwFormulaError(eachStatement);
            	CommonTree shareTaskTree = (CommonTree) eachStatement.getChild(0);
            	String shareType = shareTaskTree.getText();
            	CommonTree emailTree = null;
            	if(shareType.equals("application") || shareTaskTree.getType() == 78) {
            		if(shareTaskTree.getType() == 78) {
            			emailTree = (CommonTree) shareTaskTree.getChild(0);
            			if(eachStatement.getText().toLowerCase().equals("share") && shareTaskTree.getChildCount() <= 1) {
            				throw new PopulateException("providePermission", shareTaskTree.getLine());
            			} else if(eachStatement.getText().toLowerCase().equals("unshare") && shareTaskTree.getChildCount() != 1) {
            				throw new PopulateException("provideEmailAlone", shareTaskTree.getLine());
            			}
            			if(shareTaskTree.getChildCount() > 1) {
            				String profileName = shareTaskTree.getChild(1).getText();
            				profileName = ConstantsUtil.removeQuotes(profileName);
            				if(!symTable.hasProfile(profileName)) {
            					throw new PopulateException("profileNotExist", profileName, shareTaskTree.getLine());
            				}
            				if(shareTaskTree.getChildCount() > 2) {
            					String roleName = shareTaskTree.getChild(2).getText();
            					roleName = ConstantsUtil.removeQuotes(roleName);
            					if(!symTable.hasRole(roleName)) {
	            					throw new PopulateException("roleNotExist", roleName, shareTaskTree.getLine());
	            				}
            				}
            			}
            		}
            	} else {
    	 			emailTree = (CommonTree) shareTaskTree.getChild(1);
            		String componentName = shareTaskTree.getChild(0).getText();
    	 			componentName = ConstantsUtil.removeQuotes(componentName);
    	 			if(shareType.equals("section") && !symTable.hasPage(componentName)) {
    	 				throw new PopulateException("SectionNotExistInApp", componentName,shareTaskTree.getLine());
    	 			}
    	 			if(shareType.equals("form") && !symTable.hasForm(componentName)) {
    	 				throw new PopulateException("formNotExistInApp", componentName,shareTaskTree.getLine());
    	 			}
                    // For "view" or "report", the name passes if either a view or a report by that
                    // name exists.
                    if((shareType.equals("view") || shareType.equals("report")) && !symTable.hasView(componentName) && !symTable.hasReports(componentName)) {
                    	throw new PopulateException("ViewNotExistInApp", componentName, shareTaskTree.getLine());
    	 			}
            	} 
    	 		// When no email node was picked ("application" without type 78), child 0 is used;
    	 		// whichever node it is must type-check as STRING.
    	 		emailTree = (emailTree == null) ? (CommonTree) shareTaskTree.getChild(0) : emailTree;
    	 		String foundDataType = iterateAndFindExpressionDataType(emailTree);
    	 		if(!foundDataType.equals("STRING")) {
	 				throw new PopulateException("expectingDatatype",new String[] {"STRING",foundDataType},shareTaskTree.getLine());
	 			}
			} else if(eachStatement.getType() == 21) {
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
				String exprDataType = iterateAndFindExpressionDataType(liExpr);
				if(!FunctionsUtil.isList(exprDataType)) {
					throw new PopulateException("listIterateError", new String[] {liExpr.getText(), exprDataType}, eachStatement.getLine());
				}
				String varName = iterDetails.getChild(0).getText();
				checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance("BIGINT", false), iterDetails);
        	iterateWorkFlow((CommonTree) eachStatement.getChild(1),false);
			} else if(eachStatement.getType() == 20) {
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
				String exprText = liExpr.getText();
				String varName = iterDetails.getChild(0).getText();
				// For a qualified source, obj must be a record variable, "input", or "old" under
				// code 12. An unknown obj gives "undefinedVariable", and a variable holding a
				// plain type gives "varAlreadyDefDT".
				if (liExpr.getType() == 28 || liExpr.getType() == 191) {
					CommonTree fetchDet = (CommonTree) liExpr.getChild(0);
					String fetTaskName = fetchDet.getText();
					String fetchFieldName = fetchDet.getChild(0).getText();
					if(!wfSymTable.isNViewVariable(fetTaskName) && !(fetTaskName.toUpperCase().equals("INPUT"))) { // If not a record object variable
						if((fetTaskName.toUpperCase().equals("OLD") && workFlowAction == 12)) { // When it comes to `old`
							if(!frmSymTable.hasNViewComp(fetchFieldName)) {
								throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());
							}
						} else {
							if(!wfSymTable.hasVariable(fetTaskName)) {
								throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());
							} else {// Already defined with a plain data type
								throw new PopulateException("varAlreadyDefDT", new String[] {fetTaskName, wfSymTable.getVariableDataType(fetTaskName)}, fetchDet.getLine());
							}
						}
					}
					VariableDataType varType = new VariableDataType();
					String variableDataType = null;
					// "old" under code 12 takes the type of the current form's field. A subform
					// field makes the element a record of the subform's form, flagged as a new row
					// when isNewNViewAction holds for the action code.
					if((fetTaskName.toUpperCase().equals("OLD") && workFlowAction == 12)) { // When it comes to `old`
						if(!frmSymTable.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						} 
						variableDataType = getNViewCompType(frmSymTable, fetchFieldName);
						NViewComponent refNViewComp = frmSymTable.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
							varType.setNewNView(Boolean.TRUE);
							varType.setSubFormField(fetchFieldName);
						}
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getRefNViewName();
							varType.setNView(Boolean.TRUE);
							varType.setRefNView(refNViewComp.getRefNView());
						}
					} else if(!fetTaskName.toUpperCase().equals("INPUT")) {
						NView refNViewDet = getNViewObjRef(fetTaskName);
						if(!refNViewDet.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("varNotInFrm", new String[] {fetchFieldName, refNViewDet.getFormLinkName()}, fetchDet.getLine());
						}
						NViewComponent refNViewComp = refNViewDet.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getDataType();
							varType.setDataType(variableDataType);
							varType.setNView(Boolean.TRUE);
							varType.setRefNView(refNViewComp.getRefNView());
						} else {
							variableDataType = getNViewCompType(refNViewDet, fetchFieldName);
							varType.setDataType(variableDataType);
						}
					} else if(fetTaskName.toUpperCase().equals("INPUT") && !isCustomWorkflow()) {
						if(!frmSymTable.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						}
						variableDataType = getNViewCompType(frmSymTable, fetchFieldName);
						NViewComponent refNViewComp = frmSymTable.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
							varType.setNewNView(Boolean.TRUE);
							varType.setSubFormField(fetchFieldName);
						}
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getRefNViewName();
							varType.setNView(Boolean.TRUE);
							varType.setRefNView(refNViewComp.getRefNView());
						}
						iterDetails.setChild(1, new CommonTree(new CommonToken(810, fetchFieldName)));
					} else if(fetTaskName.toUpperCase().equals("INPUT")) {
						if(!wfSymTable.hasVariable(fetchFieldName)) {
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						}
						variableDataType = wfSymTable.getVariableDataType(fetchFieldName);
						iterDetails.setChild(1, new CommonTree(new CommonToken(810, fetchFieldName)));
					}
					// A built-in type that is not a list cannot be iterated. Any other non-list
					// type has its expression wrapped in a new DO node (type 26), which replaces
					// the bare token set above for input.
					if(!FunctionsUtil.isList(variableDataType) && OperatorConstants.isDelugeType(variableDataType)) {
						throw new PopulateException("listIterateError", new String[] {fetchDet.toStringTree(), variableDataType}, eachStatement.getLine());
					} else if(!FunctionsUtil.isList(variableDataType)) {
						CommonTree customFetch = new CommonTree(new CommonToken(26, "DO"));
						if(fetTaskName.toUpperCase().equals("INPUT")) {
							customFetch.addChild(new CommonTree(new CommonToken(810, fetchFieldName)));
						} else {
							customFetch.addChild(fetchDet);
						}
						iterDetails.setChild(1, customFetch);
					}
					// List types are reduced to their element type via getListElementType before
					// the loop variable is registered.
					variableDataType = (FunctionsUtil.isList(variableDataType)) ? BuiltInFunctions.getListElementType(variableDataType) : variableDataType;
					varType.setDataType(variableDataType);
					checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
				} else if(!symTable.hasForm(exprText) && (isCustomWorkflow() || (!isCustomWorkflow() && !frmSymTable.hasNViewComp(exprText)))) {// List iteration
					String exprDataType = iterateAndFindExpressionDataType(liExpr);
					if(!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
						throw new PopulateException("listIterateError", new String[] {liExpr.getText(), exprDataType}, eachStatement.getLine());
					}
					if(FunctionsUtil.isList(exprDataType)) {
						exprDataType = BuiltInFunctions.getListElementType(exprDataType);
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprDataType, false), iterDetails);
					} else if(wfSymTable.isNewNViewVariable(exprText)) {
					   eachStatement.token = new CommonToken(20, "FOREACH");
					   CommonTree doTree=new CommonTree(new CommonToken(26, "DO"));
					   doTree.addChild(new CommonTree(new CommonToken(810, exprText)));
					   iterDetails.setChild(1, doTree);
					   VariableDataType varType = VariableDataType.getInstance(exprDataType, Boolean.FALSE);
					   if(OperatorConstants.isNewNViewAction(workFlowAction) && wfSymTable.isNewNViewVariable(exprText)) {
						   varType.setNView(Boolean.TRUE);
						   varType.setNewNView(Boolean.TRUE);
						   varType.setSubFormField(wfSymTable.getRefSubFormField(exprText));
					   }
					   checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
					} else if(wfSymTable.isNViewVariable(exprText)) {
					   eachStatement.token = new CommonToken(47, "FOREACHRECORD");
					   checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);
				   }
				} else if(symTable.hasForm(exprText)) {
					eachStatement.token = new CommonToken(47, "FOREACHRECORD");
					CommonTree fetchStatement = new CommonTree(new CommonToken(19, "FETCHSTATMENT"));
					CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
					doTree.addChild(new CommonTree(new CommonToken(810,exprText)));
					fetchStatement.addChild(doTree);
					iterDetails.setChild(1, fetchStatement);
					checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprText), iterDetails);
				} else if(frmSymTable.hasNViewComp(exprText)) { // When it comes to NView Component
					eachStatement.token = new CommonToken(20, "FOREACH");
					NViewComponent nViewComp = frmSymTable.getNViewCompDetail(exprText);
					String dataType = frmSymTable.getNViewCompDataType(exprText);
					if(!FunctionsUtil.isList(dataType) && OperatorConstants.isDelugeType(dataType) || !(nViewComp.isMultiSelectComponent())) {
						throw new PopulateException("listIterateError", new String[] {exprText, dataType}, eachStatement.getLine());
					} 
					VariableDataType varType = VariableDataType.getInstance(dataType);
					if(nViewComp.isSubForm()) {
						dataType = nViewComp.getRefNViewName();
						varType.setNView(Boolean.TRUE);
						varType.setRefNView(nViewComp.getRefNView());
						varType.setDataType(dataType);
						if(OperatorConstants.isNewNViewAction(workFlowAction)) {
							varType.setNewNView(Boolean.TRUE);
							varType.setSubFormField(exprText);
						}
					}
					if(nViewComp.isSubForm()) {
						CommonTree doTree=new CommonTree(new CommonToken(26, "DO"));
						doTree.addChild(new CommonTree(new CommonToken(810, exprText)));
						if(!FunctionsUtil.isList(dataType)) {
							iterDetails.setChild(1,doTree);
						}
					} else {
						dataType = getNViewCompType(frmSymTable, exprText);
						dataType = (FunctionsUtil.isList(dataType)) ? BuiltInFunctions.getListElementType(dataType) : dataType;
						varType.setDataType(dataType);
						varType.setNView(Boolean.FALSE);
					}
					checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
				} else if(wfSymTable.isNViewVariable(exprText)) { // When it comes to Record associate Variable
					eachStatement.token = new CommonToken(47, "FOREACHRECORD");
					checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);
				}		
			    // The body is walked only after the loop variable is registered, so statements
			    // inside it can use that variable.
			    iterateWorkFlow((CommonTree) eachStatement.getChild(1),false);
			} else if(eachStatement.getType() == 47) {
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				CommonTree formExpr = (CommonTree) iterDetails.getChild(1);
				String exprText = formExpr.getChild(0).getChild(0).getText();
				String varName = iterDetails.getChild(0).getText(),lookupVar = null,dataType;
				if(!symTable.hasForm(exprText) && !wfSymTable.isNViewVariable(exprText)) {
					String exprDataType = iterateAndFindExpressionDataType(formExpr);
					if(!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
						throw new PopulateException("listIterateError", new String[] {formExpr.getText(), exprDataType}, eachStatement.getLine());
					}
					if(FunctionsUtil.isList(exprDataType)) {
						exprDataType = BuiltInFunctions.getListElementType(exprDataType);
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprDataType), iterDetails);
					} else {
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprDataType), iterDetails);
					}
				} else if(wfSymTable.isNViewVariable(exprText) && iterDetails.getChildCount()<=2){
					CommonTree doExpr = (CommonTree) formExpr.getFirstChildWithType(26);
    	 			if(doExpr!=null){
    	 				CommonTree criTree=(CommonTree) doExpr.getFirstChildWithType(8);
            			if(criTree!=null){
            				throw new PopulateException("fetchCri", eachStatement.getLine());
            			}
    	 			}
    	 			VariableDataType varType = wfSymTable.getVariableDTypeInstance(exprText);
    	 			checkAlreadyDefinedOrAdd(varName, varType.clone(), iterDetails);
				} else {
					// The optional third detail child names a lookup field. When present, it must
					// exist in the fetched form and be a lookup, and the loop variable then
					// becomes a record of the form that lookup references.
					if(iterDetails.getChildCount() > 2) {
						lookupVar = iterDetails.getChild(2).getText();
					}
	    	 		CommonTree doExpr = (CommonTree) formExpr.getChild(0);
	    	 		String fetFormLinkName = doExpr.getChild(0).getText();
	    	 		NView fetFrmSymTable = null;
	    	 		// A record-variable source is resolved through getNViewObjRef and replaced by
	    	 		// a bare token; any other source is checked as a fetch by
	    	 		// validateCrDataObjectTask.
	    	 		if(wfSymTable.isNViewVariable(fetFormLinkName)) {
	    	 			fetFrmSymTable = getNViewObjRef(fetFormLinkName);
	    	 			iterDetails.setChild(1, new CommonTree(new CommonToken(810, fetFormLinkName)));
	    	 		} else {
	    	 			fetFrmSymTable = validateCrDataObjectTask(formExpr, false, null, new Stack<>());
	    	 		}
	    	 		dataType = fetFrmSymTable.getFormLinkName();
	    	 		if(lookupVar != null && !fetFrmSymTable.hasNViewComp(lookupVar)) {
	    	 			throw new PopulateException("varNotInFrm", new String[] {lookupVar, fetFrmSymTable.getFormLinkName()}, eachStatement.getLine());
	    	 		} else if(lookupVar != null && !OperatorConstants.isLookupField(fetFrmSymTable, lookupVar)){
	    	 			throw new PopulateException("fieldIsNotLookup", lookupVar, eachStatement.getLine());
	    	 		} else if(lookupVar != null) {
	    	 			NViewComponent nviewComp = fetFrmSymTable.getNViewCompDetail(lookupVar);
	    	 			dataType = nviewComp.getRefNView().getFormLinkName();
	    	 			fetFrmSymTable = nviewComp.getRefNView();
	    	 		}
	    	 		VariableDataType varType = VariableDataType.getInstance(dataType);
	    	 		varType.setNView(true);
	    	 		varType.setRefNView(fetFrmSymTable);
	    	 		checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
				}
        		iterateWorkFlow((CommonTree) eachStatement.getChild(1),false);		
		    }else if(eachStatement.getType()==210) {
		    	throwFormulaError(eachStatement);
                if(isHtmlView){
                    throw new PopulateException("sendmailRestrInHTMLView", eachStatement.getLine());
                }
                validateMailTask(eachStatement);
            }else if(eachStatement.getType()==87) {
            	throwFormulaError(eachStatement);
				if(!isHtmlView) {
	                throw new PopulateException("scriptletsNotInWorkflow",eachStatement.getLine());
	            }
				CommonTree scriptLetTree = (CommonTree) eachStatement.getChild(0);
				validateExpression(scriptLetTree);
			}else if(eachStatement.getType()==732) {
				CommonTree htmlExprTree = (CommonTree) eachStatement.getFirstChildWithType(91);
				if(htmlExprTree.getChildCount() > 0) {
					validateExpression((CommonTree) htmlExprTree.getChild(0));
				}
            }else if(eachStatement.getType()==91) {
				throwFormulaError(eachStatement);
            	if(!isHtmlView){
					throw new PopulateException("htmlExprNotInWorkflow",eachStatement.getLine());
				}
				if(eachStatement.getChildCount()>0){
					validateExpression((CommonTree) eachStatement.getChild(0));
				}
			} else if(eachStatement.getType() == 192) {
				throw new PopulateException("tryCatchIgnored", eachStatement.getLine());
			}
		}

		// After the top-level walk of a user-defined, non-void function, the flag left by the last
		// return or conditional must be true. For example, a STRING function whose final
		// conditional has no else fails with "missingReturnStatement".
		if(isFirstTime && isUserDefined && !wfSymTable.getReturnType().equals("VOID") && !isReturnExist) {
			throw new PopulateException("missingReturnStatement", wfSymTable.getReturnType(), workflowValidationTree.getLine());
		}
        return isReturnExist;
	}
}
