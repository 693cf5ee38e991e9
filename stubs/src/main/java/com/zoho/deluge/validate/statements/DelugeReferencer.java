// Stand-in for the language runtime's reference resolver (com.zoho.deluge): hands the validator an expression printer.
package com.zoho.deluge.validate.statements;

import com.zoho.deluge.generator.ExpressionGenerator;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

public class DelugeReferencer {
	private ExpressionGenerator expGenerator = null;

	public DelugeReferencer(SymbolTable symTable, NView form) {
	}

	public void loadExpresionGenerator(WorkFlowSymbolTable wfSymTable, ClientInterface clientInterface) {
		expGenerator = new ExpressionGenerator();
	}

	public void loadExpresionGeneratorForHTML(WorkFlowSymbolTable wfSymTable, ClientInterface clientInterface) {
		expGenerator = new ExpressionGenerator();
	}

	public ExpressionGenerator getExpGenerator() {
		return expGenerator;
	}
}
