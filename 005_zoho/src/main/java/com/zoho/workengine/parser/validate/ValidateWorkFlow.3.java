/*
 * Checks parsed ANTLR trees for workflow tasks against form, view and report metadata and client
 * settings, throwing PopulateException with a message key and the source line at the first rule
 * broken. For a mail task, validateMailTask first decides whether the sender counts as admin,
 * through system user fields, a plan-allowed verified address or a user property. That flag then
 * governs how recipients are checked and whether CC and BCC are accepted, and attachments go on to
 * validateAttachments. validateInsertTask and the two data-object fetch validators resolve a form
 * by link name, reject unsupported fields, type-check expressions and register results through
 * addToWorkflowSymbol. All of them read shared state from the symbol-table fields, workFlowAction
 * and clientInterface.
 */
package com.zoho.workengine.parser.validate;

import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;
import java.util.regex.Pattern;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Validates workflow definitions: mail tasks, attachments, insert tasks, email
 * addresses and data object fetch tasks.
 */
public class ValidateWorkFlow {

    /**
     * Application-level table queried for forms, views, reports, their NViews and the owner id
     * used in the attachment feature check.
     */
    private SymbolTable symTable = null;
    /**
     * Compared only with 101 in validateAttachments, where that value lets attachments through
     * even when the attachment feature is off.
     */
    private int workFlowAction = 0;
    /**
     * Workflow-level table used to tell declared variables and NView variables apart when fetch
     * targets or attachment objects are resolved.
     */
    private WorkFlowSymbolTable wfSymTable = null;


    /**
     * View of the current form, used for template lookups and plain-field and INPUT attachments;
     * template and error-message code checks it for null before use.
     */
    private NView frmSymTable = null;
    /**
     * Source of plan, feature and user-property answers that relax or tighten the mail and
     * attachment checks.
     */
    private ClientInterface clientInterface;


