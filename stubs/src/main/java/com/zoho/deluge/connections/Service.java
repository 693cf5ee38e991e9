// Stand-in for the language runtime's connected service of a connection.
package com.zoho.deluge.connections;

public class Service {

	private String serviceLinkName;
	private String authenticationType;

	Service(String serviceLinkName, String authenticationType) {
		this.serviceLinkName = serviceLinkName;
		this.authenticationType = authenticationType;
	}

	public String getServiceLinkName() {
		return serviceLinkName;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}
}
