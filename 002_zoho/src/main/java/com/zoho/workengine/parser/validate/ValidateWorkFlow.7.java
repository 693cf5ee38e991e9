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
package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
		/**
		 * Workflow action code, 0 until set. It is compared directly with 12 to allow the OLD
		 * keyword, and it is passed to OperatorConstants to decide notes-field rejection and
		 * new-view marking.
		 */
		private int workFlowAction = 0;
		/**
		 * Workflow symbol table. It is read to resolve variables and written to when statements
		 * implicitly define one (ROW, OLD, subform parent fields, assigned input fields).
		 */
		private WorkFlowSymbolTable wfSymTable = null;
		/**
		 * Form view the workflow runs on. Some branches guard against null, but the ROW, OLD and
		 * nested-input paths call methods on it unguarded, so it must be set before those paths
		 * are used.
		 */
		private NView frmSymTable = null;
		/**
		 * Link name of the subform component that the ROW keyword resolves to; it is only
		 * consulted when isSubFormAction() is true.
		 */
		private String subFormCompName = null;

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
							if(fieldDet.isGroupField())
							{
								NViewComponent compDet  = fieldDet.getGroupComponent(lookupChildVar);
								fieldType = compDet.getDataType();
							}
							else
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
	}
