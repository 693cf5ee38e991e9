// Stand-in for the language runtime's function registry: the types a built-in function accepts
// for an argument. This host registers none.
package com.zoho.deluge.function;

import com.zoho.deluge.DataTypes;

import java.util.Collection;
import java.util.Collections;

public class DelugeFunctionUtil {

	public static Collection<DataTypes.DelugeType> getArgTypes(String functionId, Object receiver, int argument, boolean isTask) {
		return Collections.emptyList();
	}
}
