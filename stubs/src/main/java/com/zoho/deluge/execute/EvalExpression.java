// Stand-in for the language runtime's expression evaluator: a collection value cast to another
// type (only text is needed: the collection's JSON text).
package com.zoho.deluge.execute;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

public class EvalExpression {

	public static Object typeCastAdditionalTypes(TSCollection collection, DataTypes.DelugeType type, String dateFormat, boolean strict, DatatypeFactory datatypeFactory) throws Exception {
		return DataTypes.typeCast(collection.getObj(), type, dateFormat, null, null, strict);
	}
}
