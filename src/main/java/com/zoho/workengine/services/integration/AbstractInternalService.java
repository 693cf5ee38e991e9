/*
 * Supplies shared helpers for built-in integration services and converts Deluge collection
 * arguments into maps or lists. It reads per-service settings from a details map keyed by service
 * name, where each entry holds sub-maps such as headers, params and uriParams, or a hostName
 * string. Settings listed under AllServices act as defaults that a named service's own entries
 * override. Each instance also keeps its own registry of connections by link name. The map lookup
 * helpers fall back to an empty map rather than null, so callers can iterate results directly.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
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
	public static final String PARAMS = "params";
	public static final String BODY = "body";
	public static final String HOSTNAME = "hostName";
	public static final String URI_PARAMS = "uriParams";
	public static final String ALL_SERVICES = "AllServices";
	/**
	 * Per-instance registry; adding a connection whose link name already exists replaces the
	 * earlier one.
	 */
	private HashMap<String, Connections> connectionsMap = new HashMap<>();

	public JSONObject createFieldJSONObject(String displayname, String linkname, String type, boolean mandatory, String defaultvalue) throws JSONException {
		JSONObject fieldObj = new JSONObject();
		fieldObj.put("displayname", displayname);
		fieldObj.put("linkname", linkname);
		fieldObj.put("type", type);
		fieldObj.put("mandatory", mandatory);
		fieldObj.put("defaultvalue", defaultvalue);
		return fieldObj;
	}
	public void addConnection(Connections connections) {
		LOGGER.log(Level.WARNING,"------------AbstractInternalService addConnection------------{0}-------",connections.getConnectionLinkName());
		this.connectionsMap.put(connections.getConnectionLinkName(), connections);
	}
	
	public Connections getConnection(String connectionLinkName)
	{
		LOGGER.log(Level.WARNING,"------------AbstractInternalService getConnection------------{0}-------",connectionLinkName);
		// Returns null for a link name that was never added.
		return this.connectionsMap.get(connectionLinkName);
	}
	
	
	/**
	 * AllServices entries go in first, so a service-specific entry with the same key wins.
	 * Example: AllServices headers {a=1,b=2} and service headers {b=3} give {a=1,b=3}.
	 */
	public static Map getServiceTeamParams(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {
		Map<String, String> map = new HashMap<>();
		map.putAll(getParamOfTypeMap(AbstractInternalService.ALL_SERVICES, serviceTeamIntegrationExeDetails, key));
		map.putAll(getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, key));
        return map;
    }
	
	/**
	 * Returns null when the details map is null, has no entry for the service, or the entry lacks
	 * hostName; the stored value is cast to String.
	 */
	public static String getServiceTeamUrl(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails) {
		if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {
			Map integrationExeDetails = serviceTeamIntegrationExeDetails.get(serviceName);
			if (integrationExeDetails.containsKey(HOSTNAME)) {
				LOGGER.log(Level.WARNING,"Fetching url from the serviceTeamIntegrationExeDetails");
				return (String) integrationExeDetails.get(HOSTNAME);
			}else {
				LOGGER.log(Level.WARNING,"Key hostName not found in the serviceTeamIntegrationExeDetails");
			}
		}
		return null;
    }
	
	/**
	 * Each {name} placeholder with a matching uriParams key is replaced by its value; placeholders
	 * with no entry stay in the url. Example: "/orgs/{org}/items" with {org=42} becomes
	 * "/orgs/42/items".
	 */
	public static String replaceURIParams(String serviceName, String url, Map<String, Map> serviceTeamIntegrationExeDetails) {
		Map<String, String> uriParamsMap = getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, URI_PARAMS);
		for (String param: uriParamsMap.keySet()) {
			url = url.replace("{" + param + "}", uriParamsMap.get(param));
		}
		return url;
	}
	
	public static boolean hasURIParam(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key){
		Map uriParamsMap = AbstractInternalService.getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, AbstractInternalService.URI_PARAMS);
		return uriParamsMap.containsKey(key);
	}

	/**
	 * Never returns null. A missing service, a missing key, or an exception while reading (such as
	 * a value that is not a Map) all yield a new empty map, the last case after logging the error.
	 */
	private static Map getParamOfTypeMap(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {
		try {
			if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {
				Map integrationDetails = serviceTeamIntegrationExeDetails.get(serviceName);
				if (integrationDetails.containsKey(key)) {
					LOGGER.log(Level.SEVERE,"Fetching {0} {1} from the serviceTeamIntegrationExeDetails", new Object[]{serviceName, key});
					return (Map) integrationDetails.get(key);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Error while fetching {0} {1} from the serviceTeamIntegrationExeDetails", new Object[]{serviceName, key});
		}
		LOGGER.log(Level.SEVERE," {0} are not found in the serviceTeamIntegrationExeDetails for {1}", new Object[]{key, serviceName});
        return new HashMap();
    }

	protected String getServiceTeamUrl(String service_name, Object serviceTeamIntegrationExeDetails) { 
			return null;  
	}

	protected  String getTypeCastedArgumentValue( TSCollection queryCollection, int i, int j,
			String applicationDateFormat, DatatypeFactory datatypeFactory2, String invalidListInt) {
		return null;
	} 

	/**
	 * A null collection object throws IntegrationException 103. A list goes through
	 * getTypeCastedArgumentValue and must come back as a TSHashMap, else 103 is thrown; any other
	 * object is cast straight to TSHashMap.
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

	public static Object getTypeCastedArgumentValue(TSCollection collection,int functionID,int arg,String applicationDateFormat, DatatypeFactory datatypeFactory, int exceptionInt)throws IntegrationException {

		// Candidate types come from the function's declared argument types for this position.
		// COLLECTION is removed and only STRING is tried, returning the first successful cast. If
		// none succeeds, exceptionInt is thrown, so callers choose the error code (103 for maps,
		// 104 for lists).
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
	 * Adds Z-SIGNED_REMOTE_USER_IP to the caller's header map; if fetching it fails, the error is
	 * logged and the header is left out rather than failing the request.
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
	 * A null collection object gives an empty list instead of an error; a map is type-cast with
	 * error code 104 and the result is cast to TSArrayList.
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
	 * Sets the inherited logDetails field through the inherited createLogJSON; if building fails,
	 * the failure is logged and logDetails keeps its previous value.
	 */
	public void populateLogDetails (String serviceName, String status) {
		try {
			logDetails = createLogJSON(serviceName, status);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception occured while populating json object", exception);
		}
	}

	public void setWebhookLogger(WebhookLogger webhookLogger) {
	}
}
