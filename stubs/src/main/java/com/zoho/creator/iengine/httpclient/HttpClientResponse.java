// Stand-in for the host platform's HTTP response: status, body as text or stream; closing it
// closes the connection.
package com.zoho.creator.iengine.httpclient;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientResponse implements Closeable {

	private final CloseableHttpClient client;
	private final CloseableHttpResponse response;

	HttpClientResponse(CloseableHttpClient client, CloseableHttpResponse response) {
		this.client = client;
		this.response = response;
	}

	public String getResponse() throws IOException {
		return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public InputStream getResponseStream() throws IOException {
		return response.getEntity() == null ? new ByteArrayInputStream(new byte[0]) : response.getEntity().getContent();
	}

	public int getStatusCode() {
		return response.getStatusLine().getStatusCode();
	}

	public String getStatusLine() {
		return response.getStatusLine().toString();
	}

	public void close() throws IOException {
		response.close();
		client.close();
	}
}
