/*
 * Type-checks workflow script expressions parsed into ANTLR trees, working out each expression's
 * data type and throwing PopulateException on an undefined name, a type mismatch or a protected
 * field. The public getExpressionType seeds a fresh WorkFlowSymbolTable from tagged variable and
 * form-component lists and records the form table and action code. It then either hands off to
 * data-object criteria validation or walks the tree. The walk in iterateExpression visits children
 * before their parent and pushes each subtree's type onto a shared stack; binary nodes pop their
 * operands' types and push the combined type. Private helpers read wfSymTable and workFlowAction,
 * so getExpressionType must run before them.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Holds per-call validation state in instance fields, so one instance checks one expression at a
 * time.
 */
public class ValidateWorkFlow {

    /**
     * Supplies the migration flag, date format, time zone and app link name; it must be non-null
     * before getExpressionType runs, because that method dereferences it first.
     */
    private SymbolTable symTable = null;

    /**
     * Action code of the workflow being checked; 25 relaxes the formula-field and form-field type
     * checks, and 23 is forced when a subform component name is given.
     */
    private int workFlowAction = 0;

    /**
     * Local variables of the script, rebuilt on every getExpressionType call.
     */
    private WorkFlowSymbolTable wfSymTable = null;
    /**
     * Form component table used to resolve field names; stays null until a form table is supplied.
     */
    private NView frmSymTable = null;

    private String subFormCompName = null;

    /**
     * Set when getExpressionType receives no form symbol table.
     */
    private boolean isUserDefined = false;

    /**
     * Provides the default time zone used when date constants are parsed.
     */
    private ClientInterface clientInterface;

