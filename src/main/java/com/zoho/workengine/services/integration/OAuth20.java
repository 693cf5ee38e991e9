/*
 * Runs the OAuth 2.0 authorization-code flow against the endpoints and credentials an
 * AbstractOAuthDetails supplies. getRequestToken builds the browser authorize URL, and
 * getAccessToken exchanges the returned code for tokens. refreshAccessToken renews tokens once the
 * stored expiry has passed, and revokeToken sends the stored refresh token to the revoke endpoint.
 * Key, secret and service name are copied at construction, while URLs are fetched from the details
 * object on each call. The isThroughQueryString flag, set before the token calls, picks HTTP Basic
 * client authentication or client_id and client_secret in the form body, and a few literal service
 * names get extra handling.
 */
package com.zoho.workengine.services.integration;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.utils.URIBuilder;
import org.json.JSONObject;

/**
 * Class for OAuth 2.0 specific implementation
 */
public class OAuth20 extends OAuth {

    Logger logger = Logger.getLogger(OAuth20.class.getName());

	/**
	 * Compared against literal names to choose the "Zendesk" authorize host, the second "Facebook"
	 * exchange, the "QuickBooks" scope rule and the "Box" revoke request.
	 */
	private String serviceName;

	private String consumerKey;
	private String consumerSecret;

	/**
	 * Source of the endpoint URLs, the callback URL and the extra authorize parameters, read from
	 * it at each use rather than cached here.
	 */
	private AbstractOAuthDetails obj;
	
	/**
	 * Read by getAccessToken and refreshAccessToken: only TRUE sends key and secret as a Basic
	 * Authorization header; null or FALSE puts client_id and client_secret in the form body
	 * instead.
	 */
	private Boolean isThroughQueryString;
	
	/**
	 * Read only by getRequestToken for "Zendesk"; the token and refresh calls take the subdomain
	 * from the "subDomain" key of their JSON argument instead.
	 */
	private String subDomain;
	private String username;
	
	/**
	 * Starts as null and is handed back unchanged by getLogDetails.
	 */
	public JSONObject logDetails = null;

	/**
	 * Constructor
	 * 
	 * @param obj
	 */
	public OAuth20(AbstractOAuthDetails obj) {
		// Key, secret and service name are captured once here, so later values from the details
		// object are not seen; URLs are still fetched per call.
		this.obj = obj;
		this.consumerKey = obj.getConsumerKey();
		this.consumerSecret= obj.getConsumerSecret();
		this.serviceName= obj.getServiceName();
	}
	
	@Override
	public void setSubDomain(String subDomain) {
		this.subDomain=subDomain;
	}

	@Override
	public void setUserName(String userName) {
		this.username=userName;
	}

	/**
	 * @return the isThroughQueryString
	 */
	public Boolean getIsThroughQueryString() {
		return isThroughQueryString;
	}

	/**
	 * @param isThroughQueryString the isThroughQueryString to set
	 */
	public void setIsThroughQueryString(Boolean isThroughQueryString) {
		this.isThroughQueryString = isThroughQueryString;
	}

	/**
	 * @see OAuth#getRequestToken()
	 */
	@Override
	@SuppressWarnings("unused")
	public JSONObject getRequestToken() throws Exception {
		
		// Builds only the authorize URL for the user's browser; no HTTP request is made and the
		// result holds the single key "authorizeURL".
		JSONObject requesttokenjson = new JSONObject();
		
		try {
			
			// The TreeMap orders parameters by name; the details object's extra parameters go in
			// first, so response_type, client_id and redirect_uri overwrite any of them with the
			// same name.
			Map<String,Object> requestParameters= new TreeMap<String,Object>();
            String authorizeURL = obj.getAuthorizeUrl();
            requestParameters.putAll(obj.getAuthoriseParams());
            requestParameters.put("response_type", "code");
            requestParameters.put("client_id", consumerKey);
            requestParameters.put("redirect_uri", obj.getCallbackUrl());
            
            // Scheme and host of the configured authorize URL are replaced by those parsed from
            // the subdomain value, while its path is kept.
            if("Zendesk".equals(serviceName) && subDomain != null && !subDomain.isEmpty()) {
            	URIBuilder authorizeURLBuilder = new URIBuilder(authorizeURL);
            	URIBuilder subDomainUrlBuilder = new URIBuilder(subDomain);
            	authorizeURLBuilder.setScheme(subDomainUrlBuilder.getScheme());
            	authorizeURLBuilder.setHost(subDomainUrlBuilder.getHost());
        		authorizeURL = authorizeURLBuilder.build().toString();
            } 

            // The sorted parameters are serialised by DoHttpRequest.getQueryParamString and
            // appended after "?".
            String signedAuthoriseUrl = DoHttpRequest.getQueryParamString(requestParameters);
			authorizeURL = authorizeURL + "?" + signedAuthoriseUrl;
			requesttokenjson.put("authorizeURL", authorizeURL);

		} catch (Exception e) {
			throw e;
		}
		
		return requesttokenjson;
	}

