// Stand-in for the host platform's client properties: a service's base URL is the setting
// workengine.integration.<key>.
package com.zoho.creator.iengine.client;

public class IEClientProperties {

	public String getIntegrationUrl(String key) {
		return System.getProperty("workengine.integration." + key);
	}
}
