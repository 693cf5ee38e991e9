/*
 * Validates a parsed workflow script tree against the application's symbol tables and throws a
 * PopulateException on the first violation. Each exception carries a message key and the source
 * line. The recursive iterateWorkFlow walks one block of statements and dispatches on each
 * statement's token type. It checks which task kinds the current workFlowAction permits, registers
 * loop and fetch variables in wfSymTable, and resolves field references against frmSymTable and
 * the forms that its subforms point to. Some subtrees are rewritten in place: qualified INPUT
 * references become bare field tokens, and record loops are retagged as FOREACH or FOREACHRECORD
 * with a DO node. The instance fields carry the shared state, and the method reads them but never
 * assigns them, so they must already be set when the walk starts.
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
	 * Application-wide lookups: forms, profiles, roles, pages, views, reports, and NView objects
	 * looked up by form link name.
	 */
	private SymbolTable symTable = null;
	/**
	 * Compared against fixed numeric codes to decide which tasks are legal. For example, an alert
	 * task passes only for 3, 1, 14, 12, 15, 11 or 51, or when isSubFormAction() holds.
	 */
	private int workFlowAction = 0; // stores the workflow type.
	/**
	 * Variables declared so far in this script, with their data types, the function's return type,
	 * and which names are NView, or new-NView, variables.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * The form the workflow runs on. It resolves INPUT and OLD fields, client-task arguments and
	 * subform iteration.
	 */
	private NView frmSymTable = null;
	/**
	 * Subform component that a ROW qualifier resolves to when isSubFormAction() is true.
	 */
	private String subFormCompName = null;
	/**
	 * When true, sendmail statements are rejected, while scriptlet (86) and HTML expression (90)
	 * statements become legal.
	 */
	private boolean isHtmlView = false;
	/**
	 * Allows a return at the top level, exempts info tasks from the action check, and turns on the
	 * missing-return check at the end of a top-level pass.
	 */
	private boolean isUserDefined = false;
	/**
	 * Only used here to ask whether a field is a button component, which client tasks may not
	 * target.
	 */
	private ClientInterface clientInterface;
	
	/**
	 * Validates every child of one block in order and recurses into nested bodies. isFirstTime is
	 * true only for the outermost block, and every recursive call passes false. The result says
	 * whether the block ends in a return: true at the top level once a return is seen, and for
	 * nested blocks only when the surrounding if chain returns on every branch.
	 */
	private boolean iterateWorkFlow(CommonTree workflowValidationTree, boolean isFirstTime) throws Exception {
		// Reassigned by if statements and return statements, so the value left by the last such
		// statement in the block is the one returned.
		boolean isReturnExist = false;
		for(int i = 0; i < workflowValidationTree.getChildCount(); i++) {
		
			CommonTree eachStatement = (CommonTree) workflowValidationTree.getChild(i);
			// Child 0 holds the target name and child 1 the expression. Targets of token type 28
			// or 190 carry a nested name and go to validateUpdateField with the enclosing block
			// and index; every other target is treated as a plain variable name.
			if(eachStatement.getType() == 7) { CommonTree variableDefTree = (CommonTree) eachStatement.getChild(0);
				if(variableDefTree.getChild(0).getType() != 28 && variableDefTree.getChild(0).getType() != 190) {
					String variableName = variableDefTree.getChild(0).getText();
					// Under actions 16 and 15, a name that matches a field of the current form
					// cannot be used as a variable target.
					if((this.workFlowAction == 16 || this.workFlowAction == 15) && this.frmSymTable.hasNViewComp(variableName)) {
						throw new PopulateException("updCurrentFieldinDelete", variableDefTree.getLine());
					}
					CommonTree expressionTree = (CommonTree) variableDefTree.getChild(1);
					
					// Type 19 is the same token type built below as FETCHSTATMENT. A name already
					// holding a non-NView type cannot receive a fetch. An existing NView variable
					// may be fetched again only from the same form: fetching x from form A and
					// then from form B throws alreadyUsedToFetch.
					if (expressionTree.getType() == 19){                  // handling user defined variable to support fetches to the variable 
						throwFormulaError(expressionTree);
						if (wfSymTable.hasVariable(variableName) && !wfSymTable.isNViewVariable(variableName)) 	{
							throw new PopulateException("varAlreadyDefDT", new String[]{variableName, wfSymTable.getVariableDataType(variableName)}, expressionTree.getLine());
						}
						// Validates the fetch with the target variable name and returns the NView
						// being fetched, whose form link name is compared with the existing one
						// below.
						NView fetFrmSymTable = validateCrDataObjectTask(expressionTree, true, variableName, null);				
					    if (wfSymTable.isNViewVariable(variableName))   {
						   NView existFrmSymTable = getNViewObjRef(variableName);
						   if(!existFrmSymTable.getFormLinkName().equals(fetFrmSymTable.getFormLinkName())) {
							   throw new PopulateException("alreadyUsedToFetch", new String[]{variableName, existFrmSymTable.getFormLinkName()}, expressionTree.getLine());
						   }
					   }
					}//fetches added for variables.
					else if (expressionTree.getType() == 48) {
						throwFormulaError(expressionTree);
						// Because of operator precedence this reads as (reserved keyword and OLD)
						// or (OLD and action 12). So "old" under action 12 is rejected even if the
						// reserved-keyword check is false, and under other actions it is rejected
						// only when reserved.
						if((OperatorConstants.isSystemReservedFetKeyWord(variableName) && variableName.toUpperCase().equals("OLD")) || variableName.toUpperCase().equals("OLD") && this.workFlowAction == 12) {
							throw new PopulateException("reservedKeyword", variableName, eachStatement.getLine());
						}
						validateCrDataObjectFieldTask(variableName, expressionTree, null, false);
					}
					
					else if (expressionTree.getType() == 137 || expressionTree.getType() == 11) {
						throwFormulaError(expressionTree);
						validateListDeclare(variableName, expressionTree, null);
					}
					else if (expressionTree.getType() == 136 || expressionTree.getType() == 12) {
						throwFormulaError(expressionTree);
						validateMapDeclare(variableName, expressionTree, null);
					}
					else if (expressionTree.getType()== 29 ){
						// The function subtree is the first child of the expression. It is
						// validated with the flag false and the target name, in contrast to type
						// 32 below, which passes true and no name.
						validateFunction((CommonTree)expressionTree.getChild(0), false, variableName, null);
					}
					else if (expressionTree.getType() == 27 || expressionTree.getType() == 674) {
						throwFormulaError(expressionTree);
						validateAggregateRecord(variableName, expressionTree, null);
					}
					else {
						// Any other expression kind falls through to the general statement check
						// with the target name.
						validateStatement(variableName, expressionTree);
					}
				} else {
					validateUpdateField(eachStatement,workflowValidationTree, i);
				}
				
			}
			else if(eachStatement.getType() == 5) {
				throwFormulaError(eachStatement);
				CommonTree criterionTree = (CommonTree) eachStatement.getChild(0); // fetch ifStartCriterion tree
				// The criterion sits one level below child 0. Its computed type must be boolean,
				// otherwise properCriteria reports the type found.
				String dataType = validateCriteria((CommonTree) criterionTree.getChild(0)); // iterating criteria
				if (!OperatorConstants.isBoolean(dataType)) {
					throw new PopulateException("properCriteria", dataType, eachStatement.getLine());
				}
				// Body of the if (child 1). A return found in it counts only if an else child of
				// type 10 exists; otherwise the flag is reset to false.
				isReturnExist = iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
				if(isReturnExist) {
					CommonTree elseStateTree = (CommonTree) eachStatement.getFirstChildWithType(10); // direct return would be valid only if else is present.
					if(elseStateTree == null) {
						isReturnExist = false;
					}
				}
				CommonTree childTree = null;
				// Children from index 2 onward are the elseif (9) and else (10) parts. Each
				// recursion overwrites isReturnExist, so the last part visited decides the value.
				for(int j = 2; j < eachStatement.getChildCount(); j++) {
					childTree = (CommonTree) eachStatement.getChild(j);
					if(childTree.getType() == 9) {							
						// The elseif criterion is two levels deep: child 0 is its criterion
						// wrapper, and that wrapper's child 0 is the condition itself.
						dataType = validateCriteria((CommonTree) childTree.getChild(0).getChild(0)); // iterating elseif criteria
						if (!OperatorConstants.isBoolean(dataType)) {
							throw new PopulateException("properCriteria", dataType, childTree.getLine());
						}
						isReturnExist = iterateWorkFlow((CommonTree) childTree.getChild(1), false);
					} else if(childTree.getType() == 10) {

						isReturnExist = iterateWorkFlow((CommonTree) childTree.getChild(0), false); // iterating else block.
					}
				}
			}
			
			else if(eachStatement.getType() == 32) {
				throwFormulaError(eachStatement);
				// The flag is true and no target name is given, unlike the expression case of type
				// 29 that passes false and the variable name.
				validateFunction((CommonTree) eachStatement.getChild(0), true, null, null);
			}
			else if(eachStatement.getType() == 14) {
				throwFormulaError(eachStatement);
				validateInsertTask(eachStatement);
			}
			else if(eachStatement.getType() == 23) {
				throwFormulaError(eachStatement);
				// Child 0 identifies the task; its token type and lowercased text select the
				// checks below.
				CommonTree clientTree = (CommonTree) eachStatement.getChild(0);
				if(clientTree.getType() == 672) // Alert Task 
				{			
					// Lowercasing lets "Alert" or "INFO" match as well.
					String taskName = clientTree.getText().toLowerCase();
					if(taskName.equals("alert") || taskName.equals("info"))
					{
						// Alert is refused outside actions 3, 1, 14, 12, 15, 11 and 51 unless it
						// is a subform action. Info is refused outside actions 1, 12, 10, 2, 13,
						// 51, 15 and 16 unless the function is user-defined. For example, info
						// under action 3 in a non-user-defined workflow throws infoTaskUsage.
						if(taskName.equals("alert") && this.workFlowAction != 3 && this.workFlowAction != 1 && this.workFlowAction != 14 && this.workFlowAction != 12 && this.workFlowAction != 15 && this.workFlowAction != 11 && !isSubFormAction() && this.workFlowAction != 51) {
							throw new PopulateException("alertTaskUsage", clientTree.getLine());
						}
						
						else if (taskName.equals("info") && (this.workFlowAction != 1 && this.workFlowAction != 12 && this.workFlowAction != 10 && this.workFlowAction != 2 && this.workFlowAction != 13 && this.workFlowAction != 51) && !isUserDefined && this.workFlowAction != 15 && this.workFlowAction != 16 )
						{
							throw new PopulateException("infoTaskUsage", clientTree.getLine());
						}
						// Child 1 of the statement holds the message expression, which is
						// type-checked.
						CommonTree expressionTree = (CommonTree) eachStatement.getChild(1);
						validateExpression(expressionTree);							
					}				
				}
				
				else if ((!isClientAction() && !isSubFormAction()) || clientTree.getType() == 646) { // Reload Task 
					// Reload is legal only for actions 3, 51, 2, 1, 14, 13, 12, 10 and 11.
					if(clientTree.getType() == 646 && this.workFlowAction != 3 && this.workFlowAction != 51 && this.workFlowAction != 2 && this.workFlowAction != 1 && this.workFlowAction != 14 && this.workFlowAction != 13 && this.workFlowAction != 12 && this.workFlowAction != 10 && this.workFlowAction != 11) {
						throw new PopulateException("reloadTaskUsage", clientTree.getLine());					
					}
					if(clientTree.getType() == 82){
						// Type 82 needs a commit action. Its argument expression is typed only so
						// that evaluation errors surface; the returned type is discarded.
						if(!isCommitAction()) {
							throw new PopulateException("onSuccessFunctions", clientTree.getText(), clientTree.getLine());
						}
						iterateAndFindExpressionDataType((CommonTree) clientTree.getChild(0));
					}
					else if(clientTree.getType() != 646 && clientTree.getType() != 82) {
						throw new PopulateException("onloadFunctions", clientTree.getText(), clientTree.getLine());					
					}
				}
				else {
					// Client or subform actions with tasks other than alert, info and reload reach
					// this branch.
					int clientFuncType = clientTree.getType();
					// These five task types take field arguments. Each argument is resolved to an
					// NView and a component, then checked against the common rules at the end of
					// the loop.
					if(clientFuncType == 620 || clientFuncType == 671 || clientFuncType == 434 || clientFuncType == 669 || clientFuncType == 670) {
					   String fieldLinkName = null;
					   String subFormField = null;
					   for (int argInd = 0; argInd < clientTree.getChildCount(); argInd++) {
					       CommonTree fieldTree = (CommonTree) clientTree.getChild(argInd);
					       fieldLinkName = fieldTree.getText();
					       // The current form is the default; qualified arguments may switch to a
					       // subform's referenced NView.
					       NView clientNView = frmSymTable;
					       NViewComponent nviewComp = null;
					       // A qualified argument is a subFormField.fieldLinkName pair taken from
					       // the nested child.
					       if(fieldTree.getType() == 28) {
					    	   fieldTree = (CommonTree) fieldTree.getChild(0);
					    	   subFormField = fieldTree.getText();
					    	   fieldLinkName = fieldTree.getChild(0).getText();
				    		   boolean isCurrentField = false;
					    	   // Outside subform actions, a qualifier other than INPUT must name a
					    	   // subform field of the form. Only for task 620 may it instead be a
					    	   // new-NView variable mapped to a subform. In both cases, task 620
					    	   // also requires the target field inside the subform to be a lookup
					    	   // or select component.
					    	   if(!(isSubFormAction()) && !subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
		    		    		   
		    		    	   		nviewComp = frmSymTable.getNViewCompDetail(subFormField);
		    		    	   		if(nviewComp == null) {
		    		    	   			if(clientFuncType != 620 || !wfSymTable.isNewNViewVariable(subFormField)) {
					    	   				throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());				   
					    	   			}
		    		    	   			// The subform component is found through the variable's
		    		    	   			// mapped subform field, and its referenced NView is loaded
		    		    	   			// before any of its components are read.
		    		    	   			NView refNView = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField)).getRefNView();
		    		    	   			nviewComp = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField));
		    		    	   			refNView.loadNViewCompDetails();
		    		    	   			NViewComponent refComp= refNView.getNViewCompDetail(fieldLinkName);
		    		    	   			if(!refComp.isLookup() && !refComp.isSelectComponent()) {
		    		    	   				throw new PopulateException("clearSubForm", fieldTree.getLine());    		    	   				
		    		    	   			}
			    		    	   	}
			    		    	   	else {
			    		    	   		if(!nviewComp.isSubForm()) {
			    		    	   			throw new PopulateException("subFormField", subFormField, fieldTree.getLine());
			    		    	   		}
			    		    	   		if(clientFuncType == 620 && nviewComp.isSubForm()) {
			    		    	   			NView refNView = nviewComp.getRefNView();
			    		    	   			refNView.loadNViewCompDetails();
		    		    	   				NViewComponent refComp = refNView.getNViewCompDetail(fieldLinkName);
			    		    	   			if(!refComp.isLookup() && !refComp.isSelectComponent()) {
					    	   					throw new PopulateException("clearSubForm", fieldTree.getLine());    		    	   				
			    		    	   			}			    		    	   			
			    		    	   		}
			    		    	   	}
					    	   }
					    	   else if(isSubFormAction() && subFormField.toUpperCase().equals("ROW".toUpperCase()) && clientFuncType == 620) {
					    		   nviewComp = frmSymTable.getNViewCompDetail(this.subFormCompName);
					    	   }
					    	   else if(subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
					    		   if(!frmSymTable.hasNViewComp(fieldLinkName)) {
									   throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());				   
								   }
					    		   nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
					    		   isCurrentField = true;
					    	   }
					    	   else if(isSubFormAction()) {
					    		   throw new PopulateException("invalidTaskInSubForm", fieldTree.getLine());
					    	   }
					    	   
					    	   // Any other qualifier switches resolution to the subform's
					    	   // referenced NView, loaded via loadNView, before the field is
					    	   // checked there.
					    	   if(!isCurrentField) {
					    		   clientNView = nviewComp.getRefNView();
					    		   loadNView(clientNView, fieldTree);
					    	   }
					    	   else {
					    		   clientNView = frmSymTable; 
					    	   }
					    	   
					    	   if(!clientNView.hasNViewComp(fieldLinkName)) {
								   throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());				   
							   }
					       }	
					       // Common rules for every argument, qualified or plain. The field must
					       // exist and not be a button, must not be a system, script or
					       // external-ID field, and a "clear" task requires a select component.
					       nviewComp = clientNView.getNViewCompDetail(fieldLinkName);
						   
					       if(!clientNView.hasNViewComp(fieldLinkName) || clientInterface.isButtonComponent(clientNView, fieldLinkName)) {
							   throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());				   
						   }
					       else if(OperatorConstants.isSystemField(fieldLinkName) || nviewComp.isScriptComponent() || nviewComp.isExternalIDComponent()) {
					    	   throw new PopulateException("funcNotApplicable", new String[] {clientTree.getText(), fieldLinkName}, clientTree.getLine());
					       }					       
					       else if(clientTree.getText().toLowerCase().equals("clear".toLowerCase()) && !nviewComp.isSelectComponent()) {
					    	   throw new PopulateException("clearTaskUsage", clientTree.getLine());
					       }
					     }
					   }
					   // This also runs for client tasks outside the five types above. An
					   // INPUT.field first argument is replaced with a bare token of type 807, so
					   // INPUT.Country becomes Country for later stages.
					   String fieldLinkName = clientTree.getChild(0).getText();
					   if(clientTree.getChild(0).getType() == 28) {
						   CommonTree fetchFieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
						   fieldLinkName = fetchFieldTree.getText();
						   if(fieldLinkName.toUpperCase().equals("INPUT".toUpperCase())) {
							   fieldLinkName = fetchFieldTree.getChild(0).getText();
							   clientTree.setChild(0, new CommonTree(new CommonToken(807, fieldLinkName)));
						   }
					   }
					    // addItem task separate :add item tasks begins here.
					   if(clientTree.getType() == 25) { // addItem task
						   NViewComponent nviewComp = null;
						   CommonTree fieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
						   // A qualified target is accepted only in subform or client actions.
						   // Otherwise the whole field tree text is taken as a field of the
						   // current form.
						   if(fieldTree.getType() == 28 && (isSubFormAction() || isClientAction())) {
							   fieldTree = (CommonTree) fieldTree.getChild(0);
							   String subFormField = fieldTree.getText();
							   String subFormfieldLinkName = fieldTree.getChild(0).getText();
							   // For ROW in a subform action or a new-NView variable, the
							   // qualifier is registered as a variable. Its type is the subform's
							   // referenced NView name with the NView flag set, and the field must
							   // exist in that NView.
							   if((subFormField.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) || wfSymTable.isNewNViewVariable(subFormField)) {
								   String subFormCompName = wfSymTable.isNewNViewVariable(subFormField) ? wfSymTable.getRefSubFormField(subFormField) : this.subFormCompName;
								   nviewComp = frmSymTable.getNViewCompDetail(subFormCompName);
								   NView clientNView = nviewComp.getRefNView();
								   clientNView.loadNViewCompDetails();
								   NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
								   VariableDataType varType = VariableDataType.getInstance(subFormComp.getRefNViewName(), true);
								   varType.setRefNView(subFormComp.getRefNView());
								   this.checkAlreadyDefinedOrAdd(subFormField, varType, fieldTree);
								   if(!clientNView.hasNViewComp(subFormfieldLinkName)) {
									   throw new PopulateException("undefinedVariable", subFormfieldLinkName, clientTree.getLine());				   
								   }
								   nviewComp = clientNView.getNViewCompDetail(subFormfieldLinkName);
							   }
							   else if(isClientAction() && frmSymTable.hasNViewComp(subFormField)) {
								   NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormField);
								   if(!subFormComp.isSubForm()) {
									   throw new PopulateException("subFormComponentInClient", clientTree.getLine());
								   }
								   NView refNView = symTable.getNView(subFormComp.getRefNViewName());
								   if(!refNView.hasNViewComp(subFormfieldLinkName)) {
									   throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());				   
								   }
								   nviewComp = refNView.getNViewCompDetail(subFormfieldLinkName);
							   }
							   else if(isClientAction() && subFormField.toUpperCase().equals("INPUT")) {
								   if(!frmSymTable.hasNViewComp(subFormfieldLinkName)) {
									   throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());				   
								   }
								   clientTree.getChild(0).setChild(0, fieldTree.getChild(0));
								   nviewComp = frmSymTable.getNViewCompDetail(subFormfieldLinkName);
							   }
							   else {
								   throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
							   }
							 }
						   else {
								fieldLinkName =  fieldTree.getText();
								if(!frmSymTable.hasNViewComp(fieldLinkName)) {
									throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());				   
								}
								nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
						   }						   
						   // The target must be a select component. The value expression must not
						   // be typed MAP or as a form name; for example, adding a map throws
						   // addItemUsage with "MAP".
						   if(clientTree.getType() == 25) {
							   CommonTree funcTree = (CommonTree) clientTree.getChild(0);
							   fieldLinkName = funcTree.getChild(0).getText();
							   if(!nviewComp.isSelectComponent()) {
								   throw new PopulateException("addItemUsage", clientTree.getLine());
							   }
							   String foundDataType = iterateAndFindExpressionDataType((CommonTree) funcTree.getChild(1));
							   if(foundDataType.equals("MAP") || this.symTable.hasForm(foundDataType)) {
								   throw new PopulateException("addItemUsage", foundDataType, clientTree.getLine());
							   }
						   }
					   }						
				   }
								    
			 }
			
			else if(eachStatement.getType() == 673)	{ // handles return statement in if and else blocks 
				throwFormulaError(eachStatement);
				if(isFirstTime && !isUserDefined) {
					throw new PopulateException("returnOnNonCustomFunctions", eachStatement.getLine());
				}
				String wfReturnType = wfSymTable.getReturnType();
				boolean hasReturnExpr = eachStatement.getChildCount() > 0; 
				if(wfReturnType.equals("VOID") && hasReturnExpr) {
					throw new PopulateException("voidFuncMustNotReturn", eachStatement.getLine());
				}
				else if(!wfReturnType.equals("VOID") && !hasReturnExpr) {
					throw new PopulateException("misMatchReturnStatement", new String[] {wfReturnType, "INVALID"}, eachStatement.getLine());
				}
				if(eachStatement.getChildCount() > 0) {
				
					CommonTree expressionTree = (CommonTree)eachStatement.getChild(0);
					String returnType = iterateAndFindExpressionDataType(expressionTree);
					// When the declared type is LIST, any type FunctionsUtil.isList accepts is
					// normalised to LIST before the exact-match comparison.
					if(wfReturnType.toUpperCase().equals("LIST".toUpperCase()) && FunctionsUtil.isList(returnType)) {
						returnType = "LIST";
					}
					if(!returnType.equals(wfReturnType)) {
						throw new PopulateException("misMatchReturnStatement", new String[] {wfReturnType, returnType}, eachStatement.getLine());
					}	
					// At the top level, a valid return marks the block as returning. Nested
					// returns count only when the checks below succeed; if the parent is not an
					// else, the flag stays false.
					isReturnExist = isFirstTime;
					if(!isFirstTime) {
						// Two levels up: the first parent is the statement block and the second is
						// the branch node holding it, which is tested for the else type 10.
						CommonTree parentTree = (CommonTree) eachStatement.getParent().getParent();
				
						if(parentTree.getType() == 10) {
				
							CommonTree ifStatement = (CommonTree) parentTree.getParent();
		
							// The owning if's body is its first child of type 6. It counts as
							// returning when its last statement is a return, or is a nested if
							// whose else body ends in a return; lastChild is null when the body is
							// empty.
							CommonTree stateTree = (CommonTree) ifStatement.getFirstChildWithType(6);
							CommonTree lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount()-1);
							
							isReturnExist = lastChild == null ? false : lastChild.getType() == 673;
				
							if(!isReturnExist && lastChild != null) {
								
								if(lastChild.getType() == 5) {
							
									CommonTree elseState = (CommonTree) lastChild.getFirstChildWithType(10);
									if(elseState != null) {
							
										stateTree = (CommonTree) elseState.getFirstChildWithType(6);
										lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount()-1);
										isReturnExist = lastChild == null ? false : lastChild.getType() == 673;
									}
								}
			
							}						
							if(!isReturnExist) {
								// Returning here ends validation of the current block, so
								// statements after this return are not visited.
								return false;
							}

							CommonTree elseIfState = (CommonTree) ifStatement.getFirstChildWithType(9);
							CommonTree elseState = (CommonTree) ifStatement.getFirstChildWithType(10);
							if(elseIfState != null || elseState != null) {
								// The same last-statement check is repeated for each elseif (9) or
								// 645 branch, and the first branch that fails returns false.
								for(int ruleInd = 0; ruleInd < ifStatement.getChildCount();ruleInd++) {

									CommonTree node = (CommonTree) ifStatement.getChild(ruleInd);
									if(node.getType() == 9 || node.getType() == 645) {
					
										stateTree = (CommonTree) node.getFirstChildWithType(6);
										lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount()-1);
										isReturnExist = lastChild == null ? false : lastChild.getType() == 673;

										if(!isReturnExist && lastChild != null) {
											if(lastChild.getType() == 5) {
												elseState = (CommonTree) lastChild.getFirstChildWithType(10);
												if(elseState != null) {
													stateTree = (CommonTree) elseState.getFirstChildWithType(6);
													lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount()-1);
													isReturnExist = lastChild == null ? false : lastChild.getType() == 673;
												}
											}
										}
										if(!isReturnExist) {
											return false;
										}										
									}	
								}	
							}
						}
					}
				}
			}
			else if(eachStatement.getType() == 112) {
				throwFormulaError(eachStatement);
				// The two child words are joined with a space. Only the "cancel submit" and
				// "cancel delete" combinations are restricted, to actions 1 or 12 and to action 15
				// respectively.
				String expressionText = eachStatement.getChild(0).getText() + " " + eachStatement.getChild(1).getText();
				if(expressionText.equals("cancel submit") && this.workFlowAction != 1 && this.workFlowAction != 12) {
					throw new PopulateException("cancelSubmitInOnValidate", "cancel submit", eachStatement.getLine());
				}
				else if(expressionText.equals("cancel delete") && this.workFlowAction != 15) {
					throw new PopulateException("cancelDeleteInOnSuccess", "cancel delete", eachStatement.getLine());
				}
			}
			else if(eachStatement.getType() == 22) {
				throwFormulaError(eachStatement);
				CommonTree dobjTree = (CommonTree) eachStatement.getChild(0);
				String formLinkName = dobjTree.getChild(0).getText();				
				if(!(symTable.hasForm(formLinkName))) 
				{
					throw new PopulateException("formNotExistInApp", formLinkName, dobjTree.getLine());
				}
				// The criteria are the first child of type 8 and are validated against the form
				// being deleted from. Stateless forms are rejected before the criteria are
				// checked.
				CommonTree criteriaTree = (CommonTree) dobjTree.getFirstChildWithType(8);
				NView deleteFrmSymTable = symTable.getNView(formLinkName);
				if(deleteFrmSymTable.isStatelessForm()) 
				{
					throw new PopulateException("notSupportedStatelessFormTask", "Delete Record", dobjTree.getLine());
				}
				String criteriaType = validateDataObjectCriteria(criteriaTree, deleteFrmSymTable);
				if(!OperatorConstants.isBoolean(criteriaType)) 
				{
					throw new PopulateException("properCriteria", criteriaType, criteriaTree.getLine());
				}
			}
			
			else if(eachStatement.getType() == 647) {
				throwFormulaError(eachStatement);
				CommonTree shareTaskTree = (CommonTree) eachStatement.getChild(0);
				// The statement text is "share" or "unshare". The child's text or type 78 selects
				// between application-level sharing and component sharing.
				String shareType = shareTaskTree.getText();
				
				CommonTree emailTree = null;
				if(shareType.equals("application") || shareTaskTree.getType() == 78) 
				{
					if(shareTaskTree.getType() == 78) 
					{
						emailTree = (CommonTree) shareTaskTree.getChild(0);
						// For type 78, the children are email, profile and optional role. Share
						// needs at least email and profile, while unshare must have exactly the
						// email.
						if(eachStatement.getText().toLowerCase().equals("share") && shareTaskTree.getChildCount() <= 1)
						{
							throw new PopulateException("providePermission", shareTaskTree.getLine());
						}
						else if(eachStatement.getText().toLowerCase().equals("unshare") && shareTaskTree.getChildCount() != 1)
						{
							throw new PopulateException("provideEmailAlone", shareTaskTree.getLine());
						}
						if(shareTaskTree.getChildCount() > 1) 
						{
							String profileName = shareTaskTree.getChild(1).getText();
							// Quotes are removed before the profile or role name is looked up.
							profileName = ConstantsUtil.removeQuotes(profileName);
							if(!symTable.hasProfile(profileName)) 
							{
								throw new PopulateException("profileNotExist", profileName, shareTaskTree.getLine());
							}
								
							if(shareTaskTree.getChildCount() > 2) 
							{
								String roleName = shareTaskTree.getChild(2).getText();
								roleName = ConstantsUtil.removeQuotes(roleName);
								if(!symTable.hasRole(roleName)) 
								{
									throw new PopulateException("roleNotExist", roleName, shareTaskTree.getLine());
								}
							}
						}
					}
				}
				else 
				{
					// For components, child 0 is the component name and child 1 the email. A
					// section is checked against pages, and a view or report passes if it exists
					// as either one.
					emailTree = (CommonTree) shareTaskTree.getChild(1);
					String componentName = shareTaskTree.getChild(0).getText();
					componentName = ConstantsUtil.removeQuotes(componentName);
					if(shareType.equals("section") && !symTable.hasPage(componentName)) 
					{
						throw new PopulateException("SectionNotExistInApp", componentName, shareTaskTree.getLine());
					}
					else if(shareType.equals("form") && !symTable.hasForm(componentName)) 
					{
						throw new PopulateException("formNotExistInApp", componentName, shareTaskTree.getLine());
					}
					else if((shareType.equals("view") || shareType.equals("report")) && (!symTable.hasView(componentName)) && (!symTable.hasReports(componentName))) 
					{
						throw new PopulateException("ViewNotExistInApp", componentName, shareTaskTree.getLine());
					}
				}
				// When no email tree was picked, as for an "application" share that is not type
				// 78, child 0 is used. In every case the email expression must be typed STRING.
				emailTree = emailTree == null ? (CommonTree) shareTaskTree.getChild(0) : emailTree;
				String foundDataType = iterateAndFindExpressionDataType(emailTree);
				if(!foundDataType.equals("STRING")) 
				{
					throw new PopulateException("expectingDatatype", new String[] {"STRING", foundDataType}, shareTaskTree.getLine());
				}
			}
			
			else if(eachStatement.getType() == 21) { //List Iterate Task 
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				// Child 1 of the iteration details is the expression, which must be a list type.
				// The loop variable, child 0, is registered as BIGINT before the body is
				// validated.
				CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
				String exprDataType = iterateAndFindExpressionDataType(liExpr);
				if(!FunctionsUtil.isList(exprDataType)) 
				{
					throw new PopulateException("listIterateError", new String[]{liExpr.getText(), exprDataType}, eachStatement.getLine());
				}
				String varName = iterDetails.getChild(0).getText();
				this.checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance("BIGINT", false), iterDetails);
				this.iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
			}			
			else if(eachStatement.getType() == 20) { //Record Iterate Task 
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
				String exprText = liExpr.getText();
				String varName = iterDetails.getChild(0).getText();
				
				// A qualified expression X.field. X must be an NView variable or INPUT, or OLD
				// under action 12 with the field present. Otherwise an unknown X throws
				// undefinedVariable and a known non-NView X throws varAlreadyDefDT.
				if (liExpr.getType() == 28 || liExpr.getType() == 190) {
					CommonTree fetchDet = (CommonTree) liExpr.getChild(0);
					String fetTaskName = fetchDet.getText();
					String fetchFieldName = fetchDet.getChild(0).getText();
					if(!wfSymTable.isNViewVariable(fetTaskName) && !fetTaskName.toUpperCase().equals("INPUT")) {
						if(!fetTaskName.toUpperCase().equals("OLD") || this.workFlowAction != 12) {
							if(!wfSymTable.hasVariable(fetTaskName)) {
								throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());		
							}
							else {
								throw new PopulateException("varAlreadyDefDT", new String[]{fetTaskName, wfSymTable.getVariableDataType(fetTaskName)}, fetchDet.getLine());
							}
						}
						else {
							if(!frmSymTable.hasNViewComp(fetchFieldName))
								throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());
						}
					}

					VariableDataType varType = new VariableDataType();	
					String variableDataType = null;					
					// OLD takes the field's type from the current form. A subform field makes the
					// loop variable an NView of the referenced form, and a new-NView one when the
					// action qualifies.
					if(fetTaskName.toUpperCase().equals("OLD") && this.workFlowAction == 12) {
						if(!this.frmSymTable.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						}
						variableDataType = this.getNViewCompType(frmSymTable, fetchFieldName);
						NViewComponent refNViewComp = this.frmSymTable.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
							varType.setNewNView(true);
							varType.setSubFormField(fetchFieldName);
						}
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getRefNViewName();
							varType.setNView(true);
							varType.setRefNView(refNViewComp.getRefNView());
						}
					}			
					else if(!fetTaskName.toUpperCase().equals("INPUT")) {
						// For an NView variable, the field must exist in that variable's NView. A
						// subform field yields an NView-typed loop variable; any other field gets
						// its component type.
						NView refNViewDet = getNViewObjRef(fetTaskName);
						if(!refNViewDet.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("varNotInFrm", new String[]{fetchFieldName, refNViewDet.getFormLinkName()}, fetchDet.getLine());
						}
						NViewComponent refNViewComp = refNViewDet.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getDataType();
							varType.setDataType(variableDataType);
							varType.setNView(true);						
							varType.setRefNView(refNViewComp.getRefNView());
						}
						else {
							variableDataType = getNViewCompType(refNViewDet, fetchFieldName);
							varType.setDataType(variableDataType);
						}
					}
					
					else if(fetTaskName.toUpperCase().equals("INPUT") && !isCustomWorkflow()) {
						if(!this.frmSymTable.hasNViewComp(fetchFieldName)) {
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						}
						variableDataType = this.getNViewCompType(frmSymTable, fetchFieldName);
						NViewComponent refNViewComp = this.frmSymTable.getNViewCompDetail(fetchFieldName);
						if(refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
							varType.setNewNView(true);
							varType.setSubFormField(fetchFieldName);
						}
						if(refNViewComp.isSubForm()) {
							variableDataType = refNViewComp.getRefNViewName();
							varType.setNView(true);
							varType.setRefNView(refNViewComp.getRefNView());
						}
						iterDetails.setChild(1, new CommonTree(new CommonToken(807, fetchFieldName)));
					}
					
					else if(fetTaskName.toUpperCase().equals("INPUT")) {
						if (!this.wfSymTable.hasVariable(fetchFieldName)){
							throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
						}
						variableDataType = this.wfSymTable.getVariableDataType(fetchFieldName);
						iterDetails.setChild(1, new CommonTree(new CommonToken(807, fetchFieldName)));
					}
					
					// A non-list built-in type cannot be iterated. A non-list type that is not
					// built-in, such as a record type, is wrapped in a DO node so it is iterated
					// as records.
					if(!FunctionsUtil.isList(variableDataType) && OperatorConstants.isDelugeType(variableDataType))	{
						throw new PopulateException("listIterateError", new String[]{fetchDet.toStringTree(), variableDataType}, eachStatement.getLine());
					}
					
					if(!FunctionsUtil.isList(variableDataType)) {
						CommonTree customFetch = new CommonTree(new CommonToken(26, "DO"));
						if(fetTaskName.toUpperCase().equals("INPUT")) {
							customFetch.addChild(new CommonTree(new CommonToken(807, fetchFieldName)));
						} else {
							customFetch.addChild(fetchDet);
						}
						iterDetails.setChild(1, customFetch);
					}
					// For lists, the loop variable takes the element type reported by
					// BuiltInFunctions.getListElementType.
					variableDataType = FunctionsUtil.isList(variableDataType) ? BuiltInFunctions.getListElementType(variableDataType) : variableDataType;
					varType.setDataType(variableDataType);
					checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
				}
				else if(!symTable.hasForm(exprText) && (isCustomWorkflow() || (!isCustomWorkflow() && !this.frmSymTable.hasNViewComp(exprText)))) {
					String exprDataType = iterateAndFindExpressionDataType(liExpr);
					
					if(!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
						throw new PopulateException("listIterateError", new String[]{liExpr.getText(), exprDataType}, eachStatement.getLine());
					}
					if(FunctionsUtil.isList(exprDataType)) {
						String listType = BuiltInFunctions.getListElementType(exprDataType);
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(listType, false), iterDetails);					
					}
					else if(wfSymTable.isNewNViewVariable(exprText)) {
						eachStatement.token = new CommonToken(20, "FOREACH");
						CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
						doTree.addChild(new CommonTree(new CommonToken(807, exprText)));
						iterDetails.setChild(1, doTree);
						VariableDataType varType = VariableDataType.getInstance(exprDataType, Boolean.FALSE);
						if(OperatorConstants.isNewNViewAction(this.workFlowAction) && wfSymTable.isNewNViewVariable(exprText)) {
							varType.setNView(true);
							varType.setNewNView(true);
							varType.setSubFormField(wfSymTable.getRefSubFormField(exprText));
						}
						checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
					}
					else if(wfSymTable.isNViewVariable(exprText)) {
						eachStatement.token = new CommonToken(47, "FOREACHRECORD");
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);					
					}
				}
				
				else if(symTable.hasForm(exprText)) {
					eachStatement.token = new CommonToken(47, "FOREACHRECORD");
					CommonTree fetchStatement = new CommonTree(new CommonToken(19, "FETCHSTATMENT"));
					CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
					doTree.addChild(new CommonTree(new CommonToken(807, exprText)));
					fetchStatement.addChild(doTree);
					iterDetails.setChild(1, fetchStatement);
					checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprText), iterDetails);					
				}
				
				else if(this.frmSymTable.hasNViewComp(exprText)) { // Sub Form Record iteration
					eachStatement.token = new CommonToken(20, "FOREACH");
					NViewComponent nViewComp = this.frmSymTable.getNViewCompDetail(exprText);
					String dataType = this.frmSymTable.getNViewCompDataType(exprText);
					// The field must be multi-select, and if its type is built-in it must be a
					// list. Otherwise listIterateError is thrown.
					if((!FunctionsUtil.isList(dataType) && OperatorConstants.isDelugeType(dataType)) || !nViewComp.isMultiSelectComponent()) {
						throw new PopulateException("listIterateError", new String[]{exprText, dataType}, eachStatement.getLine());
					}
					VariableDataType varType = VariableDataType.getInstance(dataType);
					if(nViewComp.isSubForm()) {
						// A subform field makes the loop variable an NView of the referenced form.
						// The DO wrapper is installed only when that reference name is not a list
						// type.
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
						CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
						doTree.addChild(new CommonTree(new CommonToken(807, exprText)));						
						if(!FunctionsUtil.isList(dataType)) {
							iterDetails.setChild(1, doTree);
						}
					}
					else {
						// A non-subform field types the loop variable with the element type of its
						// list type, or with the type itself when it is not a list.
						dataType = getNViewCompType(this.frmSymTable, exprText);
						dataType = FunctionsUtil.isList(dataType) ? BuiltInFunctions.getListElementType(dataType) : dataType;
						varType.setDataType(dataType);
						varType.setNView(Boolean.FALSE);
					}
						
					checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
				}
				
				else if(wfSymTable.isNViewVariable(exprText)) {
					eachStatement.token = new CommonToken(47, "FOREACHRECORD");
					checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);					
				}
				// The body is validated only after the loop variable is registered, so statements
				// inside it can use that variable.
				iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
			}									
			else if(eachStatement.getType() == 47) { // To support the Record Iterate task using fetches getTask.
				throwFormulaError(eachStatement);
				CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
				CommonTree formExpr = (CommonTree) iterDetails.getChild(1);
				// The iterated name sits two levels down: the expression's first child, then that
				// child's first child.
				String exprText = formExpr.getChild(0).getChild(0).getText();
				String varName = iterDetails.getChild(0).getText();
				String lookupVar = null;
				
				if(symTable.hasForm(exprText) || wfSymTable.isNViewVariable(exprText)) {
					// An NView variable iterated without a lookup child cannot carry criteria in
					// its DO node, which throws fetchCri. The loop variable gets a clone of the
					// variable's type.
					if(wfSymTable.isNViewVariable(exprText) && iterDetails.getChildCount() <= 2) {
						CommonTree doExpr = (CommonTree) formExpr.getFirstChildWithType(26);
						if(doExpr != null) {
							CommonTree criTree = (CommonTree) doExpr.getFirstChildWithType(8);
							if(criTree != null) {
								throw new PopulateException("fetchCri", eachStatement.getLine());
							}
						}	
						VariableDataType varType = wfSymTable.getVariableDTypeInstance(exprText);
						this.checkAlreadyDefinedOrAdd(varName, varType.clone(), iterDetails);
					}
					else {
						// An optional third child names a lookup field. A plain form fetch is
						// validated with a fresh Stack, while an NView variable is rewritten to a
						// bare token.
						if(iterDetails.getChildCount() > 2) {
							lookupVar = iterDetails.getChild(2).getText();
						}
						CommonTree doExpr = (CommonTree) formExpr.getChild(0);
						String fetFormLinkName =  doExpr.getChild(0).getText();
						NView fetFrmSymTable = null;
						if(wfSymTable.isNViewVariable(fetFormLinkName)) {
							fetFrmSymTable = getNViewObjRef(fetFormLinkName);
							iterDetails.setChild(1, new CommonTree(new CommonToken(807, fetFormLinkName)));
						}
						else {
							fetFrmSymTable = this.validateCrDataObjectTask(formExpr, false , null, new Stack<String>()); // for normal fetch record task added
						}
						String dataType = fetFrmSymTable.getFormLinkName();
						if(lookupVar != null && !fetFrmSymTable.hasNViewComp(lookupVar)) {
							throw new PopulateException("varNotInFrm", new String[]{lookupVar, fetFrmSymTable.getFormLinkName()}, eachStatement.getLine());			   
						}
						if(lookupVar != null && !OperatorConstants.isLookupField(fetFrmSymTable, lookupVar)) {
							throw new PopulateException("fieldIsNotLookup", lookupVar, eachStatement.getLine());
						}
						// A lookup retargets the loop variable to the form the lookup points to.
						// For example, iterating form A through lookup L referencing form B types
						// the variable as B.
						if(lookupVar != null) {
							NViewComponent nviewComp = fetFrmSymTable.getNViewCompDetail(lookupVar);
							dataType = nviewComp.getRefNView().getFormLinkName();
							fetFrmSymTable = nviewComp.getRefNView();
						}
						VariableDataType varType = VariableDataType.getInstance(dataType);
						varType.setNView(true);
						varType.setRefNView(fetFrmSymTable);					
						this.checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
					}
				}
				else {
					// Any other expression must evaluate to a list or a form type, and the loop
					// variable takes the element type or the form type.
					String exprDataType = iterateAndFindExpressionDataType(formExpr);					
					if(!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
						throw new PopulateException("listIterateError", new String[]{formExpr.getText(), exprDataType}, eachStatement.getLine());
					}
					if(FunctionsUtil.isList(exprDataType)) {
						String listType = BuiltInFunctions.getListElementType(exprDataType);
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(listType), iterDetails);					
					}
					else {
						checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprDataType), iterDetails);					
					}
				}
				this.iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
			}
			
			else if(eachStatement.getType() == 209) {
				throwFormulaError(eachStatement);
				// Mail tasks are refused in HTML views; all other checks are delegated to
				// validateMailTask.
				if(this.isHtmlView) 
				{
					throw new PopulateException("sendmailRestrInHTMLView", eachStatement.getLine());
				}
				validateMailTask(eachStatement);
			}
			else if(eachStatement.getType() == 86) {
				throwFormulaError(eachStatement);
				// Scriptlets are legal only in HTML views, and their child 0 is type-checked as an
				// expression.
				if(!this.isHtmlView) 
				{
					throw new PopulateException("scriptletsNotInWorkflow", eachStatement.getLine());
				}
				CommonTree scriptLetTree = (CommonTree) eachStatement.getChild(0);
				validateExpression(scriptLetTree);
			}
			
