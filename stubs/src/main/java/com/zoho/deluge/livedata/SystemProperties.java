// Stand-in for the language runtime's system properties of a run (com.zoho.deluge); here only a return type.
package com.zoho.deluge.livedata;

public class SystemProperties {
}
