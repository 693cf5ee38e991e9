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

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.generator.ExpressionGenerator;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.validate.statements.DelugeReferencer;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Param;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Validates workflow trees and records their variables, function signatures and parameters
 * in the workflow symbol table.
 *
 * Holds the symbol tables one validation pass reads; validateFunction dereferences each of them on
 * some branch, so they must be assigned before that branch is reached.
 *
 * Per-validation state lives in fields, and each validateCriteria call replaces wfSymTable, so one
 * instance handles one validation at a time.
 *
 * Holds no fields; all shared state is the CommonTree being validated and the NView/SymbolTable
 * objects handed to the static methods.
 */
public class ValidateWorkFlow
{

    private static Logger logger = Logger.getLogger(ValidateWorkFlow.class.getName());

    /**
     * Application-wide lookups: forms, profiles, roles, pages, views, reports, and NView objects
     * looked up by form link name.
     *
     * Application-wide symbol table, used to look up forms, views, reports and the owner id.
     *
     * Consulted only to test whether a fetch target name is a form; when it is not, but wfSymTable
     * knows it as a variable, the aggregate call is rebuilt.
     *
     * Tells whether the applied name of an aggregate call is a form, and is passed on when a
     * lookup field's data type is resolved.
     *
     * Application-level table used for migration mode, user-defined function lookup, lazily loaded
     * function trees and the current app link name.
     *
     * Application-level table: its app link name seeds every new WorkFlowSymbolTable and its
     * migration flag relaxes several checks below. It must be set before validateCriteria runs,
     * since both overloads dereference it straight away.
     *
     * Read for the date format, time zone, migration flag and app link name; getExpressionType
     * dereferences it straight away, so it must be set before that call.
     *
     * Read for its app link name when the workflow table is first built and for its owner ZUID in
     * isOrgAccount.
     */
    private SymbolTable symTable = null;

    /**
     * Compared against fixed numeric codes to decide which tasks are legal. For example, an alert
     * task passes only for 3, 1, 14, 12, 15, 11 or 51, or when isSubFormAction() holds.
     *
     * Compared with 101 in validateAttachments: when it matches, attachments pass without any
     * feature check.
     *
     * Action code handed to OperatorConstants.doBasedWorkflow, which decides whether bare names
     * may also be resolved against frmSymTable.
     *
     * Action code passed to OperatorConstants checks (client action, new-NView action, do-based
     * workflow), which decide which field rules validateStatement applies.
     *
     * Workflow action code, 0 until set. It is compared directly with 12 to allow the OLD
     * keyword, and it is passed to OperatorConstants to decide notes-field rejection and
     * new-view marking.
     *
     * Action code checked when a fetched field is followed to a child: 16 rejects the access
     * outright, and OperatorConstants.doBasedWorkflow decides whether lookup values may be
     * fetched.
     *
     * Taken from the caller, but forced to 23 when a subform component name is given; the value 25
     * relaxes the formula-field and form-type checks in checkAlreadyDefinedOrAdd.
     *
     * Set from scriptType only when wfSymTable is first created; the predicates below compare it
     * against fixed codes.
     */
    private int workFlowAction = 0;
    /**
     * Variables declared so far in this script, with their data types, the function's return type,
     * and which names are NView, or new-NView, variables.
     *
     * Workflow-local variables, consulted when a name is not an application form.
     *
     * Decides whether a name is an NView variable, which routes aggregate calls and one form of
     * GETALL.
     *
     * Used to tell whether a fetched variable holds an NView record.
     *
     * Workflow symbol table. It is read to resolve variables and written to when statements
     * implicitly define one (ROW, OLD, subform parent fields, assigned input fields).
     *
     * Result of the current validation, rebuilt by each validateCriteria call; its workflow type
     * (26 or 27) decides whether right-hand function calls must be built-ins.
     *
     * Rebuilt on every getExpressionType call, so variables from one validation do not carry into
     * the next; it also collects the system-field and form-field usage flags.
     *
     * Built lazily on the first validateSendMailorHTML call and then reused, so variable lists
     * passed to later calls are not parsed again.
     */
    private WorkFlowSymbolTable wfSymTable = null;
    /**
     * The form the workflow runs on. It resolves INPUT and OLD fields, client-task arguments and
     * subform iteration.
     *
     * NView of the form the workflow runs on. Only the template check guards it against null.
     *
     * View of the current form, consulted in correctFunctionSign only, for the component lookups
     * that choose between a record fetch and a namespace.
     *
     * The current form's view; client tasks look up their field component here, so a missing field
     * fails with fieldNotExist.
     *
     * Form NView whose components are looked up by field name in validateStatement.
     *
     * Form view the workflow runs on. Some branches guard against null, but the ROW, OLD and
     * nested-input paths call methods on it unguarded, so it must be set before those paths
     * are used.
     *
     * Set by validateCriteria, but the recursive walk uses its own parameter of the same name,
     * which hides this field inside that method.
     *
     * Holds the last non-null form table passed in; a null argument leaves the earlier one in
     * place.
     */
    private NView frmSymTable = null;
    /**
     * Subform component that a ROW qualifier resolves to when isSubFormAction() is true.
     *
     * Link name of the subform component that the ROW keyword resolves to; it is only
     * consulted when isSubFormAction() is true.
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
     *
     * Set to true when getExpressionType receives no form table; frmSymTable is only overwritten
     * when a form is supplied.
     */
    private boolean isUserDefined = false;
    /**
     * Only used here to ask whether a field is a button component, which client tasks may not
     * target.
     *
     * Supplies answers about the plan, user properties and feature flags for the mail and
     * attachment rules.
     *
     * Asked whether feature 8 is enabled for the owner id, turned into a string; when it is off,
     * workflows of type 26 or 27 may only call built-in functions in the positions checked below.
     *
     * Supplies the default time zone passed to date constant parsing.
     */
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


