/*
 * Runs DelugeFtpEngine downloads, uploads and deletes against a local explicit-TLS FTP server
 * built by FileServers, then checks each ResponseObject's status and value. startServer creates
 * the certificate first, which also sets this JVM's trust store, and only then starts the server.
 * Every test builds a fresh engine through engine(), which fixes the host and the server's
 * ephemeral port. CONNECTIONS supplies the credentials and is shared with the SFTP tests.
 */
package com.zoho.workengine.ftp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.file.File;
import com.zoho.deluge.respget.ResponseObject;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.KeyValue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FTPS engine against an explicit-TLS FTP server whose certificate is made for the run.
 */
public class DelugeFtpEngineTest {
	/** The connection "bad" holds a wrong password. */
	static final ConnectionInterface CONNECTIONS = (url, params, link, method, flag, option, service, e1, e2, e3, type) ->
			Map.of("headerMap", Map.of("userName", FileServers.USER, "password", link.equals("bad") ? "wrong" : FileServers.PASSWORD));

	/**
	 * JUnit creates this directory once for the class and removes it afterwards. It holds the
	 * keystore and the server's home directory.
	 */
	@TempDir
	static Path dir;
	static Path home;
	static FtpServer server;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createDirectories(dir.resolve("home"));
		// This is the file the download checks read back.
		Files.writeString(home.resolve("hello.txt"), "hello over ftps");
		server = FileServers.startFtps(home, FileServers.makeCertificate(dir));
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/**
	 * Each parameter goes in as a KeyValue by name. path is the remote file or folder, and files
	 * is the File to upload, or an empty string when the call sends none.
	 */
	static DelugeFtpEngine engine(String connection, String path, Object file) {
		return new DelugeFtpEngine(CONNECTIONS, List.of(new KeyValue("connection", connection), new KeyValue("host", "127.0.0.1"),
				new KeyValue("port", FileServers.ftpPort(server)), new KeyValue("path", path), new KeyValue("files", file)));
	}

	@Test
	void downloadsUploadsAndDeletesAFile() throws Exception {
		// 226 is the FTP reply for a completed transfer. The downloaded File keeps the remote name
		// and bytes.
		ResponseObject download = (ResponseObject) engine("ftp", "/hello.txt", "").download();
		assertEquals(226, download.getStatus());
		assertEquals("hello.txt", ((File) download.getValue()).getName());
		assertEquals("hello over ftps", new String(((File) download.getValue()).getContentByteArray()));

		ResponseObject upload = (ResponseObject) engine("ftp", "/", new File("up.txt", "uploaded")).upload();
		assertTrue(((String) upload.getValue()).startsWith("File has been uploaded successfully"));
		// Reading the server's home directory directly confirms the upload landed where the path
		// "/" points.
		assertEquals("uploaded", Files.readString(home.resolve("up.txt")));

		ResponseObject delete = (ResponseObject) engine("ftp", "/up.txt", "").delete();
		assertTrue(((String) delete.getValue()).startsWith("File has been Deleted successfully"));
		assertFalse(Files.exists(home.resolve("up.txt")));
	}

	@Test
	void theStatusIsTheReplyToTheTransfer() throws Exception {
		// The status is the server's reply code: 226 after a transfer, 250 after a delete, and 550
		// when the file does not exist.
		assertEquals(226, ((ResponseObject) engine("ftp", "/", new File("code.txt", "x")).upload()).getStatus());
		assertEquals(250, ((ResponseObject) engine("ftp", "/code.txt", "").delete()).getStatus());
		assertEquals(550, ((ResponseObject) engine("ftp", "/missing.txt", "").download()).getStatus());
	}

	@Test
	void tunnelsThroughTheHttpProxyWhenOneIsSet() throws Exception {
		// false makes the proxy speak HTTP CONNECT. The proxy properties are set only inside this
		// test and cleared in finally, so the other tests connect directly.
		try (FileServers.TunnelProxy proxy = new FileServers.TunnelProxy(false)) {
			System.setProperty("workengine.proxy.ftp.host", "127.0.0.1");
			System.setProperty("workengine.proxy.ftp.port", String.valueOf(proxy.port()));
			engine("ftp", "/", new File("proxied.txt", "through the proxy")).upload();
			ResponseObject download = (ResponseObject) engine("ftp", "/proxied.txt", "").download();
			assertEquals("through the proxy", new String(((File) download.getValue()).getContentByteArray()));
			// a control and a data connection for each transfer
			assertEquals(4, proxy.tunnels.get());
		} finally {
			System.clearProperty("workengine.proxy.ftp.host");
			System.clearProperty("workengine.proxy.ftp.port");
		}
	}

	@Test
	void aWrongPasswordGivesInvalidUser() throws Exception {
		ResponseObject response = (ResponseObject) engine("bad", "/hello.txt", "").download();
		// 530 is the FTP reply for a failed login, and the engine reports it with the message
		// Invalid user.
		assertEquals(530, response.getStatus());
		assertEquals("Invalid user", response.getValue());
	}
}
