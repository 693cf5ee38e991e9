/*
 * Common contract for compiled values that are evaluated against an executor's symbol table and
 * runtime values.
 */
package com.zoho.workengine.execute;

interface Expression
{
	Object evaluateExpression(DelugeExecutor dre) throws Exception;
}
