// Stand-in for the language runtime's task result (com.zoho.deluge.response.ResponseObject): a value and a status code.
package com.zoho.deluge.response;

public class ResponseObject {
	private final Object value;
	private final int status;

	public ResponseObject(Object value, int status) {
		this.value = value;
		this.status = status;
	}

	public Object getValue() {
		return value;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "ResponseObject[" + status + ", " + value + "]";
	}
}
