/*
 * Runs one SFTP file operation over a JSch session routed through the SOCKS5 proxy from
 * Proxy.getSockProxy. The constructor opens the session and an sftp channel, recording success in
 * validUser and connectionState. Each public operation checks both flags, works through
 * channelSftp, and closes the channel and session in its finally block. It then returns a fixed
 * 200 with its result, or FtpUtil.inValidUser(401) when setup did not complete.
 */
package com.zoho.workengine.ftp.engine;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.ftp.util.FtpMetadata;
import com.zoho.workengine.ftp.util.FtpResponseObject;
import com.zoho.workengine.ftp.util.FtpUtil;
import com.zoho.workengine.services.integration.KeyValue;
import com.zoho.workengine.services.integration.Proxy;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelugeSftpEngine {

	private static final Logger LOGGER = Logger.getLogger(DelugeSftpEngine.class.getName());
	private Session session;
	/**
	 * Stays null when session creation fails, a case closeSession handles.
	 */
	ChannelSftp channelSftp = null;
	private FtpMetadata ftpMetadata;
	private boolean connectionState = false;
	private boolean validUser = false;

	public DelugeSftpEngine(ConnectionInterface connectionInterface, List<KeyValue> keyValueList) {
		this.ftpMetadata = FtpUtil.getFtpMetadata(connectionInterface, keyValueList,
				ConnectorStatementType.SFTP_CONNECTOR);
		try {
			// Only exceptions from opening the channel reach here; session failures are caught in
			// createSession, leaving the engine built with both flags false.
			createConnection();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void createConnection() throws JSchException {
		try {
			session = createSession();
			// A null session means createSession already logged its failure, so no channel is
			// opened and connectionState stays false.
			if (session != null) {
				Channel channel = session.openChannel("sftp");
				channelSftp = (ChannelSftp) channel;
				channelSftp.connect();
				connectionState = true;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error while creating SFTP connection", e);
			closeSession();
			throw e;
		}
	}

	private Session createSession() {
		try {
			Proxy proxy = Proxy.getSockProxy();
			JSch jsch = new JSch();
			session = jsch.getSession(ftpMetadata.getUsername(), ftpMetadata.getServer(), ftpMetadata.getPort());
			session.setPassword(ftpMetadata.getPassword());
			Properties config = new Properties();
			// With strict host key checking off, connecting does not require the server's key to
			// be listed in a known-hosts store beforehand.
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);
			ProxySOCKS5 sockProxy = new ProxySOCKS5(proxy.getHost(), proxy.getPort());
			sockProxy.setUserPasswd(proxy.getUsername(), proxy.getPassword());
			session.setProxy(sockProxy);
			session.connect();
			// validUser is set only after connect, which performs authentication, has returned
			// without throwing.
			validUser = true;
			return session;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error while creating SFTP connection", e);
		}
		return null;
	}

	public void closeSession() {
		// Both null checks are needed because a failure can leave the channel or the session
		// unset; the channel is exited before its session is disconnected.
		if (channelSftp != null) {
			channelSftp.exit();
		}
		if (session != null) {
			session.disconnect();
		}
	}

	public Object download() throws Exception {
		if (connectionState & validUser) {
			Object response;
			try {
				String fileName = FtpUtil.getFileName(ftpMetadata.getPath());
				response = new File(fileName, new LimitedStreamReader(channelSftp.get(ftpMetadata.getPath()),
						5242880, false));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while downloading file form ftp server ::", e);
				throw e;
			} finally {
				closeSession();
			}
			// SFTP gives no FTP reply codes, so success always reports 200 and a setup failure
			// 401.
			return new FtpResponseObject(200, response).getResponseObject();

		}
		return FtpUtil.inValidUser(401);
	}

	public Object delete() throws Exception {
		if (connectionState & validUser) {
			Object response;
			try {
				channelSftp.rm(ftpMetadata.getPath());
				response = "File has been Deleted successfully.";
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while deleting file form ftp server ::", e);
				throw e;
			} finally {
				closeSession();
			}
			return new FtpResponseObject(200, response).getResponseObject();

		}
		return FtpUtil.inValidUser(401);
	}

	public Object upload() throws Exception {
		if (connectionState & validUser) {
			Object response;
			try {
				File file = (File) ftpMetadata.getFiles();
				// As in the FTPS engine, path and name are joined with no separator; a null path
				// gives "/" followed by the file name.
				String path = (ftpMetadata.getPath()) != null ? ftpMetadata.getPath() : "/";
				channelSftp.put(file.getInputStream(), path + file.getName());
				response = "File has been uploaded successfully";
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while uploading file to ftp server ::", e);
				throw e;
			} finally {
				closeSession();
			}
			return new FtpResponseObject(200, response).getResponseObject();

		}
		return FtpUtil.inValidUser(401);
	}

}
