/*
 * Supplies fixed Salesforce OAuth 2.0 endpoint settings to the shared OAuth base type. The client
 * key and secret are read from integration properties on each call, and only the callback URL is
 * held per instance. The request-token endpoint is an empty string because OAuth 2.0 has no
 * request-token step. Scope, algorithm and HTTP type carry no values.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class SalesForceOAuth extends AbstractOAuthDetails {
	
	/**
	 * Assigned only by setCallbackUrl, so getCallbackUrl returns null until that setter has been
	 * called.
	 */
	private String callbackUrl;
	
	@Override
	public String getServiceName() {
		return ("SalesForce");
	}

	@Override
	public String getAuthorizeUrl() {
		return ("https://login.salesforce.com/services/oauth2/authorize");
	}

	@Override
	public  String getRequestTokenUrl() {
		return ("");
	}

	@Override
	public  String getAccessTokenUrl() {
		return ("https://login.salesforce.com/services/oauth2/token");
	}

	@Override
	public String getRefreshTokenUrl() {
		return "https://login.salesforce.com/services/oauth2/token";
	}

	@Override
	public String getRevokeTokenUrl() {
		return "https://login.salesforce.com/services/oauth2/revoke";
	}

	@Override
	public Long getExpiryTime() {
		// Fixed expiry value handed to the base type; it is a constant here and is not taken from
		// any token reply.
		Long expiryTime = new Long(41400000L);
		return expiryTime;
	}

	@Override
	public String getConsumerKey() {
		 // Fetched through the connection meta on every call rather than stored in a field;
		 // getConsumerSecret follows the same path with its own property key.
		 return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "SalesForce", "sfConsumerKey");
	}

	@Override
	public String getConsumerSecret() {
		   return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue( "SalesForce", "sfConsumerSecret");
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
