/*
 * Builds parameter maps for calls to the Gapps integration endpoint and hands them to InvokeAPI to
 * create calendar events or list users. Each public method starts from getBasicParams, adds its
 * mode and service keys, and takes the base URL from the connection meta on every call.
 * createEvents and createEvent wrap the event fields as JSON objects in a JSONArray under
 * "jsonArray". Any exception is caught and filed through ErrorConstants with code 102 and the
 * exception message. The method then returns its default result: an empty list for createEvents
 * and null for the others.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZohoGapps {

    private Map<String, String> detailsMap;
    private Map<String, Object> enabledProperties = new HashMap<>();


    private static Logger out = Logger.getLogger(ZohoGapps.class.getName());


    /**
     * Keeps only the details map and the enabled-properties map, replacing the default empty
     * enabledProperties map; the other arguments are not stored.
     */
    public ZohoGapps(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.enabledProperties = enabledProperties;
        this.detailsMap = detailsMap;
    }

    private String getServiceAPIUrl() {
        // The base URL is looked up under the "integrationGappsUrl" key on every call rather than
        // cached, so each request sees the current connection meta.
        String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationGappsUrl");
        return urlString;
    }
    /**
     * Returns a new mutable empty map on each call, whatever scopeid is passed, so callers can add
     * their own keys without affecting one another.
     */
    private Map<Object, Object> getBasicParams(Integer scopeid) throws Exception {
        Map<Object, Object> authMap = new HashMap<>();
        return authMap;
    }


    /**
     * To create events for a given calendar
     * @return list containing created event details, or an empty list if there is any error
     * @throws JSONException
     */
    public List<Object> createEvents(String calendarName, List<Object> listOfEvents) throws JSONException {
        List eventlist = new ArrayList();
        try {
            Map<Object, Object> param = getBasicParams(9);

            String url = getServiceAPIUrl() + "/ogcal.do";
            param.put("mode", "bulkAdd");
            param.put("gcalName", calendarName);
            param.put("iscscope", "gcalSync");
            param.put("zservice", "zcreator");

            JSONArray jsonArray = new JSONArray();
            // Each element must be a HashMap whose keys and values are Strings; any other element
            // type raises a ClassCastException. The catch below files that exception, and the
            // method returns the empty list built at the start.
            for (int i = 0; i < listOfEvents.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                HashMap<Object, Object> map = (HashMap<Object, Object>) listOfEvents.get(i);
                Set<Object> keySet = map.keySet();
                Iterator<Object> it = keySet.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    jsonObj.put((String) key, (String) map.get(key));
                }
                jsonArray.put(jsonObj);
            }
            // The JSONArray goes into the map as an object, not as a string, so InvokeAPI receives
            // the array itself.
            param.put("jsonArray", jsonArray);

            // The cast to HashMap holds because getBasicParams builds the map as a HashMap.
            eventlist = InvokeAPI.createGAppEvents(url, (HashMap) param);

        } catch (Exception ex) {
            // If fileError returns normally, eventlist is still the empty list from the start, or
            // the list from the call if it completed.
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return eventlist;
    }

    /**
     * To create an event for a given calendar
     * @return the response of the create call, or null if there is any error
     * @throws JSONException
     */
    public String createEvent(String calendarName, Map<Object, Object> eventDetail) throws JSONException {
        String responseString = null;
        try {
            Map<Object, Object> param = getBasicParams(9);
            String url = getServiceAPIUrl() + "/ogcal.do";
            // createEvent uses the same "bulkAdd" mode as createEvents and sends a one-element
            // array, so one event goes through the bulk request.
            param.put("mode", "bulkAdd");
            param.put("gcalName", calendarName);
            param.put("iscscope", "gcalSync");
            param.put("zservice", "zcreator");

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObj = new JSONObject();
            Set<Object> keySet = eventDetail.keySet();
            Iterator<Object> it = keySet.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                // Unlike createEvents, values are not cast to String, so any value type the
                // JSONObject accepts is passed through. Keys must still be Strings.
                jsonObj.put((String) key, eventDetail.get(key));
            }
            jsonArray.put(jsonObj);

            param.put("jsonArray", jsonArray);

            responseString = InvokeAPI.createGAppEvent(url, (HashMap) param);

        } catch (Exception ex) {
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }

        return responseString;
    }
    /**
     * To get the users of the service
     * @return list of users, or null if there is any error
     */
    public List<Object> getUsers() {
        try {
            // This SEVERE entry is written on every call, including successful ones.
            out.log(Level.SEVERE, "Gapps Integration Users Integration task Execution Logger");
            HashMap<Object,Object> param = new HashMap<>();
            // The basic params are copied into a HashMap, so the map passed to getGAppUsers is
            // already a HashMap and needs no cast.
            param.putAll(getBasicParams(4));
            String url = getServiceAPIUrl() + "/cgapps.do";
            param.put("mode", "getUsers");
            param.put("zservice", "zcreator");
            return (List<Object>) InvokeAPI.getGAppUsers(url, param);
        } catch (Exception ex) {
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        // Reached only when an exception was caught and fileError returned normally.
        return null;
    }
}
