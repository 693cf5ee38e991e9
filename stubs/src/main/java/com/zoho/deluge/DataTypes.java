// Stand-in for the language runtime's data types (com.zoho.deluge.DataTypes): the type names and
// the conversion of a value to a string, map or list.
package com.zoho.deluge;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTypes {

	public enum DelugeType {
		STRING, MAP, LIST, COLLECTION, BIGINT, DECIMAL, BOOLEAN, TIMESTAMP, NULLTYPE, FILE, OBJECT;

		public String getTypeAsString() {
			return name();
		}
	}

	/** The kind of collection a variable holds. */
	public enum Collection {
		LIST, MAP
	}

	/**
	 * STRING gives the text form (maps and lists as JSON, dates in dateFormat and toTimeZone);
	 * MAP and LIST take a map or list as it is, or parse JSON text. Any other value throws
	 * ClassCastException.
	 */
	public static Object typeCast(Object value, DelugeType type, String dateFormat, String fromTimeZone, String toTimeZone,
			boolean checkType, DatatypeFactory datatypeFactory, Boolean is24HrFormat) throws ParseException {
		if (value == null) {
			return null;
		}
		switch (type) {
		case STRING:
			if (value instanceof Date) {
				SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : "dd-MMM-yyyy HH:mm:ss");
				if (toTimeZone != null) {
					format.setTimeZone(TimeZone.getTimeZone(toTimeZone));
				}
				return format.format((Date) value);
			}
			if (value instanceof Map) {
				return new TSHashMap((Map) value).toString();
			}
			if (value instanceof List) {
				return new TSArrayList((List) value).toString();
			}
			return value.toString();
		case MAP:
			if (value instanceof TSHashMap) {
				return value;
			}
			if (value instanceof Map) {
				return new TSHashMap((Map) value);
			}
			if (value instanceof String) {
				return FunctionsUtil.tomap((String) value, true);
			}
			break;
		case LIST:
			if (value instanceof List) {
				return value instanceof TSArrayList ? value : new TSArrayList((List) value);
			}
			if (value instanceof String) {
				return FunctionsUtil.tolist((String) value);
			}
			break;
		default:
			break;
		}
		throw new ClassCastException(value.getClass().getSimpleName() + " cannot be converted to " + type);
	}

	public static Object typeCast(Object value, DelugeType type, String dateFormat, String fromTimeZone, String toTimeZone, boolean checkType)
			throws ParseException {
		return typeCast(value, type, dateFormat, fromTimeZone, toTimeZone, checkType, null, null);
	}

	/**
	 * A map value as a JSON object, nested maps and lists included.
	 */
	public static JSONObject maptoJson(HashMap map, String dateFormat, String fromTimeZone, String toTimeZone) {
		return new JSONObject(map);
	}

	public static String mapToString(HashMap map, String dateFormat, String fromTimeZone, String toTimeZone) {
		return maptoJson(map, dateFormat, fromTimeZone, toTimeZone).toString();
	}

	public static JSONObject maptoJson(HashMap map, String dateFormat, String fromTimeZone, String toTimeZone, DatatypeFactory datatypeFactory, boolean is24HrFormat) {
		return maptoJson(map, dateFormat, fromTimeZone, toTimeZone);
	}

	public static String mapToString(HashMap map, String dateFormat, String fromTimeZone, String toTimeZone, DatatypeFactory datatypeFactory, Boolean is24HrFormat) {
		return mapToString(map, dateFormat, fromTimeZone, toTimeZone);
	}

	public static JSONArray convertListToJSONArray(List list) {
		return new JSONArray(list);
	}
}
