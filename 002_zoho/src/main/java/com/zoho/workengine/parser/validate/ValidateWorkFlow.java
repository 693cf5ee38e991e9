/*
 * Validates a parsed workflow tree and builds a WorkFlowSymbolTable of its variables, then
 * registers that table with the shared SymbolTable or with a form view. For a user function, the
 * three-argument validate first reads the signature (name, namespace, parameters and return type)
 * and registers it as a function. It then validates the statement list into that same table and
 * stores the table under the qualified name. Form actions go through the form-view overloads,
 * which seed predefined variables such as formdata and row before walking the tree. Instance
 * fields carry state between calls, and initParams decides which of them survive.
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
 * Validates workflow trees and records their variables, function signatures and parameters
 * in the workflow symbol table.
 */
public class ValidateWorkFlow
{

    private static Logger logger = Logger.getLogger(ValidateWorkFlow.class.getName());

    private SymbolTable symTable = null;

    private int workFlowAction = 0;
    private WorkFlowSymbolTable wfSymTable = null;
    private NView frmSymTable = null;
    private String subFormCompName = null;
    private boolean isHtmlView = false;
    private boolean isUserDefined = false;
    private ClientInterface clientInterface;

    public ValidateWorkFlow(SymbolTable symTable, ClientInterface clientInterface)
    {
        this.symTable = symTable;
        this.clientInterface = clientInterface;
    }

    public WorkFlowSymbolTable validate(CommonTree workFlowTree, boolean isHtmlView, boolean isUpdate) throws Exception
    {
        initParams();
        this.isHtmlView = isHtmlView;
        if (!isHtmlView)
        {
            isUserDefined = true;
        }
        else
        {
            // An HTML view tree has one extra wrapper level, so the function node is the first
            // child of its first child.
            workFlowTree = (CommonTree) workFlowTree.getChild(0);
        }
        CommonTree functionTree = (CommonTree) workFlowTree.getChild(0);
        wfSymTable = validateFuncSign(functionTree, isUpdate);
        String functionName = wfSymTable.getWorkFlowName();
        // A namespace qualifies the name, e.g. namespace "util" and function "calc" give
        // "util.calc", which becomes "ZCHTML_PAGE_util.calc" for an HTML view.
        functionName = wfSymTable.getNameSpace() == null ? functionName : wfSymTable.getNameSpace() + "." + functionName;
        // child of type 6 holds the function's statement list
        CommonTree statementsTree = (CommonTree) functionTree.getFirstChildWithType(6);
        // Passing a null form view makes workFlowAction -1, so initParams keeps the table built by
        // validateFuncSign, and the parameters stay visible to the statements.
        wfSymTable = validate(statementsTree, null);
        if (isHtmlView)
        {
            functionName = "ZCHTML_PAGE_" + functionName;
        }
        symTable.addWorkflowSymbolTable(functionName, wfSymTable);
        return wfSymTable;
    }

