/*
 * Checks a parsed workflow tree and builds a WorkFlowSymbolTable for it, then registers that table
 * with the shared SymbolTable or with the form's NView. The user-function entry point reads the
 * signature through validateFuncSign and addParameters, which registers the function and its
 * parameters. It then sends the body through the form-oriented overload. That overload adds
 * implicit variables such as formdata and row before the tree is handed to iterateWorkFlow. The
 * current table, form, action and subform name are kept in fields between calls, and initParams
 * decides which of them are reset at each entry point.
 */
package com.zoho.workengine.parser.validate;

import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;
import java.util.logging.Logger;
import org.antlr.runtime.tree.CommonTree;

/**
 * Validates workflow trees: entry points for validation, the setup of function signatures
 * and parameters, and the fields they share.
 */
public class ValidateWorkFlow {

	private static Logger logger = Logger.getLogger(ValidateWorkFlow.class.getName());

	private SymbolTable symTable = null;

	private int workFlowAction = 0;

	private WorkFlowSymbolTable wfSymTable = null;

	private NView frmSymTable = null;
	
	private String subFormCompName = null;

	private boolean isHtmlView = false;

	private boolean isUserDefined = false;

	private ClientInterface clientInterface;


	public ValidateWorkFlow(SymbolTable symTable, ClientInterface clientInterface){

		this.symTable = symTable;

		this.clientInterface = clientInterface;
	}

	/**
	 * For an HTML view the function node sits one level deeper, so the tree is unwrapped first.
	 * Otherwise the function is marked as user defined.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, boolean isHtmlView, boolean isUpdate) throws Exception{

		initParams();

		this.isHtmlView = isHtmlView;

		if(!isHtmlView){

			isUserDefined = true;
		}

		else{

			workFlowTree = (CommonTree)workFlowTree.getChild(0);
		}

		CommonTree functionTree = (CommonTree)workFlowTree.getChild(0);

		wfSymTable = validateFuncSign(functionTree, isUpdate);

		String functionName = wfSymTable.getWorkFlowName();

		functionName = (wfSymTable.getNameSpace() == null)? functionName : (wfSymTable.getNameSpace()+"."+functionName);

		// node type 6: statements of the function body
		CommonTree statementsTree = (CommonTree)functionTree.getFirstChildWithType(6);

		// Passing a null NView sets frmSymTable to null and workFlowAction to -1. As a result
		// initParams keeps the table built from the signature, and the body's symbols are added to
		// the table that already holds the parameters.
		wfSymTable = validate(statementsTree, null);

		if(isHtmlView){

			functionName = "ZCHTML_PAGE_"+functionName;
		}

		// The registration key combines the namespace, the name and the HTML prefix. For example,
		// namespace "ns", name "f" and an HTML view give "ZCHTML_PAGE_ns.f".
		symTable.addWorkflowSymbolTable(functionName,wfSymTable);

		return wfSymTable;
	}

	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable) throws Exception{

		return validate(workFlowTree,frmSymTable,-1);
	}

	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction,String subFormCompName) throws Exception{

		this.subFormCompName = subFormCompName;

		return validate(workFlowTree,frmSymTable,workFlowAction);
	}

	/**
	 * The form and action are stored before initParams runs because initParams reads them. A
	 * non-null form or action 102 discards any earlier table, so those workflows start from a
	 * fresh WorkFlowSymbolTable.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction) throws Exception{

		this.frmSymTable = frmSymTable;

		this.workFlowAction = workFlowAction;

		initParams();

		if(wfSymTable == null){

			wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(),workFlowAction);
		}

		// these actions get the previous form data as a variable
		if((workFlowAction == 2) || (workFlowAction == 13) || (workFlowAction == 22)){

			wfSymTable.addVariable("formdata", VariableDataType.getInstance("STRING",false));
		}

		// Adds a row variable typed by the subform's referenced form. It is flagged as a new NView
		// record and tied to the subform field name.
		if(subFormCompName != null){

			NView refNView = this.frmSymTable.getNViewCompDetail(subFormCompName).getRefNView();

			VariableDataType varType = VariableDataType.getInstance(refNView.getFormLinkName());

			varType.setNView(true);

			varType.setNewNView(true);

			varType.setRefNView(refNView);

			varType.setSubFormField(subFormCompName);

			wfSymTable.addVariable("row",varType);
		}

		iterateWorkFlow(workFlowTree, true); 

		// Only form actions are stored on the form's NView. Other actions are returned to the
		// caller without that registration.
		if(OperatorConstants.isFormAction(workFlowAction)){

			frmSymTable.addWorkFlowSymbolTable(workFlowAction,wfSymTable);
		}

		wfSymTable.setSubFormFieldLinkName(subFormCompName);

		return wfSymTable;
	}

	/**
	 * Resets state left from an earlier call. subFormCompName survives only when isSubFormAction
	 * holds, which is why the four-argument overload sets it before delegating.
	 */
	private void initParams(){

		if((frmSymTable != null) || (workFlowAction == 102)){

			wfSymTable = null;

			isUserDefined = false;

			isHtmlView = false;
		}

		if(!isSubFormAction()){

			subFormCompName = null;
		}
	}

