package com.zoho.workengine.example;

import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.HostClientInterface;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.query.QueryAnalyzer;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * Plays the host of the engine. "ScriptHost FILE" parses the file as a function definition,
 * validates it and prints the function's variables with their types, or the message of its first
 * mistake. "ScriptHost --analyze FILE" parses the file's statements and prints the data operations
 * the query analyzer derives from them.
 */
public class ScriptHost
{
	public static void main(String[] args) throws Exception
	{
		boolean analyze = args[0].equals("--analyze");
		String script = new String(Files.readAllBytes(Paths.get(args[analyze ? 1 : 0])), StandardCharsets.UTF_8);
		System.out.println(analyze ? analyze(script) : validate(script));
	}

	/** The host's symbol table: one application and nothing else in it. */
	static SymbolTable symbolTable()
	{
		return new SymbolTableImpl() {
			public String getAppLinkName() {
				return "example";
			}
		};
	}

	static ApplicationParser parser(String script)
	{
		return new ApplicationParser(new CommonTokenStream(new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(script))));
	}

	/** "name : type" lines, or the message of the first mistake. */
	static String validate(String script) throws Exception
	{
		ApplicationParser parser = parser(script);
		try {
			CommonTree tree = (CommonTree) parser.functiondefinition().getTree();
			WorkFlowSymbolTable variables = new ValidateWorkFlow(symbolTable(), new HostClientInterface()).validate(tree, false, false);
			StringBuilder out = new StringBuilder("Function " + variables.getWorkFlowName() + " returns " + variables.getReturnType());
			for (Map.Entry<String, VariableDataType> variable : new TreeMap<>(variables.getVariables()).entrySet()) {
				out.append("\n  ").append(variable.getKey()).append(" : ").append(variable.getValue().getDataType());
			}
			return out.toString();
		} catch (RecognitionException e) {
			// the parser's token names do not cover the pinned token numbers, so the text found is named
			return parser.getErrorHeader(e) + " unexpected '" + e.token.getText() + "'";
		} catch (PopulateException e) {
			return e.getMessage();
		}
	}

	/** The transactions report of the query analyzer. */
	static String analyze(String script) throws Exception
	{
		CommonTree tree = (CommonTree) parser(script).workflow().getTree();
		QueryAnalyzer analyzer = new QueryAnalyzer(symbolTable());
		analyzer.analyze(tree, true, null);
		return analyzer.getTransaction().toString();
	}
}
