/*
 * Wraps an integer operator code so ExpressionStack can tell operators from operands in its mixed
 * list. Each call creates a new instance, and toString prints the bare code.
 */
package com.zoho.workengine.execute;

class Operator
{
	int operator = -1;

	private Operator(int operator) {
		this.operator = operator;
	}

	public static Operator getOperator(int operator) {
		return new Operator(operator);
	}

	public int getOperator() {
		return operator;
	}

	public String toString() {
		return "" + operator;
	}
}
