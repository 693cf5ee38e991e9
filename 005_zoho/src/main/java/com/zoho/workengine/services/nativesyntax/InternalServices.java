/*
 * Holds what the native service connectors share: numeric type ids with their names, table and
 * column name strings, a factory that picks a connector from the symbol table's app link name, and
 * a static HTTP helper. Subclasses send requests through invokeUrl, which calls
 * parameterStringConstructor to render both the query parameters and the request body as strings.
 * The abstract methods are what each connector supplies: schema discovery, type mapping, entity
 * filling, query execution and fetch validation.
 */
package com.zoho.workengine.services.nativesyntax;

import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.Query;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

public abstract class InternalServices
{
	/**
	 * Type ids used as keys in dataTypeStringMap; DATETIME is the one id whose name string differs
	 * from its constant name, as it maps to TIMESTAMP.
	 */
	public static final Long STRING     	   		  = 1L;
	public static final Long BIGINT	            	  = 2L;
	public static final Long DATE			      	  = 3L;
	public static final Long DATETIME           	  = 4L;
	public static final Long DECIMAL    	      	  = 5L;
	public static final Long BOOLEAN  	          	  = 6L;
	public static final Long MAP  	          	  	  = 7L;
	public static final Long LIST            	  	  = 8L;
	public static final Long BIGINTLIST  	        = 9L;
	
	/**
	 * Filled once by the static block below and read by getDataTypeString, so an id outside 1 to 9
	 * gives null.
	 */
	public static HashMap<Long,String> dataTypeStringMap = new HashMap<>();
	
	static
	{
		dataTypeStringMap.put(STRING, "STRING");
		dataTypeStringMap.put(BIGINT, "BIGINT");
		dataTypeStringMap.put(DATE, "DATE");
		dataTypeStringMap.put(DATETIME, "TIMESTAMP");
		dataTypeStringMap.put(DECIMAL, "DECIMAL");
		dataTypeStringMap.put(BOOLEAN, "BOOLEAN");
		dataTypeStringMap.put(MAP, "MAP");
		dataTypeStringMap.put(LIST, "LIST");
		dataTypeStringMap.put(BIGINTLIST, "BIGINTLIST");
	}
	
	/**
	 * Table and column names, each set by the next static block to a string equal to its own field
	 * name.
	 */
	public static String Services;
	public static String ModuleDetails;
	public static String ComponentDetails;
	public static String ReferenceComponentDetails;
	public static String SERVICE;
	public static String SERVICE_ID;
	public static String MODULE_ID;
	public static String MODULE_LINKNAME;
	public static String MODULE_DISPLAYNAME;
	public static String COMPONENT_ID;
	public static String COMPONENT_DISPLAYNAME;
	public static String COMPONENT_LINKNAME;
	public static String COMPONENT_DATATYPE;
	public static String COMPONENT_TYPE;
	public static String IS_PRIMARY;
	public static String IS_LOOKUP;
	public static String IS_SUBFORM;
	public static String REFERENCE_DETAIL_ID;
	public static String REFERENCE_ID;
	public static String IS_VISIBLE;
	public static String IS_CUSTOM;
	
	static
	{
		Services = "Services";
		ModuleDetails = "ModuleDetails";
		ComponentDetails = "ComponentDetails";
		ReferenceComponentDetails = "ReferenceComponentDetails";
		SERVICE = "SERVICE";
		SERVICE_ID = "SERVICE_ID";
		MODULE_ID = "MODULE_ID";
		MODULE_LINKNAME = "MODULE_LINKNAME";
		MODULE_DISPLAYNAME = "MODULE_DISPLAYNAME";
		COMPONENT_ID = "COMPONENT_ID";
		COMPONENT_DISPLAYNAME = "COMPONENT_DISPLAYNAME";
		COMPONENT_LINKNAME = "COMPONENT_LINKNAME";
		COMPONENT_DATATYPE = "COMPONENT_DATATYPE";
		COMPONENT_TYPE = "COMPONENT_TYPE";
		IS_PRIMARY = "IS_PRIMARY";
		IS_LOOKUP = "IS_LOOKUP";
		IS_SUBFORM = "IS_SUBFORM";
		REFERENCE_DETAIL_ID = "REFERENCE_DETAIL_ID";
		REFERENCE_ID = "REFERENCE_ID";
		IS_VISIBLE = "IS_VISIBLE";
		IS_CUSTOM = "IS_CUSTOM";
	}
	
	/**
	 * Matches the exact, case-sensitive app link name against two names; any other name gives
	 * null, so callers must handle a null result.
	 */
	public static InternalServices getServiceInstance(SymbolTableImpl symTable)
	{
		String serviceName = symTable.getAppLinkName();
		if(serviceName.equals("ZohoChat"))
		{
			return new ZohoChat(symTable);
		}
		else if(serviceName.equals("ZohoCRM"))
		{
			return new ZohoCRM(symTable);
		}
		return null;
	}
	
