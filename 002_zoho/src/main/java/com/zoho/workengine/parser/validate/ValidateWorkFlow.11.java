/*
 * Checks an expression tree against a workflow symbol table and turns the tree back into a string
 * in one of two directions. On its first call, validateSendMailorHTML builds wfSymTable from XML
 * variable lists and keeps it for all later calls. It can then walk the tree to check types, and
 * it asks a DelugeReferencer for an ExpressionGenerator. It then flattens the tree into a buffer,
 * either splitting text and expressions into a "+"-joined string or wrapping expressions in <%= %>
 * markers. The remaining helpers classify the stored workFlowAction code, look up NView components
 * and load them lazily.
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
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ValidateWorkFlow
{

	/**
	 * Read for its app link name when the workflow table is first built and for its owner ZUID in
	 * isOrgAccount.
	 */
	private SymbolTable symTable = null;
	/**
	 * Set from scriptType only when wfSymTable is first created; the predicates below compare it
	 * against fixed codes.
	 */
	private int workFlowAction = 0;
	/**
	 * Built lazily on the first validateSendMailorHTML call and then reused, so variable lists
	 * passed to later calls are not parsed again.
	 */
	private WorkFlowSymbolTable wfSymTable = null;
	/**
	 * Holds the last non-null form table passed in; a null argument leaves the earlier one in
	 * place.
	 */
	private NView frmSymTable =null;
	private String subFormCompName = null;
	private boolean isHtmlView = false;	
	private boolean isUserDefined = false;;
	
	private ClientInterface clientInterface;
	
	/**
	 * Registers each <variable> element's first <name> and <type> text into wfSymTable, which the
	 * caller must create first. A missing element gives an empty string, and an element with no
	 * text gives "null". Parse errors are printed and swallowed, so variables added before the
	 * error remain and the table is still returned.
	 */
	private WorkFlowSymbolTable parseXmlVarListString(String varList , boolean isnViewVarList)
	{
		HashMap<String,String> dataTypeMap = new HashMap<String,String>();
		dataTypeMap.put("null","NULLTYPE");
		dataTypeMap.put("string","STRING");
		dataTypeMap.put("long","BIGINT");
		dataTypeMap.put("date","DATE");
		dataTypeMap.put("float","DECIMAL");
		dataTypeMap.put("bool","BOOLEAN");
		dataTypeMap.put("map","MAP");
		dataTypeMap.put("xml","XML");
		dataTypeMap.put("timestamp","TIMESTAMP");
		dataTypeMap.put("stringlist","STRINGLIST");
		dataTypeMap.put("bigintlist","BIGINTLIST");
		dataTypeMap.put("longlist","BIGINTLIST");
		dataTypeMap.put("decimallist","DECIMALLIST");
		dataTypeMap.put("maplist","MAPLIST");
		dataTypeMap.put("boollist","BOOLLIST");
		dataTypeMap.put("xmllist","XMLLIST");
		dataTypeMap.put("timestamplist","TIMESTAMPLIST");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Together with the DOCTYPE ban, entity references stay unexpanded.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
	        InputSource variablesListSrc =  new InputSource();
			variablesListSrc.setCharacterStream(new StringReader(varList));
			
			try {
				Document doc = db.parse(variablesListSrc);
				NodeList nodes = doc.getElementsByTagName("variable");
				for(int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element)nodes.item(i);
					NodeList nameList = element.getElementsByTagName("name");
					NodeList typeList = element.getElementsByTagName("type");
					String name = "";
					String type = "";
					if(nameList !=null && nameList.getLength() > 0 ) {
						Element elem = (Element)nameList.item(0);
						name = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}
					if(typeList !=null && typeList.getLength() > 0 ) {
						Element elem = (Element)typeList.item(0);
						type = elem.getFirstChild() != null ? elem.getFirstChild().getNodeValue() : "null";
					}
					// NView lists pass the raw type with the flag set, skipping the name mapping
					// below.
					if (isnViewVarList)
					{
						wfSymTable.addVariable(name, VariableDataType.getInstance(type, true));
					}
					else
					{
						// Lowercase names are mapped before lookup, so "long" and "longlist"
						// become BIGINT and BIGINTLIST, and an empty <type/> read as "null"
						// becomes NULLTYPE; unknown names pass through unchanged.
						wfSymTable.addVariable(name,VariableDataType.getInstance((dataTypeMap.get(type) != null ? dataTypeMap.get(type).toUpperCase() : type)));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return this.wfSymTable;
	}
	/**
	 * Convenience overload that always validates before rendering.
	 */
	public String validateSendMailorHTML(CommonTree originalTree,String variablesList,String nViewList,NView frmSymTable,String input,String output, int scriptType, String subFormComponentName) throws Exception
	{
		return this.validateSendMailorHTML(originalTree,variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName, Boolean.TRUE);
	}

	public String validateSendMailorHTML(CommonTree originalTree,String variablesList,String nViewList,NView frmSymTable,String input,String output, int scriptType, String subFormComponentName, Boolean validate) throws Exception
	{
		if(frmSymTable != null)
		{
			this.frmSymTable =frmSymTable;
		}

		if (subFormComponentName != null)
		{
			this.subFormCompName = subFormComponentName;
		}
		// Wrapping gives the sibling <variable> fragments a single root, so they parse as one
		// document; an empty nViewList stays unwrapped and is skipped.
		variablesList = "<xmlData>"+variablesList+"</xmlData>";
		if (!StringUtils.isEmpty(nViewList))
		{
			nViewList = "<xmlData>"+nViewList+"</xmlData>";
		}
		// Only the first call builds the table, so scriptType and the lists from later calls have
		// no effect on it.
		if (this.wfSymTable == null)
		{
			this.workFlowAction = scriptType;
			this.wfSymTable  = new WorkFlowSymbolTable(this.symTable.getAppLinkName(), this.workFlowAction);
			parseXmlVarListString(variablesList , false);
			if (!StringUtils.isEmpty(nViewList))
			{
				parseXmlVarListString(nViewList , true);
			}
		}
		// A root of token type 90 is replaced by its first child; any other root is used as is.
		CommonTree expressionTree =  originalTree.getType() == 90 ? (CommonTree)originalTree.getChild(0):originalTree;
		if(validate) 
		{
			// Nodes of type 805 are not checked directly; each non-null child is validated through
			// a recursive call, whose rendered string is not used here.
			if (expressionTree.getType() != 805) 
			{ 
				this.iterateAndFindExpressionDataType(expressionTree);
			}
			else 
			{
				if (expressionTree.getChild(0) != null) 
				{
					this.validateSendMailorHTML((CommonTree)expressionTree.getChild(0),variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName);
				}
				if (expressionTree.getChild(1) != null) 
				{
					this.validateSendMailorHTML((CommonTree)expressionTree.getChild(1),variablesList,nViewList,frmSymTable,input,output, scriptType, subFormComponentName);
				}
			}
		}
		StringBuffer buffer = new StringBuffer();
		DelugeReferencer referencer = new DelugeReferencer(symTable,this.frmSymTable);
		// The referencer loads a different generator for "rich" input than for any other input.
		if (input == "rich")
		{
			referencer.loadExpresionGenerator(this.wfSymTable,this.clientInterface);
		}
		else 
		{
			referencer.loadExpresionGeneratorForHTML(this.wfSymTable,this.clientInterface);
		}
		// Output "deluge" selects the renderer that joins pieces with "+"; any other output
		// selects the <%= %> renderer.
		if (output == "deluge") this.getExpressionRichToDeluge(referencer.getExpGenerator(),expressionTree,buffer,input,output);
		else this.getExpressionDelugeToRich(referencer.getExpGenerator(),expressionTree,buffer,input,output);
		String expressionString = buffer.toString().trim();
		// Example: the pieces for text Hi and an expression name produce ` "Hi" + name +`, which
		// trim and this step turn into `"Hi" + name ` (one leading and one trailing plus at most).
		if (output == "deluge")
		{ //Removing unnecessary leading/trailing plus symbols(+)
			expressionString = expressionString.startsWith("+") ? expressionString.substring(1) : expressionString;
			expressionString = expressionString.endsWith("+") ? expressionString.substring(0,expressionString.length()-1) : expressionString;
		}
		return expressionString;
	}
	
	/**
	 * Walks type-745 nodes with exactly two children left then right. Any other node is rendered
	 * by the generator: non-805 results are wrapped as <%=...%>, and an 805 result starting with a
	 * quote becomes bare text.
	 */
	private void getExpressionDelugeToRich(ExpressionGenerator generator,CommonTree expressionTree,StringBuffer buffer,String input,String output)
	{
		if (expressionTree.getChildCount() == 2 && expressionTree.getType() == 745)
		{
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			this.getExpressionDelugeToRich(generator, firstChild,buffer,input,output);
			this.getExpressionDelugeToRich(generator,lastChild,buffer,input,output);
		}
		else 
		{
			String exprStr = generator.getExpressionString(expressionTree).toString();
			if (expressionTree.getType() != 805)
			{
				exprStr = "<%="+exprStr+"%>";
			}
			else if (exprStr.startsWith("\""))
			{
				// Drops the first and last characters, taking the literal to be quoted at both
				// ends, then turns \" back into a plain quote, so "a \"b\"" becomes a "b".
				exprStr = exprStr.substring(1,exprStr.length()-1);
				exprStr = exprStr.replaceAll("\\\\\"", "\""); 
			}
			buffer.append(exprStr); 
		}
	}

	/**
	 * Splits every node with exactly two children, whatever its type, and appends the leaves in
	 * left-to-right order. Type-86 leaves are rendered by the generator, and other leaves use
	 * their raw token text.
	 */
	private void getExpressionRichToDeluge(ExpressionGenerator generator,CommonTree expressionTree,StringBuffer buffer,String input,String output)
	{
		if (expressionTree.getChildCount() == 2)
		{
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			this.getExpressionRichToDeluge(generator, firstChild,buffer,input,output);
			this.getExpressionRichToDeluge(generator,lastChild,buffer,input,output);
		}
		else 
		{
			if (expressionTree.getType() == 86)
			{
				String eachExpr = "";
				if (output == "deluge")
				{
					// The trailing " +" joins this piece to the next one; the caller strips the
					// final one.
					eachExpr = eachExpr + generator.getExpressionString(expressionTree) + " +" ;
				}
				else 
				{
					eachExpr = eachExpr + generator.getExpressionString(expressionTree) ;
				}
				buffer.append(eachExpr);
			}
			else 
			{
				String exprStr = expressionTree.getText();
				if (output == "deluge")
				{
					// Deluge input text is appended unchanged, already in expression form.
					if (!(input == "deluge"))
					{
						// Quotes are escaped before wrapping, so say "x" becomes ` "say \"x\"" +
						// `; empty text adds nothing.
						exprStr = exprStr.replaceAll("\"", "\\\\\""); 
						exprStr = !exprStr.isEmpty() ? " \"" + exprStr + "\" + " : exprStr;
					}
				}
				buffer.append(exprStr);
			}
		}
	}
	/**
	 * Prefers an NView registered in the workflow table, otherwise asks symTable using the
	 * variable's recorded data type as the key.
	 */
	private NView getNViewObjRef(String refNViewName) throws  Exception
	{
		NView refNView = this.wfSymTable.getRefNView(refNViewName);
		if (refNView == null)
		{
			refNView = this.symTable.getNView(this.wfSymTable.getVariableDataType(refNViewName));
		}
		return refNView;
	}
	/**
	 * Either argument may be null, so the method can record the variable only, push the type only,
	 * or do both.
	 */
	private void addToWorkflowSymbol(CommonTree expressionTree,String variableName,String dataType,Stack<String> dataTypeStack) throws Exception
	{
		if(variableName != null) 
		{
			checkAlreadyDefinedOrAdd(variableName, com.zoho.workengine.parser.symbolTable.VariableDataType.getInstance(dataType), expressionTree);
		}
		if(dataTypeStack != null)
		{
			dataTypeStack.push(dataType);
		}
	}
	private boolean isCustomWorkflow()
	{
		return this.isUserDefined || this.isHtmlView || this.workFlowAction == 102;
	}
	/**
	 * Codes 21 and 23 also count as subform actions in isSubFormAction.
	 */
	private boolean isClientAction()
	{
		return this.workFlowAction == 3 || this.workFlowAction == 11 || this.workFlowAction == 14 || this.workFlowAction == 23 || this.workFlowAction == 21;
	}
	private boolean isSubFormAction()
	{
		return this.workFlowAction == 23 || this.workFlowAction == 24 || this.workFlowAction == 21;
	}
	private boolean isCommitAction()
	{
		return this.workFlowAction == 22 || this.workFlowAction == 2 || this.workFlowAction == 13 || this.workFlowAction == 16;
	}
	/**
	 * Encrypted components are reported as STRING. A type that is neither a deluge type nor a
	 * subform resolves to the referenced component's data type, and a subform resolves to the form
	 * link name of its referenced NView.
	 */
	public String getNViewCompType(NView frmSymTable, String compLinkName)
	{
		NViewComponent nviewComp= frmSymTable.getNViewCompDetail(compLinkName);
		String dataType="";
		
		if (nviewComp != null && nviewComp.getIsEncrypted()) 
		{
			dataType = DataTypes.DelugeType.STRING.getTypeAsString();
		}
		else {
			dataType = nviewComp.getDataType();
		}
		if(!(OperatorConstants.isDelugeType(dataType) || nviewComp.isSubForm())){
			return frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		}
		else if (nviewComp.isSubForm()) 
		{
			return nviewComp.getRefNView().getFormLinkName();
		}
		else return dataType;
	}
	
	/**
	 * Only action code 25 rejects the node, with the node's line number; for every other code the
	 * call does nothing, so callers may call it unconditionally.
	 */
	private void throwFormulaError(CommonTree expressionTree)
	{
		if (this.workFlowAction == 25)
		{
			throw new  PopulateException("expressionNotSupported", expressionTree.getLine());
		}
	}
	/**
	 * Details are loaded only when the NView has no components yet; a null NView is ignored, and a
	 * load failure is printed and rethrown as a PopulateException at the node's line.
	 */
	private void loadNView(NView nviewObj, CommonTree expressionTree)
	{
		if(nviewObj != null && nviewObj.getNViewComponents().size() == 0)
		{
			try 
			{
				nviewObj.loadNViewCompDetails();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				throw new PopulateException("invalidColection",expressionTree.getLine());
			}
		}
	}
	/**
	 * Delegates to the client interface using the symbol table's owner ZUID.
	 */
	private boolean isOrgAccount() throws DataAccessException
	{
		return this.clientInterface.isOrgAccount(this.symTable.getOwnerZUID());
	}
}