    public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable) throws Exception
    {
        return validate(workFlowTree, frmSymTable, -1);
    }

    public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction, String subFormCompName) throws Exception
    {
        this.subFormCompName = subFormCompName;
        return validate(workFlowTree, frmSymTable, workFlowAction);
    }

    public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction) throws Exception
    {
        this.frmSymTable = frmSymTable;
        this.workFlowAction = workFlowAction;
        initParams();
        // The table is reused when initParams kept it; otherwise a new one is created for this
        // action.
        if (this.wfSymTable == null)
        {
            wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(), workFlowAction);
        }
        // these actions expose the submitted form data as a string variable
        if (workFlowAction == 2 || workFlowAction == 13 || workFlowAction == 22)
        {
            wfSymTable.addVariable("formdata", VariableDataType.getInstance("STRING", false));
        }
        // Requires frmSymTable to be non-null and to contain this component; the row variable is
        // typed by the subform's referenced view.
        if(subFormCompName != null)
        {
            NView refNView = frmSymTable.getNViewCompDetail(subFormCompName).getRefNView();
            VariableDataType varType = VariableDataType.getInstance(refNView.getFormLinkName());
            varType.setNView(true);
            varType.setNewNView(true);
            varType.setRefNView(refNView);
            varType.setSubFormField(subFormCompName);
            wfSymTable.addVariable("row", varType);
        }
        iterateWorkFlow(workFlowTree, true);
        // Only form actions attach the table to the form view; the other callers just receive it.
        if (OperatorConstants.isFormAction(workFlowAction)) {
            frmSymTable.addWorkFlowSymbolTable(workFlowAction, wfSymTable);
        }
        wfSymTable.setSubFormFieldLinkName(subFormCompName);
        return wfSymTable;
    }

    private void initParams()
    {
        // A form-bound call, or action 102, starts from a fresh table and clears the function-only
        // flags, so state from an earlier function validation does not leak into it.
        if (this.frmSymTable != null || this.workFlowAction == 102)
        {
            this.wfSymTable = null;
            this.isUserDefined = false;
            this.isHtmlView = false;
        }
        // The component name set by the four-argument overload survives only for subform actions.
        if(!isSubFormAction())
        {
            this.subFormCompName = null;
        }

    }

    private WorkFlowSymbolTable validateFuncSign(CommonTree functionTree, boolean isUpdate) throws Exception
    {
        String functionName = functionTree.getText();
        String nameSpace = null;
        // Stays VOID when there is no return-type child of type 37's sibling kind 38.
        String returnType = "VOID";
        Hashtable<String, Object> functionDetails = new Hashtable<String, Object>();
        CommonTree nameSpaceTree = (CommonTree) functionTree.getFirstChildWithType(37);
        if (nameSpaceTree != null)
        {
            nameSpace = nameSpaceTree.getChild(0).getText();
            functionDetails.put("nameSpace", nameSpace);
        }
        String completeFuncName = nameSpace != null ? nameSpace + "." + functionName : functionName;
        // The duplicate check is skipped when updating or when the qualified name is lazy-loaded;
        // otherwise an existing function with the same name and namespace is rejected.
        if (!isUpdate && symTable.hasFunction(functionName,nameSpace) && !symTable.isFuncInLazyLoad(completeFuncName))
        {
            throw new PopulateException("userFuncAlreadyExist", functionTree.getLine());
        }
        // Unlike the form path, this table is created without an action number.
        WorkFlowSymbolTable wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
        wfSymTable.setWorkFlowName(functionName);
        wfSymTable.setNameSpace(nameSpace);

        CommonTree paramTree = (CommonTree) functionTree.getFirstChildWithType(35);
        Hashtable<Integer, String> paramDetails = null;
        if (paramTree != null)
        {
            paramDetails = addParameters(paramTree, wfSymTable);
            functionDetails.put("params", paramDetails);
        }
        CommonTree returnTypeTree = (CommonTree) functionTree.getFirstChildWithType(38);
        if (returnTypeTree != null)
        {
            // The declared type is upper-cased before being mapped, and a type with no mapping is
            // rejected.
            returnType = BuiltInFunctions.getDelugeReturnType(returnTypeTree.getChild(0).getText().toUpperCase());
            if (returnType == null)
            {
                throw new PopulateException("invReturnType", functionTree.getLine());
            }
        }
        wfSymTable.setReturnType(returnType);
        functionDetails.put("appLinkName", symTable.getAppLinkName());
        functionDetails.put("functionName", functionName);
        functionDetails.put("returnType", returnType);
        // The signature is registered before the body is validated.
        symTable.addFunction(functionDetails);
        return wfSymTable;
    }

    /**
     * Returns a map from zero-based parameter position to its resolved type, and adds each
     * parameter to the table as a variable carrying that position as its sequence number.
     */
    private Hashtable<Integer, String> addParameters(CommonTree paramsTree, WorkFlowSymbolTable wfSymTable) throws Exception
    {
        String paramName = null;
        String paramType = null;
        boolean isNViewVariable = false;
        Hashtable<Integer, String> paramDetails = new Hashtable<Integer, String>();
        for (int paramInd = 0; paramInd < paramsTree.getChildCount(); paramInd++)
        {
            // Each parameter starts as a form-view variable, and only a recognised argument type
            // turns the flag off.
            isNViewVariable = true;
            CommonTree paramTree = (CommonTree) paramsTree.getChild(paramInd);
            // An untyped parameter keeps the default type name STRING.
            paramType = "STRING";
            // a typed parameter node holds the type and the name as children
            if (paramTree.getType() == 36)
            {
                paramType = paramTree.getChild(0).getText();
                paramName = paramTree.getChild(1).getText();
            }
            else
            {
                paramName = paramTree.getText();
            }

            String delugeParamType = paramType;

            if (BuiltInFunctions.isUserDefinedArgType(paramType))
            {
                delugeParamType = BuiltInFunctions.getDelugeArgType(paramType);
                isNViewVariable = false;
            }
            else if (!symTable.hasForm(delugeParamType))
            {

                throw new PopulateException("formNotExistInApp", delugeParamType, paramTree.getLine());
            }
            // The key is the position, e.g. the second parameter is stored under 1, and a later
            // parameter never overwrites an earlier one.
            paramDetails.put(Integer.valueOf(paramInd), delugeParamType);

            VariableDataType varType = VariableDataType.getInstance(delugeParamType, isNViewVariable);
            varType.setSeqNo(paramInd);
            if (isNViewVariable)
            {
                // A form-typed parameter references that form's view, so its fields can be
                // resolved.
                varType.setRefNView(symTable.getNView(delugeParamType));
            }
            // A repeated parameter name is passed to addVariable again, with the later position.
            wfSymTable.addVariable(paramName, varType);
        }
        return paramDetails;
    }
}
