// Stand-in for the language runtime's function table: integration task names (lower case) to
// their operator, filled by the host when it registers tasks.
package com.zoho.deluge.function;

import java.util.HashMap;
import java.util.Map;

public class DelugeFunctions {

	public static Map<String, String> integrationFuncNameVsOper = new HashMap<>();
}
