/*
 * Static helpers that each build one DoHttpRequest, attach headers, query parameters and a body,
 * execute it, and shape the reply for a particular integration. Replies come back in three forms:
 * the raw entity text read with EntityUtils.toString, the formatted response from execute(true),
 * or a map parsed by FunctionsUtil.tomap. No state is shared between calls apart from the logger.
 * Each overload without a WebhookLogger forwards null as the logger.
 */
package com.zoho.workengine.services.integration.internal;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.WorkEngineServiceDetailsImpl;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.ParseException;

public class IntegrationRequest {
    private static Logger out = Logger.getLogger(IntegrationRequest.class.getName());
    
    /**
     * A contentLengthLimit of 0 keeps the request's default limit; any other value is applied. The
     * multipart object is sent as multipart/form-data.
     */
    public static Object sendMultiPartPostRequest(String urlString, Object multiPart, Map<String, String> headerMap, int contentLengthLimit,WebhookLogger webhookLogger) throws Exception {
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST,webhookLogger);
        requestObj.setHeaders(headerMap);
        if (contentLengthLimit != 0) {
            requestObj.setContentLengthLimit(contentLengthLimit);
        }
        requestObj.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        // execute(true) yields a DoHttpResponse rather than the raw HTTP response, and that object
        // supplies getFormattedResponse.
        Object output = requestObj.execute(true).getFormattedResponse();
        return output;
    }

    public static Object sendMultiPartPostRequest(String urlString, Object multiPart, Map<String, String> headerMap, int contentLengthLimit) throws Exception {
        return sendMultiPartPostRequest(urlString, multiPart, headerMap, contentLengthLimit, null);
    }

    /**
     * Sends an optional JSON body and returns the response entity as a string; a null requestBody
     * sends no body. The entity must be present, since EntityUtils.toString rejects a null entity.
     */
    public static String sendRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws ParseException, IOException, Exception {
        org.apache.http.client.methods.CloseableHttpResponse response = null;
        DoHttpRequest request = new DoHttpRequest(urlString, method, params,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null) {
            request.setRequestBody(requestBody, DoHttpRequest.ContentType.JSON);
        }
        response = request.execute();
        return org.apache.http.util.EntityUtils.toString(response.getEntity());
    }

    public static String sendRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody) throws Exception {
        return sendRequest(urlString, method, params, headerMap, requestBody, null);
    }
    /**
     * Same as sendRequest, except that setProxy(true) is applied just before execution.
     */
    public static String sendRequestWithProxy(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody ,WebhookLogger webhookLogger) throws ParseException, IOException, Exception {
        org.apache.http.client.methods.CloseableHttpResponse response = null;
        DoHttpRequest request = new DoHttpRequest(urlString, method, params,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null) {
            request.setRequestBody(requestBody, DoHttpRequest.ContentType.JSON);
        }
        request.setProxy(true);
        response = request.execute();
        return org.apache.http.util.EntityUtils.toString(response.getEntity());
    }

    public static String sendRequestWithProxy(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody) throws Exception {
        return sendRequestWithProxy(urlString, method, params, headerMap, requestBody, null);
    }

    /**
     * Serializes the body map to JSON text via org.json and parses the reply into a map. An entity
     * with status 200 and content length 0 is consumed and yields an empty TSHashMap. Any other
     * entity, including one of unknown length (-1), is parsed with tomap. With no entity, status
     * 204 yields an empty TSHashMap and any other status yields null.
     */
    public static Map sendDeskRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map body, Map headers,  WebhookLogger webhookLogger) throws Exception {

        DoHttpRequest requestObj = new DoHttpRequest(urlString, method, params,webhookLogger);
        requestObj.setHeaders(headers);
        if (body != null) {
                requestObj.setRequestBody(new org.json.JSONObject(body).toString(), DoHttpRequest.ContentType.JSON);
        }
        org.apache.http.client.methods.CloseableHttpResponse  httpResp = requestObj.execute();
        // The entity is checked first, so the 204 branch is reached only when the response carries
        // no entity.
        if (httpResp.getEntity() != null) {
             if (httpResp.getStatusLine().getStatusCode() == 200 &&  httpResp.getEntity().getContentLength() == 0) {
                // Closes the empty entity's content stream before returning.
                org.apache.http.util.EntityUtils.consume(httpResp.getEntity());
                return new TSHashMap();
            }
            return FunctionsUtil.tomap(org.apache.http.util.EntityUtils.toString(httpResp.getEntity()));
        }
        else {
            if (httpResp.getStatusLine().getStatusCode() == 204) {
                return new com.zoho.deluge.collectionobject.TSHashMap();
            }
            return null;
        }
    }

    /**
     * For methods that carry a body, params go out as a form-urlencoded body; otherwise they
     * become query parameters. reqBody and then multiPart are applied after that, in this order,
     * when non-null. The reply is formatted by execute(true), except that status 204 returns an
     * empty TSHashMap or TSArrayList, chosen by returnAsMap.
     */
    public static Object sendSolutionRequest(String urlString, DoHttpRequest.HttpMethod method, Map<String, String> headers, Map<Object, Object> params, Map multiPart, Boolean returnAsMap, String reqBody,  WebhookLogger webhookLogger) throws Exception {

        DoHttpRequest requestObj = new DoHttpRequest(urlString, method,webhookLogger);
        requestObj.setHeaders(headers);
        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
            out.log(Level.SEVERE, " ZohoSolution ----body--1----::");
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else {
            out.log(Level.SEVERE, " ZohoSolution ----params--1----::");
                requestObj.setQueryParameters(params);
        }
        if (reqBody != null) {
                requestObj.setRequestBody(reqBody, "application/json");
        }
        if(multiPart!=null){
            requestObj.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        }
             // The default socket timeout is 30000. URLs containing "getCVRecords" get 50000
             // instead, because the second call overwrites the first.
             requestObj.setSocketTimeout(30000);
            if(urlString != null && urlString.contains("getCVRecords")) {
                requestObj.setSocketTimeout(50000);
            }
        DoHttpResponse response = requestObj.execute(true);
        // returnAsMap is unboxed here, so it must be non-null whenever the server answers 204.
        if(response.getStatusCode()==204) {
            return returnAsMap ? new TSHashMap() : new TSArrayList();
        }
        return response.getFormattedResponse();
    }

    public static Object sendSolutionRequest(String urlString, DoHttpRequest.HttpMethod method, Map<String, String> headers, Map<Object, Object> params, Map multiPart, Boolean returnAsMap, String reqBody) throws Exception {
        return sendSolutionRequest(urlString, method, headers, params, multiPart, returnAsMap, reqBody, null);
    }

    /**
     * Like sendRequest with an optional JSON body, but a nonzero contentLengthLimit is applied and
     * the reply is returned in formatted form from execute(true).
     */
    public static Object sendSignRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody, int contentLengthLimit,WebhookLogger webhookLogger) throws ParseException, IOException, Exception {
        DoHttpRequest request = new DoHttpRequest(urlString, method, params, webhookLogger);
        request.setHeaders(headerMap);

        if (contentLengthLimit != 0) {
            request.setContentLengthLimit(contentLengthLimit);
        }
        if (requestBody != null) {
            request.setRequestBody(requestBody, DoHttpRequest.ContentType.JSON);
        }

        Object output = request.execute(true).getFormattedResponse();

        return output;
    }

    public static Object sendSignRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody, int contentLengthLimit) throws Exception {
        return sendSignRequest(urlString, method, params, headerMap, requestBody, contentLengthLimit, null);
    }

    /**
     * Always sends a POST, with params passed to the request constructor. A non-null fileStreamMap
     * is converted by buildMultipart and then buildMultiPartMap into the request's file streams,
     * with a multipart/form-data content type. The raw response text is returned.
     */
    public static String sendRecruitRequest(String urlString, Map<Object, Object> params, Map stringPart, Map<String, File> fileStreamMap, Map<String, String> serviceTeamHeaders, Map headerMap,  WebhookLogger webhookLogger) throws Exception {
        org.apache.http.client.methods.CloseableHttpResponse  httpResp = null;
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, params,webhookLogger);
        if (fileStreamMap != null) {
            requestObj.setFileStreamMap(BuiltInUtil.buildMultiPartMap(WorkEngineServiceDetailsImpl.buildMultipart(fileStreamMap, null)));
            requestObj.setBodyContentType(DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        }
        // The timeout is 30000, raised to 60000 for URLs containing "uploadDocument". For example,
        // .../uploadDocument gets 60000 and any other URL gets 30000.
        requestObj.setSocketTimeout(30000);
        if(urlString != null && urlString.contains("uploadDocument")) {
            requestObj.setSocketTimeout(60000);
        }
        requestObj.setHeaders(headerMap);
        out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHORECRUIT");
        httpResp = requestObj.execute();
        return org.apache.http.util.EntityUtils.toString(httpResp.getEntity());
    }

    /**
     * dataMap and delugeDataDetailsMap go to the request constructor. A non-null multiPart is sent
     * as multipart/form-data, and the reply text is parsed into a map with tomap.
     */
    public static Map sendMultiPart(String urlString, DoHttpRequest.HttpMethod method, Object multiPart, Map<String, String> headerMap, Map dataMap, Map<String, Object> delugeDataDetailsMap,  WebhookLogger webhookLogger) throws Exception {       
        DoHttpRequest request = new DoHttpRequest(urlString, method, dataMap, delugeDataDetailsMap, webhookLogger);
        request.setHeaders(headerMap);
        if (multiPart != null) {
            request.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        }
        return FunctionsUtil.tomap(org.apache.http.util.EntityUtils.toString(request.execute().getEntity()));
    }

    public static Map sendMultiPart(String urlString, DoHttpRequest.HttpMethod method, Object multiPart, Map<String, String> headerMap, Map dataMap, Map<String, Object> delugeDataDetailsMap) throws Exception {
        return sendMultiPart(urlString, method, multiPart, headerMap, dataMap, delugeDataDetailsMap, null);
    }

    /**
     * Fire-and-forget form POST: the response type is set to NULL and the result of execute is
     * discarded, so nothing is returned.
     */
    public static void sendConnectRequest(String urlString, Map<Object, Object> params, WebhookLogger webhookLogger) throws Exception {
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST,webhookLogger);
        requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        requestObj.setResponseType(DoHttpRequest.ResponseType.NULL);
        requestObj.execute();
    }

    /**
     * serviceTeamHeaders are merged into authenticationMap, overwriting same-named keys, and this
     * changes the caller's authenticationMap. Status 200 parses the body as a JSON object. Any
     * other status logs the body and returns {"response":"invalid request"}. A 200 reply that is
     * not a JSON object throws JSONException.
     */
    public static Object sendConnectRequest(String urlString, DoHttpRequest.HttpMethod method, Map<String, String> serviceTeamHeaders, Map<Object, Object> params, Map<String, String> authenticationMap,  WebhookLogger webhookLogger) throws Exception {
        DoHttpRequest request = new DoHttpRequest(urlString, method, params, webhookLogger);
        authenticationMap.putAll(serviceTeamHeaders);
        request.setHeaders(authenticationMap);
        org.apache.http.client.methods.CloseableHttpResponse response = request.execute();
        String responseString = org.apache.http.util.EntityUtils.toString(response.getEntity());
        // Starts empty so that the non-200 branch can add its single key.
        org.json.JSONObject object = new org.json.JSONObject();
        if(response.getStatusLine().getStatusCode()==200){
            object = new org.json.JSONObject(responseString);
        }else{
            out.log(Level.INFO,":responseString Conenct invalid request:::{0}",responseString);
            object.put("response", "invalid request");
        }
        return object;
    }

    /**
     * Sends an optional JSON body and returns the raw entity text, exactly as sendRequest does.
     */
    public static String projectsRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,  WebhookLogger webhookLogger) throws ParseException, IOException, Exception {
        org.apache.http.client.methods.CloseableHttpResponse  response = null;
        DoHttpRequest request = new DoHttpRequest(urlString, method, params,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null) {
                request.setRequestBody(requestBody, DoHttpRequest.ContentType.JSON);
        }
        response = request.execute();
        return org.apache.http.util.EntityUtils.toString(response.getEntity());
    }

    /**
     * Same request shape as projectsRequest: an optional JSON body, with the raw entity text
     * returned.
     */
    public static String docsRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody, WebhookLogger webhookLogger) throws ParseException, IOException, Exception {
        org.apache.http.client.methods.CloseableHttpResponse  response = null;
        DoHttpRequest request = new DoHttpRequest(urlString, method, params,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null) {
            request.setRequestBody(requestBody, DoHttpRequest.ContentType.JSON);
        }
        response = request.execute();
        return org.apache.http.util.EntityUtils.toString(response.getEntity());
    }

    public static String docsRequest(String urlString, DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody) throws Exception {
        return docsRequest(urlString, method, params, headerMap, requestBody, null);
    }

}
