// Stand-in for the host's log handler: the log type of each kind of log entry.
package com.adventnet.workengine.util;

import java.util.Map;

public class LoghandlerUtil {

	public static Map<String, Object> searchTypeMap = Map.of("Integration", "integration");
}
