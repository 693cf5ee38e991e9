/*
 * Supplies OAuth endpoint URLs, client credentials and options from a JSON configuration passed in
 * with the service name. The getters other than callback URL, service name and authorise
 * parameters read through get(key), which looks at the top level first, then inside a nested
 * "displayparams" object, and gives "" when neither has the key or reading fails. The callback URL
 * is read once from "redirect_uri" at construction and can be replaced with setCallbackUrl.
 * Algorithm and HTTP type fall back to "HMAC-SHA1" and "GET".
 */
package com.zoho.workengine.services.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuthMetaParams
 * 
 */
public class OAuthMetaParams extends AbstractOAuthDetails {
    
    private String serviceName;
	
	private String callbackUrl;

    private JSONObject oAuthDetailsObj;
    
    private static final Logger LOGGER = Logger.getLogger(OAuthMetaParams.class.getName()); 
    
    public OAuthMetaParams(String serviceName, JSONObject oAuthDetailsObj) {
        this.oAuthDetailsObj= oAuthDetailsObj;
        this.serviceName= serviceName;
        // A JSONException while reading redirect_uri is printed and leaves callbackUrl null.
        if(this.oAuthDetailsObj.has("redirect_uri"))
        {
        	try {
        		callbackUrl = this.oAuthDetailsObj.getString("redirect_uri");
        	} catch (JSONException ex) {
				ex.printStackTrace();
			}
        }
    }
    
    /**
     * A top-level key wins over the same key in "displayparams"; a key missing in both places, or
     * any exception while reading, yields "", which is logged in the exception case.
     */
    private String get(String key) {
    	try
    	{
    		if(oAuthDetailsObj.has(key)) {
				return oAuthDetailsObj.getString(key);
			}
    		else
    		{
    			
    		    if(!oAuthDetailsObj.has("displayparams"))
    		    {
    		    	 return "";
    		    }
    			
    			JSONObject displayParams=oAuthDetailsObj.getJSONObject("displayparams");
    			
    		    if(!displayParams.has(key))
    		    {
    		    	 return "";
    		    }
    			
    			return displayParams.getString(key);
    		}
    	}
        catch(Exception ex)
        {
    		LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
    	return "";
    }
    
    @Override
    public String getAuthorizeUrl() {
        return get("authorize_url");
    }

    @Override
    public String getRequestTokenUrl() {
        return get("request_token_url");
    }

    @Override
    public String getAccessTokenUrl() {
        return get("access_token_url");
    }

    @Override
    public String getRefreshTokenUrl() {
        return get("refresh_token_url");
    }

    @Override
    public String getRevokeTokenUrl() {
      return get("revoke_token_url");
    }

    @Override
    public String getConsumerKey() {
        return get("consumer_key");
    }

    @Override
    public String getConsumerSecret() {
        return get("consumer_secret");
    }

    @Override
    public String getCallbackUrl() {
        return this.callbackUrl;
    }
    
    @Override
    public Long getExpiryTime() {
    	String expirytimeStr = get("expires_in");
    	if(!"".equals(expirytimeStr)) {
    		// A non-empty value must be numeric: "3600" gives 3600L, while "abc" throws
    		// NumberFormatException to the caller; a missing key gives null.
    		return new Long(expirytimeStr);
    	}

    	return null;
    }	
	
    @Override
	public String getServiceName() {
		return serviceName;
	}

    @Override
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
    
    @Override
	public Map<String, String> getAuthoriseParams() {
    	// A new empty map on each call, so OAuth20 adds no extra authorize parameters for these
    	// services.
    	return new HashMap<String, String>();
	}

	@Override
	public String getConnScope() {
    	if(get("scope")!=null)
    	{
    		return get("scope");
    	}
    	else
    	{
    		return "";
    	}
	}

	@Override
	public String getAlgorithm() {
		// Because get returns "" for missing keys, the HMAC-SHA1 default covers both absent and
		// empty settings; httpType below behaves the same way.
		if(get("algorithm")!=null && !get("algorithm").isEmpty())
    	{
    		return get("algorithm");
    	}
    	else
    	{
    		return "HMAC-SHA1";
    	}
	}

	@Override
	public String getHttpType() {
		if(get("httpType")!=null && !get("httpType").isEmpty())
    	{
    		return get("httpType");
    	}
    	else
    	{
    		return "GET";
    	}	
	}
}
