/*
 * Fetches OAuth 2.0 tokens with the client-credentials grant, so there is no browser step:
 * getRequestToken returns null, and the subdomain and username setters and revokeToken do nothing.
 * getAccessToken posts the configured key and secret, and refreshAccessToken calls it again once
 * the stored token has expired.
 */
package com.zoho.workengine.services.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Class for OAuth 2.0 Client Credentials specific implementation
 */
public class OAuth20ClientCredentials extends OAuth {
    Logger logger = Logger.getLogger(OAuth20ClientCredentials.class.getName());

	private String consumerKey;
	private String consumerSecret;

	private AbstractOAuthDetails obj;
	
	/**
	 * Constructor
	 * 
	 * @param obj
	 */
	public OAuth20ClientCredentials(AbstractOAuthDetails obj) {
		this.obj = obj;
		this.consumerKey = obj.getConsumerKey();
		this.consumerSecret= obj.getConsumerSecret();
	}
	
	@Override
	public void setSubDomain(String subDomain) {
	}

	@Override
	public void setUserName(String userName) {
	}

	/**
	 * @see OAuth#getRequestToken()
	 */
	@Override
	@SuppressWarnings("unused")
	public JSONObject getRequestToken() throws Exception {
		return null;
	}

	/**
	 * @see OAuth#getAccessToken(JSONObject)
	 */
	@Override
	public JSONObject getAccessToken(JSONObject requesttokenjson) throws Exception {
		
		// Ignores its argument: each call posts grant_type client_credentials with key and secret
		// in a form body and returns the parsed reply as is, without adding issued_at or a default
		// expires_in.
		JSONObject accesstokenjson = new JSONObject();
		
		try {
			
			String accessTokenUrl = obj.getAccessTokenUrl();
			
			Map<Object,Object> requestParameters= new TreeMap<Object,Object>();
			
			requestParameters.put("grant_type", "client_credentials");
			requestParameters.put("client_id", consumerKey);
			requestParameters.put("client_secret", consumerSecret);

			HashMap<String,String> headers = new HashMap<String,String>();
			headers.put("Accept", "application/json");
			
			DoHttpRequest requestObj = new DoHttpRequest(accessTokenUrl, DoHttpRequest.HttpMethod.POST, headers);
			
			if(requestParameters != null) {
				requestObj.setRequestBody(requestParameters, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}

			requestObj.setProxy(Proxy.getDefaultProxy());
            DoHttpResponse response = requestObj.execute();
			
			String accesstokenresponse = (String)response.getBody();
			
			accesstokenjson = new JSONObject(accesstokenresponse);
			
		} catch (Exception e) {
			throw e;
		}
		
		return accesstokenjson;
	}

	/**
	 * @see OAuth#refreshAccessToken(JSONObject)
	 */
	@Override
	@SuppressWarnings("unused")
	public JSONObject refreshAccessToken(JSONObject connectionProperties) throws Exception {
		try {
			// Expects expires_in in seconds and issued_at in milliseconds as strings; issued_at 0,
			// expires_in "60" and now 61,000 give 1,000, so a new token is fetched, while now
			// 59,000 gives −1,000 and the input comes back unchanged.
			Long expiresIn = (Long.parseLong(connectionProperties.getString("expires_in")))*1000;
	        Long issued_at = Long.parseLong(connectionProperties.getString("issued_at"));
	        Long expiryTime = System.currentTimeMillis() - issued_at - expiresIn;

	        if(expiryTime <= 0) {
	        	return connectionProperties;
	        }

			// No refresh token is used; an expired token is simply replaced by a fresh
			// client-credentials request.
			return getAccessToken(connectionProperties);
			
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * @see OAuth#revokeToken(JSONObject)
	 */
	@Override
	@SuppressWarnings("unused")
	public void revokeToken(JSONObject connectionProperties) throws Exception {
		
	}
	
	
    @Override
    public JSONObject getLogDetails() {
        return null;
    }

}
