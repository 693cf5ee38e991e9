package com.zoho.workengine.services.invokeaction;

import com.zoho.deluge.error.ExecutionException;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.json.JSONException;

public class InvokeAction {

	private static final Logger LOGGER = Logger.getLogger(InvokeAction.class.getName());

	 /**
     * Maps the positional and named arguments of an invoke action to the action's parameters.
     *
     * @param actionElements the parameters of the action
     * @param args the positional values and named entries passed to the action
     * @param action the action name, used in error messages
     * @return the argument values keyed by parameter name
     */
	public Map<String, Object> getInvokeActionArgs(List<ActionElementsBean> actionElements, List<Object> args, String action) throws JSONException {
		// More arguments than parameters fails before any mapping, so the positional pass below
		// can index actionElements by argument position without going out of range.
		if (args.size() > actionElements.size()) { throw ExecutionException.getInstance(149, "paramMisMatchExcep", "paramMisMatchExcep", -1); }

		Map<Integer, ActionElementsBean> positionMap = new TreeMap<Integer, ActionElementsBean>();
		Map<String, ActionElementsBean> namedMap = new HashMap<String, ActionElementsBean>();

		for (int actionInd = 0; actionInd < actionElements.size(); actionInd++) {
			ActionElementsBean actionElementsJSONObject = actionElements.get(actionInd);
			positionMap.put(actionElementsJSONObject.getSequenceNumber(), actionElementsJSONObject);
			// If a parameter name repeats, the last bean wins. Only the key set is used later, to
			// check named arguments.
			namedMap.put(actionElementsJSONObject.getName(), actionElementsJSONObject);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		Set<String> assigned = new HashSet<>();
		int argInd = 0;
		// Positional values bind by list index, not by sequence number. A named entry still uses
		// up an index, so in (a, x=1, b) the value b goes to the third parameter.
		for (Object arg : args) {
			if (arg instanceof AbstractMap.SimpleEntry) {
				argInd++; continue;
			}
            ActionElementsBean param = actionElements.get(argInd);
            result.put(param.getName(), arg);
            assigned.add(param.getName());
            argInd++;
        }
		// Named entries are applied after all positional values, so a name already bound
		// positionally is reported as a duplicate whatever the argument order.
		for (Object arg : args) {
			if (arg instanceof AbstractMap.SimpleEntry) {
				String key = ((AbstractMap.SimpleEntry)arg).getKey().toString();
				Object value = ((AbstractMap.SimpleEntry)arg).getValue();
                if (!namedMap.containsKey(key)) throw ExecutionException.getInstance(149, "unknownNamedArgument", "unknownNamedArgument", new String[]{key, action}, -1);
                else if (assigned.contains(key)) throw ExecutionException.getInstance(149, "duplicateParameter", "duplicateParameter", new String[]{key, action}, -1);
                result.put(key, value);
                assigned.add(key);
			}
		}
		// Only the key's presence is checked, so a mandatory parameter given an explicit null
		// value passes.
		for (int ind = 0; ind < actionElements.size(); ind++) {
			ActionElementsBean actEleJSON = actionElements.get(ind);
			if (actEleJSON.isMandatory()) {
	            if (!result.containsKey(actEleJSON.getName())) {
					throw ExecutionException.getInstance(149, "mandatoryParamMissingExp", "mandatoryParamMissingExp", new String[]{actEleJSON.getName(), action}, -1);
            	}
			}
        }
		return result;
	}

	 /**
     * Checks the data type of an invoke action argument against the parameter that follows the given index.
     *
     * @param functionName the function name, used in error messages
     * @param argType the data type of the argument
     * @param argInd the argument index
     * @param lineNo the line number, used in error messages
     * @param actionElements the parameters of the action
     * @throws JSONException
     */
	public void validateInvokeActionArgs(String functionName, String argType, int argInd, int lineNo, List<ActionElementsBean> actionElements) throws JSONException {
		// This checks the parameter after argInd, so argInd 0 checks the second element; the error
		// reports argInd + 1.
		String paramDataType = actionElements.get(argInd + 1).getFieldType();
        boolean isDynamic = (actionElements.get(argInd + 1).isDynamic());
        String paramName = (actionElements.get(argInd + 1).getName());
        // Only a non-dynamic parameter named "connection" is checked, and a CONNECTION-typed one
        // never fails.
        if (!isDynamic && !argType.equals(paramDataType) && paramName.equals("connection") && !"CONNECTION".equals(paramDataType))
        {
			throw ExecutionException.getInstance(100, "mismatchDataTypeExp", "mismatchDTForFunc", new String[]{Integer.toString(argInd + 1), functionName, paramDataType}, lineNo);
		}
	}
}
