/*
 * Holds one expression as a list in prefix order, filled by
 * DelugeExecutor.updatePostFixExpression, plus a separate stack of just its operands.
 * evaluateExpression reads the list from its end, so operands are pushed first and each operator
 * finds its left operand on top. Operands pass through getConstant, which resolves variables
 * against the executor and evaluates nested FunctionStack values. As a StatementInfo, it runs by
 * evaluating itself and wraps any failure in RuntimeException.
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

/**
 * 
 * This class represents a postfix expression. 
 * 
 */

class ExpressionStack implements StatementInfo,Expression
{

	/**
	 * Chain link stored by setNextStatement.
	 */
	StatementInfo nextStatement = null;
	
	/**
	 * Operands only, in the order added; harvestVariables reads it to find variable names.
	 */
	private Stack valuestack=new Stack();
	
	/**
	 * Operators and operands in the order added, which is prefix order.
	 */
	private List expressionStack=new ArrayList();
	
	public ExpressionStack()
	{
	}
	
	
	
	/**
	 * 
	 * To add an Operator to the expression stack
	 * 
	 * @param operator Expression operator
	 * 
	 */
	void addOperator(int operator)
	{
		// Stores the Operator built from the code; evaluation switches on its getOperator value.
		expressionStack.add(Operator.getOperator(operator));
	}
	
	/**
	 * 
	 * To add an operand to the value and expression stacks.
	 * 
	 */
	void addOperand(Object operand)
	{
		// Each operand goes to both collections, so the value stack always mirrors the operands in
		// the prefix list.
		valuestack.push(operand);
		expressionStack.add(operand);
	}
	
	/**
	 * @return
	 */
	Stack getValueStack()
	{
		return valuestack;
	}
	
	
	/**
	 * 
	 * To evaluate the expression, walking the expression stack from its end.
	 * 
	 * @param dre executor holding the symbol table and runtime values
	 * 
	 * @return Object
	 * 
	 * @exception WorkFlowExecException
	 */
	public Object evaluateExpression(DelugeExecutor dre)
		throws Exception
	{
		// A local working stack, separate from the valuestack field, so the same expression can be
		// evaluated more than once.
		Stack valuestack = new Stack();
		for(int i=(expressionStack.size()-1);i>=0; i--)
		{
			Object item = expressionStack.get(i);
			Object value1=null;
			Object value2=null;
			if(item instanceof Operator)
			{
				int operator=((Operator)item).getOperator();
				// For [-, 5, 3] the reverse walk pushes 3, then 5; at '-' value1 pops as 5 and
				// value2 as 3, giving 5 - 3 = 2, so value1 is always the left operand.
				value1 = valuestack.pop();
				value2 = valuestack.pop();
				// Operands are resolved only when an operator consumes them; results of earlier
				// operators pass through getConstant unchanged.
				value1 = getConstant(value1, dre);
				value2 = getConstant(value2, dre);
				Object value3=null;
				switch(operator)
				{
					// arithmetic operators
					case 694 : 
					case 693 :
					case 705 :
					case 703 :
						value3 = computeArithmeticExpression(value1, value2, operator);
						break;
					
					// logical or
					case 698 :
						// Both operands are cast to Boolean, so a non-boolean value throws
						// ClassCastException; both sides are already evaluated before the operator
						// applies.
						value3  = ((Boolean)value1) || ((Boolean)value2);
					break;
					
					// logical and
					case 699 :
						value3  = ((Boolean)value1) && ((Boolean)value2);
					break;
					
					default :
						// Any other code is compared by a RelationalOperator only when
						// OperatorConstants marks it as a boolean operator.
						if(OperatorConstants.isBooleanOperator(operator))
						{
							RelationalOperator reloperator = RelationalOperator.getOperator(operator);
							value3 = reloperator.compare(value1, value2);
						}
				}
				valuestack.push(value3);
			}
			else
			{
				valuestack.push(item);
			}
		}
		// The last value is resolved too, so an expression that is only a variable or a function
		// call yields its value; an empty list makes pop throw EmptyStackException.
		return getConstant(valuestack.pop(), dre);
	}

	
	private Object add(Object value1, Object value2)
		throws Exception
	{
		// Two numbers are added; any other mix concatenates the string forms, so "a" + 2 gives
		// "a2".
		if((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal))
			return ((BigDecimal)value1).add(((BigDecimal)value2));
		else return value1+""+value2;
	}
	
