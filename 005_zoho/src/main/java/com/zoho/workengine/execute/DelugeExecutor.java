/*
 * Compiles expression text into executable form and runs it. updatePostFixExpression walks an
 * ANTLR expression tree and fills an ExpressionStack in prefix order, with each operator before
 * its operands. getWorkflowStack parses a workflow, turns each assignment into an
 * AssignmentStatement and links them into a chain, which executeWorkflow runs in order. An
 * executor instance holds the symbol table and runtime values that every statement and expression
 * shares while it runs, so an assignment made earlier in a chain is visible to later expressions.
 * executeEmailTemplate copies template text through and replaces each embedded expression node
 * with its evaluated value.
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
	/**
	 * Compiled expressions and the expressions being evaluated are logged at SEVERE level.
	 */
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
	 * Declared type of each variable by name. ExpressionStack.getConstant reads it to decide how
	 * to convert a variable's value, and AssignmentStatement adds a type for a variable it assigns
	 * for the first time.
	 */
	private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();
	/**
	 * Current value of each variable, keyed by name. Assignments write it and variable operands
	 * read it during evaluation.
	 */
	private HashMap runTimeValues = new HashMap();

	private CommonTree getEmailTemplate(String emailTemplate) throws Exception {
		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream);
		WorkflowAdaptor wfadaptor = new WorkflowAdaptor(1, tokenStream);
		expParser.setTreeAdaptor(wfadaptor);
		CommonTree templateTree = null;
		return templateTree;
	}

	/**
	 * Each child of the template tree is either literal text, appended as is, or an embedded
	 * expression. For an embedded expression, the first child is compiled into a fresh
	 * ExpressionStack and evaluated against this executor's values. A failure is printed and
	 * rethrown wrapped in a RuntimeException, and any output already appended stays in sbuilder.
	 */
	public void executeEmailTemplate(String workflow, StringBuilder sbuilder) {
		try {
			CommonTree templateTree = getEmailTemplate(workflow);
			List nodes = templateTree.getChildren();

			for (int i = 0; i < nodes.size(); i++) {
				CommonTree node = (CommonTree) nodes.get(i);
				// token type 81: embedded ${...} expression
				if (node.getType() == 81) {
					ExpressionStack expressionstack = new ExpressionStack();
					out.severe(((CommonTree) node.getChild(0)).toStringTree());
					updatePostFixExpression(((CommonTree) node.getChild(0)), expressionstack);
					Object returnvalue = evaluate(expressionstack);
					sbuilder.append(returnvalue);
				} else {
					sbuilder.append(node.getText());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the operator code that ExpressionStack and RelationalOperator switch on. This is
	 * normally the node's own token type, so those switch values match parser token types.
	 */
	private static int getOperator(CommonTree operatorNode) {
		int operator = operatorNode.getType();
		// token type 632 carries the operator as text
		if (operator == 632) {
			String text = operatorNode.getText();
			int newoperator = OperatorConstants.getOperatorInt(text);
			return newoperator;
		}
		return operator;
	}

	/**
	 * Compiles an expression tree into prefix order in stack. Special nodes come first: a type 26
	 * node reads a zoho member, and a type 27 node wrapping a type 129 child becomes a single
	 * FunctionStack operand. Any other node with children is treated as binary, and its operator
	 * is added before the left and right subtrees, so a - b yields [op, a, b]. Leaves become typed
	 * operands, and an unrecognised leaf throws.
	 */
	public static void updatePostFixExpression(CommonTree node, ExpressionStack stack) throws Exception {
		if (node.getType() == 26) {
			CommonTree node1 = (CommonTree) node.getChild(0);
			CommonTree node2 = (CommonTree) node1.getChild(0);
			// Only the zoho prefix is handled here. Other prefixes fall through to the generic
			// branches below.
			if (node1.getText().equals("zoho")) {
				if (node2.getText().equals("currentdate")) {
					// zoho.currentdate yields today's date at local midnight, so comparisons
					// against it ignore the time of day.
					long current_time = System.currentTimeMillis();
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(current_time));
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					stack.addOperand(new Date(cal.getTimeInMillis()));
					return;
				}
				// Any other zoho member becomes this placeholder string rather than a looked-up
				// value.
				stack.addOperand("##USERNAME##");
				return;
			}

		}
		else if (node.getType() == 27) {
			CommonTree child = (CommonTree) node.getChild(0);
			if (child.getType() == 129) {
				CommonTree arguments = (CommonTree) child.getChild(2);
				// The whole call, arguments included, becomes one operand. Its arguments are
				// compiled separately inside FunctionStack and evaluated only when that operand is
				// resolved.
				FunctionStack functionCall = FunctionStack.getFunctionStack(child);
				stack.addOperand(functionCall);
				return;
			}
		}

		// operators are added before their operands; leaves are constants or variables
		if (node.getChildCount() > 0) {
			stack.addOperator(getOperator(node));
			CommonTree leftexp = (CommonTree) node.getChild(0);
			CommonTree rightexp = (CommonTree) node.getChild(1);
			updatePostFixExpression(leftexp, stack);
			updatePostFixExpression(rightexp, stack);
		} else if (node.getType() == 588 || node.getType() == 589) {
			if (node.getType() == 588)
				stack.addOperand(new BigDecimal(node.getText()));
			else
				stack.addOperand(new BigDecimal(node.getText()));
		} else if (node.getType() == 635) {
			stack.addOperand(new Variable(node.getText()));
		} else if (node.getType() == 633) {
			stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
		} else if (node.getType() == 634) {
			// The literal's first and last characters are stripped before it is parsed as
			// yyyy-MM-dd, so '2013-01-29' becomes 2013-01-29. Text that does not parse makes
			// DateFormat throw a ParseException.
			String dateconstant = node.getText();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date((df.parse(dateconstant.substring(1, dateconstant.length() - 1)).getTime()));
			stack.addOperand(date);
		} else if (node.getType() == 546) {
			// Quotes are removed and the text is parsed with Boolean.valueOf, which gives true
			// only for a case-insensitive "true" and false for anything else.
			stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
		} else
			throw new Exception("Invalid Operation" + node.toStringTree());
	}

	/**
	 * Used for the target of an assignment, so only a variable node (type 635) is accepted.
	 */
	public static Variable getVariable(CommonTree node) throws Exception {
		if (node.getType() == 635) {
			return new Variable(node.getText());
		} else
			throw new Exception("Invalidate tye");
	}

	/**
	 * Runs the compiled expression against this executor's symbol table and runtime values.
	 */
	private Object evaluate(Expression postFixExpression) throws Exception {
		out.severe(postFixExpression.toString());
		return postFixExpression.evaluateExpression(this);
	}

	/**
	 * Does nothing when stmt is null; each statement runs once, in chain order, until nextStatement
	 * returns null.
	 */
	public void executeWorkflow(StatementInfo stmt) {

		while (stmt != null) {
			// The value returned by execute is discarded, and statements take effect through the
			// executor's shared maps.
			stmt.execute(this);
			stmt = stmt.nextStatement();
		}
		return;
	}

	/**
	 * Parses a whole workflow script and returns the head of the linked statement chain, or null
	 * when no statement was built. Each child of the root is a statement node, and its first child
	 * decides the statement's kind.
	 */
	public static StatementInfo getWorkflowStack(String workflow) throws Exception {

		ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));
		CommonTokenStream tokenStream = new CommonTokenStream(expLex);
		ApplicationParser expParser = new ApplicationParser(tokenStream);
		ApplicationParser_ExpressionParser.workflow_return workFlowTree;
		workFlowTree = expParser.workflow();
		StatementInfo prevstmt = null;
		StatementInfo firststmt = null;
		CommonTree templateTree = (CommonTree) workFlowTree.getTree();

		// Only assignment statements are built; any other statement type leaves stmt null and is
		// skipped.
		for (Object child : templateTree.getChildren()) {
			CommonTree statementnode = (CommonTree) child;
			StatementInfo stmt = null;
			CommonTree nodetree = (CommonTree) statementnode.getChild(0);
			int type = nodetree.getType();
			switch (type) {
			// token type 587: assignment
			case 587:
				stmt = AssignmentStatement.getAssignmentStatement(nodetree);
				break;

			}
			if (stmt == null)
				continue;
			if (firststmt == null)
				firststmt = stmt;
			// Linking each statement to the previous one keeps the chain in source order.
			if (prevstmt != null)
				prevstmt.setNextStatement(stmt);
			prevstmt = stmt;
		}

		return firststmt;
	}

	/**
	 * Adds to variables the name of each Variable operand in each embedded expression of text, in
	 * the order found and skipping names already present. A function call counts as one operand,
	 * and its arguments are not searched.
	 */
	public static void harvestVariables(String text, ArrayList variables) throws Exception {
		DelugeExecutor dre = new DelugeExecutor();
		CommonTree tree = dre.getEmailTemplate(text);
		List nodes = tree.getChildren();
		for (int i = 0; i < nodes.size(); i++) {
			CommonTree node = (CommonTree) nodes.get(i);
			if (node.getType() == 81) {
				ExpressionStack stack = new ExpressionStack();
				updatePostFixExpression((CommonTree) node.getChild(0), stack);
				Stack valuestack = stack.getValueStack();
				// Popping drains the compile-time operand stack. Evaluation reads the separate
				// prefix list, so it does not depend on this stack.
				while (!valuestack.empty()) {
					Object operand = valuestack.pop();
					if (operand instanceof Variable) {
						String variable = ((Variable) operand).getVariableName();
						if (variables.contains(variable) == false)
							variables.add(variable);
					}
				}
			}

		}
	}

	public static void main(String args[]) throws Exception {

		String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";
	}

}
