/*
 * Helpers for FTP steps: checks on path format, file-name extraction, an invalid-user response,
 * and assembly of FtpMetadata from key-value arguments. getFtpMetadata resolves the named
 * connection through the ConnectionInterface to read credentials from its header map. It then
 * combines those credentials with the host, port, path and files arguments.
 */
package com.zoho.workengine.ftp.util;

import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.response.ResponseObject;
import com.zoho.deluge.v1.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.KeyValue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class FtpUtil {


    /**
     * Accepts an absolute file path whose last segment has a dot and an alphanumeric extension,
     * e.g. "/in/report.csv" or "/a.csv"; "in/report.csv", "/in/" and "/in/report" fail.
     */
    private static final String DOWNLOAD_REGEX = "^/([^/]+/)*[^/]+\\.[a-zA-Z0-9]+$";
    /**
     * Accepts an empty string, "/" alone, or an absolute directory path ending in a slash, e.g.
     * "/out/daily/"; "/out" and "out/" fail.
     */
    private static final String UPLOAD_REGEX = "^$|^/$|^(/[^/]+)+/$";

    /**
     * Returns the last name element of the path, e.g. "/in/report.csv" gives "report.csv".
     */
    public static String getFileName(String filePath){
        Path path = Paths.get(filePath);
        return path.getFileName().toString();
    }

    /**
     * String.matches requires the whole string to match the pattern, and a null path throws
     * NullPointerException.
     */
    public static boolean downloadPathValidation(String downloadPath){
        return downloadPath.matches(DOWNLOAD_REGEX);
    }

    public static boolean uploadPathValidation(String uploadPath){
       return uploadPath.matches(UPLOAD_REGEX);
    }

    public static ResponseObject inValidUser(int statusCode){
        return new FtpResponseObject(statusCode,"Invalid user").getResponseObject();
    }

    /**
     * Unknown keys are ignored and a repeated key keeps its last value. The port stays 0 when
     * absent. A non-numeric port, a null value or a failed connection lookup comes out as a
     * RuntimeException wrapping the cause.
     */
    public static FtpMetadata getFtpMetadata(ConnectionInterface connectionInterface, List<KeyValue> keyValueList, ConnectorStatementType connectorStatementType){
        try{
        String userName=null;
        String password=null;
        String host=null;
        String path=null;
        Object files=null;
        byte[] sshAuthentication = new byte[0];
        int port = 0;
        Map<String, Object> authenticationMap = null;
        for(KeyValue kv: keyValueList){
            String key= kv.getKey();
            String value = kv.getValue().toString();
            switch (key){
                case "connection":
                    authenticationMap=connectionInterface.getAuthenticationMap(null, null, value, null, true, null, null, null, null, null, connectorStatementType);
                    break;
                case "host":
                    host = value ;
                    break;
                case "port":
                    port  = Integer.parseInt(value);
                    break;
                case "path":
                    path = value ;
                    break;
                case "files":
                    // Keeps the original object rather than its string form, so a list or file
                    // value reaches FtpMetadata as it was given.
                    files = kv.getValue() ;
                    break;
            }
        }
        // Without a connection entry the credentials stay null and the SSH key stays an empty
        // array.
        if(authenticationMap!=null){
            Map<String, String> paramMap = (Map<String, String>) authenticationMap.get("headerMap");
            if(paramMap!=null) {
                // The SSH key arrives Base64 encoded; when the header map lacks it, the field
                // becomes null rather than the empty-array default.
                sshAuthentication=paramMap.get("ssh_authentication")!=null? Base64.getDecoder().decode(paramMap.get("ssh_authentication")):null;
                // Reads "userName" first and falls back to "username", so either spelling works;
                // when both are missing the result is an empty string.
                userName = paramMap.getOrDefault("userName","");
                if(userName.isEmpty()){
                    userName =paramMap.getOrDefault("username","");
                }
                password = paramMap.getOrDefault("password","");
            }
        }
        return new FtpMetadata(host,port,userName,password,path,files,true,sshAuthentication);
        }
        catch (Exception e){
            throw new RuntimeException("Error while retrieving FTP metadata",e);
        }
    }
}
