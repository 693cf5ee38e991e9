/*
 * Wraps a remote calendar API reached through the base URL stored under integrationGadgetsUrl,
 * exposing calendar, event, push-subscription, auth and user calls. Each public request method
 * first calls setBasicParams, which makes sure a connection record exists for the given name and
 * loads its auth key into the shared accessToken field. It then builds a parameter map (zservice
 * plus, in most calls, emailId), an Authorization header from that token, and sends the request
 * through APIUtil.getResponse. Most methods turn the response text into a list with
 * FunctionsUtil.tolist; deleteSubscription and removeSubscription return the raw text. If any step
 * throws, the message goes to ErrorConstants.fileError with code 102, and if that call returns,
 * the still-empty response string is converted instead.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.WEClientServiceInterface;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ZohoBookingsOutlookCalendar{
    /**
     * Sent as the zservice parameter, or as the zservice part of the query string, on every
     * request.
     */
    private String serviceName = "ZohoBookings";
    /**
     * Rewritten by each setBasicParams call, so it always holds the key of the connection named in
     * the latest call; each method reads it right after that call to build its header.
     */
    private String accessToken = null;
    IEClientServiceInterface clientServiceInterface = IEClientFactory.getInstance();
    WEClientServiceInterface weClientServiceInterface = WEClientServiceFactory.getInstance();
    private static Logger out = Logger.getLogger(ZohoBookingsOutlookCalendar.class.getName());
    private Long appId;
    /**
     * Only detailsMap is read here. A present appid must parse as a long or Long.valueOf throws
     * NumberFormatException; without the key, appId stays null and is passed as null to
     * ZCConnection.getInstance.
     */
    public ZohoBookingsOutlookCalendar(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties,WebhookLogger webhookLogger)
	{
        if(detailsMap != null && detailsMap.containsKey("appid"))
        {
            appId = Long.valueOf(detailsMap.get("appid"));
        } else
        {
            appId =  null;
        }
	}
    /**
     * Order matters: the connection is created if missing, provisioned as PUBLIC for the gadgets
     * system service and shared under the client's scope id, before ZCConnection looks it up by
     * name and appId, so the lookup at the end finds a record on first use.
     */
    private void setBasicParams(String connectionName)throws Exception{
        ZCIntegService integService = ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC,Connections.SystemService.ZOHOPLATFORMGADGETS.getServiceLinkName());
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setIntegService(integService);
        connectionInfo.setLinkName(connectionName);
		connectionInfo.setSharedBy(clientServiceInterface.getClientUserInfo().getScopeId().toString());
        clientServiceInterface.getClientServiceInfo().createIfNotExist(connectionInfo,true);
        accessToken = ZCConnection.getInstance(connectionName,appId).getAuthKey();
    }
    /**
     * Read from client properties on every call rather than cached; every endpoint path below is
     * appended directly to this base.
     */
    private String getServiceAPIUrl()
	{
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationGadgetsUrl");
		return urlString;
	}

    /**
     * Passes a null select, so no select parameter is sent.
     */
    public List<Object> getCalendars(String connectionName, String mailId){
        return getCalendars(connectionName, mailId, null);
    }
    public List<Object> getCalendars(String connectionName, String mailId, String select){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar";
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            // An empty select is also left out, so the server sees no select key rather than an
            // empty one.
            if(select != null && !select.isEmpty()){
                param.put("select", select);
            }
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            // The maps are cast to raw HashMap because that is the type APIUtil.getResponse takes;
            // the method name is passed as the string "Get".
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        // On failure response is still "", so the caller gets whatever tolist yields for empty
        // text instead of an exception.
        return FunctionsUtil.tolist(response);
    }

    public List<Object> getCalendarDetails(String connectionName, String mailId, String calendarId){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            // calendarId is joined into the path as given, without URL encoding.
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/"+calendarId;
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    
    public List<Object> getCalendarView(String connectionName, String mailId, String calendarId, Map<Object,Object> extraParms){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/"+calendarId+"/calendarview";
            // Caller entries go in first, so the fixed zservice and emailId written after them
            // win. For example, extraParms {emailId: x, startDateTime: t} is sent as {emailId:
            // mailId, startDateTime: t, zservice: ZohoBookings}. A null extraParms makes putAll
            // throw, which lands in the catch below.
            param.putAll(extraParms);
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }

    public List<Object> getEvents(String connectionName, String mailId, String calendarId) throws Exception{
        // Supplies an empty map so the putAll in the overload has something to copy.
        return getEvents(connectionName, mailId, calendarId, new HashMap());
    }
    /**
     * Declares throws Exception, but every step runs inside the try, so failures are reported
     * through fileError.
     */
    public List<Object> getEvents(String connectionName, String mailId, String calendarId, Map<Object,Object> extraParms) throws Exception{
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/"+calendarId+"/events";
            // Same precedence as getCalendarView: zservice and emailId override any same keys in
            // extraParms.
            param.putAll(extraParms);
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }

    public List<Object> getEventInstances(String connectionName, String mailId,String eventId) throws Exception{
        return getEventInstances(connectionName, mailId, eventId, new HashMap());
    }
    public List<Object> getEventInstances(String connectionName, String mailId,String eventId, Map<Object,Object> extraParms) throws Exception{
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            // Instances are addressed by event id alone; no calendar id appears in this path.
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/events/"+eventId+"/instances";
            param.putAll(extraParms);
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    /**
     * The query string is built by hand and param is left empty because eventDetail goes in the
     * body. mailId is URL-encoded here before it is added to the query string.
     */
    public List<Object> createEvent(String connectionName, String mailId, String calendarId, Map<Object,Object> eventDetail) throws Exception{
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            // The query string is written by hand with bulk fixed to false; serviceName needs no
            // encoding as a fixed value.
            String service="?zservice="+serviceName+"&bulk=false";
            String identifier="&emailId="+URLEncoder.encode(mailId, "UTF-8");
            // calendarId is not encoded, unlike mailId on the line above.
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/"+calendarId+"/events"+service+identifier;
            
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            // The body is whatever toString of the passed map yields; no JSON conversion happens
            // here.
            response = APIUtil.getResponse(urlString,(HashMap)param,"Post",false,(HashMap)headers,eventDetail.toString(),false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    /**
     * Same hand-built query and toString body as createEvent, but sent as a PUT to the event path
     * with no calendar id.
     */
    public List<Object> editEvent(String connectionName, String mailId,String eventId, Map<Object,Object> eventDetail){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String service="?zservice="+serviceName+"&bulk=false";
            String identifier="&emailId="+URLEncoder.encode(mailId, "UTF-8");
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/events/"+eventId+service+identifier;
            
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString,(HashMap)param,"Put",false,(HashMap)headers,eventDetail.toString(),false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    public List<Object> deleteEvent(String connectionName, String mailId,String eventId){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/calendar/events/"+eventId;
            param.put("zservice", serviceName);
            // Here bulk goes in the parameter map as the Boolean false, while createEvent and
            // editEvent write it into the query text.
            param.put("bulk", false);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Delete", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }

    public List<Object> pushNotification(String connectionName, String mailId, String serurl){
        // A null calendar id selects the all-events subscription path below.
        return pushNotification(connectionName, mailId, serurl, null);
    }
    public List<Object> pushNotification(String connectionName, String mailId, String serurl,String calendarId){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString;
            // Both null and empty calendarId choose the path without a calendar segment. These
            // paths lack the versioned prefix that subscribeToNotifications uses.
            if(calendarId!=null && calendarId.length()!=0)
            urlString=getServiceAPIUrl()+"/office365/pushnotification/calendars/"+calendarId+"/events";
            else
            urlString=getServiceAPIUrl()+"/office365/pushnotification/events";
            param.put("zservice", serviceName);
            // changeType is one comma-separated value with capitalised words.
            param.put("changeType", "Created,Updated,Deleted");
            param.put("emailId", mailId);
            param.put("serurl", serurl+"?email=" + URLEncoder.encode(mailId));
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Post", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    
    /**
     * Returns the raw response text, or "" after a failure, instead of a list.
     */
    public String deleteSubscription(String connectionName, String mailId,String subscriptionId){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString = getServiceAPIUrl() + "/office365/pushnotification/subscriptionId/"+subscriptionId;
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Delete", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return response;
    }

    public List<Object> subscribeToNotifications(String connectionName, String mailId, String serurl){
        // A null calendar id selects the versioned all-events subscription path.
        return subscribeToNotifications(connectionName, mailId, serurl, null);
    }
    public List<Object> subscribeToNotifications(String connectionName, String mailId, String serurl,String calendarId){
        String response = "";
        try{
            setBasicParams(connectionName);
            String urlString;
            if(calendarId!=null && calendarId.length()!=0)
            urlString=getServiceAPIUrl()+"/api/office365/v1/pushnotification/calendars/"+calendarId+"/events";
            else
            urlString=getServiceAPIUrl()+"/api/office365/v1/pushnotification/events";
            Map<Object,Object> param = new HashMap<Object,Object>();
            param.put("zservice", serviceName);
            // Unlike pushNotification, changeType is lower case and serurl is passed unchanged,
            // with no email parameter appended.
            param.put("changeType", "created,updated,deleted");
            param.put("emailId", mailId);
            param.put("serurl", serurl);
            Map<String, String> headers = new HashMap<String,String>();
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Post", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }

    /**
     * Returns raw text; the subscription id goes straight into the versioned path without
     * encoding.
     */
    public String removeSubscription(String connectionName, String mailId, String subscriptionId){
        String response = "";
        try{
            setBasicParams(connectionName);
            String urlString = getServiceAPIUrl() + "/api/office365/v1/pushnotification/" + subscriptionId;
            Map<Object,Object> param = new HashMap<Object,Object>();
            param.put("zservice", serviceName);
            param.put("emailId", mailId);
            Map<String, String> headers = new HashMap<String,String>();
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Delete", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return response;
    }

    public List<Object> revoke(String connectionName, String mailId){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString = getServiceAPIUrl()+"/api/office365/v1/authentication/revoke";
            param.put("zservice", serviceName);
            // Revocation is limited to the calendars scope for the given mail id and is sent as a
            // DELETE.
            param.put("scope", "calendars");
            param.put("emailId", mailId);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Delete", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }


    /**
     * Only zservice is sent; no emailId parameter is involved.
     */
    public List<Object> getAuthStatus(String connectionName){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/authentication";
            param.put("zservice", serviceName);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
    
    public List<Object> getUsers(String connectionName, String limit, Map<Object,Object> extraParms){
        String response = "";
        try{
            setBasicParams(connectionName);
            Map<Object,Object> param = new HashMap<Object,Object>();
            Map<String, String> headers = new HashMap<String,String>();
            String urlString=getServiceAPIUrl()+"/api/office365/v1/users";
            // limit is put after the caller entries, so it replaces any limit key in extraParms; a
            // null limit is stored as a null value.
            param.putAll(extraParms);
            param.put("zservice", serviceName);
            param.put("limit", limit);
            headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            response = APIUtil.getResponse(urlString, (HashMap)param, "Get", false, (HashMap)headers, false);
        }
        catch(Exception ex){
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
        }
        return FunctionsUtil.tolist(response);
    }
}
