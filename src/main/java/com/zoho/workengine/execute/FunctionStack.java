/*
 * Represents one function call inside an expression: its name plus one compiled ExpressionStack
 * per argument, built by getFunctionStack from the call node. When evaluated, IF evaluates its
 * first argument as a Boolean and then only the chosen second or third argument. Any other name
 * yields descriptive text instead of a computed result. As a statement, execute returns null on
 * any failure instead of throwing.
 */
package com.zoho.workengine.execute;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

class FunctionStack implements StatementInfo,Expression {
	int function = 0;
	String functionName = null;
	List<ExpressionStack> argumentsStack = null;

	private FunctionStack() {

	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	/**
	 * Arguments keep call order, which IF relies on: index 0 is the condition, 1 the true branch
	 * and 2 the false branch.
	 */
	public void addArgument(ExpressionStack estack) {
		if (argumentsStack == null)
			argumentsStack = new ArrayList<ExpressionStack>();
		argumentsStack.add(estack);
	}

	/**
	 * The call node's text is the function name and its ARGUMENTS child the argument list; each
	 * argument compiles into its own ExpressionStack. Returns null if the node has no argument list.
	 */
	public static FunctionStack getFunctionStack(CommonTree staticfunctionNode) throws Exception {
		FunctionStack fstack = null;

		// the call node carries the function name; its ARGUMENTS child (token type 33) the arguments
		CommonTree argumentTree = (CommonTree) staticfunctionNode.getFirstChildWithType(33);
		if (argumentTree != null) {
			fstack = new FunctionStack();
			fstack.setFunctionName(staticfunctionNode.getText());
			if (argumentTree.getChildCount() > 0) {
				for (Object t : argumentTree.getChildren()) {
					ExpressionStack estack = new ExpressionStack();
					DelugeExecutor.updatePostFixExpression((CommonTree) t, estack);
					fstack.addArgument(estack);
				}
			}
		}
		return fstack;
	}

	public boolean validate() {

		return true;
	}

	boolean isStaticFunction(CommonTree node) {
		CommonTree child = (CommonTree) node.getChild(0);
		if (child.getType() == 134) {
			CommonTree arguments = (CommonTree) child.getChild(2);
			return true;
		}
		return false;
	}

	public String toString() {
		return functionName + " " + argumentsStack;
	}

	public Object evaluateExpression(DelugeExecutor dre) throws Exception {
		if (functionName.equalsIgnoreCase("IF")) {

			// Example: IF(a==1, 10, 20) with a = 1 evaluates only 10. The unchosen branch is never
			// evaluated, so its variables need no values, and a non-Boolean condition fails the
			// cast.
			if (((Boolean) argumentsStack.get(0).evaluateExpression(dre)).booleanValue())
				return argumentsStack.get(1).evaluateExpression(dre);

			return argumentsStack.get(2).evaluateExpression(dre);

		}
		return "Result of static function  " + functionName + " for arguements " + argumentsStack;
	}

	public StatementInfo nextStatement() {
		return null;
	}

	public Object execute(DelugeExecutor dre) {
		try {
			return evaluateExpression(dre);
		} catch (Exception e) {
			return null;
		}
	}

	public void setNextStatement(StatementInfo stmt) {
	}

}
