package com.zoho.creator.deluge.httpclient;

import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An integration request whose third argument is the request's parameters: the query of a GET,
 * DELETE or HEAD, else a form body, unless a body or multipart parts are set, when they go in the
 * query. execute() returns the Apache response for the caller to read and close; execute(boolean)
 * reads it into a DoHttpResponse. The request is built and sent as the flat DoHttpRequest does it,
 * the setting workengine.rewrite included.
 */
public class DoHttpRequest {

	public enum HttpMethod {GET, POST, PUT, DELETE, PATCH, HEAD;

		public static boolean isEntityEnclosingMethod(HttpMethod method) {
			return Request.HttpMethod.isEntityEnclosingMethod(Request.HttpMethod.valueOf(method.name()));
		}
	}

	public enum ContentType {
		JSON("application/json"), PLAINTEXT("text/plain");

		private final String contentType;

		ContentType(String contentType) {
			this.contentType = contentType;
		}
	}

	public enum BodyType {MULTIPARTFORMDATA, FORMURLENCODED;

		public String getContentType() {
			return Request.BodyType.valueOf(name()).getContentType();
		}
	}

	public enum ResponseType {DEFAULT, STRING, FILE, NULL}

	/** The flat request, whose building and sending this one uses. */
	private static class Request extends com.zoho.workengine.services.integration.DoHttpRequest {
		Request(String url, DoHttpRequest.HttpMethod method) {
			super(url, Request.HttpMethod.valueOf(method.name()));
		}

		CloseableHttpResponse send() throws IOException {
			setUrl(rewrite(getUrl()));
			HttpRequestBase request = createRequest();
			request.setConfig(getRequestConfigurations());
			return getHTTPClient().execute(request);
		}
	}

	private final Request request;
	private final HttpMethod method;
	private final Map params;
	private Map stringPart;
	private Map fileStreamMap;
	private boolean hasBody = false;
	private int contentLengthLimit = 0;
	private ResponseType responseType = ResponseType.DEFAULT;

	public DoHttpRequest(String url, HttpMethod method) {
		this(url, method, (Map) null);
	}

	public DoHttpRequest(String url, HttpMethod method, Map params) {
		this.request = new Request(url, method);
		this.method = method;
		this.params = params;
	}

	/** The host's call logger is handed along only. */
	public DoHttpRequest(String url, HttpMethod method, Object webhookLogger) {
		this(url, method, (Map) null);
	}

	public DoHttpRequest(String url, HttpMethod method, Map params, Object webhookLogger) {
		this(url, method, params);
	}

	/** The property enableNestedMapFix sends a map inside a form value as JSON text. */
	public DoHttpRequest(String url, HttpMethod method, Map params, Map enabledProperties) {
		this(url, method, params);
		request.setIsMapToStrConversionEnabled(enabledProperties != null && Boolean.TRUE.equals(enabledProperties.get("enableNestedMapFix")));
	}

	public DoHttpRequest(String url, HttpMethod method, Map params, Map enabledProperties, Object webhookLogger) {
		this(url, method, params, enabledProperties);
	}

	public void setHeaders(Map headers) {
		if (headers != null) {
			request.setHeaders(headers);
		}
	}

	public void setProxy(boolean useProxy) {
		request.setProxy(useProxy);
	}

	public void setSocketTimeout(int socketTimeout) {
		request.setSocketTimeout(socketTimeout);
	}

	public void setRequestBody(String body, ContentType contentType) {
		setRequestBody(body, contentType.contentType);
	}

	/**
	 * The body is text, a form map or a multipart list of KeyValue; GET, DELETE and HEAD send none.
	 */
	public void setRequestBody(Object body, String contentType) {
		request.setRequestBody(body, contentType);
		hasBody = true;
	}

	public void setBodyContentType(String contentType) {
		request.setBodyContentType(contentType);
	}

	public void setQueryParameters(Map queryParameters) {
		request.setQueryParameters(queryParameters);
	}

	/** Parts of a multipart body, each a map holding its "content" (and "contentType"). */
	public void setStringPart(Map stringPart) {
		this.stringPart = stringPart;
	}

	/** Files (or ready parts) of a multipart body, by part name. */
	public void setFileStreamMap(Map fileStreamMap) {
		this.fileStreamMap = fileStreamMap;
	}

	/** A larger answer raises a script error while it is read. */
	public void setContentLengthLimit(int contentLengthLimit) {
		this.contentLengthLimit = contentLengthLimit;
	}

	public void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}

	public CloseableHttpResponse execute() throws IOException {
		if (stringPart != null || fileStreamMap != null) {
			setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, fileStreamMap), BodyType.MULTIPARTFORMDATA.getContentType());
		}
		if (params != null && HttpMethod.isEntityEnclosingMethod(method) && !hasBody) {
			request.setRequestBody(params, BodyType.FORMURLENCODED.getContentType());
		} else if (params != null) {
			request.setQueryParameters(params);
		}
		CloseableHttpResponse response = request.send();
		HttpEntity entity = response.getEntity();
		if (contentLengthLimit > 0 && entity != null) {
			response.setEntity(new HttpEntityWrapper(entity) {
				@Override
				public InputStream getContent() throws IOException {
					return new LimitedStreamReader(super.getContent(), contentLengthLimit, true);
				}
			});
		}
		return response;
	}

	/**
	 * The answer read as the response type says; null for the type NULL.
	 */
	public DoHttpResponse execute(boolean isInvokeUrlReq) throws IOException {
		try (CloseableHttpResponse response = execute()) {
			return DoHttpResponse.getInstance(request.getUrl(), response, Request.ResponseType.valueOf(responseType.name()), null);
		}
	}
}
