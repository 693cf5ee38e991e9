// Stand-in for the platform's persistence layer: a failed data access.
package com.adventnet.persistence;

public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}
}
