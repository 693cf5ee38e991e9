package com.zoho.workengine.http.response;

import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;

/**
 * A class representing the {@code STRING} Response type. Usually returned when
 * the response payload is json, xml or text. Here we convert the response to a String
 * 
 * <p>This class prohibits the response payload from being a File.
 */
public class DelugeHttpStringResponse extends DelugeHttpResponse<String>{

	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		// Size depends on the charset. For example, "é" is 2 bytes in UTF-8 and 1 in ISO-8859-1.
		return ((String) response).getBytes(charSet).length;
	}

	@Override
	protected String streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException {
		 HttpEntity entity = response.getEntity(); 
		 // A declared oversize body fails here, before the stream is opened.
		 contentLength = validateContentLength(entity);
		 //Fetch Charset of entity, if not found then assign the default charset for deluge
		  if(charsetName == null){
			 // The caller's charset wins. Otherwise the entity's Content-Type charset is used, and
			 // the JVM default when neither is given.
			 Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
			 charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
		  }
		  // Relies on the lower-cased header map filled in streamResponseData. With no
		  // content-type header, the value is null, so the response is treated as a file and
		  // rejected.
		  boolean isFileResponse = !isReadableContent(headers.get("content-type"));
		  if(isFileResponse) {
			  throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
		  }
		  InputStream inputStream = entity != null ? entity.getContent() : null;
		  //wrapping the input stream on 5MB.
		  LimitedStreamReader in = new LimitedStreamReader(inputStream,LIMIT,true);
		  // The limited reader enforces LIMIT even when no content length was declared.
		  String responseString = IOUtils.toString(in,charsetName);
		  printContentLength(responseString,charsetName);
		  return responseString;
	}

	@Override
	public RequestConfig.Builder getRequestConfigurationBuilder() {
		// Socket read 40 s, connect 10 s, and 5 s to lease a pooled connection.
		return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000)
				.setConnectionRequestTimeout(5000);	
	}
}
