// Stand-in for the host platform's basic service configurations, looked up by connector link
// name; the scope id is the current user's.
package com.zoho.creator.iengine.constants;

import com.zoho.creator.iengine.client.IEClientUserInfo;

public class ServiceConstants {

	public enum ZCBasicServiceConfig {
		ZOHOCRM;

		public static ZCBasicServiceConfig fromValue(String value) {
			return valueOf(value.toUpperCase());
		}

		public Long getScopeId() {
			return new IEClientUserInfo().getScopeId();
		}
	}
}
