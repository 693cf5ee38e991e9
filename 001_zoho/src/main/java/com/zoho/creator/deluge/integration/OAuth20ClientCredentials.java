/*
 * Obtains OAuth 2.0 access tokens with the client-credentials grant. It reads the token URL,
 * client id and client secret from the AbstractOAuthDetails given to the constructor.
 * refreshAccessToken reuses the stored token until it expires and only then calls getAccessToken.
 * The request-token, revoke and log hooks return null or do nothing.
 */
package com.zoho.creator.deluge.integration;

import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OAuth20ClientCredentials extends OAuth{
	
	Logger logger = Logger.getLogger(OAuth20ClientCredentials.class.getName());
	
	private String consumerKey;
	private String consumerSecret;
	
	private AbstractOAuthDetails obj;
	
	public OAuth20ClientCredentials(AbstractOAuthDetails obj) {
		this.obj = obj;
		this.consumerKey = obj.getConsumerKey();
		this.consumerSecret = obj.getConsumerSecret();
	}
	
	public void setSubDomain(String subDomain){
		//do nothing
	}
	
	public void setUserName(String userName){
		//do nothing
	}
	
	@Override
	public JSONObject getRequestToken() throws Exception {
		return null;
	}

	/**
	 * Builds the request only from the stored credentials and never reads its argument. The
	 * endpoint's body is parsed as is, so a reply that is not JSON makes the JSONObject
	 * constructor throw.
	 */
	@Override
	public JSONObject getAccessToken(JSONObject requesttokenjson) throws Exception {
		JSONObject accesstokenjson = new JSONObject();
		CloseableHttpResponse response = null;
		
		try{
			String accessTokenUrl = obj.getAccessTokenUrl();
			
			// TreeMap sends the form parameters in key order: client_id, client_secret,
			// grant_type.
			Map<Object, Object> requestParameters = new TreeMap<Object, Object>();
			
			requestParameters.put("grant_type", "client_credentials");
			requestParameters.put("client_id", consumerKey);
			requestParameters.put("client_secret", consumerSecret);
			
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Accept", "application/json" );
			headers.put("User-Agent", "Deluge");
			
			DoHttpRequest requestObj = new DoHttpRequest(accessTokenUrl, DoHttpRequest.HttpMethod.POST, requestParameters);
			
			requestObj.setHeaders(headers);
			
			response = requestObj.execute();
			
			String accesstokenresponse = EntityUtils.toString(response.getEntity());
			
			accesstokenjson = new JSONObject(accesstokenresponse);
		
		}
		catch(Exception e){
			throw e;
		}
		finally{
			// Runs whether parsing succeeded or threw; response is still null if execute itself
			// failed.
			if(response != null){
				response.close();
			}
		}
		return accesstokenjson;
	}

	@Override
	public JSONObject refreshAccessToken(JSONObject connectionProperties) throws Exception {
		
		try{
			Long expiresIn = Long.parseLong(connectionProperties.get("expires_in").toString()) * 1000;
			
			Long issued_at = Long.parseLong(connectionProperties.get("issued_at").toString());
			
			// expires_in is scaled from seconds to milliseconds. For example, with expires_in 3600
			// and a token issued 1,000,000 ms ago, the result is 1,000,000 - 3,600,000 =
			// -2,600,000, so the token is kept.
			Long expiryTime = (System.currentTimeMillis() - issued_at) - expiresIn;
			
			if(expiryTime<=0){
				return connectionProperties;
			}
			
			return getAccessToken(connectionProperties);
		
		}
		catch(Exception e){
			throw e;
		}
	}

	@Override
	public void revokeToken(JSONObject connectionProperties) throws Exception {
		//do nothing
	}

	@Override
	public JSONObject getLogDetails() {
		return null;
	}
}
