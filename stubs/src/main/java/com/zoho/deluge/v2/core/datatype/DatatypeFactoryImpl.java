// Stand-in for the language runtime's value factory (com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl):
// carries a date format and a time zone.
package com.zoho.deluge.v2.core.datatype;

public class DatatypeFactoryImpl implements DatatypeFactory {
	public static final DatatypeFactoryImpl DATE_TIMEZONE_NULL_DATATYPE_FACTORY = new DatatypeFactoryImpl(null, null);

	private final String dateFormat;
	private final String timeZone;

	public DatatypeFactoryImpl(String dateFormat, String timeZone) {
		this.dateFormat = dateFormat;
		this.timeZone = timeZone;
	}
}
