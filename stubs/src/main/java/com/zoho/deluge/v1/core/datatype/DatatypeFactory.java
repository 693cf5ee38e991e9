// Stand-in for the older language runtime's value factory (com.zoho.deluge.v1.core.datatype.DatatypeFactory);
// the engine only passes it on.
package com.zoho.deluge.v1.core.datatype;

public interface DatatypeFactory {
}
