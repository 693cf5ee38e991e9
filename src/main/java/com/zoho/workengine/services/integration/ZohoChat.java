package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Deluge-facing client for the Chat service REST API (v2). It covers channels, chats, bots, direct
 * messages, files, storage records and extension properties. Every public call builds a URL under
 * getServiceAPIUrl() and funnels into the eight-argument getChatResponse. That method attaches
 * credentials, service-team headers and the query string, then turns the response into a map.
 */
public class ZohoChat extends AbstractInternalService
{

    /**
     * A single logger is shared by all instances. The start-of-call line in getChatResponse goes
     * out at SEVERE, so it appears even when INFO is filtered out.
     */
    private static Logger out = Logger.getLogger(ZohoChat.class.getName());
    private ClientInterface clientInterface;
    /**
     * Values supplied by the caller. The only key read here is CURRENT_PRODUCTNUMBER, which must
     * parse as an integer when a connection has to be looked up by link name.
     */
    private Map<String, String> detailsMap;

    /**
     * Resolved once per class load from the services config under the name "ZohoChat". Its name,
     * id, "connectionname" and "scopeid" drive URL templating, service-detail matching and admin
     * authentication.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoChat");
    /**
     * Raw JSON text taken from DRE_SERVICE_DETAILS during setAuthenticationParams. It stays null
     * until the first request, and getChatResponse reads it only after authentication has run.
     */
    private String serviceObj = null;
    private Map<String, String> serviceTeamHeaders;
    /**
     * Base URL for the API. The two-argument constructor fills it from the service-team
     * integration details. Otherwise getServiceAPIUrl fills it lazily from the connection meta.
     */
    private String url = null;
    private ConnectionInterface connectionMeta;

