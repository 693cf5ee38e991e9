// Stand-in for the host platform's table of SalesForce REST resources: method and URL under the
// connection's instance URL.
package com.zoho.creator.iengine.resource.service;

import com.zoho.creator.iengine.httpclient.HttpClientFactory.HttpMethod;

public enum SalesforceAPI {
	CREATE(HttpMethod.POST, "/sobjects"), UPDATE(HttpMethod.PATCH, "/sobjects"), FETCH_ONE(HttpMethod.GET, "/sobjects"), SEARCH(HttpMethod.GET, "/query");

	private static final String VERSION_PATH = "/services/data/v39.0";
	private final HttpMethod method;
	private final String path;

	SalesforceAPI(HttpMethod method, String path) {
		this.method = method;
		this.path = path;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl(String instanceUrl, String... parts) {
		StringBuilder url = new StringBuilder(instanceUrl).append(VERSION_PATH).append(path);
		for (String part : parts) {
			url.append('/').append(part);
		}
		return url.toString();
	}
}
