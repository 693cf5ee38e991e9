/*
 * Marks an operand as a named variable whose value is looked up at evaluation time, as opposed to
 * a literal.
 */
package com.zoho.workengine.execute;

class Variable {

    private String variablename;
    private String datatype;

    public Variable(String variablename) {
        this.variablename = variablename;
    }

    public String getVariableName() {
        return this.variablename;
    }

    public String toString() {
        return variablename;
    }
}
