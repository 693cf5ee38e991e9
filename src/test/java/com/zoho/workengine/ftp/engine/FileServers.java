/*
 * Starts the servers the file-transfer tests talk to: an explicit-TLS FTP server, an SFTP server
 * and a proxy that relays bytes. All of them listen on loopback with port 0, so the system picks a
 * free port, which callers read back through ftpPort, the SSH server's port or TunnelProxy.port.
 * makeCertificate must run before startFtps, because the FTP listener loads the keystore it writes
 * and the client trusts it through JVM-wide properties. Both servers accept only USER with
 * PASSWORD, the same pair the tests' connection lookup returns.
 */
package com.zoho.workengine.ftp.engine;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Servers for the file-transfer tests, all on 127.0.0.1 with ephemeral ports: an explicit-TLS FTP
 * server, an SFTP server and a tunnelling proxy.
 */
class FileServers {
	/**
	 * USER is shared by the FTP user and the SFTP authenticator. PASSWORD is shared by those two
	 * and also protects the keystore.
	 */
	static final String USER = "deluge";
	static final String PASSWORD = "s3cret";

	/**
	 * Makes a key pair and a certificate for 127.0.0.1 with the JDK's keytool, and lets this JVM's
	 * default trust (which the FTPS engine uses) trust it.
	 */
	static Path makeCertificate(Path dir) throws Exception {
		Path keystore = dir.resolve("server.p12");
		// Uses the keytool of the JDK running the tests, so no tool has to be on the PATH.
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", PASSWORD).inheritIO().start();
		// A non-zero exit means no keystore was written, so setup stops here.
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		// These properties are read when the JVM's default SSL context is first built, so they
		// must be set before any TLS connection is made in the run.
		System.setProperty("javax.net.ssl.trustStore", keystore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return keystore;
	}

	/** Returns the started server; its port is ftpPort(server). */
	static FtpServer startFtps(Path home, Path keystore) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keystore.toFile());
		ssl.setKeystorePassword(PASSWORD);
		ssl.setKeystoreType("PKCS12");
		listener.setSslConfiguration(ssl.createSslConfiguration());
		// With explicit TLS the client connects in plain text and then upgrades the control
		// connection, instead of starting with a TLS handshake.
		listener.setImplicitSsl(false);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		// Passive port 0 lets each data connection bind any free port, announced on 127.0.0.1.
		data.setPassivePorts("0");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Passwords are stored and compared as plain text, so setPassword takes the raw value.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.toString());
		// Without WritePermission the user could only download, and the upload and delete tests
		// would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		userManager.save(user);
		factory.setUserManager(userManager);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	static int ftpPort(FtpServer server) {
		// The port is read from the listener registered under "default" in startFtps, so the two
		// names must match.
		return ((DefaultFtpServer) server).getListener("default").getPort();
	}

	static SshServer startSftp(Path home, Path hostKey) throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		// Generates a host key on first use and saves it at hostKey.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey));
		server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Roots each session at home, so the remote path / is the home directory.
		server.setFileSystemFactory(new VirtualFileSystemFactory(home));
		server.start();
		return server;
	}

	/**
	 * A SOCKS5 proxy without authentication, or an HTTP CONNECT proxy, that counts the tunnels it opens.
	 */
	static class TunnelProxy implements AutoCloseable {
		/**
		 * Counts the tunnels whose target connection succeeded. Tests read it from other threads,
		 * so it is atomic.
		 */
		final AtomicInteger tunnels = new AtomicInteger();
		/**
		 * Binds to loopback on a free port, with a backlog of 50.
		 */
		private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		private final boolean socks;

		TunnelProxy(boolean socks) throws IOException {
			this.socks = socks;
			// The accept loop runs on a daemon thread and gives each client its own thread.
			// Closing the server socket makes accept throw; run swallows that exception, which
			// ends the loop.
			run(() -> {
				while (!server.isClosed()) {
					Socket client = server.accept();
					run(() -> tunnel(client));
				}
			});
		}

		int port() {
			return server.getLocalPort();
		}

		private void tunnel(Socket client) throws IOException {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			String host;
			int port;
			if (socks) {
				// In the SOCKS5 greeting, the version byte is followed by a method count and that
				// many methods, all of which are ignored. The reply selects no authentication.
				in.readUnsignedByte();
				in.readFully(new byte[in.readUnsignedByte()]);
				out.write(new byte[]{5, 0});
				// The request's version, command and reserved bytes are skipped, so every command
				// is treated as a connect.
				in.readFully(new byte[3]);
				int type = in.readUnsignedByte();
				// Address type 1 carries 4 bytes and type 4 carries 16. Any other type is treated
				// as a domain name: a length byte, then that many bytes. The port follows as two
				// big-endian bytes.
				byte[] address = new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()];
				in.readFully(address);
				host = type == 3 ? new String(address, StandardCharsets.US_ASCII) : InetAddress.getByAddress(address).getHostAddress();
				port = in.readUnsignedShort();
			} else {
				// The first line reads CONNECT host:port HTTP/1.1, so splitting its second word at
				// the colon gives the host and the port.
				String[] target = in.readLine().split(" ")[1].split(":");
				host = target[0];
				port = Integer.parseInt(target[1]);
				while (!in.readLine().isEmpty()) {
					// the request's headers
				}
			}
			// The tunnel is counted only after the target connection succeeds.
			Socket target = new Socket(host, port);
			tunnels.incrementAndGet();
			// The SOCKS reply reports success with an all-zero IPv4 bound address. The HTTP reply
			// ends with the blank line that closes its headers.
			out.write(socks ? new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0} : "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			// One thread relays bytes from target to client while this thread relays from client
			// to target.
			run(() -> copy(target.getInputStream(), out, target, client));
			copy(in, target.getOutputStream(), target, client);
		}

		/**
		 * Closing both sockets when either direction ends also stops the copy running the other
		 * way.
		 */
		private static void copy(InputStream from, OutputStream to, Socket a, Socket b) throws IOException {
			try {
				from.transferTo(to);
			} finally {
				a.close();
				b.close();
			}
		}

		/**
		 * Daemon threads keep open tunnels from holding the JVM open after the tests. An
		 * IOException ends only the thread that hit it.
		 */
		private static void run(IORunnable task) {
			Thread thread = new Thread(() -> {
				try {
					task.run();
				} catch (IOException e) {
					// the peer closed the connection
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void close() throws IOException {
			// Stops new tunnels from opening. Tunnels already open keep running until a peer
			// closes.
			server.close();
		}
	}

	/**
	 * A Runnable whose body may throw IOException; run catches it.
	 */
	interface IORunnable {
		void run() throws IOException;
	}
}