	/**
	 * @see OAuth#getAccessToken(JSONObject)
	 */
	@Override
	public JSONObject getAccessToken(JSONObject requesttokenjson) throws Exception {
		
		// Needs "code" and "redirect_uri" in the input, since getString throws JSONException for
		// either missing key; "subDomain" and "type" are optional.
		JSONObject accesstokenjson = new JSONObject();
		
		try {
			
			String code = requesttokenjson.getString("code");
			
			String callback_url = requesttokenjson.getString("redirect_uri");
			
			String accessTokenUrl = obj.getAccessTokenUrl();
			
			// Same scheme-and-host swap as the Zendesk authorize case, but applied to any service
			// whose input carries "subDomain".
			if( requesttokenjson.has("subDomain")) {
            	URIBuilder accessTokenUrlBuilder = new URIBuilder(accessTokenUrl);
            	URIBuilder subDomainUrlBuilder = new URIBuilder(requesttokenjson.getString("subDomain"));
            	accessTokenUrlBuilder.setScheme(subDomainUrlBuilder.getScheme());
            	accessTokenUrlBuilder.setHost(subDomainUrlBuilder.getHost());
            	accessTokenUrl = accessTokenUrlBuilder.build().toString();
            }
			Map<Object,Object> requestParameters= new TreeMap<Object,Object>();
			HashMap<String,String> headers = new HashMap<>();
			headers.put("Accept", "application/json");
			headers.put("User-Agent", "Deluge");
			String encodedString = null;
			// Basic branch: the header is Base64 of "key:secret", and only grant_type,
			// redirect_uri and the URL-encoded code go in the body; "type" is not forwarded here.
			if (isThroughQueryString != null && isThroughQueryString) {					
				headers.put("Content-Type","application/x-www-form-urlencoded");
				encodedString = Base64.getEncoder().encodeToString((consumerKey + ":"+consumerSecret).getBytes());
				encodedString = encodedString.replace("\n","");
				headers.put("Authorization", "Basic "+encodedString);
				requestParameters.put("grant_type", "authorization_code");
				requestParameters.put("redirect_uri", callback_url);
				requestParameters.put("code", URLEncoder.encode(code));
			} else {					
				requestParameters.put("grant_type", "authorization_code");
				requestParameters.put("redirect_uri", callback_url);
				requestParameters.put("code", code);
				requestParameters.put("client_id", consumerKey);
				requestParameters.put("client_secret", consumerSecret);
				if(requesttokenjson.has("type")) {
					requestParameters.put("type", requesttokenjson.get("type"));
				}				
			}
			
			DoHttpRequest requestObj = new DoHttpRequest(accessTokenUrl, DoHttpRequest.HttpMethod.POST, headers);
			
			if(requestParameters != null) {
				requestObj.setRequestBody(requestParameters, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}
			
			requestObj.setProxy(Proxy.getDefaultProxy());
            DoHttpResponse response = requestObj.execute();
			
			// A reply that is not JSON makes the JSONObject constructor throw, and the exception
			// reaches the caller through the rethrow below.
			String accesstokenresponse = (String)response.getBody();
			
			accesstokenjson = new JSONObject(accesstokenresponse);
			
			// With no expiry under any of the three keys but a refresh token present, expires_in
			// becomes the string "3000"; refreshAccessToken reads it with getString and multiplies
			// by 1000, so it later counts as 3,000,000 ms after issued_at.
			if(!(accesstokenjson.has("expires_at") || accesstokenjson.has("expires_in_sec") || accesstokenjson.has("expires_in")) && accesstokenjson.has("refresh_token")) {
				accesstokenjson.put("expires_in", "3000");
			}
			
			// A second POST reuses the same map with grant_type set to fb_exchange_token, code and
			// redirect_uri removed and no custom headers; its reply replaces accesstokenjson
			// entirely, so the default expires_in set above is not carried over.
			if("Facebook".equals(serviceName) && accesstokenjson.has("access_token")) {
				requestParameters.put("grant_type", "fb_exchange_token");
				requestParameters.put("fb_exchange_token",accesstokenjson.get("access_token"));
				requestParameters.remove("code");
				requestParameters.remove("redirect_uri");
				requestObj = new DoHttpRequest(accessTokenUrl, DoHttpRequest.HttpMethod.POST);
				
				if(requestParameters != null) {
					requestObj.setRequestBody(requestParameters, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
				}
				
				requestObj.setProxy(Proxy.getDefaultProxy());
	            response = requestObj.execute();
				accesstokenresponse = (String)response.getBody();
				accesstokenjson = new JSONObject(accesstokenresponse);
			}
			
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
			// expires_in is seconds and issued_at epoch milliseconds, both as numeric strings;
			// expiryTime is how far now lies past expiry. Example: issued_at 1,000,000, expires_in
			// "3600", now 4,700,000 gives 4,700,000 − 1,000,000 − 3,600,000 = 100,000, so a
			// refresh is sent; at now 4,000,000 it gives −600,000 and nothing is sent.
			Long expiresIn = (Long.parseLong(connectionProperties.getString("expires_in")))*1000;
	        Long issued_at = Long.parseLong(connectionProperties.getString("issued_at"));
	        Long expiryTime = System.currentTimeMillis() - issued_at - expiresIn;
	        logger.log(Level.INFO,"[OAuth20] [refreshAccessToken] ExpiresTime after calculation {0}", new Object[]{expiryTime});
	        // refresh_token_expires_in is optional; without it refreshTokenExpiresIn is 0 and the
	        // check below is skipped.
	        boolean refreshCheckNeeded = connectionProperties.has("refresh_token_expires_in");
	        Long refreshTokenExpiresIn = refreshCheckNeeded ? (Long.parseLong(connectionProperties.getString("refresh_token_expires_in")))*1000 : 0L;
	        Long refreshTokenExpiryTime = System.currentTimeMillis() - issued_at - refreshTokenExpiresIn;
	        
	      //Check for Refresh Token Expiry only if Refresh Token Expiry time has been sent in JSON.
			  if(refreshCheckNeeded && (refreshTokenExpiryTime >= 0)) {
			  // An expired refresh token is reported by writing error_description into the
			  // caller's own object and returning that same object, with no request sent.
			  connectionProperties.put("error_description", "Your Refresh Token has been expired, Please Re-Authorize the connection.");
			  return connectionProperties; 
			  }
	        
	        // Zero or negative means the access token is still within its lifetime, so the stored
	        // properties come back unchanged.
	        if(expiryTime <= 0) {
	        	return connectionProperties;
	        }

			// Read only after both expiry checks, so a missing refresh_token throws only when a
			// refresh is actually due.
			String refreshToken = connectionProperties.getString("refresh_token");
			
			Map<Object,Object> requestParameters= new TreeMap<Object,Object>();
			Map<String,String> headers = new HashMap<String,String>();
			
			String requestBody=null;
			
			String encodedString = null;
			// Basic branch; unless the service is "QuickBooks", connectionProperties must also
			// carry "scope", which is sent with the refresh.
			if (isThroughQueryString != null && isThroughQueryString) {	
				encodedString = Base64.getEncoder().encodeToString((consumerKey + ":"+consumerSecret).getBytes());
				encodedString = encodedString.replace("\n","");
				headers.put("Authorization", "Basic "+encodedString);						
				requestParameters.put("grant_type", "refresh_token");	
				requestParameters.put("refresh_token",refreshToken);	
				if(!serviceName.equals("QuickBooks")) {
					requestParameters.put("scope",connectionProperties.getString("scope"));	
				}
			} else {
				
				requestParameters.put("grant_type", "refresh_token");
				requestParameters.put("client_id", consumerKey);
				requestParameters.put("client_secret", consumerSecret);
				requestParameters.put("refresh_token",refreshToken);	
				if(connectionProperties.has("type")) {
					requestParameters.put("type", connectionProperties.getString("type"));	
				}
			}

            // The refresh endpoint gets the same optional subdomain swap as the access-token
            // endpoint.
            String refreshTokenUrl = obj.getRefreshTokenUrl();
            
            if(connectionProperties.has("subDomain"))
            {
            	URIBuilder refreshTokenUrlBuilder = new URIBuilder(refreshTokenUrl);
            	URIBuilder subDomainUrlBuilder = new URIBuilder(connectionProperties.getString("subDomain"));
            	refreshTokenUrlBuilder.setScheme(subDomainUrlBuilder.getScheme());
            	refreshTokenUrlBuilder.setHost(subDomainUrlBuilder.getHost());
            	refreshTokenUrl = refreshTokenUrlBuilder.build().toString();
            }
            DoHttpRequest requestObj = new DoHttpRequest(refreshTokenUrl, DoHttpRequest.HttpMethod.POST, headers);

			if(requestParameters != null) {
				requestObj.setRequestBody(requestParameters, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}
			
			if(requestBody != null) {
				requestObj.setRequestBody(requestBody, DoHttpRequest.BodyType.RAW.getContentType());			
			}

            requestObj.setProxy(Proxy.getDefaultProxy());
            DoHttpResponse response = requestObj.execute();
			
			String accesstokenresponse = (String)response.getBody();
			
			JSONObject accesstokenjson = new JSONObject(accesstokenresponse);
			
			// issued_at is stamped with the current time when absent or null, so the next expiry
			// check measures from this refresh.
			if(accesstokenjson.isNull("issued_at")) {
				accesstokenjson.put("issued_at", System.currentTimeMillis());
			}
			
			// expires_in_sec is copied into expires_in, the key the expiry check at the top reads.
			if(accesstokenjson.has("expires_in_sec")) {
				accesstokenjson.put("expires_in", accesstokenjson.getString("expires_in_sec"));
			}
			
			 // A reply without a new refresh token keeps the old one, so the next refresh can
			 // still be made.
			 if(accesstokenjson.isNull("refresh_token")) {
				accesstokenjson.put("refresh_token", refreshToken);
			}

			// scope is dropped from the result even when the server returns it.
			accesstokenjson.remove("scope");
			
			if(!(accesstokenjson.has("expires_at") || accesstokenjson.has("expires_in_sec") || accesstokenjson.has("expires_in")) && accesstokenjson.has("refresh_token")) {
				accesstokenjson.put("expires_in", "3000");
			}

			return accesstokenjson;
			
            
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
		
		try
		{
			// An empty revoke URL makes the method do nothing; otherwise the stored refresh_token
			// is what gets sent as "token".
			String url = obj.getRevokeTokenUrl();
			if(!url.isEmpty()) {
				String accessToken = (String)connectionProperties.get("refresh_token");
				
				Map<Object,Object> requestParameters= new HashMap<Object,Object>();
				requestParameters.put("token", accessToken);
				DoHttpRequest requestObj = null;
				// For "Box" the token and client credentials go in a form-encoded POST body; any
				// other service gets a GET with the token as a query parameter.
				if("Box".equals(serviceName)){
					requestParameters.put("client_id", consumerKey);
					requestParameters.put("client_secret", consumerSecret);
					requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.POST);
					if(requestParameters != null) {
						requestObj.setRequestBody(requestParameters, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
					}
				} else {
					requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET);
					requestObj.setQueryParameters(requestParameters);
				}
				// No response body is read, so the only failure signal is an exception from
				// execute.
				requestObj.setResponseType(DoHttpRequest.ResponseType.NULL);
				
	            requestObj.execute();
			}
		}
		catch(Exception e){
			throw e;
		}

	}

	@Override
	public JSONObject getLogDetails() {
		return logDetails;
	}
	
}
