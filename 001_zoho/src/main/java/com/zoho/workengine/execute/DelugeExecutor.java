/*
 * Parses workflow and template text with the ANTLR lexer and parser, turns expression subtrees
 * into ExpressionStack objects, and evaluates them against the symbol table and runtime values
 * held by an executor instance. updatePostFixExpression walks a tree and records each operator
 * before its operands. evaluate then hands that list to evaluateExpression, which reads it back
 * from the end and calls back into this executor for variable values. getWorkflowStack links
 * parsed statements into a chain that executeWorkflow runs in order, and harvestVariables builds
 * the same operand lists only to collect variable names, without evaluating.
 */
package com.zoho.workengine.execute;

import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.execute.adaptors.WorkflowAdaptor;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ApplicationParser_ExpressionParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DelugeExecutor
{
	/**
	 * Logs expression trees and stacks at severe level while templates are built and evaluated.
	 */
	private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());
	
	public WorkFlowSymbolTable getSymbolTable()
	{
		return symbolTable;
	}
	
	public void setSymbolTable(WorkFlowSymbolTable st){
		this.symbolTable=st;
	}
	
	public HashMap getRunTimeValues(){
		return this.runTimeValues;
	}
	
	public void setRunTimeValues(HashMap runTimeValues){
		this.runTimeValues=runTimeValues;
	}

	/**
	 * Consulted by ExpressionStack.getConstant for each variable's data type, so it must be set
	 * before evaluation.
	 */
	private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();
	/**
	 * Maps variable names to the values read during evaluation; setRunTimeValues replaces the
	 * whole map.
	 */
	private HashMap runTimeValues = new HashMap();
	
	/**
	 * Sets up the parser for the given template; the tree is not built and null is returned.
	 * 
	 * @param emailTemplate
	 * @return the template tree (currently always null)
	 * @throws Exception
	 */
	private CommonTree getEmailTemplate(String emailTemplate) throws Exception
	{
		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream); 
		// The parser builds its nodes through this adaptor, installed by setTreeAdaptor before any
		// parsing call.
		WorkflowAdaptor wfadaptor = new WorkflowAdaptor(1, tokenStream);
		expParser.setTreeAdaptor(wfadaptor);
		CommonTree templateTree = null;
		
		return templateTree;
	}
	
	/**
	 * @param workflow
	 * @param sbuilder
	 */
	public void executeEmailTemplate(String workflow, StringBuilder sbuilder)
	{
		try
		{
			// Nodes of type 85 are embedded expressions and get evaluated; every other node is
			// copied as its text. Any exception is printed and rethrown, leaving sbuilder with
			// whatever was appended so far.
			CommonTree templateTree = getEmailTemplate(workflow);
			List nodes = templateTree.getChildren();
			for(int i=0;i<nodes.size();i++)
			{
				CommonTree node = (CommonTree)nodes.get(i);
				// application variable node
				if(node.getType() == 85)
				{
					ExpressionStack expressionstack=new ExpressionStack();
					// The operand subtree is logged before it is converted.
					out.severe(((CommonTree)node.getChild(0)).toStringTree());
					updatePostFixExpression((CommonTree)node.getChild(0), expressionstack);
					Object returnvalue = evaluate(expressionstack);
					// StringBuilder.append(Object) writes a null result as the text "null" and a
					// BigDecimal by its toString.
					sbuilder.append(returnvalue);
				}
				else
				{
					sbuilder.append(node.getText());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
	
	/**
	 * @param operatorNode
	 * @return
	 */
	private static int getOperator(CommonTree operatorNode)
	{
		// Every node type other than 752 is already an operator code and is returned unchanged, so
		// Operator.getOperator receives either the node type or the code that OperatorConstants
		// maps the text to.
		int operator = operatorNode.getType();
		// identifier operators are resolved by their text
		if(operator == 752)
		{
			String text = operatorNode.getText();
			int newoperator = OperatorConstants.getOperatorInt(text);
			return newoperator;
		}
		return operator;
	}
	
	
	/**
	 * @param node
	 * @param stack
	 * @throws Exception
	 */
	public static void updatePostFixExpression(CommonTree node, ExpressionStack stack) throws Exception
	{
		
		// Special cases come first: a type 27 node whose first child reads "zoho" becomes one
		// constant operand, and a type 28 node wrapping a type 133 child becomes one FunctionStack
		// operand; both return without visiting children. Any other type 27 or 28 node falls
		// through to the generic rules below.
		if(node.getType() == 27)
		{
			CommonTree node1 = (CommonTree)node.getChild(0);
			CommonTree node2 = (CommonTree)node1.getChild(0);
			if( (node1.getText().equals("zoho")))
			{
				if((node2.getText().equals("currentdate")))
				{
					// The current time is truncated to midnight in the default time zone, so
					// zoho.currentdate equals a date literal for today, which SimpleDateFormat
					// also parses at midnight.
					long current_time= System.currentTimeMillis();
					Calendar cal=Calendar.getInstance();
					cal.setTime(new Date(current_time));
					cal.set(Calendar.HOUR_OF_DAY,0);
					cal.set(Calendar.MINUTE,0);
					cal.set(Calendar.SECOND,0);
					cal.set(Calendar.MILLISECOND,0);
					stack.addOperand(new java.sql.Date(cal.getTimeInMillis()));
				}
				else
				{
					// Any other member under zoho yields this placeholder text rather than a
					// looked-up value.
					stack.addOperand("##USERNAME##");
				}
				return;
			}
		}
		else if(node.getType() == 28)
		{
			CommonTree child = (CommonTree)node.getChild(0);
			if(child.getType() == 133)
			{
				CommonTree arguments = (CommonTree)child.getChild(2);
				FunctionStack functionCall = FunctionStack.getFunctionStack(child);
				stack.addOperand(functionCall);
				return;
			}
		}
		// Any node with children is treated as a binary operator: the operator is recorded first,
		// then the left and right subtrees, giving prefix order. For 5 - 3 the list becomes [-, 5,
		// 3]. Only children 0 and 1 are visited.
		if(node.getChildCount() > 0)
		{
			stack.addOperator(getOperator(node));
			CommonTree leftexp=(CommonTree)node.getChild(0);
			CommonTree rightexp=(CommonTree)node.getChild(1);
			updatePostFixExpression(leftexp,stack);
			updatePostFixExpression(rightexp,stack);
		}
		else if(node.getType() == 696 || node.getType() == 697)
		{
			// Numeric literals keep their written scale, so "2.50" becomes a BigDecimal with scale
			// 2.
			stack.addOperand(new BigDecimal(node.getText()));
		}
		else if(node.getType() == 755)
		{
			// Only the name is stored; getConstant resolves it at evaluation time, so runtime
			// values may change between building and evaluating.
			stack.addOperand(new Variable(node.getText()));
		}
		else if(node.getType() == 753)
		{
			stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
		}
		else if(node.getType() == 754)
		{
			String dateconstant=node.getText();
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			// The literal's first and last characters are dropped before parsing in yyyy-MM-dd
			// form; text whose start does not parse throws ParseException.
			java.sql.Date date= new java.sql.Date(df.parse(dateconstant.substring(1, dateconstant.length()-1)).getTime());
			stack.addOperand(date);
		}
		else if( node.getType() == 643)
		{
			// Boolean.valueOf yields true only for "true" in any letter case; every other text
			// becomes false.
			stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
		}
		else
		{
			// An unsupported leaf aborts the whole build, with the node's tree in the message.
			throw new Exception("Invalid Operation"+node.toStringTree());
		}
		
		
	}
	
	
	/**
	 * @param node
	 * @return the variable for the node
	 * @throws Exception
	 */
	public static Variable getVariable(CommonTree node) throws Exception
	{
		// Only type 755 nodes name a variable; every other type throws.
		if(node.getType() == 755)
		{
			return new Variable(node.getText());
		}
		throw new Exception("Invalidate tye");
	}
	
	/**
	 * @param postFixExpression
	 * @return
	 * @throws Exception
	 */
	private Object evaluate(Expression postFixExpression) 
		throws Exception
	{
		// Logs the prefix list before evaluating it.
		out.severe(postFixExpression.toString());
		return postFixExpression.evaluateExpression(this);
	}
	
	
	
	/**
	 * @param stmt
	 */
	public void executeWorkflow(StatementInfo stmt)
	{
		// A null stmt means there is nothing to run. The loop follows nextStatement
		// until it returns null.
		if(stmt == null)
			return;
		do
		{
			// The value returned by execute is discarded; statements act only through the executor
			// passed in.
			stmt.execute(this);
			stmt = stmt.nextStatement();
		}while(stmt != null);
	}
	
	/**@param workflow
	 */
	public static StatementInfo getWorkflowStack(String workflow)
			throws Exception
	{
		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream); 
		// The children of the workflow tree are statement nodes, and the first child of each
		// decides which statement kind is built.
		ApplicationParser_ExpressionParser.workflow_return workFlowTree = expParser.workflow();
		StatementInfo prevstmt = null;
		StatementInfo firststmt = null;
		CommonTree templateTree = (CommonTree) workFlowTree.getTree(); 
		for(CommonTree statementnode : (List<CommonTree>)templateTree.getChildren())
		{
			StatementInfo stmt = null;
			CommonTree nodetree = (CommonTree)statementnode.getChild(0);
			// Nodes that produce no statement are skipped so the chain stays intact.
			int type = nodetree.getType();
			switch(type)
			{
				// assignment statement
				case 695:
					stmt = AssignmentStatement.getAssignmentStatement(nodetree);
					break;
			}
			if(stmt == null)
				continue;
			if(firststmt == null)
			{
				firststmt = stmt;
			}
			// Each new statement is linked onto the previous one so the chain keeps source order;
			// firststmt is the head, or null when no statement was built.
			if(prevstmt != null)
				prevstmt.setNextStatement(stmt);
			prevstmt = stmt;
		}
		return firststmt;
	}
	
	/**
	 * @param text
	 * @param variables
	 */
	public static void harvestVariables(String text, ArrayList variables) throws Exception
	{
		// A fresh executor with an empty symbol table is enough here, because it is used only to
		// parse and never to evaluate.
		DelugeExecutor dre=new DelugeExecutor();
		CommonTree tree = dre.getEmailTemplate(text);
		List nodes = tree.getChildren();
		for(int i=0;i<nodes.size();i++)
		{
			CommonTree node = (CommonTree)nodes.get(i);
			if(node.getType() == 85)
			{
				ExpressionStack stack = new ExpressionStack();
				updatePostFixExpression((CommonTree)node.getChild(0), stack);
				// The value stack holds only operands in push order, so popping it visits every
				// operand once and skips operators. For ${a+b} it pops b and then a, so b is added
				// first; a name already in the list is not added again.
				Stack valuestack = stack.getValueStack();
				while(!valuestack.empty())
				{
					Object operand = valuestack.pop();
					if(operand instanceof Variable)
					{
						String variable = ((Variable)operand).getVariableName();
						if(!variables.contains(variable))
						{
							variables.add(variable);
						}
					}
				}
			}
		}
	}
	
	
	public static void main(String[] args) throws Exception
	{
	  String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";
	}
}
