/*
 * Checks how InvokeAction.getInvokeActionArgs binds arguments for a send action: plain values fill
 * parameters in order, SimpleEntry values bind by name, and each misuse throws an
 * ExecutionException whose message carries an error key.
 */
package com.zoho.workengine.services.invokeaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.error.ExecutionException;

import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * An invoke action's positional and named arguments bound to its parameters, and the binding's
 * errors.
 */
class InvokeActionTest {

	private static final List<ActionElementsBean> PARAMS = List.of(new ActionElementsBean(1, "connection", "CONNECTION", true, false),
			new ActionElementsBean(2, "to", "STRING", true, false), new ActionElementsBean(3, "note", "STRING", false, false));

	/**
	 * Runs the binding expecting it to fail and returns the message, so each check below only has
	 * to match its error key.
	 */
	private static String error(Object... args) {
		return assertThrows(ExecutionException.class, () -> new InvokeAction().getInvokeActionArgs(PARAMS, List.of(args), "send")).getMessage();
	}

	@Test
	void argumentsAreBoundByPositionAndName() throws Exception {
		// The one positional value takes connection; the named entries, in either order, take note
		// and to.
		Map<String, Object> bound = new InvokeAction().getInvokeActionArgs(PARAMS, List.of("crm", new SimpleEntry<>("note", "hi"), new SimpleEntry<>("to", "ann")), "send");
		assertEquals(Map.of("connection", "crm", "to", "ann", "note", "hi"), bound);
	}

	@Test
	void bindingErrors() {
		// Four positional values for three parameters.
		assertTrue(error("a", "b", "c", "d").contains("paramMisMatchExcep"));
		assertTrue(error("crm", new SimpleEntry<>("cc", "x")).contains("unknownNamedArgument"));
		assertTrue(error("crm", "ann", new SimpleEntry<>("to", "bob")).contains("duplicateParameter"));
		// Connection is given and note is named, so the missing mandatory "to" is reported
		// together with the action name "send".
		assertTrue(error("crm", new SimpleEntry<>("note", "hi")).contains("mandatoryParamMissingExp [to, send]"));
	}
}
