/*
 * Validates FTP download and upload paths with regular expressions, builds an error response for
 * an invalid user, and turns a list of key-value pairs into an FtpMetadata. The metadata builder
 * walks the pairs once, so a later pair with the same key overwrites an earlier one. It asks the
 * connection for authentication details only when a "connection" pair is present, then reads the
 * user name and password from the returned header map.
 */
package com.zoho.workengine.ftp.util;

import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.respget.ResponseObject;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.KeyValue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class FtpUtil {

    /**
     * Requires a leading slash and a last segment with a dot and an alphanumeric extension, e.g.
     * "/in/a.csv" and "/x.tar.gz" match while "/in/a" and "a.csv" do not.
     */
    private static final String DOWNLOAD_REGEX = "^/([^/]+/)*[^/]+\\.[a-zA-Z0-9]+$"; // Matches /path/to/filename.extension
    /**
     * Accepts the empty string, a lone slash, or slash-led segments ending in a slash, e.g.
     * "/out/" matches while "/out" and "out/" do not.
     */
    private static final String UPLOAD_REGEX = "^$|^/$|^(/[^/]+)+/$"; // Matches / or ""  or /path/to/directory/

    public static String getFileName(String filePath) {
        // Returns only the last path element, e.g. "/in/a.csv" gives "a.csv".
        Path path = Paths.get(filePath);
        return path.getFileName().toString();
    }

    public static boolean downloadPathValidation(String downloadPath) {
        return downloadPath.matches(DOWNLOAD_REGEX);
    }

    public static boolean uploadPathValidation(String uploadPath) {
        return uploadPath.matches(UPLOAD_REGEX);
    }

    public static ResponseObject inValidUser(int status_code) {
        // The message is fixed as "Invalid user"; only the status code varies.
        return new FtpResponseObject(status_code, "Invalid user").getResponseObject();
    }

    public static FtpMetadata getFtpMetadata(ConnectionInterface connectionInterface, List<KeyValue> keyValueList,
            ConnectorStatementType connectorStatementType) {
        // Anything not supplied stays null, and port stays 0 when no "port" pair appears.
        String username = null, password = null, host = null, path = null;
        Object files = null;
        int port = 0;
        Map<String, Object> authenticationMap = null;

        try {
            for (KeyValue kv : keyValueList) {
                String key = kv.getKey();
                // The string form is used for matching and parsing; a pair with a null value fails
                // here and is rethrown wrapped by the catch below.
                String value = kv.getValue().toString();

                switch (key) {
                    case "connection":
                        // Fetch authentication details only if "connection" is present in keyValueList
                        authenticationMap = connectionInterface.getAuthenticationMap(
                                "", null, value, null, true, null, null, null, null, null, connectorStatementType);
                        break;
                    case "host":
                        host = value;
                        break;
                    case "port":
                        // A non-numeric port throws NumberFormatException, which the catch wraps.
                        port = Integer.parseInt(value);
                        break;
                    case "path":
                        path = value;
                        break;
                    case "files":
                        // Keeps the original object rather than its string form, so a collection
                        // of files keeps its type.
                        files = kv.getValue();
                        break;
                    default:
                        // Ignore unexpected keys
                        break;
                }
            }

            // If authenticationMap is present, extract credentials
            if (authenticationMap != null) {
                // If no connection was given or the map has no "headerMap", username and password
                // stay null; a header map without those keys gives empty strings instead.
                Map<String, String> paramMap = (Map<String, String>) authenticationMap.get("headerMap");
                if (paramMap != null) {
                    // For a map holding only "username" = "u1", this first yields "" and the
                    // fallback below then picks "u1".
                    username = paramMap.getOrDefault("userName", "");
                    if (username.isEmpty()) {
                        username = paramMap.getOrDefault("username", ""); // Handle lowercase variant
                    }
                    password = paramMap.getOrDefault("password", "");
                }
            }
            // The last constructor argument is true on every successful path.
            return new FtpMetadata(host, port, username, password, path, files, true);

        } catch (Exception e) {
            // Any failure, including parse and cast errors, is rethrown unchecked with the cause
            // attached.
            throw new RuntimeException("Error while retrieving FTP metadata", e);
        }
    }
}
