/*
 * Validates one function-call node of an ANTLR syntax tree from a workflow script and, for several
 * kinds of call, rewrites that tree in place. validateFunction first reads an optional app name
 * and namespace from the call's first child. It then branches on whether the call is a task, a
 * conditional, a form-related, built-in, URL, integration, Cypher, portal or user-defined
 * function, checking arguments through helper validators against the three symbol tables held in
 * fields. Rewrites swap a new node into the grandparent of the call, so later passes walk the
 * rewritten shape. For non-task calls the derived return type is finally recorded through
 * addToWorkflowSymbol.
 */
package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * The three symbol-table fields start as null and are dereferenced by validateFunction without
 * null checks, so on the paths that use them they must already be set when it is called.
 */
public class ValidateWorkFlow {
	/**
	 * Global symbol table; consulted to tell whether a receiver names a form and passed to
	 * getLookupFieldDataType when resolving lookup fields.
	 */
	private SymbolTable symTable = null;
	/**
	 * Workflow-level table; decides whether a receiver or app name is a variable that holds a
	 * record.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * Component table of the current form; client tasks look their target field up here.
	 */
	private NView frmSymTable = null;

	/**
	 * isTask selects task rules, under which nothing is recorded afterwards; variableName and
	 * dataTypeStack are passed through to the record and aggregate validators and to
	 * addToWorkflowSymbol.
	 */
	private void validateFunction(CommonTree functionTree, boolean isTask, String variableName, Stack<String> dataTypeStack) throws Exception {
		CommonTree appNameSpaceDetail = (CommonTree) functionTree.getChild(0);
		String appName = null, namespace = null;
		// For a first child of type 28 or 191, its first child gives the app name, that node's
		// first child the namespace, and a second child is appended with a dot, e.g. children b
		// and c give namespace "b.c".
		if (appNameSpaceDetail != null && (appNameSpaceDetail.getType() == 28 || appNameSpaceDetail.getType() == 191)) {
			CommonTree tempTree = (CommonTree) appNameSpaceDetail.getChild(0);
			appName = tempTree.getText();
			namespace = tempTree.getChild(0).getText();
			if (tempTree.getChildCount() > 1) { //If name space is having details
				namespace = namespace + "." + tempTree.getChild(1).getText();
			}
		} else if (appNameSpaceDetail != null && appNameSpaceDetail.getChildCount() == 1) {
			namespace = appNameSpaceDetail.getChild(0).getText();
		} else if (appNameSpaceDetail != null && appNameSpaceDetail.getChildCount() > 1) {
			appName = appNameSpaceDetail.getChild(0).getText();
			CommonTree nameSpaceTree = (CommonTree) appNameSpaceDetail.getChild(1);
			if (nameSpaceTree.getChildCount() > 0) {
				namespace = nameSpaceTree.getChild(0).getText();
			}
		}

		String functionName = functionTree.getText(), completeFunctionName = functionName;
		// Prefixes are added innermost first: name "f", namespace "n", app "a" gives "a.n.f". Only
		// the integration, Cypher and portal lookups use this qualified name.
		completeFunctionName = (namespace != null ? namespace + "." + completeFunctionName : completeFunctionName);
		completeFunctionName = (appName != null ? appName + "." + completeFunctionName : completeFunctionName);
		String returnType = null;
		if (isTask) { //If function is a task
			// Client tasks are accepted only while validating a client or subform action, and only
			// on a field that exists in the current form.
			if (OperatorConstants.isClientTask(functionName)) {
				correctFunctionSign(functionTree);
				CommonTree fieldTree = (CommonTree) functionTree.getChild(0);
				if (!(isClientAction() || isSubFormAction())) {
					throw new PopulateException("onloadFunctions", fieldTree.getText(), fieldTree.getLine());
				}

				String fieldLinkName = fieldTree.getText();
				// A field reference of type 28, or 191 with a single-child first child, is
				// unwrapped one level; when that level's text is INPUT in any case, the call's
				// first child is replaced by the inner field node, and the link name comes from
				// the inner node's first child.
				if (fieldTree.getType() == 28 || (fieldTree.getType() == 191 && fieldTree.getChild(0).getChildCount() == 1)) {
					fieldTree = (CommonTree) fieldTree.getChild(0);
					if (fieldTree.getText().toUpperCase().equals("INPUT")) {
						functionTree.setChild(0, fieldTree.getChild(0));
					}
					fieldLinkName = fieldTree.getChild(0).getText();
				}
				if (!frmSymTable.hasNViewComp(fieldLinkName)) {
					throw new PopulateException("fieldNotExist", fieldLinkName, functionTree.getLine());
				}

				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
				// Lower-casing the name makes select, deselect, selectall and deselectall match in
				// any case; single-select tasks need a select component, the all-variants need a
				// multi-select component.
				String lwrfunctionName = functionName.toLowerCase();
				if ((lwrfunctionName.equals("select".toLowerCase()) || lwrfunctionName.equals("deselect".toLowerCase())) && !nviewComp.isSelectComponent()) {
					throw new PopulateException("selectTaskUsage", functionTree.getLine());
				}
				if ((lwrfunctionName.equals("selectall".toLowerCase()) || lwrfunctionName.equals("deselectall".toLowerCase())) && !nviewComp.isMultiSelectComponent()) {
					throw new PopulateException("deselectTaskUsage", functionTree.getLine());
				}

				Integer fieldComponentType = nviewComp.getComponentType();
				// For component types 12, 13 and 29 the call may carry at most one argument; e.g.
				// two arguments raise numArgMisMatchFunc with expected 1 and found 2. A single
				// argument is only walked for its type, which is not compared.
				if (fieldComponentType.intValue() == 12 || fieldComponentType.intValue() == 13 || fieldComponentType.intValue() == 29) {
					CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(33);
					if ((argTree != null && argTree.getChildCount() > 1)) {
						throw new PopulateException("numArgMisMatchFunc", new String[] { functionName, "1", "" + argTree.getChildCount() }, functionTree.getLine());
					}
					if (argTree != null) {
						iterateAndFindExpressionDataType((CommonTree) argTree.getChild(0));
					}
				}
			} else if (BuiltInFunctions.isBuiltInTask(functionName) || FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
				correctFunctionSign(functionTree);
				String appliedDataType = null;
				// For remove and clear, the target expression's type decides which validator
				// applies; a target holding a child of type 37 is rejected first.
				if (functionName.toUpperCase().equals("remove".toUpperCase()) || functionName.toUpperCase().equals("clear".toUpperCase())) {
					//remove, clear 
					CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
					if (functionDefTree.getFirstChildWithType(37) != null) {
						throw new PopulateException("invExprAppFunc", functionTree.getLine());
					}
					appliedDataType = iterateAndFindExpressionDataType(functionDefTree);
				}
				// A null appliedDataType, as for every task other than remove and clear, lets the
				// task name alone choose; a list task applied to a non-list target skips this
				// branch and falls to later ones.
				if ((BuiltInFunctions.isListBuiltInTask(functionName)) && (appliedDataType == null || FunctionsUtil.isList(appliedDataType))) {
					validateListTask(functionName, functionTree);
				} else if ((BuiltInFunctions.isMapBuiltInTask(functionName)) && (appliedDataType == null || (appliedDataType.equals("MAP")))) {
					validateMapTask(functionName, functionTree);
				} else if (FunctionsUtil.isUrlFunction(functionName)) {
					String retType = validateUrlFunctions(functionName, functionTree);
					// The computed return type is appended to the parent as a new token before the
					// name check, and every URL function other than openUrl is then rejected
					// inside a task.
					functionTree.getParent().addChild(new CommonTree(new CommonToken(810, retType)));
					if (!functionName.toUpperCase().equals("openUrl".toUpperCase())) {
						throw new PopulateException("urlFuncInTask", functionTree.getLine());
					}
				} else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
					String retType = validateIntegrationFunction(completeFunctionName, functionTree);
					functionTree.getParent().addChild(new CommonTree(new CommonToken(810, retType)));
				} else if (BuiltInFunctions.isBuiltInFunction(functionName) || BuiltInFunctions.isBuiltInTask(functionName)) {
					throw new PopulateException("invExprAppFunc", functionTree.getLine());
				}
			} else {//User defined functions
				validateUserDefinedFunction(functionTree, functionName, isTask);
			}
		} else if (ConstantsUtil.isConditionalStatement(functionName)) {
			CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
			if (functionName.toLowerCase().equals("if")) {
				// if needs exactly three arguments: a BOOLEAN condition and two branches of
				// identical type, and that shared type becomes the return type; a mismatch between
				// branches raises sameTypeArg.
				if (argumentsTree == null || argumentsTree.getChildCount() != 3) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, "3" }, functionTree.getLine());
				}
				String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
				if (!(foundDataType.equals("BOOLEAN"))) {
					throw new PopulateException("misMatchParamType", new String[] { "1", "IF", "BOOLEAN", foundDataType }, argumentsTree.getLine());
				}
				String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
				String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(2));
				if (!expressionType1.equals(expressionType2)) {
					throw new PopulateException("sameTypeArg", new String[] { "IF", "IF", expressionType1 }, argumentsTree.getLine());
				}
				returnType = expressionType1;
			} else if (functionName.toLowerCase().equals("ifnull")) {
				// ifnull needs exactly two arguments of identical type, and that type is its
				// return type.
				if (argumentsTree == null || argumentsTree.getChildCount() != 2) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, "2" }, functionTree.getLine());
				}
				String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
				String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
				if (!expressionType1.equals(expressionType2)) {
					throw new PopulateException("sameTypeArg", new String[] { "IFNULL", expressionType1, expressionType2 }, functionTree.getLine());
				}
				returnType = expressionType1;

				// Rewrite ifnull(a, b) as if(a == null, ...)
				CommonTree criteriaTree = new CommonTree(new CommonToken(807, "=="));
				CommonTree rightOperand = new CommonTree(new CommonToken(768, "null"));
				criteriaTree.addChild(argumentsTree.getChild(0));
				criteriaTree.addChild(rightOperand);
				argumentsTree.addChild(argumentsTree.getChild(0));
				argumentsTree.setChild(1, argumentsTree.getChild(1));
				argumentsTree.setChild(0, criteriaTree);

				// A FUNCTION node wrapping an "if" node with those arguments takes the place of
				// the call's parent inside the grandparent, at the parent's own index.
				CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
				CommonTree newFuncTree = new CommonTree(new CommonToken(29, "FUNCTION"));
				CommonTree newFuncNodeTree = new CommonTree(new CommonTree(new CommonToken(810, "if")));
				newFuncNodeTree.addChild(argumentsTree);
				newFuncTree.addChild(newFuncNodeTree);
				newFuncTree.setParent(parentTree);
				parentTree.setChild(functionTree.getParent().getChildIndex(), newFuncTree);
			}
		} else if (BuiltInFunctions.isFormRelatedFunction(functionName)) {
			// A leading child of type 31 is dropped so that only arguments remain for the checks
			// below.
			if (functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 31) {
				functionTree.deleteChild(0);
			}
			// The detail array holds return type, total parameter count, compulsory count and
			// parameter types, in that order.
			Object[] funcDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, false);
			returnType = (String) funcDetail[0];

			CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(33);
			int totalParams = (int) funcDetail[1];
			// Argument count must lie between compulsory and total, e.g. total 2 and compulsory 1
			// accepts one or two arguments; each argument type must equal the declared one
			// exactly. With total 0, arguments are not checked.
			if (totalParams > 0) {
				int compulsoryParam = ((Integer) funcDetail[2]).intValue();
				if (argTree == null || (argTree.getChildCount() < compulsoryParam) || argTree.getChildCount() > totalParams) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(compulsoryParam) }, functionTree.getLine());
				}
				String[] argParamTypes = (String[]) funcDetail[3];
				String givenArgType = null, expectedArgType = null;
				for (int argInd = 0; argInd < argTree.getChildCount(); argInd++) {
					givenArgType = iterateAndFindExpressionDataType((CommonTree) argTree.getChild(argInd));
					expectedArgType = argParamTypes[argInd];
					if (!givenArgType.equals(expectedArgType)) {
						throw new PopulateException("misMatchParamType", new String[] { String.valueOf((argInd + 1)), functionName, expectedArgType, givenArgType },
								functionTree.getLine());
					}
				}
			}
		} else if (BuiltInFunctions.isBuiltInFunction(functionName)) {
			String appliedVar = null;
			// A type-31 child with children makes its text the receiver; an empty one is removed
			// and the call becomes static.
			CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(31);
			boolean isStatic = false;
			if (appNameVar != null && appNameVar.getChildCount() > 0) {
				correctFunctionSign(functionTree);
				appliedVar = functionTree.getChild(0).getText();
			} else if (appNameVar != null && appNameVar.getChildCount() == 0) {
				functionTree.deleteChild(0);
				isStatic = true;
			}
			// Names that support static use become static when called with the argument list
			// alone, as in the example below.
			if (!isStatic && functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 33 && BuiltInFunctions.isStaticFunction(functionName)) {
				// Called with arguments only, e.g. moneyformat(amount,currencyCode)
				isStatic = true;
			}
			if (isStatic) {
				returnType = validateStaticFunction(functionName, functionTree, null);
			} else if (FunctionsUtil.isAggregateFunction(functionName) && symTable.hasForm(appliedVar)) {
				CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
				CommonTree aggregateTree = new CommonTree(new CommonToken(27, "AGGREGATERECORD"));
				CommonTree aggregateFunc = new CommonTree(new CommonToken(678, functionName));
				CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
				doTree.addChild(new CommonTree(new CommonToken(810, appliedVar)));
				aggregateFunc.addChild(doTree);
				if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
					aggregateFunc.addChild(argumentsTree.getChild(0));
				}

				// The replacement slot is the index of the nearest ancestor of type 29, or of type
				// 135 when there is none, written into the call's grandparent.
				CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
				if (funcTree == null) {
					funcTree = (CommonTree) functionTree.getAncestor(135);
				}
				int funcInd = funcTree.getChildIndex();
				aggregateTree.addChild(aggregateFunc);
				functionTree.getParent().getParent().setChild(funcInd, aggregateTree);
				returnType = validateAggregateRecord(variableName, aggregateTree, dataTypeStack);
			} else if (FunctionsUtil.isAggregateFunction(functionName) && wfSymTable.isNViewVariable(appliedVar)) { //e.g sum(<Variable_Name>)
				CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
				// BIGINT is the default; when an argument exists, the field type is read from a
				// type-28 node, a type-191 node or the plain argument text, in that order, and the
				// field must exist in the record's form.
				returnType = "BIGINT";
				if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
					String fieldName = argumentsTree.getChild(0).getText();
					NView fetForm = getNViewObjRef(appliedVar);
					CommonTree fetchFieldTree = (CommonTree) (argumentsTree.getFirstChildWithType(28));
					CommonTree fetchEndlessTree = (CommonTree) (argumentsTree.getFirstChildWithType(191));

					if (fetchFieldTree != null) {
						//sum(AccountName.ContactName.AccountName)
						fieldName = fetchFieldTree.getChild(0).getText();
						if (!fetForm.hasNViewComp(fieldName)) {
							throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine());
						}
						returnType = getLookupFieldDataType((CommonTree) fetchFieldTree.getChild(0), fetForm, symTable);
					} else if (fetchEndlessTree != null) { //sum(AccountName~~abc)
						fieldName = fetchEndlessTree.getChild(0).getText();
						if (!fetForm.hasNViewComp(fieldName)) {
							throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine());
						}
						returnType = getLookupFieldDataType((CommonTree) fetchEndlessTree.getChild(0), fetForm, symTable);
					} else {
						if (!fetForm.hasNViewComp(fieldName)) {
							throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine());
						}
						returnType = getNViewCompType(fetForm, fieldName);
					}
					// COUNT yields BIGINT, AVG and MEDIAN yield DECIMAL, DISTINCT yields the list
					// form of the field type, and every other aggregate keeps the field type,
					// which must then pass isValidAggregateDataType.
					returnType = functionName.equalsIgnoreCase("COUNT") ? "BIGINT" : (functionName.equalsIgnoreCase("AVG") || functionName.equalsIgnoreCase("MEDIAN")) ? "DECIMAL" : functionName.equalsIgnoreCase("DISTINCT") ? BuiltInFunctions.getListType(returnType) : returnType;
					if (!isValidAggregateDataType(functionName, returnType)) {
						throw new PopulateException("invalidAggFunc", new String[] { fieldName, returnType, functionName }, functionTree.getLine());
					}
				} else if (!functionName.equalsIgnoreCase("COUNT")) {
					throw new PopulateException("numArgMismatch", new String[] { functionName, "1" }, functionTree.getLine());
				}

				CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
				if (funcTree == null) {
					funcTree = (CommonTree) functionTree.getAncestor(135);
				}
				int funcInd = funcTree.getChildIndex();
				// The call is replaced by AGG_FOBJ_FUNCTION, holding the function node with DO
				// wrapping the receiver and, when present, the argument list.
				CommonTree aggFunctionTree = new CommonTree(new CommonToken(190, "AGG_FOBJ_FUNCTION"));
				CommonTree functionNewTree = new CommonTree(new CommonToken(810, functionName));
				CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
				doTree.addChild(functionTree.getChild(0));
				functionNewTree.addChild(doTree);
				if (argumentsTree != null) {
					functionNewTree.addChild(argumentsTree);
				}
				aggFunctionTree.addChild(functionNewTree);
				functionTree.getParent().getParent().setChild(funcInd, aggFunctionTree);
			} else if (functionName.toUpperCase().equals("GETALL") && (functionTree.getChild(0).getType() == 48 || functionTree.getChild(0).getType() == 191 || functionTree.getChild(0).getType() == 28 || (wfSymTable.isNViewVariable(appName) && namespace != null))) {
				//getall on a data object field or on a record variable field
				CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
				int funcInd = funcTree.getChildIndex();
				CommonTree fetchFieldData = (CommonTree) functionTree.getChild(0);
				// A type-48 target gets a FETCHALL marker, is validated as a data-object field,
				// and is put in the slot of its nearest type-29 ancestor.
				if (fetchFieldData.getType() == 48) {
					fetchFieldData.addChild(new CommonTree(new CommonToken(136, "FETCHALL")));
					returnType = validateCrDataObjectFieldTask(variableName, fetchFieldData, null, true);
					CommonTree parentTree = (CommonTree) fetchFieldData.getAncestor(29);
					parentTree.getChildIndex();
					parentTree = (CommonTree) parentTree.getParent();
					parentTree.setChild(funcInd, fetchFieldData);
				} else if (fetchFieldData.getType() == 191 || fetchFieldData.getType() == 28) {
					CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
					fetchFieldData.addChild(new CommonTree(new CommonToken(136, "FETCHALL")));
					parentTree.setChild(funcInd, fetchFieldData);
					returnType = validateFetchField(fetchFieldData, null);
				} else {
					//getall(<videos>.Title)			getall(<videos>.Authors.UserName)
					NView fetFrmSymTable = getNViewObjRef(appName);
					if (!fetFrmSymTable.hasNViewComp(namespace)) {
						throw new PopulateException("varNotInFrm", namespace, functionTree.getLine());
					}
					CommonTree fetchField = new CommonTree(new CommonToken(28, "FETCHFIELD"));
					CommonTree fetchData = new CommonTree(new CommonToken(810, appName));
					fetchData.addChild(new CommonTree(new CommonToken(810, namespace)));
					fetchField.addChild(fetchData);
					fetchField.addChild(new CommonTree(new CommonToken(136,"FETCHALL")));

					CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
					parentTree.setChild(funcInd, fetchField);
					returnType = getNViewCompType(fetFrmSymTable, namespace);
				}
				// When isDelugeType accepts the resolved type, it is turned into its list form,
				// since GETALL returns every value.
				returnType = (OperatorConstants.isDelugeType(returnType) ? BuiltInFunctions.getListType(returnType) : returnType);
			} else {
				// Every other built-in call is validated by the basic built-in validator.
				returnType = validateBasicBuiltInFunctions(functionTree, variableName, null, dataTypeStack);
			}
		} else if (FunctionsUtil.isUrlFunction(functionName)) {
			// Checks run in this order: URL, integration, Cypher, portal, and the first match
			// decides.
			returnType = validateUrlFunctions(functionName, functionTree);
		} else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
			returnType = validateIntegrationFunction(completeFunctionName, functionTree);
		} else if (FunctionsUtil.isCypherFunction(completeFunctionName)) {
			returnType = validatePackageFunction(completeFunctionName, functionTree);
		} else if (BuiltInFunctions.isPortalFunction(completeFunctionName)) {
			returnType = validatePortalFunction(completeFunctionName, functionTree);
		} else {//User defined functions
			returnType = validateUserDefinedFunction(functionTree, functionName, isTask);
		}
		// Only non-task calls produce a value, so only they record their return type for the
		// target variable.
		if (!isTask) {
			addToWorkflowSymbol(functionTree, variableName, returnType, dataTypeStack);
		}
	}

}
