/*
 * Supplies Box's OAuth 2.0 endpoints and settings. The authorize and token URLs are constants,
 * with the same token URL used for access and refresh, while the client key and secret are read on
 * each call from the "Box" integration properties. The callback URL is per-instance state that
 * stays null until setCallbackUrl is called.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class BoxOAuth extends AbstractOAuthDetails{
    private String callbackUrl;

    @Override
    public String getServiceName() {
        return "Box";
    }

    @Override
    public String getAuthorizeUrl() {
        return "https://app.box.com/api/oauth2/authorize";
    }

    @Override
    public String getRequestTokenUrl() {
        return "";
    }

    @Override
    public String getAccessTokenUrl() {
        return "https://app.box.com/api/oauth2/token";
    }

    @Override
    public String getRefreshTokenUrl() {
        return "https://app.box.com/api/oauth2/token";
    }
    
    @Override
    public String getRevokeTokenUrl() {
    	return "https://api.box.com/oauth2/revoke";
    }

    @Override
    public Long getExpiryTime() {
        // A fixed value, returned as a new Long on each call.
        Long expiryTime = new Long("3540000");
        return expiryTime;
    }

    @Override
    public String getConsumerKey() {
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("Box","bConsumerKey");
    }

    @Override
    public String getConsumerSecret() {
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("Box","bConsumerSecret");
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
        Map<String,String> authoriseParams = new HashMap<>();
        // Every authorize request carries the same fixed state value, in a new map each time.
        authoriseParams.put("state","Zoho Creator");
        return authoriseParams;
    }

    @Override
    public String getConnScope() {
        return "";
    }

    @Override
    public String getAlgorithm() {
        // Returns null, as getHttpType does too.
        return null;
    }

    @Override
    public String getHttpType() {
        return null;
    }
}
