// Stand-in for the host's service factory: the connection metadata (LocalConnectionMeta, read
// from settings), a process-wide cache, and integration logs written to java.util.logging.
package com.adventnet.workengine.service;

import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ClientServiceFactory {

	private static final Logger LOGGER = Logger.getLogger(ClientServiceFactory.class.getName());
	private static final ClientServiceFactory INSTANCE = new ClientServiceFactory();
	private final ConnectionInterface connectionMeta = new LocalConnectionMeta();
	private final Map<String, Object> cache = new ConcurrentHashMap<>();

	public static ClientServiceFactory getInstance() {
		return INSTANCE;
	}

	public ConnectionInterface getConnectionMeta() {
		return connectionMeta;
	}

	public Object getFromCGCache(String group, String key) {
		return cache.get(group + "/" + key);
	}

	public void putToCGCache(String group, String key, Object value) {
		cache.put(group + "/" + key, value);
	}

	public void integrationLog(Long appId, JSONObject logDetails) {
		LOGGER.log(Level.INFO, "integration log of app {0}: {1}", new Object[] {appId, logDetails});
	}

	public boolean makeUseAppLogs() {
		return false;
	}

	public boolean isDRESpecific() {
		return false;
	}

	/**
	 * The text content as a stream (UTF-8).
	 */
	public InputStream getInputStream(String content) {
		return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
	}

	public Boolean triggerCRMWF() {
		return false;
	}
}
