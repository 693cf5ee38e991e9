// Stand-in for the host platform's HTTP request builder, sending real requests through Apache
// httpclient. Parameters go in the query string of a GET, DELETE or bodied request, and in a form
// body otherwise. The setting workengine.rewrite ("prefix=>replacement;...") rewrites the start of
// the URL, so the fixed service hosts can be pointed at this machine; setProxy(true) goes through
// the proxy of the settings workengine.proxy.*.
package com.zoho.creator.iengine.httpclient;

import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.Proxy;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientFactory {

	private static final Logger LOGGER = Logger.getLogger(HttpClientFactory.class.getName());

	public enum HttpMethod {GET, POST, PUT, PATCH, DELETE}

	public enum ContentType {
		JSON("application/json"), PLAINTEXT("text/plain");

		private final String mimeType;

		ContentType(String mimeType) {
			this.mimeType = mimeType;
		}
	}

	private final String url;
	private final HttpMethod method;
	private final Map<String, Object> params = new LinkedHashMap<>();
	private final Map<String, String> headers = new LinkedHashMap<>();
	private String body;
	private ContentType bodyType;
	private boolean useProxy;

	private HttpClientFactory(String url, HttpMethod method) {
		this.url = url;
		this.method = method;
	}

	public static HttpClientFactory getInstance(String url, HttpMethod method) {
		return new HttpClientFactory(url, method);
	}

	public static HttpClientFactory getInstance(String url, HttpMethod method, Map<String, String> params) {
		HttpClientFactory request = new HttpClientFactory(url, method);
		request.setParams(params);
		return request;
	}

	public void setParams(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
	}

	public void setParam(Map<String, Object> params) {
		if (params != null) {
			this.params.putAll(params);
		}
	}

	public void setHeaders(Map<String, String> headers) {
		if (headers != null) {
			this.headers.putAll(headers);
		}
	}

	public void setRequestBody(String body, ContentType contentType) {
		this.body = body;
		this.bodyType = contentType;
	}

	public void setProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	/**
	 * Sends the request; the caller reads and closes the response (closeResource).
	 */
	public HttpClientResponse execute() throws Exception {
		List<NameValuePair> pairs = new ArrayList<>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue() == null ? null : param.getValue().toString()));
		}
		boolean formBody = body == null && (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH);
		URIBuilder uri = new URIBuilder(DoHttpRequest.rewrite(url));
		if (!formBody) {
			uri.addParameters(pairs);
		}
		RequestBuilder builder = RequestBuilder.create(method.name()).setUri(uri.build());
		if (body != null) {
			builder.setEntity(new StringEntity(body, org.apache.http.entity.ContentType.create(bodyType.mimeType, StandardCharsets.UTF_8)));
		} else if (formBody) {
			builder.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		}
		headers.forEach(builder::addHeader);
		Proxy proxy = useProxy ? Proxy.getDefaultProxy() : null;
		builder.setConfig(RequestConfig.custom().setProxy(proxy == null ? null : new HttpHost(proxy.getHost(), proxy.getPort())).build());
		CloseableHttpClient client = HttpClients.createDefault();
		return new HttpClientResponse(client, client.execute(builder.build()));
	}

	public static void closeResource(Closeable... resources) {
		for (Closeable resource : resources) {
			try {
				if (resource != null) {
					resource.close();
				}
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Could not close " + resource, e);
			}
		}
	}
}
