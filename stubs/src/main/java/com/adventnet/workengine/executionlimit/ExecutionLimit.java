// Stand-in for the host's task quota: this host sets no limit on tasks.
package com.adventnet.workengine.executionlimit;

public class ExecutionLimit {

	/**
	 * True when the limit is reached; never, here.
	 */
	public boolean checkAndIncrementTaskLimit(int taskType, int count) {
		return false;
	}

	public void persistTaskExecLimit() {
	}
}
