package com.zoho.workengine.services.integration;

import java.util.logging.Logger;

public class ZohoSecurity extends AbstractInternalService {

    private static Logger logger = Logger.getLogger("ZohoSecurity");

    // Not implemented here: always returns an empty string.
    public String encrypt(String plainText, String keyString) {
        String response = "";
        return response;
    }

    // Not implemented here: always returns an empty string.
    public String decrypt(String cipherText, String keyString) {
        String response = "";
        return response;

    }
}
