// Stand-in for the host platform's current user: the scope id is the setting
// workengine.integration.scopeId (0 without it).
package com.zoho.creator.iengine.client;

public class IEClientUserInfo {

	public Long getScopeId() {
		return Long.getLong("workengine.integration.scopeId", 0L);
	}
}
