/*
 * Checks FtpUtil's path rules, its file-name extraction and how it builds FtpMetadata from a
 * connection's credentials and the call's parameters.
 */
package com.zoho.workengine.ftp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.workengine.services.integration.KeyValue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class FtpUtilTest {

	@Test
	void downloadPathIsAFileWithExtensionAndUploadPathAFolder() {
		// A download path must start with /, contain no empty segment and end in a name with an
		// extension.
		assertTrue(FtpUtil.downloadPathValidation("/in/report.csv"));
		assertFalse(FtpUtil.downloadPathValidation("in/report.csv"));
		assertFalse(FtpUtil.downloadPathValidation("/in//report.csv"));
		assertFalse(FtpUtil.downloadPathValidation("/in/report"));
		// An upload path names a folder: an empty string, / or anything that ends in /.
		assertTrue(FtpUtil.uploadPathValidation(""));
		assertTrue(FtpUtil.uploadPathValidation("/"));
		assertTrue(FtpUtil.uploadPathValidation("/in/out/"));
		assertFalse(FtpUtil.uploadPathValidation("/in/out"));
	}

	@Test
	void fileNameAndCredentialsComeFromPathAndConnection() {
		assertEquals("report.csv", FtpUtil.getFileName("/in/out/report.csv"));
		// The lookup returns credentials under headerMap, here with an all-lower-case username
		// key. The port string 2121 becomes the int 2121.
		FtpMetadata metadata = FtpUtil.getFtpMetadata((url, params, link, method, flag, option, service, e1, e2, e3, type) ->
				Map.of("headerMap", Map.of("username", "lower", "password", "pw")),
				List.of(new KeyValue("connection", "c"), new KeyValue("host", "h"), new KeyValue("port", "2121")), ConnectorStatementType.FTP_CONNECTOR);
		assertEquals("lower", metadata.getUsername());
		assertEquals(2121, metadata.getPort());
		// A port that is not a number makes getFtpMetadata throw, here with no connection lookup
		// supplied.
		assertThrows(RuntimeException.class, () -> FtpUtil.getFtpMetadata(null, List.of(new KeyValue("port", "ftp")), ConnectorStatementType.FTP_CONNECTOR));
	}
}
