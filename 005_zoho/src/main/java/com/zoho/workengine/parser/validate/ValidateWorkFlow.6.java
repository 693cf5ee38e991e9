/*
 * Type-checks parsed workflow script trees: built-in function calls, user-defined function calls,
 * list and map tasks, assignment statements and criteria expressions. Each check works out operand
 * types by walking subtrees with iterateAndFindExpressionDataType. It compares argument counts and
 * types against the details from BuiltInFunctions or from the symbol table, and throws
 * PopulateException with a message key and the source line as soon as one check fails. The checks
 * share the symbol tables and the workflow action code held in fields. The user-defined call check
 * also rewrites the tree in place, so later stages see the call wrapped in USERDEFFUNCTION,
 * APPNAME_VAR and NAMESPACE nodes.
 */
package com.zoho.workengine.parser.validate;

import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

// Numeric values compared against getType() and passed to CommonToken are the parser's token type ids.
public class ValidateWorkFlow {


	/**
	 * Script-level symbol table used for migration mode, function lookup, lazily loaded functions
	 * and the current app link name; dereferenced with no null check.
	 */
	private SymbolTable symTable = null;
	/**
	 * Action code that OperatorConstants classifies as a client action, a new-NView action or a
	 * DO-based workflow; it controls which form-field rules validateStatement applies.
	 */
	private int workFlowAction = 0;
	/**
	 * Workflow symbol table, consulted only to decide whether a fetch variable refers to an NView.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * Form (NView) whose components are looked up by field name to apply the C5, subform and
	 * notes-field rules.
	 */
	private NView frmSymTable = null;

	

	/**
	 * Returns the result type of a built-in call on a non-user-defined value. The value's type is
	 * the given variableDataType, or it is inferred from the call's first child when that argument
	 * is null. List-typed values go to validateListFunction. For other types the argument count
	 * must fall within the function's required..total range, and each argument is checked
	 * positionally by BuiltInFunctions.validateArgType. The return type is computed from the
	 * function detail and the type of the last argument checked.
	 */
	public String validateBasicBuiltInFunctions(CommonTree functionTree, String variableName, String variableDataType, Stack<String> dataTypeStack) throws Exception {

		String functionName = functionTree.getText();
		String returnType = null;
		if (functionTree.getChildCount() > 0) {
			// Type 31 is the APPNAME_VAR node; a populated one means the call carries an app
			// qualifier that correctFunctionSign must handle first.
			CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(31);
			if (appNameVar != null && appNameVar.getChildCount() > 0) {
				correctFunctionSign(functionTree);
			}

            // With no known receiver type, child 0 is the expression the function is applied to; a
            // NAMESPACE (type 37) child under it is rejected before its type is inferred.
            if ( variableDataType == null ) {
                CommonTree appliedTree = (CommonTree)functionTree.getChild(0);
                if(appliedTree.getFirstChildWithType( 37 ) != null) {
                    throw new PopulateException("invExprAppFunc", appliedTree.getLine());
                }
                variableDataType = iterateAndFindExpressionDataType(appliedTree);
            }
		}

		
		
		// In migration mode, contains() on a NULLTYPE value whose parent node is type 29 is looked
		// up as the STRING version, so that such scripts still resolve to a function.
		if(symTable.isMigration() && variableDataType.equals("NULLTYPE") && functionName.equals("contains") && functionTree.getParent() != null && functionTree.getParent().getType() == 29) {
			variableDataType = "STRING";
		}

		// A null detail means no built-in of this name exists for this receiver type.
		Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, variableDataType, false);

		String argDataType = null;

