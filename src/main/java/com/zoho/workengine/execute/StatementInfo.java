/*
 * Contract for one link in a singly linked statement chain. execute runs a link against an
 * executor, and getWorkflowStack joins the links with setNextStatement.
 */
package com.zoho.workengine.execute;

public interface StatementInfo {
public StatementInfo nextStatement();
public Object execute(DelugeExecutor dre);
public void setNextStatement(StatementInfo stmt);
}
