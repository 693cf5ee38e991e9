/*
 * Turns template and workflow text into ANTLR trees and evaluates them. For a template, each
 * embedded expression child (type 86) is flattened by updatePostFixExpression into an
 * ExpressionStack of operators and operands. That stack is evaluated against this executor's
 * symbol table and run-time value map, and the result is appended to the output, while other
 * children are copied as text. getWorkflowStack parses workflow text into a linked chain of
 * statements that executeWorkflow runs in order, each receiving this same executor.
 * harvestVariables parses a template only to collect the variable names its expressions use.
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

public class DelugeExecutor {
	private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());
	public WorkFlowSymbolTable getSymbolTable() {
		return symbolTable;
	}
	public void setSymbolTable(WorkFlowSymbolTable symbolTable) {
		this.symbolTable = symbolTable;
	}
	public HashMap getRunTimeValues() {
		return runTimeValues;
	}
	public void setRunTimeValues(HashMap runTimeValues) {
		this.runTimeValues = runTimeValues;
	}
	
	/**
	 * Together with runTimeValues, this is the state that ExpressionStack.getConstant reads to
	 * resolve a Variable: the table gives its data type and the map gives its value under the same
	 * name. Statements run through executeWorkflow and templates rendered afterwards must use the
	 * same executor to share these values.
	 */
	private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();
	private HashMap runTimeValues = new HashMap();
	private CommonTree getEmailTemplate(String emailTemplate) throws Exception {
		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
		
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream);
		// The template parser builds its nodes through a WorkflowAdaptor over the same token
		// stream; getWorkflowStack parses without one.
		WorkflowAdaptor wfadaptor = new WorkflowAdaptor(1,tokenStream);
		expParser.setTreeAdaptor(wfadaptor);
		return (CommonTree) expParser.emailTemplate().getTree();
	}

	/**
	 * Text nodes are appended unchanged and each embedded expression is appended as its value. Any
	 * exception is printed and rethrown, so sbuilder may hold only the output produced before the
	 * failure.
	 */
	public void executeEmailTemplate(String workflow,StringBuilder sbuilder) {
		
		try
		{
			CommonTree templateTree = getEmailTemplate(workflow);
			List nodes = templateTree.getChildren();
			for(int i=0;i< nodes.size() ;i++)
			{
				CommonTree node = (CommonTree) nodes.get(i);
				// embedded expression node: evaluate it, other nodes are copied as text
				if(node.getType() == 86)
				{
					ExpressionStack expressionstack = new ExpressionStack();
					out.severe(((CommonTree)node.getChild(0)).toStringTree());
					updatePostFixExpression((CommonTree)node.getChild(0),expressionstack);
					Object returnvalue = evaluate(expressionstack);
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
	
	private static int getOperator(CommonTree operatorNode) {
		int operator = operatorNode.getType();
		// relational operators share one token type and are told apart by their text
		if(operator == 804)
		{
			String text = operatorNode.getText();
			int newoperator = OperatorConstants.getOperatorInt(text);
			return newoperator;
		}
		else
			return operator;
		
	}

	/**
	 * Flattens a tree into stack in prefix order. An operator node adds its operator, then
	 * recurses into child 0 and child 1, so a tree for 7 - 2 yields [minus, 7, 2]; only the first
	 * two children are visited. A type 28 node whose first child reads zoho, or a type 29 node
	 * wrapping a type 134 child, becomes a single operand and stops the recursion. Leaves become
	 * typed operands, and a leaf of any other type throws.
	 */
	public static void updatePostFixExpression(CommonTree node,ExpressionStack stack) throws Exception
	{
		// zoho.* system values
		if(node.getType() == 28)
		{
			CommonTree node1 = (CommonTree)node.getChild(0);
			CommonTree node2 = (CommonTree)node1.getChild(0);
			if(node1.getText().equals("zoho"))
			{
				if(node2.getText().equals("currentdate"))
				{
					// Today's date is truncated to midnight in the default time zone, matching the
					// midnight value that parsing a date constant produces.
					long current_time = System.currentTimeMillis();
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(current_time));
					cal.set(Calendar.HOUR_OF_DAY,0);
					cal.set(Calendar.MINUTE,0);
					cal.set(Calendar.SECOND,0);
					cal.set(Calendar.MILLISECOND,0);
					stack.addOperand(new Date(cal.getTimeInMillis()));
				}
				else
				{
					// Any other child under zoho pushes this fixed string instead of a looked-up
					// value.
					stack.addOperand("##USERNAME##");
				}
				return;
			}
			
		}
		// function call
		else if(node.getType() == 29)
		{
		
			CommonTree child = (CommonTree)node.getChild(0);
			if(child.getType() == 134)
				{
					CommonTree arguments = (CommonTree)child.getChild(2);
					// The whole call becomes one FunctionStack operand that getConstant evaluates
					// later; its arguments are not flattened into this stack.
					FunctionStack functionCall =FunctionStack.getFunctionStack(child);
					stack.addOperand(functionCall);
					return ;
				}
		}
		if(node.getChildCount() > 0) {			
			
			stack.addOperator(getOperator(node));
			CommonTree leftexp = (CommonTree)node.getChild(0);
			CommonTree rightexp = (CommonTree)node.getChild(1);
			updatePostFixExpression(leftexp,stack);
			updatePostFixExpression(rightexp,stack);
		} 
		else
		{
			// numeric constants
			if(node.getType() == 747 || node.getType() == 748 )
			{
				// Both numeric token types are stored as BigDecimal, so they mix freely in
				// arithmetic.
				if(node.getType() == 747)
				{
					
					stack.addOperand(new BigDecimal(node.getText()));
				}
				else
				{
					stack.addOperand(new BigDecimal(node.getText()));
				}
			}
				
			else if(node.getType() == 807)
				stack.addOperand(new Variable(node.getText()));
			else if(node.getType() == 805)
				stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
			else if(node.getType() == 806)
			{
				String dateconstant = node.getText();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// The first and last characters are dropped before parsing; text not in yyyy-MM-dd
				// form makes parse throw ParseException.
				java.util.Date parsedDate = df.parse(dateconstant.substring(1,dateconstant.length() -1) );
				Date date = new Date(parsedDate.getTime());
				stack.addOperand(date);
			}
			else if(node.getType() == 695)
				stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
			else
				throw new Exception("Invalid Operation" + node.toStringTree());
		}
	}

	/**
	 * Wraps a type 807 node as a Variable, as updatePostFixExpression does for leaves; any other
	 * type throws.
	 */
	public static Variable getVariable(CommonTree node) throws Exception
	{
		if(node.getType() == 807)
			return new Variable(node.getText());
		throw new Exception("Invalidate tye");
	}
	private Object evaluate(Expression postFixExpression) throws Exception {
		out.severe(postFixExpression.toString());
		return postFixExpression.evaluateExpression(this);
	}
	
	/**
	 * Does nothing when stmt is null.
	 */
	public void executeWorkflow(StatementInfo stmt)
	{
		while(stmt != null)
		{
			stmt.execute(this);
			// The chain built by getWorkflowStack ends at the statement whose nextStatement
			// returns null.
			stmt = stmt.nextStatement();
		}
	}
	/**
	 * Parses workflow text and links its statements, in source order, into a singly linked chain
	 * through setNextStatement. It returns the head, or null when no child yields a statement. The
	 * type of each child's first child decides the statement kind.
	 */
	public static StatementInfo getWorkflowStack(String workflow) throws Exception
	{
		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream);
		ApplicationParser_ExpressionParser.workflow_return workFlowTree = null;
		workFlowTree = expParser.workflow();
		StatementInfo prevstmt = null;
		StatementInfo firststmt =null;
		CommonTree templateTree = (CommonTree) workFlowTree.getTree();
		for (CommonTree statementnode : (List<CommonTree>) templateTree.getChildren())
		{
			StatementInfo stmt = null;
			CommonTree nodetree = (CommonTree)statementnode.getChild(0);
			int type = nodetree.getType();
			switch(type)
			{
				// assignment statement
				case 746:
					stmt = AssignmentStatement.getAssignmentStatement(nodetree);
					break;
				// Any other statement type leaves stmt null and is skipped.
				default:
					break;
			}
			if(stmt == null)
				continue;
			if(firststmt == null)
				firststmt = stmt;
			if(prevstmt != null)
				prevstmt.setNextStatement(stmt);
			prevstmt = stmt;
		}
		return firststmt;
	}
	/**
	 * Collects the names of Variable operands in the template's embedded expressions without
	 * evaluating anything, skipping names already in the list. Names from one expression are
	 * appended in reverse order because the operand stack is popped; for a + b, b is added before
	 * a. A function call is a single FunctionStack operand, so names inside it are not collected.
	 */
	public static void harvestVariables(String text, ArrayList variables) throws Exception
	{
		// A throwaway instance is enough because getEmailTemplate only parses and reads no
		// executor state.
		DelugeExecutor dre = new DelugeExecutor();
		CommonTree tree = dre.getEmailTemplate(text);
		List nodes = tree.getChildren();
		for(int i=0;i< nodes.size() ;i++)
		{
			CommonTree node = (CommonTree) nodes.get(i);
			if(node.getType() == 86)
			{
				ExpressionStack stack = new ExpressionStack();
				updatePostFixExpression((CommonTree)node.getChild(0),stack);
				Stack valuestack = stack.getValueStack();
				while(!valuestack.empty())
				{
					Object operand = valuestack.pop();
					if(operand instanceof Variable)
					{
						String variable = ((Variable)operand).getVariableName();
						if(!(variables.contains(variable)))
						{
							variables.add(variable);
						}
					}
				}
			}
		}
	}
    /**
     * Prints the harvested variables, then runs the optional workflow from args[1] on one
     * executor. It renders the template with that same executor, so any values the statements
     * store in its state are used.
     */
    public static void main(String[] args) throws Exception
    {
    	String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";
    	// args[0]: the template (default: the sample above); args[1]: assignments that set its variables
    	String template = args.length > 0 ? args[0] : s;
    	ArrayList variables = new ArrayList();
    	harvestVariables(template, variables);
    	System.out.println("Variables: " + variables);
    	DelugeExecutor executor = new DelugeExecutor();
    	if(args.length > 1)
    		executor.executeWorkflow(getWorkflowStack(args[1]));
    	StringBuilder result = new StringBuilder();
    	executor.executeEmailTemplate(template, result);
    	System.out.println(result);
    }
   
}
