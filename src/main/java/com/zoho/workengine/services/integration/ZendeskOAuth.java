/*
 * Supplies the Zendesk-specific values that the AbstractOAuthDetails contract asks for: endpoint
 * paths, a fixed scope parameter, and a client id and secret read from the integration properties.
 * The callback URL is the only mutable state, and getCallbackUrl returns null until setCallbackUrl
 * has been called.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class ZendeskOAuth extends AbstractOAuthDetails {

    private String callbackUrl;

    @Override
    public String getServiceName() {
        return "Zendesk";
    }

    @Override
    public String getAuthorizeUrl() {
        // Begins with a dot and has no scheme or subdomain, so this value is only the tail of a
        // full URL.
        return ".zendesk.com/oauth/authorizations/new";
    }

    @Override
    public String getRequestTokenUrl() {
        return "";
    }

    @Override
    public String getAccessTokenUrl() {
        return ".zendesk.com/oauth/tokens";
    }

    @Override
    public String getRefreshTokenUrl() {
        return "";
    }

    @Override
    public String getConnScope(){
        return "";
    }

    @Override
    public String getRevokeTokenUrl() {
        return "";
    }

    @Override
    public Long getExpiryTime() {
        return new Long(0L);
    }

    @Override
    public String getConsumerKey() {
        // Looked up through the connection metadata on each call rather than kept in a field, as
        // is the secret below.
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("Zendesk", "zdClientId");
    }

    @Override
    public String getConsumerSecret() {
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("Zendesk", "zdClientSecret");
    }

    @Override
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public void setCallbackUrl(String callbackUrl){
        this.callbackUrl = callbackUrl;
    }

    @Override
    public Map<String, String> getAuthoriseParams() {
        Map<String, String> authoriseParams = new HashMap<String, String>();
        // The value is already percent-encoded, with %20 standing for the space between the two
        // scopes, and is stored as it is.
        authoriseParams.put("scope", "read%20write");
        return authoriseParams;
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
