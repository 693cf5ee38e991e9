/*
 * Connects the query engine to a remote REST service: reads, inserts and updates arrive through
 * executeQuery and become GET, POST and PUT calls made with the inherited invokeUrl, with each
 * payload sent as a JSON string in an input_data parameter. Each path resolves the view from the
 * symbol table by the number in the query's table name, builds the URL from the base, the view's
 * link name and an appended s, and maps the returned record onto an Entity with one column per
 * view component. The symTable and authToken fields are shared by all three paths.
 */
package com.zoho.workengine.services.nativesyntax;

import com.adventnet.ds.query.Column;
import com.zoho.deluge.execute.EvalExpression;
import com.zoho.deluge.livedata.ColumnValueObj;
import com.zoho.deluge.livedata.Entity;
import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.InsertQuery;
import com.zoho.deluge.query.Query;
import com.zoho.deluge.query.SelectColumn;
import com.zoho.deluge.query.SelectQuery;
import com.zoho.deluge.query.Table;
import com.zoho.deluge.query.UpdateQuery;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDPOnDemand extends InternalServices
{
	/**
	 * Logs under EvalExpression's logger name, so messages from this class are recorded there.
	 */
	private static final Logger LOGGER = Logger.getLogger(EvalExpression.class.getName());
	
	/**
	 * Sent in the Authorization header of every fetch, insert and update; the symbol-table
	 * constructor sets it to null.
	 */
	private String authToken = null;
	private SymbolTableImpl symTable = null;
	
	/**
	 * Maps the dataType strings of schema fields to type ids; only BIGINT and STRING are present,
	 * so any other type yields a null COMPONENT_DATATYPE.
	 */
	public static HashMap<String,Long> dataTypeIDMap = new HashMap<>();
	
	String sdpodFetchUrl = "http://platform.internal.example/api/v3";
	
	// Paging and search payload template; each fetch builds its own "input_data" object
	static JSONObject listInfo = new JSONObject();
	
	static
	{
		dataTypeIDMap.put("BIGINT", BIGINT);
		dataTypeIDMap.put("STRING", STRING);
		try
		{
			listInfo.put("list_info", new JSONObject());
		}
		catch(JSONException e)
		{
			LOGGER.log(Level.INFO, e.getMessage());
		}
	}
	
	/**
	 * Keeps only the token: the other arguments are not stored and symTable stays null.
	 */
	public SDPOnDemand(Long zuid,String serviceName,int userAccountCode,String authToken)
	{
		this.authToken = authToken;
	}
	
	/**
	 * Holds the symbol table that fetchQuery, writeQuery and updateQuery use to resolve a view and
	 * its components.
	 */
	public SDPOnDemand(SymbolTableImpl symTable)
	{
		this.authToken = null;
		this.symTable = symTable;
	}
	
	@Override
	public boolean isGeneric() 
	{
		return true;
	}
	
	@Override
	public JSONArray initiateSchema(HashMap<String, Object> authenticationDetails)
	{
		String responseString = "";
		try
		{
			JSONObject responseObject=new JSONObject(responseString);
			Iterator<String> formIterator=responseObject.keys();
			JSONArray moduleArray=new JSONArray();
			// Each top-level key is taken as a form and becomes a module whose display and link
			// names both equal that key; each key inside it becomes a component.
			while(formIterator.hasNext())
			{
				String formName=formIterator.next();
				JSONObject formObject=responseObject.getJSONObject(formName);
				Iterator<String> fieldIterator = formObject.keys();
				JSONObject moduleObject = new JSONObject();
				moduleObject.put("DISPLAY_NAME", formName);
				moduleObject.put("LINK_NAME", formName);
				moduleObject.put("IS_VISIBLE", true);
				JSONArray componentArray=new JSONArray();
				while(fieldIterator.hasNext())
				{
					String fieldName=fieldIterator.next();
					JSONObject fieldObject=formObject.getJSONObject(fieldName);
					JSONObject componentObject = new JSONObject();
					componentObject.put("DISPLAY_NAME", fieldName);
					componentObject.put("LINK_NAME", fieldName);
					componentObject.put("IS_VISIBLE", true);
					componentObject.put("COMPONENT_DATATYPE", dataTypeIDMap.get(fieldObject.getString("dataType")));
					componentObject.put("COMPONENT_TYPE", 1L);
					componentObject.put("IS_SUBFORM",false);
					// Optional flags default to false when the field lacks them, and
					// REFERENCE_MODULE is null without a moduleName.
					componentObject.put("IS_PRIMARY",fieldObject.has("isprimary")?fieldObject.getBoolean("isprimary"):false);
					componentObject.put("IS_LOOKUP",fieldObject.has("isLookup")?fieldObject.getBoolean("isLookup"):false);
					componentObject.put("IS_MANDATOR",fieldObject.has("mandatory")?fieldObject.getBoolean("mandatory"):false);
					componentObject.put("IS_UPDATABLE",true);
					componentObject.put("REFERENCE_MODULE",fieldObject.has("moduleName")?fieldObject.getString("moduleName"):null);
					componentArray.put(componentObject);
				}
				moduleObject.put("COMPONENTS",componentArray);
				moduleArray.put(moduleObject);
			}
			return moduleArray;
		}
		catch(Exception ex)
		{
			// A parse or lookup failure discards the modules built so far and returns an empty
			// array.
			LOGGER.log(Level.INFO,ex.getMessage());
		}
		return new JSONArray();
	}
	
	@Override
	public Long getDataTypeID(String dataTypeString) 
	{
		// Returns null for every input; dataTypeIDMap is read only by initiateSchema.
		return null;
	}
	
	@Override
	public EntitySet fillEntity(List<Long> componentColumns, EntitySet entitySet, String serviceName, HashMap<String, Object> authenticationDetails)
	{
		// Returns null instead of a filled set.
		return null;
	}
	
	/**
	 * Routes by query kind; other kinds give an empty EntitySet, and an exception is rethrown.
	 */
	@Override
	public EntitySet executeQuery(Query query, HashMap<String, Object> authenticationDetails) 
	{
		try
		{
			if(query.isRead())
			{
				// Credentials are passed as null here; fetchQuery takes the token from the
				// authToken field.
				return fetchQuery(query,null);
			}
			else if(query.isInsert())
			{
				return writeQuery(query);
			}
			else if(query.isUpdate())
			{
				return updateQuery(query);
			}
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.INFO,ex.getMessage());
			// Only fetchQuery declares checked exceptions; whatever reaches here is wrapped in a
			// RuntimeException.
			throw new RuntimeException(ex);
		}
		return new EntitySet();
	}
	
	@Override
	public void validateFetchStatement(CommonTree fetchTree) throws Exception 
	{
		
	}
	
	@Override
	public EntitySet fetchQuery(Query query,HashMap<String, Object> authenticationDetails) throws Exception 
	{
		SelectQuery sel = (SelectQuery)query;
		String tableName = sel.getTable().getTableName();
		// the view id follows a two-character prefix in the table name
		Long tableID = new Long(tableName.substring(2));
		String moduleName = symTable.getNView(tableID).getFormLinkName();
		
		NView formSchema = symTable.getNView(tableID);
		HashMap<String,NViewComponent> compMap = formSchema.getNViewComponents();
		String url = sdpodFetchUrl;
		// Example: if the table name after its first two characters is 42, view 42 is used, and a
		// link name request gives the URL base/requests.
		url = url + "/"+moduleName+"s";
		HashMap<String,Object> params = new HashMap<String,Object>();
		JSONObject listInfo = new JSONObject();
		listInfo.put("list_info", new JSONObject());
		// A range supplies start_index and row_count; without one the first 10 rows from index 0
		// are requested.
		if(sel.getRange() != null)
		{
			listInfo.getJSONObject("list_info").put("start_index", sel.getRange().getStartIndex());
			listInfo.getJSONObject("list_info").put("row_count", sel.getRange().getNumberOfObjects());
		}
		else
		{
			listInfo.getJSONObject("list_info").put("row_count", 10);
			listInfo.getJSONObject("list_info").put("start_index", 0);
		}
		// Only a criteria whose comparator is 0 adds a search; its column name and URL-encoded
		// value become a like condition on that field.
		if(sel.getCriteria().getComparator() == 0)
		{
			JSONObject searchObject = new JSONObject();
			String key = sel.getCriteria().getColumn().getColumnName();
			String value = URLEncoder.encode(sel.getCriteria().getValue().toString(), "UTF-8");
			searchObject.put("field", key);
			searchObject.put("values", new JSONArray().put(value));
			searchObject.put("condition", "like");
			listInfo.getJSONObject("list_info").put("search_criteria",searchObject);
		}
		// The whole list_info object travels as one input_data query parameter; encode is false in
		// the call below, so the search value is the only part that was encoded.
		params.put("input_data", listInfo.toString());
		HashMap<String, Object> headerParams = new HashMap<>();
		headerParams.put("Accept","vnd.manageengine.com.v3+json");
		headerParams.put("Authorization", "Zoho-authtoken "+this.authToken);
		// Params are the second argument, so they go into the query string and no body is written.
		String responseString = (String)invokeUrl(url,params, null, headerParams, "GET", false);
		EntitySet returnEntitySet = new EntitySet();
		try
		{
			JSONObject respObj = new JSONObject(responseString);
			JSONArray records = null;
			// A single record under the module name is wrapped in a one-element array; a list
			// comes under the plural name.
			if(respObj.has(moduleName))
			{
				records = new JSONArray();
				records.put(respObj.get(moduleName));
			}
			else if(respObj.has(moduleName+"s"))
			{
				records = respObj.getJSONArray(moduleName+"s");
			}
			JSONObject recordObj;
			for(int i=0;i < records.length();i++)
			{
				recordObj = records.getJSONObject(i);
				Entity rowEntity = new Entity(tableName, formSchema.getPk());
				ColumnValueObj col = null;
				// Every view component becomes a column, with absent fields as null; the primary
				// key is parsed from its string form, so "1001" gives 1001L.
				for(String componentName:compMap.keySet())
				{
					if(componentName.equals(formSchema.getPk()))
					{
						col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),new Long(recordObj.getString(componentName)));
					}
					else
					{
						col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),recordObj.has(componentName)?recordObj.get(componentName):null);
					}
					rowEntity.addColumn(col);
				}
				returnEntitySet.addEntity(rowEntity);
			}
		}
		catch (Exception ex)
		{
			// A parse failure is logged and passed on to the caller.
			LOGGER.log(Level.INFO,ex.getMessage());
			throw ex;
		}
		return returnEntitySet;
	}
	
	/**
	 * Builds a create payload such as {"request":{"subject":"Hi","site":{"id":"7"}}} and POSTs it;
	 * returns the created record as a one-entity set, or an empty set when anything inside the try
	 * fails.
	 */
	public EntitySet writeQuery(Query query)
	{
		InsertQuery ins = (InsertQuery)query;
		try
		{
			String tableName = query.getTable().getTableName();
			Long tableID = new Long(tableName.substring(2));
			NView formSchema = symTable.getNView(tableID);
			String moduleName = formSchema.getFormLinkName();
			String url = sdpodFetchUrl;
			url = url + "/"+moduleName+"s";
			Map<Column, Object> updateValues = ins.getColumns();
			String inputData = "";
			if(updateValues != null)
			{
				inputData += "{\""+moduleName+"\":{";
				for(Column col:updateValues.keySet())
				{
					// Drops the qualifier before the first dot, so T.subject becomes subject; the
					// lookup check still uses the full name.
					String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);
					Object value = updateValues.get(col);
					String valueString = "";
					if(formSchema.getNViewCompDetail(col.getColumnName()).isLookup())
					{
						valueString = "{\"id\":"+JSONObject.quote(String.valueOf(value))+"}";
					}
					else
					{
						// A null value is appended as the literal null, strings are quoted and
						// escaped, and other values use toString.
						if(value == null)
						{
							valueString = null;
						}
						else if(value instanceof String)
						{
							valueString = JSONObject.quote((String)value);
						}
						else
						{
							valueString = value.toString();
						}
					}
					
					inputData += "\""+colName+"\":"+valueString+",";
				}
				// Cuts the trailing comma; an empty column map leaves no comma, so substring
				// throws and the catch returns an empty set.
				inputData = inputData.substring(0,inputData.lastIndexOf(","));
				inputData += "}}";
			}
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("input_data",inputData);
			HashMap<String, Object> headerParams = new HashMap<>();
			headerParams.put("Accept","vnd.manageengine.com.v3+json");
			headerParams.put("Authorization", "Zoho-authtoken "+this.authToken);
			headerParams.put("Content-Type", "application/x-www-form-urlencoded");
			// Params are the third argument, so the payload is written as the request body,
			// unencoded because encode is false.
			String responseString = (String)invokeUrl(url,null, params, headerParams, "POST", false); 
			EntitySet returnEntitySet = new EntitySet();
			
				JSONObject respObj = new JSONObject(responseString);
				// The created record is read from the key named after the module.
				JSONObject recordObj = respObj.getJSONObject(moduleName);
				Entity rowEntity = new Entity(tableName, formSchema.getPk());
				ColumnValueObj col = null;
				HashMap<String,NViewComponent> compMap = formSchema.getNViewComponents();
					for(String componentName:compMap.keySet())
					{
						if(componentName.equals(formSchema.getPk()))
						{
							// Here the primary key must be readable by getLong, unlike fetchQuery,
							// which parses it from a string.
							col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),recordObj.getLong(componentName));
						}
						else
						{
							col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),recordObj.has(componentName)?recordObj.get(componentName):null);
						}
						rowEntity.addColumn(col);
					}
				returnEntitySet.addEntity(rowEntity);
				return returnEntitySet;
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.INFO,ex.getMessage());
			// On failure insert returns an empty set, as update does.
			return new EntitySet();
		}
	}
	
	/**
	 * Builds the same kind of payload and maps the result as writeQuery does, but takes the record
	 * id from the criteria value and sends a PUT to base/<module>s/<id>.
	 */
	public EntitySet updateQuery(Query query)
	{
		UpdateQuery q = (UpdateQuery)query;
		EntitySet returnEntitySet = new EntitySet();
		try
		{
			String tableName = query.getTable().getTableName();
			Long tableID = new Long(tableName.substring(2));
			NView formSchema = symTable.getNView(tableID);
			String moduleName = formSchema.getFormLinkName();
			String url = sdpodFetchUrl;
			// URLEncoder turns spaces into +, which a path segment would keep as a literal plus,
			// so + is rewritten to %20: the id a b becomes a%20b.
			url = url + "/"+moduleName+"s"+"/"+URLEncoder.encode(String.valueOf(q.getCriteria().getValue()), "UTF-8").replace("+", "%20"); 
			String inputData = "";
			Map<Column, Object> updateValues = q.getUpdateColumnsMap();
			if(updateValues != null)
			{
				inputData += "{\""+moduleName+"\":{";
				for(Column col:updateValues.keySet())
				{
					String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);
					Object value = updateValues.get(col);
					String valueString = "";
					if(formSchema.getNViewCompDetail(col.getColumnName()).isLookup())
					{
						valueString = "{\"id\":"+JSONObject.quote(String.valueOf(value))+"}";
					}
					else
					{
						if(value == null)
						{
							valueString = null;
						}
						else if(value instanceof String)
						{
							valueString = JSONObject.quote((String)value);
						}
						else
						{
							valueString = value.toString();
						}
					}
					
					inputData += "\""+colName+"\":"+valueString+",";
				}
				inputData = inputData.substring(0,inputData.lastIndexOf(","));
				inputData += "}}";
			}
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("input_data",inputData);
			HashMap<String, Object> headerParams = new HashMap<>();
			headerParams.put("Accept","vnd.manageengine.com.v3+json");
			headerParams.put("Authorization", "Zoho-authtoken "+this.authToken);
			headerParams.put("Content-Type", "application/x-www-form-urlencoded");
			// The payload is the third argument, so it is sent as the request body.
			String responseString = (String)invokeUrl(url,null, params, headerParams, "PUT", false);
			
				JSONObject respObj = new JSONObject(responseString);
				// The updated record is also read from the key named after the module.
				JSONObject recordObj = respObj.getJSONObject(moduleName);
				Entity rowEntity = new Entity(tableName, formSchema.getPk());
				ColumnValueObj col = null;
				HashMap<String,NViewComponent> compMap = formSchema.getNViewComponents();
			
					for(String componentName:compMap.keySet())
					{
						if(componentName.equals(formSchema.getPk()))
						{
							col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),recordObj.getLong(componentName));
						}
						else
						{
							col = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName),recordObj.has(componentName)?recordObj.get(componentName):null);
						}
						rowEntity.addColumn(col);
					}
			
				returnEntitySet.addEntity(rowEntity);
			
			return returnEntitySet;
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.INFO,ex.getMessage());
			// The set created before the try is still empty at every point that can throw, so a
			// failure returns an empty set.
			return returnEntitySet;
		}
	}
}
