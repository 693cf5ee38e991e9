package com.zoho.workengine.services.integration;

import org.json.JSONObject;

/**
 * Class to do OAuth
 * @see AbstractExternalService
 */

public abstract class OAuth extends AbstractExternalService {

    /**
     * @return JSONObject
     * @throws Exception
     * This method is used to get the requestToken
     */
    public abstract JSONObject getRequestToken() throws Exception;

    /**
     * @param connectionDetails
     * @return JSONObject
     * @throws Exception
     * This method is used to get the accessToken
     */
    public abstract JSONObject getAccessToken(JSONObject connectionDetails) throws Exception;

    /**
     * @param tokenDetails
     * @throws Exception
     * This method is used to revoke the accessToken details
     */
    public abstract void revokeToken(JSONObject tokenDetails) throws Exception;

    /**
     * @param tokenDetails
     * @return JSONObject
     * @throws Exception
     * This method is used to refresh the accessToken details
     */
    public abstract JSONObject refreshAccessToken(JSONObject tokenDetails) throws Exception;

    /**
     * Every subclass must implement both setters, even one whose service uses neither a sub-domain
     * nor a user name.
     */
    public abstract void setSubDomain(String subDomain);

    public abstract void setUserName(String userName);
}
