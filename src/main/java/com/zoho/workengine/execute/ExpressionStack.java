/*
 * Holds one flattened expression and evaluates it. addOperator and addOperand append to a list in
 * prefix order, and operands also go on a separate stack that harvestVariables reads.
 * evaluateExpression walks the list backwards with a fresh stack. It resolves Variables through
 * the executor's symbol table and run-time values, evaluates FunctionStacks, and applies
 * arithmetic, and/or, or relational operators. The object can also serve as a statement whose
 * execute evaluates it and wraps any failure in RuntimeException.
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

class ExpressionStack  implements  StatementInfo ,Expression {

	StatementInfo nextStatement = null;
	private Stack valuestack = new Stack();
	private List expressionStack = new ArrayList();

	void addOperator(int operator) {
		expressionStack.add(Operator.getOperator(operator));
	}

	void addOperand(Object operand) {
		valuestack.push(operand);
		expressionStack.add(operand);
	}

	Stack getValueStack()
	{
  		return valuestack;
	}
	public Object evaluateExpression(DelugeExecutor dre) throws Exception
	{
		// This local stack shadows the field, so evaluation leaves the operand stack intact and
		// can run more than once.
		Stack valuestack = new Stack();
		// the expression list is in prefix order, so it is evaluated from the end
		for(int i = expressionStack.size() -1; i >= 0; i--)
		{
			Object item = expressionStack.get(i);
			if(item instanceof Operator)
			{
				int operator = ((Operator)item).getOperator();
				// value1 is the left operand. Scanning [minus, 7, 2] backwards pushes 2 then 7, so
				// the pops give 7 and 2 and the result is 7 - 2 = 5. An operator with fewer than
				// two values beneath it makes pop throw EmptyStackException.
				Object value1 =valuestack.pop();
				Object value2 =valuestack.pop();
				value1 = getConstant(value1,dre);
				value2 = getConstant(value2,dre);
				Object value3 = null;
				switch(operator) {
					case 744:
					case 745:
					case 754:
					case 756:
						value3 = computeArithmeticExpression(value1,value2,operator);
						break;
						// Both operands are already evaluated and are cast to Boolean, so a
						// non-Boolean value throws ClassCastException.
						case 749:
								value3 = ((Boolean)value1 || (Boolean)value2);
								
							break;
						case 750:
							value3 = ((Boolean)value1 && (Boolean)value2);
							break;
					// A code that is none of the listed ones and not relational leaves value3
					// null, and null is pushed.
					default:
						{
							
							if(OperatorConstants.isBooleanOperator(operator))
							{
								RelationalOperator reloperator = RelationalOperator.getOperator(operator);
								value3 = reloperator.compare(value1,value2);
								
							}
						}

				}
				valuestack.push(value3);
				
				
			}
			else
			{
				valuestack.push(item);
			}
		}
		// The final value is resolved as well, so an expression with no operator, such as a lone
		// variable, yields its value.
		return getConstant(valuestack.pop(),dre);
		
		
	}
	/**
	 * Two BigDecimals are summed; any other pair is joined as text, so 1 and "x" give "1x".
	 */
	private Object add(Object value1, Object value2) throws Exception
	{
		if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
			return ((BigDecimal)value1).add((BigDecimal)value2);
		else return ""+ value1+value2;
	}


	public String toString()
	{
		return expressionStack.toString();
	}
	private Object getConstant(Object node,DelugeExecutor dre) throws Exception
	{
		if( node instanceof Variable )
		{
				WorkFlowSymbolTable stable = dre.getSymbolTable();
				HashMap runtimevalues = dre.getRunTimeValues();
				String variablename = ((Variable)node).getVariableName();
				// The declared type picks the conversion. STRING returns the stored value as is.
				// DECIMAL rebuilds a BigDecimal from its text, so a missing value becomes "null"
				// and fails to parse. Any other type throws.
				String variable_datatype = stable.getVariableDataType(variablename);
				if(variable_datatype.equals("STRING"))
					return dre.getRunTimeValues().get(variablename);
				else if(variable_datatype.equals("DECIMAL"))
					{
						
						return new BigDecimal(""+ runtimevalues.get(variablename)); 
					}
				else
					throw new Exception("Undefined variable "+ variablename+": Data Type "+variable_datatype);
				
		}
		else if(node instanceof String || node instanceof BigInteger || node instanceof BigDecimal || node instanceof Date || node instanceof Boolean)
		{
			return node;
		}
		else if(node instanceof FunctionStack)
		{
			FunctionStack fstack = (FunctionStack)node;
			return fstack.evaluateExpression(dre);
		}
		else throw new Exception("Unknown datatype");
	}
	private Object computeArithmeticExpression(Object value1, Object value2, int operator) throws Exception
	{
		Object value3=null;
		switch(operator) {
			case 745:			
					value3 = add(value1,value2);
					break;
			case 744:
					{
						if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
							value3 =((BigDecimal)value1).subtract((BigDecimal)value2);
						else
							throw new Exception("Minus not supported for non numeric"+value1+value2);
					}
					break;
			case 754:
				{
					// DECIMAL128 keeps 34 significant digits, so 1 / 3 returns a rounded result
					// instead of the ArithmeticException an exact divide would throw; a zero
					// divisor still throws.
					if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
						value3 =((BigDecimal)value1).divide((BigDecimal)value2, MathContext.DECIMAL128);
					else
						throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported for non numeric"),new OperationEvalError(operator,ErrorCode.ERR_EVAL_EXP));
				}
				break;

			case 756:
				{
					if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
						value3 =((BigDecimal)value1).multiply((BigDecimal)value2);
					else
						throw new Exception("Multiplication not supported for non numeric");
				}
					break;

		}
		return value3;
	}
	@Override
	public StatementInfo nextStatement() {
		return null;
	}
	@Override
	public Object execute(DelugeExecutor dre) {
		try {
			return evaluateExpression(dre);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void setNextStatement(StatementInfo stmt) {
		nextStatement = stmt;
	}

}
