// Stand-in for the language runtime's constant helpers (com.zoho.deluge): literal token types of the grammar
// (imports/EngineTokens.tokens) with their data types, and quote removal.
package com.zoho.deluge.util;

import com.zoho.deluge.DataTypes.DelugeType;

import java.util.HashMap;
import java.util.Map;

public class ConstantsUtil {
	/** Literal token type (CONSTANT, DATECONSTANT, DIGIT, DECIMALVAL, BOOLEANEXPR, NULLVALUE) to its type. */
	public static final Map<Integer, DelugeType> constantDataType = new HashMap<>();
	/** Name after "zoho." (upper case) to the system constant it stands for. */
	public static final Map<String, String> zohoFieldsToSys = new HashMap<>();

	static {
		constantDataType.put(805, DelugeType.STRING);
		constantDataType.put(806, DelugeType.TIMESTAMP);
		constantDataType.put(747, DelugeType.BIGINT);
		constantDataType.put(748, DelugeType.DECIMAL);
		constantDataType.put(695, DelugeType.BOOLEAN);
		constantDataType.put(765, DelugeType.NULLTYPE);
		for (String name : new String[] { "APPNAME", "IPADDRESS", "APPURI", "ADMINUSER", "ADMINUSERID", "LOGINUSER", "LOGINUSERID", "CURRENTDATE", "CURRENTTIME" }) {
			zohoFieldsToSys.put(name, "SYSTEM." + name);
		}
	}

	/** Drops one pair of enclosing double or single quotes; other text is returned as it is. */
	public static String removeQuotes(String text) {
		if (text != null && text.length() > 1 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	public static boolean isConstant(int tokenType) {
		return constantDataType.containsKey(tokenType);
	}
}
