// Stand-in for the language runtime's built-in helpers (com.zoho.deluge.util.FunctionsUtil): JSON
// text to a language map or list (in the text's key order when asked); type-name tests the parser uses.
package com.zoho.deluge.util;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FunctionsUtil {
	private static final List<String> AGGREGATE_FUNCTIONS = Arrays.asList("COUNT", "SUM", "AVG", "MAXIMUM", "MINIMUM", "DISTINCT", "MEDIAN");

	/** Maps and lists of the language, in the order of the text. */
	private static final ContainerFactory ORDERED = new ContainerFactory() {
		public Map createObjectContainer() {
			return new TSHashMap();
		}

		public List creatArrayContainer() {
			return new TSArrayList();
		}
	};

	/**
	 * Throws org.json.JSONException when the text is not a JSON object. With keepOrder, the map
	 * keeps the keys in the order of the text (whole numbers are then Long, decimals Double).
	 */
	public static Map tomap(String json, boolean keepOrder) {
		if (!keepOrder) {
			return (Map) toValue(new JSONObject(json));
		}
		try {
			return (Map) new JSONParser().parse(json, ORDERED);
		} catch (ParseException | ClassCastException e) {
			throw new JSONException("Not a JSON object: " + e);
		}
	}

	public static Map tomap(String json) {
		return tomap(json, false);
	}

	public static Map jsonObjectToMap(JSONObject json) {
		return (Map) toValue(json);
	}

	public static List tolist(String json) {
		return (List) toValue(new JSONArray(json));
	}

	private static Object toValue(Object json) {
		if (json instanceof JSONObject) {
			TSHashMap map = new TSHashMap();
			for (String key : ((JSONObject) json).keySet()) {
				map.put(key, toValue(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			TSArrayList list = new TSArrayList();
			for (Object element : (JSONArray) json) {
				list.add(toValue(element));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}

	/** LIST and the typed lists (STRINGLIST, BIGINTLIST, ...). */
	public static boolean isList(String dataType) {
		return dataType != null && dataType.endsWith("LIST");
	}

	/** List(), List:String(), List:Int() ... to LIST, STRINGLIST, BIGINTLIST ...; null for other text. */
	public static String getListDataType(String constructor) {
		String text = constructor.toUpperCase().replace(" ", "");
		if (!text.startsWith("LIST")) {
			return null;
		}
		int colon = text.indexOf(':');
		if (colon < 0) {
			return "LIST";
		}
		String element = text.substring(colon + 1).replace("()", "");
		switch (element) {
			case "STRING": return "STRINGLIST";
			case "INT": case "BIGINT": return "BIGINTLIST";
			case "FLOAT": case "DECIMAL": return "DECIMALLIST";
			case "DATE": return "TIMESTAMPLIST";
			case "BOOL": return "BOOLLIST";
			case "MAP": return "MAPLIST";
			default: return null;
		}
	}

	/** The URL tasks: openUrl, getUrl, postUrl, encodeUrl. */
	public static boolean isUrlFunction(String name) {
		return Arrays.asList("OPENURL", "GETURL", "POSTURL", "ENCODEURL").contains(name.toUpperCase());
	}

	/** zoho.encryption.* functions. */
	public static boolean isCypherFunction(String name) {
		return name.toLowerCase().startsWith("zoho.encryption.");
	}

	/** Integration functions are qualified by their service (zoho.crm.getRecords, ...); the runtime registers them, and none is registered here. */
	public static boolean isIntegrationFunction(String name) {
		return false;
	}

	public static boolean isAggregateFunction(String name) {
		return AGGREGATE_FUNCTIONS.contains(name);
	}

	/** The type name as a script writes it: BIGINT is int, DECIMAL float, BOOLEAN bool, TIMESTAMP date. */
	public static String getDataTypeText(String dataType) {
		if (dataType == null) {
			return null;
		}
		switch (dataType) {
			case "BIGINT": return "int";
			case "DECIMAL": return "float";
			case "BOOLEAN": return "bool";
			case "TIMESTAMP": return "date";
			default: return dataType.toLowerCase();
		}
	}

	/**
	 * The type a declared parameter type of an integration function names (any case); an
	 * unknown name, such as "object", gives OBJECT.
	 */
	public static DataTypes.DelugeType getDelugeParamType(String type, boolean isArray) {
		switch (type.toLowerCase()) {
		case "map":
			return DataTypes.DelugeType.MAP;
		case "list":
		case "list_map":
			return DataTypes.DelugeType.LIST;
		case "boolean":
			return DataTypes.DelugeType.BOOLEAN;
		case "integer":
		case "long":
			return DataTypes.DelugeType.BIGINT;
		case "decimal":
			return DataTypes.DelugeType.DECIMAL;
		case "file":
			return DataTypes.DelugeType.FILE;
		case "collection":
			return DataTypes.DelugeType.COLLECTION;
		case "string":
			return DataTypes.DelugeType.STRING;
		default:
			return DataTypes.DelugeType.OBJECT;
		}
	}
}
