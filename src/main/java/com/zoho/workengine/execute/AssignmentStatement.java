/*
 * Assigns the value of a compiled expression to a named variable, as one link in a statement
 * chain. getAssignmentStatement builds it from an assignment node. execute evaluates the right
 * side, stores the result in the executor's runtime values, and registers a data type for a
 * variable the symbol table does not yet know. nextStatement returns the following link that the
 * chain builder set.
 */
package com.zoho.workengine.execute;

import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

import java.math.BigDecimal;
import java.sql.Date;

import org.antlr.runtime.tree.CommonTree;

public class AssignmentStatement implements StatementInfo
{
	Variable leftvariable=null; 
	Expression rightsideexpression=null; 
	StatementInfo nextstatement=null; 
	 
	public AssignmentStatement(Variable variable, Expression stmt) { 
	leftvariable = variable; 
	rightsideexpression = stmt; 
	} 
	 
	public StatementInfo nextStatement() { 
	return nextstatement; 
	} 
	 
	public Object execute(DelugeExecutor dre) { 
	try 
	 { 
        	 // The right side is evaluated before the store, so x = x + 1 reads the old x.
        	 Object value = rightsideexpression.evaluateExpression(dre); 
        	 (dre.getRunTimeValues()).put(leftvariable.getVariableName(), value); 
        	 WorkFlowSymbolTable stable = dre.getSymbolTable(); 
        	 // the table's lookup requires a declared name, so an unknown one is tested first
        	 String variabledatatype = stable.getVariables().containsKey(leftvariable.getVariableName()) ? stable.getVariableDataType(leftvariable.getVariableName()) : null; 
        	// A type that is already declared is kept even if the new value's class differs.
        	if(variabledatatype == null) 
        	{
        		// infer the data type of an undeclared variable from the assigned value
        		variabledatatype = "STRING";
        		// Example: assigning BigDecimal 3 registers DECIMAL, a java.sql.Date registers
        		// TIMESTAMP, and a String or null stays STRING. Later lookups of the name then
        		// find a declared type.
        		if(value instanceof BigDecimal)
        			variabledatatype = "DECIMAL";
        		else if ( value instanceof Date)
        			variabledatatype = "TIMESTAMP";
        		else if(value instanceof Boolean)
        			variabledatatype = "BOOLEAN";
        		stable.addVariable(leftvariable.getVariableName(),VariableDataType.getInstance(variabledatatype, false)); 
        		
        	}
        	 return value; 
	 } 
        catch (Exception e) { 
             // Failures are printed and rethrown unchecked, which stops executeWorkflow at this
             // statement.
             e.printStackTrace(); 
             throw new RuntimeException(e); 
        } 
	} 
	 
	public void setNextStatement(StatementInfo stmt) { 
		    nextstatement = stmt; 
	} 

/**
 * Child 0 of the assignment node must be a variable node, or getVariable throws. Child 1 is
 * compiled into a fresh ExpressionStack that becomes the right side.
 */
public static AssignmentStatement getAssignmentStatement(CommonTree node) throws Exception
{
	CommonTree variable = (CommonTree)node.getChild(0);
	CommonTree rightexpresson  =(CommonTree) node.getChild(1);
	ExpressionStack stack = new ExpressionStack();
	DelugeExecutor.updatePostFixExpression(rightexpresson,stack);
	
	AssignmentStatement as = new AssignmentStatement(DelugeExecutor.getVariable(variable),stack);
	return as;
}

public String toString()
{
	// The next statement's text is appended, so printing the head prints the rest of the chain.
	return leftvariable+" "+rightsideexpression+nextStatement();
}

}
