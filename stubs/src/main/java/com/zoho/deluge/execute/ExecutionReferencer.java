// Stand-in for the language runtime's execution context (com.zoho.deluge.execute.ExecutionReferencer):
// the running script's date format, time zone and clock format, its value conversion and the host's
// connection resolver.
package com.zoho.deluge.execute;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.text.ParseException;

public class ExecutionReferencer {
	private final Settings settings;
	private final ConnectionInterface connectionInterface;

	public ExecutionReferencer(String dateFormat, String timeZone, boolean is24HrFormat, ConnectionInterface connectionInterface) {
		this.settings = new Settings(dateFormat, timeZone, is24HrFormat);
		this.connectionInterface = connectionInterface;
	}

	public Settings getSymbolTable() {
		return settings;
	}

	public Settings getExternal() {
		return settings;
	}

	public DatatypeFactory getDatatypeFactory() {
		return new DatatypeFactoryImpl(settings.dateFormat, settings.timeZone);
	}

	public ExecutionReferencer getExprEvaluator() {
		return this;
	}

	public Object typeCast(Object value, DataTypes.DelugeType type) throws ParseException {
		return DataTypes.typeCast(value, type, settings.dateFormat, settings.timeZone, settings.timeZone, true, getDatatypeFactory(), settings.is24HrFormat);
	}

	public ConnectionInterface getConnectionInterface() {
		return connectionInterface;
	}

	/**
	 * The script's formatting settings, as its symbol table and its host hold them.
	 */
	public static class Settings {
		private final String dateFormat;
		private final String timeZone;
		private final Boolean is24HrFormat;

		Settings(String dateFormat, String timeZone, Boolean is24HrFormat) {
			this.dateFormat = dateFormat;
			this.timeZone = timeZone;
			this.is24HrFormat = is24HrFormat;
		}

		public String getDateFormat() {
			return dateFormat;
		}

		public String getTimeZone() {
			return timeZone;
		}

		public Boolean is24HrFormat() {
			return is24HrFormat;
		}
	}
}
