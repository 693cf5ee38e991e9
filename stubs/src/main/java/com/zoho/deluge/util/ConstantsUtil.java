// Stand-in for the language runtime's constant helpers (com.zoho.deluge): literal token types of the grammar
// (imports/EngineTokens.tokens) with their data types, and quote removal.
package com.zoho.deluge.util;

import com.zoho.deluge.DataTypes.DelugeType;
import com.zoho.workengine.parser.grammar.ApplicationParser;

import java.util.HashMap;
import java.util.Map;

public class ConstantsUtil {
	/** Literal token type (CONSTANT, DATECONSTANT, DIGIT, DECIMALVAL, BOOLEANEXPR, NULLVALUE) to its type. */
	public static final Map<Integer, DelugeType> constantDataType = new HashMap<>();
	/** zoho.NAME (upper case) to the system constant SYSTEM.NAME it stands for. */
	public static final Map<String, String> zohoFieldsToSys = new HashMap<>();

	static {
		constantDataType.put(ApplicationParser.CONSTANT, DelugeType.STRING);
		constantDataType.put(ApplicationParser.DATECONSTANT, DelugeType.TIMESTAMP);
		constantDataType.put(ApplicationParser.DIGIT, DelugeType.BIGINT);
		constantDataType.put(ApplicationParser.DECIMALVAL, DelugeType.DECIMAL);
		constantDataType.put(ApplicationParser.BOOLEANEXPR, DelugeType.BOOLEAN);
		constantDataType.put(ApplicationParser.NULLVALUE, DelugeType.NULLTYPE);
		for (String name : new String[] { "APPNAME", "IPADDRESS", "APPURI", "ADMINUSER", "ADMINUSERID", "LOGINUSER", "LOGINUSERID", "CURRENTDATE", "CURRENTTIME" }) {
			zohoFieldsToSys.put("ZOHO." + name, "SYSTEM." + name);
		}
	}

	/** Drops one pair of enclosing double or single quotes; other text is returned as it is. */
	public static String removeQuotes(String text) {
		if (text != null && text.length() > 1 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	/** SYSTEM.NAME for zoho.NAME (any case), else null. */
	public static String getSystemConstForZohoConst(String zohoConstant) {
		return zohoFieldsToSys.get(zohoConstant.toUpperCase());
	}

	/** The type of a system constant (SYSTEM.NAME) or a date word (now, today, ...); null for other names. */
	public static String getZohoDataType(String systemConstant) {
		String name = systemConstant.toUpperCase();
		if (name.equals("SYSTEM.CURRENTDATE") || name.equals("SYSTEM.CURRENTTIME") || name.equals("NOW") || name.equals("TODAY") || name.equals("TOMORROW") || name.equals("YESTERDAY")) {
			return DelugeType.TIMESTAMP.getTypeAsString();
		}
		return zohoFieldsToSys.containsValue(name) ? DelugeType.STRING.getTypeAsString() : null;
	}

	/** The functions that choose a value: if and ifnull. */
	public static boolean isConditionalStatement(String functionName) {
		return functionName.equalsIgnoreCase("if") || functionName.equalsIgnoreCase("ifnull");
	}

	public static boolean isConstant(int tokenType) {
		return constantDataType.containsKey(tokenType);
	}
}
