/*
 * Runs one FTPS file operation (download, delete or upload) against the server described by
 * FtpMetadata, which is built from the connection and key-value list. The constructor builds the
 * client with the FTP proxy settings, a TLSv1.2 context and timeouts, then connects, logs in, and
 * sets encryption, passive mode and binary transfers. connectionState and validUser record that
 * setup finished, and each public operation checks both. Each operation closes the connection in
 * its finally block and returns the reply code with a result, or FtpUtil.inValidUser when setup
 * did not complete.
 */
package com.zoho.workengine.ftp.engine;

import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.ftp.client.DelugeFTPSHttpClient;
import com.zoho.workengine.ftp.util.FtpMetadata;
import com.zoho.workengine.ftp.util.FtpResponseObject;
import com.zoho.workengine.ftp.util.FtpUtil;
import com.zoho.workengine.services.integration.KeyValue;
import com.zoho.workengine.services.integration.Proxy;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTPSClient;

public class DelugeFtpEngine {
	private static final Logger LOGGER = Logger.getLogger(DelugeFtpEngine.class.getName());
	private FtpMetadata ftpMetadata;
	private FTPSClient ftpsClient;
	private boolean connectionState = false;
	private boolean validUser = false;
	/**
	 * Never reassigned here, so setFtpMode always chooses passive mode, in which the client opens
	 * the data connections.
	 */
	private boolean usePassiveMode = true;

