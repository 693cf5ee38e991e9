/*
 * Holds one expression in two forms and evaluates it. addOperand pushes each operand onto an
 * operand stack and also appends it to an ordered list, while addOperator appends only to the
 * list, so the list keeps the prefix order produced by DelugeExecutor.updatePostFixExpression.
 * evaluateExpression replays that list from the end with a fresh stack. It resolves operands
 * through getConstant against the executor's symbol table and runtime values, then applies
 * arithmetic, logical or relational operators. As a StatementInfo it can also run as a workflow
 * statement, and its nextStatement returns null.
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

class ExpressionStack implements StatementInfo, Expression
{
    StatementInfo nextStatement = null;
    /**
     * Operands only, in the order added; DelugeExecutor.harvestVariables drains it, and evaluation
     * never reads it.
     */
    private Stack valuestack            = new Stack();
    /**
     * Operators and operands in prefix order; only this list drives evaluation and toString.
     */
    private List  expressionStack       = new ArrayList();

    void addOperator(int operator)
    {
        expressionStack.add(Operator.getOperator(operator));
    }

    void addOperand(Object operand)
    {
        valuestack.push(operand);
        expressionStack.add(operand);
    }

    Stack getValueStack()
    {
        return valuestack;
    }

    public Object evaluateExpression(DelugeExecutor evalStack) throws Exception
    {
        Stack valuestack = new Stack();
        // walk the prefix expression from the end so operands are on the stack before their operator
        for (int i = expressionStack.size() - 1; i >= 0; i--)
        {
            Object valueObj = expressionStack.get(i);
            
            if (valueObj instanceof Operator)
            {
              int operator  = ((Operator)valueObj).getOperator();
                // value1 is the left operand: for [minus, 10, 4] the reverse walk pushes 4 then
                // 10, so value1 is 10, value2 is 4 and the result is 6. An operator with fewer
                // than two values below it makes pop throw EmptyStackException.
                Object value1 = valuestack.pop();
                Object value2 = valuestack.pop();
                
                // Both sides are resolved before the operator is examined, so and/or always
                // evaluate both operands, including any function calls; a non-Boolean operand to
                // and/or fails the cast.
                value1 = getConstant(value1, evalStack);
                value2 = getConstant(value2, evalStack);
                
                Object value3 = null;

                switch (operator)
                {
                    // arithmetic operators
                    case 696:
                    case 697:
                    case 706:
                    case 708:
                    {
                        value3 = computeArithmeticExpression(value1, value2, operator);
                        break;
                    }
                    // logical or
                    case 701:
                    {
                        value3 = (((Boolean) value1) || (Boolean) value2) ? true : false;

                        break;
                    }
                    // logical and
                    case 702:
                    {
                        value3 = (((Boolean) value1) && (Boolean) value2) ? true : false;
                        break;
                    }
                    default :
                     // An operator that is neither arithmetic, and/or, nor boolean leaves value3
                     // null, and that null fails getConstant with Unknown datatype once it is used
                     // as an operand or returned.
                     if(OperatorConstants.isBooleanOperator(operator))
                     {
                        RelationalOperator reloperator =  RelationalOperator.getOperator(operator);
                        value3 = reloperator.compare(value1, value2);    
                     }
                }
                valuestack.push(value3);
            } else {
                 valuestack.push(valueObj);
            }

        }
        // The final value is resolved too, so an expression that is a lone variable or function
        // call still yields its value; an empty list makes pop throw EmptyStackException.
        return getConstant(valuestack.pop(), evalStack);
    }

    /**
     * Sum when both are BigDecimal, otherwise string concatenation of both texts: "Total " and 5
     * give "Total 5", and a null side becomes the text null.
     */
    private Object add(Object value1, Object value2) throws Exception
    {
        if (value1 instanceof BigDecimal && value2 instanceof BigDecimal)
        {
            return ((BigDecimal) value1).add((BigDecimal) value2);
        }
        return "" + value1 + value2;
    }

    public String toString()
    {
        return expressionStack.toString();
    }

   
 
   
//NUll check need
    private Object getConstant(Object node, DelugeExecutor evalStack) throws Exception
    {

        // STRING variables return the runtime value as stored, possibly null. DECIMAL ones are
        // rebuilt from their string form, so an Integer 5 becomes 5 and a missing value fails on
        // the text null. Any other declared type throws.
        if (node instanceof Variable)
        {
            WorkFlowSymbolTable stable = evalStack.getSymbolTable();
            HashMap runtimevalues = evalStack.getRunTimeValues();
            String variablename = ((Variable)node).getVariableName();
            String variable_datatype = stable.getVariableDataType(variablename);
            if (variable_datatype.equals("STRING"))
            {
                return evalStack.getRunTimeValues().get(variablename);
            }
            else if (variable_datatype.equals("DECIMAL"))
            {
                return new BigDecimal("" + runtimevalues.get(variablename));
            }
            throw new Exception("Undefined variable " + variablename + ": Data Type " + variable_datatype);
        }
        else if ((node instanceof String) || (node instanceof BigInteger) || (node instanceof BigDecimal) || (node instanceof Date) || (node instanceof Boolean))
        {
            return node;
        }else if (node  instanceof FunctionStack)
        {
            // Function calls run here, only when their value is needed as an operand.
            FunctionStack fstack = (FunctionStack)node;
            return fstack.evaluateExpression(evalStack);
        }
        throw new Exception("Unknown datatype");
    }

    /**
     * Only the four arithmetic codes reach here from evaluateExpression's switch. Minus and
     * multiply require two BigDecimals and throw otherwise, while plus falls back to concatenation
     * in add.
     */
    private Object computeArithmeticExpression(Object value1, Object value2, int operator) throws Exception
    {
        Object value3 = null;
        switch (operator)
        {
            // minus
            case 696:
            {
                if (value1 instanceof BigDecimal && value2 instanceof BigDecimal)
                {
                    value3 = ((BigDecimal) value1).subtract(((BigDecimal) value2));
                }
                else
                {
                    throw new Exception("Minus not supported for non numeric" + value1 + value2);
                }
                break;
            }
            // plus: numeric addition or string concatenation
            case 697:
            {
                value3 = add(value1, value2);
                break;
            }
            // divide
            case 706:
            {
                if (value1 instanceof BigDecimal && value2 instanceof BigDecimal)
                {
                    // divide with DECIMAL128 rounds a non-terminating quotient such as 1/3 and throws
                    // ArithmeticException for a zero divisor; 10/4 gives 2.5.
                    value3 = ((BigDecimal) value1).divide(((BigDecimal) value2), MathContext.DECIMAL128);
                }
                else
                {
                    throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported for non numeric"),
                                                             new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP));
                }
                break;
            }
            // multiply
            case 708:
            {
                if (value1 instanceof BigDecimal && value2 instanceof BigDecimal)
                {
                    value3 = ((BigDecimal) value1).multiply(((BigDecimal) value2));
                }
                else
                {
                    throw new Exception("Multiplication not supported for non numeric");
                }
                break;
            }
        }
       return value3;
    }

    /**
     * Returning null makes executeWorkflow stop after this expression.
     */
    public StatementInfo nextStatement()
    {
        return null;
    }

    /**
     * Any evaluation failure stops the run, wrapped in a RuntimeException.
     */
    public Object execute(DelugeExecutor evalStack)
    {
        try {
            return evaluateExpression(evalStack);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void setNextStatement(StatementInfo stmt){
        nextStatement = stmt;
    }

}