	private WorkFlowSymbolTable validateFuncSign(CommonTree functionTree, boolean isUpdate) throws Exception{

		String functionName = functionTree.getText();

		String nameSpace = null;

		String returnType = "VOID";

		Hashtable<String, Object> functionDetails = new Hashtable<String, Object>();

		// node type 37: namespace
		CommonTree nameSpaceTree = (CommonTree)functionTree.getFirstChildWithType(37);

		if(nameSpaceTree != null){

			nameSpace = nameSpaceTree.getChild(0).getText();

			functionDetails.put("nameSpace", nameSpace);
		}

		String completeFuncName = nameSpace != null ? nameSpace+"."+functionName : functionName;

		// The duplicate-name check is skipped on update, and also when the complete name is still
		// waiting in lazy load. This lets an existing function be re-validated without raising
		// userFuncAlreadyExist.
		if(!isUpdate && symTable.hasFunction(functionName, nameSpace) && !symTable.isFuncInLazyLoad(completeFuncName)){

			throw new PopulateException("userFuncAlreadyExist",functionTree.getLine());
		}

		WorkFlowSymbolTable wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());

		wfSymTable.setWorkFlowName(functionName);

		wfSymTable.setNameSpace(nameSpace);

		// node type 35: parameter list
		CommonTree paramTree = (CommonTree)functionTree.getFirstChildWithType(35);

		Hashtable<Integer,String> paramDetails = null;

		if(paramTree != null){

			paramDetails = addParameters(paramTree,wfSymTable);

			functionDetails.put("params",paramDetails);
		}

		// node type 38: return type
		CommonTree returnTypeTree = (CommonTree)functionTree.getFirstChildWithType(38);

		if(returnTypeTree != null){

			// The declared type is upper-cased before lookup. An unknown type maps to null and is
			// rejected.
			returnType = BuiltInFunctions.getDelugeReturnType(returnTypeTree.getChild(0).getText().toUpperCase());

			if(returnType == null){

				throw new PopulateException("invReturnType",functionTree.getLine());
			}
		}

		wfSymTable.setReturnType(returnType);

		functionDetails.put("appLinkName",symTable.getAppLinkName());

		functionDetails.put("functionName",functionName);

		functionDetails.put("returnType",returnType);

		// The function and its parameter types are registered before the body is validated.
		symTable.addFunction(functionDetails);

		return wfSymTable;
	}

	/**
	 * Untyped parameters default to STRING. Types recognised as built-in argument types are mapped
	 * and become plain variables, while any other type must name a form in the app and becomes an
	 * NView variable referencing that form. The returned map is keyed by position, so (x, Orders
	 * o) yields 0 mapped to the mapped STRING type and 1 mapped to "Orders".
	 */
	private Hashtable<Integer,String> addParameters(CommonTree paramsTree, WorkFlowSymbolTable wfSymTable) throws Exception{

		String paramName = null;

		String paramType = null;

		boolean isNViewVariable = false;

		Hashtable<Integer,String> paramDetails = new Hashtable<Integer,String>();

		CommonTree paramTree = null;

		for(int paramInd = 0; paramInd < paramsTree.getChildCount(); paramInd++){

			// This flag is reset for every parameter, so a built-in type on an earlier parameter
			// does not carry over.
			isNViewVariable = true;

			paramTree = (CommonTree)paramsTree.getChild(paramInd);

			paramType = "STRING";

			// node type 36: typed parameter (type, name)
			if(paramTree.getType() == 36){

				paramType = paramTree.getChild(0).getText();

				paramName = paramTree.getChild(1).getText();

			}else{

				paramName = paramTree.getText();
			}

			String delugeParamType = paramType;

			if(BuiltInFunctions.isUserDefinedArgType(paramType)){

				delugeParamType = BuiltInFunctions.getDelugeArgType(paramType);

				isNViewVariable = false;

			}else if(!symTable.hasForm(delugeParamType)){

				throw new PopulateException("formNotExistInApp",delugeParamType,paramTree.getLine());
			}

			paramDetails.put(paramInd, delugeParamType);

			VariableDataType varType = VariableDataType.getInstance(delugeParamType,isNViewVariable);

			// The sequence number keeps the parameter's position, so arguments can be matched by
			// order.
			varType.setSeqNo(paramInd);

			if(isNViewVariable){

				varType.setRefNView(symTable.getNView(delugeParamType));
			}

			wfSymTable.addVariable(paramName, varType);
		}

		return paramDetails;
	}

}
