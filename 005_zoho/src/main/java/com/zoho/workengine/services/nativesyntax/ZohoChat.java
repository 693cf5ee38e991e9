/*
 * Supplies a fixed schema of four modules (command, user, chat and message), parsed from an
 * embedded JSON literal, and turns type-name strings into the numeric data type constants
 * inherited from InternalServices. No remote call is made to build the schema, and the only
 * per-instance state is the symbol table passed to the constructor.
 */
package com.zoho.workengine.services.nativesyntax;

import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.Query;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

public class ZohoChat  extends InternalServices {

	/**
	 * Static and shared by every instance; it is filled once when the class loads. Lookups are
	 * exact, so a name not put here gives null.
	 */
	public static HashMap<String,Long> dataTypeIDMap=new HashMap<String,Long>();

	static {

		// This class registers seven names, with LIST and BIGINTLIST each getting its own ID, and
		// has no DECIMAL entry.
		dataTypeIDMap.put("BIGINT", BIGINT);
		dataTypeIDMap.put("STRING", STRING);
		dataTypeIDMap.put("BOOLEAN", BOOLEAN);
		dataTypeIDMap.put("DATE", DATE);
		dataTypeIDMap.put("DATETIME", DATETIME);
		dataTypeIDMap.put("LIST",LIST);
		dataTypeIDMap.put("BIGINTLIST", BIGINTLIST);
	}


	private SymbolTableImpl symTable = null;

	/**
	 * Only keeps the given symbol table; nothing else is set up here.
	 */
	public ZohoChat(SymbolTableImpl symTable){
		this.symTable = symTable;
	}

	@Override
	public JSONArray initiateSchema(HashMap<String, Object> authenticationDetails) {
		
		try{
			
			// Each module has DISPLAY_NAME, LINK_NAME and COMPONENTS, and lookup components add
			// IS_LOOKUP, REFERENCE_MODULE and REFERENCE_COMPONENT. For example, chat's members
			// point at user.id, while command's chat points at chat.temp_id, because temp_id, not
			// id, is chat's primary component.
			String jsonString = "[{\"DISPLAY_NAME\":\"Command\",\"LINK_NAME\":\"command\",\"COMPONENTS\":[{\"DISPLAY_NAME\":\"arguments\",\"LINK_NAME\":\"arguments\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"attachments\",\"LINK_NAME\":\"attachments\",\"COMPONENT_DATATYPE\":8,\"COMPONENT_TYPE\":18},{\"DISPLAY_NAME\":\"mentions\",\"LINK_NAME\":\"mentions\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":13,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"user\",\"REFERENCE_COMPONENT\":\"id\"},{\"DISPLAY_NAME\":\"options\",\"LINK_NAME\":\"options\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"selections\",\"LINK_NAME\":\"selections\",\"COMPONENT_DATATYPE\":8,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"user\",\"LINK_NAME\":\"user\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":12,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"user\",\"REFERENCE_COMPONENT\":\"id\"},{\"DISPLAY_NAME\":\"chat\",\"LINK_NAME\":\"chat\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":12,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"chat\",\"REFERENCE_COMPONENT\":\"temp_id\"},{\"DISPLAY_NAME\":\"id\",\"LINK_NAME\":\"id\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5,\"IS_PRIMARY\":true}]},{\"DISPLAY_NAME\":\"User\",\"LINK_NAME\":\"user\",\"COMPONENTS\":[{\"DISPLAY_NAME\":\"country\",\"LINK_NAME\":\"country\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"timezone\",\"LINK_NAME\":\"timezone\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"last_name\",\"LINK_NAME\":\"last_name\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"first_name\",\"LINK_NAME\":\"first_name\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"language\",\"LINK_NAME\":\"language\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"email\",\"LINK_NAME\":\"email\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":4},{\"DISPLAY_NAME\":\"id\",\"LINK_NAME\":\"id\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5,\"IS_PRIMARY\":true}]},{\"DISPLAY_NAME\":\"Chat\",\"LINK_NAME\":\"chat\",\"COMPONENTS\":[{\"DISPLAY_NAME\":\"Owner\",\"LINK_NAME\":\"owner\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5},{\"DISPLAY_NAME\":\"members\",\"LINK_NAME\":\"members\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":13,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"user\",\"REFERENCE_COMPONENT\":\"id\"},{\"DISPLAY_NAME\":\"id\",\"LINK_NAME\":\"id\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"type\",\"LINK_NAME\":\"type\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"recent_message\",\"LINK_NAME\":\"recent_message\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":12,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"message\",\"REFERENCE_COMPONENT\":\"id\"},{\"DISPLAY_NAME\":\"temp_id\",\"LINK_NAME\":\"temp_id\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5,\"IS_PRIMARY\":true}]},{\"DISPLAY_NAME\":\"Message\",\"LINK_NAME\":\"message\",\"COMPONENTS\":[{\"DISPLAY_NAME\":\"Sender\",\"LINK_NAME\":\"sender\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":12,\"IS_LOOKUP\":true,\"REFERENCE_MODULE\":\"user\",\"REFERENCE_COMPONENT\":\"id\"},{\"DISPLAY_NAME\":\"time\",\"LINK_NAME\":\"time\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5},{\"DISPLAY_NAME\":\"text\",\"LINK_NAME\":\"text\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"type\",\"LINK_NAME\":\"type\",\"COMPONENT_DATATYPE\":1,\"COMPONENT_TYPE\":1},{\"DISPLAY_NAME\":\"id\",\"LINK_NAME\":\"id\",\"COMPONENT_DATATYPE\":2,\"COMPONENT_TYPE\":5,\"IS_PRIMARY\":true}]}]";
		        	
		        	JSONArray moduleRetArray = new JSONArray(jsonString);
		        	
					return moduleRetArray;
				
			}catch(Exception e){
				// A parse failure yields an empty array rather than null, so callers see zero
				// modules instead of an error.
				return new JSONArray();
			}
	}

	@Override
	public Long getDataTypeID(String dataTypeString) {
		// This is a case-sensitive key lookup: "bigint" or an unregistered name returns null
		// rather than throwing.
		return dataTypeIDMap.get(dataTypeString);

	}

	@Override
	public EntitySet executeQuery(Query query, HashMap<String,Object> authenticationDetails) {
		return null;
	}

	@Override
	public EntitySet fetchQuery(Query query, HashMap<String,Object> authenticationDetails) throws Exception {
		
		return null;
	}

	@Override
	public void validateFetchStatement(CommonTree fetchTree) throws Exception {
		
	}

	@Override
	public boolean isGeneric() {
		
		return false;
	}

	@Override
	public EntitySet fillEntity(List<Long> idList, EntitySet e, String tableName,
			HashMap<String, Object> authenticationDetails) {
		
		return null;
	}
}
