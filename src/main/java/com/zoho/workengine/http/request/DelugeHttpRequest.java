package com.zoho.workengine.http.request;

import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * A script's HTTP call as the builder made it: URL without query, method, headers in order (a name
 * may repeat), the encoded query, the body and the response that reads the reply.
 */
public class DelugeHttpRequest {

    public enum HttpMethod {GET, POST, PUT, DELETE, HEAD, PATCH}

    private final String url;
    private final HttpMethod method;
    private final List<NameValuePair> headers;
    private final String query;
    private final HttpEntity entity;
    private final DelugeHttpResponse response;
    private final String responseDecoding;
    private Proxy proxy;

    public DelugeHttpRequest(String url, HttpMethod method, List<NameValuePair> headers, String query, HttpEntity entity, DelugeHttpResponse response, String responseDecoding) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.query = query;
        this.entity = entity;
        this.response = response;
        this.responseDecoding = responseDecoding;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Sends the call, through the proxy when one with a host is set (with its credentials when it
     * has a user), and reads the reply into the response before the connection closes. The URL
     * without its query names a downloaded file.
     */
    public DelugeHttpResponse execute() throws Exception {
        RequestConfig.Builder config = response.getRequestConfigurationBuilder();
        HttpClientBuilder clientBuilder = HttpClients.custom();
        if (proxy != null && proxy.getHost() != null) {
            config.setProxy(new HttpHost(proxy.getHost(), proxy.getPort()));
            if (proxy.getUsername() != null) {
                CredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(new AuthScope(proxy.getHost(), proxy.getPort()), new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
                clientBuilder.setDefaultCredentialsProvider(credentials);
            }
        }
        RequestBuilder request = RequestBuilder.create(method.name()).setUri(query != null ? url + "?" + query : url).setEntity(entity).setConfig(config.build());
        for (NameValuePair header : headers) {
            request.addHeader(header.getName(), header.getValue());
        }
        try (CloseableHttpClient client = clientBuilder.build(); CloseableHttpResponse httpResponse = client.execute(request.build())) {
            response.streamResponseData(url, httpResponse, responseDecoding);
        }
        return response;
    }
}
