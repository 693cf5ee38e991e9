/*
 * Runs small scripts of assignments through DelugeExecutor and checks the variables they leave and
 * the templates filled from them. Each case parses a script with getWorkflowStack, executes the
 * resulting stack on a fresh executor, then either reads getRunTimeValues or renders a template
 * with executeEmailTemplate. A template sees only the variables of a script executed earlier on
 * the same executor. Numbers come back as BigDecimal, single-quoted dates as java.sql.Date and
 * double-quoted text as String.
 */
package com.zoho.workengine.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import org.antlr.runtime.RecognitionException;
import org.junit.jupiter.api.Test;

class DelugeExecutorTest {

	/**
	 * The whole script is parsed before any of it runs, so a syntax error throws from
	 * getWorkflowStack and nothing executes. The returned map holds each assigned variable under
	 * its name.
	 */
	private static HashMap run(String script) throws Exception {
		DelugeExecutor executor = new DelugeExecutor();
		executor.executeWorkflow(DelugeExecutor.getWorkflowStack(script));
		return executor.getRunTimeValues();
	}

	/**
	 * The script must run on this same executor before the template, because each ${...}
	 * placeholder is evaluated against that executor's variables.
	 */
	private static String render(String template, String script) throws Exception {
		DelugeExecutor executor = new DelugeExecutor();
		executor.executeWorkflow(DelugeExecutor.getWorkflowStack(script));
		StringBuilder out = new StringBuilder();
		executor.executeEmailTemplate(template, out);
		return out.toString();
	}

	@Test
	void mainPrintsVariablesAndRendersTemplate() throws Exception {
		// main prints to System.out, so its output is caught in a buffer. The real stream is put
		// back in finally, even if main throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			DelugeExecutor.main(new String[] { "Total ${a * 2 + 1} for ${name}, due ${IF(zoho.currentdate == '2013-01-29', \"today\", \"later\")}", "a = 20; name = \"Ravi\";" });
		} finally {
			System.setOut(stdout);
		}
		// With a = 20, a * 2 + 1 gives 41, which shows that multiplication binds first. The
		// current date never equals the fixed date, so IF takes its second branch. Carriage
		// returns are stripped so the line endings match on any platform.
		assertEquals("Variables: [a, name]\nTotal 41 for Ravi, due later\n", out.toString().replace("\r", ""));
	}

	@Test
	void scriptOfAssignmentsUsesEarlierValues() throws Exception {
		// Later statements read values set earlier: a = 2 + 3 * 4 = 14, b = "x" + 14 = "x14", d =
		// (14 - 4) / 2 = 5 > 4 && true = true, and e = 14 + 1.5 = 15.5.
		HashMap values = run("a = 2 + 3 * 4; b = \"x\" + a; c = IF(zoho.currentdate == '2013-01-29', 1, 2); "
				+ "d = (a - 4) / 2 > 4 && true; e = a + 1.5; f = '2024-02-03';");
		assertEquals(new BigDecimal(14), values.get("a"));
		assertEquals("x14", values.get("b"));
		assertEquals(new BigDecimal(2), values.get("c"));
		assertEquals(Boolean.TRUE, values.get("d"));
		assertEquals(new BigDecimal("15.5"), values.get("e"));
		assertEquals(Date.valueOf("2024-02-03"), values.get("f"));
	}

	@Test
	void mistakesRaiseTheirErrors() throws Exception {
		// An operator that lacks its right operand and an unclosed parenthesis both fail while
		// parsing, before any evaluation.
		assertThrows(RecognitionException.class, () -> DelugeExecutor.getWorkflowStack("a = 1 +;"));
		assertThrows(RecognitionException.class, () -> DelugeExecutor.getWorkflowStack("a = (1 + 2;"));
		// Dividing text by a number parses, so the failure appears only on evaluation.
		// evaluateExpression throws WorkFlowExecException, while execute and template rendering
		// surface the failure as a RuntimeException.
		AssignmentStatement division = (AssignmentStatement) DelugeExecutor.getWorkflowStack("a = \"x\" / 2;");
		assertThrows(WorkFlowExecException.class, () -> division.rightsideexpression.evaluateExpression(new DelugeExecutor()));
		assertThrows(RuntimeException.class, () -> ((ExpressionStack) division.rightsideexpression).execute(new DelugeExecutor()));
		assertThrows(RuntimeException.class, () -> new DelugeExecutor().executeEmailTemplate("Due ${1 - \"x\"} now", new StringBuilder()));
		// a failing statement stops the run and leaves its variable unset
		DelugeExecutor executor = new DelugeExecutor();
		assertThrows(RuntimeException.class, () -> executor.executeWorkflow(DelugeExecutor.getWorkflowStack("a = 1 - \"x\"; b = 1;")));
		assertFalse(executor.getRunTimeValues().containsKey("a"));
		assertFalse(executor.getRunTimeValues().containsKey("b"));
	}

	@Test
	void divisionWithAnEndlessQuotient() throws Exception {
		// A quotient that never terminates is rounded to a fixed number of digits instead of
		// raising an error.
		assertEquals(new BigDecimal("0.3333333333333333333333333333333333"), run("a = 1 / 3;").get("a"));
	}

	@Test
	void statementsOtherThanAssignmentsAreSkipped() throws Exception {
		// The info statement neither fails nor assigns, so b is still reached. A script made only
		// of such statements leaves the map empty.
		assertEquals(new BigDecimal(2), run("a = 1; info a; b = 2;").get("b"));
		assertTrue(run("info a;").isEmpty());
	}

	@Test
	void comparisonsAndIf() throws Exception {
		// Single-quoted dates compare in date order and double-quoted strings by content. IF
		// returns the branch its condition picks: 1 >= 2 is false and 2 >= 2 is true.
		HashMap values = run("a = '2024-02-03' < '2024-03-01'; b = '2024-02-03' == '2024-02-03'; c = \"x\" != \"y\"; "
				+ "d = IF(1 >= 2, \"yes\", \"no\"); e = IF(2 >= 2, \"yes\", \"no\"); f = 10 - 2 - 3;");
		assertEquals(Boolean.TRUE, values.get("a"));
		assertEquals(Boolean.TRUE, values.get("b"));
		assertEquals(Boolean.TRUE, values.get("c"));
		assertEquals("no", values.get("d"));
		assertEquals("yes", values.get("e"));
		// 10 - 2 - 3 = 5 shows that subtraction groups from the left; grouping from the right
		// would give 11.
		assertEquals(new BigDecimal(5), values.get("f"));
	}

	@Test
	void numbersBeyondFloatPrecisionCompare() throws Exception {
		// 16777217 is 2^24 + 1, which a float cannot tell apart from 16777216. These results show
		// the numbers are compared without passing through float.
		HashMap values = run("a = 16777217 > 16777216; b = 16777217 == 16777216;");
		assertEquals(Boolean.TRUE, values.get("a"));
		assertEquals(Boolean.FALSE, values.get("b"));
	}

	@Test
	void templateStartingOrEndingWithExpression() throws Exception {
		// A template may open or close with a placeholder and may hold two placeholders side by
		// side. A $ with no brace after it stays as plain text.
		assertEquals("7 items!", render("${n} items!", "n = 7;"));
		assertEquals("Dear Ravi", render("Dear ${name}", "name = \"Ravi\";"));
		assertEquals("Ravi7", render("${name}${n}", "name = \"Ravi\"; n = 7;"));
		assertEquals("cost: $5 7", render("cost: $5 ${n}", "n = 7;"));
	}
}