	/**
	 * Sends one HTTP request and returns the response body as a String, or null when any step
	 * throws, after printing the stack trace; an opened connection is disconnected in finally.
	 */
	public static Object invokeUrl(String url, HashMap<String, Object> urlParams, Object params, HashMap<String, Object> headerParams, String method, Boolean encode)
	{
		String urlString = url;
		HttpURLConnection urlCon = null;
		try
		{
			// urlParams become the query string, so {a=1} turns base/p into base/p?a=1; a null or
			// empty map leaves the url unchanged.
			String urlParamString = parameterStringConstructor(urlParams , encode);
			if(urlParamString != null && !urlParamString.isEmpty())
			{
				urlString += "?"+urlParamString;
			}
			URL urlObj = new URL(urlString);
			urlCon = (HttpURLConnection)urlObj.openConnection();
			urlCon.setRequestMethod(method);
			if(headerParams != null && headerParams.size() > 0)
			{
				for(String headerParamKey: headerParams.keySet())
				{
					// Each header value is sent through toString, so a null value throws and the
					// whole call returns null.
					urlCon.setRequestProperty(headerParamKey, headerParams.get(headerParamKey).toString());
				}
			}
			// A body is written only when params renders to a non-empty string; setDoOutput must
			// be true before getOutputStream is called, or that call throws.
			String paramString = parameterStringConstructor(params , encode);
			if(paramString != null && !paramString.isEmpty())
			{
				urlCon.setDoOutput(true);
				urlCon.setDoInput(true);
				try(OutputStreamWriter out = new OutputStreamWriter(urlCon.getOutputStream()))
				{
					out.write(paramString);
					out.flush();
				}
			}
			// readLine strips line breaks, so a multi-line response comes back joined as a single
			// line.
			StringBuffer response = new StringBuffer();
			try(BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlCon.getInputStream())))
			{
				String responseLine = "";
				while((responseLine = responseReader.readLine()) != null)
				{
					response.append(responseLine);
				}
			}
			String resultString = response.toString();
			return resultString;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			if(urlCon != null)
			{
				urlCon.disconnect();
			}
		}
	}

	/**
	 * Renders a HashMap as key=value pairs joined by &, or any other object as its toString,
	 * URL-encoding with UTF-8 when encode is true; a null object gives an empty string.
	 */
	public static String parameterStringConstructor(Object paramObj, Boolean encode) 
	{
		String paramString = "";
		if(paramObj != null)
		{
			if(paramObj instanceof HashMap<?,?>)
			{
				HashMap paramMap = (HashMap)paramObj;
				if(paramMap != null && paramMap.size() > 0)
				{
					for(Object key: paramMap.keySet())
					{
						try
						{
							if(encode)
							{
								// Example: {a=1, b=x y} with encode true gives a=1&b=x+y, in the
								// map's iteration order; an entry whose value is null throws
								// inside the try and is silently dropped.
								paramString += URLEncoder.encode(key.toString(), "UTF-8") + "=" + URLEncoder.encode(paramMap.get(key).toString(), "UTF-8") + "&";
							}
							else
							{
								paramString += key.toString() + "=" + paramMap.get(key).toString() + "&";
							}
						}
						catch(Exception ex)
						{
							
						}
					}
					// Removes the separator left after the last pair.
					if(paramString.endsWith("&"))
					{
						paramString = paramString.substring(0, paramString.lastIndexOf("&"));
					}
				}
			}
			else
			{
				try
				{
					if(encode)
					{
						paramString = URLEncoder.encode(paramObj.toString(), "UTF-8");
					}
					else
					{
						paramString = paramObj.toString();
					}
				}
				catch(Exception ex)
				{
					// If encoding throws, the raw toString is used instead.
					paramString = paramObj.toString();
				}
			}
		}
		return paramString;
	}
	
	public abstract boolean isGeneric();
	
	public abstract JSONArray initiateSchema(HashMap<String, Object> authenticationDetails);
	
	public abstract Long getDataTypeID(String dataTypeString);
	
	/**
	 * Example: 4 gives TIMESTAMP; an unknown or null id gives null.
	 */
	public static String getDataTypeString(Long dataTypeID)
	{
		return dataTypeStringMap.get(dataTypeID);
	}
	
	public abstract EntitySet fillEntity(List<Long> componentColumns, EntitySet entitySet, String serviceName, HashMap<String, Object> authenticationDetails);
	
	public abstract EntitySet executeQuery(Query query, HashMap<String, Object> authenticationDetails);
	
	public abstract EntitySet fetchQuery(Query query, HashMap<String, Object> authenticationDetails)throws Exception;
	
	public abstract void validateFetchStatement(CommonTree tree)throws Exception;
}
