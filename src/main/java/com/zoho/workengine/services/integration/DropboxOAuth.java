/*
 * Supplies the fixed OAuth 2 settings for a Dropbox connection: authorize and token endpoints, a
 * consumer key and secret read from integration properties, and an authorize parameter
 * force_reapprove set to true. Request, refresh and revoke URLs and the scope are empty strings,
 * the algorithm and HTTP type are null, and the expiry is zero. The callback URL is the only
 * per-instance state, set through setCallbackUrl.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class DropboxOAuth extends AbstractOAuthDetails {

	private String callbackUrl;

	@Override
	public String getServiceName() {
		return "Dropbox";
	}

	@Override
	public String getAuthorizeUrl() {
		return "https://www.dropbox.com/1/oauth2/authorize";
	}

	@Override
	public String getRequestTokenUrl() {
		return "";
	}

	@Override
	public String getAccessTokenUrl() {
		return "https://api.dropbox.com/1/oauth2/token";
	}

	@Override
	public String getRefreshTokenUrl() {
		return "";
	}

	@Override
	public String getRevokeTokenUrl() {
		return "";
	}

	@Override
	public Long getExpiryTime() {
		Long expiryTime = new Long(0L);
		return expiryTime;
	}

	@Override
	public String getConsumerKey() {
		// Key and secret are read on every call under the integration name "DropBox", which is
		// spelled differently from the "Dropbox" service name.
		return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("DropBox", "dbConsumerKey");
	}

	@Override
	public String getConsumerSecret() {
		return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("DropBox", "dbConsumerSecret");
	}

	@Override
	public String getCallbackUrl() {
		return callbackUrl;
	}

	@Override
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public Map<String, String> getAuthoriseParams() {
		Map<String, String> authoriseParams = new HashMap<String, String>();
		authoriseParams.put("force_reapprove", "true");
		return authoriseParams;
	}

	@Override
	public String getConnScope() {
		return "";
	}

	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public String getHttpType() {
		return null;
	}
	
}
