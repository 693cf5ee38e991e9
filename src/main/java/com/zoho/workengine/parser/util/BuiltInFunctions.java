package com.zoho.workengine.parser.util;

import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.services.config.FunctionsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;

/**
 * The built-in functions, tasks and types of the workflow language with their signatures. A
 * function's detail is Object[]{String returnType, Integer totalArguments, Integer
 * compulsoryArguments, String[] argumentTypes}. The type ELEMENT stands for the element type of
 * the list a function is applied to, OBJECT for any type. None of the members throws a checked
 * exception; a wrong argument raises PopulateException.
 */
public class BuiltInFunctions
{
	private static final String ELEMENT = "ELEMENT";
	private static final String ANY = "OBJECT";

	/** Functions applied to a value ("text".length()), by receiver type (LIST for every list) and lower-case name. */
	private static final Map<String, Map<String, Object[]>> receiverFunctionDetail = new HashMap<>();
	/** Functions called without a receiver, by lower-case name. */
	private static final Map<String, Object[]> staticFunctionDetail = new HashMap<>();
	/** Functions about forms, by lower-case name. */
	private static final Map<String, Object[]> formFunctionDetail = new HashMap<>();
	/** Tasks (statements) on lists and maps: {total, compulsory, list argument types, map argument types}. */
	private static final Map<String, Object[]> taskDetail = new HashMap<>();
	private static final List<String> listTasks = Arrays.asList("add", "addall", "remove", "removeall", "clear");
	private static final List<String> mapTasks = Arrays.asList("put", "putall", "remove", "clear");
	/** Element type to list type. */
	private static final Map<String, String> listTypes = new HashMap<>();
	/** Type keywords of parameters and return types, as scripts write them (upper case), to the types. */
	private static final Map<String, String> argTypes = new HashMap<>();
	private static final Map<String, String> returnTypes = new HashMap<>();
	/** Operator codes of built-in functions and aggregates follow their order of registration. */
	private static final List<String> builtInNames = new ArrayList<>();
	private static final List<String> aggregateNames = Arrays.asList("COUNT", "SUM", "AVG", "MAXIMUM", "MINIMUM", "DISTINCT", "MEDIAN");
	private static final int BUILTIN_OPR_BASE = 2000;
	private static final int AGGREGATE_OPR_BASE = 1100;

	/** String functions that criteria of views may use, by upper-case name. */
	public static final Map<String, String> viewCriteriaStrOpr = new HashMap<>();
	/** Modules of the service desk that its invoke-URL functions may address (lower case). */
	public static final List<String> SDPOD_MODULES = Arrays.asList("requests", "problems", "changes", "releases", "assets", "projects");
	/** Integration tasks, keyed by operator as text: {code of the return type, full name}, from the integration configuration. */
	public static final Map<String, Object[]> integrationBuiltInFuncDetail = new HashMap<>();

