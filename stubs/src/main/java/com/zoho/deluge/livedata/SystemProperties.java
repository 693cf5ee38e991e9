// Stand-in for the language runtime's system properties of a run (com.zoho.deluge): the scope
// (organisation) the run belongs to.
package com.zoho.deluge.livedata;

public class SystemProperties {
	private Long scopeId = 0L;

	public SystemProperties() {
	}

	public SystemProperties(Long scopeId) {
		this.scopeId = scopeId;
	}

	public Long getScopeID() {
		return scopeId;
	}
}
