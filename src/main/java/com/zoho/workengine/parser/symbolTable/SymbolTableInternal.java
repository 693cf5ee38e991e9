/*
 * Extends SymbolTableImpl with a token getter that yields an empty string and keeps a null
 * form-to-NView map.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;

public class SymbolTableInternal extends SymbolTableImpl {

	@Override
	public HashMap<String, NView> getFormNViewMap() {
		return null;
	}

	public String getServiceAuthToken() {
		return "";
	}

}
