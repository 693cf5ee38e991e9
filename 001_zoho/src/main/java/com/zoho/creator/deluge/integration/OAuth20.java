/*
 * Runs the OAuth 2.0 authorization-code flow for one configured service, taking client id, secret,
 * URLs and expiry from the AbstractOAuthDetails given to the constructor. getRequestToken only
 * builds the browser authorize URL. getAccessToken trades the returned code for tokens,
 * refreshAccessToken renews them once they are older than the configured expiry, and revokeToken
 * sends the refresh token to the revoke URL. Token replies are reshaped so that access_token and
 * refresh_token end up under accessToken and refreshToken. Each method that opens an HTTP response
 * closes it in its finally block.
 */
package com.zoho.creator.deluge.integration;

import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OAuth20 extends OAuth{

	Logger logger = Logger.getLogger(OAuth20.class.getName());
	public JSONObject logDetails = null;
	private String consumerKey;
	private String serviceName;
	private String consumerSecret;
	private String subDomain;
	private AbstractOAuthDetails obj; 
	private String username;

	/**
	 * Key, secret and service name are copied once; the URLs are read from the details object
	 * again on each call.
	 */
	public OAuth20(AbstractOAuthDetails obj)
	{
		this.obj = obj;
		this.consumerKey = obj.getConsumerKey();
		this.consumerSecret = obj.getConsumerSecret();
		this.serviceName = obj.getServiceName();
	}

	public void setSubDomain(String subDomain)
	{
		this.subDomain = subDomain;
	}
	
	@Override
	public void setUserName(String userName) {
		this.username = userName;
	}

	/**
	 * Makes no network call, and the result holds only authorizeURL. The TreeMap puts the query
	 * parameters in key order. The fixed response_type, client_id and redirect_uri are put after
	 * the configured authorize parameters, so they replace any entry of the same name.
	 */
	public JSONObject getRequestToken() throws Exception
	{
		JSONObject requesttokenjson = new JSONObject();
		try {
			Map<Object,Object> requestParameters = new TreeMap<>();
			String authorizeURL = obj.getAuthorizeUrl();
			requestParameters.putAll(obj.getAuthoriseParams());
			requestParameters.put("response_type", "code");
			requestParameters.put("client_id", consumerKey);
			requestParameters.put("redirect_uri", obj.getCallbackUrl());
			String signedAuthoriseUrl = DoHttpRequest.getQueryParamString(requestParameters);
			authorizeURL = authorizeURL+"?"+signedAuthoriseUrl;
			requesttokenjson.put("authorizeURL", authorizeURL);
			return requesttokenjson;
		}
		catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Needs code and redirect_uri in the input, and get throws if either is missing. The
	 * redirect_uri comes from the input, not from getCallbackUrl. The whole JSON reply is returned
	 * with only the two token keys renamed, so an error reply without them passes through
	 * unchanged.
	 */
	public JSONObject getAccessToken(JSONObject requesttokenjson) throws Exception
	{
		JSONObject accesstokenjson = new JSONObject();
		CloseableHttpResponse response = null;
		try {
			String code = requesttokenjson.get("code").toString();
			String callback_url = requesttokenjson.get("redirect_uri").toString();
			String accessTokenUrl = obj.getAccessTokenUrl();
			Map<Object,Object> requestParameters = new TreeMap<>();
			requestParameters.put("grant_type", "authorization_code");
			requestParameters.put("client_id", consumerKey);
			requestParameters.put("client_secret", consumerSecret);
			requestParameters.put("redirect_uri", callback_url);
			requestParameters.put("code", code);
			DoHttpRequest requestObj = new DoHttpRequest(accessTokenUrl,DoHttpRequest.HttpMethod.POST, requestParameters);
			response= requestObj.execute();
			String accesstokenresponse = EntityUtils.toString(response.getEntity());
			accesstokenjson = new JSONObject(accesstokenresponse);
			if ( accesstokenjson.has("access_token") )
			{
				accesstokenjson.put("accessToken", accesstokenjson.optString("access_token"));
				accesstokenjson.remove("access_token");
			}
			
			if ( accesstokenjson.has("refresh_token") )
			{
				accesstokenjson.put("refreshToken", accesstokenjson.optString("refresh_token"));
				accesstokenjson.remove("refresh_token");
			}
		}
		catch(Exception e) {
			throw e;
		}
		finally{
			if (response != null)
			{
				response.close();
			}
		}
		return accesstokenjson;
	}

	public JSONObject refreshAccessToken(JSONObject connectionProperties) throws Exception {
		CloseableHttpResponse response = null;
		try {
			
			// The age is counted in milliseconds. If issued_at is one minute ago and the expiry is
			// 3600000, expiryTime is 60000 - 3600000 = -3540000, so the properties are returned
			// untouched and nothing is sent. A missing or non-numeric issued_at throws here.
			Long issued_at = Long.parseLong(connectionProperties.get("issued_at").toString());
			Long expiryTime = (System.currentTimeMillis() - issued_at) - obj.getExpiryTime();
			if ( expiryTime <= 0 )
				return connectionProperties;
			
			// Uses the first key present among tempRefreshToken, refreshToken and refresh_token.
			// If none exists, getString on refresh_token throws JSONException.
			String refreshToken = "";
			if (connectionProperties.has("tempRefreshToken"))
			{
				refreshToken = connectionProperties.getString("tempRefreshToken");
			}
			else if ( connectionProperties.has("refreshToken"))
			{
				logger.log(Level.SEVERE, "OAuth20 :: RefreshToken Not Encrypted");
				refreshToken = connectionProperties.getString("refreshToken");
			}
			else
			{
				logger.log(Level.SEVERE, "OAuth20 :: Refresh_Token :: RefreshToken Not Encrypted");
				refreshToken = connectionProperties.getString("refresh_token");
			}
			Map<Object,Object> requestParameters = new TreeMap<>();
			requestParameters.put("grant_type", "refresh_token");
			requestParameters.put("client_id", consumerKey);
			requestParameters.put("client_secret", consumerSecret);
			requestParameters.put("refresh_token", refreshToken);
			Map<String,String> headers = new HashMap<String, String>();
			headers.put("Content-type","application/x-www-form-urlencoded");
			DoHttpRequest requestObj = new DoHttpRequest(obj.getRefreshTokenUrl(),DoHttpRequest.HttpMethod.POST, requestParameters);
			requestObj.setHeaders(headers);
			response= requestObj.execute();
			// A status other than 200 is only logged. The body is still parsed below, so a body
			// that is not JSON fails in the JSONObject constructor and the error is rethrown.
			int statusCode = response.getStatusLine().getStatusCode();
			String accesstokenresponse = EntityUtils.toString(response.getEntity());
			if(statusCode != 200) {
				logger.log(Level.SEVERE, "Refresh Token Response :: Status Code :: {0} :: Response message :: {1,e}", 
							new Object[]{statusCode, accesstokenresponse});
			}
			JSONObject accesstokenjson = new JSONObject(accesstokenresponse);
			// isNull is also true for a missing key, so a reply without issued_at is stamped with
			// the current time. That time becomes the start of the next expiry window.
			if(accesstokenjson.isNull("issued_at"))
				accesstokenjson.put("issued_at",System.currentTimeMillis());
			// When the reply carries no new refresh token, the token that was sent is kept under
			// refreshToken.
			if(accesstokenjson.isNull("refresh_token"))
				accesstokenjson.put("refreshToken", refreshToken);
			else {
				accesstokenjson.put("refreshToken", accesstokenjson.optString("refresh_token"));
				accesstokenjson.remove("refresh_token");
			}
			accesstokenjson.remove("scope");
			// For the one service name matched here, the stored scope is copied from the old
			// properties; get throws if it is absent.
			if("Zoho OAuth".equals(serviceName)) {
				accesstokenjson.put("ZohoOAuthScope",(String)connectionProperties.get("ZohoOAuthScope"));
			}
			if ( accesstokenjson.has("access_token") )
			{
				accesstokenjson.put("accessToken", accesstokenjson.optString("access_token"));
				accesstokenjson.remove("access_token");
			}
			return accesstokenjson;
		}
		catch(Exception e) {
			logger.log(Level.SEVERE, "Error in RefreshAccessToekn == {0}", e.toString());
			throw e;
		}

		finally{
		    if (response != null)
			{
				response.close();
			}
		}
	}
	

	public void revokeToken(JSONObject connectionProperties) throws Exception {
		CloseableHttpResponse response = null;
		try {
			String url = obj.getRevokeTokenUrl();
			// An empty revoke URL means nothing is sent.
			if(!url.isEmpty()) {
				String refreshToken = "";
				// Uses the same lookup order as refreshAccessToken, except that refreshToken is
				// read with optString.
				if (connectionProperties.has("tempRefreshToken"))
				{
					refreshToken = connectionProperties.getString("tempRefreshToken");
				}
				else if ( connectionProperties.has("refreshToken"))
				{
					logger.log(Level.SEVERE, "OAuth20 :: RefreshToken Not Encrypted");
					refreshToken = connectionProperties.optString("refreshToken");
				}
				else
				{
					logger.log(Level.SEVERE, "OAuth20 :: Refresh_Token :: RefreshToken Not Encrypted");
					refreshToken = connectionProperties.getString("refresh_token");
				}
				Map<Object,Object> requestParameters = new HashMap<Object,Object>();
				requestParameters.put("token", refreshToken);
				// The matched service name gets a POST and all others use GET. The response is
				// only closed, never examined.
				DoHttpRequest.HttpMethod httpMethod = "Zoho OAuth".equals(serviceName) ? DoHttpRequest.HttpMethod.POST : DoHttpRequest.HttpMethod.GET;
				DoHttpRequest requestObj = new DoHttpRequest(url,httpMethod, requestParameters);
				response= requestObj.execute();
			}
		}catch(Exception e) {
			throw e;
		}
		finally {
			if(response != null) {
				response.close();
			}
		}

	}

    public JSONObject getLogDetails() {
        return logDetails;
    }

}
