/*
 * Checks the field updates and field references in a parsed workflow script tree against two
 * symbol tables: wfSymTable, which holds the variables the script declares, and frmSymTable, the
 * view definition of the form the workflow runs on. Any violation is raised as a PopulateException
 * that carries a message key, its arguments and the source line. Both methods read the shared
 * fields workFlowAction, wfSymTable, frmSymTable and subFormCompName, and several branches
 * dereference wfSymTable and frmSymTable without a null check, so these fields must be set before
 * either method is called. On success the methods rewrite the ANTLR tree in place, replacing
 * keyword-prefixed field nodes with simpler nodes, and register variables in wfSymTable.
 * validateFetchField also returns the resolved data type of the field.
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
	 * Action code of the current workflow: compared with 12 for the OLD keyword and passed to
	 * OperatorConstants.doBasedWorkflow and isNewNViewAction.
	 */
	private int workFlowAction = 0;

	/**
	 * Variables known to the script; addVariable calls in the update path add sub-form and ROW
	 * variables to it as a side effect.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * View of the form the workflow belongs to; it may be null, so the INPUT checks guard it
	 * before use.
	 */
	private NView frmSymTable = null;
	/**
	 * Component of frmSymTable whose referenced view supplies the fields of the ROW keyword during
	 * a sub-form action.
	 */
	private String subFormCompName = null;

	/**
	 * Expected shape: child 0 of statementTree is the fetch-field node, whose child 0's child 0
	 * holds the fetch variable name with the field name as its first child and an optional nested
	 * field as its second; child 1 of the fetch-field node is the assigned expression. The method
	 * takes one of three branches: a reserved keyword, a sub-form or group component of the form,
	 * or a declared view variable.
	 */
	private void validateUpdateField(CommonTree statementTree,CommonTree parentTree,int childIndex) throws Exception{
		CommonTree fetchFieldTree = (CommonTree) statementTree.getChild(0);

		CommonTree variableDefTree = (CommonTree) fetchFieldTree.getChild(0).getChild(0);
		String fetVarName = variableDefTree.getText();
		String fieldLinkName = variableDefTree.getChild(0).getText();
		// if the fetch field hold the reserved FET VARIABLE { input,zoho,old }.
		if(OperatorConstants.isSystemReservedFetKeyWord(fetVarName)){

			// The reserved system keyword can only be updated when the script has redeclared it as
			// a view variable.
			if(fetVarName.toUpperCase().equals("ZOHO") && !wfSymTable.isNViewVariable(fetVarName)){
				throw new PopulateException("systemFieldsNoUpd",fetVarName.toUpperCase(),variableDefTree.getLine());
			}
			// ROW is honoured only inside a sub-form action: it is registered with the type of the
			// sub-form's referenced view, and its field is then resolved in that view rather than
			// in the form.
			if(fetVarName.toUpperCase().equals("ROW") && isSubFormAction()){
				NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
				checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(subFormComp.getRefNViewName()), fetchFieldTree);

				NView refNView = subFormComp.getRefNView();
				loadNView(refNView, statementTree);
			    if(!refNView.hasNViewComp(fieldLinkName)){
			    	throw new PopulateException("undefinedVariable",fieldLinkName,fetchFieldTree.getLine());
			    }
				// Component type 4 sends the value through validateEmailValue before the general
				// type comparison below.
				if(refNView.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4){
					CommonTree exprTree = (CommonTree) fetchFieldTree.getChild(1);
					validateEmailValue(exprTree, fieldLinkName);
				} 
			    CommonTree exprTree = (CommonTree) fetchFieldTree.getChild(1);
			    String exprType = iterateAndFindExpressionDataType(exprTree);

			    String expectedDataType = this.getNViewCompType(refNView,fieldLinkName);
			    // The assignment passes if the types are equal, if skipAssignCombination accepts
			    // the pair in the order (expected, actual), or if the expression evaluated to
			    // NULLTYPE.
			    if(!exprType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType ,exprType) && !exprType.equals("NULLTYPE")){
			    	throw new PopulateException("expectingDatatype", new String[]{expectedDataType,exprType}, statementTree.getLine());
			    }

			}
			else if(fetVarName.toUpperCase().equals("INPUT")){
				//check the update field contains C5 fields
				if(frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField() ){
					throw new PopulateException("C5fieldsInWorkFlow",fieldLinkName,statementTree.getLine());
				}
				
				// Notes components block updates only when doBasedWorkflow accepts the current
				// action; in other actions they fall through to the type checks.
				if(OperatorConstants.doBasedWorkflow(workFlowAction) && frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent())
				{
					throw new PopulateException("updatePlain",fieldLinkName,statementTree.getLine());
				}
				
				CommonTree exprTree = (CommonTree) fetchFieldTree.getChild(1);
				/**
				 *  Throw exception if the field type is a sub-form because, Those fields cannot be updated normally. All the  direct update is prohibited.
				 *  
				 */
				String exprType = iterateAndFindExpressionDataType(exprTree);
				// Both values default to null/false when the form lacks the field, so the sub-form
				// guard below never fires for unknown names.
				String frmVarDataType = frmSymTable !=null && frmSymTable.hasNViewComp(fieldLinkName) ? frmSymTable.getNViewCompDataType(fieldLinkName) : null;
				boolean isSubform = frmSymTable !=null && frmSymTable.hasNViewComp(fieldLinkName) ? frmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
				
				if(frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType) && isSubform  ){
					throw new PopulateException("subFormInUpdate",fieldLinkName,exprTree.getLine());
				}
				String parentField = null;
				// Two children means keyword.parent.child. The parent must be a sub-form,
				// otherwise inDirectFieldUpd is raised, and fieldLinkName switches to the child so
				// that the following steps register and rewrite the inner field.
				if(variableDefTree.getChildCount() == 2){
					parentField = fieldLinkName;
					fieldLinkName = variableDefTree.getChild(1).getText();
					if(frmSymTable !=null && frmSymTable.hasNViewComp(parentField) && !frmSymTable.getNViewCompDetail(parentField).isSubForm()){
						throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName+"."+parentField+"."+fieldLinkName},statementTree.getLine());
					}
				}
			    // Registers the target field under the type that the expression evaluated to.
			    checkAlreadyDefinedOrAdd(fieldLinkName, VariableDataType.getInstance(exprType), exprTree);
			    // Rebuilds the target without the keyword, using a node of token type 810 named
			    // after the field. A nested target becomes a parent node with the field node as
			    // its child, placed at child 0 of the first child of type 191, while a plain
			    // target directly replaces child 0 of the fetch-field node.
			    CommonTree fieldExprTree = new CommonTree(new CommonToken(810,fieldLinkName));
			    if(variableDefTree.getChildCount() == 2){
			    	CommonTree parentExprTree = new CommonTree(new CommonToken(810,variableDefTree.getChild(0).getText()));
			    	parentExprTree.addChild(fieldExprTree);
			    	fetchFieldTree.getFirstChildWithType(191).setChild(0, parentExprTree);
			    	NViewComponent nviewComp = frmSymTable.getNViewCompDetail(parentField);
			    	// A parent that is unknown to the form skips the sub-form test at 85 and is
			    	// caught here instead.
			    	if(nviewComp == null){
			    		throw new PopulateException("undefinedVariable",parentField,statementTree.getLine());
			    	}
				    // The parent is registered with its referenced view's name as its type. For
				    // actions accepted by isNewNViewAction it is also flagged as a new view, with
				    // the sub-form field and the referenced view attached.
				    VariableDataType varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
				    if(OperatorConstants.isNewNViewAction(workFlowAction)){
				    	varType.setNewNView(Boolean.TRUE);
				    	varType.setSubFormField(parentField);
				    	varType.setRefNView(nviewComp.getRefNView());
				    }
					wfSymTable.addVariable(parentField, varType);
			    }else{
			    	fetchFieldTree.setChild(0, fieldExprTree);
			    }
				
			}else{
				// Any other reserved keyword must be a declared view variable. This branch demands
				// an exact type match, with no skipAssignCombination or NULLTYPE allowance.
				if(!this.wfSymTable.isNViewVariable(fetVarName)){
					//not an nview variable, so it cannot be updated as a collection.
					throw new PopulateException("invalidCollUpd",fetVarName,statementTree.getLine());
				}
				//here we will get nview definition 
				NView fetFrmSymTable = getNViewObjRef(fetVarName);
				//verify that exist in form.
				if(!fetFrmSymTable.hasNViewComp(fieldLinkName)){
					throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,fetFrmSymTable.getFormLinkName()},statementTree.getLine());
				}
				//about the type of the fetchfield variable and expression variable.
				CommonTree expressionTree = (CommonTree) fetchFieldTree.getChild(1);
				String exprType = iterateAndFindExpressionDataType(expressionTree);
				String expectedDataType = this.getNViewCompType(fetFrmSymTable,fieldLinkName);
				if(!exprType.equals(expectedDataType)){
			    	throw new PopulateException("expectingDatatype", new String[]{expectedDataType,exprType}, statementTree.getLine());
			    }
			}
			if(fetVarName.toUpperCase().equals("OLD") && workFlowAction == 12){
				if(!wfSymTable.isNViewVariable(fetVarName)){
					checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(frmSymTable.getFormLinkName()), variableDefTree);
				}
			}
		}else if(!isCustomWorkflow() && frmSymTable != null && frmSymTable.hasNViewComp(fetVarName) && frmSymTable.getNViewCompDetail(fetVarName).getRefNView() != null){
			// update field for sub form. This field must belong to the sub form. Custom workflow update is not handled at this point of time.
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fetVarName);
				if(nviewComp.isSubForm() || nviewComp.isGroupField()){
					NView refNView = nviewComp.getRefNView();

					// The referenced view is loaded lazily when it has no components yet; a load
					// failure is reported as invalidColection at the statement line, and the cause
					// is not kept.
					if(refNView !=null && refNView.getNViewComponents().isEmpty()){
						try{
							refNView.loadNViewCompDetails();
						}catch(Exception ex){
							throw new PopulateException("invalidColection",statementTree.getLine());
						}
					}
					// validate the value if the update field is an email component
					if(nviewComp.isSubForm()){
						// The email check is applied only to sub-forms, not groups, and is guarded
						// by hasNViewComp so that a missing field still reaches the error below.
						if(refNView.hasNViewComp(fieldLinkName) && refNView.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4 ){
							CommonTree expressionTree = (CommonTree) fetchFieldTree.getChild(1);
							validateEmailValue(expressionTree, fieldLinkName);
						}
					     
					}
					if(!refNView.hasNViewComp(fieldLinkName)){
						throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,refNView.getFormLinkName()},statementTree.getLine());
					}
					CommonTree expressionTree = (CommonTree) fetchFieldTree.getChild(1);
					String exprType = iterateAndFindExpressionDataType(expressionTree);
					String expectedDataType = this.getNViewCompType(refNView,fieldLinkName);
					if(!exprType.equals(expectedDataType)&& !OperatorConstants.skipAssignCombination( expectedDataType , exprType) 
							&& !exprType.equals("NULLTYPE") ){
					    	throw new PopulateException("expectingDatatype", new String[]{expectedDataType,exprType}, statementTree.getLine());
					}
					// Registers the component name itself as a variable, in the same way as the
					// nested INPUT case.
					VariableDataType varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
				    if(OperatorConstants.isNewNViewAction(workFlowAction)){
				    	varType.setNewNView(Boolean.TRUE);
				    	varType.setSubFormField(fetVarName);
				    	varType.setRefNView(refNView);
				    }
					wfSymTable.addVariable(fetVarName, varType);
				}else{
					throw new PopulateException("subFormRelatedFields",statementTree.getLine());
				}
		}else{
			// verify the variable exist in the symbol table.
			if(!this.wfSymTable.isNViewVariable(fetVarName)){
				throw new PopulateException("undefinedVariable",fetVarName,statementTree.getLine());
			}else{
				// For a declared view variable the field must exist, then passes a fixed chain of
				// rejections: C5 fields, notes, system fields, auto-number, script components and
				// component type 36. Each has its own message key, so the first match decides
				// which error is reported.
				NView fetFrmSymTable = getNViewObjRef(fetVarName);
				//verify the fetch property exist in the form.
				if(fetFrmSymTable.hasNViewComp(fieldLinkName)){
					//throw exception if the field is from C5 application
					 if(fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fieldLinkName) && fetFrmSymTable.getNViewCompDetail(fieldLinkName).isC5NewField() ){
						throw new PopulateException("C5fieldsInWorkFlow",fieldLinkName,statementTree.getLine());
					}
					// throw exception if the field is a notes component field.
					if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent() ){
						throw new PopulateException("updatePlain",fieldLinkName,statementTree.getLine());
					}
					if(OperatorConstants.isSystemField(fieldLinkName)){
						throw new PopulateException("systemFieldsNoUpd",fieldLinkName.toUpperCase(),statementTree.getLine());
					}
					if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent()){
						throw new PopulateException("autoNumberFieldsNoUpd",new String[]{fieldLinkName},statementTree.getLine());
					}
					
					if(fetFrmSymTable.getNViewCompDetail(fieldLinkName).isScriptComponent()){
						throw new PopulateException("formulaFieldNoUpd",fieldLinkName,statementTree.getLine());
					}
					
					if (fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 36)
					{
						throw new PopulateException("signatureFieldNoUpd", fieldLinkName, statementTree.getLine());
					}
					
					if (fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4) {
						CommonTree expressionTree = (CommonTree) fetchFieldTree.getChild(1);
						this.getNViewCompType(fetFrmSymTable,fieldLinkName);
						validateEmailValue(expressionTree, fieldLinkName);
					}
					// A nested path on a view variable is always rejected here, after the
					// per-field rejections above.
					if(variableDefTree.getChildCount() == 2){
						throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName+"."+fieldLinkName+"."+variableDefTree.getChild(1)},statementTree.getLine());
					}
					CommonTree expressionTree = (CommonTree) fetchFieldTree.getChild(1);
					String exprType = iterateAndFindExpressionDataType(expressionTree);
					String expectedDataType = this.getNViewCompType(fetFrmSymTable,fieldLinkName);
					// if expected type and expr type is not equal, but can be changed. it is allowed. No error thrown.
					if(!expectedDataType.equals(exprType) && !exprType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(expectedDataType , exprType) ){
				    	throw new PopulateException("expectingDatatype", new String[]{expectedDataType,exprType}, statementTree.getLine());
				    }
					
					/**
					 *  Throw exception if the field type is a sub-form because, Those fields cannot be updated normally. All the  direct update is prohibited.
					 *  
					 */
					// subform are auto generated variable. its pointless to place a value for that.
					boolean isSubform = fetFrmSymTable !=null && fetFrmSymTable.hasNViewComp(fieldLinkName) ? fetFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
					
					// Runs after the type check, so a sub-form field with a mismatched value
					// reports expectingDatatype rather than subFormInUpdate.
					if(expectedDataType  !=null && !OperatorConstants.isDelugeType(expectedDataType) && isSubform ){
						throw new PopulateException("subFormInUpdate",fieldLinkName,statementTree.getLine());
					}
					
				}else{
					throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,fetFrmSymTable.getFormLinkName()},statementTree.getLine());
				}
			}
		}
	}
	
    /** Check the return type of expresstion right side part.  When sub form comparison append in deluge. 
     * we are verifying the fetch field in crieteria.
     * @param fetchFieldTree
     * @param rExprDataType
     * @param operator
     * @throws Exception
     */
    private void validateFetchFieldInCriteria(CommonTree fetchFieldTree,String rExprDataType,int operator) throws Exception {
        // In a nested path a.b.c the names shift so that b is treated as the variable and c as the
        // field. For example, with operator 354 and a right side that FunctionsUtil.isList
        // rejects, criteriaExprForSubFormField is raised naming c. Operators other than 354 and 86
        // pass with no check.
        CommonTree variableDefTree = (CommonTree) fetchFieldTree.getChild(0);
        //FET Variable Name
        String fetVarName = variableDefTree.getText();
        CommonTree lookupTree = (CommonTree) variableDefTree.getChild(0);
        String fieldLinkName = lookupTree.getText();
        if(variableDefTree.getChildCount()>1){
        	fetVarName = fieldLinkName;
        	fieldLinkName = variableDefTree.getChild(1).getText();
        }
        //checking weather fetch field is containing subform field or group field or lookup multi select field or not
        if(operator==354||operator==86 ){
    	if(!FunctionsUtil.isList(rExprDataType)){
    	   throw new PopulateException("criteriaExprForSubFormField",fieldLinkName, fetchFieldTree.getLine());
    	}
        }
    }

    /** Validation for fethc field 
     * @param fetchFieldTree
     * @param dataTypeStack
     * @return the data type of the fetch field
     * @throws Exception
     */
    private String validateFetchField(CommonTree fetchFieldTree,Stack<String> dataTypeStack) throws Exception{
        	// The variable-definition node gives the fetch variable; its first child is the field
        	// and an optional second child is a lookup child. More than two children is rejected
        	// as lookupnotationrest.
        	CommonTree variableDefTree = (CommonTree) fetchFieldTree.getChild(0);
	        //FET Variable Name
	        String fetVarName = variableDefTree.getText();
	        CommonTree lookupTree = (CommonTree) variableDefTree.getChild(0);
	        String fieldLinkName = lookupTree.getText();
	        
	        List ancestorList = fetchFieldTree.getAncestors();
	        // The task node is the second entry of getAncestors, which ANTLR orders from the root
	        // downward; a tree of depth one or less yields null and skips the encryption check.
	        CommonTree taskTree = (ancestorList != null && ancestorList.size()>1)?(CommonTree) ancestorList.get(1):null;
	        NViewComponent nviewComp=(frmSymTable != null) ? frmSymTable.getNViewCompDetail(fieldLinkName):null;
	        // The encryption test looks up fieldLinkName in the form regardless of the fetch
	        // variable, and it applies only when the task node has type 210.
	        if((nviewComp != null )&& (taskTree != null) && (taskTree.getType() == 210)){
	        	Boolean isEncrypted= nviewComp.getIsEncrypted();
	        	if(isEncrypted){
	        		throw new PopulateException("encryptionFieldRestriction",lookupTree.getLine());
	        	}
	        }
	        if(variableDefTree.getChildCount() > 2){
	        	throw new PopulateException("lookupnotationrest");
	        }
	        String lookupChildVar = null;
	        if(variableDefTree.getChildCount()>1){
	            lookupChildVar = variableDefTree.getChild(1).getText();
	        }
	        String fieldType = null;
	        // check wether the Fet firld is  a reserved fetch key word;
	        if(OperatorConstants.isSystemReservedFetKeyWord(fetVarName)){
	        	// The keyword and field are joined as "keyword.field" and must be recognised by
	        	// ConstantsUtil. The symbol table is flagged as using system variables, and the
	        	// type is that of the mapped system constant.
	        	if(fetVarName.toUpperCase().equals("ZOHO")){
	        		String zohoExpr = fetVarName + "." + fieldLinkName;
	        		if(!ConstantsUtil.isZohoField(zohoExpr)){
	        			throw new PopulateException("undefinedVariable",fetVarName,variableDefTree.getLine());
	        		}
	        		wfSymTable.setHasZohoVariables(true);
	        		// convert fetch field to system field 
	        		String sysField = ConstantsUtil.getSystemConstForZohoConst(zohoExpr);
	        		fieldType = ConstantsUtil.getZohoDataType(sysField);
	        		// The fetch-field node is swapped for a SYSTEMFIELD node (token 49) whose
	        		// single child names the system constant. The swap uses childIndex, so the
	        		// node must still sit at that index in its parent; a node without a parent
	        		// keeps its shape but still returns the type.
	        		CommonTree sysTree = new CommonTree(new CommonToken(49,"SYSTEMFIELD"));
	        		sysTree.addChild(new CommonTree(new CommonToken(810,sysField)));
	        		CommonTree parentTree = (CommonTree) fetchFieldTree.getParent();
	        		// replace the fetch field node with the system field node in its parent
	        		if(parentTree!=null){
	        			parentTree.setChild(fetchFieldTree.childIndex, sysTree);
	        		}
	        	}else if(fetVarName.toUpperCase().equals("ROW") && isSubFormAction()){
	        		NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
					checkAlreadyDefinedOrAdd(fetVarName, VariableDataType.getInstance(subFormComp.getRefNViewName()), fetchFieldTree);
					NView refNView = subFormComp.getRefNView();
					// Unlike the update path, the sub-form's view is loaded on every call before
					// the field lookup.
					refNView.loadNViewCompDetails();
				    if(!refNView.hasNViewComp(fieldLinkName)){
				    	throw new PopulateException("undefinedVariable",fieldLinkName,fetchFieldTree.getLine());
				    }
				    fieldType= getNViewCompType(refNView,fieldLinkName);

		        }else if(fetVarName.toUpperCase().equals("INPUT")){
		        	//here we have to check whether the field is available in form or not and it is a custom workflow or not
		        	if(!isCustomWorkflow() && lookupChildVar==null){
		        		fieldType = getExpressionType(fieldLinkName);
		        	}else if(isCustomWorkflow()){
		        		//if it is a custom workflow
		        		if(this.wfSymTable.hasVariable(fieldLinkName)){
		        			fieldType = this.wfSymTable.getVariableDataType(fieldLinkName);
		        			if(lookupChildVar!=null && !wfSymTable.isNViewVariable(fieldLinkName)){
		        				throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
		        	        }else if(lookupChildVar!=null && wfSymTable.isNViewVariable(fieldLinkName)){
		        	        	NView refNView = this.getNViewObjRef(fieldLinkName);
		        				if(!refNView.hasNViewComp(lookupChildVar)){
		        					throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,refNView.getFormLinkName()},fetchFieldTree.getLine());
		        				}
		        				fieldType=getNViewCompType(refNView,lookupChildVar);
		        	        }
		        		}else{
		        			throw new PopulateException("undefinedVariable", fieldLinkName, fetchFieldTree.getLine());
		        		}
		        		
		        	}else{
		        		//if it is not a custom workflow and lookupChild field is exist or not
		        	   NViewComponent fieldDet = this.frmSymTable.getNViewCompDetail(fieldLinkName);
		        	   if(fieldDet != null && fieldDet.isGroupField()){
		        		   //if it is group field 
		        		   NViewComponent compDet = fieldDet.getGroupComponent(lookupChildVar);
		        		   fieldType = compDet != null ? compDet.getDataType() : null;
		        	   }else if(fieldDet != null){
		        	    fieldType = validateSubFormOrLookupComponents(fieldLinkName, fetchFieldTree, lookupChildVar, frmSymTable);
		        	   }
		        	}
		        	// A null type here covers an unknown form field, an unknown group member and a
		        	// failed sub-form or lookup resolution, all reported as undefinedVariable.
		        	if(fieldType==null){
		        		throw new PopulateException("undefinedVariable",fieldLinkName,fetchFieldTree.getLine());
		        		}
		        	// Rewrites the reference without the keyword: a lookup becomes a FETCHFIELD
		        	// node (token 28) holding name and child nodes of type 810, and a plain field
		        	// becomes a single node. Reassigning fetchFieldTree affects only this method's
		        	// local copy.
		        	CommonTree fieldExprTree = null;
		        	if(lookupChildVar != null){
		        		fieldExprTree = new CommonTree(new CommonToken(28,"FETCHFIELD"));
		        		CommonTree lookupTreeNew = new CommonTree(new CommonToken(810,fieldLinkName));
		        		lookupTreeNew.addChild(new CommonTree(new CommonToken(810,lookupChildVar)));
		        		fieldExprTree.addChild(lookupTreeNew);
		        	}else{
		        		fieldExprTree = new CommonTree(new CommonToken(810,fieldLinkName));
		        	}
		        	CommonTree parentTree = (CommonTree) fetchFieldTree.getParent();
	        		if(parentTree!=null){
	        			parentTree.setChild(fetchFieldTree.childIndex, fieldExprTree);
	        		}
	        		fetchFieldTree = fieldExprTree;
		        }
		        else if(fetVarName.toUpperCase().equals("OLD") && workFlowAction == 12){
	        		/**
	        		 * OLD keyword : If its edit workflow , we will retrieve the property of form.  
	        		 * we will return the data type of the field as output.
	        		 */
	        		if(!frmSymTable.hasNViewComp(fieldLinkName)){
	        			throw new PopulateException("undefinedVariable",fieldLinkName,fetchFieldTree.getLine());
	        		}
	        		fieldType = getNViewCompType(frmSymTable, fieldLinkName);
	        		checkAlreadyDefinedOrAdd(fetVarName,  VariableDataType.getInstance(frmSymTable.getFormLinkName()), fetchFieldTree);
	        	
	        	} else {
	        			//verify the variable exist in the symbol table.
	        			if(!this.wfSymTable.isNViewVariable(fetVarName)){
	        				throw new PopulateException("undefinedVariable",fetVarName,fetchFieldTree.getLine());
	        			}else{
	        				NView fetFrmSymTable = getNViewObjRef(fetVarName);
	        				//verify the fetch property exist in the form.
	        				if(fetFrmSymTable.hasNViewComp(fieldLinkName)){
	        					fieldType = getNViewCompType(fetFrmSymTable,fieldLinkName);
	        				}else{
	        					throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()},fetchFieldTree.getLine());
	        				}
	        			}
	        	}
	        }else if(!isCustomWorkflow() && frmSymTable != null && frmSymTable.hasNViewComp(fetVarName) && frmSymTable.getNViewCompDetail(fetVarName).getRefNView() != null){
	        	//either this is a group field or subform 
	        	NViewComponent fieldDet = this.frmSymTable.getNViewCompDetail(fetVarName);
	        	// C5 fields are rejected before group and sub-form resolution, outside custom
	        	// workflows only.
	        	if(fieldDet.isC5NewField() ){
	        		throw new PopulateException("C5fieldsInWorkFlow",fetVarName,fetchFieldTree.getLine());
	        		 }
	        	if(fieldDet.isGroupField()){
        		   //if it is group field 
        		   NViewComponent compDet = fieldDet.getGroupComponent(fieldLinkName);
        		   fieldType=compDet.getDataType();
        	   }else{
        	         // A sub-form field is resolved by validateSubFormOrLookupComponents, using
        	         // the component name as the parent and the field as the child.
        	         fieldType = validateSubFormOrLookupComponents(fetVarName, fetchFieldTree, fieldLinkName, frmSymTable);
        	   }
	        
	        }
	        // the fetch variable must be an nview variable of the symbol table.
	        else if( !this.wfSymTable.isNViewVariable(fetVarName)){
	        	// Separates a declared but non-view variable, reported as valNotFetchColl, from an
	        	// unknown name, reported as undefinedVariable.
	        	if(this.wfSymTable.hasVariable(fetVarName) && !this.wfSymTable.isNViewVariable(fetVarName) ){
	        		throw new PopulateException("valNotFetchColl",fetchFieldTree.getLine());
	        	}
	       		throw new PopulateException("undefinedVariable",fetVarName,fetchFieldTree.getLine());
	        }else{
	        	// get NView object which holds the definition of the view.
	        	NView fetFrmSymTable = getNViewObjRef(fetVarName);
	        	if(fetFrmSymTable.hasNViewComp(fieldLinkName)){
						if(lookupChildVar == null) { 
							fieldType = getNViewCompType(fetFrmSymTable,fieldLinkName);
						} else {
							// A lookup child on a view variable is resolved through the
							// component's own view; a null result is reported below as
							// varNotInFrm.
							fieldType = validateSubFormOrLookupComponents(fieldLinkName, fetchFieldTree, lookupChildVar, fetFrmSymTable);
						}
					}else{
						throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()},fetchFieldTree.getLine());
					}
				if(fieldType == null){
					throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()},fetchFieldTree.getLine());
				}
			}
	        // Only a successful resolution reaches this point, since every failure throws first; a
	        // null stack is allowed, and the type is still returned.
	        if(dataTypeStack !=  null) dataTypeStack.push(fieldType);
	        return fieldType;
	}
}
