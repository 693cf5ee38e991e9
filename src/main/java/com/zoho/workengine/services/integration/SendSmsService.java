/*
 * Base for SMS providers: callers set authMap through setAuthorization before sendSMS, and a
 * provider reports validation failures through errorMsg rather than by throwing.
 */
package com.zoho.workengine.services.integration;

import java.util.Map;

public abstract class SendSmsService {

    protected String errorMsg;

    protected Map<String,Object> authMap;

    public abstract void sendSMS() throws Exception;

    public abstract String getAPIUrl() throws Exception;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setAuthorization(Map<String,Object> authMap) {
        this.authMap = authMap;
    }
}
