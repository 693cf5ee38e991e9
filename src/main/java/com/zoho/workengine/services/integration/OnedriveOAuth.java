/*
 * Fixed OAuth 2.0 details for the OneDrive service: hard-coded authorize and token URLs and a
 * fixed expiry value. Client key and secret come from the connection meta of ClientServiceFactory,
 * and one scope is added to the authorize request. Request, refresh and revoke URLs are empty
 * strings, so OAuth20.revokeToken sends nothing for this service.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * the below OnedriveOAuth class is for OAuth related parameters of Microsoft OneDrive
 * for generating request token for OAuth 2.0
 */
public class OnedriveOAuth extends AbstractOAuthDetails {
	
	private String callbackUrl;
	
	@Override
	public String getServiceName() {
		return "OneDrive";
	}
	
	@Override
	public String getAuthorizeUrl() {
		 return "https://login.live.com/oauth20_authorize.srf";
	}

	@Override
	public String getRequestTokenUrl() {
		return "";
	}

	@Override
	public String getAccessTokenUrl() {
		 return "https://login.live.com/oauth20_token.srf";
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
        Long expiryTime = new Long(41400000);
        return expiryTime;
    }	
	    
	@Override
	public String getConsumerKey() {
		// Looked up on every call, whereas OAuth20 reads it once in its constructor.
		return ClientServiceFactory.getInstance().getConnectionMeta().getPropertyValue("onedriveConsumerKey");
	}
	
	@Override
	public String getConsumerSecret() {
		return ClientServiceFactory.getInstance().getConnectionMeta().getPropertyValue("onedriveConsumerSecret");
	}
	
	@Override
	public String getCallbackUrl() {
		return callbackUrl;
	}
	
	@Override
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl=callbackUrl;
    }
	
	@Override
	public Map<String,String> getAuthoriseParams() {		
		Map<String,String> authoriseParams = new HashMap<String,String>();
		// OAuth20.getRequestToken merges this scope into the authorize query alongside its own
		// parameters.
		authoriseParams.put("scope","wl.offline_access");
		return authoriseParams;
	}

	@Override
	public String getConnScope()
	{
		return "";
	}

	@Override
	public String getAlgorithm() {
		// Returns null rather than a default, unlike OAuthMetaParams, here and in getHttpType.
		return null;
	}
	
	@Override
	public String getHttpType() {
		return null;
	}
}
