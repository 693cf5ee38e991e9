/*
 * Connects the query layer to a remote forms API over HTTP. initiateSchema turns the form schema
 * reply into module and component descriptors, and executeQuery sends read, insert and update
 * queries to fetchQuery, writeQuery and updateQuery. Each of those three takes the view ID from
 * the table name, gets the form link name from the symbol table, fills the {moduleName}
 * placeholder of an endpoint URL and calls the inherited invokeUrl. The auth token field is sent
 * as the authtoken parameter on each request.
 */
package com.zoho.workengine.services.nativesyntax;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.livedata.ColumnValueObj;
import com.zoho.deluge.livedata.Entity;
import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.InsertQuery;
import com.zoho.deluge.query.Query;
import com.zoho.deluge.query.SelectColumn;
import com.zoho.deluge.query.SelectQuery;
import com.zoho.deluge.query.Table;
import com.zoho.deluge.query.UpdateQuery;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoPeople  extends InternalServices {


	private Long scopeID=null;
	private String serviceName=null;
	private Integer serviceNumber=null;
	/**
	 * Sent as the authtoken parameter; only the four-argument constructor sets it.
	 */
	private String authToken=null;
	private SymbolTableImpl symTable = null;

	/**
	 * Read once when the class loads; the four endpoint URLs built from it stay fixed for the life
	 * of the JVM, and three of them carry a {moduleName} placeholder.
	 */
	private static String peopleURL = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationPeopleUrl");
	private static String peopleSchemaURL = peopleURL+"/people/api/getFormsSchema";
	private static String peopleFetchURL = peopleURL+"/people/api/forms/{moduleName}/getRecords";
	private static String peopleInsertURL = peopleURL+"/people/api/forms/json/{moduleName}/insertRecord";
	private static String peopleUpdateURL = peopleURL+"/people/api/forms/json/{moduleName}/updateRecord";

	/**
	 * Maps the schema's columnType strings to inherited type IDs, with several names sharing one
	 * ID: DOUBLE and DECIMAL both give DECIMAL, TIMESTAMP gives DATETIME, and CHAR gives STRING.
	 */
	public static HashMap<String,Long> dataTypeIDMap=new HashMap<String,Long>();


	static {

		dataTypeIDMap.put("CHAR", STRING);
		dataTypeIDMap.put("BIGINT", BIGINT);
		dataTypeIDMap.put("BOOLEAN", BOOLEAN);
		dataTypeIDMap.put("DATE", DATE);
		dataTypeIDMap.put("DATETIME", DATETIME);
		dataTypeIDMap.put("DOUBLE", DECIMAL);
		dataTypeIDMap.put("DECIMAL", DECIMAL);
		dataTypeIDMap.put("TIMESTAMP", DATETIME);

	}

	/**
	 * No symbol table is kept, so the query methods, which call symTable.getNView, need an
	 * instance built from the other constructor.
	 */
	public ZohoPeople(Long scopeID, String serviceName, Integer serviceNumber, String authToken){
		this.scopeID=scopeID;
		this.serviceName=serviceName;
		this.serviceNumber=serviceNumber;
		this.authToken=authToken;
	}

	public ZohoPeople(SymbolTableImpl symTable){
		// The owner ZUID becomes scopeID and the app link name becomes serviceName; serviceNumber
		// and authToken are left null.
		this.scopeID = symTable.getOwnerZUID();
		this.serviceName = symTable.getAppLinkName();
		this.symTable = symTable; 
	}

	@Override
	public JSONArray initiateSchema(HashMap<String,Object> authenticationDetails) {

		try {

			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("authtoken", authToken);
			String responseString = (String) (invokeUrl(peopleSchemaURL, null, params, null, "GET", true));
			JSONObject responseObject = new JSONObject(responseString);
			JSONArray formArray = responseObject.getJSONObject("response").getJSONArray("result");

			JSONArray moduleRetArray = new JSONArray();

			// Primary key column appended to every module
			JSONObject primCol = new JSONObject();
			// This single JSONObject is put into every module's COMPONENTS, so all modules share
			// one instance, and a change made through one module shows in all of them.
			primCol.put("DISPLAY_NAME", "ID");
			primCol.put("LINK_NAME", "ID");
			primCol.put("COMPONENT_DATATYPE", BIGINT);
			primCol.put("IS_VISIBLE", true);
			primCol.put("COMPONENT_TYPE", 1L);
			primCol.put("IS_SUBFORM", false);
			primCol.put("IS_PRIMARY", true);
			primCol.put("IS_LOOKUP", false);
			primCol.put("IS_MANDATOR", false);
			primCol.put("IS_UPDATABLE", true);




			// displayName, formLinkName, isVisible, isCustom and fieldDetails are required,
			// because the getters throw when a key is missing, which abandons the whole schema.
			for(int moduleInd = 0 ; moduleInd < formArray.length() ; moduleInd++){

				JSONObject form = formArray.getJSONObject(moduleInd);

				String moduleDisplayName = form.getString("displayName");
				String moduleLinkname = form.getString("formLinkName");
				Boolean moduleIsVisible = form.getBoolean("isVisible");
				Boolean moduleIsCustom = form.getBoolean("isCustom");
				JSONArray fieldArray = form.getJSONArray("fieldDetails");


				JSONArray componentRetArray = new JSONArray();

				for(int fieldInd = 0 ; fieldInd < fieldArray.length() ;  fieldInd++){

					JSONObject field = fieldArray.getJSONObject(fieldInd);
					String componentDisplayName = field.getString("displayname");
					String componentLinkName = field.getString("labelname");
					// A missing columnType defaults to CHAR, which gives STRING. A present but
					// unregistered name, such as a hypothetical "TEXT", gives a null data type.
					Long componentDataType = getDataTypeID(((field.has("columnType")) && (field.getString("columnType")!=null)) ? field.getString("columnType"): "CHAR");
					// Visibility is the inverse of isHidden and defaults to visible. The lookup,
					// primary and subform flags default to false, while fieldType is required.
					Boolean componentIsVisible = (field.has("isHidden") ? !field.getBoolean("isHidden") : true);
					Boolean componentIsLookup = field.has("isLookup") ? field.getBoolean("isLookup"): false;
					Boolean componentIsPrimary = field.has("isPrimary") ? field.getBoolean("isPrimary"): false;
					Boolean componentIsSubform = field.has("isSubform") ? field.getBoolean("isSubform"): false;
					Long componentType = field.getLong("fieldType");

					JSONObject componentRetObj = new JSONObject();
					componentRetObj.put("DISPLAY_NAME", componentDisplayName);
					componentRetObj.put("LINK_NAME", componentLinkName);
					componentRetObj.put("COMPONENT_DATATYPE", componentDataType);
					componentRetObj.put("IS_VISIBLE", componentIsVisible);
					componentRetObj.put("COMPONENT_TYPE", componentType);
					componentRetObj.put("IS_SUBFORM", componentIsSubform);
					componentRetObj.put("IS_PRIMARY", componentIsPrimary);
					componentRetObj.put("IS_LOOKUP", componentIsLookup);
					// Every component is marked not mandatory and updatable, whatever the field
					// data says.
					componentRetObj.put("IS_MANDATOR", false);
					componentRetObj.put("IS_UPDATABLE", true);
					
					componentRetArray.put(componentRetObj);

				}
				
				// The ID column goes after the form's own fields, so a form with three fields
				// yields four components.
				componentRetArray.put(primCol);
				
				JSONObject moduleRetObj = new JSONObject();
				moduleRetObj.put("DISPLAY_NAME", moduleDisplayName);
				moduleRetObj.put("LINK_NAME", moduleLinkname);
				moduleRetObj.put("IS_VISIBLE", moduleIsVisible);
				moduleRetObj.put("COMPONENTS", componentRetArray);
				
				moduleRetArray.put(moduleRetObj);
			}

			return moduleRetArray;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}



	@Override
	public Long getDataTypeID(String dataTypeString) {
		return dataTypeIDMap.get(dataTypeString);
	}

	private static String escapeValue(String value) {
		// Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
		// added before a quote would itself be doubled. For example, O'Hara becomes O\'Hara and
		// a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}




	@Override
	public EntitySet executeQuery(Query query, HashMap<String,Object> authenticationDetails) {

		try{
			// Read is checked first, then insert, then update; an update returns an empty
			// EntitySet, and a failure is rethrown.
			if (query.isRead()) {
				return fetchQuery(query,null);
			}
			if (query.isInsert()) {
				return writeQuery(query);
			}
			if (query.isUpdate()) {
				updateQuery(query);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// The overridden signature declares no checked exceptions, so failures leave wrapped
			// in a RuntimeException.
			throw new RuntimeException(ex);
		}
		// Also reached when a query is none of the three kinds.
		return new EntitySet();
	}


	/**
	 * Skips the first two characters of the table name and parses the rest as a Long view ID; a
	 * non-numeric remainder throws NumberFormatException.
	 */
	public void updateQuery(Query query) throws Exception{

		UpdateQuery upd = (UpdateQuery)query;

		String tableName = upd.getTable().getTableName();
		Long tableID = new Long(tableName.substring(2));
		String moduleName = symTable.getNView(tableID).getFormLinkName(); 

		Map<Column, Object> updateValues  = upd.getUpdateColumnsMap();

		String inputData = "";

		if(updateValues != null){

			inputData += "{";

			for(Column col : updateValues.keySet()){

				// Only the text after the first dot is kept; when the name has no dot, indexOf
				// gives -1 and the whole name is kept.
				String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);
				Object value = updateValues.get(col);

				// Builds an object literal with unquoted keys, single-quoted escaped strings and
				// other values via toString. For example, Name "O'Hara" and Age 30 give
				// {Name:'O\'Hara',Age:30}.
				if(value instanceof String)inputData +=colName + ":'"+ escapeValue((String)value)+"',";
				else  inputData +=colName + ":"+ value+",";

			}

			// Drops the trailing comma. With an empty map there is no comma, lastIndexOf gives -1,
			// and substring throws StringIndexOutOfBoundsException.
			inputData = inputData.substring(0, inputData.lastIndexOf(","));

			inputData +="}";

		}

		Criteria cri = upd.getCriteria();

		// With no criteria, recordId is sent as an empty string.
		String recordID = "";

		if(cri != null){

			recordID =cri.getValue().toString();  //This Assumes the user passed only the ID.

		}

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("authtoken", authToken);
		params.put("inputData", inputData);
		params.put("recordId", recordID);

		String url = peopleUpdateURL;
		url =url.replace("{moduleName}", moduleName);

		// The response body is not read; the method returns nothing.
		invokeUrl(url, null, params, null, "POST", true);

	}

	/**
	 * Builds inputData the same way as updateQuery, POSTs it to the insert URL, and returns a set
	 * holding one entity that carries only the new record's ID.
	 */
	public EntitySet  writeQuery(Query query) throws Exception{

		InsertQuery ins = ((InsertQuery)query);

		String tableName = query.getTable().getTableName();
		Long tableID = new Long(tableName.substring(2));
		String moduleName = symTable.getNView(tableID).getFormLinkName(); 

		Map<Column, Object> updateValues  = ins.getColumns();

		String inputData = "";

		if(updateValues != null){

			inputData += "{";

			for(Column col : updateValues.keySet()){

				String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);
				Object value = updateValues.get(col);

				if(value instanceof String)inputData +=colName + ":'"+ escapeValue((String)value)+"',";
				else  inputData +=colName + ":"+ value+",";

			}

			inputData = inputData.substring(0, inputData.lastIndexOf(","));

			inputData +="}";

		}


		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("authtoken", authToken);
		params.put("inputData", inputData);

		String url = peopleInsertURL;
		url =url.replace("{moduleName}", moduleName);



		String x =(String) invokeUrl(url, null, params, null, "POST", true);

		EntitySet returnEntitySet = new EntitySet();
		// The entity is keyed on the ID column, matching the primary column that initiateSchema
		// appends.
		Entity rowEntity = new Entity(tableName,"ID");


		try{
			JSONObject tempObj = new JSONObject(x);

			// pkId arrives as a string and is parsed to Long. Any failure is raised to the
			// caller.
			Long recID = new Long(tempObj.getJSONObject("response").getJSONObject("result").getString("pkId"));

			rowEntity.addOrUpdateColumn("ID", recID);
		}catch(Exception e){
			throw new Exception("Insert did not return a record ID", e);
		};


		returnEntitySet.addEntity(rowEntity);

		return returnEntitySet;
	}

	@Override
	public EntitySet fetchQuery(Query query, HashMap<String,Object> authenticationDetails) throws Exception {

		// The request carries only the token and, when the query has a range, its start index and
		// count. Every component of the view is filled, whatever columns the query selects.
		SelectQuery sel = ((SelectQuery)query);

		String tableName = sel.getTable().getTableName();
		Long tableID = new Long(tableName.substring(2));
		String moduleName = symTable.getNView(tableID).getFormLinkName(); 
		HashMap<String,NViewComponent> compMap = symTable.getNView(tableID).getNViewComponents();

		///people/api/forms/{moduleName}/getRecords

		String url = peopleFetchURL;
		url =url.replace("{moduleName}", moduleName);

		HashMap<String,Object> params = new HashMap<String,Object>();

		params.put("authtoken", authToken);
		
		Range range = ((SelectQuery)query).getRange();
		if(range != null){
		   // The start index goes as sIndex and the count as limit; with no range, no paging
		   // parameters are sent.
		   params.put("sIndex", range.getStartIndex());
		   params.put("limit", range.getNumberOfObjects());
		}
		
		String responseString = (String) invokeUrl(url, null, params, null, "GET", true);

		JSONObject responseObject = new JSONObject(responseString);
		JSONArray responseArray = responseObject.getJSONObject("response").getJSONArray("result");

		int length = responseArray.length();

		EntitySet returnEntitySet = new EntitySet();

		for(int i = 0 ; i < length ; i++){

			JSONObject recordObj = responseArray.getJSONObject(i);
			
			// Each key of the record object is a row ID mapping to the row's field values
			Iterator<String> iter = recordObj.keys();  
			
			while(iter.hasNext()){
			
			Entity rowEntity = new Entity(tableName,"ID");
			
			String rowID = iter.next();
			
			// Only the first element of each row's array is read.
			JSONObject rowObj = ((JSONArray)recordObj.getJSONArray(rowID)).getJSONObject(0);

			for(String componentName : compMap.keySet()){

				// Each component of the view gets a column, null when the row lacks that key, so
				// every entity has the same set of columns.
				ColumnValueObj col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName),componentName),rowObj.has(componentName) ? rowObj.get(componentName) : null);

				rowEntity.addColumn(col);

			}

			// The ID comes from the key string, so the key "1001" gives ID 1001, while a
			// non-numeric key throws NumberFormatException.
			ColumnValueObj primCol = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName),"ID"),new Long(rowID));
			rowEntity.addColumn(primCol);
			returnEntitySet.addEntity(rowEntity);
		  }
		}

		return returnEntitySet;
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
