// Stand-in for the host platform's description of a connection to provision.
package com.zoho.creator.iengine.dto.connection;

import com.zoho.creator.iengine.dao.service.ZCIntegService;

public class ConnectionInfo {

	private String linkName;
	private String sharedBy;
	private ZCIntegService integService;

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}

	public void setIntegService(ZCIntegService integService) {
		this.integService = integService;
	}
}
