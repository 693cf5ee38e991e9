/*
 * Sends event-creation requests to the calendar service whose base URL is stored under
 * integrationCalendarUrl. _createEvent targets the addEvent endpoint and breaks StartDate and
 * EndDate into separate day, month, year, 24-hour hour and minute parameters; createEvent posts
 * eventData unchanged to the calendar's events path. Both build a POST with HttpClientFactory,
 * convert parameters with getRequestMap using enabledProperties, take auth headers from
 * setAuthorizationHeader (a named connection, or the system calendar connection when no name is
 * given), add the X-ZOHO-FROMSERVICE header, turn off the proxy and execute. A ValidationException
 * from the auth step gets log details from the base class attached before it is rethrown.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoCalendar extends AbstractInternalService { 
  public static final Logger LOGGER = Logger.getLogger(ZohoCalendar.class.getName());
  /**
   * Passed to getRequestMap when parameters are converted; the constructor replaces this default
   * map with its argument.
   */
  private Map<String, Object> enabledProperties = new HashMap<>();
    private Long appId;
  private WebhookLogger webhookLogger;

  public ZohoCalendar(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties,WebhookLogger webhookLogger)
  {
      this.enabledProperties = enabledProperties;
      // A present appid must parse as a long; otherwise appId is null and is used as such for
      // connection lookup and validation.
      if(detailsMap != null && detailsMap.containsKey("appid"))
      {
          appId = Long
              .valueOf(detailsMap.get("appid"));
      } else
      {
          appId =  null;
      }
      this.webhookLogger = webhookLogger;
  }
  
  @Override
  public void setWebhookLogger(WebhookLogger webhookLogger)
  {
    this.webhookLogger = webhookLogger;
  }
    private String getServiceAPIUrl()
	{
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationCalendarUrl");
		return urlString;
	}


    /**
     * With a link name, a ValidationException propagates, and any other failure is logged and
     * rethrown, so no request goes out without its auth headers. Without a link name, a null
     * system connection leaves headerMap unchanged.
     */
    private void setAuthorizationHeader(Map<String, String> headerMap, String connectionLinkName) throws Exception 
    {
        if(connectionLinkName != null)
        {
            try 
            {
                ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
                validateConnection(connection,appId);
                headerMap.putAll(connection.getAuthInfo().getHeaderMap());
            }
            catch (ValidationException exception) 
            {
                throw exception;    
            }
            catch(Exception e)
            {
                LOGGER.log(Level.SEVERE," ZohoCalendar ------exception while connectining--------", e);
                throw e;
            }
        }
        else
        {
            // Used only when no link name is given; a null result leaves the request without auth
            // headers.
            ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCALENDAR);
            if (systemConnection != null) {
                validateConnection(systemConnection,appId);
                headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
            }
        }
    }

  public HashMap<Object, Object> _createEvent(String calendarName, Map<Object, Object> eventDet) throws Exception
  {
      // With a null link name, authorization comes from the system calendar connection.
      return _createEvent(calendarName, eventDet, null);
  }
  public HashMap<Object, Object> _createEvent(String calendarName, Map<Object, Object> eventDet, String connectionLinkName) throws Exception
  {
    Map<Object, Object> param = new HashMap<>();
    String url = getServiceAPIUrl()+"/api/private/json/addEvent";
    param.put("calName",calendarName);
    Calendar cal = Calendar.getInstance();
    // StartDate and EndDate are required; a missing key throws NullPointerException here before
    // any request is built.
    cal.setTime(APIUtil.calDate(eventDet.get("StartDate").toString()));
    param.put("sday",cal.get(Calendar.DAY_OF_MONTH));
    // Calendar.MONTH is zero-based, so one is added; March gives 2 + 1 = 3.
    param.put("smonth",(cal.get(Calendar.MONTH) + 1));
    param.put("syear",cal.get(Calendar.YEAR));
    // HOUR runs 0 to 11 and AM_PM is 1 for PM, so this gives the 24-hour hour: 3:30 PM gives 3 +
    // 12 = 15, 12:10 AM gives 0 + 0 = 0.
    int hr = cal.get(Calendar.HOUR)+(cal.get(Calendar.AM_PM )==1?12:0);
    param.put("shour",hr);
    param.put("smin",cal.get(Calendar.MINUTE)); 
    // The same Calendar instance is reused for the end time after the start fields are read.
    cal.setTime(APIUtil.calDate(eventDet.get("EndDate").toString()));
    param.put("eday",cal.get(Calendar.DAY_OF_MONTH));
    param.put("emonth",(cal.get(Calendar.MONTH) + 1));
    param.put("eyear",cal.get(Calendar.YEAR));
    hr = cal.get(Calendar.HOUR)+(cal.get(Calendar.AM_PM)==1?12:0);
    param.put("ehour",hr);
    param.put("emin",cal.get(Calendar.MINUTE));
    // Every other entry is copied after the computed fields, so a caller key such as shour
    // replaces the value worked out above.
    eventDet.entrySet().stream().filter(userParam ->!userParam.getKey().equals("StartDate") && !userParam.getKey().equals("EndDate")).forEach(userParam -> param.put(userParam.getKey(), userParam.getValue()));

    HttpClientFactory request = HttpClientFactory.getInstance(url,HttpClientFactory.HttpMethod.POST);
    request.setParams(WEClientServiceFactory.getInstance().getRequestMap(param, enabledProperties));

    Map<String, String> headerMap = new HashMap<>();
    try
    {
        setAuthorizationHeader(headerMap, connectionLinkName);
    }
    catch(ValidationException exception)
    {
        new HashMap<>();
        // The base class fills its log details, and they are attached to the exception so the
        // caller receives them with the rethrow.
        populateLogDetails("ZohoCalendar","Error");
        exception.setLogDetails(getLogDetails());
        throw exception;       
    }
    // Put after the auth headers, so it overrides any auth header with the same name.
    headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
    request.setHeaders(headerMap);
    
    request.setProxy(false);
    String responseString = request.execute().getResponse();
    HashMap responseMap = APIUtil.jsontoMap(responseString);
    // A message key in the reply is treated as an error and sent to fileError; if that call
    // returns, the map is still returned.
    if(responseMap.containsKey("message"))
    {
        ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[] {(String)responseMap.get("message")}, -1);
    }
    return responseMap;
  }


    public Map<String,Object> createEvent(String calendar_uid, Map<Object, Object> eventData) throws Exception
    {
        // A null link name makes authorization use the system calendar connection.
        return createEvent(calendar_uid, eventData, null);
    }
    public Map<String,Object> createEvent(String calendar_uid, Map<Object, Object> eventData, String connectionLinkName) throws Exception
    {
        String urlString = getServiceAPIUrl()+"/api/v1/calendars/"+calendar_uid+"/events";
        HttpClientFactory request = HttpClientFactory.getInstance(urlString,HttpClientFactory.HttpMethod.POST);
        // With null eventData no parameters are set and the POST goes out with headers only.
        if(eventData != null)
        {
            request.setParams(WEClientServiceFactory.getInstance().getRequestMap(eventData, enabledProperties));
        }
        Map<String, String> headerMap = new HashMap<>();
        try
        {
            setAuthorizationHeader(headerMap, connectionLinkName);
        }
        catch(ValidationException exception)
        {
            new HashMap<>();
            populateLogDetails("ZohoCalendar","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;    
        }
        headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
        request.setHeaders(headerMap);
        
        request.setProxy(false);
        String responseString = request.execute().getResponse();
        // Unlike _createEvent, the reply is not checked for a message key before conversion.
        return FunctionsUtil.tomap(responseString);
        
    }
}
