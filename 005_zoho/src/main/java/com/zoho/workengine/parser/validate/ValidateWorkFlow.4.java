/*
 * Type-checks parsed workflow script trees and rewrites their nodes in place. It covers aggregate
 * fetches, list and map declarations, list function calls, sort and range clauses, and dotted
 * field references. Each validator gets an expression's type by calling
 * iterateAndFindExpressionDataType on sub-trees and throws PopulateException on a mismatch.
 * Declarations end in addToWorkflowSymbol with the variable name, its type and the shared
 * dataTypeStack. The symbol-table fields start as null, so they must be assigned before any method
 * that reads them runs.
 */
package com.zoho.workengine.parser.validate;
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

public class ValidateWorkFlow {

	/**
	 * Queried with hasForm to tell whether an aggregate's source names a form rather than a
	 * workflow variable.
	 */
	private SymbolTable symTable = null;
	/**
	 * Passed to OperatorConstants.doBasedWorkflow, which decides whether INPUT and form-field
	 * references are resolved against frmSymTable.
	 */
	private int workFlowAction = 0;
	/**
	 * Holds workflow variables. It is queried with hasVariable for aggregate sources and with
	 * isNViewVariable for field references.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * The form whose components decide whether a namespace part in correctFunctionSign names a
	 * field.
	 */
	private NView frmSymTable = null;

