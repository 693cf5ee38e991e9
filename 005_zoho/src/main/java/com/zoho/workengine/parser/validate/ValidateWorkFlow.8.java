/*
 * Validates workflow criteria held as ANTLR trees against form metadata held in NView objects, and
 * returns the data type of each sub-expression as a string. Any mismatch throws PopulateException
 * with a message key and the source line. The public validateCriteria overloads store the form
 * table, create a fresh WorkFlowSymbolTable and pass the tree to a recursive walker, which
 * dispatches on token type and child count. While walking, it marks form components as used,
 * rewrites some nodes in place, and sets flags on the workflow table that is returned to the
 * caller.
 */
package com.zoho.workengine.parser.validate;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

public class ValidateWorkFlow {

    /**
     * Application-wide table that supplies the app link name, migration mode and owner id, and is
     * passed to lookup resolution. Every validateCriteria overload reads it before anything else,
     * so it must be non-null by then.
     */
    private SymbolTable symTable = null;
    /**
     * Action code compared with 16 and passed to OperatorConstants.doBasedWorkflow when a lookup
     * or subform child is resolved; it starts at 0.
     */
    private int workFlowAction = 0;
    /**
     * Rebuilt on each validateCriteria call. The walker reads its workflow type and sets flags on
     * it, so the walker can run only after an overload has created it.
     */
    private WorkFlowSymbolTable wfSymTable = null;
    /**
     * Stored by validateCriteria; inside the walker the parameter of the same name shadows this
     * field.
     */
    private NView frmSymTable = null;
    /**
     * Queried for feature 8 of the owner when a criteria operand is a function call.
     */
    private ClientInterface clientInterface;

