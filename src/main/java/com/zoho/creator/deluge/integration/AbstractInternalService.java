/*
 * Base for internal Deluge services, supplying shared helpers: a per-instance registry of
 * connections keyed by link name, builders for field descriptors and log details, and lookup of
 * per-service parameter maps. It also converts a Deluge collection argument into a map.
 * getMapFromCollection relies on the static getTypeCastedArgumentValue to turn list-shaped
 * arguments into a map through the function's declared argument types, and reports failure as an
 * IntegrationException.
 */
package com.zoho.creator.deluge.integration;

import com.zoho.creator.deluge.error.IntegrationException;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.execute.EvalExpression;
import com.zoho.deluge.function.DelugeFunctionUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractInternalService extends AbstractService
{
    public static final Logger LOGGER = Logger.getLogger(AbstractInternalService.class.getName());//No I18N
    
    public static final String HEADERS = "headers"; //No I18N
    
    public static final String ALL_SERVICES = "AllServices"; //No I18N
    
    /**
     * Held per instance, with one entry per connection link name.
     */
    private HashMap<String, Connections> connectionsMap = new HashMap<String, Connections>();
    
    public JSONObject createFieldJSONObject(String displayname, String linkname, String type, boolean mandatory, String defaultvalue) throws JSONException
    {
        JSONObject fieldObj=new JSONObject();
        fieldObj.put("displayname", displayname);
        fieldObj.put("linkname", linkname);
        fieldObj.put("type", type);
        fieldObj.put("mandatory", mandatory);
        // org.json drops a key put with a null value, so a null defaultvalue leaves no
        // defaultvalue entry.
        fieldObj.put("defaultvalue", defaultvalue);
        return fieldObj;
    }

    public void addConnection(Connections connections)
    {
        LOGGER.log(Level.WARNING, "------------AbstractInternalService addConnection------------{0}-------", connections.getConnectionLinkName());//No I18N
        // A later connection with the same link name replaces the earlier one; getConnection
        // returns null for a name never added.
        connectionsMap.put(connections.getConnectionLinkName(), connections);
    }
    
    public Connections getConnection(String connectionLinkName)
    {
        LOGGER.log(Level.WARNING, "------------AbstractInternalService getConnection------------{0}-------", connectionLinkName);//No I18N
        return connectionsMap.get(connectionLinkName);
    }

    public void populateLogDetails(String serviceName, String status)
    {
        try 
        {
            this.logDetails = createLogJSON(serviceName, status);
        }
        catch (Exception exception) 
        {
            // A failure to build the log is only logged, and logDetails keeps its previous value.
            LOGGER.log(Level.SEVERE, "Exception occured while populating json object", exception);//No I18N
        }
    }

    protected String getServiceTeamUrl(String displayName, Object object) {
        return null;
    }

    public static Map getServiceTeamParams(String displayName, Map<String, Map> serviceTeamIntegrationExeDetails, String paramType) {
        Map<String, String> map=new HashMap<String, String>();
        // The AllServices entries go in first so that entries for the specific display name
        // override them; e.g. AllServices headers {a=1, b=2} and service headers {b=3} merge to
        // {a=1, b=3}.
        map.putAll(getParamOfTypeMap(ALL_SERVICES, serviceTeamIntegrationExeDetails, paramType));
        map.putAll(getParamOfTypeMap(displayName, serviceTeamIntegrationExeDetails, paramType));
        return map;
    }
    
    private static Map getParamOfTypeMap(String displayName, Map<String, Map> serviceTeamIntegrationExeDetails,String type)
    {
        try 
        {
            if(serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(displayName))
            {
                Map integrationDetails = serviceTeamIntegrationExeDetails.get(displayName);
                if(integrationDetails.containsKey(type))
                {
                    // The value must itself be a Map; any failure here, such as a non-map value or
                    // a null details entry, is caught and yields an empty map.
                    return (Map)integrationDetails.get(type);
                }
            }
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE,"Error while fetching {0} {1} from the serviceTeamIntegrationExeDetails", new Object[]{displayName,type});//No I18N
        }
        return new HashMap();
    }
    
    /**
     * Instance overload that takes the code as a String and returns null; getMapFromCollection
     * passes an int code and so does not call this one.
     */
    protected String getTypeCastedArgumentValue(TSCollection queryCollection, int functionId, int argIndex, String userFormat, DatatypeFactory datatypeFactory, String exceptionInt)
    {
        return null;
    }
      
    public static Map getMapFromCollection(TSCollection collection, int functionId, int argIndex, String userFormat, DatatypeFactory datatypeFactory) throws IntegrationException
    {
        // A collection that holds no object is rejected as an invalid map.
        if(collection.getObj() == null)
        {
            throw new IntegrationException(IntegrationException.INVALID_MAP_INT);
        }
        // List-shaped arguments are converted through the function's declared argument types and
        // must come back as a TSHashMap; any other wrapped object is cast straight to TSHashMap.
        if(collection.getObj() instanceof TSArrayList)
        {
            Object typeCastedValue = getTypeCastedArgumentValue(collection, functionId, argIndex, userFormat, datatypeFactory, IntegrationException.INVALID_MAP_INT);
            if(!(typeCastedValue instanceof TSHashMap))
            {
                throw new IntegrationException(IntegrationException.INVALID_MAP_INT);
            }
            return (TSHashMap)typeCastedValue;
        }
        else
        {
            return (TSHashMap)collection.getObj();
        }
    }
    
    
    // Tries the non-collection argument types of the function and throws if none can be cast
    public static Object getTypeCastedArgumentValue(TSCollection collection, int functionId, int argIndex, String userFormat, DatatypeFactory datatypeFactory, int exceptionInt) throws IntegrationException
    {
        List<DataTypes.DelugeType> possibleTypes = new ArrayList<DataTypes.DelugeType>();
        // Argument types are looked up by the function id, as a string, for the given argument
        // position.
        possibleTypes.addAll(DelugeFunctionUtil.getArgTypes(functionId + "", null, argIndex, false)); //No I18N
        
        // List.remove drops only the first COLLECTION entry, so the argument is not retried as the
        // type it already has.
        possibleTypes.remove(DataTypes.DelugeType.COLLECTION);
        
        for (DataTypes.DelugeType eachType : possibleTypes) 
        {
            // Only STRING among the remaining types is attempted. A failed cast is swallowed so
            // the loop moves on, and the first successful cast is returned.
            if(eachType.equals(DataTypes.DelugeType.STRING))
            {
                try 
                {
                    return EvalExpression.typeCastAdditionalTypes(collection, eachType, userFormat, true,datatypeFactory);
                }
                catch (Exception e) 
                {
                    
                }    
            }
        }
        // Reached when no cast succeeded, using the caller's code, e.g. INVALID_MAP_INT from
        // getMapFromCollection.
        throw new IntegrationException(exceptionInt);
    }
}
