// Stand-in for the host platform's connector (the kind of service a connection connects to):
// its display name is the connection's "service", its API link name its link name.
package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.dao.service.ZCIntegService;

public class ZCConnector {

	private final String displayName;
	private final String linkName;

	public ZCConnector(String displayName, String linkName) {
		this.displayName = displayName;
		this.linkName = linkName;
	}

	public static ZCConnector getInstance(ZCIntegService.ProvisionType type, String linkName) {
		return new ZCConnector(linkName, linkName);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getApiLinkName() {
		return linkName;
	}
}
