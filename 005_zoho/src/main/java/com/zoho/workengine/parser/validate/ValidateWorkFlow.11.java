/*
 * Validates expressions in mail or HTML content and converts them between rich-text template form
 * and script concatenation form. The first call to validateSendMailorHTML builds a workflow symbol
 * table from XML variable lists, and later calls on the same instance reuse it. The expression
 * generator then walks the ANTLR CommonTree recursively and appends the text of each piece to a
 * shared buffer. The fields symTable, wfSymTable, frmSymTable and workFlowAction are shared by
 * every helper, and symTable must be set before the first conversion because it supplies the app
 * link name.
 */
package com.zoho.workengine.parser.validate;

import com.adventnet.persistence.DataAccessException;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.generator.ExpressionGenerator;
import com.zoho.deluge.validate.statements.DelugeReferencer;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ValidateWorkFlow {

	/**
	 * App-level symbol table, read for the app link name, for NView lookup by type name, and for
	 * the owner id checked in isOrgAccount.
	 */
	private SymbolTable symTable = null;

	/**
	 * Set from scriptType only when wfSymTable is first built; the action-category checks below
	 * all compare against it.
	 */
	private int workFlowAction = 0;

	/**
	 * Built once per instance, so later calls keep the variables parsed on the first call even if
	 * they pass different lists.
	 */
	private WorkFlowSymbolTable wfSymTable = null;

	/**
	 * Replaced only by a non-null argument, so passing null keeps the form table from an earlier
	 * call.
	 */
	private NView frmSymTable = null;

	private String subFormCompName = null;

	private boolean isHtmlView = false;

	private boolean isUserDefined = false;

	private ClientInterface clientInterface;

	public String validateExpression(CommonTree expressionTree) throws Exception {

		return iterateAndFindExpressionDataType(expressionTree);

	}

	/**
	 * Parses an XML variable list and adds each variable to the workflow symbol table
	 * 
	 * @param varList
	 * @param isnViewVarList
	 * @return
	 */
	private WorkFlowSymbolTable parseXmlVarListString(String varList, boolean isnViewVarList) {
		// Maps lower-case XML type names to upper-case type names; "bigintlist" and "longlist"
		// both map to BIGINTLIST.
		HashMap<String, String> dataTypeMap = new HashMap<String, String>();
		dataTypeMap.put("null", "NULLTYPE");
		dataTypeMap.put("string", "STRING");
		dataTypeMap.put("long", "BIGINT");
		dataTypeMap.put("date", "DATE");
		dataTypeMap.put("float", "DECIMAL");
		dataTypeMap.put("bool", "BOOLEAN");
		dataTypeMap.put("map", "MAP");
		dataTypeMap.put("xml", "XML");
		dataTypeMap.put("timestamp", "TIMESTAMP");
		dataTypeMap.put("stringlist", "STRINGLIST");
		dataTypeMap.put("bigintlist", "BIGINTLIST");
		dataTypeMap.put("longlist", "BIGINTLIST");
		dataTypeMap.put("decimallist", "DECIMALLIST");
		dataTypeMap.put("maplist", "MAPLIST");
		dataTypeMap.put("boollist", "BOOLLIST");
		dataTypeMap.put("xmllist", "XMLLIST");
		dataTypeMap.put("timestamplist", "TIMESTAMPLIST");

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;

		// Both the outer and inner catch print the error and swallow it, so malformed XML leaves
		// the table partly filled and it is still returned.
		try {
			// Reject DOCTYPE declarations to prevent external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();

			InputSource variablesListSrc = new InputSource();

			variablesListSrc.setCharacterStream(new StringReader(varList));

			try {
				Document doc = db.parse(variablesListSrc);

				// Matches variable elements at any depth, in document order.
				NodeList nodes = doc.getElementsByTagName("variable");

				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);

					NodeList nameList = element.getElementsByTagName("name");
					NodeList typeList = element.getElementsByTagName("type");

					// A variable with no name or type child keeps an empty string, while an empty
					// child element yields the literal "null", which the non-NView branch maps to
					// NULLTYPE.
					String name = StringUtils.EMPTY;
					String type = StringUtils.EMPTY;

					Element elem;

					if (nameList != null && nameList.getLength() > 0) {
						elem = (Element) nameList.item(0);

						name = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}

					if (typeList != null && typeList.getLength() > 0) {
						elem = (Element) typeList.item(0);

						type = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}
					// NView variables pass their raw type with the flag true; other variables go
					// through dataTypeMap, so "long" becomes "BIGINT" while an unmapped "custom"
					// stays "custom".
					if (isnViewVarList) {

						wfSymTable.addVariable(name, VariableDataType.getInstance(type, true));
					} else {

						wfSymTable.addVariable(name, VariableDataType.getInstance(dataTypeMap.get(type) != null ? dataTypeMap.get(type).toUpperCase() : type));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the field itself; callers rely on the mutation and ignore this value.
		return wfSymTable;
	}

	/**
	 * Same conversion with validation switched on.
	 */
	public String validateSendMailorHTML(CommonTree originalTree, String variablesList, String nViewList, NView frmSymTable, String input, String output, int scriptType, String subFormComponentName) throws Exception {
		return validateSendMailorHTML(originalTree, variablesList, nViewList, frmSymTable, input, output, scriptType, subFormComponentName, Boolean.TRUE);
	}

	public String validateSendMailorHTML(CommonTree originalTree, String variablesList, String nViewList, NView frmSymTable, String input, String output, int scriptType, String subFormComponentName, Boolean validate) throws Exception {
		if (frmSymTable != null) {
			this.frmSymTable = frmSymTable;
		}
		if (subFormComponentName != null) {
			this.subFormCompName = subFormComponentName;

		}

		// Variable lists arrive as fragments that may hold several top-level elements, so they are
		// wrapped in a single root to form a parseable document; the NView list is wrapped and
		// parsed only when non-empty.
		variablesList = "<xmlData>" + variablesList + "</xmlData>";
		if (!StringUtils.isEmpty(nViewList)) {
			nViewList = "<xmlData>" + nViewList + "</xmlData>";
		}

		// Only the first call builds the table; the recursive calls below find it already set and
		// skip parsing.
		if (this.wfSymTable == null) {
			this.workFlowAction = scriptType;
			this.wfSymTable = new WorkFlowSymbolTable(this.symTable.getAppLinkName(), this.workFlowAction);
			parseXmlVarListString(variablesList, false);
			if (!StringUtils.isEmpty(nViewList)) {
				parseXmlVarListString(nViewList, true);
			}
		}

		// A root node of type 91 is unwrapped to its first child before anything else looks at it.
		CommonTree expressionTree = originalTree.getType() == 91 ? (CommonTree) originalTree.getChild(0) : originalTree;

		if (validate) {
			// A type-808 node is not typed as a whole; each of its two children is validated
			// through a recursive call, and the strings those calls return are discarded.
			if (expressionTree.getType() != 808) {
				iterateAndFindExpressionDataType(expressionTree);
			} else {
				if (expressionTree.getChild(0) != null) {
					validateSendMailorHTML((CommonTree) expressionTree.getChild(0), variablesList, nViewList, frmSymTable, input, output, scriptType, subFormComponentName);
				}
				if (expressionTree.getChild(1) != null) {
					validateSendMailorHTML((CommonTree) expressionTree.getChild(1), variablesList, nViewList, frmSymTable, input, output, scriptType, subFormComponentName);
				}
			}
		}
		StringBuffer buffer = new StringBuffer();
		// A fresh referencer is built each call; input selects the rich loader or the HTML loader
		// for its expression generator.
		DelugeReferencer referencer = new DelugeReferencer(this.symTable, this.frmSymTable);
		if (input == "rich") {
			referencer.loadExpresionGenerator(this.wfSymTable, this.clientInterface);
		} else {
			referencer.loadExpresionGeneratorForHTML(this.wfSymTable, this.clientInterface);
		}
		if (output == "deluge") {
			getExpressionRichToDeluge(referencer.getExpGenerator(), expressionTree, buffer, input, output);
		} else {
			getExpressionDelugeToRich(referencer.getExpGenerator(), expressionTree, buffer, input, output);
		}
		String expressionString = buffer.toString().trim();
		// The script-output walk leaves a plus sign after each piece, so the trimmed result loses
		// one leading and one trailing plus; for example, ` "Hi" + name +` trims to `"Hi" + name
		// +` and ends as `"Hi" + name `.
		if (output == "deluge") {
			expressionString = expressionString.startsWith("+") ? expressionString.substring(1) : expressionString;
			expressionString = expressionString.endsWith("+") ? expressionString.substring(0, expressionString.length() - 1) : expressionString;
		}

		return expressionString;
	}

	/**
	 * HelperFunction to convert expression from Deluge to Rich Text format notation
	 * 
	 * @param generator
	 * @param expressionTree
	 * @param buffer
	 * @param input
	 * @param output
	 */
	private void getExpressionDelugeToRich(ExpressionGenerator generator, CommonTree expressionTree, StringBuffer buffer, String input, String output) {
		// Only type-748 nodes with exactly two children are split, left then right; every other
		// node is rendered whole by the generator.
		if (expressionTree.getChildCount() == 2 && expressionTree.getType() == 748) {
			CommonTree firstChild = (CommonTree) expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree) expressionTree.getChild(1);
			getExpressionDelugeToRich(generator, firstChild, buffer, input, output);
			getExpressionDelugeToRich(generator, lastChild, buffer, input, output);
		} else {
			String exprStr = generator.getExpressionString(expressionTree).toString();

			// Non-808 nodes become template tags such as <%=name%>; for a quoted 808 literal, the
			// outer quotes are removed and \" is unescaped, so "say \"hi\"" becomes say "hi".
			if (expressionTree.getType() != 808) {
				exprStr = "<%=" + exprStr + "%>";
			} else {
				if (exprStr.startsWith("\"")) {
					exprStr = exprStr.substring(1, exprStr.length() - 1);
					exprStr = exprStr.replaceAll("\\\\\"", "\"");
				}
			}
			buffer.append(exprStr);
		}

	}

	/**
	 * HelperFunction to convert expression from RichText to Deluge format notation
	 * 
	 * @param generator
	 * @param expressionTree
	 * @param buffer
	 * @param input
	 * @param output
	 */
	private void getExpressionRichToDeluge(ExpressionGenerator generator, CommonTree expressionTree, StringBuffer buffer, String input, String output) {
		// Every two-child node is split regardless of its type, appending the left subtree before
		// the right.
		if (expressionTree.getChildCount() == 2) {
			CommonTree firstChild = (CommonTree) expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree) expressionTree.getChild(1);
			getExpressionRichToDeluge(generator, firstChild, buffer, input, output);
			getExpressionRichToDeluge(generator, lastChild, buffer, input, output);
		} else if (expressionTree.getType() == 87) {
			String eachExpr = "";
			if (output == "deluge") {
				eachExpr += generator.getExpressionString(expressionTree) + " +";
			} else {
				eachExpr += generator.getExpressionString(expressionTree);
			}
			buffer.append(eachExpr);
		} else {
			// Other leaves use their raw token text; when converting into script from another
			// input, quotes are escaped and the text is quoted and chained, so say "hi" becomes `
			// "say \"hi\"" + `, while empty text is appended as is.
			String exprStr = expressionTree.getText();
			if (output == "deluge" && input != "deluge") {
				exprStr = exprStr.replaceAll("\"", "\\\\\"");
				exprStr = (!exprStr.isEmpty() ? (" \"" + exprStr + "\"" + " + ") : (exprStr));
			}
			buffer.append(exprStr);
		}
	}

	/**
	 * To get the NView Object Reference
	 * 
	 * @param refNViewName
	 * @return
	 * @throws Exception
	 */

	private NView getNViewObjRef(String refNViewName) throws Exception {
		// A referenced NView registered on the workflow table by name wins; otherwise the
		// variable's declared type is resolved through the app symbol table.
		NView refNView = this.wfSymTable.getRefNView(refNViewName);
		if (refNView == null) {
			refNView = this.symTable.getNView(this.wfSymTable.getVariableDataType(refNViewName));
		}
		return refNView;

	}

	/**
	 * Add each datatype and varaiable to symbol table
	 * 
	 * @param expressionTree
	 * @param variableName
	 * @param dataType
	 * @param dataTypeStack
	 * @throws Exception
	 */
	private void addToWorkflowSymbol(CommonTree expressionTree, String variableName, String dataType, Stack<String> dataTypeStack) throws Exception {
		// A null name only pushes the type and a null stack only registers the variable, so
		// callers can use either part alone.
		if (variableName != null) {
			this.checkAlreadyDefinedOrAdd(variableName, VariableDataType.getInstance(dataType), expressionTree);
		}
		if (dataTypeStack != null) {
			dataTypeStack.push(dataType);
		}
	}

	private boolean isCustomWorkflow() {
		return isUserDefined || isHtmlView || workFlowAction == 102;
	}

	// WorkFlows which support client functions
	private boolean isClientAction() {
		return (workFlowAction == 3 || workFlowAction == 11 || workFlowAction == 14 || workFlowAction == 23 ||
				workFlowAction == 21);
	}

	// Actions that support sub functions of component
	private boolean isSubFormAction() {
		return (workFlowAction == 23 || workFlowAction == 24 || workFlowAction == 21);
	}

	// Actions that support commit functions
	private boolean isCommitAction() {
		return (workFlowAction == 22 || workFlowAction == 2 || workFlowAction == 13 || workFlowAction == 16);
	}

	/**
	 * Returns null for an unknown component.
	 */
	public String getNViewCompType(NView frmSymTable, String compLinkName) {
		NViewComponent nviewComp = frmSymTable.getNViewCompDetail(compLinkName);
		if (nviewComp == null) {
			return null;
		}
		String dataType = "";
		// Encrypted components report the string type whatever their stored type is.
		if (nviewComp != null && nviewComp.getIsEncrypted()) {
			dataType = DataTypes.DelugeType.STRING.getTypeAsString();
		} else {
			dataType = nviewComp.getDataType();
		}
		// A non-standard type on a plain component resolves to the referenced component's type,
		// and a subform returns its linked form's link name.
		if (!OperatorConstants.isDelugeType(dataType) && !nviewComp.isSubForm()) {
			return frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		} else if (nviewComp.isSubForm()) {
			return nviewComp.getRefNView().getFormLinkName();
		}
		return dataType;
	}

	/**
	 * Throw Exception if complex formula is not supported in particular module
	 * 
	 * @param expressionTree
	 */
	private void throwFormulaError(CommonTree expressionTree) {
		// Only action 25 rejects complex formulas; in every other action this does nothing.
		if (workFlowAction == 25) {
			throw new PopulateException("expressionNotSupported", expressionTree.getLine());
		}
	}

	/**
	 * Component details are loaded only when the NView has none yet, and a load failure becomes a
	 * PopulateException carrying the tree's line.
	 */
	private void loadNView(NView nviewObj, CommonTree expressionTree) {
		if (nviewObj != null && nviewObj.getNViewComponents().isEmpty()) {
			try {
				nviewObj.loadNViewCompDetails();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new PopulateException("invalidColection", expressionTree.getLine());
			}
		}
	}

	/**
	 * Asks the client interface about the symbol table's owner id, so clientInterface must be set
	 * before this is called.
	 */
	private boolean isOrgAccount() throws DataAccessException {
		return clientInterface.isOrgAccount(symTable.getOwnerZUID());
	}
}
