/*
 * Checks the type inference and error messages of ValidateWorkFlow: each script fragment is
 * wrapped in a function with one int parameter n, parsed with the generated lexer and parser, and
 * the resulting tree validated. type reads the inferred data type of a variable from the returned
 * symbol table, while mistake expects a PopulateException and keeps only the message text after
 * its first line. The assertions fix the exact wording of each message, so a change to those texts
 * in the validator has to be made here too.
 */
package com.zoho.workengine.parser.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.HostClientInterface;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.junit.jupiter.api.Test;

class ValidateWorkFlowTest {

	private static WorkFlowSymbolTable validate(String body) throws Exception {
		// Wrapping every fragment this way makes n a declared parameter, which the validator
		// reports as BIGINT; the case-insensitive stream lets the fragments write keywords in any
		// case.
		ApplicationParser parser = new ApplicationParser(new CommonTokenStream(new ExpressionLexer(new ANTLRCaseInSensitiveStringStream("void f(int n) { " + body + " }"))));
		// Only the application link name is supplied; the form cases expect every form name they
		// use to be unknown to this symbol table.
		SymbolTableImpl symbolTable = new SymbolTableImpl() {
			public String getAppLinkName() {
				return "app";
			}
		};
		return new ValidateWorkFlow(symbolTable, new HostClientInterface()).validate((CommonTree) parser.functiondefinition().getTree(), false, false);
	}

	private static String type(String body, String variable) throws Exception {
		return validate(body).getVariableDataType(variable);
	}

	private static String mistake(String body) {
		String message = assertThrows(PopulateException.class, () -> validate(body)).getMessage();
		// The start index skips the first newline and one more character; a message with no
		// newline gives indexOf -1 and so loses only its first character.
		return message.substring(message.indexOf('\n') + 2);
	}

	@Test
	void scopesAndRedefinition() throws Exception {
		// n is the function's parameter, so giving it a string counts as a redefinition of a
		// BIGINT variable.
		assertEquals("Variable n is already defined as BIGINT", mistake("n = \"a\";"));
		assertEquals("Variable x is already defined as BIGINT", mistake("x = 1; x = \"a\";"));
		// A variable first assigned inside an if block is still known after the block, so z takes
		// its type; the for-each case shows the same for a loop body.
		assertEquals("BIGINT", type("if (n > 1) { y = n; } z = y;", "z"));
		assertEquals("BIGINT", type("for each i in {1, 2} { y = i; }", "y"));
	}

	@Test
	void typesOfArithmeticAndCriteria() throws Exception {
		// A BIGINT plus a decimal literal gives DECIMAL and a string plus a number gives STRING,
		// but minus on a string and a number is rejected.
		assertEquals("DECIMAL", type("x = n + 2.5;", "x"));
		assertEquals("STRING", type("x = \"a\" + n;", "x"));
		assertEquals("BOOLEAN", type("x = n < 2 && true;", "x"));
		assertEquals("A STRING value and a BIGINT value cannot be combined with -", mistake("x = \"a\" - n;"));
		// Both branches of IF must have one type; the message lists IF and the first type that
		// differs.
		assertEquals("The values of IF must be of the same type (IF, STRING)", mistake("x = IF(n < 2, \"a\", 3);"));
	}

	@Test
	void listAndMapTasks() throws Exception {
		// A list's type name is its element type followed by LIST, and add and get keep to that
		// element type.
		assertEquals("BIGINTLIST", type("l = {1, 2}; l.add(3);", "l"));
		assertEquals("BIGINT", type("l = {1, 2}; x = l.get(0);", "x"));
		assertEquals("Argument 1 of add must be of type BIGINT but is of type STRING", mistake("l = {1, 2}; l.add(\"x\");"));
		assertEquals("put can be applied only to a map, but l is of type BIGINTLIST", mistake("l = {1, 2}; l.put(\"a\", 1);"));
		assertEquals("BIGINT", type("m = Map(); m.put(\"a\", 1); x = m.size();", "x"));
		assertEquals("add can be applied only to a list, but m is of type MAP", mistake("m = Map(); m.add(1);"));
		// A map literal with string keys is a MAP that put accepts; a BIGINT key is rejected on
		// the next line.
		assertEquals("MAP", type("m = {\"a\" : n, \"b\" : 2}; m.put(\"c\", 3);", "m"));
		assertEquals("In Map expression key must be of type STRING", mistake("m = {n : 1};"));
	}

	@Test
	void formsOfFetchInsertAndDelete() throws Exception {
		// Fetch, delete and insert all check that the form exists before anything else is
		// reported.
		assertEquals("The form Orders does not exist in this application", mistake("x = Orders[Amount > 1].Name;"));
		assertEquals("The form Orders does not exist in this application", mistake("delete from Orders[Amount > 1];"));
		assertEquals("The form Log does not exist in this application", mistake("insert into Log [ Note = \"x\" ];"));
	}

	@Test
	void sendmailAddresses() throws Exception {
		// With the administrator as sender, cc and a computed subject pass, so the only fault
		// reported is the undefined variable used as message.
		assertEquals("Variable nope is not defined", mistake("sendmail [ from : zoho.adminuserid to : \"a@example.com\" cc : zoho.adminuserid subject : \"No. \" + n message : nope ]"));
		assertEquals("Invalid e-mail address", mistake("sendmail [ from : \"shop@example.com\" to : \"a@example.com\" message : \"Hi\" ]"));
		assertEquals("cc can be used only when the mail is sent from the administrator's address",
				mistake("sendmail [ from : \"shop@example.com\" to : zoho.adminuserid cc : \"a@example.com\" message : \"Hi\" ]"));
		// A mail with a subject but no message field is rejected with this combined field error.
		assertEquals("Error at 'SUBJECT' or 'MESSAGE' field", mistake("sendmail [ from : zoho.adminuserid to : \"a@example.com\" subject : \"No.\" ]"));
	}

	@Test
	void builtInFunctionArguments() throws Exception {
		// Built-in string functions have fixed result types, argument counts and argument types,
		// and an unknown name is reported as no such function.
		assertEquals("BIGINT", type("s = \"abc\"; x = s.length();", "x"));
		assertEquals("STRING", type("s = \"abc\"; x = s.subString(1);", "x"));
		assertEquals("length needs 0 argument(s)", mistake("s = \"abc\"; x = s.length(2);"));
		assertEquals("Argument 1 of contains must be of type STRING but is of type BIGINT", mistake("s = \"abc\"; x = s.contains(3);"));
		assertEquals("No function foo for this value", mistake("s = \"abc\"; x = s.foo();"));
	}
}