// wiki modules
			else if(eachStatement.getType() == 729) 
			{
				// The first child of type 90 is taken, and its inner expression is validated only
				// when it has a child.
				CommonTree htmlExprTree = (CommonTree) eachStatement.getFirstChildWithType(90);
				if(htmlExprTree.getChildCount() > 0) {
					validateExpression((CommonTree) htmlExprTree.getChild(0));
				}
			}

			else if(eachStatement.getType() == 90) {
				throwFormulaError(eachStatement);
				// HTML expressions are legal only in HTML views.
				if(!this.isHtmlView) 
				{
					throw new PopulateException("htmlExprNotInWorkflow", eachStatement.getLine());
				}
				if(eachStatement.getChildCount() > 0) { // HTMLEXPR (HTMLEXPR)
					validateExpression((CommonTree) eachStatement.getChild(0));
				}
			}
			else if(eachStatement.getType() == 191) {
				// This statement type is always rejected.
				throw new PopulateException("tryCatchIgnored", eachStatement.getLine());
			}
		}
		// After the top-level block, a user-defined non-VOID function must have a return. The
		// error is reported on the block's own line.
		if(isFirstTime && isUserDefined && !wfSymTable.getReturnType().equals("VOID") && !isReturnExist) {
			throw new PopulateException("missingReturnStatement", wfSymTable.getReturnType(), workflowValidationTree.getLine());
		}
		return isReturnExist;
	}	
}
