/*
 * Runs ScriptHost.main on a script written to a temp file and compares what it prints. The last
 * argument holds the script text; run() saves that text, swaps in the file's path and captures
 * System.out during the call, so any flag must come before the script. Plain runs validate a
 * function and list its variables, or print the first error. With --analyze, the output is
 * SQL-like statements for record fetches, field updates and inserts, followed by a line about
 * unused variables.
 */
package com.zoho.workengine.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptHostTest {

	@TempDir
	Path folder;

	private String run(String... args) throws Exception {
		Path script = folder.resolve("script.txt");
		// The last argument is taken as the script text and replaced below by the saved file's
		// path.
		Files.writeString(script, args[args.length - 1]);
		args[args.length - 1] = script.toString();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced for the whole JVM, so it is restored in finally even when main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			ScriptHost.main(args);
		} finally {
			System.setOut(stdout);
		}
		// Carriage returns are removed so the expected text can use \n on every platform.
		return out.toString().replace("\r", "");
	}

	@Test
	void validatesFunctionAndListsItsVariables() throws Exception {
		// Params and locals are listed together in alphabetical order with their types; int is
		// shown as BIGINT.
		assertEquals("Function greet returns STRING\n  count : BIGINT\n  msg : STRING\n  name : STRING\n  times : BIGINT\n",
				run("string greet(string name, int times) { msg = \"Hi \" + name; count = times * 2; if (count > 3) { info msg; } return msg; }"));
	}

	@Test
	void mistakesGiveTheirMessagesWithLineNumbers() throws Exception {
		// Errors show the line number inside a span tag, then a newline, a space and the message.
		assertEquals("Error at line number: <span>3</span> \n Variable nam is not defined\n",
				run("string greet(string name)\n{\n\tmsg = \"Hi \" + nam;\n\treturn msg;\n}"));
		assertTrue(run("string greet(string name) { msg = name; }").endsWith("The function must return a value of type STRING\n"));
		assertTrue(run("void greet(string name) { if (name > 3) { info name; } }").endsWith("A STRING value cannot be compared with a BIGINT value using >\n"));
		// An unknown parameter type is reported as a form that does not exist.
		assertTrue(run("void greet(Orders order) { }").endsWith("The form Orders does not exist in this application\n"));
	}

	@Test
	void syntaxErrorsGiveTheParserMessage() throws Exception {
		assertTrue(run("string greet(string name { return name; }").endsWith("Expecting ')' but found '{'\n"));
		assertTrue(run("string greet(string name) {\n return name\n}").contains("<span>3</span>"));
		assertTrue(run("string greet(string name) {\n return name\n}").endsWith("Expecting ';' but found '}'\n"));
		// This syntax error is printed as line:column with the unexpected token, and with no span.
		assertEquals("line 1:21 unexpected 'b'\n", run("void greet() { a = 1 b = 2; }"));
	}

	@Test
	void analyzesDataOperations() throws Exception {
		String report = run("--analyze", "big = Orders[Amount > 100];\nspare = Customers[Active == true];\nbig.Status = \"reviewed\";\n"
				+ "insert into Audit_Log [ Note = \"checked\" ];\n");
		// A fetch becomes a SELECT with its criteria; a field assignment on a fetched variable
		// becomes an UPDATE that carries the fetch's WHERE; an insert lists its columns and
		// values.
		assertTrue(report.startsWith("SELECT <i></i> FROM <i>Orders</i> WHERE <i><i>big.Amount</i> > <i>100</i></i>;<br/>"
				+ "UPDATE TABLE <i>big</i> SET <i>Status</i> = <i>\"reviewed\"</i> WHERE <i>big.Amount</i> > <i>100</i>;<br/>"
				+ "insert into Audit_Log (Note) values(\"checked\");"), report);
		// spare is fetched but never read.
		assertTrue(report.endsWith("Not used variable(s) : spare\n"), report);
	}

	@Test
	void analyzesARuleComparingTwoFields() throws Exception {
		String report = run("--analyze", "big = Orders[Amount > 100];\nc = Customers[Active == true];\nif (big.Amount == c.Limit) { info c.Name; }\n");
		// Comparing fields of two fetched variables produces a join; reading c.Name puts it in c's
		// select list.
		assertTrue(report.startsWith("SELECT <i></i> FROM <i>Orders</i> WHERE <i><i>big.Amount</i> > <i>100</i></i>;<br/>"
				+ "SELECT <i>c.Name </i> FROM <i>Customers</i> LEFT JOIN <i>big</i>"), report);
		assertTrue(report.endsWith("All variabled has reference\n"), report);
	}

	@Test
	void repeatedAssignmentsToAFieldKeepTheLastValue() throws Exception {
		String report = run("--analyze", "big = Orders[Amount > 100];\nbig.Status = \"a\";\nbig.Status = \"b\";\n");
		// Only the last value assigned to the field appears in the UPDATE.
		assertTrue(report.contains("UPDATE TABLE <i>big</i> SET <i>Status</i> = <i>\"b\"</i> WHERE"), report);
	}

	@Test
	void everyRuleOnAFetchedRecordJoinsItsCriteria() throws Exception {
		String report = run("--analyze", "big = Orders[Amount > 100];\nif (big.Status == \"open\") { info big.ID; }\n"
				+ "if (big.Region == \"west\") { info big.ID; }\nif (big.Owner == \"ann\") { info big.ID; }\n");
		// The criteria from every if on big are joined with AND after the fetch's own criteria, in
		// the order Owner, Region, Status rather than the order of the source.
		assertTrue(report.contains("WHERE <i><i>big.Amount</i> > <i>100</i> AND <i>big.Owner</i> == <i>\"ann\"</i> AND "
				+ "<i>big.Region</i> == <i>\"west\"</i> AND <i>big.Status</i> == <i>\"open\"</i></i>;"), report);
	}

	@Test
	void scriptWithoutDataOperationsListsNoQuery() throws Exception {
		// With no data operations, eight empty br-separated sections are still printed before the
		// summary line.
		assertEquals("<br/><br/><br/><br/><br/><br/><br/><br/>All variabled has reference\n", run("--analyze", "a = 1;\n"));
	}
}
