// Stand-in for the host's task quota, the platform's paid credit of default tasks (SMS): the
// billing behind it cannot be had, so it answers unpaid, with no credit left.
package com.adventnet.workengine.executionlimit;

public class ExecutionLimit {

	/**
	 * True when the limit is reached; always, here.
	 */
	public boolean checkAndIncrementTaskLimit(int taskType, int count) {
		return true;
	}

	public void persistTaskExecLimit() {
	}
}