	/**
	 * Returns the aggregate's result type. It may also replace expressionTree, or the enclosing
	 * type-27 ancestor, in its parent with a rebuilt node.
	 */
	private String validateAggregateRecord(String variableName, CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception {
		CommonTree fetchTree = (CommonTree) expressionTree.getChild(0);
		// A DISTINCT without arguments is rewritten into a plain function call
		if (fetchTree.getType() == 678 && fetchTree.getText().toUpperCase().equals("DISTINCT")) {
			CommonTree argumentsTree = (CommonTree) fetchTree.getFirstChildWithType(33);
			if (argumentsTree != null && argumentsTree.getChildCount() == 0) {
				String functionName = fetchTree.getText();
				CommonTree funcTree = new CommonTree(new CommonToken(29, "FUNCTION"));
				funcTree.addChild(new CommonTree(new CommonToken(810, functionName)));
				CommonTree appVarTree = new CommonTree(new CommonToken(31, "APPNAME_VAR"));
				appVarTree.addChild(fetchTree.getChild(0).getChild(0));
				funcTree.getChild(0).addChild(appVarTree);
				int aggInd = expressionTree.getChildIndex();
				// The new FUNCTION node takes expressionTree's slot in its parent, so later passes
				// see a function call instead of the aggregate.
				expressionTree.getParent().setChild(aggInd, funcTree);
				validateFunction((CommonTree) funcTree.getChild(0), false, variableName, dataTypeStack);
				// The type comes from the top of dataTypeStack after validateFunction, not from a
				// return value; Stack.peek throws EmptyStackException if nothing is there.
				return dataTypeStack.peek();	
			}
		}
		// The returned view supplies the field names that the aggregate argument is checked
		// against below.
		NView fetFrmSymTable = validateCrDataObjectTask(fetchTree, false, null, null);

		String datatype = null;
		// For any other fetch type, datatype stays null and nothing is added to the workflow
		// symbols.
		if(fetchTree.getType() == 678 || fetchTree.getType() == 677) {
			String aggregate_arg = "";

			String aggregatefunctionname = fetchTree.getText().toUpperCase();

			CommonTree argumentsTree = (CommonTree) fetchTree.getFirstChildWithType(33);
			if (argumentsTree == null && fetchTree.getChildCount() == 2) {
				argumentsTree = new CommonTree(new CommonToken(33, "ARGUMENTS"));
				argumentsTree.addChild(fetchTree.getChild(1));
				fetchTree.setChild(1, argumentsTree);
			}

			// Only COUNT may omit its field. Any other aggregate with no argument node, or an
			// empty one, is rejected.
			if(!aggregatefunctionname.equals("COUNT") && 
					(argumentsTree == null || argumentsTree.getChildCount() <= 0)) {
				throw new PopulateException("specifyFieldForAggregateTask", aggregatefunctionname, expressionTree.getLine());
			}
	
			if(argumentsTree != null && argumentsTree.getChildCount() > 0) {
				aggregate_arg = argumentsTree.getChild(0).getText();
				if(!fetFrmSymTable.hasNViewComp(aggregate_arg)) {
					throw new PopulateException("varNotInFrm", new String[] {aggregate_arg, fetFrmSymTable.getFormLinkName()}, argumentsTree.getLine());
				}
				datatype = getNViewCompType(fetFrmSymTable, aggregate_arg);
			}

			// COUNT always gives BIGINT and AVG always DECIMAL, whatever the field is. DISTINCT
			// gives the list type of the field's type, and other aggregates keep the field's type.
			// For example, SUM over a DECIMAL field stays DECIMAL.
			datatype = aggregatefunctionname.equals("COUNT") ? "BIGINT" : aggregatefunctionname.equals("AVG") ? "DECIMAL" : aggregatefunctionname.equals("DISTINCT") ? BuiltInFunctions.getListType(datatype) : datatype;

			if(!isValidAggregateDataType(aggregatefunctionname, datatype)) {
				throw new PopulateException("invalidAggFunc", new String[] {aggregate_arg, datatype, aggregatefunctionname}, fetchTree.getLine());
			}

			// Aggregates over a workflow variable (not a form) become an AGG_FOBJ_FUNCTION node
			String fetFormLinkName = fetchTree.getChild(0).getChild(0).getText();
			if (!symTable.hasForm(fetFormLinkName) && wfSymTable.hasVariable(fetFormLinkName)) {
				CommonTree funcTree = (CommonTree) fetchTree.getAncestor(27);
				CommonTree argsTree = (CommonTree) fetchTree.getFirstChildWithType(33);
				int funcInd = funcTree.getChildIndex();
				CommonTree aggFunctionTree = new CommonTree(new CommonToken(190, "AGG_FOBJ_FUNCTION"));
				CommonTree functionNewTree = new CommonTree(new CommonToken(810, aggregatefunctionname));
				functionNewTree.addChild(fetchTree.getChild(0));
				if (argsTree != null && argsTree.getChildCount() > 0) {
					functionNewTree.addChild(argsTree);
				}
				aggFunctionTree.addChild(functionNewTree);
				// The new AGG_FOBJ_FUNCTION node is set on fetchTree's grandparent, at the index
				// the type-27 ancestor holds.
				fetchTree.getParent().getParent().setChild(funcInd, aggFunctionTree);
			}
			addToWorkflowSymbol(expressionTree, variableName, datatype, dataTypeStack);
		}
		return datatype;
	}

	/**
	 * Works out the list's type from the declaration's node type and records it for the variable.
	 */
	private void validateListDeclare(String variableName , CommonTree listTree, Stack<String> dataTypeStack) throws Exception{
		throwFormulaError(listTree);
		String listDataType = null;
		// Typed declaration: the first child's text fixes the list type. An optional second child
		// is moved under a new PARAM node, and its expression type must equal that list type
		// unless the type is the generic LIST.
		if(listTree.getType() == 690 || listTree.getType() == 138) {
			String value = listTree.getChild(0).getText();
			listDataType = FunctionsUtil.getListDataType(value);
			if (listTree.getChildCount() > 1) {
				CommonTree listArgTree = (CommonTree) listTree.getChild(1);
				CommonTree paramTree = new CommonTree(new CommonToken(36, "PARAM"));
				paramTree.addChild(listArgTree);
				listTree.setChild(1, paramTree);
				String dataType = iterateAndFindExpressionDataType(listArgTree);
				if (!listDataType.equals("LIST") && !listDataType.equals(dataType)) {
					throw new PopulateException("expectingDatatype", new String[] {listDataType, dataType}, listTree.getLine());
				}
			}
		}
		else if(listTree.getType() == 11) {
			// Mixed element types fall back to a STRING list
			String listElementType = "VOID";
			String eachEleType = null;
			// For element types A, B, A: i=0 sets A, i=1 differs and gives STRING, and i=2 differs
			// from STRING and stays STRING. An empty literal keeps VOID.
			for (int i=0; i<listTree.getChildCount(); i++) {
				eachEleType = iterateAndFindExpressionDataType((CommonTree) listTree.getChild(i));
				listElementType = i == 0 ? eachEleType : listElementType;
				if(!listElementType.equals(eachEleType)) {
					listElementType = "STRING";
				}
			}
			listDataType = BuiltInFunctions.getListType(listElementType);
		}

		// A null here means getListDataType or getListType produced no type, or the node type
		// matched neither branch.
		if (listDataType == null) {
			throw new PopulateException("invalidListType", listTree.getLine());
		}
		addToWorkflowSymbol(listTree, variableName, listDataType, dataTypeStack);
	}

	/**
	 * Checks the argument count and each argument's type, then returns the function's return type
	 * for the given list type.
	 */
	private String validateListFunction(CommonTree expressionTree, String functionName, Object[] functionDetail, String variableName, String listType, Stack<String> dataTypeStack) throws Exception{
		int totalArg = BuiltInFunctions.getTotalArguments(functionName,functionDetail,expressionTree);
		String argDataType = null;
		if(totalArg > 0)
		{
			int compulsoryParam = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail,expressionTree);
			CommonTree argumentsTree = (CommonTree)expressionTree.getChild(1);
			int argCnt = argumentsTree != null ? argumentsTree.getChildCount() : 0;
			// With 1 compulsory and 3 total, counts of 0 or 4 throw. The message reports only the
			// compulsory count.
			if(argCnt < compulsoryParam || argCnt > totalArg)
			{
				throw new PopulateException("numArgMismatch",new String[]{functionName,String.valueOf(compulsoryParam)},expressionTree.getLine());
			}

			String[] argTypes = null;
			// Argument types are read only when functionDetail has a fourth entry. Otherwise
			// validateArgType receives null.
			if(functionDetail.length > 3)
			{
				argTypes = (String[])functionDetail[3];
			}
			CommonTree argTree = null;
			for(int argInd=0;argInd<argCnt;argInd++)
			{
				argTree = (CommonTree)argumentsTree.getChild(argInd);
				argDataType = iterateAndFindExpressionDataType(argTree);
				BuiltInFunctions.validateArgType(functionName,argTypes,argDataType,argInd,expressionTree,listType);
			}
		}
		// argDataType holds the last argument's type, or null when the function takes or receives
		// no arguments.
		String returnType = BuiltInFunctions.getReturnType(functionName, listType, functionDetail, expressionTree, argDataType);
		return returnType;
	}

