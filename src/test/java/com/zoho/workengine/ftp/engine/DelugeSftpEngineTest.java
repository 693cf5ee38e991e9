/*
 * Runs DelugeSftpEngine against a local SFTP server, with every connection tunnelled through a
 * SOCKS5 TunnelProxy. start launches the server and the proxy and sets the SOCKS system properties
 * for the whole class, so each test here goes through the proxy. stop clears those properties
 * before closing the proxy and the server. Credentials come from the same CONNECTIONS lookup the
 * FTPS tests use.
 */
package com.zoho.workengine.ftp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.file.File;
import com.zoho.deluge.respget.ResponseObject;
import com.zoho.workengine.services.integration.KeyValue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SFTP engine against an SFTP server, through the SOCKS5 proxy that the settings name.
 */
public class DelugeSftpEngineTest {
	@TempDir
	static Path dir;
	static Path home;
	static SshServer server;
	static FileServers.TunnelProxy proxy;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createDirectories(dir.resolve("home"));
		Files.writeString(home.resolve("hello.txt"), "hello over sftp");
		// The host key is generated into the temporary directory, so each run uses a fresh key.
		server = FileServers.startSftp(home, dir.resolve("host.ser"));
		// true selects SOCKS5. The proxy must exist before its port can go into the properties.
		proxy = new FileServers.TunnelProxy(true);
		System.setProperty("workengine.proxy.socks.host", "127.0.0.1");
		System.setProperty("workengine.proxy.socks.port", String.valueOf(proxy.port()));
	}

	@AfterAll
	static void stop() throws Exception {
		System.clearProperty("workengine.proxy.socks.host");
		System.clearProperty("workengine.proxy.socks.port");
		proxy.close();
		server.stop();
	}

	static DelugeSftpEngine engine(String connection, String path, Object file) {
		return new DelugeSftpEngine(DelugeFtpEngineTest.CONNECTIONS, List.of(new KeyValue("connection", connection), new KeyValue("host", "127.0.0.1"),
				new KeyValue("port", server.getPort()), new KeyValue("path", path), new KeyValue("files", file)));
	}

	@Test
	void downloadsUploadsAndDeletesAFileThroughTheProxy() throws Exception {
		ResponseObject download = (ResponseObject) engine("sftp", "/hello.txt", "").download();
		// Unlike the FTPS engine, the SFTP engine reports success as 200.
		assertEquals(200, download.getStatus());
		assertEquals("hello over sftp", new String(((File) download.getValue()).getContentByteArray()));

		assertEquals(200, ((ResponseObject) engine("sftp", "/", new File("up.txt", "uploaded")).upload()).getStatus());
		assertEquals("uploaded", Files.readString(home.resolve("up.txt")));

		assertEquals("File has been Deleted successfully.", ((ResponseObject) engine("sftp", "/up.txt", "").delete()).getValue());
		assertFalse(Files.exists(home.resolve("up.txt")));
		// Each of the three operations opens at least one tunnel, so this count shows the traffic
		// went through the proxy.
		assertTrue(proxy.tunnels.get() >= 3);
	}

	@Test
	void aWrongPasswordGives401() throws Exception {
		ResponseObject response = (ResponseObject) engine("bad", "/hello.txt", "").download();
		// A rejected password is reported as 401, with the same Invalid user message as FTPS.
		assertEquals(401, response.getStatus());
		assertEquals("Invalid user", response.getValue());
	}
}
