package com.zoho.workengine.services.integration;

/**
 * One named value of a task's arguments or of a multipart body (a String, a File, a StringBody ...).
 */
public class KeyValue {
	private final String key;
	private final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
