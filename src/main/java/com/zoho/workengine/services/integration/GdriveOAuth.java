package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to get the Default details for Google Drive
 * @see AbstractOAuthDetails
 * @see OAuth20
 */
public class GdriveOAuth extends AbstractOAuthDetails {
	
	/**
	 * Stays null until setCallbackUrl is called.
	 */
	private String callbackUrl;
	
	/**
	 * This method returns the service name
	 */
	@Override
	public String getServiceName() {
		return "Gdrive";
	}

	 /**
     * This method returns authorization URL.
     * @return authorize URL
     */
	@Override
	public String getAuthorizeUrl() {
		return "https://accounts.google.com/o/oauth2/auth";
	}

	/**
	 * This method returns request Token URL
	 * @return request token URL
	 */
	@Override
	public String getRequestTokenUrl() {
		// Empty because OAuth 2.0 has no request-token step.
		return "";
	}

	/**
     * This method returns accesstoken URL.
     * @return access token URL
     */
	@Override
	public String getAccessTokenUrl() {
		return "https://accounts.google.com/o/oauth2/token";
	}
	
	/**
     * This method returns refreshtoken URL.
     * @return refresh token URL
     */
	@Override
	public String getRefreshTokenUrl() {
		return "https://accounts.google.com/o/oauth2/token";
	}
	
	/**
     * This method returns revoketoken URL.
     * @return revoke token URL
     */
	@Override
	public String getRevokeTokenUrl() {
		return "https://accounts.google.com/o/oauth2/revoke";
	}
	
	/**
     * This method returns the Expiry Time.
     * @return expiryTime
     */
	@Override
	public Long getExpiryTime() {
		// 3600000 is 60 × 60 × 1000. GmailOAuth returns 60000 less.
		Long expiryTime = new Long(3600000L);
		return expiryTime;
	}
	
	/**
     * This method returns consumer key.
     * @return consumerKey
     */

	@Override
	public String getConsumerKey() {
		// Reads from the "GDrive" integration properties. This spelling differs from the service
		// name "Gdrive", so the two strings are not interchangeable.
		return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("GDrive", "gdClientId");
		
	}
	
	/**
     * This method returns consumer secret.
     * @return consumerSecret
     */

	@Override
	public String getConsumerSecret() {
		return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("GDrive", "gdClientSecret");
	}
	
	/**
     * This method returns Callback URL.
     * @return callback URL
     */

	@Override
	public String getCallbackUrl() {
		return callbackUrl;
	}
	
	/**
     * This method sets the Callback URL
     */

	@Override
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
     * This method returns AuthoriseParams.
     * @return authorise params
     */
	@Override
	public Map<String, String> getAuthoriseParams() {
		Map<String, String> authoriseParams = new HashMap<String, String>();
		// The full drive scope is asked for because moveFile changes a file's parents.
		authoriseParams.put("scope","https://www.googleapis.com/auth/drive");
		authoriseParams.put("access_type", "offline");
		// With access_type offline, Google issues a refresh token. Forcing the approval prompt
		// makes a re-authorisation issue one again.
		authoriseParams.put("approval_prompt", "force");
		return authoriseParams;
	}
	
	/**
     * This method returns the Algorithm.
     * @return null
     */
	@Override
	public String getAlgorithm() {
		return null;
	}
	
	/**
     * This method returns the httpType.
     * @return null
     */
	@Override
	public String getHttpType() {
		return null;
	}
	
	/**
     * This method returns the connScope.
     * @return empty string
     */
	@Override
	public String getConnScope() {
		return "";
	}

}