	public String toString()
	{
		return expressionStack.toString();
	}
	
	/**
	 * @param node
	 * @return
	 * @throws Exception
	 */
	private Object getConstant(Object node, DelugeExecutor dre)
		throws Exception
	{
		if(node instanceof Variable)
		{
			WorkFlowSymbolTable stable = dre.getSymbolTable();
			HashMap runtimevalues = dre.getRunTimeValues();
			String variablename = ((Variable)node).getVariableName();
			String variable_datatype = stable.getVariableDataType(variablename);
			// A STRING variable returns its runtime value as stored, or null if absent. A DECIMAL
			// variable is converted through its string form, so Integer 7 becomes 7, while a
			// missing value becomes the text "null", which BigDecimal rejects with
			// NumberFormatException. Any other data type throws.
			if(variable_datatype.equals("STRING"))
			{
				return dre.getRunTimeValues().get(variablename);
			}
			else if(variable_datatype.equals("DECIMAL"))
			{
				return new BigDecimal(runtimevalues.get(variablename)+"");
			}
			throw new Exception("Undefined variable "+variablename+": Data Type "+variablename.getClass().getName());
		}
		else if((node instanceof String) || (node instanceof BigInteger) || (node instanceof BigDecimal) || (node instanceof java.sql.Date) || (node instanceof Boolean) )
		{
			return node;
		}
		else if(node instanceof FunctionStack)
		{
			FunctionStack fstack = (FunctionStack)node;
			// A nested function is evaluated with the same executor, so it sees the same
			// variables.
			return fstack.evaluateExpression(dre);
		}
		else
		{
			throw new Exception("Unknown datatype");
		}
	}
	
	/**
	 * @param value1
	 * @param value2
	 * @param operator
	 * @return
	 * @throws Exception
	 */
	private Object computeArithmeticExpression(Object value1, Object value2, int operator)
		throws Exception
	{
		Object value3=null;
	switch(operator)
		{
			// plus
			case 694 : 
				value3 = add(value1, value2);
			break;
			
			// minus
			case 693 :
				// Subtraction needs two numbers; 5 - 3 gives 2, and any other operand mix throws.
				if((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal))
				value3 = ((BigDecimal)value1).subtract(((BigDecimal)value2));
				else throw new Exception("Minus not supported for non numeric"+value1+value2);
				break;
				
			// division
			case 703 :
				// A non-terminating result such as 1/3 is rounded to DECIMAL128 precision; a zero
				// divisor throws ArithmeticException.
				if((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal))
					value3 = ((BigDecimal)value1).divide(((BigDecimal)value2), MathContext.DECIMAL128);
				else throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported for non numeric"),
		    			new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP,new java.lang.Object[]{}));
				break;
				
			// multiplication
			case 705 :
				// Multiplication also needs two numbers; 2.5 * 2 gives 5.0, keeping the combined
				// scale.
				if((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal))
					value3 = ((BigDecimal)value1).multiply(((BigDecimal)value2));
				else throw new Exception("Multiplication not supported for non numeric");
				break;
		}
		return value3;
	}
	
	
	
	public StatementInfo nextStatement()
	{
		return null;
	}
	
	/**
	 * Any evaluation error stops the run, wrapped in a RuntimeException.
	 */
	public Object execute(DelugeExecutor dre)
	{
		try
		{
			return evaluateExpression(dre);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public void setNextStatement(StatementInfo stmt)
	{
		this.nextStatement = stmt;
	}
}
