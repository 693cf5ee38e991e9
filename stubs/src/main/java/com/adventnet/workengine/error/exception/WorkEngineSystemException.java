// Stand-in for the host's system failure; only named in throws clauses.
package com.adventnet.workengine.error.exception;

public class WorkEngineSystemException extends Exception {

	private static final long serialVersionUID = 1L;
}