    /**
     * Reads the task's sections by token type: 42 is the sender, 43 the recipients, 632 and 631
     * copy lists, 633 reply-to, 635 the message with its 634 subject, and 699 the attachments. The
     * isAdminFrom flag built from the sender decides how strictly the recipients are checked
     * later.
     */
    private void validateMailTask(CommonTree mailtasktree) throws Exception {
        boolean isAdminFrom = false;
        boolean isAdminTo = false;
        CommonTree fromExpression = (CommonTree)mailtasktree.getFirstChildWithType(42);
        // One stack is shared by every section walked below, so each section is iterated against
        // the same data-type stack.
        Stack<String> stack = new Stack<String>();
        // The sender expression is typed before any format rule runs, so type errors in it are
        // reported ahead of address-format errors.
        iterateAndFindExpressionDataType((CommonTree)fromExpression.getChild(0));
        // A type-49 sender whose first child is exactly the upper-cased admin or login user id
        // literal counts as admin at once.
        if(fromExpression.getChild(0).getType() == 49 && (fromExpression.getChild(0).getChild(0).getText().equals("System.adminuserid".toUpperCase())|| fromExpression.getChild(0).getChild(0).getText().equals("System.loginuserid".toUpperCase()) )){
            isAdminFrom=true;
        }
        String fromtext = fromExpression.getChild(0).getText();
        if(fromExpression!=null) {
            // Angle-bracket rule: it fails when only one of < and > appears, when either appears
            // twice, or when > comes before <. For "a>b<", the index of < (3) is greater than the
            // index of > (1), so it throws. Text with neither bracket passes, because both indexes
            // are -1.
            if(fromtext.contains("<")!=fromtext.contains(">") || fromtext.indexOf("<")!=fromtext.lastIndexOf("<") || fromtext.indexOf(">")!=fromtext.lastIndexOf(">") || fromtext.indexOf("<")>fromtext.indexOf(">")){
                throw new PopulateException("invalidEmailAddFormat",fromExpression.getLine());
            }
            // The sender section must hold exactly one expression.
            if(fromExpression.getChildCount()!=1){
                throw new PopulateException("fromAddressisInValid",mailtasktree.getLine());
            }
            if (!validateAddress(fromExpression)) {
                throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
            }
        }
        if(!isAdminFrom){
            isAdminFrom = hasAdminOrLoginUserField(fromExpression); //If From contains any of the AdminUserId or Loginuserid fields, skip those validations associated with adminfrom 
        }
        if(!isAdminFrom) {
            String isVerified = fromtext;
            if(isVerified.startsWith("\"")||isVerified.startsWith("'")) {
                isVerified = isVerified.substring(1, isVerified.length()-1);
            }
            // A verified address counts as admin only when the client plan allows verified emails.
            isAdminFrom = WorkEngineUtil.isVerifiedEmailAddress(isVerified);
            if(isAdminFrom && !clientInterface.isAllowedVerifiedEmailForPlan()){
                isAdminFrom =false;
            }
        }
        CommonTree toExpression = (CommonTree)mailtasktree.getFirstChildWithType(43);
        if(toExpression!=null) {
            if(clientInterface!=null){
                // With the IgnoreFromAddrValidation user property, the sender counts as admin and
                // the per-recipient loop and the recipient type gates below are skipped.
                boolean hasuserprops = clientInterface.hasUserProp("IgnoreFromAddrValidation");
                if(!isAdminFrom && hasuserprops) {
                    isAdminFrom =true;
                }
                if(!isAdminFrom) {
                    if(!hasuserprops) {
                        // Each recipient is typed and then checked by validateToAddress, and the
                        // first one that fails throws.
                        for (int i = 0; i < toExpression.getChildCount(); i++) {
                            iterateAndFindExpressionDataType((CommonTree) toExpression.getChild(i));
                            CommonTree childTree = (CommonTree) toExpression.getChild(i);            
                            isAdminTo = validateToAddress(childTree);
                            if(!isAdminTo){
                                throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS,toExpression.getLine());
                            }           
                        }

                    }
                } 
                if(!hasuserprops) {           
                    // Unless some earlier check marked sender or recipient as admin, the first
                    // recipient must be a type-28 or type-191 node.
                    if(!isAdminFrom && !isAdminTo && toExpression.getChild(0).getType() != 28 && toExpression.getChild(0).getType() != 191 ){
                        throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS,toExpression.getLine());
                    }
                    if(!isAdminFrom && toExpression.getChildCount()<1){
                        throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS,toExpression.getLine());
                    }
                        
                }
                // For a non-admin pair, the first recipient's child text and grandchild text are
                // joined with a dot, and the result must contain the lowercase form of the literal
                // in this condition. A missing child fails the check at once.
                if (!isAdminFrom && !isAdminTo && (toExpression.getChild(0).getChild(0) == null || !(toExpression.getChild(0).getChild(0).getText() + "." + toExpression.getChild(0).getChild(0).getChild(0).getText()).contains("ZOHO.adminuserid".toLowerCase()))) {
                    throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS,toExpression.getLine());
                }
                // Like the sender check, validateAddress looks only at the first recipient
                // expression.
                if (!validateAddress(toExpression)) {
                    throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
                }
                iterateMailExpressions(toExpression,stack);          
            }
            else{
                iterateMailExpressions(toExpression,stack);
            }
        }
        CommonTree ccExpression = (CommonTree)mailtasktree.getFirstChildWithType(632);
        if(ccExpression!=null) {
            // CC and BCC are accepted only when the sender counted as admin by some earlier route,
            // including the user-property override.
            if(isAdminFrom){
                iterateMailExpressions(ccExpression,stack);
            }
            else{
                throw new PopulateException("invalidCCSinceFromNotAdmin",ccExpression.getLine());
            }
        }
        CommonTree bccExpression = (CommonTree)mailtasktree.getFirstChildWithType(631);
        if(bccExpression!=null) {
            if(isAdminFrom) {
                iterateMailExpressions(bccExpression,stack);
            }
            else{
                throw new PopulateException("invalidBCCSinceFromNotAdmin",bccExpression.getLine());
            }
        }
        CommonTree replytoExpression = (CommonTree)mailtasktree.getFirstChildWithType(633);
        if(replytoExpression!=null) {
            iterateMailExpressions(replytoExpression,stack);
        }
        CommonTree messsageExpression = (CommonTree) mailtasktree.getFirstChildWithType(635);
        if (messsageExpression != null) {
            // The message node's second child is walked as an expression. The subject is looked up
            // inside the message node, so without a message there is no subject check.
            iterateExpression((CommonTree) messsageExpression.getChild(1), stack);
        }
        CommonTree subjectExpression = messsageExpression == null ? null : (CommonTree) messsageExpression.getFirstChildWithType(634);
        if (subjectExpression != null) {
            iterateMailExpressions(subjectExpression, stack);
        }
        CommonTree attachmentTree = (CommonTree)mailtasktree.getFirstChildWithType(699);
        if(attachmentTree!=null) {
            validateAttachments(attachmentTree);
        }
    }

    /**
     * Returns true for a type-49 first child holding the upper-cased admin or login user id
     * literal. For any other first child, it returns true only when its resolved data type is
     * STRING. Only the first child of the expression is examined.
     */
    private boolean validateAddress(CommonTree expression) throws Exception {
        Boolean retVal = false;
        if(expression.getChild(0).getType() == 49){
            String systemField = expression.getChild(0).getChild(0).getText();
             if(systemField.equals("System.adminuserid".toUpperCase()) || systemField.equals("System.loginuserid".toUpperCase()) ){
                retVal=true;
             }
        }
        else  if (iterateAndFindExpressionDataType((CommonTree)expression.getChild(0)).equals("STRING")) {
            retVal=true;
        }
        return retVal;
    }
    
    /**
     * A type-748 node is checked child by child and gives false as soon as one child gives
     * false. A type-808 literal is checked only when the plan allows verified emails. Every other
     * node falls back to hasAdminUserField.
     */
    private boolean validateToAddress(CommonTree childTree) throws Exception {
        boolean isAdminTo = false;
        // Each recursive call reads the plan flag again. When the plan does not allow verified
        // emails, a type-808 literal falls through to hasAdminUserField.
        boolean isPlanAllowed = clientInterface.isAllowedVerifiedEmailForPlan();
        if(childTree.getType()==748){            
            for (int i = 0; i < childTree.getChildCount(); i++) { 
                // A type-748 node with no children returns false, because the loop never runs.
                isAdminTo =validateToAddress((CommonTree)childTree.getChild(i));
                if(!isAdminTo) {
                    break;
                }
            }
        }
        else if(childTree.getType()==808 && isPlanAllowed) {
            String totext =childTree.getText();
            if(totext.startsWith("\"")||totext.startsWith("'")) {
                totext = totext.substring(1, totext.length()-1);
            }
                String[] toAdsList = totext.split(",");
                for (int i = 0; i < toAdsList.length; i++) { 
                    String ads = toAdsList[i];
                        if(!ads.equals("") && !ads.equals(null)){
                            isAdminTo = WorkEngineUtil.isVerifiedEmailAddress(ads);
                            if(!isAdminTo){
                                throw new PopulateException(ErrorCode.INVALID_MAIL_ADDRESS,childTree.getLine());
                            }
                        }
                    }
            
            
            
        }
        else
            isAdminTo = hasAdminUserField(childTree);
            return isAdminTo;
    }


    /**
     * Searches depth-first for a type-49 node whose first child is the upper-cased admin user id
     * literal. Unlike hasAdminOrLoginUserField, the login user id is not accepted here. A type-49
     * node's own children are not searched, and a leaf of any other type yields false.
     */
    private boolean hasAdminUserField(CommonTree expressionTree) throws Exception {
        boolean isAdmin = false;
        if(expressionTree.getChildCount() >0 && expressionTree.getType() != 49)
        { for (int i = 0; i < expressionTree.getChildCount(); i++) {
            CommonTree nodeTree = (CommonTree)expressionTree.getChild(i);
            if(hasAdminUserField(nodeTree)){
                isAdmin=true;
            }
          }
        }
        else if(expressionTree.getType() == 49 && expressionTree.getChildCount() > 0 && (expressionTree.getChild(0).getText().equals("System.adminuserid".toUpperCase())) )
        {
            isAdmin=true;
        }
        
        return isAdmin;
        
}
    
    /**
     * Examines only the children of the given node, never the node itself, and returns true on the
     * first type-49 match with the admin or login user id literal. Non-49 children that have
     * children are searched recursively.
     */
    private boolean hasAdminOrLoginUserField(CommonTree expressionTree) throws Exception {
        for (int i = 0; i < expressionTree.getChildCount(); i++) {
          CommonTree nodeTree = (CommonTree)expressionTree.getChild(i);
          if(nodeTree.getChildCount() > 0 && nodeTree.getType() != 49)
          {
            if(hasAdminOrLoginUserField(nodeTree)){
                return true;
            }
          }
          else if(nodeTree.getType() == 49 && nodeTree.getChildCount() > 0 && (nodeTree.getChild(0).getText().equals("System.adminuserid".toUpperCase()) || nodeTree.getChild(0).getText().equals("System.loginuserid".toUpperCase())) )
          {
              return true;
          }
        }
        return false;
        
}


    /**
     * Iterates each direct child as its own expression, pushing and popping data types on the
     * caller's shared stack.
     */
    private void iterateMailExpressions(CommonTree expressionTree,Stack<String> dataTypeStack)throws Exception{
        for(int i=0;i<expressionTree.getChildCount();i++){
            CommonTree child = (CommonTree)expressionTree.getChild(i);
            iterateExpression(child,dataTypeStack);
        }
    }

    /**
     * Dispatches on the attachment's own type first: 700 is a view, 653 a report and 179 a
     * template. Otherwise it dispatches on its first child's type: 28 is an object field, 191 a
     * fetch field, and anything else a plain field name. The feature check runs only after every
     * attachment has been validated.
     */
    private void validateAttachments(CommonTree attachmentsTree) throws Exception {
        int attCnt = attachmentsTree.getChildCount();
        boolean isTemplate = false ;
        for(int i=0;i<attCnt;i++) {
            CommonTree attachment = (CommonTree)attachmentsTree.getChild(i);
            int attachType = attachment.getType();

            if(attachType == 700) {
                CommonTree viewDet = (CommonTree) attachment.getChild(0);
                String viewLinkName = viewDet.getChild(0).getText();
                if(!symTable.hasView(viewLinkName)){
                    throw new PopulateException ("No such view exist",attachment.getLine());
                }
                // Criteria, the type-8 child, are optional. When present, the view's NView is
                // loaded with them before validation.
                CommonTree criteriaTree = (CommonTree)viewDet.getFirstChildWithType(8);
                if(criteriaTree!=null) {
                    NView viewNView = symTable.getNViewForView(viewLinkName);
                    loadNView(viewNView, criteriaTree);
                    validateCrDataObjectCriteria(criteriaTree, viewNView, true);
                }
            }
            
            else if(attachType == 653) {
                CommonTree repDet = (CommonTree) attachment.getChild(0);
                if( !symTable.hasReports(repDet.getChild(0).getText())){
                    throw new PopulateException ("No such report exist",attachment.getLine());
                }
            }
            else if(attachType == 179) {
                // A template attachment is refused in a custom workflow before the template name
                // is even looked up.
                if(isCustomWorkflow()){ //If action type is Custom workflow, raise error.
                    throw new PopulateException ("templateInNonFormAction",attachment.getLine());
                }
                String templateName = attachment.getChild(0).getText();
                attachment.getChild(1).getType(); 
                // With no current form table, the template name is not checked.
                if(((frmSymTable != null) && (!frmSymTable.hasTemplate(templateName)))) {
                    throw new PopulateException ("templateNotExist",templateName,attachment.getLine());
                }
                isTemplate = true ;
            }
            else if(attachment.getChild(0).getType() == 28 ) {
                // The object reference is the first child's first child, and its own first child
                // holds the field link name.
                CommonTree fetchObject = (CommonTree)attachment.getChild(0).getChild(0);
                String fetObjName = fetchObject.getText();
                String fetFieldLinkName = fetchObject.getChild(0).getText();

                // For an NView variable, the field must exist in that variable's view.
                if(wfSymTable.isNViewVariable(fetObjName)) {
                    NView fetFrmSymbolTable = getNViewObjRef(fetObjName);
                    if(!fetFrmSymbolTable.hasNViewComp(fetFieldLinkName)){
                        throw new PopulateException (fetFieldLinkName+" does not exist in "+fetFrmSymbolTable.getFormLinkName(),attachment.getLine());
                    }

                }
                else if(fetObjName.toUpperCase().equals("INPUT") && !isCustomWorkflow()) {
                    // An INPUT reference outside a custom workflow is rewritten in place as a
                    // type-810 node carrying only the field link name. The rewrite happens before
                    // the existence check, so the tree is changed even when the check then throws.
                    attachment.setChild(0,new CommonTree(new CommonToken (810,fetFieldLinkName)));
                    if(!frmSymTable.hasNViewComp(fetFieldLinkName)) {
                        throw new PopulateException (fetObjName+" is not declared",attachment.getLine());
                    }
                }
                else{
                    throw new PopulateException (fetObjName+" is not declared",attachment.getLine());
                }
            }
            else if(attachment.getChild(0).getType() == 191 ) {
                // Each fetch attachment gets a fresh stack, separate from the mail task's stack.
                Stack<String> dataTypeStk = new Stack<String>();
                validateFetchField((CommonTree)attachment.getChild(0), dataTypeStk);
            }

            else{
                String fieldName = attachment.getChild(0).getText();
                // A plain field name is always refused in a custom workflow. Otherwise it must be
                // a component of the current form, and the error names that form when one is set.
                if(isCustomWorkflow() || !frmSymTable.hasNViewComp(fieldName)){
                    throw new PopulateException (fieldName+" does not exist"+(frmSymTable != null ? " in "+frmSymTable.getFormLinkName() : ""),attachment.getLine());
                }
            }
        }
        // The owner id is turned into a string by concatenating it with an empty string and passed
        // with feature id 100.
        boolean isAttachmentFeatureEnabled = clientInterface.isAttachmentFeatureEnabled() || clientInterface.isFeatureEnabled(""+symTable.getOwnerZUID(),100);
        // Attachments pass if any attachment was a template, if workFlowAction is 101, or if
        // either feature check returned true.
        if(!isTemplate && workFlowAction != 101 && !isAttachmentFeatureEnabled) {
            throw new PopulateException(ErrorCode.ATTACHMENT_IS_NOT_SUPPORTED, attachmentsTree.getLine());
        }
    }
    
    /**
     * Child 0 names the target form and child 1 holds the assignments, each with a field name at
     * child 0 and an expression at child 1. Each field is rejected in this order: unknown, C5,
     * subform, notes, auto-number, formula, then component type 36. Only after that are the email
     * value and the data type checked.
     */
    private void validateInsertTask(CommonTree insertTaskTree) throws Exception{
        String formLinkName = insertTaskTree.getChild(0).getText();
        
        if(!symTable.hasForm(formLinkName)) {
            throw new PopulateException("formNotExistInApp",formLinkName,insertTaskTree.getLine());
        }
        NView insertFrmSymTable = symTable.getNView(formLinkName);
        
        if(insertFrmSymTable.isStatelessForm()) {
            throw new PopulateException("notSupportedStatelessFormTask","Insert Record",insertTaskTree.getLine());
        }
        CommonTree fieldsTree = (CommonTree)insertTaskTree.getChild(1);
        CommonTree eachFieldSet = null;
        String fieldLinkName = null;
        String fieldDataType = null;
        CommonTree expressionTree = null;
        String expressionType = null;
        for(int i=0;i<fieldsTree.getChildCount();i++){
            eachFieldSet = (CommonTree)fieldsTree.getChild(i);
            fieldLinkName = eachFieldSet.getChild(0).getText();
            if(!insertFrmSymTable.hasNViewComp(fieldLinkName)) {
                String []excarr={fieldLinkName,formLinkName};
                throw new PopulateException("fieldNotExistInForm",excarr,eachFieldSet.getLine());
            }
            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField()){
                throw new PopulateException("C5fieldsInWorkFlow",fieldLinkName,eachFieldSet.getLine());
            }          
            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() ){
                throw new PopulateException("subFormInInsert",fieldLinkName,eachFieldSet.getLine());
            }

            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent()){
                throw new PopulateException("updatePlain",fieldLinkName,eachFieldSet.getLine());
            }

            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent()) {
              throw new PopulateException("autoNumberFieldsNoUpd",fieldLinkName,eachFieldSet.getLine());
            }

            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isScriptComponent()){
                throw new PopulateException("formulaFieldNoUpd",fieldLinkName,eachFieldSet.getLine());
            }

            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue()==36){
                throw new PopulateException("signatureFieldNoUpd",fieldLinkName,eachFieldSet.getLine());
            }

            // Fields of component type 4 also have a literal value checked with
            // validateEmailValue.
            if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue()==4){
                CommonTree exprTree = (CommonTree)eachFieldSet.getChild(1);
                validateEmailValue(exprTree , fieldLinkName);
            }

            fieldDataType = getNViewCompType(insertFrmSymTable, fieldLinkName);
            expressionTree = (CommonTree)eachFieldSet.getChild(1);
            expressionType = iterateAndFindExpressionDataType(expressionTree);
            // A mismatch is accepted when the types are equal, when OperatorConstants allows the
            // pair, or when the expression is NULLTYPE. So a STRING field assigned NULLTYPE
            // passes.
            if(!expressionType.equals(fieldDataType) && !OperatorConstants.skipAssignCombination(fieldDataType,expressionType) && !(expressionType.equals("NULLTYPE"))) {
                throw new PopulateException("expectingDatatype",new String[]{fieldDataType,expressionType},expressionTree.getLine());
            }
        }
    }

    private void validateEmailValue(CommonTree emailFieldTree, String fieldLinkName) throws Exception {
        // Only type-808 literals are checked. Any other expression is accepted here and left to
        // the type check in the caller.
        if(emailFieldTree.getType() == 808){
            String emailAddr = emailFieldTree.getText();
            //remove the start and end quotes to get to the strings passed.
            emailAddr = emailAddr.replaceAll("^\"|\"$", "");
            boolean isValidEmail = isValidEmailAddress(emailAddr);
            if(!isValidEmail){
                throw new PopulateException("invalidEmailAddr",new String[]{fieldLinkName},emailFieldTree.getLine());
            }
        }
    }

    public static boolean isValidEmailAddress(String value) {
        int len = 0;
        if (value != null) {
            len = value.length();
            String str = value.trim();
            if(!str.equals(value)){
                value = str;
                len = value.length();
            }
        }
        if(len>0) {
            String emailPattern = "^[a-zA-Z0-9]([\\w\\-\\.\\+\\']*)@[a-zA-Z0-9]([\\w\\-\\.]*)(\\.[a-zA-Z]{2,15}(\\.[a-zA-Z]{2}){0,2})$";
            // The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile(emailPattern);
            if(!pattern.matcher(value).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * After the formula check, the form named under child 0 is looked up in the application table,
     * and if it is not there, among workflow variables through getNViewObjRef. Stateless forms are
     * refused. Type-8 criteria must evaluate to BOOLEAN, and their absence is an error only when
     * mustHaveCriteria is set. A type-39 sort/range clause is validated against the same view
     * before the variable is registered and the view returned.
     */
    private NView validateCrDataObjectTask(CommonTree fetStatement,boolean mustHaveCriteria,String variableName,Stack<String> dataTypeStack) throws Exception {
        throwFormulaError(fetStatement);
        CommonTree doExpr = (CommonTree)fetStatement.getChild(0);
        String fetFormLinkName = doExpr.getChild(0).getText();
        NView fetFrmSymTable = null;
        if(!symTable.hasForm(fetFormLinkName)) {
            if (!wfSymTable.hasVariable(fetFormLinkName)) {
                throw new PopulateException ("formNotExistInApp",fetFormLinkName,fetStatement.getLine());
            }
            else {
                fetFrmSymTable = getNViewObjRef(fetFormLinkName);
            }
        }
        else {
            fetFrmSymTable = symTable.getNView(fetFormLinkName);
        }
        if(fetFrmSymTable.isStatelessForm()) {
            throw new PopulateException("dateAccessInStateless",fetStatement.getLine());
        }

        CommonTree boolExpr = (CommonTree)doExpr.getFirstChildWithType(8);
        if(boolExpr!=null) {
            // validateDataObjectCriteria returns the criteria's resolved type. Anything other than
            // BOOLEAN is passed into the error message.
            String isValid = validateDataObjectCriteria(boolExpr,fetFrmSymTable);
            if(!isValid.equals("BOOLEAN")){
                throw new PopulateException("properCriteria",isValid,fetStatement.getLine());
            }
        }
        else if(boolExpr==null && mustHaveCriteria) {
            throw new PopulateException("provideCriteria",fetStatement.getLine());
        }
        if(fetStatement.getFirstChildWithType(39) != null){
            validateSortAndRangeClause((CommonTree)fetStatement.getFirstChildWithType(39),fetFrmSymTable);
        }

        // The form link name is registered as the variable's type, where the field variant
        // registers a field data type.
        addToWorkflowSymbol(fetStatement, variableName, fetFormLinkName , dataTypeStack);
        return fetFrmSymTable;
    }

    /**
     * Resolves the form only from the application table, never from workflow variables. Any second
     * child of the fetch statement is treated as criteria that must be BOOLEAN. The field at
     * expressionTree child 1 must exist and not be a C5 field, and its data type is what gets
     * registered and returned.
     */
    private String validateCrDataObjectFieldTask(String variableName, CommonTree expressionTree,Stack<String> dataTypeStack, boolean fetchAll) throws Exception {
        throwFormulaError(expressionTree);
        CommonTree fetStatement = (CommonTree)expressionTree.getChild(0);
        String fetFormLinkName = fetStatement.getChild(0).getText();
        if(!symTable.hasForm(fetFormLinkName)) {
            throw new PopulateException ("formNotExistInApp",fetFormLinkName,fetStatement.getLine());
        }
        NView fetFrmSymTable = symTable.getNView(fetFormLinkName);
        if(fetStatement.getChildCount() > 1){
            CommonTree boolExpr  = (CommonTree)fetStatement.getChild(1);
            String isValid = validateDataObjectCriteria(boolExpr,fetFrmSymTable);
            if(!isValid.equals("BOOLEAN")){
                throw new PopulateException("properCriteria",isValid,fetStatement.getLine());
            }
        }
        String field = expressionTree.getChild(1).getText();
        String dataType = null ;
        if(!fetFrmSymTable.hasNViewComp(field)){
            throw new PopulateException ("varNotInFrm",new String[]{field,fetFrmSymTable.getFormLinkName()},expressionTree.getLine());
        }
        if(fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(field) && fetFrmSymTable.getNViewCompDetail(field).isC5NewField()){
            throw new PopulateException("C5fieldsInWorkFlow",field,expressionTree.getLine());
        }
        dataType = getNViewCompType(fetFrmSymTable,field);
        if(fetStatement.getFirstChildWithType(39) != null){
            validateSortAndRangeClause((CommonTree)fetStatement.getFirstChildWithType(39),fetFrmSymTable);
        }
        // When all records are fetched, a deluge type is replaced by its list type from
        // BuiltInFunctions. Non-deluge types stay as they are.
        if(fetchAll)
            dataType = OperatorConstants.isDelugeType(dataType) ? BuiltInFunctions.getListType(dataType) : dataType;

        addToWorkflowSymbol(expressionTree, variableName, dataType, dataTypeStack);
        return dataType;
    }

}
