/*
 * Wraps a status code and a response payload into a Deluge ResponseObject, passing them in the
 * order that constructor expects.
 */
package com.zoho.workengine.ftp.util;

import com.zoho.deluge.response.ResponseObject;

public class FtpResponseObject {
    ResponseObject responseObject;
    public FtpResponseObject(int statusCode, Object responseObj){
        responseObject = new ResponseObject(responseObj,statusCode);
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }
}
