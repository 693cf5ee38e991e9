/*
 * Wraps a payload and status code in a ResponseObject that is built once in the constructor and
 * returned as is by the getter.
 */
package com.zoho.workengine.ftp.util;

import com.zoho.deluge.respget.ResponseObject;

public class FtpResponseObject {

    ResponseObject responseObject;

    public FtpResponseObject(int status_code, Object object) {
        responseObject = new ResponseObject(object, status_code);
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }
}
