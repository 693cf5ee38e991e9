package com.zoho.workengine.ftp.util;

/**
 * Where and as whom a file transfer runs: server, port, credentials, the remote path and, for an
 * upload, the file.
 */
public class FtpMetadata {
    private final String server;
    private final int port;
    private final String username;
    private final String password;
    private final String path;
    private final Object files;

    /**
     * FtpUtil passes true as the last argument; nothing reads it.
     */
    public FtpMetadata(String server, int port, String username, String password, String path, Object files, boolean flag) {
        this.server = server;
        this.port = port;
        this.username = username;
        this.password = password;
        this.path = path;
        this.files = files;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public Object getFiles() {
        return files;
    }
}