		if (functionDetail == null) {
			throw new PopulateException("notAbleToFindFunc", new String[] { functionName }, functionTree.getLine());
		} else if (FunctionsUtil.isList(variableDataType)) {
			
			returnType = validateListFunction(functionTree, functionName, functionDetail, variableName, variableDataType, dataTypeStack);

		} else {
			// Type 33 is the arguments node; it may be absent when the call has no arguments.
			CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
			int totalParams = BuiltInFunctions.getTotalArguments(functionName, functionDetail, functionTree);
			if (totalParams > 0) {
				int argCnt = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;
				int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
				// Example: total 2, required 1. Then 1 or 2 arguments are type-checked, 3 fail
				// below with numArgMismatch, and 0 arguments also fail because reqParams is above
				// 0 and differs from argCnt.
				if (argCnt > 0 && argCnt >= reqParams && argCnt <= totalParams) {
					String[] argDataTypes = null;
					CommonTree argName = null;
					// Index 3 of the function detail holds the expected argument types when
					// present; otherwise null is passed and validateArgType decides.
					if (functionDetail.length > 3) {
						argDataTypes = (String[]) functionDetail[3];
					}
					for (int argInd = 0; argInd < argumentsTree.getChildCount(); argInd++) {
						argName = (CommonTree) argumentsTree.getChild(argInd);
						// argDataType is overwritten each pass, so only the last argument's type
						// reaches getReturnType.
						argDataType = iterateAndFindExpressionDataType(argName);
						BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree, variableDataType);
					}
				} else if ((reqParams > 0 && reqParams != argCnt) || argCnt > totalParams) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqParams) }, functionTree.getLine());
				}
			} else if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
				int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqParams) }, functionTree.getLine());
			}
			

		}

		if (returnType == null) {
			returnType = BuiltInFunctions.getReturnType(functionName, variableDataType, functionDetail, functionTree, argDataType);
		}

		return returnType;

	}

	/**
	 * Linear search with equals(); a null array or a null value gives false rather than an
	 * exception.
	 */
	public static boolean arrayContains(Object[] objArr, Object val) {
		if (objArr == null || val == null) {
			return false;
		}
		for (int i = 0; i < objArr.length; i++) {
			if (objArr[i].equals(val)) {
				return true;
			}
		}

		return false;
	}

	

	/**
	 * Resolves a call to a user-defined function, checks its arguments against the declared
	 * parameters, and returns its declared return type. It replaces the call in its parent with a
	 * USERDEFFUNCTION node that carries the app link name and namespace of the function found, so
	 * later stages do not have to resolve it again.
	 */
	private String validateUserDefinedFunction(CommonTree functionTree, String functionName, boolean isTask) throws Exception {

		throwFormulaError(functionTree);

		

		String returnType = null;
		// A type 29 wrapper is stepped over so that functionTree is the call node itself.
		if (functionTree.getType() == 29) {
			functionTree = (CommonTree) functionTree.getChild(0);
		}
        // A node already wrapped as USERDEFFUNCTION (type 130) is unwrapped in its parent first,
        // so validating the same tree again does not nest a second wrapper.
        if (functionTree.getType() == 130) {
            functionTree.getParent().setChild(functionTree.getChildIndex(), functionTree.getChild(0));
            functionTree = (CommonTree) functionTree.getChild(0);
            functionName = functionTree.getText();
        }
		// Child 0 holds any qualifier. It may be a bare app name, an app with a NAMESPACE child, a
		// type 28 fetch-like node, or a type 191 node whose two parts are joined as "a.b".
		CommonTree nameSpaceTree = (CommonTree) functionTree.getChild(0);

		String appLinkName_NameSpace = null;
		String nameSpace = null;

		if (nameSpaceTree != null && nameSpaceTree.getChildCount() > 0) {

			appLinkName_NameSpace = nameSpaceTree.getChild(0).getText();
			if (nameSpaceTree.getChild(1) != null && nameSpaceTree.getChild(1).getType() == 37 && nameSpaceTree.getChild(1).getChildCount() > 0) {
				nameSpace = nameSpaceTree.getChild(1).getChild(0).getText();
			}else if(nameSpaceTree.getType()==28){
				nameSpace = nameSpaceTree.getChild(0).getChild(0).getText();
			}else if(nameSpaceTree.getType()==191) {
			    CommonTree nameChildTree = (CommonTree) nameSpaceTree.getChild(0);
			    nameSpace = nameChildTree.getChild(0).getText() + "." + nameChildTree.getChild(1).getText();
            }

		} else if (nameSpaceTree != null && nameSpaceTree.getChildCount() == 0 && nameSpaceTree.getType() != 31) {
			appLinkName_NameSpace = nameSpaceTree.getText();
		}

		// THISAPP, in any letter case, means the current app, so the qualifier is dropped. Only
		// one of the two names is cleared, with the app link name checked first.
		if (appLinkName_NameSpace != null && appLinkName_NameSpace.toUpperCase().equals("THISAPP")) {
			appLinkName_NameSpace = null;
		} else if (nameSpace != null && nameSpace.toUpperCase().equals("THISAPP")) {
			nameSpace = null;
		}

		Hashtable<String, Object> functionDetails = symTable.populateFunctionDetails(appLinkName_NameSpace, functionName, nameSpace);
		// Lazy-load entries are keyed by the dotted name, e.g. namespace "util" and function
		// "calc" give "util.calc".
		String completeFuncName = (nameSpace!=null)?nameSpace+"."+functionName :functionName;

        // A function kept for lazy loading has its signature validated first. The lookup is then
        // run again, because the earlier result was taken before that validation.
        if(symTable.isFuncInLazyLoad(completeFuncName)){
            CommonTree funcTree=symTable.getLazyFuncTree(completeFuncName);
            validateFuncSign(funcTree, false);
            functionDetails = symTable.populateFunctionDetails(appLinkName_NameSpace, functionName, nameSpace);
        }

		if (functionDetails != null) {

			Long appID = (Long) functionDetails.get("appID");
			String referedAppLinkName = (String) functionDetails.get("appLinkName");
            // Hyphens are turned into underscores so the name can be compared with the current app
            // link name and used as an identifier token.
            referedAppLinkName = referedAppLinkName.replaceAll("-","_");
			CommonTree parentTree = (CommonTree) functionTree.getParent();
			// The node to rewrite is the parent when it is type 29 or 32, else the grandparent. It
			// must be captured before addChild below, which makes newTree the new parent of
			// functionTree.
			parentTree = (parentTree.getType() == 29 || parentTree.getType() == 32) ? parentTree : (CommonTree) parentTree.getParent();
            CommonTree newTree = new CommonTree(new CommonToken(130, "USERDEFFUNCTION"));
            newTree.addChild(functionTree);

			// APPNAME_VAR is added only for calls into another app; a call within the same app
			// keeps an unqualified wrapper.
			if (!referedAppLinkName.equals(symTable.getAppLinkName())) {
                CommonTree appTree = new CommonTree(new CommonToken(31, "APPNAME_VAR"));
			   appTree.addChild(new CommonTree(new CommonToken(810, referedAppLinkName)));
               newTree.addChild(appTree);
			}

			String orgNameSpace = (String) functionDetails.get("nameSpace");
			
			if(orgNameSpace != null && !orgNameSpace.trim().equals("")) {
				CommonTree newNameSpaceTree=new CommonTree(new CommonToken(37,"NAMESPACE"));
				newNameSpaceTree.addChild(new CommonTree(new CommonToken(810, orgNameSpace)));
				newTree.addChild(newNameSpaceTree);
			}
			// Under a type 20 or 21 node the wrapper goes into slot 1 inside a FUNCTIONNODE; in
			// every other case it replaces slot 0 of parentTree.
			CommonTree funcTree = (CommonTree) parentTree.getParent();

            if(funcTree != null && (funcTree.getType() == 20 || funcTree.getType() == 21) ) {
                CommonTree newfuncTree = new CommonTree(new CommonToken(135, "FUNCTIONNODE"));
                newfuncTree.addChild(newTree);
                parentTree.setChild(1,newfuncTree);
            }
            else{
                parentTree.setChild(0,newTree);
            }


			returnType = (String) functionDetails.get("returnType");

			// A VOID function may only stand alone as a task; used as a value it is rejected.
			if (!isTask) {
				if (returnType.equals("VOID")) {
					throw new PopulateException("voidCannotBeUsed", functionName, functionTree.getLine());
				}
			}

			CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);

			Hashtable<Integer, String> paramDetails = null;
			// params maps the 0-based parameter position to the declared type name.
			if (functionDetails.containsKey("params")) {
				paramDetails = (Hashtable<Integer, String>) functionDetails.get("params");
			}
			if (argumentsTree != null && paramDetails != null) {
				if (argumentsTree.getChildCount() == paramDetails.size()) {
					String argDataType = null;
					for (int i = 0; i < paramDetails.size(); i++) {
						argDataType = paramDetails.get(i);

						CommonTree argTree = (CommonTree) argumentsTree.getChild(i);
						String foundDataType = iterateAndFindExpressionDataType(argTree);
						// Types must match exactly unless OperatorConstants.skipAssignCombination
						// allows the pair; errors report the 1-based position.
						if (!argDataType.equals(foundDataType) && !OperatorConstants.skipAssignCombination(argDataType, foundDataType)) {
							throw new PopulateException("misMatchParamType", new String[] { String.valueOf(i + 1), functionName, argDataType, foundDataType }, argumentsTree.getLine());
						}
					}
				} else {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails.size()) }, functionTree.getLine());
				}
			} else if (argumentsTree == null && paramDetails != null && paramDetails.size() > 0) {
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails.size()) }, functionTree.getLine());
			} else if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails != null ? paramDetails.size() : 0) }, argumentsTree.getLine());
			}
		} else {
			// A name that is a built-in but was not found as a user function is reported with its
			// own message key.
			if (BuiltInFunctions.isBuiltInFunction(functionName)) {
				throw new PopulateException("inbuiltFuncInCall", functionTree.getParent().getLine());
			} else {
				throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getParent().getLine());

			}
		}

		return returnType;

	}

	/**
	 * Validates a task such as add, addAll, remove or removeAll that is called on a list variable.
	 * Child 0 is the target expression. The arguments are found by type 33, checked against the
	 * count and type data from BuiltInFunctions.getBuiltInTaskDetail, and some are retyped or
	 * rewritten in the tree along the way.
	 */
	private void validateListTask(String functionName, CommonTree functionTree) throws Exception {
		CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
		String variableName = functionDefTree.getText();

        // A namespace-qualified target is not a variable and cannot receive a list task.
        CommonTree nameSpaceTree = (CommonTree) functionDefTree.getFirstChildWithType(37);

        if (nameSpaceTree != null) {
            throw new PopulateException("invExprAppFunc", functionTree.getLine());
        }

        String variableDataType = iterateAndFindExpressionDataType(functionDefTree);
		
		if (variableDataType == null) {
			throw new PopulateException("undefinedVariable", variableName, functionTree.getLine());
		}
		
		CommonTree argumentTree = (CommonTree) functionTree.getFirstChildWithType(33);

		// The trailing "|| !isList" makes this true for every non-list type, so only list-typed
		// targets get past this check.
		if ((BuiltInFunctions.isMapBuiltInTask(functionName) && !variableDataType.equals("MAP")) && !FunctionsUtil.isList(variableDataType) || !FunctionsUtil.isList(variableDataType)) {

			throw new PopulateException("funcApplicableToList", new String[] { functionName, variableName, variableDataType }, functionTree.getLine());

		} else {
			// Task detail layout as used here: [0] total arguments, [1] required arguments,
			// optional [2] per-position expected types.
			Object[] paramDetail = BuiltInFunctions.getBuiltInTaskDetail(functionName);
			int totalArg = ((Integer) paramDetail[0]).intValue();
			int argCnt = (argumentTree != null) ? argumentTree.getChildCount() : 0;
			if (totalArg > 0) {
				int reqArg = ((Integer) paramDetail[1]).intValue();
				if (argCnt >= reqArg && argCnt <= totalArg) {
					CommonTree argTree = null;

					String argDataType = null;
					String[] paramType = null;

					if (paramDetail.length > 2) {
						paramType = (String[]) paramDetail[2];
					}

					for (int argInd = 0; argInd < argCnt; argInd++) {
						argTree = (CommonTree) argumentTree.getChild(argInd);

						// Compared case-insensitively by upper-casing both names.
						if (functionName.toUpperCase().equals("remove".toUpperCase()) && variableDataType.equals("MAP")) {
							argDataType = "STRING";
						} else if (paramType != null) {
							argDataType = paramType[argInd];
						} else {
							// addAll and removeAll take a whole list of the same type; other tasks
							// take one element of the list's element type.
							if (functionName.toUpperCase().equals("addAll".toUpperCase()) || functionName.toUpperCase().equals("removeAll".toUpperCase()) )
								argDataType = variableDataType;
							else
								argDataType = BuiltInFunctions.getListElementType(variableDataType);
						}

						String foundDataType = iterateAndFindExpressionDataType(argTree);
						// To allow incomplete list usage
						if (variableDataType.toUpperCase().equals("LIST")) {
							String funcNameIg = functionName.toUpperCase();
							if (funcNameIg.equals("addAll".toUpperCase()) && FunctionsUtil.isList(foundDataType))
								foundDataType = argDataType;
							else if (funcNameIg.equals("add".toUpperCase()) && !foundDataType.equals("NVIEW"))
								foundDataType = "STRING";
						} else if (argDataType.equals("TIMESTAMP") && foundDataType.equals("STRING") && argTree.getType() == 808) {
							OperatorConstants.processDateString(argTree.getText(), argTree.getLine());
							String dateConstant = argTree.getText();

							dateConstant = dateConstant.replaceAll("\"", "'");
							foundDataType = "TIMESTAMP";
							argumentTree.setChild(argInd, new CommonTree(new CommonToken(809, dateConstant)));
						} else if (variableDataType.toUpperCase().equals("DECIMALLIST") && foundDataType.equals("BIGINT") && !functionName.equalsIgnoreCase("remove")) {
							foundDataType = "DECIMAL";
						}
						// Remaining comparison is exact; the 1-based argument position is
						// reported.
						if (!argDataType.equals(foundDataType) ) {
							String[] funcdtmismatch = { Integer.toString(argInd + 1), functionName, argDataType, foundDataType };
							throw new PopulateException("misMatchParamType", funcdtmismatch, argumentTree.getLine());
						}
					}
				} else {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf((Integer) paramDetail[1]) }, functionTree.getLine());
				}
			} else if (argCnt > 0) {
				int reqArg = ((Integer) paramDetail[1]).intValue();
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg) }, functionTree.getLine());
			}
		}
	}

	/**
	 * Validates a task called on a MAP variable. Unlike the list version, the arguments node is
	 * taken by position (child 1), and expected types come from index 3 of the task detail.
	 */
	private void validateMapTask(String functionName, CommonTree functionTree) throws Exception {
		CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
		String variableName = functionDefTree.getText();

		String variableDataType = iterateAndFindExpressionDataType(functionDefTree);
		if (variableDataType == null) {
			throw new PopulateException("undefinedVariable", variableName, functionTree.getLine());
		}

		// Anything other than MAP, including an undefined type, has already been ruled out or is
		// rejected here.
		if (!variableDataType.equals("MAP")) {
			String[] funcappmaparr = { functionName, variableName, variableDataType };
			throw new PopulateException("funcApplicableToMap", funcappmaparr, functionTree.getLine());
		} else {
			CommonTree argumentTree = (CommonTree) functionTree.getChild(1);
			Object[] paramDetail = BuiltInFunctions.getBuiltInTaskDetail(functionName);
			int totalArg = ((Integer) paramDetail[0]).intValue();
			int argCnt = (argumentTree != null) ? argumentTree.getChildCount() : 0;
			if (totalArg > 0) {
				int reqArg = ((Integer) paramDetail[1]).intValue();
				if (argCnt >= reqArg && argCnt <= totalArg) {
					CommonTree argTree = null;

					String argDataType = null;
					String[] paramType = null;

					// put accepts either one MAP argument (merge) or a STRING key plus a value of
					// any type. The value is still walked so that errors inside it surface.
					if (functionName.equalsIgnoreCase("put")) {
						argTree = (CommonTree) argumentTree.getChild(0);
						String foundDataType = iterateAndFindExpressionDataType(argTree);
						if (argCnt == 1 && !foundDataType.equals("MAP")) {
							throw new PopulateException("misMatchParamType", new String[] { String.valueOf(argCnt), functionName, "MAP", foundDataType }, argumentTree.getLine());
						} else if (argCnt == 2) {
							if (!foundDataType.equals("STRING")) {
								throw new PopulateException("misMatchParamType", new String[] { String.valueOf(argCnt), functionName, "STRING", foundDataType }, argumentTree.getLine());
							}
							iterateAndFindExpressionDataType((CommonTree) argumentTree.getChild(1));
						}
					} else {
						// For other map tasks, positions beyond the type array or with no expected
						// type are only walked, not compared.
						if (paramDetail.length > 3) {
							paramType = (String[]) paramDetail[3];
						}
						for (int argInd = 0; argInd < argCnt; argInd++) {
							argDataType = null;
							argTree = (CommonTree) argumentTree.getChild(argInd);

							if (paramType != null && argInd < paramType.length) {
								argDataType = paramType[argInd];
							}

							String foundDataType = iterateAndFindExpressionDataType(argTree);
							
							if (argDataType != null && !argDataType.equals(foundDataType)) {
								
								throw new PopulateException("misMatchParamType", new String[] { Integer.toString(argInd + 1), functionName, argDataType, foundDataType }, argumentTree.getLine());
							}
						}
					}
				} else {
					// The line number falls back to the call node when no arguments node exists.
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf((Integer) paramDetail[1]) }, argumentTree != null ? argumentTree.getLine() : functionTree.getLine());
				}
			} else if (argCnt > 0) {
				int reqArg = ((Integer) paramDetail[1]).intValue();
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg) }, argumentTree.getLine());
			}
		}
	}

	/**
	 * Infers the type of an assigned expression and records it for variableName through
	 * checkAlreadyDefinedOrAdd. On the way it applies form-field rules. C5 new fields are
	 * rejected, a subform's referenced NView is attached, and a notes field cannot be assigned in
	 * a DO-based workflow.
	 */
	private void validateStatement(String variableName, CommonTree expressionTree) throws Exception {

		String dataType = iterateAndFindExpressionDataType(expressionTree);
		VariableDataType varType = VariableDataType.getInstance(dataType);

		// This applies only to non-custom client actions, and only for a bare field (a leaf) or a
		// type 28 fetch. For a fetch of INPUT (matched in any case) the fetched field name is
		// used, e.g. input.Amount checks Amount.
		if (!isCustomWorkflow() && OperatorConstants.isClientAction(workFlowAction) && (expressionTree.getChildCount() == 0 || expressionTree.getType() == 28)) {
			String fieldName = expressionTree.getText();
			if (expressionTree.getType() == 28) {
				CommonTree fetchTree = (CommonTree) expressionTree.getChild(0);
				String fetchVarName = fetchTree.getText();
				String fetchFieldName = fetchTree.getChild(0).getText();
				if(fetchVarName.toUpperCase().equals("INPUT".toUpperCase())) {									
					fieldName = fetchFieldName;
				}
			}
			if (frmSymTable.hasNViewComp(fieldName)) {

				NViewComponent nviewCompDet = frmSymTable.getNViewCompDetail(fieldName);

				if (nviewCompDet.isC5NewField()) {
					throw new PopulateException("C5fieldsInWorkFlow", fieldName, expressionTree.getLine());
				} else if (OperatorConstants.isNewNViewAction(workFlowAction) && nviewCompDet.isSubForm()) {
					varType.setNewNView(Boolean.TRUE);
					varType.setSubFormField(fieldName);
				}
			}
		}

		// A bare field name that is a subform carries its referenced NView into the variable's
		// type.
		if (expressionTree.getChildCount() == 0 && !isCustomWorkflow()) {
			String exprVal = expressionTree.getText();
			if (frmSymTable.hasNViewComp(exprVal)) {
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(exprVal);
				if (nviewComp.isC5NewField()) {
					throw new PopulateException("C5fieldsInWorkFlow", exprVal, expressionTree.getLine());
				} else if (nviewComp.isSubForm()) {
					varType.setRefNView(nviewComp.getRefNView());
				}
			}
		} else if (expressionTree.getType() == 28) {
			CommonTree fetchDet = (CommonTree) expressionTree.getChild(0);
			String fetVarName = fetchDet.getText();
			String fieldLinkName = fetchDet.getChild(0).getText();
			if (wfSymTable.isNViewVariable(fetVarName)) {
				NView refNView = getNViewObjRef(fetVarName);
				NViewComponent nviewComp = refNView.getNViewCompDetail(fieldLinkName);
				if (nviewComp.isSubForm()) {
					varType.setRefNView(nviewComp.getRefNView());
				}
			}
		}

		// In DO-based workflows a variable named after a notes component is rejected, since
		// assigning it would overwrite that form field.
		if (OperatorConstants.doBasedWorkflow(workFlowAction)) {
			if (frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isNotesComponent()) {
				throw new PopulateException("updatePlain", variableName, expressionTree.getLine());
			}
		}

		checkAlreadyDefinedOrAdd(variableName, varType, expressionTree);
	}

	

	/**
	 * Returns the type of a criteria expression, recursing through the tree. Connectives of type
	 * 753 or 752 require BOOLEAN on both sides. Binary comparisons are left to
	 * isValidCriteriaExpression, and a fetch (type 19) inside a criteria is rejected.
	 */
	private String validateCriteria(CommonTree childTree) throws Exception {

		if (childTree.getChildCount() > 0) {
			if (childTree.getChildCount() == 1) {
				int operator = childTree.getType();
				// unary operators: validate the single operand
				if (operator == 807 || operator == 766 || operator == 354 || operator == 749 || operator == 85 || operator == 86 || operator == 754) {
					return validateCriteria((CommonTree) childTree.getChild(0));
				} else {
					return iterateAndFindExpressionDataType(childTree);
				}
			} else if(childTree.getChildCount() == 2 && (childTree.getType() == 753 || childTree.getType() == 752)){
				String lExprDataType = validateCriteria((CommonTree) childTree.getChild(0));
				String rExprDataType = validateCriteria((CommonTree) childTree.getChild(1));
				
				if(lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN")) {
					return "BOOLEAN";
				}
				throw new PopulateException("invalidCriteria", childTree.getLine());
			}
			else if (childTree.getType() == 48 || childTree.getType() == 191) {
				return iterateAndFindExpressionDataType(childTree);
			} else if (childTree.getType() == 19) {
				throw new PopulateException("fetchInCrit", childTree.getLine());
			} else if (childTree.getChildCount() > 1) {
				String lExprDataType = iterateAndFindExpressionDataType((CommonTree) childTree.getChild(0));
				String rExprDataType = iterateAndFindExpressionDataType((CommonTree) childTree.getChild(1));
				int operator = childTree.getType();

				return isValidCriteriaExpression(childTree, lExprDataType, rExprDataType, operator);

			}
		} else {
			return iterateAndFindExpressionDataType(childTree);
		}
		return null;
	}

	


}
