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

public class ValidateWorkFlow {

	/**
	 * Application-wide symbol table, used to look up forms, views, reports and the owner id.
	 */
	private SymbolTable symTable = null;

	/**
	 * Compared with 101 in validateAttachments: when it matches, attachments pass without any
	 * feature check.
	 */
	private int workFlowAction = 0;
	
	/**
	 * Workflow-local variables, consulted when a name is not an application form.
	 */
	private WorkFlowSymbolTable wfSymTable = null;

	/**
	 * NView of the form the workflow runs on. Only the template check guards it against null.
	 */
	private NView frmSymTable = null;

	/**
	 * Supplies answers about the plan, user properties and feature flags for the mail and
	 * attachment rules.
	 */
	private ClientInterface clientInterface;
	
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
		CommonTree subjectExpression = (CommonTree) messsageExpression.getFirstChildWithType(631);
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
	 * Type 745 nodes recurse into each child, but only the last child's result is kept, so
	 * children giving true then false return false. Type 805 literals go through the
	 * verified-address check only when the plan allows it. Every other case, including 805 without
	 * the plan, falls back to hasAdminUserField.
	 */
	private boolean validateToAddress(CommonTree childTree) throws Exception {
		boolean isAdminTo = false;
		boolean isPlanAllowed = clientInterface.isAllowedVerifiedEmailForPlan();
		if (childTree.getType() == 745) {
			for (int i = 0; i < childTree.getChildCount(); i++) {
				isAdminTo = validateToAddress((CommonTree) childTree.getChild(i));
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
					throw new PopulateException(fieldName + " does not exist in " + frmSymTable.getFormLinkName(), attachment.getLine());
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

}
