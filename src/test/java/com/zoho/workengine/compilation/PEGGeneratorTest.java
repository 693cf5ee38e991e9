/*
 * Writes a lexer grammar, a parser grammar and a common PEG header into a temp folder. It then
 * runs PEGGenerator's main in a new JVM with that folder as the working directory and reads the
 * grammar.pegjs it leaves there. The test checks line by line how tagged lexer rules, parser rules
 * and the fixed id rule are written out.
 */
package com.zoho.workengine.compilation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the converter as a user does: a new JVM whose working folder receives grammar.pegjs.
 */
public class PEGGeneratorTest {

	@TempDir
	Path dir;

	private List<String> convert(String lexer, String parser, String common) throws Exception {
		Files.writeString(dir.resolve("lexer.g"), lexer);
		Files.writeString(dir.resolve("parser.g"), parser);
		Files.writeString(dir.resolve("common.pegjs"), common);
		// The child uses the same java binary and class path as the test run, so it loads the same
		// classes.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), PEGGenerator.class.getName(),
				"lexer.g", "parser.g", "common.pegjs").directory(dir.toFile()).inheritIO().start();
		// A nonzero exit fails the test before the output file is read.
		assertEquals(0, p.waitFor());
		return Files.readAllLines(dir.resolve("grammar.pegjs"), StandardCharsets.UTF_8);
	}

	@Test
	public void convertsTaggedLexerRulesAndParserRules() throws Exception {
		List<String> out = convert(
				"//PEG_STRING\nPLUS : '+' ; // handle JS\n//PEG_RETURN {\"type\": \"Minus\"}\nMINUS : '-' ; // handle JS\n\nTIMES : '*' ; // handle JS\n",
				"parser grammar P;\nskipped : X ;\nid : IDENTIFIER ;\n//PEG_RETURN {\"type\": \"Program\", \"body\": peg_label}\n"
						+ "functionDefinition : id OPEN_BRACE CLOSE_BRACE block -> ^(FUNC id block);\n"
						+ "//PEG_EXACT workflow = s:statement* { return s; }\nworkflow : statement* ;\n"
						+ "statement : a=assignment | b=call ;\n",
				"{ function clean(x){ return x; } }");
		// The common file's text comes first, unchanged.
		assertEquals("{ function clean(x){ return x; } }", out.get(0));
		assertEquals("start = functionDefinition / workflow;", out.get(1));
		// PEG_STRING wraps the literal in $() under a label made from the rule name in lower case
		// plus 1.
		assertEquals("PLUS = _ plus1: $( '+' ) _", out.get(2));
		// PEG_RETURN on a lexer rule adds its JSON as a return action.
		assertEquals("MINUS = _ minus1: $( '-' ) _ { return {\"type\": \"Minus\"}; }", out.get(3));
		// a handle JS line after a line that is no attribute is not converted
		assertTrue(out.stream().noneMatch(l -> l.startsWith("TIMES")));
		// nothing before the id rule is kept; the id rule is replaced by a fixed one
		assertTrue(out.stream().noneMatch(l -> l.startsWith("skipped")));
		// Everything after the fixed id line is checked as one list, so extra or missing lines
		// fail the test.
		int id = out.indexOf("id=WFVAR_LINKNAME;");
		assertTrue(id > 0);
		// PEG_RETURN on a parser rule replaces peg_label with the rule's label and wraps the JSON
		// in clean; PEG_EXACT copies its text as the whole rule; labels are dropped from
		// alternatives; two fixed aliases of id close the file.
		assertEquals(Arrays.asList(
				"functionDefinition  = _ functiondefinition1: id OPEN_BRACE CLOSE_BRACE block _  { return clean({\"type\": \"Program\", \"body\": functiondefinition1}); }",
				"workflow = s:statement* { return s; }",
				"statement  = _ statement1: assignment/call _ ",
				"insertHtmlTask=id;",
				"htmlExpr=id;"), out.subList(id + 1, out.size()));
	}
}
