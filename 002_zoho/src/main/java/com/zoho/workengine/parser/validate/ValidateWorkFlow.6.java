/*
 * Type-checks parsed workflow script trees against symbol tables. It covers built-in function
 * calls, user-defined function calls, list and map tasks, assignments and criteria expressions.
 * Each validator walks the children of the node it is given and infers expression types through
 * iterateAndFindExpressionDataType. It compares those types with the expected ones and throws a
 * PopulateException carrying a message key and source line on the first mismatch. Some validators
 * also rewrite the tree in place. The fields are dereferenced without null checks, so they must be
 * set before any validator runs.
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

public class ValidateWorkFlow {
	/**
	 * Application-level table used for migration mode, user-defined function lookup, lazily loaded
	 * function trees and the current app link name.
	 */
	private SymbolTable symTable = null;
	/**
	 * Action code passed to OperatorConstants checks (client action, new-NView action, do-based
	 * workflow), which decide which field rules validateStatement applies.
	 */
	private int workFlowAction = 0;
	/**
	 * Used to tell whether a fetched variable holds an NView record.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * Form NView whose components are looked up by field name in validateStatement.
	 */
	private NView frmSymTable = null;

	/**
	 * Looks up the built-in by name and by the type of the value it is applied to, deriving that
	 * type from the first child when the caller passes none. List receivers go to
	 * validateListFunction. Otherwise the argument count is checked against the compulsory and
	 * total counts and each argument type is checked. The result comes from the list validator or
	 * from getReturnType, which also receives the last argument's type.
	 */
	public String validateBasicBuiltInFunctions(CommonTree functionTree, String variableName, String variableDataType, Stack<String> dataTypeStack) throws Exception {
		String functionName = functionTree.getText();
		String returnType = null;
		if (functionTree.getChildCount() > 0) {
			// A child of type 31 (the type used for the APPNAME_VAR nodes built below) that has
			// children means the call carries an app qualifier, and correctFunctionSign handles it
			// before the type lookup.
			CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(31);
			if (appNameVar != null && appNameVar.getChildCount() > 0) {
				correctFunctionSign(functionTree);
			}
			if (variableDataType == null) {
				CommonTree appliedTree = (CommonTree) functionTree.getChild(0);
				// The receiver must not carry a child of type 37 (the NAMESPACE type), so app or
				// namespace qualified expressions are rejected as receivers.
				if (appliedTree.getFirstChildWithType(37) != null) {
					throw new PopulateException("invExprAppFunc", appliedTree.getLine());
				}
				variableDataType = iterateAndFindExpressionDataType(appliedTree);
			}
		}
		// In migration mode, contains applied to a NULLTYPE value under a type 29 parent is looked
		// up as the STRING function, so the lookup below can find it.
		if (symTable.isMigration() && variableDataType.equals("NULLTYPE") && functionName.equals("contains") && functionTree.getParent() != null && functionTree.getParent().getType() == 29) {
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
			CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
			int totalParams = BuiltInFunctions.getTotalArguments(functionName, functionDetail, functionTree);
			if (totalParams > 0) {
				// A missing arguments node counts as zero arguments.
				int argCnt = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;
				int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
				// Example with reqParams 1 and totalParams 2: one or two arguments go to the
				// per-argument checks, while zero or three arguments reach the else-if and throw
				// numArgMismatch reporting 1.
				if (argCnt > 0 && (argCnt >= reqParams && argCnt <= totalParams)) {
					String[] argDataTypes = null;
					CommonTree argName = null;
					// Index 3 of the detail holds the expected argument types when present;
					// otherwise null is handed to validateArgType.
					if (functionDetail.length > 3) {
						argDataTypes = (String[]) functionDetail[3];
					}
					for (int argInd = 0; argInd < argumentsTree.getChildCount(); argInd++) {
						argName = (CommonTree) argumentsTree.getChild(argInd);
						// After the loop, argDataType holds the last argument's type, and that
						// value is passed to getReturnType.
						argDataType = iterateAndFindExpressionDataType(argName);
						BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree, variableDataType);
					}
				} else if (reqParams > 0 && reqParams != argCnt) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqParams), }, functionTree.getLine());
				}
			} else if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
				int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqParams), }, functionTree.getLine());
			}
		}
		// Only the list branch can have set returnType already.
		if (returnType == null) {
			returnType = BuiltInFunctions.getReturnType(functionName, variableDataType, functionDetail, functionTree, argDataType);
		}
		return returnType;
	}

	/**
	 * Linear search by equals. It returns false when the array or the value is null, or when no
	 * element matches; for example {"A","B"} with "B" gives true.
	 */
	public static boolean arrayContains(Object[] objArr, Object val) {
		if (objArr != null && val != null) {
			for (int i = 0; i < objArr.length; i++) {
				if (objArr[i].equals(val)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Resolves a call to a user-defined function through the symbol table, using the optional app
	 * link name and namespace found in the call's first child. It rewrites the tree so the call
	 * sits under a USERDEFFUNCTION node carrying the target app and namespace. It then checks
	 * arity and argument types against the stored parameter types. A VOID return is accepted only
	 * when isTask is true. Returns the declared return type.
	 */
	private String validateUserDefinedFunction(CommonTree functionTree, String functionName, boolean isTask) throws Exception {
		// Runs before any tree rewriting, so a failure leaves the tree untouched.
		throwFormulaError(functionTree);

		String returnType = null;
		if (functionTree.getType() == 29) {
			functionTree = (CommonTree) functionTree.getChild(0);
		}
		// A call already wrapped in a type 129 (USERDEFFUNCTION) node is spliced out of its
		// wrapper, replacing the wrapper in its parent, so the wrapping below does not nest twice.
		if (functionTree.getType() == 129) {
			functionTree.getParent().setChild(functionTree.getChildIndex(), functionTree.getChild(0));
			functionTree = (CommonTree) functionTree.getChild(0);
			functionName = functionTree.getText();
		}
		CommonTree nameSpaceTree = (CommonTree) functionTree.getChild(0);
		String appLinkName_NameSpace = null;
		String nameSpace = null;
		// With child nodes, the first child's text is the app link name or namespace. The
		// namespace comes from a NAMESPACE-typed second child, or from a grandchild for type 28,
		// or from two grandchildren joined as "a.b" for type 190.
		if (nameSpaceTree != null && nameSpaceTree.getChildCount() > 0) {
			appLinkName_NameSpace = nameSpaceTree.getChild(0).getText();
			if (nameSpaceTree.getChild(1) != null && nameSpaceTree.getChild(1).getType() == 37 && nameSpaceTree.getChild(1).getChildCount() > 0) {
				nameSpace = nameSpaceTree.getChild(1).getChild(0).getText();
			} else if (nameSpaceTree.getType() == 28) {
				nameSpace = nameSpaceTree.getChild(0).getChild(0).getText();
			} else if (nameSpaceTree.getType() == 190) {
				CommonTree nameChildTree = (CommonTree) nameSpaceTree.getChild(0);
				nameSpace = nameChildTree.getChild(0).getText() + "." + nameChildTree.getChild(1).getText();
			}
		} else if (nameSpaceTree != null && nameSpaceTree.getChildCount() == 0 && nameSpaceTree.getType() != 31) {
			appLinkName_NameSpace = nameSpaceTree.getText();
		}
		// "thisapp" in any letter case is cleared so the lookup uses the current app. Because of
		// the else-if, the namespace is only checked when the app link name did not match.
		if (appLinkName_NameSpace != null && appLinkName_NameSpace.toUpperCase().equals("THISAPP")) {
			appLinkName_NameSpace = null;
		} else if (nameSpace != null && nameSpace.toUpperCase().equals("THISAPP")) {
			nameSpace = null;
		}
		Hashtable<String, Object> functionDetails = symTable.populateFunctionDetails(appLinkName_NameSpace, functionName, nameSpace);
		String completeFuncName = (nameSpace != null ? (nameSpace + "." + functionName) : functionName);
		// For a lazily loaded function, the signature is validated first and the details are
		// fetched again afterwards.
		if (symTable.isFuncInLazyLoad(completeFuncName)) {
			CommonTree funcTree = symTable.getLazyFuncTree(completeFuncName);
			validateFuncSign(funcTree, false);
			functionDetails = symTable.populateFunctionDetails(appLinkName_NameSpace, functionName, nameSpace);
		}
		if (functionDetails != null) {
			// Wrap the call in a USERDEFFUNCTION node carrying the app link name and namespace
			Long appID = (Long) functionDetails.get("appID");
			String referedAppLinkName = (String) functionDetails.get("appLinkName");
			// Hyphens become underscores before the app link name is compared with the current
			// app's and stored in the tree.
			referedAppLinkName = referedAppLinkName.replaceAll("-", "_");
			CommonTree parentTree = (CommonTree) functionTree.getParent();
			// The parent is used as is when it is type 29 or 32; otherwise its own parent is used.
			parentTree = ((parentTree.getType() != 29 && parentTree.getType() != 32) ? (CommonTree) parentTree.getParent() : parentTree);
			CommonTree newTree = new CommonTree(new CommonToken(129, "USERDEFFUNCTION"));
			newTree.addChild(functionTree);
			// An APPNAME_VAR child is added only for a function from another app, and a NAMESPACE
			// child only when the stored namespace is non-blank.
			if (!referedAppLinkName.equals(symTable.getAppLinkName())) {
				CommonTree appTree = new CommonTree(new CommonToken(31, "APPNAME_VAR"));
				appTree.addChild(new CommonTree(new CommonToken(807, referedAppLinkName)));
				newTree.addChild(appTree);
			}
			String orgNameSpace = (String) functionDetails.get("nameSpace");
			if (orgNameSpace != null && !orgNameSpace.trim().equals("")) {
				CommonTree newNameSpaceTree = new CommonTree(new CommonToken(37, "NAMESPACE"));
				newNameSpaceTree.addChild(new CommonTree(new CommonToken(807, orgNameSpace)));
				newTree.addChild(newNameSpaceTree);
			}
			CommonTree funcTree = (CommonTree) parentTree.getParent();
			// Under a type 20 or 21 grandparent, the wrapper goes inside a FUNCTIONNODE at child
			// index 1; otherwise it replaces child 0. Both cases overwrite whatever sat at that
			// index.
			if (funcTree != null && (funcTree.getType() == 20 || funcTree.getType() == 21)) {
				CommonTree newfuncTree = new CommonTree(new CommonToken(134, "FUNCTIONNODE"));
				newfuncTree.addChild(newTree);
				parentTree.setChild(1, newfuncTree);
			} else {
				parentTree.setChild(0, newTree);
			}
			returnType = (String) functionDetails.get("returnType");
			if (!isTask && returnType.equals("VOID")) {
				throw new PopulateException("voidCannotBeUsed", functionName, functionTree.getLine());
			}
			CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
			Hashtable<Integer, String> paramDetails = null;
			// Parameter types are keyed by zero-based position.
			if (functionDetails.containsKey("params")) {
				paramDetails = (Hashtable<Integer, String>) functionDetails.get("params");
			}
			if (argumentsTree != null && paramDetails != null) {
				// Counts must match exactly, with no optional parameters. For example, two
				// declared parameters and three arguments throw numArgMismatch reporting 2.
				if (argumentsTree.getChildCount() != paramDetails.size()) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails.size()), }, functionTree.getLine());
				} else {
					String argDataType = null;
					for (int i = 0; i < paramDetails.size(); i++) {
						argDataType = paramDetails.get(i);
						CommonTree argTree = (CommonTree) argumentsTree.getChild(i);
						String foundDataType = iterateAndFindExpressionDataType(argTree);
						// An argument passes when its type is equal to the declared type or
						// skipAssignCombination allows the pair; the error reports a one-based
						// position.
						if (!argDataType.equals(foundDataType) && !OperatorConstants.skipAssignCombination(argDataType, foundDataType)) {
							throw new PopulateException("misMatchParamType", new String[] { String.valueOf(i + 1), functionName, argDataType, foundDataType }, argumentsTree.getLine());
						}
					}
				}
			} else if (argumentsTree == null && (paramDetails != null && paramDetails.size() > 0)) {
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails.size()), }, functionTree.getLine());
			} else if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(paramDetails != null ? paramDetails.size() : 0), }, argumentsTree.getLine());
			}

		} else {
			// An unknown name that matches a built-in gets its own error, since built-ins are not
			// called through this path.
			if (BuiltInFunctions.isBuiltInFunction(functionName)) {
				throw new PopulateException("inbuiltFuncInCall", functionTree.getParent().getLine());
			}
			throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getParent().getLine());
		}
		return returnType;
	}

	/**
	 * Checks a task applied to a list variable held in the first child. The receiver must not be
	 * namespace qualified and must resolve to a type. The task detail holds the total count at
	 * [0], the required count at [1] and optional parameter types at [2].
	 */
	private void validateListTask(String functionName, CommonTree functionTree) throws Exception {
		CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
		String variableName = functionDefTree.getText();
		CommonTree nameSpaceTree = (CommonTree) functionDefTree.getFirstChildWithType(37);
		if (nameSpaceTree != null) {
			throw new PopulateException("invExprAppFunc", functionTree.getLine());
		}
		String variableDataType = iterateAndFindExpressionDataType(functionDefTree);
		if (variableDataType == null) {
			throw new PopulateException("undefinedVariable", variableName, functionTree.getLine());
		}
		CommonTree argumentTree = (CommonTree) functionTree.getFirstChildWithType(33);
		// Only list types pass this check; any other receiver type, MAP included, throws
		// funcApplicableToList.
		if ((BuiltInFunctions.isMapBuiltInTask(functionName) && !variableDataType.equals("MAP") && !FunctionsUtil.isList(variableDataType)) || !FunctionsUtil.isList(variableDataType)) {
			throw new PopulateException("funcApplicableToList", new String[] { functionName, variableName, variableDataType }, functionTree.getLine());
		} else {
			Object[] paramDetail = BuiltInFunctions.getBuiltInTaskDetail(functionName);
			int totalArg = (Integer) paramDetail[0];
			int argCnt = (argumentTree != null) ? argumentTree.getChildCount() : 0;
			if (totalArg > 0) {
				int reqArg = (Integer) paramDetail[1];
				if (argCnt < reqArg || argCnt > totalArg) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg), }, functionTree.getLine());
				} else {
					CommonTree argTree = null;
					String argDataType = null;
					String[] paramType = null;
					if (paramDetail.length > 2) {
						paramType = (String[]) paramDetail[2];
					}
					for (int argInd = 0; argInd < argCnt; argInd++) {
						argTree = (CommonTree) argumentTree.getChild(argInd);
						// The expected type is chosen in this order: STRING for remove on a MAP,
						// then the explicit parameter types, then the receiver's own list type for
						// addAll and removeAll, and otherwise the list's element type.
						if (functionName.toUpperCase().equals("remove".toUpperCase()) && variableDataType.equals("MAP")) {
							argDataType = "STRING";
						} else if (paramType != null) {
							argDataType = paramType[argInd];
						} else if (functionName.toUpperCase().equals("addAll".toUpperCase()) || functionName.toUpperCase().equals("removeAll".toUpperCase())) {
							argDataType = variableDataType;
						} else {
							argDataType = BuiltInFunctions.getListElementType(variableDataType);
						}
						String foundDataType = iterateAndFindExpressionDataType(argTree);
						// For an untyped LIST, addAll accepts any list type, and add treats every
						// found type except NVIEW as STRING.
						if (variableDataType.toUpperCase().equals("LIST")) {
							String funcNameIg = functionName.toUpperCase();
							if (funcNameIg.equals("addAll".toUpperCase()) && FunctionsUtil.isList(foundDataType)) {
								foundDataType = argDataType;
							} else if (funcNameIg.equals("add".toUpperCase()) && !foundDataType.equals("NVIEW")) {
								foundDataType = "STRING";
							}
						} else {
							// A double-quoted string literal (type 805) given where TIMESTAMP is
							// expected is validated by processDateString. It is then replaced by a
							// type 806 node with the quotes swapped to single quotes, so "\"x\""
							// becomes "'x'".
							if (argDataType.equals("TIMESTAMP") && foundDataType.equals("STRING") && (argTree.getType() == 805)) {
								// Double-quoted date literal is replaced by a single-quoted date constant
								OperatorConstants.processDateString(argTree.getText(), argTree.getLine());
								String dateConstant = argTree.getText();
								dateConstant = dateConstant.replaceAll("\"", "\'");
								foundDataType = "TIMESTAMP";
								argumentTree.setChild(argInd, new CommonTree(new CommonToken(806, dateConstant)));
							} else if (variableDataType.toUpperCase().equals("DECIMALLIST") && foundDataType.equals("BIGINT") && !functionName.equalsIgnoreCase("remove")) {
								foundDataType = "DECIMAL";
							}
						}
						// Exact string equality is used here; skipAssignCombination is not
						// consulted.
						if (!argDataType.equals(foundDataType)) {
							String[] funcdtmismatch = { Integer.toString(argInd + 1), functionName, argDataType, foundDataType };
							throw new PopulateException("misMatchParamType", funcdtmismatch, argumentTree.getLine());
						}
					}

				}
			} else if (argCnt > 0) {
				int reqArg = (Integer) paramDetail[1];
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg), }, functionTree.getLine());
			}
		}
	}

	/**
	 * Checks a task applied to a MAP variable held in the first child. The arguments are taken
	 * from child 1 by position rather than searched by type. Here the parameter types sit at index
	 * 3 of the task detail.
	 */
	private void validateMapTask(String functionName, CommonTree functionTree) throws Exception {
		CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
		String variableName = functionDefTree.getText();
		String variableDataType = iterateAndFindExpressionDataType(functionDefTree);
		if (variableDataType == null) {
			throw new PopulateException("undefinedVariable", variableName, functionTree.getLine());
		}
		if (!variableDataType.equals("MAP")) {
			String[] funcappmaparr = { functionName, variableName, variableDataType };
			throw new PopulateException("funcApplicableToMap", funcappmaparr, functionTree.getLine());
		}
		CommonTree argumentTree = (CommonTree) functionTree.getChild(1);
		Object[] paramDetail = BuiltInFunctions.getBuiltInTaskDetail(functionName);
		int totalArg = (Integer) paramDetail[0];
		int argCnt = (argumentTree != null) ? argumentTree.getChildCount() : 0;
		if (totalArg > 0) {
			int reqArg = (Integer) paramDetail[1];
			if (argCnt < reqArg || argCnt > totalArg) {
				// Without an arguments node, the error is reported at the call's line.
				throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg), }, argumentTree != null ? argumentTree.getLine() : functionTree.getLine());
			}
			// For put, one argument must be a MAP. With two arguments the key must be STRING, and
			// the value's type is computed but any type is accepted. Errors report argCnt as the
			// position.
			if (functionName.equalsIgnoreCase("put")) {
				CommonTree argTree = (CommonTree) argumentTree.getChild(0);
				String foundDataType = iterateAndFindExpressionDataType(argTree);
				if (argCnt == 1 && !foundDataType.equals("MAP")) {
					String[] funcparamarg = { String.valueOf(argCnt), functionName, "MAP", foundDataType };
					throw new PopulateException("misMatchParamType", funcparamarg, argumentTree.getLine());
				}
				if (argCnt == 2) {
					if (!foundDataType.equals("STRING")) {
						String[] funcparamarg = { String.valueOf(argCnt), functionName, "STRING", foundDataType };
						throw new PopulateException("misMatchParamType", funcparamarg, argumentTree.getLine());
					}
					// The value's type is computed only to validate the expression itself, and the
					// result is discarded.
					iterateAndFindExpressionDataType((CommonTree) argumentTree.getChild(1));
				}
			} else {
				CommonTree argTree = null;
				String argDataType = null;
				String[] paramType = null;
				if (paramDetail.length > 3) {
					paramType = (String[]) paramDetail[3];
				}
				for (int argInd = 0; argInd < argCnt; argInd++) {
					argDataType = null;
					argTree = (CommonTree) argumentTree.getChild(argInd);
					// Arguments beyond the declared parameter types are type-computed but not
					// compared.
					if (paramType != null && argInd < paramType.length) {
						argDataType = paramType[argInd];
					}
					String foundDataType = iterateAndFindExpressionDataType(argTree);
					if (argDataType != null) {
						if (!argDataType.equals(foundDataType)) {
							throw new PopulateException("misMatchParamType", new String[] { Integer.toString(argInd + 1), functionName, argDataType, foundDataType }, argumentTree.getLine());
						}
					}
				}
			}
		} else if (argCnt > 0) {
			int reqArg = (Integer) paramDetail[1];
			throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(reqArg), }, argumentTree.getLine());
		}
	}

	/**
	 * Handles an assignment to variableName. The expression's type is wrapped in a
	 * VariableDataType and annotated with subform or NView details taken from form fields. The
	 * variable is then recorded through checkAlreadyDefinedOrAdd.
	 */
	private void validateStatement(String variableName, CommonTree expressionTree) throws Exception {
		String dataType = iterateAndFindExpressionDataType(expressionTree);
		VariableDataType varType = VariableDataType.getInstance(dataType);
		// In non-custom client-action workflows, a plain field name, or an INPUT.field fetch (type
		// 28, compared case-insensitively), is looked up on the form. C5 new fields are rejected,
		// and a subform under a new-NView action marks the variable.
		if (!isCustomWorkflow() && OperatorConstants.isClientAction(workFlowAction)) {
			if (expressionTree.getChildCount() == 0 || expressionTree.getType() == 28) {
				String fieldName = expressionTree.getText();
				if (expressionTree.getType() == 28) {
					CommonTree fetchTree = (CommonTree) expressionTree.getChild(0);
					String fetchVarName = fetchTree.getText();
					String fetchFieldName = fetchTree.getChild(0).getText();
					if (fetchVarName.toUpperCase().equals("INPUT".toUpperCase())) {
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
		}
		// A leaf naming a subform field, or a type 28 fetch of a subform field from an NView
		// variable, gives the variable that subform's referenced NView.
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
		// Do-based workflows may not assign to a notes component.
		if (OperatorConstants.doBasedWorkflow(workFlowAction) && (frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isNotesComponent())) {
			throw new PopulateException("updatePlain", variableName, expressionTree.getLine());
		}
		// Runs last, so the variable is recorded only after every check has passed.
		checkAlreadyDefinedOrAdd(variableName, varType, expressionTree);
	}

	/**
	 * Returns the type of a criteria tree, working recursively. Leaves and unlisted single-child
	 * nodes are typed directly, and the listed unary operators recurse into their operand.
	 * Two-child nodes of type 750 or 749 need BOOLEAN on both sides and yield BOOLEAN, so a STRING
	 * right side throws invalidCriteria. Types 48 and 190 are typed as whole expressions, type 19
	 * is rejected, and other nodes are checked by isValidCriteriaExpression.
	 */
	private String validateCriteria(CommonTree childTree) throws Exception {
		if (childTree.getChildCount() <= 0) {
			return iterateAndFindExpressionDataType(childTree);
		} else if (childTree.getChildCount() == 1) {
			int operator = childTree.getType();
			// Unary criteria operators are validated on their single operand
			if (operator == 804 || operator == 763 || operator == 352 || operator == 746 || operator == 84 || operator == 85 || operator == 751) {
				return validateCriteria((CommonTree) childTree.getChild(0));
			} else {
				return iterateAndFindExpressionDataType(childTree);
			}
		} else if (childTree.getChildCount() == 2 && (childTree.getType() == 750 || childTree.getType() == 749)) {
			String lExprDataType = validateCriteria((CommonTree) childTree.getChild(0));
			String rExprDataType = validateCriteria((CommonTree) childTree.getChild(1));
			if (lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN")) {
				return "BOOLEAN";
			} else {
				throw new PopulateException("invalidCriteria", childTree.getLine());
			}
		} else if (childTree.getType() == 48 || childTree.getType() == 190) {
			return iterateAndFindExpressionDataType(childTree);
		} else if (childTree.getType() == 19) {
			throw new PopulateException("fetchInCrit", childTree.getLine());
		} else if (childTree.getChildCount() > 1) {
			// Only the first two children are examined, even when more are present.
			String lExprDataType = iterateAndFindExpressionDataType((CommonTree) childTree.getChild(0));
			String rExprDataType = iterateAndFindExpressionDataType((CommonTree) childTree.getChild(1));
			int operator = childTree.getType();
			return isValidCriteriaExpression(childTree, lExprDataType, rExprDataType, operator);
		} else {
			return null;
		}
	}
}
