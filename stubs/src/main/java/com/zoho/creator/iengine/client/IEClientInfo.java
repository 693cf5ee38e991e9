// Stand-in for the host platform's client information: the name of the hosting service (setting
// workengine.integration.serviceName) and a safe XML parser.
package com.zoho.creator.iengine.client;

import com.adventnet.iam.security.SecurityUtil;

import javax.xml.parsers.DocumentBuilder;

public class IEClientInfo {

	public String getServiceName() {
		return System.getProperty("workengine.integration.serviceName");
	}

	public DocumentBuilder getDocumentBuilder() throws Exception {
		return SecurityUtil.getDocumentBuilder();
	}
}
