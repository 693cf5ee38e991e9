package com.zoho.workengine.services.integration;

/**
 * A proxy read from the system properties: workengine.proxy.host/port/user/password for HTTP calls,
 * workengine.proxy.ftp.* for the FTPS engine's HTTP CONNECT proxy and workengine.proxy.socks.* for
 * the SFTP engine's SOCKS5 proxy.
 */
public class Proxy {
	private final String host;
	private final int port;
	private final String username;
	private final String password;

	private Proxy(String prefix) {
		this.host = System.getProperty(prefix + "host");
		this.port = Integer.parseInt(System.getProperty(prefix + "port", "0"));
		this.username = System.getProperty(prefix + "user");
		this.password = System.getProperty(prefix + "password");
	}

	/**
	 * Null when workengine.proxy.host is not set, so that HTTP calls go direct.
	 */
	public static Proxy getDefaultProxy() {
		Proxy proxy = new Proxy("workengine.proxy.");
		return proxy.host != null ? proxy : null;
	}

	/**
	 * Never null; its host is null when no FTP proxy is set.
	 */
	public static Proxy getFtpProxy() {
		return new Proxy("workengine.proxy.ftp.");
	}

	/**
	 * Never null; its host is null when no SOCKS proxy is set.
	 */
	public static Proxy getSockProxy() {
		return new Proxy("workengine.proxy.socks.");
	}

	public String getHost() {
		return host;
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
}
