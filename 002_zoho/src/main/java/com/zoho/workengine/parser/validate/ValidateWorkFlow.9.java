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

public class ValidateWorkFlow {

	/**
	 * Read for the date format, time zone, migration flag and app link name; getExpressionType
	 * dereferences it straight away, so it must be set before that call.
	 */
	private SymbolTable symTable = null;
	/**
	 * Taken from the caller, but forced to 23 when a subform component name is given; the value 25
	 * relaxes the formula-field and form-type checks in checkAlreadyDefinedOrAdd.
	 */
	private int workFlowAction = 0;
	/**
	 * Rebuilt on every getExpressionType call, so variables from one validation do not carry into
	 * the next; it also collects the system-field and form-field usage flags.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	private NView frmSymTable = null;
	private String subFormCompName = null;
	/**
	 * Set to true when getExpressionType receives no form table; frmSymTable is only overwritten
	 * when a form is supplied.
	 */
	private boolean isUserDefined = false;
	/**
	 * Supplies the default time zone passed to date constant parsing.
	 */
	private ClientInterface clientInterface;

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
}