    /**
     * Returns true when variableName was not yet a local variable (it is added unless it is an
     * editable form field in a form action), and false when an existing local or form field of
     * compatible type is reassigned; incompatible reassignments throw.
     */
    private boolean checkAlreadyDefinedOrAdd(String variableName,VariableDataType varType, CommonTree exprTree) throws Exception{
        String variableDataType = varType.getDataType();
        // Null when the name has not been declared as a local.
        String localVarDataType = wfSymTable.hasVariable(variableName) ? wfSymTable.getVariableDataType(variableName) : null;
        String frmVarDataType = frmSymTable != null && frmSymTable.hasNViewComp(variableName) ? frmSymTable.getNViewCompDataType(variableName) : null;
        // Protected-field checks run only for non-custom workflows assigning to a form field, in
        // this order, and the first failing check throws.
        if(!isCustomWorkflow() && frmSymTable != null && frmSymTable.hasNViewComp(variableName))
        {
            if(OperatorConstants.isSystemField(variableName))
            {
                throw new PopulateException("systemFieldsNoUpd", variableName.toUpperCase(), exprTree.getLine());
            }
            if(frmSymTable.getNViewCompDetail(variableName).isAutoNumberComponent()){
                throw new PopulateException("autoNumberFieldsNoUpd", new String[]{variableName},  exprTree.getLine());
            }           
            // Formula fields may be assigned only under action 25.
            if(frmSymTable.getNViewCompDetail(variableName).isScriptComponent() && workFlowAction != 25){
                throw new PopulateException("formulaFieldNoUpd", variableName,  exprTree.getLine());
            }
            if(frmSymTable.getNViewCompDetail(variableName).getComponentType() == 36) {
                throw new PopulateException("signatureFieldNoUpd", variableName,  exprTree.getLine());
            }
            // Values assigned to component type 4 are passed on to validateEmailValue.
            if(frmSymTable.getNViewCompDetail(variableName).getComponentType() == 4){
                validateEmailValue(exprTree, variableName);
            }
        }
        // A form type that is not a Deluge type is replaced by the referenced component's type, so
        // lookup-style fields are compared by the type of the field they point to.
        if(frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType)){
            frmVarDataType = frmSymTable.getNViewCompDetail(variableName).getRefNViewCompDataType();
        }
        // Example: a local declared BIGINT then assigned STRING throws varAlreadyDefDT unless
        // skipAssignCombination allows the pair; NULLTYPE on either side skips this branch.
        if(localVarDataType != null && !localVarDataType.equals(variableDataType) && !localVarDataType.equals("NULLTYPE") && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(localVarDataType, variableDataType))
        {
            throw new PopulateException("varAlreadyDefDT", new String[]{variableName, localVarDataType, variableDataType},  exprTree.getLine());
        }
        else if(localVarDataType != null && !localVarDataType.equals(variableDataType) && (localVarDataType.equals("NULLTYPE")) )
        {
            // A local first typed NULLTYPE cannot later take a different type.
            throw new PopulateException("varAlreadyDefDT", new String[]{variableName, localVarDataType, variableDataType},  exprTree.getLine());
        }
        else if(workFlowAction != 25 && frmVarDataType != null && !frmVarDataType.equals(variableDataType) && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(frmVarDataType, variableDataType)) {
            // Reached when a form field's type differs from the assigned type outside action 25;
            // encrypted components of types 5, 6 or 7 get encrTypeNoUpd, other encrypted types
            // pass, and unencrypted fields get varAlreadyDefDT.
            NViewComponent nViewComp = frmSymTable != null && frmSymTable.hasNViewComp(variableName) ? frmSymTable.getNViewCompDetail(variableName) : null;
            if(nViewComp != null && nViewComp.getIsEncrypted()){
                if(nViewComp.getComponentType() == 5 || nViewComp.getComponentType() == 7 || nViewComp.getComponentType() == 6) {
                    throw new PopulateException("encrTypeNoUpd", "number",  exprTree.getLine());
                }
            }
            else{
                throw new PopulateException("varAlreadyDefDT", new String[]{variableName, frmVarDataType, variableDataType},  exprTree.getLine());
            }
        }
        else if(localVarDataType == null && variableDataType != null && variableName != "FETCHFIELDLOOKUP")
        {
            // In form actions, editable form fields are not added as local variables (except for action 25)
            if(!OperatorConstants.isFormAction(workFlowAction) || !frmSymTable.hasNViewComp(variableName) || (frmSymTable.hasNViewComp(variableName) && (workFlowAction == 25 || !frmSymTable.getNViewCompDetail(variableName).isEditableComponent())))
            {
                wfSymTable.addVariable(variableName, varType);
            }
            // Returns true even when the name was left out of the local table as an editable form
            // field.
            return true;
        }
        return false;
    }


    /**
     * Method to check if the criteria expression is valid
     */
    private String isValidCriteriaExpression(CommonTree expressionTree, String lExprDataType, String rExprDataType, int operator) throws Exception{
        // Returns BOOLEAN for every accepted combination; the branches below each reject one
        // pattern, checked in order.
        String operatorStr = expressionTree.getText();
        // In migration mode, comparisons whose left side could not be typed are handled before the
        // general checks.
        if(symTable.isMigration() && (operatorStr.equals("==") || operatorStr.equals("!=") || operatorStr.equals(">") || operatorStr.equals("<"))) {
            if(lExprDataType == null || (lExprDataType.equals("NULLTYPE")) && expressionTree.getChild(0) != null && expressionTree.getChild(0).getType() == 191) {
                return "BOOLEAN";
            }
            else if(lExprDataType.equals("NULLTYPE")) {
                // Any other NULLTYPE left side under migration is reported as a name not found in
                // the form.
                throw new PopulateException("varNotInFrm", new String[]{lExprDataType, frmSymTable.getFormLinkName()},  expressionTree.getLine());
            }
        }
        // BIGINT and DECIMAL compare with each other in either order.
        boolean isNumericExpr = (lExprDataType.equals("BIGINT") && rExprDataType.equals("DECIMAL")) || (lExprDataType.equals("DECIMAL") && rExprDataType.equals("BIGINT"));
        // A TIMESTAMP compared with a STRING is accepted only when the right child is a token of
        // type 808 or 809 whose text parses as a date.
        if(lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("STRING"))
        {
            String dateExpr = expressionTree.getChild(1).getText();
            int exprType = expressionTree.getChild(1).getType(); //Checks if the operand second is a date constant without enclosing quotes
            if(exprType == 809 || exprType == 808){
                validateDateConstant(dateExpr, expressionTree);
            }
            else{
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr},  expressionTree.getLine(), expressionTree.getTokenStartIndex());
            }
        }
        else if(!lExprDataType.equals("NULLTYPE") && !rExprDataType.equals("NULLTYPE") && !isNumericExpr && !lExprDataType.equals(rExprDataType) && !isValidListCritera(lExprDataType, rExprDataType))
        {
            // Example: STRING compared with BIGINT throws here, while a typed list compared with
            // its element type, or an untyped LIST with anything, passes through
            // isValidListCritera.
            throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr},  expressionTree.getLine(), expressionTree.getTokenStartIndex());
        }
        else if(FunctionsUtil.isList(rExprDataType) && operator == 807)
        {
            // A list on the right is never allowed with operator 807.
            throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr},  expressionTree.getLine(), expressionTree.getTokenStartIndex());
        }
        else if((lExprDataType.equals("STRING") || lExprDataType.equals("BOOLEAN")) && operator != 749 && operator != 334 && (operator == 807 && !operatorStr.equals("==") && !operatorStr.equals("!=")))
        {  
            // The operator text and the left type are passed as the two message arguments.
            String oprinvalidarr[] = {operatorStr, lExprDataType};
            throw new PopulateException("invalidOperator", oprinvalidarr,  expressionTree.getLine(), expressionTree.getTokenStartIndex());
        }
        else if(FunctionsUtil.isList(rExprDataType) && (operator == 354 || operator == 86) && !rExprDataType.equals("LIST") &&  !lExprDataType.equals(BuiltInFunctions.getListElementType(rExprDataType))){
            // For operators 354 and 86 a typed list on the right must have elements of the left
            // side's type; an untyped LIST is exempt.
            throw new PopulateException("listMustBeSame", expressionTree.getLine());
        }   
        return "BOOLEAN";
    }

    /**
     * Strips quotes, skips recognised week formats and otherwise parses the constant purely to
     * prove it is valid; any parsing exception becomes invalidDate at the node's line.
     */
    private void validateDateConstant(String expressionText, CommonTree expressionTree){
        try{
            expressionText = ConstantsUtil.removeQuotes(expressionText);
            if(!OperatorConstants.isWeekBuiltInDateFmt(expressionText)){
                // The time check uses the node's raw text, not the quote-stripped value.
                boolean isTime = OperatorConstants.isTimeConstant(expressionTree.getText());
                // The parsed value is discarded; only a successful parse matters.
                OperatorConstants.getDateFromConstant(expressionText, symTable.getDateFormat(), symTable.getTimeZone(), clientInterface.getDefaultTimeZone(), isTime);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw new PopulateException("invalidDate", expressionTree.getLine());
        }
    }

    /**
     * True when either side is a list type that is untyped LIST or whose element type equals the
     * other side's type.
     */
    private boolean isValidListCritera(String lExprDataType, String rExprDataType) {
        return (FunctionsUtil.isList(lExprDataType) && (lExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(lExprDataType).equals(rExprDataType))) || (FunctionsUtil.isList(rExprDataType) && (rExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(rExprDataType).equals(lExprDataType)));
    }

    // Validates the expression tree and pushes its data type on the stack
    private void iterateExpression(CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception{
        // The ancestor at index 1, counted from the root, is taken as the enclosing task node.
        List ancestorList = expressionTree.getAncestors();
        CommonTree taskTree = ancestorList != null && ancestorList.size() > 1 ? (CommonTree) ancestorList.get(1) : null;
        
        // Token types treated as field references for the encryption check below.
        List fieldTypes = new ArrayList<>();
        fieldTypes.add(376);
        fieldTypes.add(377);
        fieldTypes.add(550);
        fieldTypes.add(552);
        fieldTypes.add(810);
        fieldTypes.add(812);
        List taskTypes = new ArrayList<>();
        taskTypes.add(210);
        taskTypes.add(7);
        // Encrypted form fields may not be referenced as fields inside tasks of token type 210 or
        // 7.
        if(fieldTypes.contains(expressionTree.getType()) && taskTree != null && taskTypes.contains(taskTree.getType())){
            NViewComponent nviewComp = frmSymTable != null ? frmSymTable.getNViewCompDetail(expressionTree.getText()) : null;
            if(nviewComp != null){
                Boolean isEncrypted = nviewComp.getIsEncrypted();
                if(isEncrypted){
                    throw new PopulateException("encryptionFieldRestriction",  expressionTree.getLine());
                }
            }
        }
        if (expressionTree.getType() == 29 || expressionTree.getType() == 135) //A function, or an action invocation is the head node
        {
            if(expressionTree.getType() == 135){
                // The invocation node is rewritten first, so validateFunction sees the same shape
                // as for type 29.
                correctFunctionNode(expressionTree);
            }
            // Each delegating branch hands the stack to its validator and stops processing this
            // node here.
            validateFunction((CommonTree)expressionTree.getChild(0), false, null, dataTypeStack);
            return;
        }
        else if(expressionTree.getType() == 19) //A Create data object is the head node
        {
            validateCrDataObjectTask(expressionTree, true, null, dataTypeStack);
            return;
        }
        else if(expressionTree.getType() == 690 || expressionTree.getType() == 11 || expressionTree.getType() == 138) //A List is the head node
        {
            validateListDeclare(null, expressionTree, dataTypeStack);  //variableName will be empty
            return;
        }
        else if(expressionTree.getType() == 48) //A Create data object field is the head node
        {
            validateCrDataObjectFieldTask(null, expressionTree, dataTypeStack, false);
            return;
        }
        else if(expressionTree.getType() == 137 || expressionTree.getType() == 12) //A map declare is the head node
        {
            validateMapDeclare(null, expressionTree, dataTypeStack);  //variableName will be empty
            return;
        }
        else if(expressionTree.getType() == 28 || expressionTree.getType() == 191) //A fetch field is the head node
        {
            validateFetchField(expressionTree, dataTypeStack);
            return;
        }
        else if(expressionTree.getType() == 87) {
            // The child is validated as a separate expression, and the node is typed STRING
            // whatever the child's type is.
            validateExpression((CommonTree)expressionTree.getChild(0));
            dataTypeStack.push("STRING");
            return;
        }
        else if (expressionTree.getType() == 49) {
            // Same node shape that the system-field rewrite below builds, so a rewritten tree
            // types the same way on a later pass.
            dataTypeStack.push(ConstantsUtil.getZohoDataType(expressionTree.getChild(0).getText()));
            return;
        }
        else if(expressionTree.getType() == 14){
            validateInsertTask(expressionTree);
            // An insert task used as a value is typed BIGINT.
            dataTypeStack.push("BIGINT");
            return;
        }else if(expressionTree.getType() == 27 || (expressionTree.getType() == 677 && expressionTree.getChildCount() > 0)){
            // Unlike the branches above this one does not return, so the node still goes through
            // the child-count checks below.
            validateAggregateRecord(null, expressionTree, dataTypeStack);
        }
        
        if(expressionTree.getChildCount() <= 0) { // Leaf node: a variable, a system field or a constant
            String expressionType = getExpressionType(expressionTree.getText());
            // A name that is neither a local nor an editable form field but is known to
            // ConstantsUtil is treated as a system field.
            if (expressionType == null && ConstantsUtil.getZohoDataType(expressionTree.getText()) != null) {
                String sysField = expressionTree.getText();
                String fieldType = ConstantsUtil.getZohoDataType(sysField);
                // Replaces the leaf in its parent, at the same child index, with a SYSTEMFIELD
                // node (token 49) holding the field name under a token 810 child; the leaf must
                // have a parent.
                CommonTree sysTree = new CommonTree(new CommonToken(49, "SYSTEMFIELD")); //No I18n
                sysTree.addChild(new CommonTree(new CommonToken(810, sysField)));
                CommonTree parentTree = (CommonTree) expressionTree.getParent();
                parentTree.setChild(expressionTree.childIndex, sysTree);
                dataTypeStack.push(fieldType);
                // Only the admin user fields leave the Zoho-variable flag untouched.
                if(!sysField.equalsIgnoreCase("System.adminuser") && !sysField.equalsIgnoreCase("System.adminuserid")) {
                    wfSymTable.setHasZohoVariables(true);
                }
                return;
            }
            if (expressionType == null) {
                // getDataType tries constants first and throws undefinedVariable when nothing
                // matches.
                expressionType = getDataType(expressionTree);
                String expressionText = expressionTree.getText();
                // Timestamp constants of token type 809 must also parse as real dates.
                if(expressionType.equals("TIMESTAMP") && expressionTree.getType() == 809){
                    validateDateConstant(expressionText, expressionTree);
                }
            }
            if (expressionType != null) {
                dataTypeStack.push(expressionType);
            }
        }

        // Binary nodes combine the types of their two children.
        if(expressionTree.getChildCount() == 2) {
            //Perform the operation and add it in a stack
            int operator = OperatorConstants.getOperatorForLexerType(expressionTree.getType());
            if(OperatorConstants.isArithmeticOperator(operator)) {
                //push data type of childs in stack
                if(expressionTree.getChild(1)!= null){
                    // The right child is pushed first, so the first pop yields the left type: for
                    // a - b the stack gets type(b) then type(a), giving lExprDataType = type(a)
                    // and rExprDataType = type(b).
                    iterateExpression((CommonTree) expressionTree.getChild(1), dataTypeStack);
                }
                if(expressionTree.getChild(0) != null){
                    iterateExpression((CommonTree) expressionTree.getChild(0), dataTypeStack);
                }
                String lExprDataType = dataTypeStack.pop();
                String rExprDataType = dataTypeStack.pop();
                if(OperatorConstants.isArithmeticOperator(operator)) {
                    String expressionType = validateArithmeticExpression(operator, lExprDataType, rExprDataType, expressionTree);
                    dataTypeStack.push(expressionType);
                }
            }else{
                // Non-arithmetic binary operators go to validateCriteria, whose result string is
                // pushed as the node's type.
                String isValid = validateCriteria(expressionTree);
                dataTypeStack.push(isValid);
            }
        }else if(expressionTree.getChildCount() == 1 && expressionTree.getType() == 754) {
            // Unary nodes of type 754 are also checked as criteria.
            String isValid = validateCriteria(expressionTree);
            dataTypeStack.push(isValid);
        }
    }

    //Checks if the operator is supported for the datatypes
    private String validateArithmeticExpression(int operator, String lExprDataType, String rExprDataType, CommonTree expressionTree) throws Exception
    {
        // A null result means the operator has no result type for that pair, reported as
        // mismatchExpType with both types and the operator text.
        String dataType = OperatorConstants.findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
        if(dataType == null) {
            String [] var = {lExprDataType, rExprDataType, expressionTree.getText()};
            throw new PopulateException("mismatchExpType", var,  expressionTree.getLine());
        }
        return dataType;
    }

    private String getDataType(CommonTree expressionTree) throws Exception{
        int expressionType = expressionTree.getType();
        String field = expressionTree.getText();
        // Literal constants are typed from the token type and text before any name lookup.
        String dataType = OperatorConstants.getConstantDataType(expressionType, expressionTree.getText());
        if(dataType == null)
        {
            dataType = getExpressionType(field);
            if (dataType == null) {
                throw new PopulateException("undefinedVariable", field,  expressionTree.getLine());
            }
        }
        return dataType;
    }

    /**
     * Resolves a name to its upper-cased Deluge type, preferring locals over form fields of the
     * same name; returns null for unknown or non-editable names.
     */
    private String getExpressionType(String field) throws Exception
    {
        String dataType = null;
        if(wfSymTable.hasVariable(field) )
        {
            dataType = wfSymTable.getVariableDataType(field);
        }
        else if(frmSymTable != null && frmSymTable.hasNViewComp(field))
        {
            if(frmSymTable.getNViewCompDetail(field).isC5NewField()){
                throw new PopulateException("C5fieldsInWorkFlow", field, 1);
            }
            if (!frmSymTable.getNViewCompDetail(field).isEditableComponent()) // Only editable components can be used as variables
            {
                return dataType;
            }

            dataType = getNViewCompType(frmSymTable, field);

            // Records that the script reads fields of the current form.
            wfSymTable.setHasCurrentNViewVariables(true);
        }
        // Only Deluge types are upper-cased; other type names are returned unchanged.
        dataType = dataType != null && OperatorConstants.isDelugeType(dataType) ? dataType.toUpperCase() : dataType;
        return dataType;
    }

    /**
     * Case-insensitive: AVG, SUM and MEDIAN need a numeric type, MAXIMUM and MINIMUM take numeric
     * or date types, and any other name, such as MAX, returns true.
     */
    private boolean isValidAggregateDataType(String functionname,String datatype) {
        functionname = functionname.toUpperCase();
        if(functionname.equals("MAXIMUM") || functionname.equals("MINIMUM") || functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")){
            if(functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")){
                if(OperatorConstants.isNumeric(datatype)) {
                    return true;
                }
                return false;
            }
            else if(OperatorConstants.isNumeric(datatype) || OperatorConstants.isDate(datatype)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Method to get the datatype of an Expression Tree
     */
    public String getExpressionType(CommonTree expressionTree, String variablesList, String nviewList, NView frmSymTable, NView reffrmSymTable, String subFormCompName, int wfAction) throws Exception {
        // The action and local table are reset on every call so variables from an earlier
        // expression do not carry over.
        this.workFlowAction = wfAction;
        this.wfSymTable = new WorkFlowSymbolTable(this.symTable.getAppLinkName(),this.workFlowAction);

        // No form symbol table means a user-defined workflow
        if(frmSymTable == null) {
            // frmSymTable is assigned only in the else branch, so a null argument leaves any
            // earlier form table in the field.
            isUserDefined = true;
        }
        else {
            this.frmSymTable = frmSymTable;
        }

        if(subFormCompName != null) {
            this.subFormCompName = subFormCompName;
            // The override happens after the local table was built, so that table keeps the
            // original wfAction while later checks see 23.
            this.workFlowAction = 23; // subform workflow
        }

        // The list is a run of <name>..</name><type>..</type> pairs; each pass reads the first
        // pair and then cuts the string after its </type>. Example:
        // <name>a</name><type>int</type><name>b</name><type>date</type> adds a as BIGINT, then b
        // as TIMESTAMP. Every <name> needs matching </name>, <type> and </type> tags.
        while(variablesList.contains("<name>")) {
            String variable = variablesList.substring(variablesList.indexOf("<name>")+6, variablesList.indexOf("</name>"));
            String type = variablesList.substring(variablesList.indexOf("<type>")+6,variablesList.indexOf("</type>"));
            NViewComponent nviewComp = frmSymTable != null ? frmSymTable.getNViewCompDetail(variable) : null;
            if(nviewComp != null){
                Boolean isEncrypted = nviewComp.getIsEncrypted();
                // Encrypted form fields are typed STRING whatever their declared type, before the
                // mapping below runs.
                if(isEncrypted){
                    type = "STRING";
                }
            }
            // Short script type names map to internal names: long and int to BIGINT, bool to
            // BOOLEAN, date to TIMESTAMP, float to DECIMAL and longlist to BIGINTLIST.
            if(type.equals("long")) {
                type = "BIGINT";
            }
            else if(type.equals("int")) {
                type = "BIGINT";
            }
            else if(type.equals("bool")) {
                type = "BOOLEAN";
            }
            else if(type.equals("date")) {
                type = "TIMESTAMP";
            }	
            else if(type.equals("float")) {
                type = "DECIMAL";
            }
            else if(type.equals("longlist")) {
                type = "BIGINTLIST";
            }
            else if(BuiltInFunctions.isListConstructor(type)) {
                type = FunctionsUtil.getListDataType(type);
            }
            // Deluge types are stored upper-cased so later equals comparisons match.
            if(OperatorConstants.isDelugeType(type.toUpperCase())){
                type = type.toUpperCase();
            }

            variablesList = variablesList.substring(variablesList.indexOf("</type>")+7);

            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            wfSymTable.addVariable(variable, varType);
        }

        // Component entries use the same tag format but keep their type text unchanged and are
        // flagged as views.
        while(nviewList.contains("<name>")){
            String variable = nviewList.substring(nviewList.indexOf("<name>")+6, nviewList.indexOf("</name>"));
            String type = nviewList.substring(nviewList.indexOf("<type>")+6,nviewList.indexOf("</type>"));
            nviewList = nviewList.substring(nviewList.indexOf("</type>")+7);
            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            varType.setNView(true);
            wfSymTable.addVariable(variable, varType);
        }

        // With a referenced form the expression is treated as a data-object criteria and not
        // walked here.
        if(reffrmSymTable != null){
            return validateDataObjectCriteria(expressionTree,reffrmSymTable);
        }
        return iterateAndFindExpressionDataType(expressionTree);
    }

    /**
     * Method to iterate through Expression Tree and find the data type of the expression
     */
    private String iterateAndFindExpressionDataType(CommonTree expressionTree) throws Exception
    {
        // Each top-level check starts with an empty stack.
        Stack<String> dataTypeStk = new Stack<String>();
        return iterateAndFindExpressionDataType(expressionTree, dataTypeStk);
    }

    private String iterateAndFindExpressionDataType(CommonTree expressionTree, Stack<String> dataTypeStk) throws Exception{
        iterateExpression(expressionTree, dataTypeStk);
        // The top of the stack is the whole expression's type; null when the walk pushed nothing,
        // and any deeper entries are ignored.
        if(!dataTypeStk.empty()) return dataTypeStk.pop();
        return null;
    }
}
