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

/**
 * Per-validation state lives in fields, and each validateCriteria call replaces wfSymTable, so one
 * instance handles one validation at a time.
 */
public class ValidateWorkFlow {

    /**
     * Application-level table: its app link name seeds every new WorkFlowSymbolTable and its
     * migration flag relaxes several checks below. It must be set before validateCriteria runs,
     * since both overloads dereference it straight away.
     */
    private SymbolTable symTable = null;

    /**
     * Action code checked when a fetched field is followed to a child: 16 rejects the access
     * outright, and OperatorConstants.doBasedWorkflow decides whether lookup values may be
     * fetched.
     */
    private int workFlowAction = 0;

    /**
     * Result of the current validation, rebuilt by each validateCriteria call; its workflow type
     * (26 or 27) decides whether right-hand function calls must be built-ins.
     */
    private WorkFlowSymbolTable wfSymTable = null;

    /**
     * Set by validateCriteria, but the recursive walk uses its own parameter of the same name,
     * which hides this field inside that method.
     */
    private NView frmSymTable = null;

    /**
     * Asked whether feature 8 is enabled for the owner id, turned into a string; when it is off,
     * workflows of type 26 or 27 may only call built-in functions in the positions checked below.
     */
    private ClientInterface clientInterface;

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
                if (lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN")) {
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
                            lCloneTree.addChildren(lExprTree.getChildren());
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
                        rCloneTree.addChildren(rExprTree.getChildren());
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

}