	static {
		Map<Integer, Object[]> details = new HashMap<>();
		FunctionsConfig.populateUrlOperatorToDetailsMap(details);
		details.forEach((operator, detail) -> integrationBuiltInFuncDetail.put(String.valueOf(operator), detail));
		addFunction("STRING", "length", "BIGINT");
		addFunction("STRING", "toLowerCase", "STRING");
		addFunction("STRING", "toUpperCase", "STRING");
		addFunction("STRING", "trim", "STRING");
		addFunction("STRING", "contains", "BOOLEAN", "STRING");
		addFunction("STRING", "startsWith", "BOOLEAN", "STRING");
		addFunction("STRING", "endsWith", "BOOLEAN", "STRING");
		addFunction("STRING", "indexOf", "BIGINT", "STRING");
		addFunction("STRING", "replaceAll", "STRING", "STRING", "STRING");
		addFunction("STRING", "subString", "STRING", "BIGINT", "BIGINT");
		receiverFunctionDetail.get("STRING").get("substring")[2] = 1;
		addFunction("STRING", "toLong", "BIGINT");
		addFunction("STRING", "toDecimal", "DECIMAL");
		addFunction("STRING", "toDate", "TIMESTAMP");
		addFunction("STRING", "isEmpty", "BOOLEAN");
		addFunction("BIGINT", "toString", "STRING");
		addFunction("DECIMAL", "toString", "STRING");
		addFunction("DECIMAL", "round", "DECIMAL", "BIGINT");
		addFunction("BOOLEAN", "toString", "STRING");
		addFunction("TIMESTAMP", "toString", "STRING", "STRING");
		addFunction("TIMESTAMP", "addDay", "TIMESTAMP", "BIGINT");
		addFunction("TIMESTAMP", "getDay", "BIGINT");
		addFunction("TIMESTAMP", "getMonth", "BIGINT");
		addFunction("TIMESTAMP", "getYear", "BIGINT");
		addFunction("LIST", "get", ELEMENT, "BIGINT");
		addFunction("LIST", "size", "BIGINT");
		addFunction("LIST", "contains", "BOOLEAN", ELEMENT);
		addFunction("LIST", "indexOf", "BIGINT", ELEMENT);
		addFunction("LIST", "isEmpty", "BOOLEAN");
		addFunction("LIST", "distinct", "LIST");
		addFunction("MAP", "get", ANY, "STRING");
		addFunction("MAP", "containKey", "BOOLEAN", "STRING");
		addFunction("MAP", "keys", "STRINGLIST");
		addFunction("MAP", "size", "BIGINT");
		addFunction("MAP", "isEmpty", "BOOLEAN");
		addFunction("MAP", "toString", "STRING");
		staticFunctionDetail.put("abs", detail("DECIMAL", "DECIMAL"));
		staticFunctionDetail.put("power", detail("DECIMAL", "DECIMAL", "DECIMAL"));
		staticFunctionDetail.put("sqrt", detail("DECIMAL", "DECIMAL"));
		for (String name : staticFunctionDetail.keySet()) {
			builtInNames.add(name);
		}
		formFunctionDetail.put("getall", detail("LIST"));
		builtInNames.add("getall");
		for (String name : new String[] { "contains", "startsWith", "endsWith" }) {
			viewCriteriaStrOpr.put(name.toUpperCase(), name);
		}

		taskDetail.put("add", new Object[] { 1, 1, null, null });
		taskDetail.put("addall", new Object[] { 1, 1, null, null });
		taskDetail.put("removeall", new Object[] { 1, 1, null, null });
		taskDetail.put("remove", new Object[] { 1, 1, null, new String[] { "STRING" } });
		taskDetail.put("clear", new Object[] { 0, 0, null, null });
		taskDetail.put("put", new Object[] { 2, 1, null, new String[] { "STRING", ANY } });
		taskDetail.put("putall", new Object[] { 1, 1, null, new String[] { "MAP" } });

		for (String type : new String[] { "STRING", "BIGINT", "DECIMAL", "TIMESTAMP", "MAP" }) {
			listTypes.put(type, type + "LIST");
		}
		listTypes.put("BOOLEAN", "BOOLLIST");
		listTypes.put("VOID", "LIST");

		argTypes.put("STRING", "STRING");
		argTypes.put("INT", "BIGINT");
		argTypes.put("BIGINT", "BIGINT");
		argTypes.put("LONG", "BIGINT");
		argTypes.put("FLOAT", "DECIMAL");
		argTypes.put("DECIMAL", "DECIMAL");
		argTypes.put("DATE", "TIMESTAMP");
		argTypes.put("BOOL", "BOOLEAN");
		argTypes.put("BOOLEAN", "BOOLEAN");
		argTypes.put("MAP", "MAP");
		argTypes.put("LIST", "LIST");
		returnTypes.putAll(argTypes);
		returnTypes.put("VOID", "VOID");
	}

	private static Object[] detail(String returnType, String... types) {
		return new Object[] { returnType, types.length, types.length, types };
	}

	private static void addFunction(String receiverType, String name, String returnType, String... types) {
		receiverFunctionDetail.computeIfAbsent(receiverType, k -> new HashMap<>()).put(name.toLowerCase(), detail(returnType, types));
		if (!builtInNames.contains(name.toLowerCase())) {
			builtInNames.add(name.toLowerCase());
		}
	}

	public static boolean isBuiltInFunction(String functionName) {
		return functionName != null && builtInNames.contains(functionName.toLowerCase());
	}

	public static boolean isStaticFunction(String functionName) {
		return staticFunctionDetail.containsKey(functionName.toLowerCase());
	}

	public static boolean isFormRelatedFunction(String functionName) {
		return formFunctionDetail.containsKey(functionName.toLowerCase());
	}

	public static boolean isBuiltInTask(String functionName) {
		return taskDetail.containsKey(functionName.toLowerCase());
	}

	public static boolean isListBuiltInTask(String functionName) {
		return listTasks.contains(functionName.toLowerCase());
	}

	public static boolean isMapBuiltInTask(String functionName) {
		return mapTasks.contains(functionName.toLowerCase());
	}

	/** The service desk's invoke-URL functions (qualified "sdpod.name"). */
	public static boolean isSDPODInvokeUrlFunction(String functionName) {
		return functionName.toLowerCase().startsWith("sdpod.");
	}

	/** Portal functions are qualified "portal.name"; this engine registers none. */
	public static boolean isPortalFunction(String functionName) {
		return false;
	}

