// Stand-in for the language runtime's expression printer (com.zoho.deluge): writes a parsed expression back as script text.
package com.zoho.deluge.generator;

import com.zoho.workengine.parser.grammar.ApplicationParser;

import org.antlr.runtime.tree.Tree;

public class ExpressionGenerator {
	public Object getExpressionString(Tree tree) {
		StringBuilder text = new StringBuilder();
		append(tree, text);
		return text;
	}

	private void append(Tree tree, StringBuilder text) {
		int type = tree.getType();
		if (tree.getChildCount() == 0) {
			text.append(tree.getText());
		} else if (type == ApplicationParser.FUNCTION || type == ApplicationParser.SCRIPTLET) {
			append(tree.getChild(0), text);
		} else if (type == ApplicationParser.FETCHFIELD || type == ApplicationParser.FETCH_ENDLESS_VALUE) {
			Tree name = tree.getChild(0);
			text.append(name.getText());
			for (int i = 0; i < name.getChildCount(); i++) {
				text.append('.').append(name.getChild(i).getText());
			}
		} else if (type == ApplicationParser.FUNCTIONNODE) {
			Tree receiver = tree.getChild(0);
			if (receiver.getChildCount() > 0) {
				append(receiver.getChild(0), text);
				text.append('.');
			}
			text.append(tree.getText()).append('(');
			Tree arguments = tree.getChild(tree.getChildCount() - 1);
			for (int i = 0; i < arguments.getChildCount(); i++) {
				text.append(i > 0 ? ", " : "");
				append(arguments.getChild(i), text);
			}
			text.append(')');
		} else if (tree.getChildCount() == 1) {
			text.append(tree.getText());
			append(tree.getChild(0), text);
		} else {
			append(tree.getChild(0), text);
			text.append(' ').append(tree.getText()).append(' ');
			append(tree.getChild(1), text);
		}
	}
}