    /**
     * Returns the type of field fetVarName in fetFrmSymTable or, when lookupChildVar is given, the
     * type of that child in the form the field refers to. A null table or an unknown field throws
     * valNotFetchColl.
     */
    private String validateSubFormOrLookupComponents(String fetVarName,CommonTree fetchFieldTree,String lookupChildVar,NView fetFrmSymTable) throws Exception{
        if (fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fetVarName)) {
            NViewComponent fieldDet = fetFrmSymTable.getNViewCompDetail(fetVarName);
            String fieldType=getNViewCompType(fetFrmSymTable,fetVarName);
            // A child variable resolves against the referenced form of the lookup or subform
            if (lookupChildVar != null) {
                // A lookup's child may not be read when doBasedWorkflow rejects the action and the
                // fetch tree has type 28, or has type 191 with a first child that has exactly one
                // child or is named INPUT in any case.
                if (!fieldDet.isSubForm() && fieldDet.isLookup() && !OperatorConstants.doBasedWorkflow(workFlowAction) && (fetchFieldTree.getType() == 28 || (fetchFieldTree.getType() == 191 && (fetchFieldTree.getChild(0).getChildCount() == 1 || fetchFieldTree.getChild(0).getText().equalsIgnoreCase("INPUT"))))) {
                    throw new PopulateException("lookupFieldValuesnotFet", fetVarName, fetchFieldTree.getLine());
                }
                // Action 16 forbids child access on any lookup or subform.
                if (workFlowAction == 16) {
                    throw new PopulateException("subformNotInAction", fetVarName, fetchFieldTree.getLine());
                }
                NView fet = fieldDet.getRefNView();
                loadNView(fet, fetchFieldTree);
                if (fet == null) {
                    throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
                } else if (!fet.hasNViewComp(lookupChildVar)) {
                    throw new PopulateException("childFieldDoesntExistInPare", new String[]{lookupChildVar, fetVarName, fet.getFormLinkName()}, fetchFieldTree.getLine());
                }
                NViewComponent refNViewComp = fet.getNViewCompDetail(lookupChildVar);
                // When the child is itself a subform, the parent field's type is kept; otherwise
                // the child's type replaces it.
                if (!refNViewComp.isSubForm()) {
                    fieldType = getNViewCompType(fet, lookupChildVar);
                }
            }
            return fieldType;
        } else {
            throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
        }
    }

    /**
     * Same as the five-argument form with no referred variables.
     */
    public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable, int wfType) throws Exception {
        return validateCriteria(boolExprTree, refFrmSymTable, frmSymTable, wfType, null);
    }

    /**
     * The order is needed: the workflow table must exist and carry its type and referred variables
     * before the walk, because the walker reads the type. The walk starts in left-expression mode.
     */
    public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable, int wfType, JSONArray referredVariables) throws Exception {
        this.frmSymTable = frmSymTable;
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
        wfSymTable.setWorkFlowType(wfType);
        wfSymTable.setReferredVariables(referredVariables, symTable);
        validateDataObjectCriteria(boolExprTree, refFrmSymTable);
        return wfSymTable;
    }

    /**
     * Sets no workflow type, so the walker's comparisons with 26 and 27 see the table's initial
     * value.
     */
    public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable) throws Exception {
        this.frmSymTable = frmSymTable;
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
        validateDataObjectCriteria(boolExprTree, refFrmSymTable);
        return wfSymTable;
    }

    /**
     * Entry point of the recursion; the root is always treated as a criterion.
     */
    private String validateDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable) throws Exception {
        return validateCrDataObjectCriteria(boolExprTree, frmSymTable, true);
    }

    /**
     * Returns a field type taken from NView, "BOOLEAN" for criteria, or null when no branch
     * applies. When isLeftExpr is true, the node is a criterion or left operand: unknown names
     * resolve as lookups and function calls must return BOOLEAN. When false, the node is a right
     * operand typed as a value expression. Type checks come before child-count checks, so branch
     * order matters.
     */
    private String validateCrDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable, boolean isLeftExpr) throws Exception {
        // Type 8 nodes and non-empty type 367 nodes only wrap their first child, and recursion
        // keeps the same mode.
        if (boolExprTree.getType() == 8 || (boolExprTree.getType() == 367 && boolExprTree.getChildCount() > 0)) {
            return validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, isLeftExpr);
        } else if (boolExprTree.getType() == 140) {
            // A built-in criterion is recognised by joining the text of the first two children
            // with a space. If it is not recognised or has no type-33 argument node, control falls
            // through to the final null.
            boolean oper = BuiltInFunctions.isValidCriteria(boolExprTree.getChild(0)+" "+boolExprTree.getChild(1));
            if (oper && boolExprTree.getFirstChildWithType(33) != null) {
                CommonTree args = (CommonTree) boolExprTree.getFirstChildWithType(33);
                CommonTree fieldVal = new CommonTree();
                // Inside the argument node, a type-17 child names a field and a type-141 child
                // holds a count; either may be absent.
                CommonTree field = (CommonTree) args.getFirstChildWithType(17);
                CommonTree count = (CommonTree) args.getFirstChildWithType(141);
                if (field != null) {
                    if (field.getChild(0) != null) {
                        String foundDataType = null;
                        String text = null;
                        // A fetch-shaped argument resolves through its inner child as a lookup; a
                        // plain name resolves in the form, else as a lookup.
                        if (field.getChild(0).getType() == 28 || field.getChild(0).getType() == 191) {
                            foundDataType = getLookupFieldDataType((CommonTree) field.getChild(0).getChild(0), frmSymTable, symTable);
                        } else {
                            text = field.getChild(0).getText();
                            if (frmSymTable.hasNViewComp(text)) {
                                foundDataType = getNViewCompType(frmSymTable, text);
                                frmSymTable.markNViewComponentUsed(text);
                            } else {
                                foundDataType = getLookupFieldDataType((CommonTree) field.getChild(0), frmSymTable, symTable);
                            }
                        }
                        fieldVal = (CommonTree) field.getChild(0);
                        // The field must be TIMESTAMP. In migration mode an unresolved type (null)
                        // is also accepted, which is why the branch is empty.
                        if ((symTable.isMigration() && boolExprTree.getType() == 140 && foundDataType == null) || (foundDataType != null && foundDataType.equals("TIMESTAMP"))) {

                        } else {
                            throw new PopulateException("expectingdatatype", new String[]{"TIMESTAMP", foundDataType}, boolExprTree.getLine());
                        }
                    } else {
                        // With no field given, the field defaults to Added_Time, so argument slot
                        // 0 always holds a field node.
                        fieldVal = new CommonTree(new CommonToken(810, "Added_Time"));
                    }
                    // Replaces the type-17 wrapper with the bare field. For example, arguments (17
                    // (x)) become (x).
                    args.setChild(0, fieldVal);
                }
                if (count != null) {
                    String foundDataType = iterateAndFindExpressionDataType((CommonTree) count.getChild(0));
                    // The count expression must type as BIGINT; its node then takes argument slot
                    // 1.
                    if (!foundDataType.equals("BIGINT")) {
                        throw new PopulateException("expectingdatatype", new String[]{"BIGINT", foundDataType}, boolExprTree.getLine());
                    }
                    fieldVal = (CommonTree) count.getChild(0);
                    args.setChild(1, fieldVal);
                }
                // Records on the workflow table that the criteria uses such a built-in.
                wfSymTable.setHasZohoVariables(Boolean.TRUE);
                return "BOOLEAN";
            }
        } else if (boolExprTree.getChildCount() <= 0) {
            // For a leaf, a form field is marked used and its type returned; fields flagged
            // isC5NewField are rejected first.
            String fieldName = boolExprTree.getText();
            if (frmSymTable.hasNViewComp(fieldName) && frmSymTable.getNViewCompDetail(fieldName).isC5NewField()) {
                throw new PopulateException("C5fieldsInWorkFlow", fieldName, boolExprTree.getLine());
            } else if (frmSymTable.hasNViewComp(fieldName)) {
                frmSymTable.markNViewComponentUsed(fieldName);
                String datatype = getNViewCompType(frmSymTable, fieldName);
                return datatype;
            } // Data type of static and built-in function calls
            else if (boolExprTree.getType() == 29) {
                CommonTree funcTree = (CommonTree) boolExprTree.getChild(0);
                CommonTree variableTree = (CommonTree) funcTree.getChild(0);
                String variableName = null, variableDataType = null;
                // A receiver that is not of type 33, or is of type 31 with children, is typed
                // recursively and the function is checked against that type. A childless type-31
                // receiver is removed so that funcTree holds only arguments, and the call is
                // validated as static.
                if ((variableTree.getType() == 31 && variableTree.getChildCount() > 0) || variableTree.getType() != 33) {
                    variableName = variableTree.getText();
                    variableDataType = validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr);
                    return validateBasicBuiltInFunctions(funcTree, variableName, variableDataType, new Stack<String>());
                } else if (variableTree.getType() == 31 && variableTree.getChildCount() == 0) {
                    funcTree.deleteChild(0);
                    return validateStaticFunction(funcTree.getText(), funcTree, null);
                }
            } else if (isLeftExpr) {
                return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
            }
        } else if (boolExprTree.getChildCount() == 1) {
            CommonTree expr = (CommonTree) boolExprTree.getChild(0);
            // A leaf child is looked up by its text in the form; otherwise the whole node goes to
            // lookup resolution.
            if (expr.getChildCount() <= 0) {
                String text = expr.getText();
                if (frmSymTable.hasNViewComp(text)) {
                    frmSymTable.markNViewComponentUsed(text);
                    return getNViewCompType(frmSymTable, text);
                } else {
                    return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
                }
            } else if (isLeftExpr && (boolExprTree.getType() == 29 || expr.getType() == 29)) {
                // Function call on a variable, or a static function
                if (expr.getType() == 29) {
                    expr = (CommonTree) expr.getChild(0);
                }
                CommonTree variableTree = (CommonTree) expr.getChild(0);
                String variableName = null, variableDataType = null, returnType = null;
                // With no receiver, the empty node is removed, and the first entry of the type-33
                // argument list supplies the input type: fetch-shaped via its inner child, a form
                // field, or else a lookup.
                if (variableTree.getType() == 31 && variableTree.getChildCount() == 0) {
                    expr.deleteChild(0);
                    variableTree = (CommonTree) expr.getFirstChildWithType(33);
                    if (variableTree.getChild(0).getType() == 28 || variableTree.getChild(0).getType() == 191) {
                        variableDataType = getLookupFieldDataType((CommonTree) variableTree.getChild(0).getChild(0), frmSymTable, symTable);
                    } else {
                        String text = variableTree.getChild(0).getText();
                        if (frmSymTable.hasNViewComp(text)) {
                            variableDataType = getNViewCompType(frmSymTable, text);
                        } else {
                            variableDataType = getLookupFieldDataType((CommonTree) variableTree.getChild(0), frmSymTable, symTable);
                        }
                    }
                    // The static function is validated with its first argument's type as input.
                    returnType = validateStaticFunction(expr.getText(), expr, variableDataType);
                } else if ((variableTree.getType() == 31 && variableTree.getChildCount() > 0) || variableTree.getType() != 33) {
                    variableName = variableTree.getText();
                    variableDataType = validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr);
                    // First argument of the call; null when the call has no arguments.
                    CommonTree argsTree = (CommonTree) expr.getFirstChildWithType(33).getChild(0);
                    // For workflow type 26 without feature 8, and for type 27 in every case, a
                    // function call used as an argument must name a built-in function.
                    if(argsTree != null && argsTree.getType() == 29 && wfSymTable.getWorkFlowType() == 26 && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID()+"",8)){
                        String functionName=argsTree.getChild(0).getText();
                        if(!BuiltInFunctions.isBuiltInFunction(functionName)){
                            throw new PopulateException("funcCallNotSupported",boolExprTree.getLine());
                        }
                    } else if(argsTree != null && argsTree.getType() == 29 && wfSymTable.getWorkFlowType() == 27) {
                        String functionName=argsTree.getChild(0).getText();
                        if(!BuiltInFunctions.isBuiltInFunction(functionName)){
                            throw new PopulateException("funcCallNotSupported",boolExprTree.getLine());
                        }
                    }
                    returnType = validateBasicBuiltInFunctions(expr, variableName, variableDataType, new Stack<String>());
                }
                // A function call standing as a criterion must return BOOLEAN.
                if (!returnType.equals("BOOLEAN") && isLeftExpr) {
                    throw new PopulateException("invalidCriteria", boolExprTree.getLine());
                }
                return returnType;
            } else if (!isLeftExpr && boolExprTree.getType() == 29) {
                Stack<String> dType = new Stack<String>();
                validateFunction(expr, false, null, dType);
                return dType.pop();
            } else if (expr.getChildCount() == 1 || boolExprTree.getType() == 191) {
                String fieldLinkName = expr.getText();
                String childLinkName = expr.getChild(0).getText();
                if (frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField()) {
                    throw new PopulateException("C5fieldsInWorkFlow", fieldLinkName, expr.getLine());
                } else if (isLeftExpr && !frmSymTable.hasNViewComp(fieldLinkName)) {
                    throw new PopulateException("fieldNotExistInForm", new String[]{fieldLinkName, frmSymTable.getFormLinkName()}, expr.getLine());
                } else if (frmSymTable.hasNViewComp(fieldLinkName)) {
                    NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                    // In left mode, a plain field with a child name is only valid for users
                    // fields, which return their own type and ignore the child. An external
                    // component counts as plain only when it has no referenced form.
                    if (isLeftExpr && !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupField() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null))) {
                    	if(nviewComp.isUsersField()) {
                    		return getNViewCompType(frmSymTable, fieldLinkName);
                    	}
                    	else {
                    		throw new PopulateException("fieldIsNotLookup", fieldLinkName, expr.getLine());
                    	}
                    }
                    else if (nviewComp.isSubForm() || nviewComp.isLookup() || nviewComp.isGroupField() || childLinkName == null || (nviewComp.isExternalComponent() && nviewComp.getRefNView() != null)) {
                        // A type-191 node whose first child has more than one child is rejected.
                        if (boolExprTree.getType() == 191 && boolExprTree.getChild(0).getChildCount() > 1) {
                            throw new PopulateException("fetFieldLookup", boolExprTree.getLine());
                        }
                        // In a client action, a right operand may not reach a related field.
                        if(!isLeftExpr && isClientAction() && childLinkName != null){
                            throw new PopulateException("lookupRelFieldInClient", boolExprTree.getLine());
                        }
                        NView refFrmSymTable = nviewComp.getRefNView();
                        // The referenced form's components are loaded on demand when its list is
                        // empty, before any lookup by name.
                        if (refFrmSymTable.getNViewComponents().isEmpty()) {
                            refFrmSymTable.loadNViewCompDetails();
                        }
                        if (isLeftExpr && !refFrmSymTable.hasNViewComp(childLinkName)) {
                            // In left mode, a missing child throws unless the parent operator is
                            // ==, !=, is, IS_NOT, > or <. It also passes in migration mode for a
                            // type-191 node whose child is literally "null" under a "contains"
                            // node whose parent has type 29. Otherwise execution continues to the
                            // checks below.
                            if ((!symTable.isMigration() || !childLinkName.equals("null") || boolExprTree.getType() != 191 || !(boolExprTree.getParent() != null && boolExprTree.getParent().getParent() != null && boolExprTree.getParent().getText().equals("contains") && boolExprTree.getParent().getParent().getType() == 29)) && !boolExprTree.getParent().getText().equals("==") && !boolExprTree.getParent().getText().equals("!=") && !boolExprTree.getParent().getText().equals("is") && !boolExprTree.getParent().getText().equals("IS_NOT") && !boolExprTree.getParent().getText().equals(">") && !boolExprTree.getParent().getText().equals("<")) {
                                throw new PopulateException("childFieldDoesntExistInPare", new String[]{childLinkName, fieldLinkName, refFrmSymTable.getFormLinkName()}, expr.getLine());
                            }
                        } else if (!refFrmSymTable.hasNViewComp(childLinkName)) {
                            // In right mode, a missing child yields null, which makes the caller
                            // take its fallback.
                            return null;
                        }
                        // In migration mode, a child named "null" is typed NULLTYPE.
                        if (symTable.isMigration() && childLinkName.equals("null")) {
                            return "NULLTYPE";
                        }
                        return getNViewCompType(refFrmSymTable, childLinkName);
                    }
                }
            } else {
                // Any other single child is unwrapped by recursing on it.
                return validateCrDataObjectCriteria(expr, frmSymTable, isLeftExpr);
            }
        } else if (boolExprTree.getChildCount() == 2 && (boolExprTree.getType() == 753 || boolExprTree.getType() == 752)) {
            String lExprDataType = null, rExprDataType = null;
            lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
            rExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(1), frmSymTable, true);
            if ("BOOLEAN".equals(lExprDataType) && "BOOLEAN".equals(rExprDataType)) {
                return "BOOLEAN";
            } else {
                throw new PopulateException("invalidCriteria", boolExprTree.getLine());
            }
        } else if (isLeftExpr && boolExprTree.getChildCount() == 2 && boolExprTree.getType() == 31) {
            // Rewrites the node in place into a type-28 FETCHFIELD node. For example, (31 a (b c))
            // becomes (28 (a c)); the parent's slot is replaced and the new node is validated
            // instead. A parent must exist.
            CommonTree fetFieldTree = new CommonTree(new CommonToken(28, "FETCHFIELD"));
            CommonTree refFieldTree = new CommonTree(new CommonToken(810, boolExprTree.getChild(0).getText()));
            CommonTree nameSpaceTree = (CommonTree)boolExprTree.getChild(1);
            if(nameSpaceTree.getChildCount() > 0)
                refFieldTree.addChild(new CommonTree(new CommonToken(810, nameSpaceTree.getChild(0).getText())));
            fetFieldTree.addChild(refFieldTree);
            CommonTree parentTree = (CommonTree)boolExprTree.getParent();
            parentTree.setChild(boolExprTree.getChildIndex(), fetFieldTree);
            return validateCrDataObjectCriteria(fetFieldTree, frmSymTable, isLeftExpr);
        } else if (isLeftExpr && boolExprTree.getChildCount() > 1) {
            // A comparison: the node type is the operator, and the left operand is typed before
            // the right.
            CommonTree rExprTree = (CommonTree) boolExprTree.getChild(1);
            int operator = boolExprTree.getType();
            String rExprDataType = null, lExprDataType = null;
            Boolean forMigration = false;
            // In migration mode, when only the right side names a form field (directly or through
            // type-191 children), the left side is typed in right mode.
            if (symTable.isMigration() && ((!frmSymTable.hasNViewComp(boolExprTree.getChild(0).getText()) && frmSymTable.hasNViewComp(boolExprTree.getChild(1).getText())) || (boolExprTree.getChild(0).getType() == 191 && boolExprTree.getChild(1).getType() == 191 && !frmSymTable.hasNViewComp(boolExprTree.getChild(0).getChild(0).getText()) && frmSymTable.hasNViewComp(boolExprTree.getChild(1).getChild(0).getText())))) {
                // Migration: the form field is on the right side of the comparison
                lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, false);
                // When the left side types as null, it is revalidated via validateCriteria. A
                // shallow copy taken first keeps the old node and children, and a fetch copy
                // rooted at INPUT becomes child 1. The condition reads 28, or 191 with one
                // grandchild.
                if (lExprDataType == null) {
                    CommonTree lExprTree = (CommonTree) boolExprTree.getChild(0);
                    CommonTree lCloneTree = new CommonTree(lExprTree);
                    if(lExprTree.getChildCount() > 0) {
                        lCloneTree.addChildren(lExprTree.getChildren());
                    }
                    lExprDataType = validateCriteria(lExprTree);
                    if(lCloneTree.getType() == 28 || lCloneTree.getType() == 191 && lCloneTree.getChild(0).getChildCount() == 1) {
                        CommonTree fetchDetail = (CommonTree) lCloneTree.getChild(0);
                        String fetVarName = fetchDetail.getText();
                        if (fetVarName.toUpperCase().equals("INPUT")) {
                            boolExprTree.setChild(1, lCloneTree);
                        }
                    }
                }
                // The right operand then holds the field, so it is validated in left mode.
                forMigration = true;
            } else {
                lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
            }
            if(rExprTree != null){
                // Same built-in-only rule for a right-hand call, except that type 27 is also
                // exempted when feature 8 is on.
                if(rExprTree.getType() == 29 && wfSymTable.getWorkFlowType() == 26 && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID()+"",8)){
                    String functionName=rExprTree.getChild(0).getText();
                    if(!BuiltInFunctions.isBuiltInFunction(functionName)){
                        throw new PopulateException("funcCallNotSupported",boolExprTree.getLine());
                    }
                } else if(rExprTree.getType() == 29 && wfSymTable.getWorkFlowType() == 27 && !clientInterface.isFeatureEnabled(symTable.getOwnerZUID()+"",8)){
                    String functionName=rExprTree.getChild(0).getText();
                    if(!BuiltInFunctions.isBuiltInFunction(functionName)){
                        throw new PopulateException("funcCallNotSupported",boolExprTree.getLine());
                    }
                }
                if (forMigration) {
                    rExprDataType = validateCrDataObjectCriteria(rExprTree, frmSymTable, true);
                } else {
                    rExprDataType = validateCrDataObjectCriteria(rExprTree, frmSymTable, false);
                }
            }
            // A null right type takes the same fallback as the left, copying before
            // validateCriteria so that child 1 can be replaced by an INPUT fetch copy.
            if(rExprDataType == null) {
                CommonTree rCloneTree = new CommonTree(rExprTree);
                if(rExprTree.getChildCount() > 0) {
                    rCloneTree.addChildren(rExprTree.getChildren());
                }
                rExprDataType = validateCriteria(rExprTree);
                if(rCloneTree.getType() == 28 || rCloneTree.getType() == 191 && rCloneTree.getChild(0).getChildCount() == 1) {
                    CommonTree fetchDetail = (CommonTree) rCloneTree.getChild(0);
                    String fetVarName = fetchDetail.getText();
                    if (fetVarName.toUpperCase().equals("INPUT")) {
                        boolExprTree.setChild(1, rCloneTree);
                    }
                }
            }
            // Validate a fetched field used as the right operand
            if (rExprTree.getType() == 191) {
                // The operand's type and the operator are passed on for the fetch-field check.
                validateFetchFieldInCriteria(rExprTree, rExprDataType, operator);
            }
            // For operators 752 and 753, no operand types are compared.
            if(operator == 752 || operator == 753){
                return "BOOLEAN";
            }
            // Otherwise the operand types are checked against each other for this operator.
            return isValidCriteriaExpression(boolExprTree, lExprDataType, rExprDataType, operator);
        } else if (!isLeftExpr){
            // In right mode, a node with several children is typed as a whole value expression.
            String rExprDataType = iterateAndFindExpressionDataType(boolExprTree);
            return rExprDataType;
        }
        // Null means no type was found; callers treat a null right operand with the
        // validateCriteria fallback.
        return null;
    }
}
