/*
 * Helpers for internal service integrations. Per-service settings are read from a nested map keyed
 * first by service name and then by section keys such as HEADERS, PARAMS, BODY and URI_PARAMS,
 * with an AllServices entry as a shared default. Every static lookup goes through
 * getParamOfTypeMap, which turns a missing or badly shaped entry into an empty map instead of an
 * error. Collection arguments are converted into maps or lists, and unusable ones are rejected
 * with IntegrationException code 103 for maps and 104 for lists. The instance methods build field
 * descriptors and log details and ignore any webhook logger.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.execute.EvalExpression;
import com.zoho.deluge.function.DelugeFunctionUtil;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractInternalService extends com.zoho.creator.deluge.integration.AbstractService {

	public static final Logger LOGGER = Logger.getLogger(AbstractInternalService.class.getName());
	
	public static final String HEADERS = "headers";
	
	public static final String ALL_SERVICES = "AllServices";
	
	public static final String PARAMS = "params";
	
	public static final String BODY = "body";
	
	public static final String URI_PARAMS = "uriParams";

	/**
	 * Returns null unless a subclass overrides it.
	 */
	protected String getServiceTeamUrl(String service_name, Object serviceTeamIntegrationExeDetails) { 
			return null;  
	}
	  
	/**
	 * AllServices entries are copied first and the service's own entries second, so on a shared
	 * key the service wins; e.g. AllServices headers {A=1,B=2} and service headers {B=3} give
	 * {A=1,B=3}. Each call returns a new map.
	 */
	public static Map getServiceTeamParams(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails,
			String key) {
		Map<String, String> map = new HashMap<>();
		map.putAll(getParamOfTypeMap(ALL_SERVICES, serviceTeamIntegrationExeDetails, key));
		map.putAll(getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, key));
		return map;
	}

	/**
	 * Returns the map stored under serviceName and then key. A null outer map, a missing service
	 * or key, or any exception, such as a value that is not a Map, gives a fresh empty HashMap.
	 */
	private static Map getParamOfTypeMap(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails,
			String key) {
		try {
			if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {
				Map integrationDetails = serviceTeamIntegrationExeDetails.get(serviceName);
				if (integrationDetails.containsKey(key)) {
					return (Map) integrationDetails.get(key);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error while fetching {0} {1} from the serviceTeamIntegrationExeDetails",
					new Object[] { serviceName, key });
		}
		return new HashMap<>();
	}

	/**
	 * Returns null unless overridden; the static overload with an int error code does the casting.
	 */
	protected  String getTypeCastedArgumentValue( TSCollection queryCollection, int i, int j,
			String applicationDateFormat, DatatypeFactory datatypeFactory2, String invalidListInt) {
		return null;
	} 

	/**
	 * A null value fails with code 103. A list is cast by argument type and accepted only if the
	 * result is a TSHashMap. Any other value is cast directly, so a value that is neither a list
	 * nor a TSHashMap throws ClassCastException.
	 */
	public static Map getMapFromCollection(TSCollection collection,int functionID,int arg,String applicationDateFormat, DatatypeFactory datatypeFactory )throws IntegrationException {

		if(collection.getObj()   == null)
		{
			throw new IntegrationException(103);
		}
		if(collection.getObj() instanceof TSArrayList)
		{
			Object value = getTypeCastedArgumentValue(collection,functionID,arg,applicationDateFormat,datatypeFactory,103);
			if(value instanceof TSHashMap)
			{
				return (TSHashMap) value;
			}
			throw new IntegrationException(103);
		}
		return (TSHashMap)collection.getObj();
	}
	
	/**
	 * Reads the allowed types for argument arg of function functionID, removes COLLECTION and
	 * tries only STRING, returning the first cast that succeeds. When STRING is not allowed or its
	 * cast fails, exceptionInt is thrown.
	 */
	public static Object getTypeCastedArgumentValue(TSCollection collection,int functionID,int arg,String applicationDateFormat, DatatypeFactory datatypeFactory, int exceptionInt)throws IntegrationException {

		List<DataTypes.DelugeType> possibleTypes = new ArrayList<>();
		
		possibleTypes.addAll(DelugeFunctionUtil.getArgTypes(functionID+"",null,arg,false));
		
		possibleTypes.remove(DataTypes.DelugeType.COLLECTION);
		
		for(DataTypes.DelugeType eachType : possibleTypes)
		{
			/* Map and List can't be coped to string */
			if(eachType.equals(DataTypes.DelugeType.STRING))
			{
				try
				{
					return EvalExpression.typeCastAdditionalTypes(collection, eachType, applicationDateFormat, true,datatypeFactory);
				}
				catch(Exception e)
				{
					continue;
				}
			}
		}
		throw new IntegrationException(exceptionInt);
	}
	
	
	/**
	 * If reading the signed IP fails, the error is logged and the header is left unset; nothing is
	 * thrown to the caller.
	 */
	public static void setSignedRemoteIP(ClientInterface clientInterface, Map<String, String> headerMap) {
		try {
	         headerMap.put("Z-SIGNED_REMOTE_USER_IP", clientInterface.getSignedRemoteUserIP());
	      }
	      catch (Exception ex) {
	    	  LOGGER.log(Level.SEVERE, "Error while fetching Signed Remote User IP");
	      }
   }
	/**
	 * Unlike the map case, a null value gives an empty TSArrayList. A TSHashMap is cast with code
	 * 104, and any other value is cast straight to TSArrayList.
	 */
	public static List getListFromCollection(TSCollection collection,int functionID,int arg,String applicationDateFormat,DatatypeFactory datatypeFactory) throws IntegrationException{
		
		if(collection.getObj() == null)
		{
			return new TSArrayList();
		}
		if(collection.getObj() instanceof TSHashMap)
		{
			return (TSArrayList) getTypeCastedArgumentValue(collection,functionID,arg,applicationDateFormat,datatypeFactory,104);
		}
		return (TSArrayList)collection.getObj();
	}
	
	/**
	 * Builds one field descriptor; org.json drops a null defaultvalue, so that key is then absent.
	 */
	public JSONObject createFieldJSONObject(String displayname, String linkname, String type, boolean mandatory,
			String defaultvalue) throws JSONException {
		JSONObject fieldObj = new JSONObject();
		fieldObj.put("displayname", displayname);
		fieldObj.put("linkname", linkname);
		fieldObj.put("type", type);
		fieldObj.put("mandatory", mandatory);
		fieldObj.put("defaultvalue", defaultvalue);
		return fieldObj;
	}
	/**
	 * Replaces the inherited logDetails with a new object from createLogJSON; if that fails, the
	 * error is logged and the previous value stays.
	 */
	public void populateLogDetails (String serviceName, String status) {
		try {
			logDetails = createLogJSON(serviceName, status);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception occured while populating json object", exception);
		}
	}
	
	public static String replaceURIParams(String serviceName, String url, Map<String, Map> serviceTeamIntegrationExeDetails) {
		Map<String, String> uriParamsMap = getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, URI_PARAMS);
		for(String param : uriParamsMap.keySet()) {
			url = url.replace("{"+param+"}", uriParamsMap.get(param));
		}
		
		return url;
	}

	/**
	 * Uses the same service-only uriParams lookup, so a key set only under AllServices gives
	 * false.
	 */
	public static boolean hasURIParam(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {
		Map uriParamsMap = getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, URI_PARAMS);
		return uriParamsMap.containsKey(key);
	}

	/**
	 * Empty body, so a logger passed to an internal service is discarded.
	 */
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
	}
}
