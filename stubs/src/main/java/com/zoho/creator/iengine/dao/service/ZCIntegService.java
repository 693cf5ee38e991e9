// Stand-in for the host platform's integration service record, by provision type and link name.
package com.zoho.creator.iengine.dao.service;

public class ZCIntegService {

	public enum ProvisionType {PUBLIC}

	private final String linkName;

	private ZCIntegService(String linkName) {
		this.linkName = linkName;
	}

	public static ZCIntegService getInstance(ProvisionType type, String linkName) {
		return new ZCIntegService(linkName);
	}
}
