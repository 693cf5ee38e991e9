/*
 * Gives integration services shared helpers: building field descriptors as JSON, recording log
 * details, merging per-service configuration maps, and turning Deluge collection arguments into
 * maps. Configuration lookups read a two-level map keyed first by service name and then by key,
 * with the AllServices entry laid under the named service's entry. Argument conversion runs
 * through getMapFromCollection, which falls back to the static getTypeCastedArgumentValue when the
 * collection holds a list. Both report failure as an IntegrationException with a numeric code. The
 * protected hooks here return null or do nothing.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.integration.AbstractService;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.IntegrationException;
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

public abstract class AbstractInternalService extends AbstractService {

    public static final Logger LOGGER = Logger.getLogger(AbstractInternalService.class.getName());
    public static final String HEADERS = "headers";
    public static final String ALL_SERVICES = "AllServices";

    /**
     * Each argument is stored under the key of the same name, and mandatory goes in as a JSON
     * boolean rather than a string.
     */
    public JSONObject createFieldJSONObject(String displayname, String linkname, String type, boolean mandatory, String defaultvalue) throws JSONException {
        JSONObject fieldObj = new JSONObject();
        fieldObj.put("displayname", displayname);
        fieldObj.put("linkname", linkname);
        fieldObj.put("type", type); //NO I18N
        fieldObj.put("mandatory", mandatory);
        fieldObj.put("defaultvalue", defaultvalue);
        return fieldObj;
    }

    /**
     * Stores the result of createLogJSON in the inherited logDetails; any exception is logged and
     * swallowed, so logDetails keeps its previous value.
     */
    public void populateLogDetails(String serviceName, String status) {
        try {
            logDetails = createLogJSON(serviceName,status);
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Exception occured while populating json object", exception);
        }
    }

    /**
     * Returns null here.
     */
    protected String getServiceTeamUrl(String serviceName, Object serviceTeamIntegrationDetails) {
        return null;
    }

    /**
     * The AllServices layer is copied first and the named service second, so on a duplicate key
     * the service-specific value wins. For example, AllServices {timeout:30, region:x} and Mail
     * {timeout:60} give {timeout:60, region:x}. The result is never null; a missing layer adds
     * nothing.
     */
    public static Map getServiceTeamParams(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {
        Map<String,String> map = new HashMap<>();
        map.putAll(getParamOfTypeMap(ALL_SERVICES, serviceTeamIntegrationExeDetails, key));
        map.putAll(getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, key));
        return map;
    }
    /**
     * Returns a fresh empty map when the outer map is null, or when the service or key is absent.
     * A service entry that is null, or a value that is not a Map, throws inside the try; that is
     * logged and also yields an empty map.
     */
    private static Map getParamOfTypeMap(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {
        try {
            if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {
                Map integrationDetails = (serviceTeamIntegrationExeDetails.get(serviceName));
                if (integrationDetails.containsKey(key)) {
                    return (Map) integrationDetails.get(key);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while fetching {0} {1} from the serviceTeamIntegrationExeDetails", new Object[]{serviceName, key});
        }
        return new HashMap<>();
    }

    /**
     * Returns null; getMapFromCollection passes an int code, so it calls the static overload
     * below, not this one.
     */
    protected String getTypeCastedArgumentValue(TSCollection queryCollection, int i, int j, String applicationDateFormat, DatatypeFactory datatypeFactory2, String invalidListInt) {
        return null;
    }

    public void setSignedRemoteIP(ClientInterface clientInterface, Map<String, String> headerMap) {
    }

    /**
     * A null wrapped object fails with code 103. A list must type-cast to a TSHashMap or it also
     * fails with 103. Any other object is cast straight to TSHashMap.
     */
    public static Map getMapFromCollection(TSCollection collection, int functionId, int argIndex, String userFormat, DatatypeFactory datatypeFactory) throws IntegrationException {
        if (collection.getObj() == null) {
            throw new IntegrationException(103);
        } else if (collection.getObj() instanceof TSArrayList) {
            Object value = getTypeCastedArgumentValue(collection, functionId, argIndex, userFormat, datatypeFactory, 103);
            if (value instanceof TSHashMap) {
                return (TSHashMap) value;
            }
            throw new IntegrationException(103);
        } else {
            return (TSHashMap) collection.getObj();
        }
    }

    /**
     * Fetches the declared argument types for this function id and argument index and drops
     * COLLECTION. A cast is attempted only for a STRING entry, and the first successful cast is
     * returned. Cast exceptions are swallowed; if there is no STRING type, or every attempt fails,
     * the caller's exceptionInt is thrown.
     */
    public static Object getTypeCastedArgumentValue(TSCollection collection, int functionId, int argIndex, String userFormat, DatatypeFactory datatypeFactory, int exceptionInt) throws IntegrationException {
        List<DataTypes.DelugeType> possibleTypes = new ArrayList<>();
        possibleTypes.addAll(DelugeFunctionUtil.getArgTypes("" + functionId, null, argIndex, false));
        // List.remove(Object) removes only the first COLLECTION entry.
        possibleTypes.remove(DataTypes.DelugeType.COLLECTION);
        for (DataTypes.DelugeType eachType : possibleTypes) {
            if (eachType.equals(DataTypes.DelugeType.STRING)) {
                try {
                    return EvalExpression.typeCastAdditionalTypes(collection, eachType, userFormat, true, datatypeFactory);
                } catch (Exception e) {
                }
            }
        }
        throw new IntegrationException(exceptionInt);
    }
}