    /**
     * This constructor leaves clientInterface and serviceTeamHeaders unset. Any request path that
     * reaches setAuthenticationParams or getChatResponse dereferences clientInterface, so requests
     * need the two-argument constructor.
     */
    public ZohoChat(Map<String, String> detailsMap)
    {
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    /**
     * This is the constructor for making requests. It captures the client, the service-team
     * headers (merged into every request) and the service-team base URL.
     */
    public ZohoChat(ClientInterface clientInterface, Map<String, String> detailsMap)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // These headers are later merged over the request's own headers. A service-team header
        // with the same name as a header set here replaces it.
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // May leave url null, in which case getServiceAPIUrl falls back to the
        // "integrationChatUrl" integration URL on first use.
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Encodes one URL path segment. URLEncoder produces form encoding, where a space becomes "+".
     * In a path "+" is a literal plus, so it is rewritten to "%20". A literal "+" in the input is
     * already escaped to "%2B" before the replace, so it is not affected. Example: "team updates"
     * becomes "team%20updates", and "a+b" becomes "a%2Bb". The value passes through
     * String.valueOf, so Long ids work too, and a null argument becomes the text "null".
     */
    private static String encodePathSegment(Object value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Lazily resolves the base URL and caches it in the field. Later calls reuse the same value
     * even if the connection meta would return something else.
     */
    private String getServiceAPIUrl()
    {
        if (url == null)
        {
            url = connectionMeta.getIntegrationUrl("integrationChatUrl");
        }
        return url;
    }

    /**
     * Fills headerMap and/or paramsMap with credentials for one request. The chosen path depends
     * on isAdmin, then on whether a connection link name was given, then on the ticket type in the
     * integration extra details. Several branches return as soon as they have written their
     * credentials. Only the final else-branch sets the plain "ticket" query parameter.
     */
    private void setAuthenticationParams(boolean isAdmin, String connectionLinkName, Boolean userAccess, Map<String, String> headerMap, Map<String, Object> paramsMap) throws Exception
    {
        out.log(Level.INFO, "------ZohoChat---setAuthenticationParams---------------");
        // The extra details double as the source of the service-detail JSON and of the user's
        // ticket or token. They are re-read on every request.
        Map<String, String> authtokendetails = this.clientInterface.getIntegrationExtraDetails();
        // Caching this here lets getChatResponse, which runs right after, decide whether to
        // forward service details and substitute the path prefix.
        if (authtokendetails.containsKey("DRE_SERVICE_DETAILS") && authtokendetails.get("DRE_SERVICE_DETAILS") != null)
        {
            this.serviceObj = authtokendetails.get("DRE_SERVICE_DETAILS").toString();
        }

        if (isAdmin)
        {
            out.log(Level.INFO, "------ZohoChat---setAuthenticationParams-------admin--------");
            String iscTicket = null;
            Map<String, String> connectionProperties = null;
            try
            {
                // The connection name and scope id come from the ZohoChat service config entry.
                String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
                // The result of this parse is discarded. A non-numeric scopeid throws here, and
                // the catch logs it, skipping the property lookup so the else branch below is
                // taken.
                Integer.parseInt(serviceDetails.getValueFromMap("scopeid").toString());
                // When the named connection carries a "ticket" property, authtokendetails keeps
                // the integration extra details. Otherwise it is replaced with the authorization
                // details for the scope id service.
                connectionProperties = Connections.getInstance().getConnectionProperties(connectionName);
            }
            catch (Exception e)
            {
                out.log(Level.INFO, "error while getting getConnectionProperties for ZohoChat");
            }
            if (connectionProperties != null && connectionProperties.get("ticket") != null)
            {
                iscTicket = connectionProperties.get("ticket");
            }
            else
            {
                // The scope id is parsed again here. A non-numeric value now throws out of
                // setAuthenticationParams, before getChatResponse's try block, so the caller sees
                // the exception.
                authtokendetails = this.clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
            }
            // Admin requests always authenticate through the isc* query parameters, with the scope
            // fixed to ChatUsageAPI. The connection's ticket is used when present, otherwise the
            // token. The zuid is read from whichever map authtokendetails ended up holding.
            paramsMap.put("iscticket", iscTicket != null ? iscTicket : authtokendetails.get("token"));
            paramsMap.put("isczuid", authtokendetails.get("isczuid"));
            paramsMap.put("iscscope", "ChatUsageAPI");
        }
        else
        {
            out.log(Level.INFO, "------ZohoChat---setAuthenticationParams-------elseadmin--------");
            // A connection link name switches to per-connection credentials. Without one, the DRE
            // ticket-type rules below apply.
            if (connectionLinkName != null)
            {
                try
                {
                    out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------connectionlinkname---------{0}", connectionLinkName);
                    com.zoho.deluge.connections.Connections connection = null;
                    // A connection already registered on this instance is reused, so repeated
                    // calls with the same link name skip the lookup.
                    if (getConnection(connectionLinkName) != null)
                    {
                        connection = getConnection(connectionLinkName);
                    }
                    else
                    {
                        // Looks the connection up by link name within the admin scope, the current
                        // product number and the login user. The product number must be present in
                        // detailsMap and numeric. The connection is registered so later calls on
                        // this instance reuse it.
                        connection = com.zoho.deluge.connections.Connections.getConnection(connectionLinkName, this.clientInterface.getAdminScope() + "", Integer.valueOf(this.detailsMap.get("CURRENT_PRODUCTNUMBER")), this.clientInterface.getLoginZUID() + "");
                        addConnection(connection);
                    }
                    out.log(Level.INFO, "------ZohoChat---setAuthenticationParams-------connection--------{0}", (connection != null));
                    if (connection != null)
                    {
                        // Credentials default to those stored for the connection's admin.
                        String userId = connection.getAdminZuId() + "";
                        // Only an explicit TRUE from the connection switches to the logged-in
                        // user's credentials. Null and FALSE both keep the admin's. The userAccess
                        // method argument is not consulted here.
                        if (connection.getUserAccess() != null && connection.getUserAccess() == true)
                        {
                            userId = this.clientInterface.getLoginZUID() + "";
                        }

                        JSONObject connectionDetailsObj = null;
                        if (connection.getConnected())
                        {
                            out.log(Level.INFO, "------ZohoChat---setAuthenticationParams--------connected-------");
                            // Connections to this service use OAuth. A refreshed access token is
                            // sent in the Authorization header, and the method returns without
                            // adding authtoken or scope parameters.
                            if (connection.getService().getServiceLinkName().equals("zlabs_integration"))
                            {
                                out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------zlabs_integration---------");
                                // userId must be numeric here, because it is parsed as a long for
                                // the refresh.
                                connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
                                headerMap.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                                return;
                            }
                            else if (connection.isZohoService())
                            {
                                out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------zohoservice---------{0}", connection.isZohoService());
                                // Other Zoho-service connections supply stored details for the
                                // chosen user, whose "authtoken" is sent below.
                                ConnectionDetail connectionDetail = connection.getConnectionDetail(userId);
                                connectionDetailsObj = connectionDetail.getConnectionDetails();
                            }
                            else
                            {
                                out.log(Level.INFO, "ZohoChat__Unsupported_Connection");
                                // Any other connection type is reported as a Deluge error. No
                                // credentials are added on this path.
                                ErrorConstants.fileError(1000, "", "This connection is not supported for Chat Integration Task, Give proper connection.", -1);
                            }
                        }
                        else
                        {
                            // A connection that is not yet connected gets its details created from
                            // the current user ticket for the chosen user id.
                            connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", this.clientInterface.getUserTicket());
                        }
                        // The authtoken and the connection's scope string travel together as query
                        // parameters.
                        paramsMap.put("authtoken", connectionDetailsObj.get("authtoken"));
                        paramsMap.put("scope", connection.getScopeString());
                        return;
                    }
                    else
                    {
                        // An unresolved link name is reported as a Deluge error instead of falling
                        // back to the ticket rules below.
                        ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the connection path is logged and swallowed. The request then
                    // goes ahead with whatever credentials were added before the failure, possibly
                    // none.
                    out.log(Level.SEVERE, "ZohoChat_Unknown_Exception_While_Connecting", e);
                }
                // Reached only when the connection path did not return. Only key names are logged,
                // never the credential values.
                out.log(Level.SEVERE, "------ZohoChat---setAuthenticationParams--------headerMap-------{0}", headerMap.keySet());
                out.log(Level.SEVERE, "------ZohoChat---setAuthenticationParams--------paramMap-------{0}", paramsMap.keySet());
            }
            else
            {
                out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------no-connectionlinkname---------{0}", connectionLinkName);
                // Ticket type "1" sends a user ticket or user authentication value as authtoken
                // with scope InternalAPI. Type "2" sends it as an OAuth Authorization header. Type
                // "3" sends it as zapikey. Any other value falls through to the plain ticket
                // parameter below.
                if (authtokendetails.containsKey("DRE_TICKET_TYPE"))
                {
                    out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------DRE_TICKET_TYPE---------");
                    // equals is called on the stored value, so the key must map to a non-null
                    // value whenever it is present.
                    if (authtokendetails.get("DRE_TICKET_TYPE").equals("1"))
                    {
                        // The DRE user ticket takes precedence over USER_AUTHENTICATION when both
                        // exist.
                        if (authtokendetails.get("DRE_USER_TICKET") != null)
                        {
                            paramsMap.put("authtoken", authtokendetails.get("DRE_USER_TICKET"));
                            paramsMap.put("scope", "InternalAPI");
                            return;
                        }
                        else
                        {
                            paramsMap.put("authtoken", authtokendetails.get("USER_AUTHENTICATION"));
                            paramsMap.put("scope", "InternalAPI");
                            return;
                        }
                    }
                    else if (authtokendetails.get("DRE_TICKET_TYPE").equals("2"))
                    {
                        headerMap.put("Authorization", "Zoho-oauthtoken " + authtokendetails.get("USER_AUTHENTICATION"));
                        return;
                    }
                    else if (authtokendetails.get("DRE_TICKET_TYPE").equals("3"))
                    {
                        paramsMap.put("zapikey", authtokendetails.get("USER_AUTHENTICATION"));
                        return;
                    }
                }
                // Default path: the credential goes out as the "ticket" query parameter. As above,
                // the DRE user ticket is preferred when present.
                if (authtokendetails.get("DRE_USER_TICKET") != null)
                {
                    out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------DRE_USER_TICKET---------");
                    paramsMap.put("ticket", authtokendetails.get("DRE_USER_TICKET"));
                }
                else
                {
                    out.log(Level.INFO, "------ZohoChat---setAuthenticationParams------USER_AUTHENTICATION---------");
                    paramsMap.put("ticket", authtokendetails.get("USER_AUTHENTICATION"));
                }
            }
        }
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, String message) throws Exception
    {
        return sendMessageAsUser(channelName, message, null);
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName) throws Exception
    {
        return sendMessageAsUser(channelName, message, connectionName, null);
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName, Boolean userAccess) throws Exception
    {
        // Plain-text messages are wrapped as {"text": message}, the body shape the message
        // endpoints take. The map overloads send the caller's map as the body unchanged.
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return sendMessage(channelName, params, false, connectionName, userAccess);
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message) throws Exception
    {
        return sendMessage(channelName, message, false, null, null);
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName) throws Exception
    {
        return sendMessage(channelName, message, false, connectionName, null);
    }

    /**
     * Sends the message as user to the specified channel
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessage(channelName, message, false, connectionName, userAccess);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, String message) throws Exception
    {
        return sendMessageAsAdmin(channelName, message, null, null);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName) throws Exception
    {
        return sendMessageAsAdmin(channelName, message, connectionName, null);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return sendMessage(channelName, params, true, connectionName, userAccess);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message) throws Exception
    {
        return sendMessageAsAdmin(channelName, message, null, null);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName) throws Exception
    {
        return sendMessageAsAdmin(channelName, message, null, null);
    }

    /**
     * Sends the message as an admin to the specified channel.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param channelName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessage(channelName, message, true, connectionName, userAccess);
    }

    /**
     * Channels are addressed by name. The name is path-encoded, so spaces and slashes stay inside
     * one segment.
     */
    private Map<String, Object> sendMessage(String channelName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception
    {
        // Example: channelName "dev ops" gives <base>/api/v2/channelsbyname/dev%20ops/message.
        String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodePathSegment(channelName) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, String message) throws Exception
    {
        return postToChatAsAdmin(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return postToChatAsAdmin(chatID, params, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message) throws Exception
    {
        return postToChatAsAdmin(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToChat(chatID, message, true, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, String message) throws Exception
    {
        return postToChat(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, String message, String connectionName) throws Exception
    {
        return postToChat(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return postToChat(chatID, params, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message) throws Exception
    {
        return postToChat(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName) throws Exception
    {
        return postToChat(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToChat(chatID, message, false, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, String message) throws Exception
    {
        return postToChatAsAdmin(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return postToChatAsAdmin(chatID, params, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message) throws Exception
    {
        return postToChatAsAdmin(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as admin.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToChat(chatID, message, true, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, String message) throws Exception
    {
        return postToChat(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, String message, String connectionName) throws Exception
    {
        return postToChat(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return postToChat(chatID, params, connectionName, userAccess);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, Map<String, Object> message) throws Exception
    {
        return postToChat(chatID, message, null, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName) throws Exception
    {
        return postToChat(chatID, message, connectionName, null);
    }

    /**
     * Post message to small shot water cooler conversation as user.
     *
     * To mention a user or a bot in your channel message, use @[full-name]
     *
     * @param chatID
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToChat(chatID, message, false, connectionName, userAccess);
    }

    /**
     * chatID is taken as Object so the Long and String overloads share one path. Both are rendered
     * through String.valueOf before encoding.
     */
    private Map<String, Object> sendMessageToChat(Object chatID, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception
    {
        String url = this.getServiceAPIUrl() + "/api/v2/chats/" + encodePathSegment(chatID) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, String message) throws Exception
    {
        return postToBot(botName, message, null, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, String message, String connectionName) throws Exception
    {
        return postToBot(botName, message, connectionName, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return sendMessageToBot(botName, params, false, connectionName, userAccess);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, Map<String, Object> message) throws Exception
    {
        return sendMessageToBot(botName, message, false, null, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName) throws Exception
    {
        return sendMessageToBot(botName, message, false, connectionName, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToBot(botName, message, false, connectionName, userAccess);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, String message) throws Exception
    {
        return postToBotAsAdmin(botName, message, null, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName) throws Exception
    {
        return postToBotAsAdmin(botName, message, connectionName, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return sendMessageToBot(botName, params, true, connectionName, userAccess);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message) throws Exception
    {
        return sendMessageToBot(botName, message, true, null, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName) throws Exception
    {
        return sendMessageToBot(botName, message, true, connectionName, null);
    }

    /**
     * Send message to bot by the bot's name.You can also mention a user
     * separately in your message using @[full-name].
     *
     * @param botName
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        return sendMessageToBot(botName, message, true, connectionName, userAccess);
    }

    /**
     * Unlike the other message URLs, this one ends in "?". getChatResponse then appends the
     * credential query string without adding another "?" or "&".
     */
    private Map<String, Object> sendMessageToBot(String botName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception
    {
        String url = this.getServiceAPIUrl() + "/api/v2/bots/" + encodePathSegment(botName) + "/message?";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);

    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, String message) throws Exception
    {
        return postToUser(emailIdOrZuid, message, null, null);
    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName) throws Exception
    {
        return postToUser(emailIdOrZuid, message, connectionName, null);
    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName, Boolean userAccess) throws Exception
    {
        Map<String, Object> params = new HashMap();
        params.put("text", message);
        return postToUser(emailIdOrZuid, params, connectionName, userAccess);
    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message) throws Exception
    {
        return postToUser(emailIdOrZuid, message, null, null);
    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message, String connectionName) throws Exception
    {
        return postToUser(emailIdOrZuid, message, connectionName, null);
    }

    /**
     * <h3>Direct message</h3>
     * Send messages to users. You can also mention a user or a bot in your channel
     * message, using @[full-name]
     *
     * @param emailIdOrZuid
     * @param message
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception
    {
        // The recipient may be an email address or a zuid. "@" in an email is percent-encoded as
        // part of the path segment.
        String url = this.getServiceAPIUrl() + "/api/v2/buddies/" + encodePathSegment(emailIdOrZuid) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, message, false, connectionName, userAccess);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @return
     * @throws Exception
     */
    public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message) throws Exception
    {
        return editMessage(chatID, messageID, message, null);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @return
     * @throws Exception
     */
    public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message) throws Exception
    {
        return editMessage(chatID, messageID, message, null);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @return Map
     */
    public Map<String, Object> editMessage(String chatID, String messageID, String message) throws Exception
    {
        return editMessage(chatID, messageID, message, null);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @return Map
     */
    public Map<String, Object> editMessage(Long chatID, String messageID, String message) throws Exception
    {
        return editMessage(chatID, messageID, message, null);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> editMessage(String chatID, String messageID, String message, String connectionLinkName) throws Exception
    {
        Map<String, Object> msg = new HashMap();
        msg.put("text", message);
        return editMessage(chatID, messageID, msg, connectionLinkName);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> editMessage(Long chatID, String messageID, String message, String connectionLinkName) throws Exception
    {
        Map<String, Object> msg = new HashMap();
        msg.put("text", message);
        return editMessage(chatID, messageID, msg, connectionLinkName);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception
    {
        // Both ids are path-encoded, and the edit is sent as PUT with the message map as the JSON
        // body. Admin credentials are never used for edits.
        String urlString = this.getServiceAPIUrl() + "/api/v2/chats/" + encodePathSegment(chatID) + "/messages/" + encodePathSegment(messageID);
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false, connectionLinkName, null);
    }

    /**
     * Edit the messages posted by bots and users in a channel, group, or chat using the specified parameters
     *
     * @param chatID
     * @param messageID
     * @param message
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2/chats/" + encodePathSegment(chatID) + "/messages/" + encodePathSegment(messageID);
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false, connectionLinkName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, File file) throws Exception
    {
        return postToChatAsAdmin(chatID, file, null, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, file, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception
    {
        // A single file is wrapped in a one-element list so all file uploads share the multipart
        // path in sendFile.
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, true, connectionName, userAccess);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList) throws Exception
    {
        return postFileToChat(chatID, fileList, true, null, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName) throws Exception
    {
        return postFileToChat(chatID, fileList, true, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        return postFileToChat(chatID, fileList, true, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, File file) throws Exception
    {
        return postToChat(chatID, file, null, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, File file, String connectionName) throws Exception
    {
        return postToChat(chatID, file, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, false, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, List<File> fileList) throws Exception
    {
        return postFileToChat(chatID, fileList, false, null, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName) throws Exception
    {
        return postFileToChat(chatID, fileList, false, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        return postFileToChat(chatID, fileList, false, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, File file) throws Exception
    {
        return postToChatAsAdmin(chatID, file, null, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName) throws Exception
    {
        return postToChatAsAdmin(chatID, file, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, true, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList) throws Exception
    {
        return postFileToChat(chatID, fileList, true, null, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName) throws Exception
    {
        return postFileToChat(chatID, fileList, true, connectionName, null);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        return postFileToChat(chatID, fileList, true, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, File file) throws Exception
    {
        return postToChat(chatID, file, null, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, File file, String connectionName) throws Exception
    {
        return postToChat(chatID, file, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, false, connectionName, userAccess);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, List<File> fileList) throws Exception
    {
        return postFileToChat(chatID, fileList, false, null, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName) throws Exception
    {
        return postFileToChat(chatID, fileList, false, connectionName, null);
    }

    /**
     * post the file to chat.
     *
     * @param chatID
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        return postFileToChat(chatID, fileList, false, connectionName, userAccess);
    }

    /**
     * Send file to chat.
     *
     * @param chatID
     * @param fileList
     * @param isAdmin
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postFileToChat(Object chatID, List<File> fileList, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception
    {
        // The chat id is path-encoded, and the files go to the chat's files endpoint as multipart
        // form data.
        String url = this.getServiceAPIUrl() + "/api/v2/chats/" + encodePathSegment(chatID) + "/files";
        return sendFile(url, fileList, isAdmin, connectionName, userAccess);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param file
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, File file) throws Exception
    {
        return sendMessageAsUser(channelName, file, null, null);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName) throws Exception
    {
        return sendMessageAsUser(channelName, file, connectionName, null);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return sendMessageAsUser(channelName, listOfFile, connectionName, null);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param fileList
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList) throws Exception
    {
        return sendMessageAsUser(channelName, fileList, null, null);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList, String connectionName) throws Exception
    {
        return sendMessageAsUser(channelName, fileList, connectionName, null);
    }

    /**
     * Share files in a channel as user.
     *
     * @param channelName
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        // Channel file uploads address the channel by its encoded name, like channel messages.
        String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodePathSegment(channelName) + "/files";
        return sendFile(url, fileList, false, connectionName, userAccess);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param file
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, File file) throws Exception
    {
        return sendMessageAsAdmin(channelName, file, null, null);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName) throws Exception
    {
        return sendMessageAsAdmin(channelName, file, connectionName, null);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return sendMessageAsAdmin(channelName, listOfFile, connectionName, null);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param fileList
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList) throws Exception
    {
        return sendMessageAsAdmin(channelName, fileList, null, null);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName) throws Exception
    {
        return sendMessageAsAdmin(channelName, fileList, connectionName, null);
    }

    /**
     * Share files in a channel as admin.
     *
     * @param channelName
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodePathSegment(channelName) + "/files";
        return sendFile(url, fileList, true, connectionName, userAccess);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param file
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, File file) throws Exception
    {
        return postToUser(emailIdOrZuid, file, null, null);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, File file, String connectionName) throws Exception
    {
        return postToUser(emailIdOrZuid, file, connectionName, null);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postToUser(emailIdOrZuid, listOfFile, connectionName, null);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList) throws Exception
    {
        return postToUser(emailIdOrZuid, fileList, null, null);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList, String connectionName) throws Exception
    {
        return postToUser(emailIdOrZuid, fileList, connectionName, null);
    }

    /**
     * Send files to users.
     *
     * @param emailIdOrZuid
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        // Files to a user are addressed by encoded email or zuid under buddies.
        String url = this.getServiceAPIUrl() + "/api/v2/buddies/" + encodePathSegment(emailIdOrZuid) + "/files";
        return sendFile(url, fileList, false, connectionName, userAccess);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, File file) throws Exception
    {
        return postToBot(botName, file, null, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, File file, String connectionName) throws Exception
    {
        return postToBot(botName, file, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postToBot(botName, listOfFile, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, List<File> fileList) throws Exception
    {
        return postToBot(botName, fileList, null, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, List<File> fileList, String connectionName) throws Exception
    {
        return postToBot(botName, fileList, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBot(String botName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        String url = this.getServiceAPIUrl() + "/api/v2/bots/" + encodePathSegment(botName) + "/files";
        return sendFile(url, fileList, false, connectionName, userAccess);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, File file) throws Exception
    {
        return postToBotAsAdmin(botName, file, null, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, File file, String connectionName) throws Exception
    {
        return postToBotAsAdmin(botName, file, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param file
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, File file, String connectionName, Boolean userAccess) throws Exception
    {
        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postToBotAsAdmin(botName, listOfFile, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList) throws Exception
    {
        return postToBotAsAdmin(botName, fileList, null, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @param connectionName
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList, String connectionName) throws Exception
    {
        return postToBotAsAdmin(botName, fileList, connectionName, null);
    }

    /**
     * Send messages to bots.
     *
     * @param botName
     * @param fileList
     * @param connectionName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception
    {
        String url = this.getServiceAPIUrl() + "/api/v2/bots/" + encodePathSegment(botName) + "/files";
        return sendFile(url, fileList, true, connectionName, userAccess);
    }

    /**
     * Builds the multipart body and enforces the size cap before any request is made. An oversized
     * batch returns a failure map without contacting the service. Nothing is authenticated for
     * that rejection.
     */
    private Map<String, Object> sendFile(String urlString, List<File> listOfFile, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception
    {
        Map<String, File> filePartMap = new HashMap<>();
        // Sizes are summed as int bytes, because each file's size goes through intValue.
        Integer totalFileSize = 0;

        for (int i = 0; i < listOfFile.size(); i++)
        {
            File eachFile = listOfFile.get(i);
            totalFileSize = totalFileSize + eachFile.getSize().intValue();
            // Every part carries the field name "file". The map keys "files0", "files1", … only
            // keep the entries distinct within the map, so the server sees repeated "file" fields.
            eachFile.setMultiPartFieldName("file");
            // An empty list yields an empty part map and a 0 MB total. That passes the size check
            // and still reaches the request.
            filePartMap.put("files" + i, eachFile);
        }
        // Bytes are converted to MiB. Example: three files of 20 × 1024 × 1024 bytes give 60.0,
        // which is rejected. A total of exactly 50 × 1024 × 1024 bytes gives 50.0, which is
        // rejected too, because the check is >=.
        Double mb = totalFileSize / (1024.0 * 1024.0);
        if (mb >= 50)
        {
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("status", "failure");
            responseMap.put("message", "Total file size must be lesser than 50MB");
            return responseMap;
        }
        // Files go as multipart form data with no JSON body. filePartMap takes precedence over any
        // body in getChatResponse.
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, filePartMap, isAdmin, connectionLinkName, userAccess);
    }

    /**
     * Create new record into the data-base.
     *
     * @param databaseName
     * @param parametersMap
     * @return Map
     */
    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap) throws Exception
    {
        return create(databaseName, parametersMap, null, null);
    }

    /**
     * Create new record into the data-base.
     *
     * @param databaseName
     * @param parametersMap
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName) throws Exception
    {
        return create(databaseName, parametersMap, connectionLinkName, null);
    }

    /**
     * Create new record into the data-base.
     *
     * @param databaseName
     * @param parametersMap
     * @param connectionLinkName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception
    {
        Map<String, Object> parameters = new HashMap();
        // The storage API takes record fields under a "values" key. The caller's map is nested
        // there unchanged.
        parameters.put("values", parametersMap);
        // The database name is path-encoded with encodePathSegment. A space in the name therefore
        // reaches the path as "%20".
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records";
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, parameters, false, connectionLinkName, userAccess);
    }

    /**
     * Update the details of a record by the record ID.
     *
     * @param databaseName
     * @param recordId
     * @param parametersMap
     * @return Map
     */
    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap) throws Exception
    {
        return update(databaseName, recordId, parametersMap, null, null);
    }

    /**
     * Update the details of a record by the record ID.
     *
     * @param databaseName
     * @param recordId
     * @param parametersMap
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName) throws Exception
    {
        return update(databaseName, recordId, parametersMap, connectionLinkName, null);
    }

    /**
     * Update the details of a record by the record ID.
     *
     * @param databaseName
     * @param recordId
     * @param parametersMap
     * @param connectionLinkName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception
    {
        Map<String, Object> parameters = new HashMap();
        parameters.put("values", parametersMap);
        // recordId is appended as text, and a null id becomes the segment "null".
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records/" + recordId;
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, userAccess);
    }

    /**
     * Update the details of multiple records in the database.
     *
     * @param databaseName
     * @param criteria
     * @param parametersMap
     * @return Map
     */
    public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap) throws Exception
    {
        return updateRecords(databaseName, criteria, parametersMap, null);
    }

    /**
     * Update the details of multiple records in the database.
     *
     * @param databaseName
     * @param criteria
     * @param parametersMap
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap, String connectionLinkName) throws Exception
    {
        Map<String, Object> parameters = new HashMap();
        parameters.put("values", parametersMap);
        // Bulk update sends the criteria string next to "values" in the same JSON body.
        parameters.put("criteria", criteria);
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records";
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, null);
    }

    /**
     * Get the details of a record by the record ID
     *
     * @param databaseName
     * @param recordId
     * @return Map
     */
    public Map<String, Object> getRecordById(String databaseName, Long recordId) throws Exception
    {
        return getRecordById(databaseName, recordId, null, null);
    }

    /**
     * Get the details of a record by the record ID
     *
     * @param databaseName
     * @param recordId
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName) throws Exception
    {
        return getRecordById(databaseName, recordId, connectionLinkName, null);
    }

    /**
     * Get the details of a record by the record ID
     *
     * @param databaseName
     * @param recordId
     * @param connectionLinkName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records/" + recordId;
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, userAccess);
    }

    /**
     * Get the details of all the records in a database.
     *
     * @param databaseName
     * @return Map
     */
    public Map<String, Object> getRecords(String databaseName) throws Exception
    {
        return getRecords(databaseName, null, null, null);
    }

    /**
     * Get the details of all the records in a database.
     *
     * @param databaseName
     * @param criteriaMap
     * @return Map
     */
    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap) throws Exception
    {
        return getRecords(databaseName, criteriaMap, null, null);
    }

    /**
     * Get the details of all the records in a database.
     *
     * @param databaseName
     * @param criteriaMap
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName) throws Exception
    {
        return getRecords(databaseName, criteriaMap, connectionLinkName, null);
    }

    /**
     * Get the details of all the records in a database.
     *
     * @param databaseName
     * @param criteriaMap
     * @param connectionLinkName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records";
        // The criteria map is passed as paramsMap. For GET that becomes query parameters, not a
        // body.
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, criteriaMap, null, false, connectionLinkName, userAccess);
    }

    /**
     * Delete a record from the database.
     *
     * @param databaseName
     * @param recordId
     * @return Map
     */
    public Map<String, Object> deleteRecord(String databaseName, Long recordId) throws Exception
    {
        return deleteRecord(databaseName, recordId, null, null);
    }

    /**
     * Delete a record from the database.
     *
     * @param databaseName
     * @param recordId
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName) throws Exception
    {
        return deleteRecord(databaseName, recordId, connectionLinkName, null);
    }

    /**
     * Delete a record from the database.
     *
     * @param databaseName
     * @param recordId
     * @param connectionLinkName
     * @param userAccess
     * @return Map
     */
    public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records/" + recordId;
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, connectionLinkName, userAccess);
    }

    /**
     * Delete multiple records in a database by using the criteria.
     *
     * @param databaseName
     * @param criteria
     * @return Map
     */
    public Map<String, Object> deleteRecords(String databaseName, String criteria) throws Exception
    {
        return deleteRecords(databaseName, criteria, null);
    }

    /**
     * Delete multiple records in a database by using the criteria.
     *
     * @param databaseName
     * @param criteria
     * @param connectionLinkName
     * @return Map
     */
    public Map<String, Object> deleteRecords(String databaseName, String criteria, String connectionLinkName) throws Exception
    {
        // The record collection URL is used with a criteria parameter instead of a record id, so
        // deletion targets the records matched by that criteria.
        String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + encodePathSegment(databaseName) + "/records";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("criteria", criteria);
        // The criteria goes in paramsMap. Whether it is form-encoded into a body or appended as a
        // query parameter for DELETE depends on DoHttpRequest.HttpMethod.isEntityEnclosingMethod.
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, parameters, null, false, connectionLinkName, null);
    }

    /**
     * Convenience form for calls with only a JSON body: no separate parameters and no file parts.
     */
    private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return getChatResponse(url, method, requestBodyMap, null, null, isAdmin, connectionLinkName, userAccess);
    }

    /**
     * Get the properties set to the bot.
     *
     * @param propertyKey
     * @return
     */
    public Map<String, Object> getExtensionProperties(String propertyKey) throws Exception
    {
        // "{path_prefix}" is a placeholder. getChatResponse replaces it with the prefix from the
        // matching service details, or with an empty string when there is none. Example: prefix
        // "/bots/x" gives /api/v2/bots/x/properties/<key>.
        String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties/" + encodePathSegment(propertyKey);
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, null, null);
    }

    /**
     * Get the properties set to the bot.
     *
     * @param propertyKeyList
     * @return
     */
    public Map<String, Object> getExtensionProperties(List propertyKeyList) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties";
        // With a null list, the URL has no "?", so only the credential query string is added.
        if (propertyKeyList != null)
        {
            // Keys are joined with commas as given, without URL encoding. The URL then contains
            // "?", so credentials are appended after "&".
            urlString += "?keys=" + StringUtils.join(propertyKeyList.toArray(), ",");
        }
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, null, null);
    }

    /**
     * Set one or more properties to the bot.
     *
     * @param propertyMap
     * @return
     */
    public Map<String, Object> setExtensionProperties(Map<String, Object> propertyMap) throws Exception
    {
        // The property map is sent as the JSON body of a POST.
        String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties";
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, propertyMap, false, null, null);
    }

    /**
     * Delete a property from the properties added to the bot.
     *
     * @param propertyKey
     * @return
     */
    public Map<String, Object> deleteExtensionProperty(String propertyKey) throws Exception
    {
        String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties/" + encodePathSegment(propertyKey);
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, null, null);
    }

    /**
     * Central request path. The order of steps matters here. Credentials are collected first,
     * because that also caches serviceObj. Then the service-detail header and path prefix are
     * applied, the URI template is resolved, and any leftover placeholder is stripped. After that
     * the credential query string is joined onto the URL, and service-team headers are merged. The
     * body is chosen last, and the response is normalised into a map. Failures during the request
     * itself produce an empty map instead of an exception. Failures while authenticating, before
     * the try block, propagate to the caller.
     */
    private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, Map<String, Object> paramsMap, Map<String, File> filePartMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception
    {
        long startmilliseconds = System.currentTimeMillis();
        out.log(Level.SEVERE, " ZohoChat ---- start of apicall--------:: {0}", System.currentTimeMillis());
        Map<String, String> headerMap = new HashMap<>();

        // Every request carries the wfTrigger header, taken as text from the client service
        // factory's setting.
        headerMap.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
        Map<String, Object> queryParamsMap = new HashMap<>();
        // Must run before serviceObj is read below, because this call is what sets it for the
        // current request.
        setAuthenticationParams(isAdmin, connectionLinkName, userAccess, headerMap, queryParamsMap);
        if (serviceDetails != null && this.serviceObj != null)
        {
            try
            {
                JSONObject serviceDetailsJSON = new JSONObject(this.serviceObj);
                // Service details are forwarded only when their SERVICE_ID equals this service's
                // configured id. The value is cast to int, so a SERVICE_ID stored as text or
                // another type throws, and the catch skips forwarding.
                if (serviceDetailsJSON.has("SERVICE_ID") && (int) serviceDetailsJSON.get("SERVICE_ID") == serviceDetails.getId())
                {
                    // The id is removed before the JSON is sent, so the header carries only the
                    // remaining details.
                    serviceDetailsJSON.remove("SERVICE_ID");
                    headerMap.put("serviceDetails", serviceDetailsJSON.toString());
                    if (serviceDetailsJSON.has("path_prefix"))
                    {
                        // Substitution happens only when the details match this service. Otherwise
                        // the placeholder is removed just below.
                        url = url.replace("{path_prefix}", serviceDetailsJSON.getString("path_prefix"));
                    }

                }
            }
            catch (Exception e)
            {
                // Malformed service-detail JSON is logged and ignored. The request goes ahead
                // without the header or prefix.
                out.log(Level.SEVERE, "ZohoChat -- Error while getting serviceDetails {0}", e.getMessage());
            }
        }
        // Resolves any service-team URI parameters in the URL before the placeholder cleanup and
        // the query append.
        url = replaceURIParams(serviceDetails.getName(), url, this.clientInterface.getServiceTeamIntegrationDetails());
        // Leaves "/api/v2/properties" when no prefix applied, so the placeholder never reaches the
        // server.
        url = url.replace("{path_prefix}", "");
        // Chooses the separator for the credential query string. With no "?" yet, one is added. A
        // URL that already ends in "?", like the bot message URL, gets the string directly.
        // Otherwise "&" joins it to existing parameters. Example: ".../properties?keys=a,b"
        // becomes ".../properties?keys=a,b&authtoken=…".
        if (!url.contains("?"))
        {
            url = url + "?" + DoHttpRequest.getQueryParamString(queryParamsMap);
        }
        else if (url.endsWith("?"))
        {
            url = url + DoHttpRequest.getQueryParamString(queryParamsMap);
        }
        else
        {
            url = url + "&" + DoHttpRequest.getQueryParamString(queryParamsMap);
        }
        // the query string carries the credentials, so only the path is logged
        out.log(Level.INFO, "------ZohoChat---getChatResponse--------url-------{0}", url.substring(0, url.indexOf('?')));
        out.log(Level.INFO, "------ZohoChat---getChatResponse--------method-------{0}", method);
        out.log(Level.INFO, "------ZohoChat---getChatResponse--------headerMap-------{0}", headerMap.keySet());
        // Logs the caller's parameters, not the credential map.
        out.log(Level.INFO, "------ZohoChat---getChatResponse--------queryParamsMap-------{0}", paramsMap);
        try
        {
            // Merged after the auth and service-detail headers, so a service-team header with the
            // same name overrides them.
            headerMap.putAll(this.serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(url, method, headerMap);
            if (paramsMap != null)
            {
                // For methods that carry an entity, the parameters become a form-urlencoded body.
                // For other methods they are added as query parameters.
                if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
                {
                    request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                }
                else
                {
                    request.setQueryParameters(paramsMap);
                }
            }

            // File parts and a JSON body are mutually exclusive. When both are given, only the
            // files are sent.
            if (filePartMap != null)
            {
                request.setRequestBody(filePartMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            }
            else if (requestBodyMap != null)
            {
                // The body map is serialised with Deluge's map-to-string conversion and sent as
                // JSON. The cast requires a HashMap. Any other Map type throws, which the catch
                // turns into an empty result.
                request.setRequestBody(DataTypes.mapToString((HashMap) requestBodyMap, null, null, null), "application/json");
            }
            DoHttpResponse response = request.execute();

            int statusCode = response.getStatusCode();
            out.log(Level.INFO, "------ZohoChat---getChatResponse--------getStatusCode-------{0}", statusCode);
            String responseString = null;
            // 204 carries no body, so a success object is synthesised. 404 is reported as a plain
            // failure object with no detail. Every other status, errors included, passes the
            // server's body through unchanged.
            if (statusCode == 204)
            {
                responseString = "{\"status\":\"success\"}";
            }
            else if (statusCode == 404)
            {
                responseString = "{\"status\":\"failure\"}";
            }
            else
            {
                responseString = (String) response.getBody();
            }
            // A null body on a status other than 204 or 404 throws here, and the catch returns an
            // empty map.
            out.log(Level.INFO, "------ZohoChat---getChatResponse--------responseString-------{0}", responseString.toString());
            out.log(Level.INFO, " ZohoChat ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]
            {
                System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)
            });
            // The JSON text is converted to a Deluge-friendly map, which is returned as is.
            Map<String, Object> temp = FunctionsUtil.tomap(responseString);
            out.log(Level.INFO, "------ZohoChat---getChatResponse--------FunctionsUtil.tomap(responseString)-------{0}", temp.toString());
            return temp;
        }
        catch (Exception e)
        {
            out.log(Level.INFO, e.getMessage(), e);
            out.log(Level.SEVERE, "ZohoChat_Exception_Of_Api_Call", e);
            out.log(Level.SEVERE, " ZohoChat ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]
            {
                System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)
            });
            // Callers get an empty map on any failure during the request, so an empty result means
            // no usable response. The cause is only in the log.
            return new HashMap<>();
        }
    }
}