	/** List constructors: List(), List:String(), ... */
	public static boolean isListConstructor(String type) {
		return type != null && type.toUpperCase().startsWith("LIST");
	}

	/** "c0 c1" of a criteria function node: a string function of view criteria applied to a field. */
	public static boolean isValidCriteria(String criteria) {
		String[] parts = criteria.split(" ");
		return parts.length > 1 && viewCriteriaStrOpr.containsKey(parts[1].toUpperCase());
	}

	/** Without a receiver type: a function of forms, else one without a receiver. */
	public static Object[] getBuiltInFunctionDetail(String functionName, boolean isUserDefined) {
		Object[] detail = formFunctionDetail.get(functionName.toLowerCase());
		return detail != null ? detail : staticFunctionDetail.get(functionName.toLowerCase());
	}

	/**
	 * The detail of a function applied to a value of receiverType, or null when it does not apply
	 * to that type. A null receiverType looks the name up among the functions without a receiver.
	 */
	public static Object[] getBuiltInFunctionDetail(String functionName, String receiverType, boolean isUserDefined) {
		if (receiverType == null) {
			return getBuiltInFunctionDetail(functionName, isUserDefined);
		}
		Map<String, Object[]> functions = receiverFunctionDetail.get(FunctionsUtil.isList(receiverType) ? "LIST" : receiverType);
		return functions == null ? null : functions.get(functionName.toLowerCase());
	}

	public static Object[] getBuiltInTaskDetail(String taskName) {
		return taskDetail.get(taskName.toLowerCase());
	}

	public static int getTotalArguments(String functionName, Object[] functionDetail, CommonTree functionTree) {
		return (Integer) functionDetail[1];
	}

	public static int getCompulsoryArguments(String functionName, Object[] functionDetail, CommonTree functionTree) {
		return (Integer) functionDetail[2];
	}

	public static void validateArgType(String functionName, String[] types, String foundType, int argIndex, CommonTree functionTree) {
		validateArgType(functionName, types, foundType, argIndex, functionTree, null);
	}

	/**
	 * Throws misMatchParamType unless the argument has the declared type; a DECIMAL parameter also
	 * takes a BIGINT. No declared types, or OBJECT, accept anything.
	 */
	public static void validateArgType(String functionName, String[] types, String foundType, int argIndex, CommonTree functionTree, String receiverType) {
		if (types == null || argIndex >= types.length || ANY.equals(types[argIndex])) {
			return;
		}
		String expected = ELEMENT.equals(types[argIndex]) ? getListElementType(receiverType) : types[argIndex];
		if (!expected.equals(foundType) && !(expected.equals("DECIMAL") && "BIGINT".equals(foundType))) {
			throw new PopulateException("misMatchParamType", new String[] { String.valueOf(argIndex + 1), functionName, expected, foundType }, functionTree.getLine());
		}
	}

	public static String getReturnType(String functionName, Object[] functionDetail, CommonTree functionTree, String lastArgType) {
		return getReturnType(functionName, null, functionDetail, functionTree, lastArgType);
	}

	/** The declared return type; ELEMENT gives the receiver's element type, LIST (distinct) the receiver's own list type. */
	public static String getReturnType(String functionName, String receiverType, Object[] functionDetail, CommonTree functionTree, String lastArgType) {
		if (functionDetail == null) {
			return null;
		}
		String returnType = (String) functionDetail[0];
		if (ELEMENT.equals(returnType)) {
			return getListElementType(receiverType);
		}
		return "LIST".equals(returnType) && FunctionsUtil.isList(receiverType) ? receiverType : returnType;
	}

	/** BIGINTLIST gives BIGINT, BOOLLIST BOOLEAN; an untyped LIST holds STRING. */
	public static String getListElementType(String listType) {
		for (Map.Entry<String, String> entry : listTypes.entrySet()) {
			if (entry.getValue().equals(listType) && !entry.getKey().equals("VOID")) {
				return entry.getKey();
			}
		}
		return "LIST".equals(listType) ? "STRING" : null;
	}

	/** STRING gives STRINGLIST; VOID (an empty list) gives LIST; an unknown type gives null. */
	public static String getListType(String elementType) {
		return listTypes.get(elementType);
	}

	public static boolean isUserDefinedArgType(String argType) {
		return argTypes.containsKey(argType.toUpperCase());
	}

	public static String getDelugeArgType(String argType) {
		return argTypes.get(argType.toUpperCase());
	}

	/** VOID INT FLOAT STRING DATE BOOL MAP LIST (upper case) to the types; null for anything else. */
	public static String getDelugeReturnType(String returnType) {
		return returnTypes.get(returnType);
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
