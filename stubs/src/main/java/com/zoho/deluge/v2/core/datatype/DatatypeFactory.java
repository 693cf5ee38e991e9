// Stand-in for the language runtime's value factory (com.zoho.deluge.v2.core.datatype.DatatypeFactory);
// the engine only passes it on.
package com.zoho.deluge.v2.core.datatype;

public interface DatatypeFactory {
}
