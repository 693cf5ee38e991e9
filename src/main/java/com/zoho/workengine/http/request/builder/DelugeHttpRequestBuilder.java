/*
 * Gathers the URL, method, headers, query parameters, body, response type and proxy for an
 * outbound HTTP call made from a script, then turns them into a DelugeHttpRequest. Setters and add
 * methods may be called in any order before build or invokeAPIbuild. Both finishers trim the URL,
 * optionally reject IP-based private targets, move any query string into the shared parameter
 * builder and check the scheme. They then merge headers and parameters from a named connection,
 * add fixed headers and a Content-Type, and wrap everything up. Headers only accumulate, so each
 * finisher call appends its fixed headers again.
 */
package com.zoho.workengine.http.request.builder;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeHttpRequest;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DelugeHttpRequestBuilder {
    ExecutionReferencer referencer;
    String urlString;
    DelugeHttpRequest.HttpMethod httpMethod;
    /**
     * Kept in insertion order; duplicates are allowed, and only Content-Type is checked for an
     * existing entry before adding.
     */
    List<NameValuePair> headers = new TSArrayList();
    /**
     * Created lazily on the first parameter, so null here means no query string is passed to the
     * request.
     */
    DelugeHttpParamBuilder paramBuilder = null;
    DelugeHttpEntity body;
    String respType;
    String connectionLinkname;
    Proxy proxy;
    /**
     * While false, both finishers run the IP-based URL check and report any failure as
     * BLOCKED_LOCAL_IPS.
     */
    boolean acceptPrivateIPs = false;
    /**
     * Schemes allowed by isProtocolAccepted; the constructor seeds http and https, and
     * setAcceptedProtocols replaces the whole list.
     */
    List<String> acceptedProtocols = new TSArrayList();
    /**
     * Passed on only by invokeAPIbuild; build passes null in its place.
     */
    private String responseDecoding = null;
    private static final Logger LOGGER = Logger.getLogger(DelugeHttpRequestBuilder.class.getName());

    public DelugeHttpRequestBuilder(ExecutionReferencer referencer) {
        acceptedProtocols.add("http");
        acceptedProtocols.add("https");
        this.referencer = referencer;
    }

    public void setResponseDecoding(String responseDecoding) {
        this.responseDecoding = responseDecoding;
    }

    public static DelugeHttpRequestBuilder create(ExecutionReferencer referencer) {
        return new DelugeHttpRequestBuilder(referencer);
    }

    public void setUrl(String urlString) {
        this.urlString = urlString;
    }

    public void setType(String type) {
        // Upper-cases the name so "get" maps to GET; a name with no matching constant throws
        // IllegalArgumentException.
        this.httpMethod = DelugeHttpRequest.HttpMethod.valueOf(type.toUpperCase());
    }

    public void addHeaders(Object headerObj) throws Exception {
        // A null header object yields null, so nothing is added.
        List<NameValuePair> temp = getHeaderMap(headerObj);
        if (temp != null) {
            headers.addAll(temp);
        }
    }

    /**
     * Null is ignored; otherwise the whole object goes to the parameter builder, which is how both
     * the raw URL query and the connection's parameter map are merged in.
     */
    public void addParameters(Object paramObj) throws Exception {
        if (paramObj != null) {
            if (paramBuilder == null) {
                paramBuilder = DelugeHttpParamBuilder.create(referencer);
            }
            paramBuilder.addParameters(paramObj);
        }
    }

    public void addHeader(Object key, Object value) throws Exception {
        // Key and value are converted to strings using the script's date format and time-zone
        // settings.
        headers.add(new BasicNameValuePair(getString(key, referencer), getString(value, referencer)));
    }

    public void addParameter(Object key, Object value) throws Exception {
        if (paramBuilder == null) {
            paramBuilder = DelugeHttpParamBuilder.create(referencer);
        }
        paramBuilder.addParameter(key, value);
    }

    protected List getHeaderMap(Object obj) throws Exception {
        if (obj != null) {
            // The object is first converted to the script's map type, so any value the evaluator
            // can turn into a map is accepted.
            HashMap<Object, Object> headerMap = (HashMap<Object, Object>) referencer.getExprEvaluator().typeCast(obj, DataTypes.DelugeType.MAP);
            return getStringKeyValues(headerMap, referencer);
        }
        return null;
    }

    /**
     * Entries keep the map's iteration order; a null map gives an empty list rather than null.
     */
    protected static List<NameValuePair> getStringKeyValues(Map map, ExecutionReferencer referencer) throws Exception {
        List<NameValuePair> keyValueList = new ArrayList<>();
        if (map != null) {
            Set<Map.Entry<Object, Object>> headerMapEntry = map.entrySet();
            for (Map.Entry<Object, Object> entry : headerMapEntry) {
                keyValueList.add(new BasicNameValuePair(getString(entry.getKey(), referencer), getString(entry.getValue(), referencer)));
            }
        }
        return keyValueList;
    }

    protected static String getString(Object obj, ExecutionReferencer referencer) throws ClassCastException, ParseException {
        // The formatting follows the date format and time zones held by the referencer, so a date
        // value renders as it would in the script.
        return (String) DataTypes.typeCast(obj, DataTypes.DelugeType.STRING, referencer.getSymbolTable().getDateFormat(), referencer.getExternal().getTimeZone(), referencer.getSymbolTable().getTimeZone(), true, referencer.getDatatypeFactory(), null);
    }

    public void addBody(DelugeHttpEntity delugeHttpEntity) throws DelugeHttpException {
        this.body = delugeHttpEntity;
        if (body != null) {
            // The entity converts its parts with the script's settings.
            body.setReferencer(referencer);
        }
    }

    public void setConnectionLinkName(String connectionLinkname) {
        this.connectionLinkname = connectionLinkname;
    }

    public void setResponseType(String responseType) {
        respType = responseType;
    }

    public DelugeHttpRequest build() throws Exception {
        // Trimming first keeps stray spaces from breaking URI parsing and the IP check.
        this.urlString = this.urlString.trim();
        if (!this.acceptPrivateIPs) {
            try {
                // Any exception from the check, whatever its cause, is reported as
                // BLOCKED_LOCAL_IPS.
                WorkEngineUtil.checkIPBasedURL(this.urlString);
            } catch (Exception e) {
                throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.BLOCKED_LOCAL_IPS);
            }
        }

        this.moveQueryParamsFromURLtoParameters();
        // Called for its exception only: an unparsable URL, a missing scheme or a scheme outside
        // acceptedProtocols stops the build here.
        this.isProtocolAccepted();
        if (this.connectionLinkname != null) {
            String tempUrl = this.urlString;
            if (paramBuilder != null && paramBuilder.buildQuery() != null) {
                tempUrl = tempUrl + "?" + paramBuilder.buildQuery();
            }
            HashMap<String, Object> authenticationMap = getAuthenticationDetails(connectionLinkname, tempUrl, httpMethod.toString(), new HashMap<>(), referencer);
            if (authenticationMap != null) {
                // Connection headers and parameters are appended after those the script set; a
                // missing headerMap or paramMap is skipped because both add methods ignore null.
                addHeaders((Map<String, String>) authenticationMap.get("headerMap"));
                addParameters((Map<String, String>) authenticationMap.get("paramMap"));
                String tempUrl1 = (String) authenticationMap.get("urlString");
            }
        }

        // Added after the connection headers, and an existing User-Agent entry is not replaced.
        addHeader("User-Agent", "Deluge");

        HttpEntity httpEntity = null;
        if (body != null) {
            // The entity is taken first; Content-Type comes from the body only if no header of
            // that name, compared case-insensitively, is already present.
            httpEntity = body.getEntity();
            setContentTypeHeader();
        }

        // Without a response type "NONE" is used; otherwise the type is upper-cased before lookup.
        DelugeHttpResponse delugeHttpResponse = respType != null ? DelugeHttpResponse.getResponseObject(respType.toUpperCase()) : DelugeHttpResponse.getResponseObject("NONE");
        // The query is built after all merges, so it holds parameters from the URL, the script and
        // the connection together.
        DelugeHttpRequest delugeHttpRequest = new DelugeHttpRequest(urlString, httpMethod, headers, paramBuilder != null ? paramBuilder.buildQuery() : null, httpEntity, delugeHttpResponse, null);
        delugeHttpRequest.setProxy(proxy);
        return delugeHttpRequest;
    }

    private void moveQueryParamsFromURLtoParameters() throws Exception {
        try {
            URI uri = new URI(this.urlString);
            // Everything from the first "?" on is cut from the URL, including any fragment, and
            // the raw, still-encoded query goes to the parameter builder.
            int queryIndex = uri.toString().indexOf("?");
            if (queryIndex != -1) { //Query params present in the url
                this.urlString = uri.toString().substring(0, queryIndex);
                this.addParameters(uri.getRawQuery()); //Add the query parameters to the param map
            }
        } catch (URISyntaxException e1) {
            // Any URI syntax error is reported as INVALID_URL.
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_URL);
        }
    }

    protected HashMap<String, Object> getAuthenticationDetails(String cn, String url, String method, Map requestMap, ExecutionReferencer referencer) throws Exception {
        // The lookup works on a copy of the request map rather than the caller's map.
        Map newParamMap = new HashMap<>(requestMap);
        ConnectionInterface connectionInterface = referencer.getConnectionInterface();
        HashMap<String, Object> authenticationMap = new HashMap<>();

        // The result may be null; both finishers check for that before reading it.
        authenticationMap = (HashMap) connectionInterface.getAuthenticationMap(url, newParamMap, cn, method, true, false, null, null, null, null, ConnectorStatementType.DEFAULT_CONNECTOR);
        return authenticationMap;
    }

    /**
     * Returns the index of the first header whose name matches case-insensitively, or -1.
     */
    private int headerExist(String name) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private void setContentTypeHeader() throws Exception {
        if (body != null) {
            // A Content-Type already set by the script or the connection takes precedence over the
            // body's own.
            if (headerExist("Content-Type") < 0) {
                addHeader("Content-Type", body.getHeaderContentType());
            }
        }
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setAcceptPrivateIPs(boolean acceptPrivateIPs) {
        this.acceptPrivateIPs = acceptPrivateIPs;
    }

    public void setAcceptedProtocols(List<String> acceptedProtocols) {
        this.acceptedProtocols = acceptedProtocols;
    }

    private boolean isProtocolAccepted() throws DelugeHttpException {
        try {
            URI uri = new URI(this.urlString);
            if (uri.getScheme() != null && acceptedProtocols.contains(uri.getScheme()))
                return true;
            else
                throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNSUPPORTED_PROTOCOL);
        } catch (URISyntaxException e1) {
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_URL);
        }
    }

    /**
     * Follows the same steps as build, but also recovers parameters the connection appended to the
     * URL, sends an extra marker header, takes the body from getInvokeAPIEntity and passes
     * responseDecoding on.
     */
    public DelugeHttpRequest invokeAPIbuild() throws Exception {
        this.urlString = this.urlString.trim();
        if (!this.acceptPrivateIPs) {
            try {
                WorkEngineUtil.checkIPBasedURL(this.urlString);
            } catch (Exception e) {
                throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.BLOCKED_LOCAL_IPS);
            }
        }

        this.moveQueryParamsFromURLtoParameters();
        this.isProtocolAccepted();
        if (this.connectionLinkname != null) {
            String tempUrl = this.urlString;
            if (paramBuilder != null && paramBuilder.buildQuery() != null) {
                tempUrl = tempUrl + "?" + paramBuilder.buildQuery();
            }
            HashMap<String, Object> authenticationMap = getAuthenticationDetails(connectionLinkname, tempUrl, httpMethod.toString(), new HashMap<>(), referencer);
            if (authenticationMap != null) {
                addHeaders((Map<String, String>) authenticationMap.get("headerMap"));
                addParameters((Map<String, String>) authenticationMap.get("paramMap"));
                String tempUrl1 = (String) authenticationMap.get("urlString");
                if (!tempUrl1.equalsIgnoreCase(tempUrl)) {
                    LOGGER.log(Level.SEVERE, "---urls are not equal--{0}---", new String[]{this.connectionLinkname});
                    String extraParams = tempUrl1.replace(tempUrl, "");
                    // Leftover text that does not start with "&" or "?" is only logged and never
                    // added as parameters.
                    if (!extraParams.startsWith("&") && !extraParams.startsWith("?")) {
                        LOGGER.log(Level.SEVERE, "---unexpected values found--{0}---", new String[]{this.urlString});
                    } else {
                        addParameters(extraParams.substring(1));
                    }
                }
            }
        }

        addHeader("User-Agent", "Deluge");

        // Only invokeAPIbuild adds this marker header.
        addHeader("ZSEC_USER_IMPORT_URL", "true");

        HttpEntity httpEntity = null;
        if (body != null) {
            httpEntity = body.getInvokeAPIEntity();
            setContentTypeHeader();
        }

        DelugeHttpResponse delugeHttpResponse = respType != null ? DelugeHttpResponse.getResponseObject(respType.toUpperCase()) : DelugeHttpResponse.getResponseObject("NONE");
        // Unlike build, this passes responseDecoding through to the request.
        DelugeHttpRequest delugeHttpRequest = new DelugeHttpRequest(urlString, httpMethod, headers, paramBuilder != null ? paramBuilder.buildQuery() : null, httpEntity, delugeHttpResponse, responseDecoding);
        delugeHttpRequest.setProxy(proxy);
        return delugeHttpRequest;
    }


}
