/*
 * Describes the endpoints, client credentials and options an OAuth flow needs for one provider,
 * and maps a provider type name to the object that supplies them. Getters are abstract so each
 * provider class answers from its own constants or configuration.
 */
package com.zoho.workengine.services.integration;

import com.zoho.workengine.services.connection.ServiceMeta;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractOAuthDetails
{
	public abstract String getAuthorizeUrl();

    public abstract String getRequestTokenUrl();

    public abstract String getAccessTokenUrl();

    public abstract String getRefreshTokenUrl();
    
    public abstract String getRevokeTokenUrl();

    public abstract String getConsumerKey();

    public abstract String getConsumerSecret();

    public abstract String getCallbackUrl();

    public abstract Long getExpiryTime();

    public abstract String getServiceName();

    public abstract String getConnScope();
    
    public abstract void setCallbackUrl(String callbackUrl);
    
    public abstract String getAlgorithm();
    
    public abstract String getHttpType();

    public abstract Map<String,String> getAuthoriseParams();

    /**
     * Matches names exactly and case-sensitively. Known names map to dedicated classes and ignore
     * serviceMeta. Any other name, including a miscased known one, reads the displayParams object
     * of that service's info from serviceMeta, so serviceMeta must be non-null there, and
     * getJSONObject throws if displayParams is absent.
     */
    public static AbstractOAuthDetails getOAuthObject(String type, ServiceMeta serviceMeta) throws Exception {
        AbstractOAuthDetails oauth = null;
        if("SalesForce".equals(type)){
            oauth = new SalesForceOAuth();
        }
        else if("QuickBooks".equals(type)){
            oauth = new QuickbooksOAuth();
        }
        else if("Xero".equals(type)){
            oauth = new XeroOauth();
        }
        else if("Gmail".equals(type)){
            oauth = new GmailOAuth();
        }
        else if("Box".equals(type)){
        	oauth = new BoxOAuth();
        }
        else if("OneDrive".equals(type)){
        	oauth = new OnedriveOAuth();
        }
        else if("Dropbox".equals(type)){
        	oauth = new DropboxOAuth();
        }
        else if("Gdrive".equals(type)){
        	oauth = new GdriveOAuth();
        }
        else if("Zendesk".equals(type)){
            oauth = new ZendeskOAuth();
        }
        else{
            JSONObject serviceObj = serviceMeta.getServiceInfo(type);
            JSONObject oauthParams = serviceObj.getJSONObject("displayParams");
            oauth = new OAuthMetaParams(type,oauthParams);
        }
        return oauth;
    }
}
