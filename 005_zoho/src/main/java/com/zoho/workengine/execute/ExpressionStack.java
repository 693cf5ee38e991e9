/*
 * Holds one compiled expression and evaluates it. During compilation each operator and operand is
 * appended to a list in prefix order, and each operand is also pushed onto a separate stack that
 * harvestVariables reads. evaluateExpression scans the list from the end with a fresh local stack,
 * resolving variables and function calls through the executor as each operator consumes two
 * values. Because of that local stack, the same instance can be evaluated again against new
 * runtime values.
 */
package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.OperationEvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

class ExpressionStack implements StatementInfo,Expression {
	StatementInfo nextStatement = null;
	/**
	 * Holds operands only, in the order added. Evaluation does not read it.
	 */
	private Stack valuestack = new Stack();
	/**
	 * Holds operators and operands together in prefix order, the form that evaluateExpression
	 * consumes.
	 */
	private List expressionStack = new ArrayList();

	void addOperator(int operator) {
		expressionStack.add(Operator.getOperator(operator));
	}

	void addOperand(Object operand) {
		(valuestack).push(operand);
		expressionStack.add(operand);
	}

	Stack getValueStack() {
		return valuestack;
	}

	/**
	 * Example: a - b compiles to [op, a, b]. Scanning backwards pushes b, then a, so the first pop
	 * gives the left operand a, the second gives b, and the operator pushes a - b. Every operator
	 * is taken as binary and pops two values, and the single value left at the end is resolved and
	 * returned.
	 */
	public Object evaluateExpression(DelugeExecutor dre) throws Exception {
		Stack valuestack = new Stack();
		// walk the prefix list backwards so operands are on the stack before their operator
		int i = expressionStack.size() - 1;
		for (; i >= 0; i--) {
			Object item = expressionStack.get(i);
			if (item instanceof Operator) {
				int operator = ((Operator) item).getOperator();
				Object value1 = valuestack.pop();
				Object value2 = valuestack.pop();
				// Variables and function calls are resolved here, right before an operator uses
				// them, so they read the runtime values current at evaluation time.
				value1 = getConstant(value1, dre);
				value2 = getConstant(value2, dre);

				Object value3 = null;
				switch (operator) {
				case 597:
				case 595:
				case 585:
				case 586:

					value3 = computeArithmeticExpression(value1, value2, operator);
					break;

				case 591:
					// Both operands must already be Boolean, or the cast fails.
					value3 = (((Boolean) value1).booleanValue() && ((Boolean) value2).booleanValue());
					break;
				case 590:
					value3 = (((Boolean) value1).booleanValue() || ((Boolean) value2).booleanValue());
					break;
				default:
					if (OperatorConstants.isBooleanOperator(operator)) {
						// Relational operators compare the two resolved values and push a Boolean.
						RelationalOperator reloperator = RelationalOperator.getOperator(operator);
						value3 = reloperator.compare(value1, value2);
					}
					break;
				}
				valuestack.push(value3);
			} else {

				valuestack.push(item);
			}
		}

		// If the expression was a single operand, the last value may still be a raw Variable or
		// FunctionStack, so it is resolved too.
		return getConstant(valuestack.pop(), dre);
	}

	/**
	 * Two BigDecimals are summed, and any other pair is joined as text, so 2 + 3 gives 5 but "a" +
	 * 3 gives "a3".
	 */
	private Object add(Object value1, Object value2) throws Exception {
		if (value1 instanceof BigDecimal && value2 instanceof BigDecimal)
			return ((BigDecimal) value1).add(((BigDecimal) value2));
		return value1 + "" + value2;
	}

	public String toString() {

		return expressionStack.toString();
	}

	/**
	 * Turns an operand into a value. A Variable is looked up by the data type recorded in the
	 * symbol table, a FunctionStack is evaluated, and literal types pass through unchanged. For a
	 * DECIMAL variable the stored value is rebuilt from its text, so an Integer 5 becomes
	 * BigDecimal 5.
	 */
	private Object getConstant(Object node, DelugeExecutor dre) throws Exception {
		if (node instanceof Variable) {
			WorkFlowSymbolTable stable = dre.getSymbolTable();
			HashMap runtimevalues = dre.getRunTimeValues();
			String variablename = ((Variable) node).getVariableName();
			String variable_datatype = stable.getVariableDataType(variablename);
			// A STRING variable's stored value is returned as stored, whatever its class.
			if (variable_datatype.equals("STRING"))
				return dre.getRunTimeValues().get(variablename);
			else if (variable_datatype.equals("DECIMAL"))
				return new BigDecimal(runtimevalues.get(variablename) + "");
			throw new Exception("Undefined variable " + variablename + ": Data Type " + variablename.getClass().getName());
		} else if (node instanceof String) {
			return node;
		} else if (node instanceof BigInteger) {
			return node;
		} else if (node instanceof BigDecimal) {
			return node;
		} else if (node instanceof java.sql.Date) {
			return node;
		} else if (node instanceof Boolean) {
			return node;
		} else if (node instanceof FunctionStack) {
			FunctionStack fstack = (FunctionStack) node;
			return fstack.evaluateExpression(dre);
		} else {
			throw new Exception("Unknown datatype");
		}
	}

	/**
	 * Dispatches on the operator code: 597 multiplies, 595 divides, 585 subtracts and 586 adds.
	 * All but addition need two BigDecimals and throw otherwise.
	 */
	private Object computeArithmeticExpression(Object value1, Object value2, int operator) throws Exception {
		Object value3 = null;
		switch (operator) {
		case 597:
			if (value1 instanceof BigDecimal && value2 instanceof BigDecimal) {
				value3 = ((BigDecimal) value1).multiply(((BigDecimal) value2));
			} else
				throw new Exception("Multiplication not supported for non numeric");
			break;
		case 595:
			if (value1 instanceof BigDecimal && value2 instanceof BigDecimal) {
				// The quotient is rounded to DECIMAL128 precision, so 1/3 gives a result; a zero
				// divisor still throws ArithmeticException.
				value3 = ((BigDecimal) value1).divide(((BigDecimal) value2), MathContext.DECIMAL128);
			} else
				throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported for non numeric"), new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP));
			break;
		case 585:
			if (value1 instanceof BigDecimal && value2 instanceof BigDecimal) {
				value3 = ((BigDecimal) value1).subtract(((BigDecimal) value2));
			} else
				throw new Exception("Minus not supported for non numeric" + value1 + value2);
			break;
		case 586:
			value3 = add(value1, value2);
			break;
		}
		return value3;
	}

	public StatementInfo nextStatement() {
		return null;
	}

	/**
	 * Evaluation errors stop the run, wrapped in a RuntimeException.
	 */
	public Object execute(DelugeExecutor dre) {
		try {
			return evaluateExpression(dre);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setNextStatement(StatementInfo stmt) {
		nextStatement = stmt;
	}

}
