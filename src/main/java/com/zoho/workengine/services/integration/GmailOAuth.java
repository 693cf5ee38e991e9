package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to get the Default details for Gmail
 * @see AbstractOAuthDetails
 * @see OAuth20
 */
public class GmailOAuth extends AbstractOAuthDetails {
	
	private String callbackUrl;
	
	/**
	 * This method returns the service name
	 */
	@Override
	public String getServiceName() {
		return "Gmail";
	}

	/**
     * This method returns authorization URL.
     * @return authorizationUrl
     */
	@Override
	public String getAuthorizeUrl() {
		return "https://accounts.google.com/o/oauth2/auth";
	}

	/**
     * This method returns request token URL.
     * @return requestToken
     */
	@Override
	public String getRequestTokenUrl() {
		// Empty because OAuth 2.0 has no request-token step.
		return "";
	}

	/**
     * This method returns accessToken URL.
     * @return accesstoken URL
     */
	@Override
	public String getAccessTokenUrl() {
		return "https://accounts.google.com/o/oauth2/token";
	}

	/**
     * This method returns refreshToken URL.
     * @return refreshtoken URL
     */
	@Override
	public String getRefreshTokenUrl() {
		// Refresh uses a different endpoint from the access-token URL, while GdriveOAuth uses the
		// same URL for both.
		return "https://www.googleapis.com/oauth2/v3/token";
	}
	
	/**
     * This method returns revokeToken URL.
     * @return revokeToken URL
     */

	@Override
	public String getRevokeTokenUrl() {
		// No revoke URL is given, unlike GdriveOAuth.
		return "";
	}
	
	/**
     * This method returns the Expiry Time.
     * @return expiryTime
     */
	@Override
	public Long getExpiryTime() {
		// 3540000 is 59 × 60 × 1000, which is 60000 less than GdriveOAuth's value.
		Long expiryTime = new Long(3540000L);
		return expiryTime;
	}
	
	/**
     * This method returns consumer key.
     * @return consumerKey
     */
	@Override
	public String getConsumerKey() {
		// Reads with getPropertyValue and a plain key, whereas GdriveOAuth uses
		// getIntegrationPropertyValue with a service name.
		return ClientServiceFactory.getInstance().getConnectionMeta().getPropertyValue("gmailClientId");
		
	}
	
	/**
     * This method returns consumer secret.
     * @return consumerSecret
     */
	@Override
	public String getConsumerSecret() {
		return ClientServiceFactory.getInstance().getConnectionMeta().getPropertyValue("gmailClientSecret");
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
		authoriseParams.put("scope","https://mail.google.com/");
		authoriseParams.put("access_type", "offline");
		// As for Drive, offline access with a forced prompt lets Google issue a refresh token on
		// each authorisation.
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
