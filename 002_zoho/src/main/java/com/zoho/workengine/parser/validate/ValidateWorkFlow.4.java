/*
 * Validates parsed workflow script trees of ANTLR CommonTree nodes and rewrites parts of them in
 * place so that later stages see a normalised shape. Aggregate fetches, list and map declarations,
 * list function arguments and sort and range clauses are type-checked against the form and
 * workflow symbol tables. Each failed check throws a PopulateException with a message key and the
 * tree line. Declarations that pass are recorded through addToWorkflowSymbol with their resolved
 * type on the shared dataTypeStack. The two correct methods reshape function and name nodes:
 * either into field fetch trees or into a single joined namespace.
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
	 * Consulted only to test whether a fetch target name is a form; when it is not, but wfSymTable
	 * knows it as a variable, the aggregate call is rebuilt.
	 */
	private SymbolTable symTable = null;
	/**
	 * Action code handed to OperatorConstants.doBasedWorkflow, which decides whether bare names
	 * may also be resolved against frmSymTable.
	 */
	private int workFlowAction = 0;
	private WorkFlowSymbolTable wfSymTable = null;
	
	/**
	 * View of the current form, consulted in correctFunctionSign only, for the component lookups
	 * that choose between a record fetch and a namespace.
	 */
	private NView frmSymTable = null;
	
	
	/**
	 * This function validate the aggregate record
	 * 
	 * @param variableName
	 * @param expressionTree
	 * @param dataTypeStack
	 * @return String - the data type returned by record function 
	 * @throws Exception
	 */
	private String validateAggregateRecord(String variableName,CommonTree  expressionTree,Stack<String> dataTypeStack) throws Exception {
		// The first child is the fetch node; its type (675 or 674) and its text, the aggregate
		// name such as COUNT or DISTINCT, drive the rest.
		CommonTree fetchTree = (CommonTree)expressionTree.getChild(0);
		// A DISTINCT with an empty argument list names no field, so it becomes a plain function
		// call: a new FUNCTION node whose name node holds an APPNAME_VAR with the fetch target
		// replaces expressionTree at its index in the parent.
		if(fetchTree.getType() == 675 && fetchTree.getText().toUpperCase().equals("DISTINCT")) {
			CommonTree argumentsTree = (CommonTree)fetchTree.getFirstChildWithType(33);
			if( argumentsTree != null && argumentsTree.getChildCount() == 0) {
				String functionName = fetchTree.getText();
				CommonTree funcTree = new CommonTree(new CommonToken(29,"FUNCTION"));
				funcTree.addChild(new CommonTree(new CommonToken(807,functionName)));
				CommonTree appVarTree = new CommonTree(new CommonToken(31,"APPNAME_VAR"));
				appVarTree.addChild(fetchTree.getChild(0).getChild(0));
				funcTree.getChild(0).addChild(appVarTree);
				int aggInd = expressionTree.getChildIndex();
				expressionTree.getParent().setChild(aggInd, funcTree);
				// validateFunction checks the rewritten name node, and the result type is read
				// from the top of dataTypeStack; validateCrDataObjectTask is not run on this path.
				validateFunction((CommonTree)funcTree.getChild(0),false,variableName,dataTypeStack);
				return dataTypeStack.peek();
			}
		}
		
		// Every other case validates the fetch itself, and the returned form view is what the
		// aggregate field is checked against.
		NView fetFrmSymTable = validateCrDataObjectTask(fetchTree,false,null,null);
		String datatype = null;
		if(fetchTree.getType() == 675 || fetchTree.getType() == 674 )
		{
			String aggregate_arg = "";
			String aggregatefunctionname = fetchTree.getText().toUpperCase();
			
			CommonTree argumentsTree = (CommonTree)fetchTree.getFirstChildWithType(33);
			// A fetch with exactly two children and no type-33 node carries its field as the bare
			// second child. Wrapping it in a new ARGUMENTS node at index 1 lets the later lookup
			// by type 33 find it.
			if(  argumentsTree == null && fetchTree.getChildCount() == 2) {
				argumentsTree = new CommonTree(new CommonToken(33,"ARGUMENTS"));
				argumentsTree.addChild(fetchTree.getChild(1));
				fetchTree.setChild(1, argumentsTree);
			}
			// Only COUNT may omit the field, so a SUM with no field throws
			// specifyFieldForAggregateTask.
			if(  !aggregatefunctionname.equals("COUNT") && ( argumentsTree== null || argumentsTree.getChildCount() <= 0)) {
				throw new PopulateException("specifyFieldForAggregateTask",aggregatefunctionname , expressionTree.getLine());
			}
			
			if( argumentsTree!= null && argumentsTree.getChildCount() > 0) {
				
				aggregate_arg = argumentsTree.getChild(0).getText();
				if(!fetFrmSymTable.hasNViewComp(aggregate_arg) ) {
					throw new PopulateException("varNotInFrm",new String[]{aggregate_arg,fetFrmSymTable.getFormLinkName()},argumentsTree.getLine());
				}

				datatype = getNViewCompType(fetFrmSymTable,aggregate_arg);
			}
			
			// COUNT is always BIGINT and AVG always DECIMAL, whatever the field type. DISTINCT
			// turns the field type into its list type, and any other aggregate keeps the field
			// type. For COUNT without a field, datatype is still null here and becomes BIGINT.
			datatype  = aggregatefunctionname.equals("COUNT") ? "BIGINT" :
							aggregatefunctionname.equals("AVG") ? "DECIMAL": 
								aggregatefunctionname.equals("DISTINCT") ? BuiltInFunctions.getListType(datatype) : datatype;
			
			// aggregate_arg is still empty in this message when no field was given.
			if(!isValidAggregateDataType(aggregatefunctionname,datatype)) {
				throw new PopulateException("invalidAggFunc", new String[] {aggregate_arg,datatype,aggregatefunctionname},fetchTree.getLine());
			}
			
			String fetFormLinkName = fetchTree.getChild(0).getChild(0).getText();
			// When the target is not a form but a workflow variable, an AGG_FOBJ_FUNCTION node is
			// built whose name node holds the fetch target and, only if non-empty, the argument
			// node. It is set at the index the type-27 ancestor has in its parent, within the
			// fetch node's grandparent.
			if(!symTable.hasForm(fetFormLinkName) && wfSymTable.hasVariable(fetFormLinkName) ) {
				CommonTree funcTree = (CommonTree)fetchTree.getAncestor(27);
				CommonTree argsTree = (CommonTree)fetchTree.getFirstChildWithType(33);
				int funcInd = funcTree.getChildIndex();
				
				CommonTree aggFunctionTree = new CommonTree(new CommonToken(189,"AGG_FOBJ_FUNCTION"));
				CommonTree functionNewTree = new CommonTree(new CommonToken(807,aggregatefunctionname));
				functionNewTree.addChild(fetchTree.getChild(0));
				if(argsTree.getChildCount() > 0 ) {
					functionNewTree.addChild(argsTree);
				}
				aggFunctionTree.addChild(functionNewTree);
				fetchTree.getParent().getParent().setChild(funcInd, aggFunctionTree);
			}
			
			// Recorded with the final type after any rewrite; when the fetch node has neither
			// aggregate type, nothing is recorded and null is returned.
			addToWorkflowSymbol(expressionTree,variableName,datatype,dataTypeStack);
		}
		return datatype;
	}

	/**
	 * This function validates a list declaration and adds it to the workflow symbols
	 * @param variableName
	 * @param listTree
	 * @param dataTypeStack
	 * @throws Exception
	 */
	private void validateListDeclare(String variableName, CommonTree listTree, Stack<String> dataTypeStack) throws Exception {
		throwFormulaError(listTree);		
		
		String listDataType = null;
		//list declaration is of form List() or List(applyfunction)
		if(listTree.getType() == 687 || listTree.getType() == 137 ) {
			// The first child's text is mapped to a list type; a null result falls through to the
			// invalidListType check below.
			String value = listTree.getChild(0).getText();
			listDataType =  FunctionsUtil.getListDataType(value);
			
			// A second child is the initial value: it is wrapped in place in a new PARAM node, and
			// its type must equal the list type unless that type is the generic LIST.
			if(listTree.getChildCount() > 1) {
				CommonTree listArgTree = (CommonTree)listTree.getChild(1);
				CommonTree paramTree = new CommonTree(new CommonToken(36,"PARAM"));
				paramTree.addChild(listArgTree);
				listTree.setChild(1, paramTree);
				
				String dataType = iterateAndFindExpressionDataType(listArgTree);
				
				if(!listDataType.equals("LIST") && !listDataType.equals(dataType)) {
					throw new PopulateException("expectingDatatype",new String[]{listDataType,dataType},listTree.getLine());
				}
			}
		}
		//list declaration of form {val1,val2}
		else if(listTree.getType() == 11) {
			// VOID is the start, so an empty literal yields getListType("VOID"). The first element
			// fixes the type, and any mismatch widens it to STRING for good: BIGINT, BIGINT gives
			// BIGINT, while BIGINT, DECIMAL, BIGINT gives STRING, since the last BIGINT no longer
			// equals STRING.
			String listElementType = "VOID";
			String eachEleType  = null;
			for(int i = 0;i < listTree.getChildCount(); i++) {
				eachEleType = iterateAndFindExpressionDataType((CommonTree)listTree.getChild(i));
				listElementType = i == 0 ? eachEleType : listElementType;
				
				if(!listElementType.equals(eachEleType)) {
					listElementType = "STRING";
				}
			}
			listDataType = BuiltInFunctions.getListType(listElementType);
		}
		
		// Also reached by any other node type, since listDataType then stays null.
		if(listDataType == null) {
			throw new PopulateException("invalidListType",listTree.getLine());
		}
			
		addToWorkflowSymbol(listTree,variableName,listDataType,dataTypeStack);
	}
	
	
	/**
	 * This function is used for arguments validation of function, to find the return type of function
	 * 
	 * @param expressionTree
	 * @param functionName
	 * @param functionDetail
	 * @param variableName
	 * @param listType
	 * @return String - This is returned by the inner function
	 * @throws Exception
	 */
	private String validateListFunction(CommonTree expressionTree,String functionName,Object[] functionDetail,String variableName,String listType,Stack<String> dataTypeStack) throws Exception {
		// The count is checked only when the reported maximum is above zero; otherwise no argument
		// is inspected and only the return type is looked up.
		int totalArg = BuiltInFunctions.getTotalArguments(functionName,functionDetail,expressionTree);
		String argDataType = null;
		if(totalArg > 0) {
			int compulsoryParam = BuiltInFunctions.getCompulsoryArguments(functionName,functionDetail,expressionTree);
			// Arguments sit under child 1; ANTLR's getChild returns null for a missing index,
			// which counts as zero arguments.
			CommonTree argumentsTree = (CommonTree)expressionTree.getChild(1);
			int argCnt = argumentsTree != null ? argumentsTree.getChildCount() : 0;
			
			// With 1 compulsory and 2 total arguments, passing 0 or 3 throws numArgMismatch.
			if(argCnt < compulsoryParam || argCnt > totalArg) {
				throw new PopulateException("numArgMismatch", new String[] {functionName,String.valueOf(compulsoryParam)},expressionTree.getLine());
			}
			
			String[] argTypes = null;
			// Expected argument types are the fourth entry of functionDetail when present;
			// otherwise null is handed to validateArgType.
			if(functionDetail.length > 3) {
				argTypes = (String[])functionDetail[3];
			}
			
			CommonTree argTree = null;
			
			for(int argInd = 0;argInd <argCnt;argInd++) {
				argTree = (CommonTree)argumentsTree.getChild(argInd);
				argDataType = iterateAndFindExpressionDataType(argTree);
				BuiltInFunctions.validateArgType(functionName, argTypes, argDataType, argInd, expressionTree,listType);
			}
		}
		
		// argDataType holds only the last argument's type, or null when none were checked, and
		// that is what getReturnType receives.
		String returnType = BuiltInFunctions.getReturnType(functionName,listType,functionDetail,expressionTree,argDataType);
		return returnType;
	}
	
	
	/**
	 * This function validates a map declaration and adds it to the workflow symbols
	 * 
	 * @param variableName
	 * @param mapTree
	 * @param dataTypeStack
	 * @throws Exception
	 */
	private void validateMapDeclare(String variableName, CommonTree mapTree, Stack<String> dataTypeStack) throws Exception {
		throwFormulaError(mapTree);
		
		// A type-136 node whose first child has children takes another expression as its source.
		// That expression must evaluate to MAP and is moved under a new ARGUMENTS node, which
		// replaces it.
		if( mapTree.getType() == 136 && mapTree.getChild(0).getChildCount() > 0) {
			CommonTree mapParamTree = (CommonTree)mapTree.getChild(0).getChild(0); 
			String exprType = iterateAndFindExpressionDataType(mapParamTree);
			if(!exprType.equals("MAP")) {
				throw new PopulateException("expectingDatatype",new String[]{"MAP",exprType},mapTree.getLine());
			}
			
			CommonTree argumentsTree = new CommonTree(new CommonToken(33,"ARGUMENTS"));
			argumentsTree.addChild(mapParamTree);
			CommonTree mapDeclTree = (CommonTree)mapTree.getChild(0);
			mapDeclTree.setChild(0, argumentsTree);
		} else if (mapTree.getType() == 12 ) {
			// For a type-12 literal each child is a key/value pair. Keys must evaluate to STRING,
			// and values are evaluated only for their own checks, with the type ignored.
			for(int i=0;i<mapTree.getChildCount();i++) {
				CommonTree keyValTree = (CommonTree)mapTree.getChild(i);
				String keyType = iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(0));
				if(!keyType.equals("STRING")) {
					throw new PopulateException("exprMust",new String[]{"In Map expression key","STRING"},mapTree.getLine());
				}
				iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(1));
			}
		}
		
		// Without a variable name, the node's own text serves as the symbol name.
		if(variableName == null) {
			variableName = mapTree.getText();
		}
		
		addToWorkflowSymbol(mapTree,variableName,"MAP",dataTypeStack);
	}
	
	
	/**
	 * This function validates the sort and range variables of crdataobject datatype
	 * 
	 * @param sortRangeTree
	 * @param fetFrmSymbolTable
	 * @throws Exception
	 */
	private void validateSortAndRangeClause(CommonTree sortRangeTree,NView fetFrmSymbolTable) throws Exception {
		
		// Each child of the type-40 node is a field link name that must be a component of the
		// fetched form's view.
		CommonTree sortTree = (CommonTree)sortRangeTree.getFirstChildWithType(40);
		
		if(sortTree != null) {
			
			for(int i = 0; i < sortTree.getChildCount() ; i++) {
				String srtFieldLinkName = sortTree.getChild(i).getText();
				if(!fetFrmSymbolTable.hasNViewComp(srtFieldLinkName) ) {
					throw new PopulateException("varNotInFrm",new String[]{srtFieldLinkName,fetFrmSymbolTable.getFormLinkName()},sortRangeTree.getLine());
				}
			}
		}
		// The from-expression is the first child of the type-42 node, and the optional
		// to-expression is the first child of the range's second child; both must evaluate to
		// BIGINT.
		CommonTree rangeTree = (CommonTree)sortRangeTree.getFirstChildWithType(41);
		
		if(rangeTree != null)
		{
			CommonTree fromExpr = (CommonTree)rangeTree.getFirstChildWithType(42);
			String fromDataType = iterateAndFindExpressionDataType((CommonTree)fromExpr.getChild(0));
			if(!fromDataType.equals("BIGINT")) {
				throw new PopulateException("exprMust",new String[]{"From Index","BIGINT"},sortRangeTree.getLine());
			}

			if(rangeTree.getChildCount() > 1) {
				CommonTree toExpr = (CommonTree)rangeTree.getChild(1);
				String toDataType = iterateAndFindExpressionDataType((CommonTree)toExpr.getChild(0));
				if(!toDataType.equals("BIGINT")) {
					throw new PopulateException("exprMust",new String[]{"To Index","BIGINT"},sortRangeTree.getLine());
				}
			}
		}
	}
	/**
	 * This function rebuilds the function node tree when it holds an APPNAME_VAR child,
	 * moving its remaining children under a new function name node
	 * 
	 * @param functionTree
	 */
	private void correctFunctionNode(CommonTree functionTree) {
		// Children [X, a, b] become one child X', a new node with X's text that holds a and b; X's
		// own children are not carried over.
		if( functionTree.getType() == 134 && functionTree.getFirstChildWithType(31) != null) {
			CommonTree newFuncNode = new CommonTree(new CommonToken(807,functionTree.getChild(0).getText()));
			for(int childCnt = 1;childCnt<functionTree.getChildCount();childCnt++) {
				newFuncNode.addChild(functionTree.getChild(childCnt));
			}
			newFuncNode.setParent(functionTree);
			// The whole range 0 to count-1 is swapped for the single new node.
			functionTree.replaceChildren(0, functionTree.getChildCount() -1, newFuncNode);
		}
	}
	/**
	 * This function check the last sign of function, inorder to check whether the function name is viewname
	 * or namespace name
	 * 
	 * @param functionTree
	 */
	private void correctFunctionSign(CommonTree functionTree) {
		// appOrNView is the first part of the APPNAME_VAR and nameSpace its NAMESPACE child;
		// together they decide between a record field access and a namespaced name.
		CommonTree appNameVar = (CommonTree)functionTree.getFirstChildWithType(31);
		if(appNameVar != null && appNameVar.getChildCount() > 0) {
			String appOrNView = appNameVar.getChild(0).getText(); 
			CommonTree nameSpace = (CommonTree)appNameVar.getFirstChildWithType(37);
			if(nameSpace != null && nameSpace.getChildCount() > 0)
			{
				int nameSpaceCnt =  nameSpace.getChildCount();
				// Namespaces with more than two parts are left untouched.
				if(nameSpaceCnt <=2) {
					String firstChildVal = nameSpace.getChild(0).getText();  
					CommonTree finalTree = null;
					
					// The qualifier counts as a record when it is a view variable or INPUT, OLD or
					// ZOHO in any case. When doBasedWorkflow holds, it also counts if the
					// qualifier or the first namespace part is a frmSymTable component.
					if(wfSymTable.isNViewVariable(appOrNView) || appOrNView.toUpperCase().equals("INPUT") || appOrNView.toUpperCase().equals("OLD") || appOrNView.toUpperCase().equals("ZOHO".toUpperCase())
							|| ( OperatorConstants.doBasedWorkflow(workFlowAction) &&
									(frmSymTable.hasNViewComp(appOrNView) || frmSymTable.hasNViewComp(firstChildVal)))) {
					
						// One plain part, as in rec.Name, becomes FETCHFIELD(rec(Name)).
						if(nameSpaceCnt == 1 && !firstChildVal.contains(".")) {
							finalTree = new CommonTree(new CommonToken(28,"FETCHFIELD"));
							finalTree.setParent(functionTree);
							CommonTree fetValNode = new CommonTree(new CommonToken(807,appOrNView));
							fetValNode.addChild(new CommonTree(new CommonToken(807,firstChildVal)));
							finalTree.addChild(fetValNode);
						}
						else if(nameSpaceCnt == 1 && appOrNView.toUpperCase().equals("INPUT") && OperatorConstants.doBasedWorkflow(workFlowAction) && firstChildVal.contains(".") ) {
							//doBased Workflow allowing input lookup field value to be accessed like  input.to.address (same as input.to.City)
							String[] fieldVal = firstChildVal.split("\\.");
							// Only the first two dot segments are used, so to.address gives field
							// to and lookup field address; the tree is built only when that field
							// is a lookup.
							firstChildVal = fieldVal[0];
							String lookupFieldName = fieldVal[1];
							NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(firstChildVal);
							if(fieldDetail.isLookup()) {
								finalTree = new CommonTree(new CommonToken(190,"FETCH_ENDLESS_VALUE"));
								finalTree.setParent(functionTree);
								CommonTree fetValNode = new CommonTree(new CommonToken(807,appOrNView));
								CommonTree lookupTree = new CommonTree(new CommonToken(807,firstChildVal));
								fetValNode.addChild(lookupTree);
								fetValNode.addChild(new CommonTree(new CommonToken(807,lookupFieldName)));
								finalTree.addChild(fetValNode);
							}
						}
						else if( (nameSpaceCnt == 2 || firstChildVal.contains(".") ) && !appOrNView.toUpperCase().equals("INPUT") )
						{
							String lookupFieldName = null;
							if(nameSpaceCnt == 2) {
								lookupFieldName = nameSpace.getChild(1).getText();
							}
							else {
								String[] fieldVal = firstChildVal.split("\\.");
								firstChildVal = fieldVal[0];
								lookupFieldName = fieldVal[1]; 
							}

							finalTree = new CommonTree(new CommonToken(190,"FETCH_ENDLESS_VALUE"));
							finalTree.setParent(functionTree);
							CommonTree fetValNode = new CommonTree(new CommonToken(807,appOrNView));
							fetValNode.addChild(new CommonTree(new CommonToken(807,firstChildVal)));
							fetValNode.addChild(new CommonTree(new CommonToken(807,lookupFieldName)));
							finalTree.addChild(fetValNode);
						}
						// The built tree replaces the first child of functionTree.
						functionTree.setChild(0, finalTree);
					}
					else{
						// Not a record: parts a and b are joined with no separator into ab under a
						// new NAMESPACE node, set as child 1 of the APPNAME_VAR.
						String completeNameSpace = "";
						for(int nameSpaceInd = 0;nameSpaceInd < nameSpaceCnt ;nameSpaceInd++) {
							completeNameSpace += nameSpace.getChild(nameSpaceInd);
						}
						CommonTree revampedNameSpaceTree = new CommonTree(new CommonToken(37,"NAMESPACE"));
						revampedNameSpaceTree.addChild(new CommonTree(new CommonToken(807, completeNameSpace)));
						appNameVar.setChild(1,revampedNameSpaceTree);
					}
				}
			} else {
				// With no namespace, the first child of functionTree is replaced by a bare node
				// holding only the qualifier text.
				CommonTree finalTree = new CommonTree(new CommonToken(807, appOrNView));
				finalTree.setParent(functionTree);
				functionTree.setChild(0, finalTree);
			} 
		}
	}
	
}