	/*
	 * Validates parsed workflow task trees (ANTLR CommonTree nodes) against the application's symbol
	 * tables. It stops at the first broken rule by throwing PopulateException with a message key and
	 * the source line. For a mail task it checks the sender first, then uses whether the sender counts
	 * as privileged (system admin or login user, or a verified address the plan allows) to decide how
	 * strictly recipients, cc and bcc are checked. After that it walks the reply-to, message, subject
	 * and attachment subtrees. Insert and fetch tasks resolve forms and fields through symTable, the
	 * current form's NView or the workflow variable table, and compare expression data types with
	 * field types. Every check reads the shared fields, so they must be set before validation starts.
	 */
	/**
	 * The isAdminFrom flag built from the sender gates the later steps. An unprivileged sender
	 * needs acceptable recipients and may not use cc or bcc.
	 */
	private void validateMailTask(CommonTree mailtasktree) throws Exception {
		boolean isAdminFrom = false;
		boolean isAdminTo = false;
		// The from clause is the first child of type 42, and its first child is the sender
		// expression.
		CommonTree fromExpression = (CommonTree) mailtasktree.getFirstChildWithType(42);
		Stack<String> stack = new Stack<String>();
		iterateAndFindExpressionDataType((CommonTree) fromExpression.getChild(0));

		// A type-49 node whose first child equals the upper-cased admin or login user id makes the
		// sender privileged straight away.
		if (fromExpression.getChild(0).getType() == 49 && (fromExpression.getChild(0).getChild(0).getText().equals("System.adminuserid".toUpperCase()) || fromExpression.getChild(0).getChild(0).getText().equals("System.loginuserid".toUpperCase()))) {
			isAdminFrom = true;
		}
		String fromtext = fromExpression.getChild(0).getText();

		if (fromExpression != null) {
			// Angle brackets must be balanced: both present or both absent, at most one of each,
			// and "<" before ">". For example "a>b<" fails because indexOf("<") is 3 and
			// indexOf(">") is 1.
			if ((fromtext.contains("<") != fromtext.contains(">")) || (fromtext.indexOf("<") != fromtext.lastIndexOf("<")) || (fromtext.indexOf(">") != fromtext.lastIndexOf(">")) || (fromtext.indexOf("<") > fromtext.indexOf(">"))) {
				throw new PopulateException("invalidEmailAddFormat", fromExpression.getLine());
			}

			if (fromExpression.getChildCount() != 1) {
				throw new PopulateException("fromAddressisInValid", mailtasktree.getLine());
			} else {
				if (!validateAddress(fromExpression)) {
					throw new PopulateException("invalidEmailAddFormat", mailtasktree.getLine());
				}
			}
		}
		// Also looks for admin or login user fields nested anywhere below the sender node.
		if (!isAdminFrom) {
			isAdminFrom = hasAdminOrLoginUserField(fromExpression);
		}
		if (!isAdminFrom) {
			String isVerified = fromtext;
			if (isVerified.startsWith("\"") || isVerified.startsWith("'")) {
				isVerified = isVerified.substring(1, isVerified.length() - 1);
			}

			isAdminFrom = WorkEngineUtil.isVerifiedEmailAddress(isVerified);
			// A verified address makes the sender privileged only when the plan allows verified
			// addresses.
			if (isAdminFrom && !clientInterface.isAllowedVerifiedEmailForPlan()) {
				isAdminFrom = false;
			}
		}
		CommonTree toExpression = (CommonTree) mailtasktree.getFirstChildWithType(43);
		if (toExpression != null) {
			if (clientInterface != null) {
				// When this user property is set, the sender is treated as privileged and the
				// recipient checks below are skipped.
				boolean hasuserprops = clientInterface.hasUserProp("IgnoreFromAddrValidation");
				if (!isAdminFrom && hasuserprops) {
					isAdminFrom = true;
				}
				if (!isAdminFrom && !hasuserprops) {
					// Each recipient is typed and then checked by validateToAddress. The first one
					// that is not acceptable throws, so isAdminTo ends true only if every
					// recipient passed.
					for (int i = 0; i < toExpression.getChildCount(); i++) {
						iterateAndFindExpressionDataType((CommonTree) toExpression.getChild(i));
						CommonTree childTree = (CommonTree) toExpression.getChild(i);
						isAdminTo = validateToAddress(childTree);
						if (!isAdminTo) {
							throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS, toExpression.getLine());
						}
					}
				}

				if (!hasuserprops) {
					// With neither side privileged, the first recipient node must be of type 28 or
					// 190.
					if (!isAdminFrom && !isAdminTo && toExpression.getChild(0).getType() != 28 && toExpression.getChild(0).getType() != 190) {
						throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS, toExpression.getLine());
					} else if (!isAdminFrom && toExpression.getChildCount() < 1) {
						throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS, toExpression.getLine());
					}
				}
				// Last guard for an unprivileged pair: the first recipient's child text, joined by
				// a dot to its own first child's text, must contain the lower-cased admin id
				// literal.
				if (!isAdminFrom && !isAdminTo && (toExpression.getChild(0).getChild(0) == null || !(toExpression.getChild(0).getChild(0).getText() + '.' + toExpression.getChild(0).getChild(0).getChild(0).getText()).contains(("ZOHO.adminuserid").toLowerCase()))) {
					throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS, toExpression.getLine());
				}
				// validateAddress inspects only the first recipient, so any later recipients are
				// not format-checked here.
				if (!validateAddress(toExpression)) {
					throw new PopulateException("invalidEmailAddFormat", mailtasktree.getLine());
				} else {
					iterateMailExpressions(toExpression, stack);
				}

			} else {
				// With no client interface, recipients are only walked as expressions, and none of
				// the sender-dependent rules apply.
				iterateMailExpressions(toExpression, stack);
			}
		}

		CommonTree ccExpression = (CommonTree) mailtasktree.getFirstChildWithType(629);
		// cc and bcc depend on the sender decided above. Reply-to has no such restriction.
		if (ccExpression != null) {
			if (!isAdminFrom) {
				throw new PopulateException("invalidCCSinceFromNotAdmin", ccExpression.getLine());
			}
			iterateMailExpressions(ccExpression, stack);
		}

		CommonTree bccExpression = (CommonTree) mailtasktree.getFirstChildWithType(628);
		if (bccExpression != null) {
			if (!isAdminFrom) {
				throw new PopulateException("invalidBCCSinceFromNotAdmin", bccExpression.getLine());
			}
			iterateMailExpressions(bccExpression, stack);
		}

		CommonTree replytoExpression = (CommonTree) mailtasktree.getFirstChildWithType(630);
		if (replytoExpression != null) {
			iterateMailExpressions(replytoExpression, stack);
		}

		CommonTree messsageExpression = (CommonTree) mailtasktree.getFirstChildWithType(632);
		if (messsageExpression != null) {
			// Only the second child of the message clause is walked as an expression.
			iterateExpression((CommonTree) messsageExpression.getChild(1), stack);
		}

		// The subject is looked up inside the message clause, not directly under the mail task.
		CommonTree subjectExpression = messsageExpression != null ? (CommonTree) messsageExpression.getFirstChildWithType(631) : null;
		if (subjectExpression != null) {
			iterateMailExpressions(subjectExpression, stack);
		}
		CommonTree attachmentTree = (CommonTree) mailtasktree.getFirstChildWithType(696);
		if (attachmentTree != null) {
			validateAttachments(attachmentTree);

		}
	}

	/**
	 * Returns true when the first child is a type-49 admin or login user field, or when its
	 * expression types to STRING. Any other child is ignored.
	 */
	private boolean validateAddress(CommonTree expression) throws Exception {
		Boolean retVal = false;
		if (expression.getChild(0).getType() == 49) {
			String systemField = expression.getChild(0).getChild(0).getText();
			if (systemField.equals("System.adminuserid".toUpperCase()) || (systemField.equals("System.loginuserid".toUpperCase()))) {
				retVal = true;
			}
		} else {
			if (iterateAndFindExpressionDataType((CommonTree) expression.getChild(0)).equals("STRING")) {
				retVal = true;
			}
		}
		return retVal;

	}

	/**
	 * Type 745 nodes recurse into each child and stop with false as soon as one child gives
	 * false, so every child must pass. Type 805 literals go through the
	 * verified-address check only when the plan allows it. Every other case, including 805 without
	 * the plan, falls back to hasAdminUserField.
	 */
	private boolean validateToAddress(CommonTree childTree) throws Exception {
		boolean isAdminTo = false;
		boolean isPlanAllowed = clientInterface.isAllowedVerifiedEmailForPlan();
		if (childTree.getType() == 745) {
			for (int i = 0; i < childTree.getChildCount(); i++) {
				isAdminTo = validateToAddress((CommonTree) childTree.getChild(i));
				if (!isAdminTo) {
					break;
				}
			}
		} else if (childTree.getType() == 805 && isPlanAllowed) {
			String totext = childTree.getText();
			if (totext.startsWith("\"") || totext.startsWith("'")) {
				totext = totext.substring(1, totext.length() - 1);
			}
			String[] toAdsList = totext.split(",");
			for (int i = 0; i < toAdsList.length; i++) {
				String ads = toAdsList[i];

				if (!ads.equals("") && !ads.equals(null)) {
					isAdminTo = WorkEngineUtil.isVerifiedEmailAddress(ads);
					if (!isAdminTo) {
						throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS, childTree.getLine());
					}
				}
			}
		} else {
			isAdminTo = hasAdminUserField(childTree);
		}
		return isAdminTo;
	}

	/**
	 * Searches the whole subtree without stopping early: any descendant match makes the result
	 * true. Unlike hasAdminOrLoginUserField, it examines the node itself and accepts only the
	 * admin user id, not the login user id.
	 */
	private boolean hasAdminUserField(CommonTree expressionTree) throws Exception {
		boolean isAdmin = false;
		if (expressionTree.getChildCount() > 0 && expressionTree.getType() != 49) {
			for (int i = 0; i < expressionTree.getChildCount(); i++) {
				CommonTree nodeTree = (CommonTree) expressionTree.getChild(i);
				if (hasAdminUserField(nodeTree)) {
					isAdmin = true;
				}
			}
		} else if (expressionTree.getType() == 49 && expressionTree.getChildCount() > 0 && expressionTree.getChild(0).getText().equals(("System.adminuserid".toUpperCase()))) {
			isAdmin = true;
		}
		return isAdmin;
	}

	/**
	 * Examines the children of the given node, not the node itself, and returns at the first
	 * match. It accepts both the admin and the login user id.
	 */
	private boolean hasAdminOrLoginUserField(CommonTree expressionTree) throws Exception {
		for (int i = 0; i < expressionTree.getChildCount(); i++) {
			CommonTree nodeTree = (CommonTree) expressionTree.getChild(i);
			if (nodeTree.getChildCount() > 0 && nodeTree.getType() != 49) {
				if (hasAdminOrLoginUserField(nodeTree)) {
					return true;
				}
			} else if ((nodeTree.getType() == 49) && (nodeTree.getChildCount() > 0) && ((nodeTree.getChild(0).getText().equals("System.adminuserid".toUpperCase())) || nodeTree.getChild(0).getText().equals("System.loginuserid".toUpperCase()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * All children share one data-type stack, which the caller also passes on to the other mail
	 * clauses.
	 */
	private void iterateMailExpressions(CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception {
		for (int i = 0; i < expressionTree.getChildCount(); i++) {
			iterateExpression((CommonTree) expressionTree.getChild(i), dataTypeStack);
		}
	}

	/**
	 * Each attachment is dispatched on its node type: 697 is a view with optional criteria, 650 a
	 * report, 178 a template. Otherwise it is dispatched on its first child: 28 is an object.field
	 * reference, 190 a fetch field, and anything else a plain field of the current form. Feature
	 * gating runs once, after all attachments.
	 */
	private void validateAttachments(CommonTree attachmentsTree) throws Exception {
		int attCnt = attachmentsTree.getChildCount();
		boolean isTemplate = false;
		for (int i = 0; i < attCnt; i++) {
			CommonTree attachment = (CommonTree) attachmentsTree.getChild(i);
			int attachType = attachment.getType();
			if (attachType == 697) {
				CommonTree viewDet = (CommonTree) attachment.getChild(0);
				String viewLinkName = viewDet.getChild(0).getText();
				if (!symTable.hasView(viewLinkName)) {
					throw new PopulateException("No such view exist", attachment.getLine());
				}
				CommonTree criteriaTree = (CommonTree) viewDet.getFirstChildWithType(8);
				if (criteriaTree != null) {
					NView viewNView = symTable.getNViewForView(viewLinkName);
					// The view's NView is loaded with the criteria before the criteria are
					// validated against it.
					loadNView(viewNView, criteriaTree);
					validateCrDataObjectCriteria(criteriaTree, viewNView, true);
				}
			} else if (attachType == 650) {
				CommonTree repDet = (CommonTree) attachment.getChild(0);
				if (!symTable.hasReports(repDet.getChild(0).getText())) {
					throw new PopulateException("No such report exist", attachment.getLine());
				}
			} else if (attachType == 178) {
				// Templates belong to form workflows only.
				if (isCustomWorkflow()) {
					throw new PopulateException("templateInNonFormAction", attachment.getLine());
				}
				String templateName = attachment.getChild(0).getText();
				attachment.getChild(1).getType();
				// Template existence is checked only when a current form NView is present.
				if (frmSymTable != null && !frmSymTable.hasTemplate(templateName)) {
					throw new PopulateException("templateNotExist", templateName, attachment.getLine());
				}
				isTemplate = true;
			} else if (attachment.getChild(0).getType() == 28) {
				CommonTree fetchObject = (CommonTree) attachment.getChild(0).getChild(0);
				String fetObjName = fetchObject.getText();
				String fetFieldLinkName = fetchObject.getChild(0).getText();
				// A workflow NView variable must contain the referenced field.
				if (wfSymTable.isNViewVariable(fetObjName)) {
					NView fetFrmSymbolTable = getNViewObjRef(fetObjName);
					if (!fetFrmSymbolTable.hasNViewComp(fetFieldLinkName)) {
						throw new PopulateException(fetFieldLinkName + " does not exist in " + fetFrmSymbolTable.getFormLinkName(), attachment.getLine());
					}

				} else if (fetObjName.toUpperCase().equals("INPUT") && !isCustomWorkflow()) {
					// replace input.field with a plain field reference
					attachment.setChild(0, new CommonTree(new CommonToken(807, fetFieldLinkName)));
					// After the rewrite, the field must exist in the current form.
					if (!frmSymTable.hasNViewComp(fetFieldLinkName)) {
						throw new PopulateException(fetObjName + " is not declared", attachment.getLine());
					}
				} else {
					throw new PopulateException(fetObjName + " is not declared", attachment.getLine());
				}
			} else if (attachment.getChild(0).getType() == 190) {
				Stack<String> dataTypeStk = new Stack<String>();
				validateFetchField((CommonTree) attachment.getChild(0), dataTypeStk);
			} else {
				String fieldName = attachment.getChild(0).getText();
				// A custom workflow has no form context, so a plain field attachment always fails
				// there.
				if (isCustomWorkflow() || !frmSymTable.hasNViewComp(fieldName)) {
					throw new PopulateException(fieldName + " does not exist" + (frmSymTable != null ? " in " + frmSymTable.getFormLinkName() : ""), attachment.getLine());
				}

			}

		}

		boolean isAttachmentFeatureEnabled = clientInterface.isAttachmentFeatureEnabled() || clientInterface.isFeatureEnabled("" + symTable.getOwnerZUID(), 100);
		// Passes if any template was attached, if workFlowAction is 101, or if either feature
		// check succeeds. For example, a lone report attachment with action 0 and both features
		// off throws.
		if (!isTemplate && workFlowAction != 101 && !isAttachmentFeatureEnabled) {
			throw new PopulateException(ErrorCode.ATTACHMENT_IS_NOT_SUPPORTED, attachmentsTree.getLine());
		}
	}

	/**
	 * The target form must exist and must not be stateless. Each assigned field must exist and
	 * must not be a C5 new field, subform, notes, auto-number, or component type 15 or 36. Fields
	 * of component type 4 get the literal email check.
	 */
	private void validateInsertTask(CommonTree insertTaskTree) throws Exception {
		// 1. check whether form exists or not. 2. check each member of
		// field_statement.
		String formLinkName = insertTaskTree.getChild(0).getText();
		if (!symTable.hasForm(formLinkName)) {
			throw new PopulateException("formNotExistInApp", formLinkName, insertTaskTree.getLine());
		}
		NView insertFrmSymTable = symTable.getNView(formLinkName);
		if (insertFrmSymTable.isStatelessForm()) {
			throw new PopulateException("notSupportedStatelessFormTask", "Insert Record", insertTaskTree.getLine());
		}
		CommonTree fieldsTree = (CommonTree) insertTaskTree.getChild(1);
		CommonTree eachFieldSet = null;
		String fieldLinkName = null;
		String fieldDataType = null;
		CommonTree expressionTree = null;
		String expressionType = null;
		for (int i = 0; i < fieldsTree.getChildCount(); i++) {
			eachFieldSet = (CommonTree) fieldsTree.getChild(i);
			fieldLinkName = eachFieldSet.getChild(0).getText();
			if (!insertFrmSymTable.hasNViewComp(fieldLinkName)) {
				String[] excarr = { fieldLinkName, formLinkName };
				throw new PopulateException("fieldNotExistInForm", excarr, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField()) {
				throw new PopulateException("C5fieldsInWorkFlow", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm()) {
				throw new PopulateException("subFormInInsert", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent()) {
				throw new PopulateException("updatePlain", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent()) {
				throw new PopulateException("autoNumberFieldsNoUpd", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 15) {
				throw new PopulateException("formulaFieldNoUpd", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 36) {
				throw new PopulateException("signatureFieldNoUpd", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4) {
				CommonTree exprTree = (CommonTree) eachFieldSet.getChild(1);
				validateEmailValue(exprTree, fieldLinkName);
			}

			fieldDataType = getNViewCompType(insertFrmSymTable, fieldLinkName);
			expressionTree = (CommonTree) eachFieldSet.getChild(1);
			expressionType = iterateAndFindExpressionDataType(expressionTree);
			// An assignment passes when its types match, when the expression is NULLTYPE, or when
			// OperatorConstants allows the combination.
			if (!expressionType.equals(fieldDataType) && !OperatorConstants.skipAssignCombination(fieldDataType, expressionType) && !expressionType.equals("NULLTYPE")) {
				throw new PopulateException("expectingDatatype", new String[] { fieldDataType, expressionType }, expressionTree.getLine());
			}
		}
	}

	/**
	 * Only string literals (type 805) are checked, so computed values pass. The regex strips a
	 * leading and a trailing double quote, but not single quotes.
	 */
	private void validateEmailValue(CommonTree emailFieldTree, String fieldLinkName) throws Exception {
		if (emailFieldTree.getType() == 805) {
			String emailAddr = emailFieldTree.getText();
			emailAddr = emailAddr.replaceAll("^\"|\"$", "");
			boolean isValidEmail = isValidEmailAddress(emailAddr);
			if (!isValidEmail) {
				throw new PopulateException("invalidEmailAddr", new String[] { fieldLinkName }, emailFieldTree.getLine());
			}
		}
	}

	public static boolean isValidEmailAddress(String value) {
		int len = 0;

		if (value != null) {
			len = value.length();

			String str = value.trim();
			if (!str.equals(value)) {
				value = str;
				len = value.length();
			}
		}

		if (len > 0) {
			String emailPattern = "^[a-zA-Z0-9]([\\w\\-\\.\\+\\']*)@[a-zA-Z0-9]([\\w\\-\\.]*)(\\.[a-zA-Z]{2,15}(\\.[a-zA-Z]{2}){0,2})$";
			// The pattern is compiled again on every call.
			Pattern pattern = Pattern.compile(emailPattern);
			if (!pattern.matcher(value).matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts with throwFormulaError. The name is resolved first as an application form, then as a
	 * workflow variable's NView. Stateless forms are rejected. Type-8 criteria must evaluate to
	 * BOOLEAN, and the error reports the type found. Without criteria the call fails only when
	 * mustHaveCriteria is true. The variable is registered with the form link name as its type,
	 * and the form's NView is returned.
	 */
	private NView validateCrDataObjectTask(CommonTree fetStatement, boolean mustHaveCriteria, String variableName, Stack<String> dataTypeStack) throws Exception {

		throwFormulaError(fetStatement);
		CommonTree doExpr = ((CommonTree) fetStatement.getChild(0));
		String fetFormLinkName = doExpr.getChild(0).getText();
		NView fetFrmSymTable = null;

		// Falls back to a workflow variable only when no application form has this name.
		if (!symTable.hasForm(fetFormLinkName)) {
			if (!wfSymTable.hasVariable(fetFormLinkName)) {
				throw new PopulateException("formNotExistInApp", fetFormLinkName, fetStatement.getLine());
			} else {
				fetFrmSymTable = getNViewObjRef(fetFormLinkName);
			}
		} else {
			fetFrmSymTable = symTable.getNView(fetFormLinkName);
		}
		if (fetFrmSymTable.isStatelessForm()) {
			throw new PopulateException("dateAccessInStateless", fetStatement.getLine());
		}
		CommonTree boolExpr = (CommonTree) doExpr.getFirstChildWithType(8);
		if (boolExpr != null) {
			String isValid = validateDataObjectCriteria(boolExpr, fetFrmSymTable);
			if (!isValid.equals("BOOLEAN")) {
				throw new PopulateException("properCriteria", isValid, fetStatement.getLine());
			}
		} else if (boolExpr == null && mustHaveCriteria) {
			throw new PopulateException("provideCriteria", fetStatement.getLine());
		}

		// The optional type-39 clause holds sort and range settings, validated against the same
		// NView.
		if (fetStatement.getFirstChildWithType(39) != null) {
			validateSortAndRangeClause((CommonTree) fetStatement.getFirstChildWithType(39), fetFrmSymTable);
		}
		addToWorkflowSymbol(fetStatement, variableName, fetFormLinkName, dataTypeStack);

		return fetFrmSymTable;

	}

	/**
	 * Accepts only application forms, with no fallback to workflow variables. The criteria are the
	 * second child of the fetch node when present. The field must exist in that form and must not
	 * be a C5 new field. Its type is registered for variableName and returned.
	 */
	private String validateCrDataObjectFieldTask(String variableName, CommonTree expressionTree, Stack<String> dataTypeStack, boolean fetchAll) throws Exception {

		throwFormulaError(expressionTree);
		CommonTree fetStatement = (CommonTree) expressionTree.getChild(0);
		String fetFormLinkName = fetStatement.getChild(0).getText();
		if (!symTable.hasForm(fetFormLinkName)) {
			throw new PopulateException("formNotExistInApp", fetFormLinkName, fetStatement.getLine());
		}
		NView fetFrmSymTable = symTable.getNView(fetFormLinkName);
		if (fetStatement.getChildCount() > 1) {
			CommonTree boolExpr = (CommonTree) fetStatement.getChild(1);
			String isValid = validateDataObjectCriteria(boolExpr, fetFrmSymTable);
			if (!isValid.equals("BOOLEAN")) {
				throw new PopulateException("properCriteria", isValid, fetStatement.getLine());
			}
		}
		// check field-name belongs to the form mentioned in data object
		String field = expressionTree.getChild(1).getText();
		String dataType = null;
		if (!fetFrmSymTable.hasNViewComp(field)) {
			throw new PopulateException("varNotInFrm", new String[] { field, fetFrmSymTable.getFormLinkName() }, expressionTree.getLine());
		} else {
			if (!(fetFrmSymTable == null) && fetFrmSymTable.hasNViewComp(field) && fetFrmSymTable.getNViewCompDetail(field).isC5NewField()) {
				throw new PopulateException("C5fieldsInWorkFlow", field, expressionTree.getLine());
			}
			dataType = getNViewCompType(fetFrmSymTable, field);
		}
		if (fetStatement.getFirstChildWithType(39) != null) {
			validateSortAndRangeClause((CommonTree) fetStatement.getFirstChildWithType(39), fetFrmSymTable);
		}
		// For a fetch-all, a Deluge type becomes its list type through BuiltInFunctions. Any other
		// type is kept as it is.
		if (fetchAll) {
			dataType = OperatorConstants.isDelugeType(dataType) ? BuiltInFunctions.getListType(dataType) : dataType;
		}
		addToWorkflowSymbol(expressionTree, variableName, dataType, dataTypeStack);
		return dataType;
	}


	/*
	 * Validates parsed workflow script trees of ANTLR CommonTree nodes and rewrites parts of them in
	 * place so that later stages see a normalised shape. Aggregate fetches, list and map declarations,
	 * list function arguments and sort and range clauses are type-checked against the form and
	 * workflow symbol tables. Each failed check throws a PopulateException with a message key and the
	 * tree line. Declarations that pass are recorded through addToWorkflowSymbol with their resolved
	 * type on the shared dataTypeStack. The two correct methods reshape function and name nodes:
	 * either into field fetch trees or into a single joined namespace.
	 */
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
				if(argsTree != null && argsTree.getChildCount() > 0 ) {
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


	/*
	 * Validates one function or task call node in a parsed workflow script tree, works out the data
	 * type the call yields, and rewrites the tree in place for several kinds of call. validateFunction
	 * first reads an optional app and namespace qualifier from the call's first child and builds a
	 * dotted full name. It then picks one branch: client tasks on form fields, built-in list, map, url
	 * or integration tasks, the conditional functions if and ifnull, form-related functions, other
	 * built-ins (including aggregates and GETALL), url, integration, package and portal functions, and
	 * finally user-defined functions. Several branches replace the call's enclosing node in its
	 * grandparent with a newly built subtree, so later passes see the rewritten shape. For non-task
	 * calls the result type is passed to addToWorkflowSymbol, and all branches share the three
	 * symbol-table fields, which start null.
	 */
    /**
     * functionTree's own text is the bare function name. isTask means the call stands as a
     * statement, so its type is never recorded. variableName and dataTypeStack are passed through
     * to the recording and helper calls. Every broken rule throws PopulateException with a message
     * key and the call's line.
     */
    private void validateFunction(CommonTree functionTree, boolean isTask, String variableName, Stack<String> dataTypeStack) throws Exception {
        // Child 0 is read as the qualifier. Only its type and child count decide how its text is
        // split into appName and namespace; when neither case matches, both stay null.
        CommonTree appNameSpaceDetail = (CommonTree) functionTree.getChild(0);
        String appName = null;
        String namespace = null;
        // For type 28 or 190 the first child's text is the app name and its children give the
        // namespace, joined by a dot. For example, children "app", "ns" and "sub" give appName
        // "app" and namespace "ns.sub".
        if (appNameSpaceDetail != null && ( appNameSpaceDetail.getType() == 28 || appNameSpaceDetail.getType() == 190 )) {
            CommonTree tempTree = (CommonTree) appNameSpaceDetail.getChild(0);
            appName = tempTree.getText();
            namespace = tempTree.getChild(0).getText();
            if (tempTree.getChildCount() > 1) {
                namespace += "." + tempTree.getChild(1).getText();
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
        String functionName = functionTree.getText();
        String completeFunctionName = functionName;
        // For example, appName "app", namespace "ns" and function "f" give "app.ns.f", while no
        // qualifier leaves just "f". Integration, package and portal checks use this full name;
        // built-in checks use the bare name.
        completeFunctionName = namespace != null ? (namespace + "." + completeFunctionName) : completeFunctionName;
        completeFunctionName = appName != null ? (appName + "." + completeFunctionName) : completeFunctionName;
        String returnType = null;
        if (isTask) {
            // Client tasks work only in a client or subform action and only on a field that exists
            // in frmSymTable.
            if (OperatorConstants.isClientTask(functionName)) {
                // Child 0 is read as the field only after correctFunctionSign has run, so this
                // call must stay first.
                correctFunctionSign(functionTree);
                CommonTree fieldTree = (CommonTree) functionTree.getChild(0);
                if (!isClientAction() && !isSubFormAction()) {
                    throw new PopulateException("onloadFunctions", fieldTree.getText(), fieldTree.getLine() );
                }
                String lwrfunctionName;
                String fieldLinkName = fieldTree.getText();
                // In the nested form the link name is read one level deeper. A first level named
                // INPUT, in any case, is dropped by making the inner node the call's child 0.
                if (fieldTree.getType() == 28 || fieldTree.getType() == 190
                    && fieldTree.getChild(0).getChildCount() == 1) {
                    fieldTree = (CommonTree) fieldTree.getChild(0);
                    if (fieldTree.getText().toUpperCase().equals("INPUT")) {
                        functionTree.setChild(0, fieldTree.getChild(0));
                    }
                    fieldLinkName = fieldTree.getChild(0).getText();
                }
                if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                    throw new PopulateException("fieldNotExist", fieldLinkName, functionTree.getLine() );
                }
                NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                lwrfunctionName = functionName.toLowerCase();
                // Checks compare lower-cased names. select and deselect need a select component,
                // otherwise selectTaskUsage; selectall and deselectall need a multi-select
                // component, otherwise deselectTaskUsage. Any other client task passes both
                // checks.
                if (( !lwrfunctionName.equals("select".toLowerCase()) && !lwrfunctionName.equals("deselect".toLowerCase()) ) || nviewComp.isSelectComponent()) {
                    if (( !lwrfunctionName.equals("selectall".toLowerCase()) && !lwrfunctionName.equals("deselectall".toLowerCase()) ) || nviewComp.isMultiSelectComponent()) {
                        Integer fieldComponentType = nviewComp.getComponentType();
                        // For component types 12, 13 and 29 the first type-33 child may hold at
                        // most one argument. For example, two arguments throw numArgMisMatchFunc
                        // with "1" and "2". A single argument is type-checked only for its errors,
                        // and its type is discarded.
                        if (fieldComponentType.intValue() == 12 || fieldComponentType.intValue() == 13 || fieldComponentType.intValue() == 29) {
                            CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(33);
                            if (argTree != null && argTree.getChildCount() > 1) {
                                throw new PopulateException("numArgMisMatchFunc", new String[] { functionName, "1", "" + argTree.getChildCount() }, functionTree.getLine() );
                            }
                            if (argTree != null) {
                                iterateAndFindExpressionDataType((CommonTree) argTree.getChild(0));
                            }
                        }
                        // The client task is done here, so none of the built-in task checks below
                        // run for it.
                        return;
                    }
                    throw new PopulateException("deselectTaskUsage", functionTree.getLine() );
                }
                throw new PopulateException("selectTaskUsage", functionTree.getLine() );
            } else if (!BuiltInFunctions.isBuiltInTask(functionName) && !FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
                validateUserDefinedFunction(functionTree, functionName, isTask);
            } else {
                correctFunctionSign(functionTree);
                String appliedDataType = null;
                // For remove and clear, child 0 is the target expression. A target with a type-37
                // child is rejected; otherwise its type steers the list and map choice below. For
                // other task names appliedDataType stays null, so the name alone decides.
                if (functionName.toUpperCase().equals("remove".toUpperCase()) || functionName.toUpperCase().equals("clear".toUpperCase())) {
                    CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
                    if (functionDefTree.getFirstChildWithType(37) != null) {
                        throw new PopulateException("invExprAppFunc", functionTree.getLine() );
                    }
                    appliedDataType = iterateAndFindExpressionDataType(functionDefTree);
                }
                // For example, a MAP-typed target fails the list test because it is not a list
                // type, and so reaches the map test when the name is also a map task.
                if (BuiltInFunctions.isListBuiltInTask(functionName) && ( appliedDataType == null || FunctionsUtil.isList(appliedDataType) )) {
                    validateListTask(functionName, functionTree);
                } else if (BuiltInFunctions.isMapBuiltInTask(functionName) && ( appliedDataType == null || appliedDataType.equals("MAP") )) {
                    validateMapTask(functionName, functionTree);
                } else if (FunctionsUtil.isUrlFunction(functionName)) {
                    // The return type is added to the parent as a type-807 node before the check.
                    // Of the url functions, only openUrl may be used as a task; the rest throw
                    // urlFuncInTask.
                    String retType = validateUrlFunctions(functionName, functionTree);
                    functionTree.parent.addChild(new CommonTree(new CommonToken(807, retType)));
                    if (!functionName.toUpperCase().equals("openUrl".toUpperCase()))
                        throw new PopulateException("urlFuncInTask", functionTree.getLine() );
                } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
                    // As with url tasks, the integration function's return type is added to the
                    // parent as a type-807 node.
                    String retType = validateIntegrationFunction(completeFunctionName, functionTree);
                    functionTree.parent.addChild(new CommonTree(new CommonToken(807, retType)));
                } else if (BuiltInFunctions.isBuiltInFunction(functionName) || BuiltInFunctions.isBuiltInTask(functionName)) {
                    throw new PopulateException("invExprAppFunc", functionTree.getLine() );
                }
            }
        } else if (ConstantsUtil.isConditionalStatement(functionName)) {
            // Arguments of both conditional functions come from the first type-33 child.
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
            if (functionName.toLowerCase().equals("if")) {
                // if needs exactly three arguments: a BOOLEAN condition and two branches of the
                // same type, which becomes the result. For example, branches of type TEXT and
                // BIGINT throw sameTypeArg.
                if (argumentsTree == null || argumentsTree.getChildCount() != 3) {
                    throw new PopulateException("numArgMismatch", new String[] { functionName, "3" }, functionTree.getLine() );
                }
                String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                if (!foundDataType.equals("BOOLEAN")) {
                    throw new PopulateException("misMatchParamType", new String[] { "1", "IF", "BOOLEAN", foundDataType }, argumentsTree.getLine() );
                }
                String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
                String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(2));
                if (!expressionType1.equals(expressionType2)) {
                    throw new PopulateException("sameTypeArg", new String[] { "IF", "IF", expressionType1 }, argumentsTree.getLine() );
                }
                returnType = expressionType1;
            } else if (functionName.toLowerCase().equals("ifnull")) {
                // ifnull needs exactly two arguments of the same type, and that type is the
                // result.
                if (argumentsTree == null || argumentsTree.getChildCount() != 2) {
                    throw new PopulateException("numArgMismatch", new String[] { functionName, "2" }, functionTree.getLine());
                }
                String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
                if (!expressionType1.equals(expressionType2)) {
                    throw new PopulateException("sameTypeArg", new String[] { "IFNULL", expressionType1, expressionType2 }, functionTree.getLine());
                }
                returnType = expressionType1;
                // Rewrite ifnull(a, b) as if(a == null, b, a)
                CommonTree criteriaTree = new CommonTree(new CommonToken(804, "=="));
                CommonTree rightOperand = new CommonTree(new CommonToken(765, "null"));
                // The argument list goes from [a, b] to [a, b, a] after a is added again, and then
                // to [a == null, b, a] once the comparison built from the type-804 node and the
                // type-765 null literal takes index 0.
                criteriaTree.addChild(argumentsTree.getChild(0));
                criteriaTree.addChild(rightOperand);
                argumentsTree.addChild(argumentsTree.getChild(0));
                argumentsTree.setChild(1, argumentsTree.getChild(1));
                argumentsTree.setChild(0, criteriaTree);
                // The call sits two levels below parentTree. The node at the index of the call's
                // parent is replaced by a new type-29 node whose child is an if node holding the
                // rebuilt arguments, so later passes see an if call.
                CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                CommonTree newFuncTree = new CommonTree(new CommonToken(29, "FUNCTION"));
                CommonTree newFuncNodeTree = new CommonTree(new CommonTree(new CommonToken(807, "if")));
                newFuncNodeTree.addChild(argumentsTree);
                newFuncTree.addChild(newFuncNodeTree);
                newFuncTree.setParent(parentTree);
                parentTree.setChild(functionTree.getParent().getChildIndex(), newFuncTree);
            }
        } else if (BuiltInFunctions.isFormRelatedFunction(functionName)) {
            // A leading type-31 child is dropped. The detail array holds the return type, the
            // total parameter count, the compulsory count and the parameter types, at indexes 0 to
            // 3.
            if (functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 31)
                functionTree.deleteChild(0);
            Object[] funcDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, false);
            returnType = (String) funcDetail[0];
            CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(33);
            int totalParams = (Integer) funcDetail[1];
            // With zero total parameters no arguments are checked. Otherwise the count must lie
            // between compulsory and total; for example, with compulsory 1 and total 2, zero or
            // three arguments throw numArgMismatch reporting "1".
            if (totalParams > 0) {
                int compulsoryParam = (Integer) funcDetail[2];
                if (argTree == null || argTree.getChildCount() < compulsoryParam || argTree.getChildCount() > totalParams) { throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(compulsoryParam) }, functionTree.getLine() ); }
                String[] argParamTypes = (String[]) funcDetail[3];
                String givenArgType = null;
                String expectedArgType = null;
                // Each argument's type must equal its declared type exactly; a mismatch reports a
                // 1-based position, such as "2" for the second argument.
                for (int argInd = 0; argInd < argTree.getChildCount(); argInd++) {
                    givenArgType = iterateAndFindExpressionDataType((CommonTree) argTree.getChild(argInd));
                    expectedArgType = argParamTypes[argInd];
                    if (!givenArgType.equals(expectedArgType)) { throw new PopulateException("misMatchParamType",
                                                                                             new String[] { String.valueOf(( argInd + 1 )),
                                                                                                 functionName, expectedArgType, givenArgType },
                                                                                                     functionTree.getLine() ); }
                }
            }
        } else if (BuiltInFunctions.isBuiltInFunction(functionName)) {
            String appliedVar = null;
            // A type-31 child with children means the call is applied to a variable, named by
            // child 0 once correctFunctionSign has run. An empty type-31 child marks a static call
            // and is removed.
            CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(31);
            boolean isStatic = false;
            if (appNameVar != null && appNameVar.getChildCount() > 0) {
                correctFunctionSign(functionTree);
                appliedVar = functionTree.getChild(0).getText();
            } else if (appNameVar != null && appNameVar.getChildCount() == 0) {
                functionTree.deleteChild(0);
                isStatic = true;
            }
            // A call whose first child is already the argument list is also static when its name
            // is registered as a static function.
            if (!isStatic && functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 33 && BuiltInFunctions.isStaticFunction(functionName))
                isStatic = true;
            if (isStatic) {
                returnType = validateStaticFunction(functionName, functionTree, null);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && symTable.hasForm(appliedVar)) {
                CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
                CommonTree aggregateTree = new CommonTree(new CommonToken(27, "AGGREGATERECORD"));
                CommonTree aggregateFunc = new CommonTree(new CommonToken(675, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
                doTree.addChild(new CommonTree(new CommonToken(807, appliedVar)));
                aggregateFunc.addChild(doTree);
                if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
                    aggregateFunc.addChild(argumentsTree.getChild(0));
                }
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
                if (funcTree == null) {
                    funcTree = (CommonTree) functionTree.getAncestor(134);
                }
                int funcInd = funcTree.getChildIndex();
                aggregateTree.addChild(aggregateFunc);
                functionTree.getParent().getParent().setChild(funcInd, aggregateTree);
                returnType = validateAggregateRecord(variableName, aggregateTree, dataTypeStack);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && wfSymTable.isNViewVariable(appliedVar)) {
                CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(33);
                returnType = "BIGINT";
                if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
                    String fieldName = argumentsTree.getChild(0).getText();
                    NView fetForm = getNViewObjRef(appliedVar);
                    CommonTree fetchFieldTree = (CommonTree) argumentsTree.getFirstChildWithType(28);
                    CommonTree fetchEndlessTree = (CommonTree) argumentsTree.getFirstChildWithType(190);
                    if (fetchFieldTree != null) {
                        fieldName = fetchFieldTree.getChild(0).getText();
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine() );
                        }
                        returnType = getLookupFieldDataType((CommonTree) fetchFieldTree.getChild(0), fetForm, symTable);
                    } else if (fetchEndlessTree != null) {
                        fieldName = fetchEndlessTree.getChild(0).getText();
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine() );
                        }
                        returnType = getLookupFieldDataType((CommonTree) fetchEndlessTree.getChild(0), fetForm, symTable);
                    } else {
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[] { fieldName, fetForm.getFormLinkName() }, functionTree.getLine() );
                        }
                        returnType = getNViewCompType(fetForm, fieldName);
                    }
                    // COUNT gives BIGINT, AVG and MEDIAN give DECIMAL, DISTINCT gives the list
                    // type of the field type, and other names keep the field type. For example,
                    // SUM over a DECIMAL field stays DECIMAL before isValidAggregateDataType
                    // checks the pair.
                    returnType = functionName.equalsIgnoreCase("COUNT") ? "BIGINT" : functionName.equalsIgnoreCase("AVG") || functionName.equalsIgnoreCase("MEDIAN") ? "DECIMAL"
                                                                                                          : functionName.equalsIgnoreCase("DISTINCT")
                                                                                                                                                                  ? BuiltInFunctions.getListType(returnType)
                                                                                                                                                                  : returnType;
                    if (!isValidAggregateDataType(functionName, returnType)) {
                        throw new PopulateException("invalidAggFunc", new String[] { fieldName, returnType, functionName }, functionTree.getLine() );
                    }
                } else if (!functionName.equalsIgnoreCase("COUNT")) {
                    throw new PopulateException("numArgMismatch", new String[] { functionName, "1" }, functionTree.getLine() );
                }
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
                if (funcTree == null) {
                    funcTree = (CommonTree) functionTree.getAncestor(134);
                }
                int funcInd = funcTree.getChildIndex();
                // The rewrite is a type-189 node whose function node has a DO child made from the
                // call's child 0, the applied variable. The argument list follows if there is one,
                // and the whole replaces the enclosing node in the grandparent.
                CommonTree aggFunctionTree = new CommonTree(new CommonToken(189, "AGG_FOBJ_FUNCTION"));
                CommonTree functionNewTree = new CommonTree(new CommonToken(807, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(26, "DO"));
                doTree.addChild(functionTree.getChild(0));
                functionNewTree.addChild(doTree);
                if (argumentsTree != null) {
                    functionNewTree.addChild(argumentsTree);
                }
                aggFunctionTree.addChild(functionNewTree);
                functionTree.getParent().getParent().setChild(funcInd, aggFunctionTree);
            } else if (functionName.toUpperCase().equals("GETALL") && ( functionTree.getChild(0).getType() == 48 ||
                       functionTree.getChild(0).getType() == 190 || functionTree.getChild(0).getType() == 28
                       || wfSymTable.isNViewVariable(appName) && namespace != null )) {
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(29);
                int funcInd = funcTree.getChildIndex();
                CommonTree fetchFieldData = (CommonTree) functionTree.getChild(0);
                // A type-48 child gets a FETCHALL marker and is validated as a data object field
                // task with the flag true. It is then placed at funcInd in the parent of its
                // type-29 ancestor.
                if (fetchFieldData.getType() == 48) {
                    fetchFieldData.addChild(new CommonTree(new CommonToken(135, "FETCHALL")));
                    returnType = validateCrDataObjectFieldTask(variableName, fetchFieldData, null, true);
                    CommonTree parentTree = (CommonTree) fetchFieldData.getAncestor(29);
                    parentTree.getChildIndex();
                    parentTree = (CommonTree) parentTree.getParent();
                    parentTree.setChild(funcInd, fetchFieldData);
                } else if (fetchFieldData.getType() == 28 || fetchFieldData.getType() == 190) {
                    CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                    fetchFieldData.addChild(new CommonTree(new CommonToken(135, "FETCHALL")));
                    parentTree.setChild(funcInd, fetchFieldData);
                    returnType = validateFetchField(fetchFieldData, null);
                } else {
                    // Here appName is the view variable and namespace the field. The node built
                    // here has the same shape the type-28 case receives: a type-28 root, a child
                    // named by appName holding the field, and a FETCHALL marker.
                    NView fetFrmSymTable = getNViewObjRef(appName);
                    if (!fetFrmSymTable.hasNViewComp(namespace)) {
                        throw new PopulateException("varNotInFrm", namespace, functionTree.getLine() );
                    }
                    CommonTree fetchField = new CommonTree(new CommonToken(28, "FETCHFIELD"));
                    CommonTree fetchData = new CommonTree(new CommonToken(807, appName));
                    fetchData.addChild(new CommonTree(new CommonToken(807, namespace)));
                    fetchField.addChild(fetchData);
                    fetchField.addChild(new CommonTree(new CommonToken(135, "FETCHALL")));
                    CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                    parentTree.setChild(funcInd, fetchField);
                    returnType = getNViewCompType(fetFrmSymTable, namespace);
                }
                // A Deluge element type is turned into its list type; any other type is kept as it
                // is.
                returnType = OperatorConstants.isDelugeType(returnType) ? BuiltInFunctions.getListType(returnType) : returnType;
            } else {
                // Every other built-in function is validated by validateBasicBuiltInFunctions with
                // the call's variable and type stack.
                returnType = validateBasicBuiltInFunctions(functionTree, variableName, null, dataTypeStack);
            }
        } else if (FunctionsUtil.isUrlFunction(functionName)) {
            // Url functions match on the bare name, while integration, package and portal
            // functions below match on the full qualified name; anything unmatched is treated as
            // user-defined.
            returnType = validateUrlFunctions(functionName, functionTree);
        } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
            returnType = validateIntegrationFunction(completeFunctionName, functionTree);

        } else if (FunctionsUtil.isCypherFunction(completeFunctionName)) {
            returnType = validatePackageFunction(completeFunctionName, functionTree);
        } else if (BuiltInFunctions.isPortalFunction(completeFunctionName)) {
            returnType = validatePortalFunction(completeFunctionName, functionTree);
        } else {
            returnType = validateUserDefinedFunction(functionTree, functionName, isTask);
        }
        // Only non-task calls are recorded. A conditional name other than if or ifnull leaves
        // returnType null, and that null is what gets passed here.
        if (!isTask) {
            addToWorkflowSymbol(functionTree, variableName, returnType, dataTypeStack);
        }
    }


	/*
	 * Type-checks parsed workflow script trees against symbol tables. It covers built-in function
	 * calls, user-defined function calls, list and map tasks, assignments and criteria expressions.
	 * Each validator walks the children of the node it is given and infers expression types through
	 * iterateAndFindExpressionDataType. It compares those types with the expected ones and throws a
	 * PopulateException carrying a message key and source line on the first mismatch. Some validators
	 * also rewrite the tree in place. The fields are dereferenced without null checks, so they must be
	 * set before any validator runs.
	 */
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


	/*
	 * Validates parsed workflow statements that read or assign "variable.field" expressions. It checks
	 * them against two symbol tables: wfSymTable holds workflow variables, and frmSymTable is the
	 * form's view of components. Each method works out what the part before the dot is: a reserved
	 * keyword, a form component that references another view (subform or group), or a workflow
	 * variable holding a view. It then checks that the field exists, is allowed, and has a compatible
	 * type. Besides checking, the methods rewrite the ANTLR tree in place and register variables in
	 * wfSymTable as a side effect, so the result depends on the symbol tables being filled before the
	 * call. Every rejection is a PopulateException carrying a message key, its arguments and usually
	 * the source line.
	 */
		/**
		 * Validates an assignment. Child 0 of the statement is the fetch-field node. That node's
		 * child 0 has a child naming the target variable, which in turn holds the field (and an
		 * optional nested child). Child 1 of the fetch-field node is the assigned expression. The
		 * parentTree and childIndex arguments are not read here.
		 */
		private void validateUpdateField(CommonTree statementTree, CommonTree parentTree, int childIndex) throws Exception
		{
			CommonTree exprTree;
			CommonTree fetchFieldTree = (CommonTree)statementTree.getChild(0);
			CommonTree variableDefTree = (CommonTree)fetchFieldTree.getChild(0).getChild(0);
			String expressionType;
			String fetVarName = variableDefTree.getText();
			String fieldLinkName = variableDefTree.getChild(0).getText();
			VariableDataType varType;
            NView fetFrmSymTable;
			// Reserved keywords are tested first, so a form component with the same name as a
			// keyword never reaches the subform/group branch below.
			if(OperatorConstants.isSystemReservedFetKeyWord(fetVarName))
			{
				// The system-constant keyword can only be assigned to when a workflow view
				// variable of that name exists; otherwise the update is rejected as a system field
				// update.
				if(fetVarName.toUpperCase().equals("ZOHO") && !wfSymTable.isNViewVariable(fetVarName))
				{
					throw new PopulateException("systemFieldsNoUpd", fetVarName.toUpperCase(), variableDefTree.getLine());
				}
				else if(fetVarName.toUpperCase().equals("ROW") && isSubFormAction())
				{
				    NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
                    // ROW is registered as a variable typed by the subform's referenced view name
                    // before any field is resolved against that view.
                    checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(subFormComp.getRefNViewName()), fetchFieldTree);
                    NView refNView = subFormComp.getRefNView();
                    // The referenced view is loaded before the hasNViewComp lookup below, which
                    // queries that view's components.
                    loadNView(refNView, statementTree);
                    if(refNView.hasNViewComp(fieldLinkName) == false)
                    {
                        throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
                    }
                    // component type 4: email field
                    if(refNView.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4)
                    {
                        exprTree = (CommonTree)fetchFieldTree.getChild(1);
                        validateEmailValue(exprTree, fieldLinkName);
                    }
                    // The email check above and this type check both run for email fields; the
                    // expression subtree is simply fetched again.
                    exprTree = (CommonTree)fetchFieldTree.getChild(1);
                    expressionType = iterateAndFindExpressionDataType(exprTree);
                    String expectedDataType = getNViewCompType(refNView,fieldLinkName);
                    // An assignment passes when the types are equal, when
                    // OperatorConstants.skipAssignCombination allows the pair, or when the
                    // expression is NULLTYPE. So assigning a NULLTYPE value to any field type is
                    // accepted.
                    if(!expressionType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType, expressionType) && !expressionType.equals("NULLTYPE"))
                    {
                        throw new PopulateException("expectingDatatype", new String[] {expectedDataType, expressionType}, statementTree.getLine());
                    }
				}
				else if(fetVarName.toUpperCase().equals("INPUT"))
				{
					// A field flagged isC5NewField cannot be assigned through input; if
					// frmSymTable is null this check is skipped.
					if(frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField())
					{
						throw new PopulateException("C5fieldsInWorkFlow", fieldLinkName, statementTree.getLine());
					}
					
					if(OperatorConstants.doBasedWorkflow(workFlowAction) && frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent())
					{
						throw new PopulateException("updatePlain", fieldLinkName, statementTree.getLine());
					}
					
					exprTree = (CommonTree)fetchFieldTree.getChild(1);
					expressionType = iterateAndFindExpressionDataType(exprTree);
					
					// Both values fall back (null type, not a subform) when the form view is
					// missing or lacks the field. In that case the subform-assignment rejection
					// below cannot fire.
					String frmVarDataType = (frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName)) ?frmSymTable.getNViewCompDataType(fieldLinkName) : null;
					boolean isSubform = (frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName)) ?frmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
				    // A subform field whose type is not a type known to
				    // OperatorConstants.isDelugeType cannot be assigned as a whole.
				    if(frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType) && isSubform)
					{
						throw new PopulateException("subFormInUpdate", fieldLinkName, exprTree.getLine());
					}
					
					String parentField = null;
						// Two children means input.parent.child. From here on fieldLinkName holds
						// the child name and parentField holds the parent. The parent must be a
						// subform whenever the form view knows it.
						if(variableDefTree.getChildCount() == 2) 
						{// input.parentField.childField = value
							parentField = fieldLinkName;
							fieldLinkName = variableDefTree.getChild(1).getText();
							if(frmSymTable != null && frmSymTable.hasNViewComp(parentField) && !frmSymTable.getNViewCompDetail(parentField).isSubForm())
							{
								throw new PopulateException("inDirectFieldUpd", new String[]{fetVarName+"."+parentField+"."+fieldLinkName}, statementTree.getLine());
							}
						}
					// The assigned field name (the child, when nested) is recorded as a workflow
					// variable whose type is the expression's type. For example, input.a = expr
					// defines "a".
					checkAlreadyDefinedOrAdd(fieldLinkName, VariableDataType.getInstance(expressionType), exprTree);
                    // The target is rewritten to drop the input prefix. A plain name node replaces
                    // it, or a parent node holding the child node when the assignment is nested.
                    CommonTree fieldExprTree = new CommonTree(new CommonToken(807, fieldLinkName));
                    if(variableDefTree.getChildCount() == 2)
                    {
                        CommonTree parentExprTree  = new CommonTree(new CommonToken(807, variableDefTree.getChild(0).getText()));
                        parentExprTree.addChild(fieldExprTree);
                        
                        // In the nested case the replacement goes into the first child of type 190
                        // of the fetch-field node, not into child 0 directly.
                        fetchFieldTree.getFirstChildWithType(190).setChild(0, parentExprTree);
                        
                        
                        // The subform parent becomes a workflow variable typed by its referenced
                        // view name. On new-view actions it is also marked new and linked to the
                        // subform field and its view.
                        NViewComponent nviewComp  = frmSymTable.getNViewCompDetail(parentField);
                        if(nviewComp == null)
                        {
                            throw new PopulateException("undefinedVariable", parentField, statementTree.getLine());
                        }
                        VariableDataType varType1  = VariableDataType.getInstance(nviewComp.getRefNViewName());
                        if(OperatorConstants.isNewNViewAction(workFlowAction))
                        {
                            varType1.setNewNView(Boolean.TRUE);
                            varType1.setSubFormField(parentField);
                            varType1.setRefNView(nviewComp.getRefNView());
                        }
                        wfSymTable.addVariable(parentField, varType1);
                    }
                    else
                    {
                        fetchFieldTree.setChild(0, fieldExprTree);
                    }
				}
				else //collection
				{
					// Any other reserved keyword is treated as a collection and must already be a
					// workflow view variable.
					if (!wfSymTable.isNViewVariable(fetVarName)) {
						throw new PopulateException("invalidCollUpd", fetVarName, statementTree.getLine());
					}
					fetFrmSymTable = getNViewObjRef(fetVarName);
			
					if(!fetFrmSymTable.hasNViewComp(fieldLinkName))
					{
						throw new PopulateException("fieldNotExistInNView", new String[]{ fieldLinkName, fetVarName, fetFrmSymTable.getFormLinkName() }, statementTree.getLine());
					}
					
					CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
					String expressionDataType = iterateAndFindExpressionDataType(expressionTree);	
					
					String expectedDataType = getNViewCompType(fetFrmSymTable,fieldLinkName);
					// This path requires an exact type match, with no NULLTYPE or
					// skipAssignCombination allowance, unlike the other branches.
					if(!expressionDataType.equals(expectedDataType))
					{
						throw new PopulateException("expectingDatatype", new String[] {expectedDataType, expressionDataType}, statementTree.getLine());
					}
				}
				
				if(fetVarName.toUpperCase().equals("OLD") && workFlowAction == 12 &&  !wfSymTable.isNViewVariable(fetVarName))
				{
				    checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(frmSymTable.getFormLinkName()),variableDefTree);
				}
			}
			else if(!isCustomWorkflow() && frmSymTable!=null && frmSymTable.hasNViewComp(fetVarName) && frmSymTable.getNViewCompDetail(fetVarName).getRefNView() != null )
			{
				NViewComponent nviewComp  = frmSymTable.getNViewCompDetail(fetVarName);
				if(!nviewComp.isSubForm() && !nviewComp.isGroupField())
				{
					throw new PopulateException("subFormRelatedFields", statementTree.getLine());
				}
				NView refNView = nviewComp.getRefNView();
				// The referenced view's components are loaded only when none are present yet. Any
				// load failure is reported as invalidColection at the statement's line.
				if(refNView!=null && refNView.getNViewComponents().size() == 0)
				{
				    try {
                        refNView.loadNViewCompDetails();
						} catch (Exception ex) {
							throw new PopulateException("invalidColection",statementTree.getLine());
						}	
				}
				
				// For subforms the email check runs before the existence check; the hasNViewComp
				// guard keeps it from touching an unknown field.
				if(nviewComp.isSubForm() && refNView.hasNViewComp(fieldLinkName) && refNView.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4)
				{
					CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
					validateEmailValue(expressionTree, fieldLinkName);
				}
				
				if(!refNView.hasNViewComp(fieldLinkName))
				{
					throw new PopulateException("fieldNotExistInNView", new String[]{ fieldLinkName, fetVarName, refNView.getFormLinkName() }, statementTree.getLine());
				}
				CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
				String expressionDataType = iterateAndFindExpressionDataType(expressionTree);	
				
				String expectedDataType = getNViewCompType(refNView,fieldLinkName);
				if(!expressionDataType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType, expressionDataType) && !expressionDataType.equals("NULLTYPE"))
				{
					throw new PopulateException("expectingDatatype", new String[] {expectedDataType, expressionDataType}, statementTree.getLine());
				}
		
				// The component name is registered as a variable of its referenced view type so
				// later statements can use it. New-view actions additionally tie it to the subform
				// field and view.
				varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
				if(OperatorConstants.isNewNViewAction(workFlowAction))
				{
					varType.setNewNView(Boolean.TRUE);
					varType.setSubFormField(fetVarName);
					varType.setRefNView(refNView);
				}
				wfSymTable.addVariable(fetVarName, varType);
			}
			//computed (reference) Collection
			else
			{
				if(!wfSymTable.isNViewVariable(fetVarName))
				{
					throw new PopulateException("undefinedVariable", fetVarName, statementTree.getLine());
				}
				fetFrmSymTable = getNViewObjRef(fetVarName);
				if(!fetFrmSymTable.hasNViewComp(fieldLinkName))
				{
					throw new PopulateException("fieldNotExistInNView", new String[]{ fieldLinkName, fetVarName, fetFrmSymTable.getFormLinkName() }, statementTree.getLine());
				}
					
					if(fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fieldLinkName) && fetFrmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField())
					{
						throw new PopulateException("C5fieldsInWorkFlow", fieldLinkName, statementTree.getLine());
					}
				if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent())
				{
					throw new PopulateException("updatePlain", fieldLinkName, statementTree.getLine());
				}
				if(OperatorConstants.isSystemField(fieldLinkName))
				{
					throw new PopulateException("systemFieldsNoUpd", fieldLinkName.toUpperCase(), statementTree.getLine());
				}
				if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent())
				{
					throw new PopulateException("autoNumberFieldsNoUpd", new String[]{fieldLinkName}, statementTree.getLine());
				}
				// Component types 15 and 36 are refused with the formula and signature message
				// keys respectively; type 4 gets the email check.
				if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 15)
				{
					throw new PopulateException("formulaFieldNoUpd", fieldLinkName, statementTree.getLine());
				}
				if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 36)
				{
					throw new PopulateException("signatureFieldNoUpd", fieldLinkName, statementTree.getLine());
				}
				if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4)
				{
					CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
					getNViewCompType(fetFrmSymTable, fieldLinkName);
					validateEmailValue(expressionTree, fieldLinkName);
				}
				// Nested notation such as collection.parent.child is rejected here, after the
				// per-field checks, so a field that is itself not updatable reports that error
				// first.
				if(variableDefTree.getChildCount() == 2)
				{// collection.parentField.childField = value is not allowed
					throw new PopulateException("inDirectFieldUpd", new String[]{fetVarName+"."+fieldLinkName+"."+variableDefTree.getChild(1)}, statementTree.getLine());
				}
				
				CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
				String expressionDataType = iterateAndFindExpressionDataType(expressionTree);	
				
				String expectedDataType = getNViewCompType(fetFrmSymTable, fieldLinkName);
				// Same compatibility rule as the other branches: equal types, NULLTYPE, or a pair
				// allowed by skipAssignCombination.
				if(!expectedDataType.equals(expressionDataType) && !expressionDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(expectedDataType, expressionDataType))
				{
					throw new PopulateException("expectingDatatype", new String[] {expectedDataType, expressionDataType}, statementTree.getLine());
				}
				// The subform rejection runs only after the type check has passed, so a type
				// mismatch is reported first.
				boolean isSubform = (fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fieldLinkName)) ?fetFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
			    if(expectedDataType != null && !OperatorConstants.isDelugeType(expectedDataType) && isSubform)
				{
					throw new PopulateException("subFormInUpdate", fieldLinkName, statementTree.getLine());
				}
			}
		}
		/**
		 * Checks a fetch field used as the left side of a criteria comparison. With nested
		 * notation the child name becomes the field name reported in the error. When the operator
		 * is 352 or 85, the right-hand type must satisfy FunctionsUtil.isList, otherwise
		 * criteriaExprForSubFormField is thrown.
		 */
		private void validateFetchFieldInCriteria(CommonTree fetchFieldTree, String rExprDataType, int operator) throws Exception
		{
			CommonTree variableDefTree = (CommonTree) fetchFieldTree.getChild(0);
			String fetVarName = variableDefTree.getText();
			CommonTree lookupTree = (CommonTree) variableDefTree.getChild(0);
			String fieldLinkName = lookupTree.getText();
			
			if(variableDefTree.getChildCount() > 1)
			{
				fetVarName = fieldLinkName;
				fieldLinkName = variableDefTree.getChild(1).getText();
			}
			
			if((operator == 352 || operator == 85) && !FunctionsUtil.isList(rExprDataType))
			{
				throw new PopulateException("criteriaExprForSubFormField", fieldLinkName, fetchFieldTree.getLine());
			}
		}
		
		/**
		 * Resolves the data type of a fetch expression var.field or var.field.child and returns
		 * it. When a stack is given, the type is also pushed onto it. For some targets the node is
		 * replaced in its parent or a variable is registered. A null type from any path is either
		 * rejected or returned.
		 */
		private String validateFetchField(CommonTree fetchFieldTree, Stack<String> dataTypeStack) throws Exception
		{
			String fieldType = null;
			CommonTree variableDefTree = (CommonTree) fetchFieldTree.getChild(0);
			String fetVarName = variableDefTree.getText();
			CommonTree lookupTree = (CommonTree) variableDefTree.getChild(0);
			String fieldLinkName = lookupTree.getText();
			List ancestorList = fetchFieldTree.getAncestors();
			// getAncestors lists ancestors starting at the root, so index 1 is the node one level
			// below the root. A form field with the encrypted flag is refused when that node's
			// type is 209.
			CommonTree taskTree = ((ancestorList!=null && ancestorList.size()>1)?(CommonTree)ancestorList.get(1):null); 
			NViewComponent nviewComp = (frmSymTable!=null)? frmSymTable.getNViewCompDetail(fieldLinkName):null;
			if(nviewComp != null && taskTree!=null && taskTree.getType() == 209 )
			{
				Boolean isEncrypted   = nviewComp.getIsEncrypted();
				if(isEncrypted)
				{
					throw new PopulateException("encryptionFieldRestriction", lookupTree.getLine());	
				}
				
			}
			// At most one nested level is allowed: var.a.b passes, while var.a.b.c has three
			// children and is rejected.
			if(variableDefTree.getChildCount()>2)
			{
				throw new PopulateException("lookupnotationrest");
			}
			
			String lookupChildVar = null;
			if(variableDefTree.getChildCount()>1)
			{
				lookupChildVar = variableDefTree.getChild(1).getText();
			}
			NView fetFrmSymTable;
			if(OperatorConstants.isSystemReservedFetKeyWord(fetVarName))
			{
				// For this keyword, "keyword.field" must be a known system constant. The fetch
				// node is swapped in its parent for a SYSTEMFIELD node (token type 49) whose child
				// names the mapped constant. The type comes from ConstantsUtil. Without a parent,
				// only the type is returned.
				if(fetVarName.toUpperCase().equals("ZOHO"))
				{
					String zohoExpr = fetVarName+"."+fieldLinkName;
					if(!OperatorConstants.isZohoField(zohoExpr))
					{
						throw new PopulateException("undefinedVariable", fetVarName, variableDefTree.getLine());
					}
					
					wfSymTable.setHasZohoVariables(true);
					
					String sysField = ConstantsUtil.getSystemConstForZohoConst(zohoExpr);
					fieldType = ConstantsUtil.getZohoDataType(sysField);
					
					CommonTree sysTree = new CommonTree(new CommonToken(49,"SYSTEMFIELD"));
					sysTree.addChild(new CommonTree(new CommonToken(807,sysField)));

					CommonTree  parentTree = (CommonTree) fetchFieldTree.getParent();
					if(parentTree != null)
					{
						parentTree.setChild(fetchFieldTree.childIndex, sysTree);
					}
				}
				else if(fetVarName.toUpperCase().equals("ROW") && isSubFormAction())
				{
				    NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
                    checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(subFormComp.getRefNViewName()), fetchFieldTree);
                    NView refNView = subFormComp.getRefNView();
                    // The subform's view is loaded on every ROW fetch here, unlike the update
                    // path, which goes through loadNView.
                    refNView.loadNViewCompDetails();
                    if(refNView.hasNViewComp(fieldLinkName) == false)
                    {
                        throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
                    }                    
                    fieldType = getNViewCompType(refNView,fieldLinkName);
				}
				else if(fetVarName.toUpperCase().equals("INPUT"))
				{
					// For input: custom workflows resolve the name from workflow variables. A
					// nested reference there needs a view variable and takes the child's type from
					// that view. Non-custom nested references go to the group component or the
					// subform/lookup helper. A plain input.field uses getExpressionType.
					if(isCustomWorkflow() || lookupChildVar != null )
					{
						if(isCustomWorkflow())
						{
							if( wfSymTable.hasVariable(fieldLinkName)==false )
							{
								throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
							}
							fieldType = wfSymTable.getVariableDataType(fieldLinkName);
							if(lookupChildVar != null && !wfSymTable.isNViewVariable(fieldLinkName))
							{
								throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
							}
							if(lookupChildVar != null && wfSymTable.isNViewVariable(fieldLinkName) )
							{
								NView refNView = getNViewObjRef(fieldLinkName);
								if(!refNView.hasNViewComp(lookupChildVar))
								{
									throw new PopulateException("varNotInFrm", new String[]{ fieldLinkName, refNView.getFormLinkName() }, fetchFieldTree.getLine());
								}
								fieldType = getNViewCompType(refNView,lookupChildVar);
							}
						}
						else
						{
							NViewComponent fieldDet = frmSymTable.getNViewCompDetail(fieldLinkName);
							if(fieldDet != null && fieldDet.isGroupField())
							{
								NViewComponent compDet  = fieldDet.getGroupComponent(lookupChildVar);
								fieldType = compDet != null ? compDet.getDataType() : null;
							}
							else if(fieldDet != null)
							{
								fieldType = validateSubFormOrLookupComponents(fieldLinkName, fetchFieldTree, lookupChildVar, frmSymTable);
							}
						}
					}
					else
					{
						fieldType = getExpressionType(fieldLinkName);
					}
					if(fieldType==null)
					{
						throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
					}
					CommonTree fieldExprTree = null ;
					// The input prefix is dropped from the tree. input.a.b becomes a FETCHFIELD
					// node (token type 28) over a(b), and input.a becomes a single node "a" put in
					// the same child slot of the parent.
					if(lookupChildVar!=null)
					{
						fieldExprTree = new CommonTree(new CommonToken(28, "FETCHFIELD"));
						CommonTree lookupTreeNew = new CommonTree(new CommonToken(807,fieldLinkName));
						lookupTreeNew.addChild(new CommonTree(new CommonToken(807,lookupChildVar)));
						fieldExprTree.addChild(lookupTreeNew);
						
					}
					else
						fieldExprTree  = new CommonTree(new CommonToken(807,fieldLinkName)); 
					
					CommonTree  parentTree = (CommonTree) fetchFieldTree.getParent();
					if(parentTree != null)
					{
						parentTree.setChild(fetchFieldTree.childIndex, fieldExprTree);
					}
					fetchFieldTree = fieldExprTree;
				}
				else if(fetVarName.toUpperCase().equals("OLD") && workFlowAction == 12)
				{
					if(!frmSymTable.hasNViewComp(fieldLinkName))
					{
						throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
					}
					fieldType = getNViewCompType(frmSymTable, fieldLinkName); 
                    checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(frmSymTable.getFormLinkName()), fetchFieldTree);
				}
				else //collection
				{
					if(!wfSymTable.isNViewVariable(fetVarName))
					{
						throw new PopulateException("undefinedVariable", fetVarName, fetchFieldTree.getLine());
					}
					fetFrmSymTable = getNViewObjRef(fetVarName);
					if(!fetFrmSymTable.hasNViewComp(fieldLinkName))
					{
						throw new PopulateException("varNotInFrm", new String[]{ fieldLinkName, fetFrmSymTable.getFormLinkName() }, fetchFieldTree.getLine());
					}
					fieldType = getNViewCompType(fetFrmSymTable,fieldLinkName);
					}
			}
			else if(!isCustomWorkflow() && this.frmSymTable!=null && this.frmSymTable.hasNViewComp(fetVarName) && this.frmSymTable.getNViewCompDetail(fetVarName).getRefNView() != null)
			{
				NViewComponent fieldDet = this.frmSymTable.getNViewCompDetail(fetVarName);
				if(fieldDet.isC5NewField())
				{
					throw new PopulateException("C5fieldsInWorkFlow", fetVarName, fetchFieldTree.getLine());
				}
				
				if(fieldDet.isGroupField())
				{
					NViewComponent compDet  = fieldDet.getGroupComponent(fieldLinkName);
					fieldType = compDet.getDataType();
				}
				else
				{
					fieldType = validateSubFormOrLookupComponents(fetVarName, fetchFieldTree, fieldLinkName, this.frmSymTable);
				}
			}
			else  //collection / fetch field is Object type
			{
				// Two distinct errors are raised here: a known variable that is not a view gives
				// valNotFetchColl, and an unknown name gives undefinedVariable.
				if(!wfSymTable.isNViewVariable(fetVarName) )
				{
					if(wfSymTable.hasVariable(fetVarName) && !wfSymTable.isNViewVariable(fetVarName))
					{
						throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
					}
					throw new PopulateException("undefinedVariable", fetVarName, fetchFieldTree.getLine());
				}
				fetFrmSymTable = getNViewObjRef(fetVarName);
				
				if(!fetFrmSymTable.hasNViewComp(fieldLinkName))
				{
					throw new PopulateException("varNotInFrm", new String[]{ fieldLinkName, fetFrmSymTable.getFormLinkName() }, fetchFieldTree.getLine());
				}
				// A nested reference var.field.child is resolved through the subform/lookup
				// helper. If it yields null, the field is reported as missing from the view.
				if(lookupChildVar == null)
					fieldType = getNViewCompType(fetFrmSymTable,fieldLinkName);
				else
				{
					fieldType = validateSubFormOrLookupComponents(fieldLinkName, fetchFieldTree, lookupChildVar, fetFrmSymTable);
				}
				if(fieldType==null)
				{
					throw new PopulateException("varNotInFrm", new String[]{ fieldLinkName, fetFrmSymTable.getFormLinkName() }, fetchFieldTree.getLine());
				}
			}
			// The stack is filled in the order fields are visited, so the caller reads the type of
			// the most recent fetch from its top.
			if(dataTypeStack != null)
			{
				dataTypeStack.push(fieldType);
			}
			return fieldType;
		}


	/*
	 * Type-checks a parsed workflow criteria expression, held as an ANTLR CommonTree, against form
	 * metadata in NView objects. It works out the data type each subtree evaluates to and throws
	 * PopulateException, with a message key and the source line, when a rule fails. The public
	 * validateCriteria methods store the form and create a fresh WorkFlowSymbolTable for each call.
	 * They then pass the tree to the recursive validateCrDataObjectCriteria, which branches on each
	 * node's token type and child count. Along the way it marks referenced form components as used,
	 * flags the workflow table when certain criteria functions appear, and rewrites parts of the tree
	 * in place by inserting default arguments, swapping in fetch-field nodes or restoring copies.
	 */
    /**
     * Returns the type of a fetched field. Without lookupChildVar it is the parent field's own
     * type. With one, the action rules are applied, the field's referenced form is loaded and the
     * child's type is returned, unless the child is itself a sub-form, in which case the parent's
     * type stays. A null form, or a form lacking the field, gives valNotFetchColl.
     */
    private String validateSubFormOrLookupComponents(String fetVarName, CommonTree fetchFieldTree, String lookupChildVar, NView fetFrmSymTable) throws Exception {
        if (fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fetVarName)) {
            NViewComponent fieldDet = fetFrmSymTable.getNViewCompDetail(fetVarName);
            String fieldType = getNViewCompType(fetFrmSymTable, fetVarName);

            if (lookupChildVar != null) {
                // Lookup values, but not sub-forms, are refused when doBasedWorkflow is false and
                // the fetch node is type 28, or type 190 whose first child has exactly one child
                // or is named INPUT in any case.
                if (!fieldDet.isSubForm() && fieldDet.isLookup() && !OperatorConstants.doBasedWorkflow(workFlowAction) && ((fetchFieldTree.getType() == 28) || (fetchFieldTree.getType() == 190 && (fetchFieldTree.getChild(0).getChildCount() == 1 || fetchFieldTree
                        .getChild(0).getText().equalsIgnoreCase("INPUT"))))) {
                    throw new PopulateException("lookupFieldValuesnotFet", fetVarName, fetchFieldTree.getLine());
                }
                // Checked after the lookup rule, so under action 16 every child access that got
                // this far is refused, sub-form or lookup.
                if (workFlowAction == 16) {
                    throw new PopulateException("subformNotInAction", fetVarName, fetchFieldTree.getLine());
                }

                NView fet = fieldDet.getRefNView();
                loadNView(fet, fetchFieldTree);
                if (fet == null) {
                    throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
                }
                // The child must exist in the referenced form; the error names the child, the
                // parent field and the referenced form's link name.
                if (!fet.hasNViewComp(lookupChildVar)) {
                    throw new PopulateException("childFieldDoesntExistInPare", new String[] { lookupChildVar, fetVarName, fet.getFormLinkName() }, fetchFieldTree.getLine());
                }
                NViewComponent refNViewComp = fet.getNViewCompDetail(lookupChildVar);
                // A sub-form child leaves fieldType as the parent's type computed above.
                if (!refNViewComp.isSubForm()) {
                    fieldType = getNViewCompType(fet, lookupChildVar);
                }
            }
            return fieldType;
        }
        throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
    }

    /**
     * Validates the criteria tree of a workflow, explicitly setting the given workflow type.
     */
    public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable, int wfType) throws Exception {
        this.frmSymTable = frmSymTable;
        // A new table per call; the type is set before the walk because the function-call checks
        // read getWorkFlowType during it.
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
        wfSymTable.setWorkFlowType(wfType);
        validateDataObjectCriteria(boolExprTree, refFrmSymTable);
        return wfSymTable;
    }

    /**
     * Works like the overload above but never calls setWorkFlowType, so the type-26 and type-27
     * function checks depend on the table's initial type.
     */
    public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable) throws Exception {
        this.frmSymTable = frmSymTable;
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
        validateDataObjectCriteria(boolExprTree, refFrmSymTable);
        return wfSymTable;
    }

    private String validateDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable) throws Exception {
        // The root is always treated as a left expression: unknown field references there throw
        // instead of returning null.
        return validateCrDataObjectCriteria(boolExprTree, frmSymTable, true);
    }

    // Walks a criteria expression tree and returns the data type it evaluates to.
    private String validateCrDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable, boolean isLeftExpr) throws Exception {
        // Wrapper nodes (type 8, or type 365 with children) pass straight through to their first
        // child; any further children are not visited.
        if (boolExprTree.getType() == 8 || (boolExprTree.getType() == 365 && boolExprTree.getChildCount() > 0)) {
            return validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, isLeftExpr);
        } else if (boolExprTree.getType() == 139) {
            // The first two children are joined with a space, e.g. "a" and "b" give "a b", and
            // checked with isValidCriteria. If that fails, or there is no type-33 argument list,
            // the node falls through to the final null.
            boolean oper = BuiltInFunctions.isValidCriteria(boolExprTree.getChild(0) + " " + boolExprTree.getChild(1));
            if (oper && boolExprTree.getFirstChildWithType(33) != null) {
                CommonTree args = (CommonTree) boolExprTree.getFirstChildWithType(33);
                CommonTree fieldVal = new CommonTree();
                // Both parts are optional: the type-17 field and the type-140 count are looked up
                // in the argument list and, once validated, written back into fixed slots 0 and 1.
                CommonTree field = (CommonTree) args.getFirstChildWithType(17);
                CommonTree count = (CommonTree) args.getFirstChildWithType(140);
                if (field != null) {
                    if (field.getChild(0) != null) {
                        String foundDataType = null;
                        String text = null;
                        // A fetch-style field (type 28 or 190) is typed from its inner node. A
                        // plain name is either a direct form component, which is then marked used,
                        // or is resolved as a lookup path.
                        if (field.getChild(0).getType() == 28 || field.getChild(0).getType() == 190) {
                            foundDataType = getLookupFieldDataType((CommonTree) (field.getChild(0).getChild(0)), frmSymTable, symTable);
                        } else {
                            text = field.getChild(0).getText();
                            if (frmSymTable.hasNViewComp(text)) {
                                foundDataType = getNViewCompType(frmSymTable, text);
                                frmSymTable.markNViewComponentUsed(text);
                            } else {
                                foundDataType = getLookupFieldDataType((CommonTree) (field.getChild(0)), frmSymTable, symTable);
                            }
                        }
                        fieldVal = (CommonTree) field.getChild(0);
                        // The field must resolve to TIMESTAMP. The one exception is migration mode
                        // with an unresolved (null) type, which is let through. For example, a
                        // DATE field throws expectingdatatype with TIMESTAMP and DATE.
                        if (!(symTable.isMigration() && boolExprTree.getType() == 139 && foundDataType == null) && (foundDataType == null || !foundDataType.equals("TIMESTAMP"))) {
                            throw new PopulateException("expectingdatatype", new String[] { "TIMESTAMP", foundDataType }, boolExprTree.getLine());
                        }
                    } else {
                        // no field given: default to the record's added time
                        fieldVal = new CommonTree(new CommonToken(807, "Added_Time"));
                    }
                    // Slot 0 then holds the bare field expression, or the default node, instead of
                    // the original field wrapper.
                    args.setChild(0, fieldVal);
                }
                if (count != null) {
                    // The count must evaluate to BIGINT; its expression then replaces slot 1
                    // without its wrapper.
                    String foundDataType = iterateAndFindExpressionDataType((CommonTree) (count.getChild(0)));
                    if (!foundDataType.equals("BIGINT")) {
                        throw new PopulateException("expectingdatatype", new String[] { "BIGINT", foundDataType }, boolExprTree.getLine());
                    }
                    fieldVal = (CommonTree) count.getChild(0);
                    args.setChild(1, fieldVal);
                }
                // Marked whenever such a criteria function validates, and the whole call is typed
                // BOOLEAN.
                wfSymTable.setHasZohoVariables(Boolean.TRUE);
                return "BOOLEAN";
            }
        } else if (boolExprTree.getChildCount() <= 0) {
            String fieldName = boolExprTree.getText();
            // New C5 fields are refused before anything is marked used, so a rejected criteria
            // leaves the usage marks unchanged.
            if (frmSymTable.hasNViewComp(fieldName) && frmSymTable.getNViewCompDetail(fieldName).isC5NewField()) {
                throw new PopulateException("C5fieldsInWorkFlow", fieldName, boolExprTree.getLine());
            }
            if (frmSymTable.hasNViewComp(fieldName)) {
                frmSymTable.markNViewComponentUsed(fieldName);
                String datatype = getNViewCompType(frmSymTable, fieldName);
                return datatype;
            } else {
                if (boolExprTree.getType() == 29) {
                    CommonTree funcTree = (CommonTree) boolExprTree.getChild(0);
                    CommonTree variableTree = (CommonTree) (funcTree.getChild(0));
                    String variableName = null;
                    String variableDataType = null;
                    if ((variableTree.getType() == 31 && variableTree.getChildCount() > 0) || variableTree.getType() != 33) {
                        variableName = variableTree.getText();
                        variableDataType = (validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr));
                        return validateBasicBuiltInFunctions(funcTree, variableName, variableDataType, new Stack<String>());
                    } else if (variableTree.getType() == 31 && variableTree.getChildCount() == 0) {
                        funcTree.deleteChild(0);
                        return validateStaticFunction(funcTree.getText(), funcTree, null);
                    }
                } else if (isLeftExpr) {
                    return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
                }
            }
        } else {

            // Single-child nodes: a leaf child is a field or lookup name; a type-29 call on the
            // left must yield BOOLEAN; on the right it goes through validateFunction; anything
            // else is treated as a parent field with a child field.
            if (boolExprTree.getChildCount() == 1) {
                CommonTree expr = (CommonTree) boolExprTree.getChild(0);
                if (expr.getChildCount() <= 0) {
                    String text = expr.getText();
                    if (frmSymTable.hasNViewComp(text)) {
                        frmSymTable.markNViewComponentUsed(text);
                        return getNViewCompType(frmSymTable, text);
                    } else {
                        return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
                    }
                }
                else if (isLeftExpr && (boolExprTree.getType() == 29 || expr.getType() == 29)) {
                    if (expr.getType() == 29) {
                        expr = (CommonTree) expr.getChild(0);
                    }
                    CommonTree variableTree = (CommonTree) (expr.getChild(0));
                    String variableName = null;
                    String variableDataType = null;
                    String returnType = null;
                    // A type-31 first child with no children means there is no receiver. It is
                    // deleted so the call becomes static, and the input type comes from the first
                    // argument in the type-33 list.
                    if (variableTree.getType() == 31 && variableTree.getChildCount() == 0) {
                        expr.deleteChild(0);
                        variableTree = (CommonTree) expr.getFirstChildWithType(33);
                        if (variableTree.getChild(0).getType() != 28 && variableTree.getChild(0).getType() != 190) {
                            String text = variableTree.getChild(0).getText();
                            if (frmSymTable.hasNViewComp(text)) {
                                variableDataType = getNViewCompType(frmSymTable, text);
                            } else {
                                variableDataType = getLookupFieldDataType((CommonTree) (variableTree.getChild(0)), frmSymTable, symTable);
                            }
                        } else {
                            variableDataType = getLookupFieldDataType((CommonTree) (variableTree.getChild(0).getChild(0)), frmSymTable, symTable);
                        }
                        returnType = validateStaticFunction(expr.getText(), expr, variableDataType);
                    } else if ((variableTree.getType() == 31 && variableTree.getChildCount() > 0) || variableTree.getType() != 33) {
                        variableName = variableTree.getText();
                        variableDataType = (validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr));
                        CommonTree argsTree = (CommonTree) (expr.getFirstChildWithType(33)).getChild(0);
                        // A nested call used as the first argument must be a built-in for type-26
                        // workflows when feature 8 is off, and for type-27 workflows whatever the
                        // feature says.
                        if (argsTree != null && argsTree.getType() == 29 && wfSymTable.getWorkFlowType() == 26
                                && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID() + "", 8)) {
                            String functionName = argsTree.getChild(0).getText();
                            if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
                                throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
                            }
                        } else if (argsTree != null && argsTree.getType() == 29 && wfSymTable.getWorkFlowType() == 27) {
                            String functionName = argsTree.getChild(0).getText();
                            if (!BuiltInFunctions.isBuiltInFunction(functionName)){
                                throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
                            }
                        }
                        returnType = validateBasicBuiltInFunctions(expr, variableName, variableDataType, new Stack<String>());
                    }
                    // On the left the call must produce BOOLEAN; e.g. a call returning STRING
                    // throws invalidCriteria.
                    if (!returnType.equals("BOOLEAN") && isLeftExpr) {
                        throw new PopulateException("invalidCriteria", boolExprTree.getLine());
                    }
                    return returnType;
                }
                else if (!isLeftExpr && boolExprTree.getType() == 29) {
                    // The function's type is read back off the stack passed to validateFunction.
                    Stack<String> dType = new Stack<String>();
                    validateFunction(expr, false, null, dType);
                    return dType.pop();
                }
                // A child with other than one child, unless this node is type 190, is validated as
                // an expression of its own. Otherwise expr is a field and its single child names
                // the field reached through it.
                if (expr.getChildCount() != 1 && boolExprTree.getType() != 190) {
                    return validateCrDataObjectCriteria(expr, frmSymTable, isLeftExpr);
                }

                String fieldLinkName = expr.getText();
                String childLinkName = expr.getChild(0).getText();
                if (frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField()) {
                    throw new PopulateException("C5fieldsInWorkFlow", fieldLinkName, expr.getLine());
                }
                // Left-side references must exist in the form, while unknown right-side names
                // return null so the caller can resolve them another way.
                if (isLeftExpr && !frmSymTable.hasNViewComp(fieldLinkName)) {
                    throw new PopulateException("fieldNotExistInForm", new String[] { fieldLinkName, frmSymTable.getFormLinkName() }, expr.getLine());
                }
                if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                    return null;
                }
                NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                // On the left, a plain field followed by a child name is refused with
                // fieldIsNotLookup, except users fields, which return their own type. An external
                // component without a referenced form counts as plain.
                if (isLeftExpr && !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupField() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null))) {
                    if (nviewComp.isUsersField()) {
                        return getNViewCompType(frmSymTable, fieldLinkName);
                    }
                    throw new PopulateException("fieldIsNotLookup", fieldLinkName, expr.getLine());
                } else if (nviewComp.isSubForm() || nviewComp.isLookup() || nviewComp.isGroupField() || childLinkName == null
                        || (nviewComp.isExternalComponent() && nviewComp.getRefNView() != null)) {
                    // Relational fields are sub-forms, lookups, group fields and external
                    // components with a referenced form. A type-190 node whose first child has
                    // more than one child is refused here.
                    if (boolExprTree.getType() == 190 && boolExprTree.getChild(0).getChildCount() > 1) {
                        throw new PopulateException("fetFieldLookup", boolExprTree.getLine());
                    }
                    // In client actions the right side may not reach through a related field to a
                    // child.
                    if (!isLeftExpr && isClientAction() && childLinkName != null) {
                        throw new PopulateException("lookupRelFieldInClient", boolExprTree.getLine());
                    }
                    NView refFrmSymTable = nviewComp.getRefNView();
                    // The referenced form's components are loaded only when none are present yet.
                    if (refFrmSymTable.getNViewComponents().size() == 0) {
                        refFrmSymTable.loadNViewCompDetails();
                    }
                    if (isLeftExpr && !refFrmSymTable.hasNViewComp(childLinkName)) {
                        // A missing child is allowed in two cases: in migration, a child literally
                        // named "null" inside a contains call under a type-29 grandparent; or when
                        // the parent operator is ==, !=, is, IS_NOT, > or <. Anything else throws
                        // childFieldDoesntExistInPare.
                        if (symTable.isMigration() && childLinkName.equals("null") && boolExprTree.getType() == 190 && boolExprTree.getParent() != null && boolExprTree.getParent().getParent() != null && boolExprTree.getParent().getText().equals("contains") && boolExprTree.getParent().getParent().getType() == 29) {
                            ;
                        } else if (boolExprTree.getParent().getText().equals("==") || boolExprTree.getParent().getText().equals("!=") || boolExprTree.getParent().getText().equals("is") || boolExprTree.getParent().getText().equals("IS_NOT")  || boolExprTree.getParent().getText().equals(">") || boolExprTree.getParent().getText().equals("<")) {
                            ;
                        } else {
                            throw new PopulateException("childFieldDoesntExistInPare", new String[] { childLinkName, fieldLinkName, refFrmSymTable.getFormLinkName() }, expr.getLine());
                        }
                    } else if (!refFrmSymTable.hasNViewComp(childLinkName)) {
                        return null;
                    }
                    // In migration a "null" child is typed NULLTYPE instead of being looked up.
                    if (symTable.isMigration() && childLinkName.equals("null")) {
                        return "NULLTYPE";
                    }
                    return getNViewCompType(refFrmSymTable, childLinkName);
                } else {
                    return null;
                }
            } else if (boolExprTree.getChildCount() == 2 && (boolExprTree.getType() == 750 || boolExprTree.getType() == 749)) {
                // Types 749 and 750 join two sub-criteria: both sides are checked as left
                // expressions and must be BOOLEAN; e.g. BOOLEAN with STRING throws
                // invalidCriteria.
                String lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
                String rExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(1), frmSymTable, true);
                if ("BOOLEAN".equals(lExprDataType) && "BOOLEAN".equals(rExprDataType)) {
                    return "BOOLEAN";
                } else {
                    throw new PopulateException("invalidCriteria", boolExprTree.getLine());
                }
            } else if (isLeftExpr && boolExprTree.getChildCount() == 2 && boolExprTree.getType() == 31) {
                // rewrite the node as a fetch-field tree in its parent and validate that instead
                CommonTree fetFieldTree = new CommonTree(new CommonToken(28, "FETCHFIELD"));
                CommonTree refFieldTree = new CommonTree(new CommonToken(807, boolExprTree.getChild(0).getText()));
                CommonTree nameSpaceTree = (CommonTree) boolExprTree.getChild(1);
                // The namespace part is optional. For example, children "A" and "B", where B's
                // first child is "c", become FETCHFIELD over A over c.
                if (nameSpaceTree.getChildCount() > 0) {
                    refFieldTree.addChild(new CommonTree(new CommonToken(807, nameSpaceTree.getChild(0).getText())));
                }
                fetFieldTree.addChild(refFieldTree);
                CommonTree parentTree = (CommonTree) boolExprTree.getParent();
                // The new tree takes this node's place in its parent before recursing, so the node
                // must have a parent.
                parentTree.setChild(boolExprTree.getChildIndex(), fetFieldTree);
                return validateCrDataObjectCriteria(fetFieldTree, frmSymTable, isLeftExpr);
            } else if (isLeftExpr && boolExprTree.getChildCount() > 1) {
                // General comparison on the left: the left operand is typed first, then the right,
                // and the pair is checked against the operator.
                CommonTree rExprTree = (CommonTree) boolExprTree.getChild(1);
                int operator = boolExprTree.getType();
                String rExprDataType = null;
                String lExprDataType = null;
                Boolean forMigration = false;
                // Migration swap: when the left operand is not a form field but the right one is,
                // directly or as names inside two type-190 nodes, the left is checked under
                // right-side rules and the right under left-side rules, which forMigration
                // records.
                if (symTable.isMigration()
                        && ((!frmSymTable.hasNViewComp(boolExprTree.getChild(0).getText()) && frmSymTable.hasNViewComp(boolExprTree.getChild(1).getText())) || (boolExprTree.getChild(0).getType() == 190
                                && boolExprTree.getChild(1).getType() == 190 && !frmSymTable.hasNViewComp(boolExprTree.getChild(0).getChild(0).getText()) && frmSymTable.hasNViewComp(boolExprTree.getChild(1).getChild(0)
                                .getText())))) {

                    lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, false);
                    // When the left operand is unresolved, a copy of the node and its children is
                    // taken before validateCriteria(lExprTree) runs, so the earlier fetch shape is
                    // still available afterwards.
                    if (lExprDataType == null) {
                        CommonTree lExprTree = ((CommonTree) boolExprTree.getChild(0));
                        CommonTree lCloneTree = new CommonTree(lExprTree);
                        if (lExprTree.getChildCount() > 0) {
                            lCloneTree.addChildren((java.util.List) lExprTree.getChildren());
                        }
                        lExprDataType = validateCriteria(lExprTree);
                        if (lCloneTree.getType() == 28 || (lCloneTree.getType() == 190 && lCloneTree.getChild(0).getChildCount() == 1)) {
                            CommonTree fetchDetail = (CommonTree) lCloneTree.getChild(0);
                            String fetVarName = fetchDetail.getText();
                            if (fetVarName.toUpperCase().equals("INPUT")) {
                                boolExprTree.setChild(1, lCloneTree);
                            }
                        }
                    }
                    forMigration = true;
                } else {

                    lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
                }
                if (rExprTree != null) {
                    // Here both workflow types 26 and 27 need feature 8 to be off before a
                    // non-built-in call on the right is refused.
                    if (rExprTree.getType() == 29 && wfSymTable.getWorkFlowType() == 26
                            && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID() + "", 8)) {
                        String functionName = rExprTree.getChild(0).getText();
                        if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
                            throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
                        }
                    } else if (rExprTree.getType() == 29 && wfSymTable.getWorkFlowType() == 27
                            && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID() + "", 8)) {
                        String functionName = rExprTree.getChild(0).getText();
                        if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
                            throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
                        }
                    }
                    // Under the migration swap the right operand gets left-side rules; otherwise
                    // right-side rules, where unknown names may return null.
                    if (forMigration) {
                    	rExprDataType = validateCrDataObjectCriteria(rExprTree, frmSymTable, true);
                    }
                    else {
                    	rExprDataType = validateCrDataObjectCriteria(rExprTree, frmSymTable, false);
                    }
                }
                // For an unresolved right operand, the copy taken before
                // validateCriteria(rExprTree) puts the earlier fetch shape back into slot 1 when
                // it reads from INPUT in any case, e.g. "input".
                if (rExprDataType == null) {
                    CommonTree rCloneTree = new CommonTree(rExprTree);
                    if (rExprTree.getChildCount() > 0) {
                        rCloneTree.addChildren((java.util.List) rExprTree.getChildren());
                    }
                    rExprDataType = validateCriteria(rExprTree);
                    if (rCloneTree.getType() == 28 || (rCloneTree.getType() == 190 && rCloneTree.getChild(0).getChildCount() == 1)) {
                        CommonTree fetchDetail = (CommonTree) rCloneTree.getChild(0);
                        String fetVarName = fetchDetail.getText();
                        if (fetVarName.toUpperCase().equals("INPUT")) {
                            boolExprTree.setChild(1, rCloneTree);
                        }
                    }
                }
                // Type-190 right operands get an extra check against their resolved type and the
                // operator.
                if (rExprTree.getType() == 190) {
                    validateFetchFieldInCriteria(rExprTree, rExprDataType, operator);
                }
                // Operators 749 and 750 return BOOLEAN here without comparing the two types; every
                // other operator is checked by isValidCriteriaExpression.
                if (operator != 749 && operator != 750) {
                    return isValidCriteriaExpression(boolExprTree, lExprDataType, rExprDataType, operator);
                } else {
                    return "BOOLEAN";
                }
            } else if (!isLeftExpr) {
                // A right-side node with several children is typed by evaluating it as a whole
                // expression.
                String rExprDataType = iterateAndFindExpressionDataType(boolExprTree);
                return rExprDataType;
            }
        }
        // Shapes matched by no branch, and invalid type-139 calls, end up as null.
        return null;
    }


	/*
	 * Type-checks a parsed workflow expression tree against the declared workflow variables and form
	 * fields. It either yields the expression's data type or throws a PopulateException. The public
	 * getExpressionType(tree, ...) parses the variable and form-field lists into a fresh
	 * WorkFlowSymbolTable and stores the form and subform context in fields. It then walks the tree
	 * with iterateExpression, which dispatches on token type and shares one stack of type names: each
	 * sub-expression pushes its type, and operators pop their operands' types to push a result.
	 * Assignment checks compare a new type against both the earlier workflow type and the form field
	 * type.
	 */
	/**
	 * Validates the expression tree and pushes its data type onto the data type stack.
	 */
	private void iterateExpression(CommonTree expTree, Stack<String> dataTypeStack) throws Exception {
		// Ancestors run from the root downward, so index 1 is the node just below the root, the
		// enclosing top-level task; an expression fewer than two levels deep gets null and skips
		// the encryption check.
		List ancestorList = expTree.getAncestors();
		CommonTree taskTree = ancestorList != null && ancestorList.size() > 1 ? (CommonTree) ancestorList.get(1) : null;
		// Token types treated as field references; only these, inside the task types listed next,
		// are checked for encrypted fields.
		List fieldTypes = new ArrayList();
		fieldTypes.add(374);
		fieldTypes.add(375);
		fieldTypes.add(548);
		fieldTypes.add(550);
		fieldTypes.add(807);
		fieldTypes.add(809);
		List taskTypes = new ArrayList();
		taskTypes.add(209);
		taskTypes.add(7);
		// encrypted fields are not allowed as field expressions inside these tasks
		if((fieldTypes.contains(expTree.getType())) && (taskTree!= null && (taskTypes.contains(taskTree.getType())))) {
			// With no form set, or no component returned for the node text, the node passes this
			// check.
			NViewComponent nviewComp = this.frmSymTable != null ? this.frmSymTable.getNViewCompDetail(expTree.getText()) : null;
			if(nviewComp!= null) {
				Boolean isEncrypted = nviewComp.getIsEncrypted();
				if(isEncrypted) {
					throw new PopulateException("encryptionFieldRestriction", expTree.getLine());
				}
			} 
		}
		// Types 29 and 134 go to function validation in the final else; every other type is
		// dispatched below, and each special branch returns right after pushing its own type.
		if (expTree.getType() != 29 && expTree.getType() != 134) {
			if (expTree.getType() == 19) {
				validateCrDataObjectTask(expTree, true, null, dataTypeStack);
				return;
			} else if ((expTree.getType() == 687 || expTree.getType() == 11 || expTree.getType() == 137)) {
				validateListDeclare(null, expTree, dataTypeStack);
				return;
			} else if (expTree.getType() == 48) {
				validateCrDataObjectFieldTask(null, expTree, dataTypeStack, false);
				return;
			} else if ((expTree.getType() == 136 || expTree.getType() == 12)) {
				validateMapDeclare(null, expTree, dataTypeStack);
				return;
			} else if (expTree.getType() != 28 && expTree.getType() != 190) {
				if (expTree.getType() == 86) {
					// The child is validated on its own, but this node always yields STRING
					// whatever the child's type.
					validateExpression((CommonTree)expTree.getChild(0));
					dataTypeStack.push("STRING");
					return;
				} else if (expTree.getType() == 49) {
					// Same shape as the SYSTEMFIELD node built below, so a rewritten system field
					// resolves here on later walks.
					dataTypeStack.push(ConstantsUtil.getZohoDataType(expTree.getChild(0).getText()));
					return;
				} else if (expTree.getType() == 14) {
					validateInsertTask(expTree);
					dataTypeStack.push("BIGINT");
					return;
				}else if (expTree.getType() == 27 || expTree.getType() == 674&&(expTree.getChildCount()>0)) {
					// There is no return here, so after the aggregate check the node still goes
					// through the leaf and child-count handling below.
					validateAggregateRecord(null, expTree, dataTypeStack);
				}
				if(expTree.getChildCount() <=0) {
					// Leaves resolve in this order: workflow variables and form fields, then
					// system fields known to ConstantsUtil, then constants by lexer type. A name
					// that matches none of these ends in undefinedVariable.
					String expressionType = getExpressionType(expTree.getText()); // using symbol table
					if(expressionType==null && ConstantsUtil.getZohoDataType(expTree.getText())!=null) {
						String sysField = expTree.getText();
						String fieldType = ConstantsUtil.getZohoDataType(sysField);
						// The leaf is replaced in its parent's slot at childIndex by a SYSTEMFIELD
						// node wrapping the name. This needs a parent and changes the caller's
						// tree in place.
						CommonTree sysFieldRoot = new CommonTree(new CommonToken(49, "SYSTEMFIELD"));
						sysFieldRoot.addChild(new CommonTree(new CommonToken(807, sysField)));
						CommonTree parentTree = (CommonTree) expTree.getParent();
						parentTree.setChild(expTree.childIndex, sysFieldRoot); 
						dataTypeStack.push(fieldType);
						// The two admin user names are typed like other system fields but do not
						// mark the workflow as using Zoho variables.
						if(!sysField.equalsIgnoreCase("System.adminuser") && !sysField.equalsIgnoreCase("System.adminuserid") ) {
							this.wfSymTable.setHasZohoVariables(true);
						}
						return;
					}
					else if(expressionType==null) {
						// getExpressionType has already returned null for this name, so
						// getDataType's own variable fallback also fails, and a non-constant
						// throws undefinedVariable.
						expressionType = getDataType(expTree); // using lexer constants
						String expressionText = expTree.getText();
						if (expressionType.equals("TIMESTAMP") && (expTree.getType() == 806)) {  // check the date format.
							validateDateConstant(expressionText, expTree);
						}
					}
					if (expressionType != null) {
						dataTypeStack.push(expressionType);
					}
				}
				// For a two-child node, a non-arithmetic operator is handed whole to
				// validateCriteria, which returns its type; an arithmetic operator evaluates both
				// operands on the stack.
				if (expTree.getChildCount() == 2) {
					int operator = OperatorConstants.getOperatorForLexerType(expTree.getType());
					if (!OperatorConstants.isArithmeticOperator(operator)) {
						String dataType = validateCriteria(expTree);
						dataTypeStack.push(dataType);
					} else {
						if (expTree.getChild(1) != null) {
							// The right child is pushed first and the left second, so the first
							// pop gives the left type. For a - b with a BIGINT and b DECIMAL, the
							// stack is [DECIMAL, BIGINT], giving l=BIGINT and r=DECIMAL; swapping
							// these calls would swap the operands passed to findExprDataType.
							iterateExpression((CommonTree) expTree.getChild(1), dataTypeStack);
						}
						if (expTree.getChild(0) != null) {
							iterateExpression((CommonTree) expTree.getChild(0), dataTypeStack);
						}
						String lExprDataType = dataTypeStack.pop();
						String rExprDataType = dataTypeStack.pop();
						if(OperatorConstants.isArithmeticOperator(operator)) {
							String expressionType = this.validateArithmeticExpression(operator, lExprDataType, rExprDataType, expTree);
							dataTypeStack.push(expressionType);						
						}
					}
				} else if (expTree.getChildCount() == 1 && expTree.getType() == 751) {
					String dataType = validateCriteria(expTree);
					dataTypeStack.push(dataType);
				}
				// A node with any other child count pushes only what the leaf step pushed, so a
				// three-child node leaves the stack unchanged.
				return;
			} else {
				validateFetchField(expTree, dataTypeStack);
				return;
			}
		} else {
			if(expTree.getType() == 134) { // task expression is changed into function call so correcting it.
				this.correctFunctionNode(expTree);
			}
			// Child 0 carries the function node that validateFunction checks and types.
			validateFunction((CommonTree) expTree.getChild(0), false, null, dataTypeStack);
			return;
		}
	}

	/**
	 * A null result from OperatorConstants means the operand pair is not allowed for the operator;
	 * it becomes mismatchExpType naming both types and the operator text.
	 */
	private String validateArithmeticExpression(int operator, String lExprDataType, String rExprDataType, CommonTree expressionTree) throws Exception {
		String dataType = OperatorConstants.findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
		if(dataType != null) {
			return dataType;
		} else {
			throw new PopulateException("mismatchExpType", new String[]{lExprDataType, rExprDataType, expressionTree.getText()}, expressionTree.getLine());
		}
	}
	
	/**
	 * Strips the quotes and skips values matching a built-in week date format. Otherwise it parses
	 * the value with the app's date format and time zone plus the client's default time zone. Any
	 * exception is reported as invalidDate on the node's line.
	 */
	private void validateDateConstant(String expressionText,CommonTree exprTree) { 
		try {
		expressionText = ConstantsUtil.removeQuotes(expressionText);
		if(!OperatorConstants.isWeekBuiltInDateFmt(expressionText)) {
			// The time check reads the node's raw text, quotes included, while parsing uses the
			// unquoted value.
			boolean isTime = OperatorConstants.isTimeConstant(exprTree.getText());
			OperatorConstants.getDateFromConstant(expressionText,symTable.getDateFormat(),symTable.getTimeZone(),clientInterface.getDefaultTimeZone(),isTime);
		}
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new PopulateException("invalidDate",exprTree.getLine());
		}
		}

	/**
	 * Checks a comparison whose operand types are already known and returns BOOLEAN or throws. The
	 * checks run in this order: migration null handling, a date against a string constant, general
	 * type mismatch with numeric and list allowances, then list-specific operator rules.
	 */
	private String isValidCriteriaExpression(CommonTree expressionTree, String lExprDataType, String rExprDataType, int operator) throws Exception {
		String operatorStr = expressionTree.getText(); // Get operator string
		// In migration mode for ==, !=, > and <, a null left type is accepted, as is NULLTYPE when
		// the left child has token type 190. Any other NULLTYPE on the left is reported as
		// varNotInFrm.
		if(symTable.isMigration() && (operatorStr.equals("==") || operatorStr.equals("!=") || operatorStr.equals(">") || operatorStr.equals("<"))) {
			if (lExprDataType == null || (((lExprDataType.equals("NULLTYPE")) && (expressionTree.getChild(0) != null) && (expressionTree.getChild(0).getType() == 190)))) {
				return "BOOLEAN";
			}
			if(lExprDataType.equals("NULLTYPE")) {
				throw new PopulateException("varNotInFrm", new String[]{lExprDataType, this.frmSymTable.getFormLinkName()}, expressionTree.getLine());
			}
		}
		// Support Number type and Decimal type operations
		boolean isNumericExpr = (lExprDataType.equals("BIGINT") && rExprDataType.equals("DECIMAL"))
				|| (lExprDataType.equals("DECIMAL") && rExprDataType.equals("BIGINT"));
		// A TIMESTAMP compared with a STRING is allowed only when the right child is a token of
		// type 806 or 805 that parses as a date. Comparing against a string variable throws
		// criteriaExprMisMatch.
		if (lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("STRING")) {
			String dateExpr = expressionTree.getChild(1).getText();
			int exprType = expressionTree.getChild(1).getType();
			if(exprType==806 || exprType==805) {
				validateDateConstant(dateExpr, expressionTree);
			}else {
				throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType,rExprDataType,operatorStr},expressionTree.getLine(),expressionTree.getTokenStartIndex());
			}
		} else if (!lExprDataType.equals("NULLTYPE") && !rExprDataType.equals("NULLTYPE") && !isNumericExpr && !lExprDataType.equals(rExprDataType)  && !(isValidListCritera(lExprDataType, rExprDataType)) ) {
			// The types count as a mismatch unless either side is NULLTYPE, the pair is BIGINT
			// with DECIMAL in either order, they are equal, or one side is a list matching the
			// other per isValidListCritera.
			throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType,rExprDataType,operatorStr},expressionTree.getLine(),expressionTree.getTokenStartIndex());
		} else if (FunctionsUtil.isList(rExprDataType) && operator == 804) {
			throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType,rExprDataType,operatorStr},expressionTree.getLine(),expressionTree.getTokenStartIndex());
		} else if ((lExprDataType.equals("STRING") || lExprDataType.equals("BOOLEAN")) && (operator != 746 && operator != 332)
				&& operator == 804 && !(operatorStr.equals("==") || operatorStr.equals("!="))) {
			// A STRING or BOOLEAN left side under operator 804 is rejected as invalidOperator
			// unless the operator text is == or !=.
			String oprinvalidarr[] = new String[]{operatorStr,lExprDataType};
			throw new PopulateException("invalidOperator", oprinvalidarr,expressionTree.getLine(),expressionTree.getTokenStartIndex());
		} else if (FunctionsUtil.isList(rExprDataType) && (operator == 352 || operator == 85)) {
			// For operators 352 and 85 with a list on the right, an untyped LIST accepts any left
			// type; a typed list needs the left type to equal its element type.
			if(rExprDataType.equals("LIST") || (lExprDataType.equals(BuiltInFunctions.getListElementType(rExprDataType)))) {
				return "BOOLEAN";
			}							// It should be right side element type.
			throw new PopulateException("listMustBeSame", expressionTree.getLine());	
		}
		// Every remaining combination passes as a boolean condition.
		return "BOOLEAN";
	}

	private boolean isValidListCritera(String lExprDataType, String rExprDataType) {
		// Symmetric check: true when either side is a list that is a plain LIST or whose element
		// type equals the other side's type.
		if((FunctionsUtil.isList(lExprDataType) && (lExprDataType.equals("LIST") || (BuiltInFunctions.getListElementType(lExprDataType).equals(rExprDataType))) ) || (FunctionsUtil.isList(rExprDataType) && (rExprDataType.equals("LIST") || (BuiltInFunctions.getListElementType(rExprDataType).equals(lExprDataType))))) {
			return true;
		}
		return false;
	}

	private String getDataType(CommonTree exprTree) throws Exception {
		int type = exprTree.getType();
		String constVal = exprTree.getText();
		// The constant type comes from the lexer type and text; null means the node is not a
		// constant and falls back to the symbol lookup.
		String dataType = OperatorConstants.getConstantDataType(type, exprTree.getText());
		if (dataType == null) { //variable
			dataType = getExpressionType(constVal);
			if (dataType == null) {
				throw new PopulateException("undefinedVariable", constVal, exprTree.getLine());
			}
		}
		return dataType;
	}

	/**
	 * This method return the expression datatype
	 * 1. Local variable 2. NViewVariable
	 */
	private String getExpressionType(String varName) throws Exception {
		String dataType = null;	
		// Workflow variables take precedence over form components with the same name.
		if (this.wfSymTable.hasVariable(varName)) {
			dataType = this.wfSymTable.getVariableDataType(varName);
		} else if(this.frmSymTable != null && this.frmSymTable.hasNViewComp(varName)) {
			if(this.frmSymTable.getNViewCompDetail(varName).isC5NewField()) {
				// The line number is fixed at 1 here rather than taken from a tree node.
				throw new PopulateException("C5fieldsInWorkFlow", varName, 1);
			}
			// A non-editable form component yields null, so callers fall through to system-field
			// or constant handling.
			if(!this.frmSymTable.getNViewCompDetail(varName).isEditableComponent()) {
				return dataType;
			}
			dataType = getNViewCompType(this.frmSymTable, varName);
			this.wfSymTable.setHasCurrentNViewVariables(true);
		} 
		// Known deluge type names are upper-cased; other type names are returned as stored.
		dataType = dataType != null && OperatorConstants.isDelugeType(dataType) ? dataType.toUpperCase() : dataType;
		return dataType;
	}
	
	/**
	 * Checks whether the data type is allowed for the aggregate function.
	 * AVG, SUM and MEDIAN need a numeric type, MAXIMUM and MINIMUM a numeric or date type.
	 */
	private boolean isValidAggregateDataType(String functionName, String dataType) {
		// The name is upper-cased first, so matching is case-insensitive; names outside the five
		// listed accept any type at the final return.
		functionName = functionName.toUpperCase();
		if (functionName.equals("MAXIMUM") || functionName.equals("MINIMUM") || functionName.equals("AVG") || functionName.equals("SUM") || functionName.equals("MEDIAN")) {
			if (functionName.equals("AVG") || functionName.equals("SUM") || functionName.equals("MEDIAN")) {
				if (OperatorConstants.isNumeric(dataType)) {
					return true;
				}
				return false;
			}
			if (OperatorConstants.isNumeric(dataType) || OperatorConstants.isDate(dataType)) {
				return true;
			}
			return false;
		}
		return true;
	}

	public String getExpressionType(CommonTree expressionTree, String variablesList, String nviewList, NView frmSymTable, NView reffrmSymTable, String subFormCompName, int wfAction) throws Exception {
		this.workFlowAction = wfAction;
		/**
		 * Currently initialized here without this - variables are not added into symbol table
		 */
		this.wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(),this.workFlowAction);
		if (frmSymTable == null) {
			this.isUserDefined = true;
		} else {
			this.frmSymTable = frmSymTable;
		}
		if(subFormCompName != null) {
			this.subFormCompName = subFormCompName;
			// Any subform context overrides the caller's action with 23.
			this.workFlowAction = 23;
		}
		// Each pass reads the first name and type pair, then cuts the string after the first
		// closing type tag, so entries must appear as name then type. For example,
		// "<name>age</name><type>int</type>" records age as BIGINT.
		while (variablesList.contains("<name>")) {
			String variable = variablesList.substring(variablesList.indexOf("<name>") + "<name>".length(), variablesList.indexOf("</name>")); // variable =  user_name
			String type = variablesList.substring(variablesList.indexOf("<type>") + "<type>".length(), variablesList.indexOf("</type>")); // type = string
			NViewComponent nviewComp = frmSymTable != null ? frmSymTable.getNViewCompDetail(variable) : null;
			if(nviewComp != null) {
				Boolean isEncrypted = nviewComp.getIsEncrypted();
				// An encrypted form field is forced to STRING before the mapping below, so its
				// declared type is ignored.
				if(isEncrypted) {
					type = "STRING"; // encrypted - string datatype for expression type
				}
			}
			if (type.equals("long")) {
				type = "BIGINT";
			} else if (type.equals("int")) {
				type = "BIGINT";
			} else if (type.equals("bool")) {
				type = "BOOLEAN";
			} else if (type.equals("date")) {
				type = "TIMESTAMP";
			} else if (type.equals("float")) {
				type = "DECIMAL";
			} else if (type.equals("longlist")) {
				type = "BIGINTLIST";
			} else if (BuiltInFunctions.isListConstructor(type)) {
				type = FunctionsUtil.getListDataType(type);
			}

			// Only known deluge type names are upper-cased; any other type is stored as written.
			if (OperatorConstants.isDelugeType(type.toUpperCase())) {
				type = type.toUpperCase();
			}
			variablesList = variablesList.substring(variablesList.indexOf("</type>") + "</type>".length());
			VariableDataType varType = new VariableDataType();
			varType.setDataType(type);
			wfSymTable.addVariable(variable, varType);
		}
		// Form component entries keep their type text as given, with no mapping or upper-casing,
		// and are marked as NView variables.
		while (nviewList.contains("<name>")) {
			String variable = nviewList.substring(nviewList.indexOf("<name>") + "<name>".length(), nviewList.indexOf("</name>")); // variable =  user_name
			String type = nviewList.substring(nviewList.indexOf("<type>") + "<type>".length(), nviewList.indexOf("</type>")); // type = string
			nviewList = nviewList.substring(nviewList.indexOf("</type>") + "</type>".length());
			VariableDataType varType = new VariableDataType();
			varType.setDataType(type);
			varType.setNView(true);
			wfSymTable.addVariable(variable, varType);
		}
		// With a referenced form table, the tree is validated as criteria against it; otherwise it
		// is walked with a fresh type stack.
		if (reffrmSymTable != null) {
			return validateDataObjectCriteria(expressionTree, reffrmSymTable);
		} else {
			return iterateAndFindExpressionDataType(expressionTree);
		}
	}
	
	private String iterateAndFindExpressionDataType(CommonTree expressionTree) throws Exception {
		Stack<String> dataTypeStk = new Stack<String>();
		return iterateAndFindExpressionDataType(expressionTree, dataTypeStk);
	}
	
	/**
	 * Returns the top of the stack, or null when the walk pushed nothing.
	 */
	private String iterateAndFindExpressionDataType(CommonTree expressionTree, Stack<String> dataTypeStk) throws Exception {
		iterateExpression(expressionTree, dataTypeStk);
		String exprDataType = null;
		if(!dataTypeStk.empty()) {
			exprDataType = dataTypeStk.pop();
		}
		return exprDataType;
	}
	
	/**
	 * Checks assigning varType to variableName against its earlier workflow type and its form
	 * field type. It returns true when the variable had no earlier workflow type and the new type
	 * is non-null, even if it is not recorded; it returns false for a compatible existing
	 * variable.
	 */
	private boolean checkAlreadyDefinedOrAdd(String variableName, VariableDataType varType, CommonTree exprTree) throws Exception {
		String variableDataType = varType.getDataType();
		String stackVariableDataType;
		if(wfSymTable.hasVariable(variableName)) {
			stackVariableDataType = wfSymTable.getVariableDataType(variableName);
		} else {
			stackVariableDataType = null;
		}
		
		String nViewDefnDataType;
		if(this.frmSymTable != null && this.frmSymTable.hasNViewComp(variableName)) {
			nViewDefnDataType = this.frmSymTable.getNViewCompDataType(variableName);
		} else {
			nViewDefnDataType = null;
		}
		// Outside custom workflows, system fields, auto-number fields and component types 15
		// (unless action 25) and 36 cannot be assigned; type 4 values go through
		// validateEmailValue.
		if(!this.isCustomWorkflow() && this.frmSymTable != null && this.frmSymTable.hasNViewComp(variableName)) {
			if(OperatorConstants.isSystemField(variableName)) {
				throw new PopulateException("systemFieldsNoUpd", variableName.toUpperCase(), exprTree.getLine());
			} else if(this.frmSymTable.getNViewCompDetail(variableName).isAutoNumberComponent()) {
				throw new PopulateException("autoNumberFieldsNoUpd", new String[] {variableName}, exprTree.getLine());
			} else if(((this.frmSymTable.getNViewCompDetail(variableName)).getComponentType()).intValue() == 15 && workFlowAction != 25) {
				throw new PopulateException("formulaFieldNoUpd", variableName, exprTree.getLine());
			} else if(((this.frmSymTable.getNViewCompDetail(variableName)).getComponentType()).intValue() == 36) {
				throw new PopulateException("signatureFieldNoUpd", variableName, exprTree.getLine());
			} else if(((this.frmSymTable.getNViewCompDetail(variableName)).getComponentType()).intValue() == 4) {
				this.validateEmailValue(exprTree, variableName);
			}
		}
		// A form type that is not a deluge type is replaced by the type of the referenced
		// component.
		if(nViewDefnDataType != null && !OperatorConstants.isDelugeType(nViewDefnDataType)) {
			nViewDefnDataType = ((this.frmSymTable.getNViewCompDetail(variableName)).getRefNViewCompDataType());
		}
		
		// A variable first typed BIGINT and later assigned STRING throws varAlreadyDefDT, unless
		// skipAssignCombination allows that pair.
		if(stackVariableDataType != null && !stackVariableDataType.equals(variableDataType) && !stackVariableDataType.equals("NULLTYPE") && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(stackVariableDataType, variableDataType)) {
		    throw new PopulateException("varAlreadyDefDT",new String[]{variableName,stackVariableDataType,variableDataType}, exprTree.getLine());
		} else if(stackVariableDataType != null && !stackVariableDataType.equals(variableDataType) && stackVariableDataType.equals("NULLTYPE")) {
			throw new PopulateException("varAlreadyDefDT",new String[]{variableName,stackVariableDataType,variableDataType}, exprTree.getLine());
		} else if(workFlowAction != 25 && nViewDefnDataType != null && !nViewDefnDataType.equals(variableDataType) && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(nViewDefnDataType, variableDataType)) {
			NViewComponent nViewComp = (this.frmSymTable != null) && this.frmSymTable.hasNViewComp(variableName) ?  this.frmSymTable.getNViewCompDetail(variableName) : null;
			if((nViewComp == null) || (!nViewComp.getIsEncrypted())) {
				throw new PopulateException("varAlreadyDefDT",new String[]{variableName,nViewDefnDataType,variableDataType}, exprTree.getLine());
			} else if((nViewComp.getComponentType().intValue()==5) || (nViewComp.getComponentType().intValue()==7) || (nViewComp.getComponentType().intValue()==6 ) ) {
				throw new PopulateException("encrTypeNoUpd", "number", exprTree.getLine());
			}
		} else if(stackVariableDataType == null && variableDataType != null && (variableName != "FETCHFIELDLOOKUP")) {
			// The variable is recorded unless this is a form action on an editable field of the
			// form outside action 25, so such fields stay out of the workflow table.
			if(!OperatorConstants.isFormAction(workFlowAction) || !(this.frmSymTable.hasNViewComp(variableName)) || (this.frmSymTable.hasNViewComp(variableName) && ((workFlowAction == 25 || !this.frmSymTable.getNViewCompDetail(variableName).isEditableComponent())))) {
				wfSymTable.addVariable(variableName, varType);	
			}
			return true;
		}
		return false;
	}


	/*
	 * Type-checks function calls in a parsed workflow script's ANTLR tree and resolves form field
	 * references to data types. Each private validator checks one family of functions (URL, package,
	 * portal, built-in, integration): it counts the arguments under the call's type-33 child, types
	 * each one through iterateAndFindExpressionDataType, and either returns the call's result type or
	 * throws PopulateException with a message key and the source line. Several methods also rewrite
	 * the tree in place. They may replace the parent's first child with a plain name node, append a
	 * RETURNTYPE node, drop a trailing BOOLEAN argument, or turn a bare field name into a
	 * lookup-qualified one. The static lookup helpers read and mark the NView symbol tables passed in
	 * by the caller.
	 */
	/**
	 * Matches funcName against openUrl, getUrl, postUrl and encodeUrl without regard to case and
	 * returns the call's result type. getUrl and postUrl also attach that type to funcTree.
	 */
	private String validateUrlFunctions(String funcName, CommonTree funcTree) throws Exception
	{
		String retType = null;
		// Arguments are the children of the first type-33 child of the call node; a call without
		// that child fails on the next line.
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		int argCount = funcArgExprTree.getChildCount();
		String key = funcName.toUpperCase();
		
		if ( key.equals("openUrl".toUpperCase()) )
		{
			// openUrl accepts two or three arguments, and each one must type as STRING.
			if ( argCount > 1 && argCount < 4 )
			{
				String argType = null;
				for (int i=0; i<argCount; ++i)
				{
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( !argType.equals("STRING") )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "openUrl".toUpperCase(), "STRING", argType}, funcArgExprTree.getLine());
					}
				}
			}
			else
			{
				throw new PopulateException("numArgMisMatchFunc", new String[]{funcName, "3", String.valueOf(argCount)}, funcTree.getLine());
			}
		}
		else if ( key.equals("getUrl".toUpperCase()) ) // urlstr,content
		{
			// getUrl accepts one to three arguments: a STRING URL, then an optional MAP or
			// BOOLEAN, then an optional BOOLEAN.
			if ( argCount > 0 && argCount < 4 )
			{	
				String argType = null;
				CommonTree argTree = null;
				// MAP is the default result; the check below can only switch it to STRING, never
				// back.
				retType = "MAP";
				for (int i=0; i<argCount; ++i)
				{
					argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( i==0 && !argType.equals("STRING") ) //an URL
					{
						throw new PopulateException("misMatchParamType", new String[]{"1", "getUrl", "STRING", argType}, argTree.getLine());
					}
					else if ( ( argCount >= 2 && i==1 ) && ( !argType.equals("MAP") && !argType.equals("BOOLEAN") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "getUrl", "MAP/BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argCount == 3 && i==2 && !argType.equals("BOOLEAN") )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "getUrl", "BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argType.equals("BOOLEAN") && argTree.getType() != 695 )
					{
						// A BOOLEAN argument in any position must be a node of type 695, otherwise
						// urlRespParamNotExpr is raised.
						throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
					}
					if ( i==0 )
					{
						try {
							String urlStr = argTree.getText();
							// Only the first argument's node text is passed to checkIPBasedURL;
							// any exception it throws is rethrown as a PopulateException carrying
							// its message and the argument's line.
							WorkEngineUtil.checkIPBasedURL(urlStr);
						}catch(Exception e){
							throw new PopulateException(e.getMessage(), argTree.getLine());
						}
					}
					// Examples: getUrl("u") gives STRING, getUrl("u", m) gives STRING once the MAP
					// argument is seen, getUrl("u", false) stays MAP, and a three-argument call
					// gives STRING if any argument's text is "true".
					if ( argCount == 1 || ( argCount == 2 && ( argType.equals("MAP") || ( argType.equals("BOOLEAN") && argTree.getText().toLowerCase().equals("true") ) ) ) || (argCount == 3 && argTree.getText().toLowerCase().equals("true")) )
					{
						retType = "STRING";
					}
				}
				//Adding the RETURNTYPE to RETURNTYPE Node..
				CommonTree returnType = new CommonTree(new CommonToken(38, "RETURNTYPE"));
				// The RETURNTYPE node (token type 38) holds one child of token type 807 whose text
				// is the resolved type, and it is appended as the call's last child.
				returnType.addChild(new CommonTree(new CommonToken(807, retType)));
				// After the loop, argType is the type of the last argument, so only a trailing
				// BOOLEAN flag is removed; getUrl("u", m, true) keeps two argument nodes.
				funcTree.addChild(returnType);
				
				//removing the child node of function argument if the argType is BOOLEAN.
				if(argType.equals("BOOLEAN"))
					funcArgExprTree.deleteChild(argCount-1);	//argCount-1 is BOOLEAN type node index.
			}
			else
			{
				// Raised for zero or more than three arguments; the message reports 1 as the
				// expected count.
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		else if ( key.equals("postUrl".toUpperCase()) )
		{
			// postUrl accepts two to four arguments: a STRING URL, a MAP, STRING or BOOLEAN second
			// argument, and for three arguments a BOOLEAN or MAP third one.
			if ( argCount > 1 && argCount <= 4 )
			{	
				String argType = null;
				CommonTree argTree = null;
				for (int i=0; i<argCount; ++i)
				{
					argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( i==0 && !argType.equals("STRING") )
					{
						throw new PopulateException("misMatchParamType", new String[]{"1", "postUrl", "STRING", argType}, argTree.getLine());
					}
					else if ( argCount>=2 && i==1 && ( !argType.equals("MAP") && !argType.equals("STRING") && !argType.equals("BOOLEAN") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argCount == 3 && i==2 && ( !argType.equals("BOOLEAN") && !argType.equals("MAP") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "MAP/BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argType.equals("BOOLEAN") && argTree.getType() != 695 )
					{
						throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
					}
					if ( i==0 )//URL String checking for IP based URL
					{
						try {
							String urlStr = argTree.getText();
							WorkEngineUtil.checkIPBasedURL(urlStr);
						}catch(Exception e){
							throw new PopulateException(e.getMessage(), argTree.getLine());
						}
					}
					// retType is recomputed for every argument, so the last one decides: two
					// arguments give STRING; three or four give STRING when the last argument's
					// text is "true" or a three-argument call ends in MAP; otherwise MAP.
					if ( argCount == 2 || (argCount == 3 && ("MAP".equals(argType))) || ( argCount ==4 || argCount == 3 ) && argTree.getText().toLowerCase().equals("true") )
					{
						retType = "STRING";
					}
					else
					{
						retType = "MAP";
					}
				}
				//Adding the RETURNTYPE to RETURNTYPE Node..
				CommonTree returnType = new CommonTree(new CommonToken(38, "RETURNTYPE"));
				returnType.addChild(new CommonTree(new CommonToken(807, retType)));
				// As with getUrl, a BOOLEAN last argument is dropped after its value has fixed the
				// return type.
				funcTree.addChild(returnType);
				//remove false/true vals only if Type is boolean comes at last.
				if(argType.equals("BOOLEAN"))
					funcArgExprTree.deleteChild(argCount-1);
			}
			else
			{
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		else if ( key.equals("encodeUrl".toUpperCase()) )
		{
			// encodeUrl takes exactly one STRING argument and yields STRING.
			if ( argCount == 1 )
			{
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if ( !argType.equals("STRING") )
				{
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());
				}
				retType = "STRING";
			}
			else
			{
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		// Stays null when funcName matches none of the four names.
		return retType;
	}
	
	/**
	 * Validates a dotted package call. The three encryption names need exactly two STRING
	 * arguments, any other name needs exactly one, and the result is always STRING.
	 */
	private String validatePackageFunction(String funcName, CommonTree funcTree) throws Exception{
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		
		// The parent's first child is replaced by a type-807 node named funcName that holds
		// funcTree's second child. This happens before any argument check, so the tree is
		// rewritten even when validation then throws.
		CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
		functionName.addChild(funcTree.getChild(1));
		CommonTree parentTree = funcTree.parent;
		parentTree.setChild(0, functionName);
		
		int argCount = funcArgExprTree.getChildCount();
		// Both sides are lower-cased, so the listed names match in any letter case.
		if(funcName.toLowerCase().equals("zoho.encryption.AESEncode".toLowerCase()) || 
				funcName.toLowerCase().equals("zoho.encryption.AESDecode".toLowerCase()) || 
				funcName.toLowerCase().equals("zoho.encryption.hmacsha1".toLowerCase())) {
			if(argCount == 2) {
				for (int i = 0; i < funcArgExprTree.getChildCount(); i++)
				{	
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					String argType = iterateAndFindExpressionDataType(argTree);
					if (!argType.equals("STRING")){
						throw new PopulateException("misMatchParamType", new String[]{Integer.toString(i + 1), funcName, "STRING", argType}, funcArgExprTree.getLine());
					}
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "2"}, funcTree.getLine());
			}
		} else {
			if(argCount == 1) {
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if(!argType.equals("STRING")){
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		return "STRING";
	}

	/**
	 * Accepts the call only when isOrgAccount() is true; otherwise the function is reported as not
	 * found. An accepted call is rewritten like a package call, takes exactly one STRING argument
	 * and yields MAP.
	 */
	private String validatePortalFunction(String funcName, CommonTree funcTree) throws Exception{
		boolean isOrgAcc = isOrgAccount();
		if (isOrgAcc) {
			CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
			functionName.addChild(funcTree.getChild(1));
			CommonTree parentTree = funcTree.parent;
			parentTree.setChild(0, functionName);
			CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
			int argCount = funcArgExprTree.getChildCount();
			if (argCount == 1){
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if (!argType.equals("STRING")){
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());	
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
			return "MAP";
		} else {
			throw new PopulateException("notAbleToFindFunc", funcName, funcTree.getLine());
		}
    }
    
    /**
     * Validates a built-in call against BuiltInFunctions metadata and returns the type given by
     * BuiltInFunctions.getReturnType.
     */
    private String validateStaticFunction(String funcName, CommonTree funcTree, String dataType) throws Exception
	{
		String retType = null;
		
		Object[] functionDetail = null;
		// With a non-null dataType, only names listed as keys in viewCriteriaStrOpr (upper-cased)
		// are looked up; any other name ends in notAbleToFindFunc.
		if(dataType != null){
			if(BuiltInFunctions.viewCriteriaStrOpr.containsKey(funcName.toUpperCase()))
				functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, true);
		}else{
			functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, true);
		}
		
		// data type of the last validated argument, used to resolve the return type
		String argType = null;
		
		if ( functionDetail != null )
		{
			CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
			int argCount = (funcArgExprTree != null)?funcArgExprTree.getChildCount():0;
			// getTotalArguments gives the maximum argument count; zero means the function takes no
			// arguments.
			int nMaxArgCount = BuiltInFunctions.getTotalArguments(funcName, functionDetail, funcTree);
			if ( nMaxArgCount > 0 )
			{
				int nMinArgCount = BuiltInFunctions.getCompulsoryArguments(funcName, functionDetail, funcTree); 
				if ( (argCount >= nMinArgCount) && (argCount <= nMaxArgCount) )
				{
	                String[] argDetail = null;
					if (functionDetail.length > 3)
						argDetail = (String[]) functionDetail[3];
					CommonTree argTree = null;
					int arg = 0;
					// With a non-null dataType, argument 0 is not type-checked and checking starts
					// at index 1, while argCount still includes it.
					if(dataType != null)
						arg = 1;
					for (int i=arg; i<argCount; ++i)
					{
						argTree = (CommonTree) funcArgExprTree.getChild(i);
						argType = iterateAndFindExpressionDataType(argTree);
						BuiltInFunctions.validateArgType(funcName, argDetail, argType, i, funcTree);
					}
				}
				else if ( (nMinArgCount > 0) && (nMinArgCount != argCount) )
				{
					// A count outside the range raises numArgMismatch only when the minimum is
					// positive; with a minimum of 0, a count above the maximum reaches
					// getReturnType without an error here.
					throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(nMinArgCount)}, funcTree.getLine());
				}
			}
			else
			{
				// A zero maximum makes any supplied argument an error, reported with the
				// compulsory count.
				if ( argCount > 0 )
				{
					int nMinArgCount = BuiltInFunctions.getCompulsoryArguments(funcName, functionDetail, funcTree); 
					throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(nMinArgCount)}, funcTree.getLine());
				}
			}
			// argType is the type of the last checked argument, or null when none was checked, and
			// getReturnType receives it as-is.
			retType = BuiltInFunctions.getReturnType(funcName, functionDetail, funcTree, argType);
		}
		else
		{
			throw new PopulateException("notAbleToFindFunc", funcName, funcTree.getLine());
		}
		return retType;
	}
	
	/**
	 * Validates an integration call. It rewrites the parent's first child like a package call,
	 * then checks the argument count, allowed values and types, and returns the declared type.
	 */
	private String validateIntegrationFunction(String funcName, CommonTree funcTree) throws Exception
	{
		boolean isUserDefFunc = false;
		String retType = null;
				
		CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
		functionName.addChild(funcTree.getChild(1));
		CommonTree parentTree = funcTree.parent;
		parentTree.setChild(0, functionName);
		
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		
		// Detail layout used here: [0] return type, [1] total parameter count, [2] compulsory
		// count, [3] expected argument types; the result comes from [0] whatever the arguments
		// are.
		Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, isUserDefFunc);
		retType = functionDetail[0].toString();
		int originalParamSize = (Integer) functionDetail[1];
		
		if ( originalParamSize > 0 )
		{
			String[] argTypes = (String[]) functionDetail[3];
			int givenParamSize = (funcArgExprTree != null) ? funcArgExprTree.getChildCount(): 0;
			int compulsoryParamSize = (Integer) functionDetail[2];
			// Checks run only when a positive compulsory count is met and the total is not
			// exceeded.
			if( (givenParamSize >= compulsoryParamSize) && (compulsoryParamSize > 0) && (givenParamSize <= originalParamSize))
			{
				if (BuiltInFunctions.isSDPODInvokeUrlFunction(funcName))
				{
					List sdpod_module = BuiltInFunctions.SDPOD_MODULES;
					String sdpodModuleName = funcArgExprTree.getChild(0).getText().toLowerCase();
					// The first and last characters of the first argument's lower-cased text are
					// stripped before it is looked up in SDPOD_MODULES.
					sdpodModuleName = sdpodModuleName.substring(1, sdpodModuleName.length() - 1);
					String sdpodModules = sdpod_module.toString();
					// Stripping the first and last characters turns a list string such as "[a, b]"
					// into "a, b" for the error message.
					sdpodModules = sdpodModules.substring(1, sdpodModules.length() - 1);
					if (!sdpod_module.contains(sdpodModuleName))
					{
						throw new PopulateException("sdpodModuleErrMsg", new String[]{funcName, sdpodModules}, funcTree.getLine());
					}
				}else {
					if (FunctionsConfig.isFunctionConfigurationAvailable(funcName)) {
						Function function = FunctionsConfig.getFunction(funcName);
						// Arguments are paired with parameters by position, in the order that
						// getParams().values() returns them.
						List<Param> paramList = new ArrayList<>(function.getParams().values());
						Map<String, List<String>> allowedValuesMap = function.getService().getAllowedValues();
						for (int i = 0; i < funcArgExprTree.getChildCount(); i++) {
							String argValue = funcArgExprTree.getChild(i).getText().toLowerCase();
							Param param = paramList.get(i);
							String allowedKey = param.getAllowedValue();
							if (allowedKey != null && ! "".equals(allowedKey)) {
								// Only parameters with a non-empty allowed-value key are checked.
								// The argument's outer characters are stripped and the result must
								// appear in the service's list for that key.
								argValue = argValue.substring(1, argValue.length() - 1);
								List<String> moduleList = allowedValuesMap.get(allowedKey);
								if (! moduleList.contains(argValue)) {
									String modulesStr = moduleList.toString();
									modulesStr = modulesStr.substring(1, modulesStr.length() - 1);
									throw new PopulateException("sdpodModuleErrMsg", new String[] {funcName, modulesStr},  funcTree.getLine());
								}
							}
						}
					}
				}
				String argType = null;
				String[] argDetail = null;
				for (int i=0; i<givenParamSize; ++i)
				{
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					String expArgType = iterateAndFindExpressionDataType(argTree);
					argType = argTypes[i];
					if ( functionDetail.length > 3 )
						argDetail = (String[]) functionDetail[3];
					// Each argument's computed type is checked against the detail's type list at
					// the same index.
					BuiltInFunctions.validateArgType(funcName, argDetail, expArgType, i, funcTree);
				}
			}
			else if ( (givenParamSize < compulsoryParamSize && originalParamSize > 0) || (givenParamSize > originalParamSize))
			{
				// Reached when the count is below the compulsory count or above the total.
				throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(compulsoryParamSize)}, funcTree.getLine());
			}
		}
		return retType;
	}

	
	/**
	 * Resolves a field reference to a data type. A node with a child means "link.subfield" through
	 * a lookup, group, subform or external field. A bare name is sought on the form, then on views
	 * reached through the form's lookups. Resolved components are marked used.
	 */
	public static String getLookupFieldDataType(CommonTree expressionTree, NView frmSymTable, SymbolTable symTable) throws Exception
	{
		String retType = null;
		String linkName = expressionTree.getText();
		String lkpfield = null;
		// The first child's text, when present, is the sub-field name.
		if ( expressionTree.getChildCount() > 0 )
		{
			lkpfield = expressionTree.getChild(0).getText();
		}
		if ( frmSymTable.hasNViewComp(linkName) )
		{
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(linkName);
			if ( lkpfield != null )
			{
				if ( fieldDetail.isLookup() || fieldDetail.isGroupField() || fieldDetail.isSubForm() || fieldDetail.isExternalComponent() )
				{
					String fetFormLinkName = fieldDetail.getRefNViewName();
					NView fetFrmSym = fieldDetail.getRefNView();
					// The referenced view's components are loaded only when its component map is
					// empty, so a view is loaded once on first use.
					if(fetFrmSym.getNViewComponents().size() == 0){
						fetFrmSym.loadNViewCompDetails();
					}
					if ( fetFrmSym.hasNViewComp(lkpfield) )
					{
						NViewComponent lkpFieldDetail = fetFrmSym.getNViewCompDetail(lkpfield);
						frmSymTable.markNViewComponentUsed(linkName);
						// Both the link field and the qualified "link.subfield" name are marked
						// used.
						frmSymTable.markNViewComponentUsed(linkName+"."+lkpfield);
						retType = lkpFieldDetail.getDataType();
						// A data type that fails isDelugeType is replaced by the referenced
						// component's data type.
						if(!OperatorConstants.isDelugeType(retType)){
							retType = lkpFieldDetail.getRefNViewCompDataType();
						}
					}
					else 
					{
						throw new PopulateException("fieldNotExistInParentForm", new String[]{lkpfield, linkName, fetFormLinkName}, expressionTree.getLine());
					}
				}
				else
				{
					throw new PopulateException("fieldIsNotLookup", linkName, expressionTree.getLine());
				}
			}
			else
			{
				frmSymTable.markNViewComponentUsed(linkName);
				retType = fieldDetail.getDataType();
				if(!OperatorConstants.isDelugeType(retType)) {
					retType = fieldDetail.getRefNViewCompDataType();
				}
			}
		}
		else if ( lkpfield == null )
		{
			// The first select-type lookup whose referenced view has a component called linkName
			// wins, and the search stops there.
			List<String> lFields = frmSymTable.getLookupFieldDetails();
			boolean found = false;
			for (int i=0; i<lFields.size(); ++i)
			{
				String fieldName = lFields.get(i);
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if ( nviewComp.isSelectComponent() && nviewComp.isLookup() )
				{
					NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if ( fetSym.hasNViewComp(linkName) )
					{
						CommonTree lkp = new CommonTree(new CommonToken(807,nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(807,linkName)));
						// The parent's first child is replaced, so a bare Name found through
						// lookup Customer becomes a Customer node with a Name child.
						expressionTree.parent.setChild(0,lkp);
						frmSymTable.markNViewComponentUsed(nviewComp.getLinkName());
						frmSymTable.markNViewComponentUsed(linkName);
						retType = fetSym.getNViewCompDataType(linkName);
						if(!OperatorConstants.isDelugeType(retType)){
							retType = fetSym.getNViewCompDetail(linkName).getRefNViewCompDataType();
						}
						found = true;
						break;
					}
				}
			}
			if ( !found )
			{
				// True when the reference sits three levels under a type-139 node, or directly
				// under "contains" whose parent is of type 29.
				boolean filterCriteriaAndContainsFunc = (expressionTree.getParent() != null && expressionTree.getParent().getParent() != null) 
						&& ((expressionTree.getParent().getParent().getParent() != null && expressionTree.getParent().getParent().getParent().getType() == 139) || 
								((expressionTree.getParent().getText().equals("contains") && expressionTree.getParent().getParent().getType() == 29)));
				// during migration, a "null" compared with == / != or used in a filter criteria is allowed
				if(!symTable.isMigration() || (expressionTree.getParent() == null || !expressionTree.getParent().getText().equals("==") && !expressionTree.getParent().getText().equals("!=")) && !filterCriteriaAndContainsFunc || !linkName.equals("null")){
					// No error is raised only during migration, when the name is "null" and it is
					// either an operand of == or != or inside such a filter criteria; the result
					// is then null.
					throw new PopulateException("varNotInFrm",new String[]{linkName, frmSymTable.getFormLinkName()},expressionTree.getLine());
				}
			}
		}
		// A name that is not on the form but has a sub-field also falls through to here and
		// returns null.
		return retType;
	}
	
	/**
	 * Returns whether the reference resolves through a lookup, throwing when a named field or
	 * sub-field is missing. It rewrites the tree like the type resolver but marks nothing used.
	 */
	public static boolean isLookupField(CommonTree expressionTree, NView frmSymTable, SymbolTable symTable) throws Exception
	{	
		String linkName = expressionTree.getText();
		String lkpfield = null;
		if ( expressionTree.getChildCount() > 0 )
		{
			lkpfield = expressionTree.getChild(0).getText();
		}
		if ( frmSymTable.hasNViewComp(linkName) )
		{
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(linkName);
			if ( lkpfield != null && fieldDetail.isLookup() )
			{
				// The referenced view is fetched from symTable by name, not from the component
				// itself.
				NView lkpFrmSym = symTable.getNView(fieldDetail.getRefNViewName());
				if ( lkpFrmSym.hasNViewComp(lkpfield) )
				{
					return true;
				}
				else
				{
					throw new PopulateException("varNotInFrm", new String[]{lkpfield, lkpFrmSym.getFormLinkName()}, expressionTree.getLine());
				}
			}
			else if ( !fieldDetail.isLookup() )
			{
				// Raised for any non-lookup component, with or without a sub-field; a lookup
				// component with no sub-field reaches the false return.
				throw new PopulateException("fieldIsNotLookup", new String[]{linkName}, expressionTree.getLine());
			}
		}
		else if ( lkpfield == null )
		{
			List<String> lFields = frmSymTable.getLookupFieldDetails();
			boolean found = false;
			for (int i=0; i<lFields.size(); ++i)
			{
				String fieldName = lFields.get(i);
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if ( nviewComp.isSelectComponent() && nviewComp.isLookup() )
				{
					NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if ( fetSym.hasNViewComp(linkName) )
					{
						CommonTree lkp = new CommonTree(new CommonToken(807,nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(807,linkName)));
						// The same in-place qualification as in getLookupFieldDataType.
						expressionTree.parent.setChild(0,lkp);
						found = true;
						break;
					}
				}
			}
			if ( !found )
			{
				throw new PopulateException("undefinedVariable", linkName, expressionTree.getLine());
			}
			// Reached only after a match, because an unmatched name has already thrown
			// undefinedVariable.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Public entry point that returns the data type of a condition expression.
	 */
	public String validateExpression(CommonTree ifConditionExpressionTree) throws Exception
	{
		return iterateAndFindExpressionDataType(ifConditionExpressionTree);
	}


	/*
	 * Checks an expression tree against a workflow symbol table and turns the tree back into a string
	 * in one of two directions. On its first call, validateSendMailorHTML builds wfSymTable from XML
	 * variable lists and keeps it for all later calls. It can then walk the tree to check types, and
	 * it asks a DelugeReferencer for an ExpressionGenerator. It then flattens the tree into a buffer,
	 * either splitting text and expressions into a "+"-joined string or wrapping expressions in <%= %>
	 * markers. The remaining helpers classify the stored workFlowAction code, look up NView components
	 * and load them lazily.
	 */
	/**
	 * Registers each <variable> element's first <name> and <type> text into wfSymTable, which the
	 * caller must create first. A missing element gives an empty string, and an element with no
	 * text gives "null". Parse errors are printed and swallowed, so variables added before the
	 * error remain and the table is still returned.
	 */
	private WorkFlowSymbolTable parseXmlVarListString(String varList , boolean isnViewVarList)
	{
		HashMap<String,String> dataTypeMap = new HashMap<String,String>();
		dataTypeMap.put("null","NULLTYPE");
		dataTypeMap.put("string","STRING");
		dataTypeMap.put("long","BIGINT");
		dataTypeMap.put("date","DATE");
		dataTypeMap.put("float","DECIMAL");
		dataTypeMap.put("bool","BOOLEAN");
		dataTypeMap.put("map","MAP");
		dataTypeMap.put("xml","XML");
		dataTypeMap.put("timestamp","TIMESTAMP");
		dataTypeMap.put("stringlist","STRINGLIST");
		dataTypeMap.put("bigintlist","BIGINTLIST");
		dataTypeMap.put("longlist","BIGINTLIST");
		dataTypeMap.put("decimallist","DECIMALLIST");
		dataTypeMap.put("maplist","MAPLIST");
		dataTypeMap.put("boollist","BOOLLIST");
		dataTypeMap.put("xmllist","XMLLIST");
		dataTypeMap.put("timestamplist","TIMESTAMPLIST");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Together with the DOCTYPE ban, entity references stay unexpanded.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
	        InputSource variablesListSrc =  new InputSource();
			variablesListSrc.setCharacterStream(new StringReader(varList));
			
			try {
				Document doc = db.parse(variablesListSrc);
				NodeList nodes = doc.getElementsByTagName("variable");
				for(int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element)nodes.item(i);
					NodeList nameList = element.getElementsByTagName("name");
					NodeList typeList = element.getElementsByTagName("type");
					String name = "";
					String type = "";
					if(nameList !=null && nameList.getLength() > 0 ) {
						Element elem = (Element)nameList.item(0);
						name = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}
					if(typeList !=null && typeList.getLength() > 0 ) {
						Element elem = (Element)typeList.item(0);
						type = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}
					// NView lists pass the raw type with the flag set, skipping the name mapping
					// below.
					if (isnViewVarList)
					{
						wfSymTable.addVariable(name, VariableDataType.getInstance(type, true));
					}
					else
					{
						// Lowercase names are mapped before lookup, so "long" and "longlist"
						// become BIGINT and BIGINTLIST, and an empty <type/> read as "null"
						// becomes NULLTYPE; unknown names pass through unchanged.
						wfSymTable.addVariable(name,VariableDataType.getInstance((dataTypeMap.get(type) != null ? dataTypeMap.get(type).toUpperCase() : type)));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return this.wfSymTable;
	}
	/**
	 * Convenience overload that always validates before rendering.
	 */
	public String validateSendMailorHTML(CommonTree originalTree,String variablesList,String nViewList,NView frmSymTable,String input,String output, int scriptType, String subFormComponentName) throws Exception
	{
		return this.validateSendMailorHTML(originalTree,variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName, Boolean.TRUE);
	}

	public String validateSendMailorHTML(CommonTree originalTree,String variablesList,String nViewList,NView frmSymTable,String input,String output, int scriptType, String subFormComponentName, Boolean validate) throws Exception
	{
		if(frmSymTable != null)
		{
			this.frmSymTable =frmSymTable;
		}

		if (subFormComponentName != null)
		{
			this.subFormCompName = subFormComponentName;
		}
		// Wrapping gives the sibling <variable> fragments a single root, so they parse as one
		// document; an empty nViewList stays unwrapped and is skipped.
		variablesList = "<xmlData>"+variablesList+"</xmlData>";
		if (!StringUtils.isEmpty(nViewList))
		{
			nViewList = "<xmlData>"+nViewList+"</xmlData>";
		}
		// Only the first call builds the table, so scriptType and the lists from later calls have
		// no effect on it.
		if (this.wfSymTable == null)
		{
			this.workFlowAction = scriptType;
			this.wfSymTable  = new WorkFlowSymbolTable(this.symTable.getAppLinkName(), this.workFlowAction);
			parseXmlVarListString(variablesList , false);
			if (!StringUtils.isEmpty(nViewList))
			{
				parseXmlVarListString(nViewList , true);
			}
		}
		// A root of token type 90 is replaced by its first child; any other root is used as is.
		CommonTree expressionTree =  originalTree.getType() == 90 ? (CommonTree)originalTree.getChild(0):originalTree;
		if(validate) 
		{
			// Nodes of type 805 are not checked directly; each non-null child is validated through
			// a recursive call, whose rendered string is not used here.
			if (expressionTree.getType() != 805) 
			{ 
				this.iterateAndFindExpressionDataType(expressionTree);
			}
			else 
			{
				if (expressionTree.getChild(0) != null) 
				{
					this.validateSendMailorHTML((CommonTree)expressionTree.getChild(0),variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName);
				}
				if (expressionTree.getChild(1) != null) 
				{
					this.validateSendMailorHTML((CommonTree)expressionTree.getChild(1),variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName);
				}
			}
		}
		StringBuffer buffer = new StringBuffer();
		DelugeReferencer referencer = new DelugeReferencer(symTable,this.frmSymTable);
		// The referencer loads a different generator for "rich" input than for any other input.
		if (input == "rich")
		{
			referencer.loadExpresionGenerator(this.wfSymTable,this.clientInterface);
		}
		else 
		{
			referencer.loadExpresionGeneratorForHTML(this.wfSymTable,this.clientInterface);
		}
		// Output "deluge" selects the renderer that joins pieces with "+"; any other output
		// selects the <%= %> renderer.
		if (output == "deluge") this.getExpressionRichToDeluge(referencer.getExpGenerator(),expressionTree,buffer,input,output);
		else this.getExpressionDelugeToRich(referencer.getExpGenerator(),expressionTree,buffer,input,output);
		String expressionString = buffer.toString().trim();
		// Example: the pieces for text Hi and an expression name produce ` "Hi" + name +`, which
		// trim and this step turn into `"Hi" + name ` (one leading and one trailing plus at most).
		if (output == "deluge")
		{ //Removing unnecessary leading/trailing plus symbols(+)
			expressionString = expressionString.startsWith("+") ? expressionString.substring(1) : expressionString;
			expressionString = expressionString.endsWith("+") ? expressionString.substring(0,expressionString.length()-1) : expressionString;
		}
		return expressionString;
	}
	
	/**
	 * Walks type-745 nodes with exactly two children left then right. Any other node is rendered
	 * by the generator: non-805 results are wrapped as <%=...%>, and an 805 result starting with a
	 * quote becomes bare text.
	 */
	private void getExpressionDelugeToRich(ExpressionGenerator generator,CommonTree expressionTree,StringBuffer buffer,String input,String output)
	{
		if (expressionTree.getChildCount() == 2 && expressionTree.getType() == 745)
		{
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			this.getExpressionDelugeToRich(generator, firstChild,buffer,input,output);
			this.getExpressionDelugeToRich(generator,lastChild,buffer,input,output);
		}
		else 
		{
			String exprStr = generator.getExpressionString(expressionTree).toString();
			if (expressionTree.getType() != 805)
			{
				exprStr = "<%="+exprStr+"%>";
			}
			else if (exprStr.startsWith("\""))
			{
				// Drops the first and last characters, taking the literal to be quoted at both
				// ends, then turns \" back into a plain quote, so "a \"b\"" becomes a "b".
				exprStr = exprStr.substring(1,exprStr.length()-1);
				exprStr = exprStr.replaceAll("\\\\\"", "\""); 
			}
			buffer.append(exprStr); 
		}
	}

	/**
	 * Splits every node with exactly two children, whatever its type, and appends the leaves in
	 * left-to-right order. Type-86 leaves are rendered by the generator, and other leaves use
	 * their raw token text.
	 */
	private void getExpressionRichToDeluge(ExpressionGenerator generator,CommonTree expressionTree,StringBuffer buffer,String input,String output)
	{
		if (expressionTree.getChildCount() == 2)
		{
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			this.getExpressionRichToDeluge(generator, firstChild,buffer,input,output);
			this.getExpressionRichToDeluge(generator,lastChild,buffer,input,output);
		}
		else 
		{
			if (expressionTree.getType() == 86)
			{
				String eachExpr = "";
				if (output == "deluge")
				{
					// The trailing " +" joins this piece to the next one; the caller strips the
					// final one.
					eachExpr = eachExpr + generator.getExpressionString(expressionTree) + " +" ;
				}
				else 
				{
					eachExpr = eachExpr + generator.getExpressionString(expressionTree) ;
				}
				buffer.append(eachExpr);
			}
			else 
			{
				String exprStr = expressionTree.getText();
				if (output == "deluge")
				{
					// Deluge input text is appended unchanged, already in expression form.
					if (!(input == "deluge"))
					{
						// Quotes are escaped before wrapping, so say "x" becomes ` "say \"x\"" +
						// `; empty text adds nothing.
						exprStr = exprStr.replaceAll("\"", "\\\\\""); 
						exprStr = !exprStr.isEmpty() ? " \"" + exprStr + "\" + " : exprStr;
					}
				}
				buffer.append(exprStr);
			}
		}
	}
	/**
	 * Prefers an NView registered in the workflow table, otherwise asks symTable using the
	 * variable's recorded data type as the key.
	 */
	private NView getNViewObjRef(String refNViewName) throws  Exception
	{
		NView refNView = this.wfSymTable.getRefNView(refNViewName);
		if (refNView == null)
		{
			refNView = this.symTable.getNView(this.wfSymTable.getVariableDataType(refNViewName));
		}
		return refNView;
	}
	/**
	 * Either argument may be null, so the method can record the variable only, push the type only,
	 * or do both.
	 */
	private void addToWorkflowSymbol(CommonTree expressionTree,String variableName,String dataType,Stack<String> dataTypeStack) throws Exception
	{
		if(variableName != null) 
		{
			checkAlreadyDefinedOrAdd(variableName, com.zoho.workengine.parser.symbolTable.VariableDataType.getInstance(dataType), expressionTree);
		}
		if(dataTypeStack != null)
		{
			dataTypeStack.push(dataType);
		}
	}
	private boolean isCustomWorkflow()
	{
		return this.isUserDefined || this.isHtmlView || this.workFlowAction == 102;
	}
	/**
	 * Codes 21 and 23 also count as subform actions in isSubFormAction.
	 */
	private boolean isClientAction()
	{
		return this.workFlowAction == 3 || this.workFlowAction == 11 || this.workFlowAction == 14 || this.workFlowAction == 23 || this.workFlowAction == 21;
	}
	private boolean isSubFormAction()
	{
		return this.workFlowAction == 23 || this.workFlowAction == 24 || this.workFlowAction == 21;
	}
	private boolean isCommitAction()
	{
		return this.workFlowAction == 22 || this.workFlowAction == 2 || this.workFlowAction == 13 || this.workFlowAction == 16;
	}
	/**
	 * Encrypted components are reported as STRING. A type that is neither a deluge type nor a
	 * subform resolves to the referenced component's data type, and a subform resolves to the form
	 * link name of its referenced NView.
	 */
	public String getNViewCompType(NView frmSymTable, String compLinkName)
	{
		NViewComponent nviewComp= frmSymTable.getNViewCompDetail(compLinkName);
		String dataType="";
		
		if (nviewComp != null && nviewComp.getIsEncrypted()) 
		{
			dataType = DataTypes.DelugeType.STRING.getTypeAsString();
		}
		else {
			dataType = nviewComp.getDataType();
		}
		if(!(OperatorConstants.isDelugeType(dataType) || nviewComp.isSubForm())){
			return frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		}
		else if (nviewComp.isSubForm()) 
		{
			return nviewComp.getRefNView().getFormLinkName();
		}
		else return dataType;
	}
	
	/**
	 * Only action code 25 rejects the node, with the node's line number; for every other code the
	 * call does nothing, so callers may call it unconditionally.
	 */
	private void throwFormulaError(CommonTree expressionTree)
	{
		if (this.workFlowAction == 25)
		{
			throw new  PopulateException("expressionNotSupported", expressionTree.getLine());
		}
	}
	/**
	 * Details are loaded only when the NView has no components yet; a null NView is ignored, and a
	 * load failure is printed and rethrown as a PopulateException at the node's line.
	 */
	private void loadNView(NView nviewObj, CommonTree expressionTree)
	{
		if(nviewObj != null && nviewObj.getNViewComponents().size() == 0)
		{
			try 
			{
				nviewObj.loadNViewCompDetails();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				throw new PopulateException("invalidColection",expressionTree.getLine());
			}
		}
	}
	/**
	 * Delegates to the client interface using the symbol table's owner ZUID.
	 */
	private boolean isOrgAccount() throws DataAccessException
	{
		return this.clientInterface.isOrgAccount(this.symTable.getOwnerZUID());
	}
}