	public DelugeFtpEngine(ConnectionInterface connectionInterface, List<KeyValue> keyValueList) {
		this.ftpMetadata = FtpUtil.getFtpMetadata(connectionInterface, keyValueList,
				ConnectorStatementType.FTP_CONNECTOR);
		// Setup exceptions become a RuntimeException carrying only the message; a refused connect
		// or login does not throw and leaves both flags false.
		try {
			setFtpConfig();
			connect();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private void setFtpConfig() throws Exception {
		Proxy proxy = Proxy.getFtpProxy();
		ftpsClient = new DelugeFTPSHttpClient(proxy.getHost(), proxy.getPort(), proxy.getUsername(),
				proxy.getPassword(), getContext("TLSv1.2"));
		// All three timeouts are in milliseconds, so data reads, the connect attempt and the
		// control socket each wait up to 10 seconds.
		ftpsClient.setDataTimeout(10000);
		ftpsClient.setConnectTimeout(10000);
		ftpsClient.setDefaultTimeout(10000);
	}

	private void connect() throws IOException {
		// Connect to the server
		try {
			ftpsClient.connect(ftpMetadata.getServer(), ftpMetadata.getPort());
			if (!ftpsClient.isConnected()) {
				LOGGER.log(Level.SEVERE, "Failed to connect with FTP server. Reply : {0}",
						new String[] { ftpsClient.getReplyString() });
				return;
			}
			LOGGER.log(Level.SEVERE, "Connected to the ftp server.. Reply : {0}",
					new String[] { ftpsClient.getReplyString() });
			// A null username skips the login step and counts as success; otherwise the server's
			// answer to USER/PASS decides.
			boolean loginSuccessful = (ftpMetadata.getUsername() == null)
					|| (ftpsClient.login(ftpMetadata.getUsername(), ftpMetadata.getPassword()));
			if (!loginSuccessful) {
				LOGGER.log(Level.SEVERE, "Login Failed.. Reply : {0}", new String[] { ftpsClient.getReplyString() });
				ftpsClient.disconnect();
				return;
			}
			// Encryption, transfer mode and file type are set only after a successful login, and
			// connectionState is set last, so a true value means all of them ran.
			setConfigurations();
			connectionState = true;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while connecting to FTP server:", ex);
			throw ex;
		}
	}

	private void setConfigurations() throws IOException {
		LOGGER.log(Level.SEVERE, "Login Successfully.. Reply : {0}", new String[] { ftpsClient.getReplyString() });
		validUser = true;
		setEncryption();
		setFtpMode();
		setFtpFileTypes();
	}

	private void setEncryption() throws IOException {
		// PBSZ 0 is sent before PROT P, the order FTPS expects, so that data connections are
		// protected by TLS as well.
		ftpsClient.setEnabledSessionCreation(true);
		ftpsClient.setUseEPSVwithIPv4(true);
		// Set protection buffer size
		ftpsClient.execPBSZ(0L);
		// Set data channel protection to private
		ftpsClient.execPROT("P");
	}

	/**
	 * Acts only while connected; IO failures are logged and swallowed so they never replace the
	 * caller's result or exception.
	 */
	private void disConnect() {
		try {
			if (ftpsClient.isConnected()) {
				ftpsClient.logout();
				ftpsClient.disconnect();
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Exception while disconnecting ftp server ::", e);
		}
	}

	private void setFtpMode() {
		if (usePassiveMode) {
			ftpsClient.enterLocalPassiveMode();
		} else {
			ftpsClient.enterLocalActiveMode();
		}

	}

	private void setFtpFileTypes() throws IOException {
		ftpsClient.setFileType(FTPSClient.BINARY_FILE_TYPE);
	}

	public Object download() throws Exception {
		if (connectionState & validUser) {
			Object response;
			int replyCode;
			// retrieveFileStream returns null when the server refuses the transfer, which selects
			// the failure message below.
			try (InputStream inputStream = ftpsClient.retrieveFileStream(ftpMetadata.getPath())) {
				if (inputStream != null) {
					response = new File(FtpUtil.getFileName(ftpMetadata.getPath()),
							new LimitedStreamReader(inputStream, 5242880, false));
					// The stream must be closed before completePendingCommand, which reads the
					// server's transfer-complete reply; getReplyCode afterwards reports that final
					// reply.
					inputStream.close();
					ftpsClient.completePendingCommand();
				} else {
					response = "Failed to retrieve the file. Server reply: " + ftpsClient.getReplyString();
				}
				replyCode = ftpsClient.getReplyCode();
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while downloading file form ftp server ::", e);
				throw e;
			} finally {
				disConnect();
			}
			return new FtpResponseObject(replyCode, response).getResponseObject();
		}

		// Reached when setup did not finish; the reply code is whatever the server last sent
		// during connect or login.
		return FtpUtil.inValidUser(ftpsClient.getReplyCode());
	}

	public Object delete() throws Exception {
		if (connectionState & validUser) {
			Object response;
			int replyCode;
			try {
				if (ftpsClient.deleteFile(ftpMetadata.getPath())) {
					response = "File has been Deleted successfully. Server reply: " + ftpsClient.getReplyString();
				} else {
					response = "Failed to delete the file. Reply. Server reply: " + ftpsClient.getReplyString();
				}
				replyCode = ftpsClient.getReplyCode();
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while deleting file form ftp server ::", e);
				throw e;
			} finally {
				disConnect();
			}
			return new FtpResponseObject(replyCode, response).getResponseObject();
		}
		return FtpUtil.inValidUser(ftpsClient.getReplyCode());
	}

	public Object upload() throws Exception {
		if (connectionState & validUser) {
			Object response;
			int replyCode;
			try {
				File file = (File) ftpMetadata.getFiles();
				InputStream ios = file.getInputStream();
				// Path and name are joined with no separator, so the path must end in a slash:
				// "/in/" and "a.txt" give "/in/a.txt", and a null path gives "/a.txt".
				String path = (ftpMetadata.getPath()) != null ? ftpMetadata.getPath() : "/";
				if (ftpsClient.storeFile(path + file.getName(), ios)) {
					response = "File has been uploaded successfully. Server reply: " + ftpsClient.getReplyString();
				} else {
					response = "Failed to uploaded the file. Reply. Server reply: " + ftpsClient.getReplyString();
				}
				replyCode = ftpsClient.getReplyCode();
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while uploading file to ftp server ::", e);
				throw e;
			} finally {
				disConnect();
			}
			return new FtpResponseObject(replyCode, response).getResponseObject();

		}
		return FtpUtil.inValidUser(ftpsClient.getReplyCode());
	}

	/**
	 * Null arguments make init use the default key managers, trust managers and random source; an
	 * unknown protocol or init failure becomes a RuntimeException.
	 */
	private SSLContext getContext(String protocol) {
		try {
			final SSLContext context = SSLContext.getInstance(protocol);
			context.init(null, null, null);
			return context;
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (final KeyManagementException e) {
			throw new RuntimeException(e);
		}
	}

}
