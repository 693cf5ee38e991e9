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
 * Holds the symbol tables one validation pass reads; validateFunction dereferences each of them on
 * some branch, so they must be assigned before that branch is reached.
 */
public class ValidateWorkFlow {
    /**
     * Tells whether the applied name of an aggregate call is a form, and is passed on when a
     * lookup field's data type is resolved.
     */
    private SymbolTable symTable = null;
    /**
     * Decides whether a name is an NView variable, which routes aggregate calls and one form of
     * GETALL.
     */
    private WorkFlowSymbolTable wfSymTable = null;
    /**
     * The current form's view; client tasks look up their field component here, so a missing field
     * fails with fieldNotExist.
     */
    private NView frmSymTable = null;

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
                    ( (CommonTree) functionTree.parent).addChild(new CommonTree(new CommonToken(807, retType)));
                    if (!functionName.toUpperCase().equals("openUrl".toUpperCase()))
                        throw new PopulateException("urlFuncInTask", functionTree.getLine() );
                } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
                    // As with url tasks, the integration function's return type is added to the
                    // parent as a type-807 node.
                    String retType = validateIntegrationFunction(completeFunctionName, functionTree);
                    ( (CommonTree) functionTree.parent).addChild(new CommonTree(new CommonToken(807, retType)));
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
}
