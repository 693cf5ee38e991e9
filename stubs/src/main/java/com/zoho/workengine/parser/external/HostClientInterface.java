// Stand-in for the host's parser callbacks (the program that loads this engine hands in a ClientInterface):
// no host-defined statements, no connections, no sub-components, no admin addresses; the plan does not allow
// verified addresses.
package com.zoho.workengine.parser.external;

import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HostClientInterface extends ClientInterfaceImpl {
	public VariableDataType validateCustomStatement(CustomStatementValidator statementValidator) {
		return null;
	}

	public CustomStatement analyzeCustomStatement(CustomStatementValidator statementValidator) {
		return null;
	}

	public String generateSyntaxForCustomStatement(CustomStatementValidator statementValidator, String langCode) {
		return null;
	}

	public JSONObject generateJSONFormat(CustomStatementValidator statementValidator) {
		return null;
	}

	public SystemProperties getSystemProperties() {
		return new SystemProperties();
	}

	public HashMap getSubCompDetail(int compType, String compLinkName) {
		return new HashMap();
	}

	public boolean isAllowedVerifiedEmailForPlan() {
		return false;
	}

	public List<String> getAdminEmailIds(Long zuid) {
		return Collections.emptyList();
	}

	public boolean validateConnectionAvailability(SymbolTable bean, String linkName, ConnectorStatementType type) {
		return false;
	}

	public void validateConnection(SymbolTable bean, String linkName) throws Exception {
		throw new Exception("No connection " + linkName);
	}

	public Long getConnectionId(ConnectionInterface connection, SymbolTable bean, String linkName) {
		return null;
	}

	public boolean isParseEscapeCharactersPropertyEnabled() {
		return false;
	}
}
