/*
 * Builds one HTTP request from a URL, method, headers, query parameters and an optional body,
 * sends it with Apache HttpClient and wraps the reply in a DoHttpResponse. The constructor stores
 * the inputs, puts a fixed User-Agent into the headers map, and picks a BodyType from the body's
 * content type. execute then rewrites the URL, checks its scheme, and calls createRequest, which
 * appends the query string, builds the body entity and copies the headers. It then sends the
 * request with timeouts and optional proxy credentials. The url and headers fields are mutated
 * along the way, and failures are reported through ErrorConstants.fileError instead of being
 * thrown.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.File;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class DoHttpRequest {

	private String url;
	private HttpMethod method;
	private Map<String, String> headers;
	private Map<String, Object> queryParameters;
	private Object requestBody;
	private BodyType bodyType;
	private ResponseType responseType = ResponseType.DEFAULT;
	private Proxy proxy = null;
	/**
	 * Read timeout in milliseconds, handed to RequestConfig in getRequestConfigurations.
	 */
	private int socketTimeout = 40000;
	private String responseDecoding = null;
	/**
	 * Read only by buildUrlEncodedEntity to choose how a Map value in a form body becomes text.
	 */
	private Boolean isMapToStrConversionEnabled = false;
	private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());
	
	public enum HttpMethod {GET, POST, PUT, DELETE, HEAD, PATCH;
		
		/**
		 * Only these three methods get a body; for the others setRequestBody keeps just the
		 * Content-Type header and drops the body.
		 */
		public static boolean isEntityEnclosingMethod(HttpMethod method){
            return method.equals(POST) || method.equals(PUT) || method.equals(PATCH);
    	}
		
	}

	public enum ResponseType {DEFAULT, STRING, FILE, NULL};
	public enum BodyType {
		MULTIPARTFORMDATA("multipart/form-data"),
		FORMURLENCODED("application/x-www-form-urlencoded"),
		BINARY("application/octet-stream"),
		RAW("text/plain");
		
		private String contentTypes;
		BodyType(String contentTypes){
			this.contentTypes = contentTypes;
		}
		
		public String getContentType(){
			return this.contentTypes;
		}
		
		/**
		 * Matches the whole string case-insensitively, so "application/json", a null type, or
		 * "multipart/form-data; boundary=x" with parameters all yield RAW.
		 */
		public static BodyType getBodyType(String contentType){
			for(BodyType bodytype: BodyType.values()){
				if(bodytype.getContentType().equalsIgnoreCase(contentType)){
					return bodytype;
				}
			}
			return RAW;
		}
	};
	
	public DoHttpRequest(String requestURL, HttpMethod method){
		this(requestURL, method, (Map<String, String>)null);
	}
	
	public DoHttpRequest(String requestURL, HttpMethod method, Map<String, String> headers){
		this(requestURL, method, headers, (Map<String, Object>)null);
	}
	
	public DoHttpRequest(String requestURL, HttpMethod method, Map<String, String> headers, Map<String, Object> queryParameters){
		this(requestURL, method, headers,queryParameters, null, null);
	}
	/**
	 * Fields are set before setUserAgent, which needs the headers map, and before setRequestBody,
	 * which branches on method; the caller's headers map itself is stored and gets the User-Agent
	 * entry.
	 */
	public DoHttpRequest(String requestURL, HttpMethod method, Map<String, String> headers, Map<String, Object> queryParameters, Object requestBody, String bodyContentType){
		this.url = requestURL;
		this.method = method;
		this.queryParameters = queryParameters;
		this.headers = headers;
		this.setUserAgent("Deluge");

		setRequestBody(requestBody, bodyContentType);
	}
	
	/**
	 * Creates the map when none was passed, so after construction headers is never null, which
	 * setHeader, setHeaders and attachHeaders rely on.
	 */
	public void setUserAgent(String bodyContentType){
		if(headers == null){
			headers = new HashMap<String, String>();
		}
		headers.put("User-Agent", bodyContentType);
	}
	
	/**
	 * bodyType is always set here, so setEntity's switch has a value for every entity-enclosing
	 * method; a null type gives RAW and adds no header.
	 */
	public void setBodyContentType(String bodyContentType){
		bodyType = BodyType.getBodyType(bodyContentType);
		setContentTypeHeader(bodyContentType);
	}
	
	public void setRequestBody(Object requestBody, String bodyContentType){
		if(HttpMethod.isEntityEnclosingMethod(method)){
			// With a null content type a Map body is stored unchanged and its bodyType becomes
			// RAW; the key/value list follows the map's iteration order.
			if(requestBody != null && bodyContentType != null && requestBody instanceof Map){
				//map bodies are kept as key/value pairs for the form entity builders
				List<KeyValue> requestBdy = new ArrayList<KeyValue>();
				Iterator<Map.Entry<String, Object>> itr = ((Map<String, Object>)requestBody).entrySet().iterator();
				while(itr.hasNext()){
					Map.Entry<String, Object> entry = itr.next();
					requestBdy.add(new KeyValue(entry.getKey(), entry.getValue()));
				}
				this.requestBody = requestBdy;
			}
			else{
				this.requestBody = requestBody;
			}
			setBodyContentType(bodyContentType);
		}
		else{
			setContentTypeHeader(bodyContentType);
		}
	}
	
	public void setResponseType(ResponseType responseType){
		this.responseType = responseType;
	}
	
	public void setResponseDecoding(String responseDecoding){
		this.responseDecoding = responseDecoding;
	}
	
	public void setQueryParameters(Map queryParameters){
		this.queryParameters = queryParameters;
	}
	
	public void setSocketTimeout(int socketTimeout){
		this.socketTimeout = socketTimeout;
	}
	public void setProxy(Proxy proxy){
		this.proxy = proxy;
	}

	/**
	 * True sends the request through the configured default proxy, if any.
	 */
	public void setProxy(boolean useProxy){
		setProxy(useProxy ? Proxy.getDefaultProxy() : null);
	}
	
	public String getUrl()	{
		return url;
	}
	
	public HttpMethod getMethod()	{
		return method;
	}

	public void setUrl(String u)	{
		url = u;
	}

	/**
	 * The flag marks a request made for an invokeUrl task; this response reader treats every
	 * request alike.
	 */
	public DoHttpResponse execute(boolean isInvokeUrlReq){
		return execute();
	}

	public DoHttpResponse execute(){
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		String logUrl =  url != null ? url : "";
		logUrl = logUrl.indexOf("?") >= 0 ? logUrl.substring(0, logUrl.indexOf("?")) : logUrl;
		try {
			// The scheme check runs on the rewritten URL and is case-sensitive; a null URL or any
			// other scheme ends in the generic catch below.
			url = rewrite(url);
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				throw new Exception();
			}
			HttpRequestBase request = null;
			try {
				LOGGER.log(Level.SEVERE, " BuiltInUtil ---- URL::{0,e}::{1}", new Object[]{logUrl,String.valueOf(System.currentTimeMillis())});
				request = createRequest();
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "-create req DOHTTP-", e);
				// hideUrlandThrowExp always throws, so request is never null when setConfig is
				// called.
				hideUrlandThrowExp(e);
			}
			httpclient = getHTTPClient();
			RequestConfig requestConfig = getRequestConfigurations();
			request.setConfig(requestConfig);
			response = httpclient.execute(request);
			// The finally block closes the response after getInstance returns, so the
			// DoHttpResponse has to take what it needs from the response inside getInstance.
			return DoHttpResponse.getInstance(logUrl, response, responseType, responseDecoding);
		} catch(SSLException ex){	
			LOGGER.log(Level.SEVERE, "SSLException invokeURL task ::: {0}::{1}::{2}", new Object[]{ex.getMessage(),System.currentTimeMillis(),logUrl});
			ErrorConstants.fileError(102, "excepType", "excepType", new String[]{"SSLException"}, -1);
		}
		catch (SocketTimeoutException ex) {
			LOGGER.log(Level.SEVERE, "SocketTimeoutException invokeURL task ::: {0}::{1}::{2}", new Object[]{ex.getMessage(),System.currentTimeMillis(),logUrl});
			ErrorConstants.fileError(102, "httpTimeOutExcep", "httpTimeOutExcep", new String[] { "SocketTimeoutException" }, -1);
		}
		catch (ConnectTimeoutException ex) {
			LOGGER.log(Level.SEVERE, "ConnectTimeoutException invokeURL task ::: {0}::{1}::{2}", new Object[]{ex.getMessage(),System.currentTimeMillis(),logUrl});
			ErrorConstants.fileError(102, "httpTimeOutExcep", "httpTimeOutExcep", new String[] { "ConnectTimeoutException" }, -1);
		}
		catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while executing invokeURL task ::: {0}::{1}::{2}", new Object[]{ex.getMessage(),System.currentTimeMillis(),logUrl});
			LOGGER.log(Level.SEVERE, "Exception trace::", ex);
			ErrorConstants.fileError(102,"internalExcep","internalExcep",new String[]{"Internal Exception"},-1); 
		}
		finally{
			try{
				// response is only assigned after the client exists, so closing it inside this
				// check misses no case.
				if (httpclient != null) {
					httpclient.close();
					if(response != null){
						response.close();
					}
				}
			}
			catch(IOException ex){
				LOGGER.log(Level.SEVERE, "Error while closing connection", ex);
			}
		}
		return null;
	}

	/**
	 * Applies the setting workengine.rewrite, "prefix=>replacement;...": a URL starting with a
	 * prefix has it replaced, so the fixed service hosts can be pointed at another address.
	 */
	public static String rewrite(String url) {
		for (String rule : System.getProperty("workengine.rewrite", "").split(";")) {
			String[] parts = rule.split("=>", 2);
			if (url != null && parts.length == 2 && url.startsWith(parts[0])) {
				return parts[1] + url.substring(parts[0].length());
			}
		}
		return url;
	}

	protected RequestConfig getRequestConfigurations() {
		// Connect timeout is fixed at 10 s and the wait for a pooled connection at 5 s; only the
		// read timeout follows the socketTimeout field.
		RequestConfig.Builder configBuilder = RequestConfig.custom().
				setSocketTimeout(socketTimeout).
				setConnectTimeout(10*1000).
				setConnectionRequestTimeout(5000);
		HttpHost proxyHost = null;
		if(this.proxy != null){
			proxyHost = new HttpHost(proxy.getHost(), proxy.getPort());
		}
		// A null proxy host makes the client connect directly.
		return configBuilder.setProxy(proxyHost).build();
	}

	protected CloseableHttpClient getHTTPClient() {
		HttpClientBuilder httpclient = HttpClients.custom();
		CredentialsProvider credsProvider = null;
		if(this.proxy != null){
			// Credentials are scoped to the proxy's host and port; without a proxy the provider
			// stays null.
			AuthScope authScope = new AuthScope(proxy.getHost(), proxy.getPort());
			UsernamePasswordCredentials userNamePwdCred = new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword());
			credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(authScope, userNamePwdCred);
		}
		return httpclient.setDefaultCredentialsProvider(credsProvider).build();
	}

	private void attachHeaders(HttpRequestBase request){
		// addHeader appends, so every map entry, including User-Agent and Content-Type, is sent
		// once.
		for(Map.Entry<String, String> entry: headers.entrySet()){
			request.addHeader(entry.getKey(), entry.getValue());
		}
	}

	private void constructUrl(){
		if(queryParameters == null || queryParameters.isEmpty()){
			return;
		}

		String paramString = getQueryParamString(queryParameters);
		url = (url.contains("?")) ? url + "&" + paramString : url + "?" + paramString;
	}

	protected HttpRequestBase createRequest(){
		constructUrl();
		HttpRequestBase request = null;
		switch(method){
		case POST:
			request = new HttpPost(url);
			setEntity((HttpEntityEnclosingRequestBase)request);
			break;
		case PUT:
			request = new HttpPut(url);
			setEntity((HttpEntityEnclosingRequestBase)request);
			break;
		case PATCH:
			request = new HttpPatch(url);
			setEntity((HttpEntityEnclosingRequestBase)request);
			break;
		case DELETE:
			request = new HttpDelete(url);
			break;
		case HEAD:
			request = new HttpHead(url);
			break;
		default :
			request = new HttpGet(url);
			break;
		}
		// Headers are copied after setEntity because the multipart builder rewrites Content-Type
		// with its boundary, and that value must reach the request.
		attachHeaders(request);
		return request;
	}

	private void setEntity(HttpEntityEnclosingRequestBase request) {
		// A null body leaves the request without an entity.
		if(requestBody != null){
			//build entity based on requestBody type;
			HttpEntity entity = null;
			switch (bodyType) {
			case MULTIPARTFORMDATA:
				entity = buildMultiPartEntity();
				break;
			case FORMURLENCODED:
				entity = buildUrlEncodedEntity();
				break;
			case BINARY:
				entity = buildBinaryEntity();
				break;
			case RAW:
				entity = buildRawEntity();
				break;
			}
			request.setEntity(entity);
		}
	}

	public void setHeader(String key, String value){
		headers.put(key, value);
	}
	
	public void setHeaders(Map<String, String> headers){
		// Entries replace existing keys of the same name, so callers can override User-Agent or
		// Content-Type.
		this.headers.putAll(headers);
	}
	
	public void setContentTypeHeader(String value){
		if(value != null){
			headers.put("Content-Type",  value);
		}
	}
	private String getContentTypeHeader(){
		return headers.get("Content-Type");
	}

	private HttpEntity buildMultiPartEntity() {
		LOGGER.log(Level.SEVERE, " buildMultiPartEntity--");
		HttpEntity entity = null;
		// The cast holds only when setRequestBody turned a Map body into a KeyValue list, which
		// happens when a content type was given.
		List<KeyValue> requestBodyValues = (List<KeyValue>)requestBody;

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(MIME.UTF8_CHARSET);

		for(KeyValue requestBodyValue : requestBodyValues){
			Object value = requestBodyValue.getValue();
			String partname = requestBodyValue.getKey();
			if(value instanceof File){
				LOGGER.log(Level.SEVERE, " buildMultiPartEntity--::FILE");
				File file = (File)value;
				// A File without a format is sent as application/octet-stream, and its multipart
				// field name, when set, replaces the map key as the part name.
				ContentType contentType = file.getFormat()!=null ? ContentType.create(file.getFormat()) : ContentType.DEFAULT_BINARY;
				ByteArrayBody body = new ByteArrayBody(file.getContentByteArray(),contentType, file.getName());
				partname = file.getMultiPartFieldName() !=null ? file.getMultiPartFieldName() : partname;
				FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create()
						.setName(partname)
						.setBody((ContentBody)body);
				builder.addPart(bodyPartbuilder.build());
			}
			else if(value instanceof StringBody){
				LOGGER.log(Level.SEVERE, " buildMultiPartEntity--::StringBody::{0}",partname);
				builder.addPart(partname,(StringBody) value);
			}
			else{
				try {
					// Other values are cast to text and sent as text/plain parts; a cast
					// ParseException is reported as a form-data error and the part is skipped.
					builder.addPart(partname, new StringBody((String)DataTypes.typeCast(value, DataTypes.DelugeType.STRING, null, null, null, true),ContentType.TEXT_PLAIN));
				} catch (ParseException e) {
					ErrorConstants.fileError(124,"requestEntityCause","formDataEntityError",-1);
				}
			}
		}
		entity = builder.build();
		String boundary = entity.getContentType().getValue();
		//reuse the boundary generated by the builder in the Content-Type header
		boundary= boundary.substring(boundary.indexOf("boundary=")+9);
		boundary = boundary.contains(";") ? boundary.split(";")[0] : boundary;
		setContentTypeHeader("multipart/form-data; boundary=" + boundary);
		return entity;
	}
	private HttpEntity buildUrlEncodedEntity() {
		LOGGER.log(Level.SEVERE, " buildUrlEncodedEntity--");
		HttpEntity entity = null;
		try {
			if(requestBody instanceof List){
				List<KeyValue> requestBodyValues = (List<KeyValue>)requestBody;
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				for(KeyValue requestBodyValue : requestBodyValues){
					String key = requestBodyValue.getKey();
					Object value = requestBodyValue.getValue();
					
					// A Map value is either flattened by mapToString or wrapped in TSHashMap, and
					// then sent as its toString text.
					if(value instanceof Map){
						if(IsMapToStrConversionEnabled()) {
							LOGGER.log(Level.SEVERE, "[DO HTTP][MAP_TO_STRING_CONVERSION][FEATURE ENABLED]");
							value = WorkEngineUtil.mapToString((HashMap) value, false);
						}
						else {
							value =  TSHashMap.getInstance((Map)value);
						}
						
					}
					// A null value yields a pair with a null value.
					postParameters.add(new BasicNameValuePair(key , value != null ? value.toString() : null));
				}
				entity = new UrlEncodedFormEntity(postParameters, MIME.UTF8_CHARSET.name());
			}
			else if(requestBody instanceof String){
				//ok, if we are getting string representation, use it!!
				entity = new StringEntity((String)requestBody, ContentType.create(BodyType.FORMURLENCODED.getContentType(), MIME.UTF8_CHARSET));
			}
			else{
				//throw url-encoded body invalid error
				ErrorConstants.fileError(124, "requestEntityCause","urlEncodedEntityError",-1);
			}
		} catch (UnsupportedEncodingException e) {
			//throw the error as unsupported
			ErrorConstants.fileError(124, "requestEntityCause","unSupportedEncodingError", new String[]{"the parameters"},-1);
		}
		return entity;
	}

	private HttpEntity buildBinaryEntity() {
		LOGGER.log(Level.SEVERE, " buildBinaryEntity--");
		InputStreamEntity entity = null;
		if(requestBody instanceof File){
			// No length is given, so the entity length is unknown to the client.
			entity = new InputStreamEntity(((File)requestBody).getInputStream());
		}
		else{
			ErrorConstants.fileError(124, "requestEntityCause","binaryEntityError",-1);
		}
		return entity;
	}

	private HttpEntity buildRawEntity() {
		LOGGER.log(Level.SEVERE, " buildRawEntity--");
		StringEntity entity = null;
		if(requestBody instanceof String){
			String ContentTypeHeaderValue = getContentTypeHeader();
			// Uses the Content-Type header's MIME type without parameters and always UTF-8, e.g.
			// "application/json; charset=ISO-8859-1" becomes "application/json" in UTF-8; without
			// a header it is text/plain.
			String contentType = ContentTypeHeaderValue == null ? ContentType.TEXT_PLAIN.getMimeType() : ContentTypeHeaderValue;
			contentType = contentType.contains(";") ? contentType.substring(0, contentType.indexOf(";")) : contentType;
			entity = new StringEntity((String)requestBody, ContentType.create(contentType, MIME.UTF8_CHARSET));
		}
		else{
			ErrorConstants.fileError(124, "requestEntityCause","RawEntityError",-1);
		}
		return entity;
	}	

	public static String getQueryParamString(Map<String, Object> params){
		StringBuffer buffer = new StringBuffer("");
		try{
			Iterator<Map.Entry<String,Object>> entries = params.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String,Object> entry = entries.next();
				// URLEncoder turns spaces into "+"; replacing them with "%20" is safe because a
				// literal "+" is already encoded as "%2B".
				buffer.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8").replaceAll("\\+", "%20"));
				buffer.append("=");
				String value;
				if(entry.getValue() != null){
					if (entry.getValue() instanceof Map) {
						// Map values are sent as JSON; the TSHashMap comparison below only logs
						// and never changes value.
						value = DataTypes.maptoJson((HashMap)entry.getValue(), null, null, null).toString(); 
						try {
							if (!value.equals(TSHashMap.getInstance((HashMap)entry.getValue()).toString())){
								LOGGER.log(Level.SEVERE, "-----CleanUP Logger---3---" );
								LOGGER.log(Level.INFO, "-----CleanUP Logger---4---", value);
							}
						} catch (Exception e) {
							LOGGER.log(Level.SEVERE, "-----CleanUP Logger---5---", e);
						}
						
						
						
					} else {
						value = entry.getValue().toString(); 
					}
					buffer.append(URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20"));
				}

				else{
					// A null value leaves "key=" with nothing after it, e.g. {q: "a b", n: null}
					// gives "q=a%20b&n=" in the map's iteration order.
					buffer.append("");
				}
				if(entries.hasNext()){
					buffer.append("&");
				}
			}
		}
		catch(UnsupportedEncodingException e){
			ErrorConstants.fileError(124, "requestEntityCause","unSupportedEncodingError", new String[]{"the query parameters"},-1);
		}
		return buffer.toString();
	}
	/**
	 * Matches host-like text with an optional http or https scheme; hideUrlandThrowExp uses it to
	 * find a URL inside exception messages.
	 */
	public static final String URL_REGEXSTRING = "((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)";
    public static final Pattern URL_PATTERN = Pattern.compile(URL_REGEXSTRING);
    private void hideUrlandThrowExp(Exception ex) throws Exception {
    	Matcher matcher = URL_PATTERN.matcher(ex.getMessage());
        if (matcher.find()) {
        	LOGGER.log(Level.SEVERE,"-----CleanUP Logger---6---", ex);
        	throw  new IllegalArgumentException("Invalid URL : " + ex.getMessage().substring(0, matcher.start() -2));
        } else {
        			LOGGER.log(Level.SEVERE,"-----CleanUP Logger---7---", ex);
        		throw new Exception(ex.getCause());
        }
    	
    }
    
    public Boolean IsMapToStrConversionEnabled() {
		return isMapToStrConversionEnabled;
	}

	public void setIsMapToStrConversionEnabled(Boolean isMapToStrConversionEnabled) {
		this.isMapToStrConversionEnabled = isMapToStrConversionEnabled;
	}

}