	/**
	 * Checks a map built from an expression or written as a literal, then records it as MAP.
	 */
	private void validateMapDeclare(String variableName, CommonTree mapTree, Stack<String> dataTypeStack) throws Exception{
		throwFormulaError(mapTree);

		// A map built from an expression must evaluate to MAP. Its expression is then moved under
		// a new ARGUMENTS node that replaces the original first grandchild.
		if(mapTree.getType() == 137 && mapTree.getChild(0).getChildCount() > 0) {
			CommonTree mapParamTree = (CommonTree) mapTree.getChild(0).getChild(0);
			String exprType = iterateAndFindExpressionDataType(mapParamTree);
			if (!exprType.equals("MAP")) {
				throw new PopulateException("expectingDatatype", new String[] {"MAP", exprType}, mapTree.getLine());
			}
			CommonTree argumentsTree = new CommonTree(new CommonToken(33, "ARGUMENTS"));
			argumentsTree.addChild(mapParamTree);
			CommonTree mapDeclTree = (CommonTree) mapTree.getChild(0);
			mapDeclTree.setChild(0, argumentsTree);
		}
		else if(mapTree.getType() == 12) {
			for(int i=0;i<mapTree.getChildCount();i++) {
				CommonTree keyValTree = (CommonTree)mapTree.getChild(i);
				String keyType = iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(0));
				if(!keyType.equals("STRING")) {
					throw new PopulateException("exprMust", new String[] {"In Map expression key","STRING"}, mapTree.getLine());
				}
				// Values may be any type. They are evaluated only so that their own
				// sub-expressions are checked.
				iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(1));
			}
		}
		// Without a variable name, the map node's own text is used as the symbol name.
		if(variableName == null) {
			variableName = mapTree.getText();
		}
		addToWorkflowSymbol(mapTree, variableName, "MAP", dataTypeStack);
	}

	/**
	 * Sort fields must exist in the fetched form. Range bounds must be BIGINT expressions.
	 */
	private void validateSortAndRangeClause(CommonTree sortRangeTree, NView fetFrmSymbolTable) throws Exception{
		CommonTree sortTree = (CommonTree) sortRangeTree.getFirstChildWithType(40);
		if(sortTree != null) {
			for(int i=0;i<sortTree.getChildCount();i++) {
				String srtFieldLinkName = sortTree.getChild(i).getText();
				if(!fetFrmSymbolTable.hasNViewComp(srtFieldLinkName)) {
					throw new PopulateException("varNotInFrm", new String[] {srtFieldLinkName, fetFrmSymbolTable.getFormLinkName()}, sortRangeTree.getLine());
				}
			}
		}


		CommonTree rangeTree = (CommonTree) sortRangeTree.getFirstChildWithType(41);
		if(rangeTree != null) 
		{
			CommonTree fromExpr = (CommonTree)rangeTree.getFirstChildWithType(42);
			// The from-index child (type 42) is read unconditionally once a range exists. The
			// to-index is taken as child 1.
			String fromDataType = iterateAndFindExpressionDataType((CommonTree)fromExpr.getChild(0));
			if(!fromDataType.equals("BIGINT")) {
				throw new PopulateException("exprMust", new String[] {"From Index","BIGINT"}, sortRangeTree.getLine());
			}
			if(rangeTree.getChildCount() > 1){
				CommonTree toExpr = (CommonTree)rangeTree.getChild(1);
				String toDataType = iterateAndFindExpressionDataType((CommonTree)toExpr.getChild(0));
				if(!toDataType.equals("BIGINT")) {
					throw new PopulateException("exprMust", new String[] {"To Index","BIGINT"}, sortRangeTree.getLine());
				}
			}
		}

	}

	/**
	 * A type-135 node that has a type-31 child becomes one node named by its first child's text,
	 * holding the rest. For example, children [X, a, b] become X with children a and b.
	 */
	private void correctFunctionNode(CommonTree functionTree){
		if(functionTree.getType() == 135 && functionTree.getFirstChildWithType(31) != null) {
			CommonTree newFuncNode = new CommonTree(new CommonToken(810, functionTree.getChild(0).getText()));
			for(int childCnt=1;childCnt<functionTree.getChildCount();childCnt++) {
				newFuncNode.addChild(functionTree.getChild(childCnt));
			}
			newFuncNode.setParent(functionTree);
			functionTree.replaceChildren(0, functionTree.getChildCount()-1, newFuncNode);
		}
	}

	/**
	 * Rewrites the app-name reference into a plain name, a joined namespace, a field fetch or a
	 * lookup-field fetch. References with no namespace parts, or more than two, get no field
	 * rewrite.
	 */
	private void correctFunctionSign(CommonTree functionTree){
		CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(31);
		if (appNameVar == null || appNameVar.getChildCount() <= 0) {
			return;
		}
		String appOrNView = appNameVar.getChild(0).getText();

		CommonTree nameSpace = (CommonTree) appNameVar.getFirstChildWithType(37);
		if (nameSpace == null || nameSpace.getChildCount() <= 0) {
			CommonTree finalTree = new CommonTree(new CommonToken(810, appOrNView));
			finalTree.setParent(functionTree);
			functionTree.setChild(0, finalTree);
			return;
		}
		int nameSpaceCnt = nameSpace.getChildCount();
		if(nameSpaceCnt > 2) {
			return;
		}
		String firstChildVal = nameSpace.getChild(0).getText();

		CommonTree finalTree = null;

		// Not a field reference: join the namespace parts into a single node
		if (!wfSymTable.isNViewVariable(appOrNView) && !appOrNView.toUpperCase().equals("INPUT") && !appOrNView.toUpperCase().equals("OLD") && !appOrNView.toUpperCase().equals("ZOHO".toUpperCase())) {
			// && binds tighter than ||. When doBasedWorkflow is false, the parts are always
			// joined. Otherwise they are joined only when neither the name nor the first part is a
			// field of frmSymTable.
			if (!OperatorConstants.doBasedWorkflow(workFlowAction) || !frmSymTable.hasNViewComp(appOrNView) && !frmSymTable.hasNViewComp(firstChildVal)) {
				String completeNameSpace = "";
				for(int nameSpaceInd=0;nameSpaceInd<nameSpaceCnt;nameSpaceInd++) {
					// The children's string forms are joined with no separator, and the result
					// replaces child 1 of the app-name node.
					completeNameSpace += nameSpace.getChild(nameSpaceInd);
				}
				CommonTree revampedNameSpaceTree = new CommonTree(new CommonToken(37, "NAMESPACE"));
				revampedNameSpaceTree.addChild(new CommonTree(new CommonToken(810, completeNameSpace)));
				appNameVar.setChild(1, revampedNameSpaceTree);
				return;
			}
		}

		// One undotted part gives FETCHFIELD(rec(Name)) for a reference such as rec with the part
		// Name.
		if(nameSpaceCnt == 1 && !firstChildVal.contains(".")) {
			finalTree = new CommonTree(new CommonToken(28, "FETCHFIELD"));
			finalTree.setParent(functionTree);
			CommonTree fetValNode = new CommonTree(new CommonToken(810, appOrNView));
			fetValNode.addChild(new CommonTree(new CommonToken(810, firstChildVal)));
			finalTree.addChild(fetValNode);
		}
		else if(nameSpaceCnt == 1 && appOrNView.toUpperCase().equals("INPUT") && OperatorConstants.doBasedWorkflow(workFlowAction) && firstChildVal.contains(".")){
			// The regex escape makes the split happen on a literal dot. For Lookup.City, the first
			// element is the lookup field and the second is the field read through it.
			String[] fieldVal = firstChildVal.split("\\.");
			firstChildVal = fieldVal[0];
			String lookupFieldName = fieldVal[1];

			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(firstChildVal);
			// The FETCH_ENDLESS_VALUE node is built only when the first field is a lookup.
			if(fieldDetail.isLookup()) {
				finalTree = new CommonTree(new CommonToken(191, "FETCH_ENDLESS_VALUE"));
				finalTree.setParent(functionTree);
				CommonTree fetValNode = new CommonTree(new CommonToken(810, appOrNView));
				CommonTree lookupTree = new CommonTree(new CommonToken(810, firstChildVal));
				fetValNode.addChild(lookupTree);
				fetValNode.addChild(new CommonTree(new CommonToken(810, lookupFieldName)));
				finalTree.addChild(fetValNode);
			}
		}
		else if((nameSpaceCnt == 2  ||  firstChildVal.contains("."))  && !appOrNView.toUpperCase().equals("INPUT")) {
			String lookupFieldName = null;
			if(nameSpaceCnt == 2) {
				lookupFieldName = nameSpace.getChild(1).getText();
			}
			else {
				String[] fieldVal = firstChildVal.split("\\.");
				firstChildVal = fieldVal[0];
				lookupFieldName = fieldVal[1];
			}
			finalTree = new CommonTree(new CommonToken(191, "FETCH_ENDLESS_VALUE"));
			finalTree.setParent(functionTree);
			CommonTree fetValNode = new CommonTree(new CommonToken(810, appOrNView));
			fetValNode.addChild(new CommonTree(new CommonToken(810, firstChildVal)));
			fetValNode.addChild(new CommonTree(new CommonToken(810, lookupFieldName)));
			finalTree.addChild(fetValNode);
		}
		functionTree.setChild(0, finalTree);
	}
}
