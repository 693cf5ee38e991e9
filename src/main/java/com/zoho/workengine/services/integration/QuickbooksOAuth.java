/*
 * Supplies QuickBooks OAuth 1.0 endpoints, credentials and token lifetime to the generic OAuth
 * code through AbstractOAuthDetails. QuickbooksApi.getHeader creates one and passes it to OAuth10
 * for token refresh. The consumer key and secret are looked up again on each call, and callbackUrl
 * is the only mutable state.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class QuickbooksOAuth extends AbstractOAuthDetails{
	private String callbackUrl;

	@Override
	public String getServiceName(){
		return "QuickBooks";
	}

	@Override
	public String getAuthorizeUrl(){
		return "https://appcenter.intuit.com/Connect/Begin";
	}

	@Override
	public String getRequestTokenUrl(){
		return "https://oauth.intuit.com/oauth/v1/get_request_token";
	}

	@Override
	public String getAccessTokenUrl(){
		return "https://oauth.intuit.com/oauth/v1/get_access_token";
	}

	@Override
	public String getRefreshTokenUrl(){
		return "https://appcenter.intuit.com/api/v1/connection/reconnect";
	}

	@Override
	public String getRevokeTokenUrl(){
		return "https://appcenter.intuit.com/api/v1/connection/disconnect";
	}

	@Override
	public Long getExpiryTime(){
		// Evaluates as 151*24*60*60 = 13,046,400 in int, then *1000L = 13,046,400,000 ms; the long
		// factor is needed because that product exceeds the int range.
		Long expiryTime = 151 * 24 * 60 * 60 * 1000L;
		return expiryTime;
	}

	@Override
	public String getConsumerKey(){
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerKey");
	}

	@Override
	public String getConsumerSecret(){
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerSecret");
	}

	@Override
	public String getCallbackUrl(){
		return callbackUrl;
	}

	@Override
	public void setCallbackUrl(String callbackUrl){
		this.callbackUrl = callbackUrl;
	}

	@Override
	public String getConnScope(){ 
		return "";
	}

	@Override
	public String getAlgorithm(){
		// Returns null, as does getHttpType, leaving both choices to the calling OAuth code.
		return null; 
	}

	@Override 
	public String getHttpType(){
		return null; 
	}

	@Override
	public Map<String, String> getAuthoriseParams(){
		Map<String, String> params = new HashMap<String, String>();
		return params;
	}
}
