/*
 * Supplies fixed Xero OAuth 1.0 endpoint settings: request-token, authorize and access-token URLs.
 * The same access-token URL is used for refresh, and the revoke URL is empty. Consumer credentials
 * are looked up from integration properties on each call, and the callback URL is kept per
 * instance. Scope, algorithm and HTTP type carry no values.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class XeroOauth extends AbstractOAuthDetails{
	/**
	 * Assigned only by setCallbackUrl; getCallbackUrl returns null until that setter runs.
	 */
	private String callbackUrl;
	@Override
	public String getServiceName() {
		return ("Xero");
	}

	@Override
	public String getAuthorizeUrl() {
		return ("https://api.xero.com/oauth/Authorize");
	}

	@Override
	public String getRequestTokenUrl() {
		return ("https://api-partner.network.xero.com/oauth/RequestToken");
	}

	@Override
	public String getAccessTokenUrl() {
		return ("https://api-partner.network.xero.com/oauth/AccessToken");
	}

	@Override
	public String getRefreshTokenUrl() {
		// Refresh reuses the access-token endpoint rather than a separate one.
		return ("https://api-partner.network.xero.com/oauth/AccessToken");
	}
	
	@Override
	public String getRevokeTokenUrl() {
		return ("");
	}

	@Override
	public Long getExpiryTime() {
		// Fixed expiry value returned on every call, not taken from any token reply.
		Long expiryTime = new Long(1800000L);
		return expiryTime;
	}

	@Override
	public String getConsumerKey() {
		 return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "Xero", "xConsumerKey");
	}

	@Override
	public String getConsumerSecret() {
		   return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "Xero", "xConsumerSecret");
	}

	@Override
	public String getCallbackUrl() {
		 return  callbackUrl;
	}

	@Override
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public Map<String,String> getAuthoriseParams() {
		return new HashMap<String, String>();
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
