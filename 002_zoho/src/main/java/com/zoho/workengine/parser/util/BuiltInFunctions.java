package com.zoho.workengine.parser.util;

import com.zoho.workengine.services.config.FunctionsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;

/**
 * The built-in functions of the workflow language with their signatures. A function's detail is
 * Object[]{String returnType, Integer totalArguments, Integer compulsoryArguments, String[] argumentTypes};
 * argument type null accepts any type.
 */
public class BuiltInFunctions
{
	/** Functions called with a receiver ("text".length()), keyed by receiver type and lower-case name. */
	private static final Map<String, Map<String, Object[]>> receiverFunctionDetail = new HashMap<>();
	/** Functions called without a receiver, keyed by lower-case name. */
	private static final Map<String, Object[]> staticFunctionDetail = new HashMap<>();
	/** Operator codes of built-in functions, in order of registration. */
	private static final List<String> builtInNames = new ArrayList<>();
	private static final List<String> aggregateNames = new ArrayList<>();
	/** Integration tasks, keyed by operator as text: {code of the return type, full name}, from the integration configuration. */
	public static final Map<String, Object[]> integrationBuiltInFuncDetail = new HashMap<>();

	static {
		Map<Integer, Object[]> details = new HashMap<>();
		FunctionsConfig.populateUrlOperatorToDetailsMap(details);
		details.forEach((operator, detail) -> integrationBuiltInFuncDetail.put(String.valueOf(operator), detail));
	}

	private static final int BUILTIN_OPR_BASE = 2000;
	private static final int AGGREGATE_OPR_BASE = 1100;

	static {
		addFunction("STRING", "length", "BIGINT");
		addFunction("STRING", "tolowercase", "STRING");
		addFunction("STRING", "touppercase", "STRING");
		addFunction("STRING", "trim", "STRING");
		addFunction("STRING", "contains", "BOOLEAN", "STRING");
		addFunction("STRING", "startswith", "BOOLEAN", "STRING");
		addFunction("STRING", "endswith", "BOOLEAN", "STRING");
		addFunction("STRING", "indexof", "BIGINT", "STRING");
		addFunction("STRING", "replaceall", "STRING", "STRING", "STRING");
		addFunction("STRING", "tolong", "BIGINT");
		addFunction("STRING", "todate", "TIMESTAMP");
		addFunction("BIGINT", "tostring", "STRING");
		addFunction("DECIMAL", "tostring", "STRING");
		addFunction("DECIMAL", "round", "DECIMAL", "BIGINT");
		addFunction("TIMESTAMP", "addday", "TIMESTAMP", "BIGINT");
		addFunction("TIMESTAMP", "getday", "BIGINT");
		addFunction("TIMESTAMP", "getmonth", "BIGINT");
		addFunction("TIMESTAMP", "getyear", "BIGINT");
		addFunction("TIMESTAMP", "tostring", "STRING", "STRING");
		for (String aggregate : new String[] { "COUNT", "SUM", "AVG", "MAXIMUM", "MINIMUM", "DISTINCT", "MEDIAN" }) {
			aggregateNames.add(aggregate);
		}
	}

	private static void addFunction(String receiverType, String name, String returnType, String... argTypes) {
		Object[] detail = new Object[] { returnType, argTypes.length, argTypes.length, argTypes };
		receiverFunctionDetail.computeIfAbsent(receiverType, k -> new HashMap<>()).put(name, detail);
		if (!builtInNames.contains(name)) {
			builtInNames.add(name);
		}
	}

	public static boolean isBuiltInFunction(String functionName) {
		return functionName != null && (builtInNames.contains(functionName.toLowerCase()) || staticFunctionDetail.containsKey(functionName.toLowerCase()));
	}

	/**
	 * The detail of a function applied to a value of receiverType, or null when it does not apply
	 * to that type. A null receiverType looks the name up among the functions without a receiver.
	 */
	public static Object[] getBuiltInFunctionDetail(String functionName, String receiverType, boolean isUserDefined) {
		String name = functionName.toLowerCase();
		if (receiverType == null) {
			return staticFunctionDetail.get(name);
		}
		Map<String, Object[]> functions = receiverFunctionDetail.get(receiverType);
		return functions == null ? null : functions.get(name);
	}

	/** The declared return type; null when the function does not apply. */
	public static String getReturnType(String functionName, String receiverType, Object[] functionDetail, CommonTree functionTree, String lastArgType) {
		return functionDetail == null ? null : (String) functionDetail[0];
	}

	/** A positive code for COUNT, SUM, ... (upper-case names), else -1. */
	public static int getAggregateOperator(String aggregateName) {
		int index = aggregateNames.indexOf(aggregateName);
		return index < 0 ? -1 : AGGREGATE_OPR_BASE + index;
	}

	/** A positive code for a built-in function name, else -1. */
	public static int getBuiltInInt(String functionName, String dataType) {
		int index = builtInNames.indexOf(functionName.toLowerCase());
		return index < 0 ? -1 : BUILTIN_OPR_BASE + index;
	}
}
