// Stand-in for the language runtime's kinds of connector statement (com.zoho.deluge.connections.ConnectorStatementType).
package com.zoho.deluge.connections;

public enum ConnectorStatementType {
	DEFAULT_CONNECTOR, FTP_CONNECTOR, SFTP_CONNECTOR, INTEGRATION_TASK
}
