/*
 * Carries a condition expression plus the head statements of an if block and an else block,
 * exposed through the StatementInfo contract.
 */
package com.zoho.workengine.execute;

public class ConditionalStatement implements StatementInfo{
Expression booleanExpression = null; 
StatementInfo ifblock = null; 
StatementInfo elseblock = null;
public StatementInfo nextStatement()
{
	return null;
}
public Object execute(DelugeExecutor dre)
{
	return null;
}
public void setNextStatement(StatementInfo stmt)
{
	
}
}
