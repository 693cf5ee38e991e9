/*
 * Reads every HTTP response body as a file, whatever its content type, and returns a File built
 * from the entity's stream. The charset is resolved only when a stream exists. It is then used
 * both to derive the file name from the URL and headers and to construct the File. Format and
 * disposition from the headers are copied onto it afterwards.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;

public class DelugeHttpFileResponse extends DelugeHttpResponse<File> {
  private static final Logger LOGGER = Logger.getLogger(DelugeHttpFileResponse.class.getName());

  public DelugeHttpFileResponse() {
  }

  @Override
  public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
    // Size is the length of the File's content byte array, so charSet plays no part.
    return ((File)response).getContentByteArray().length;
  }

  @Override
  public RequestConfig.Builder getRequestConfigurationBuilder() {
    // Timeouts in milliseconds: 40 s socket read, 10 s connect, 5 s to obtain a pooled connection.
    return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
  }

  @Override
  protected File streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException,
      DelugeHttpException {
    HttpEntity entity = response.getEntity();
    InputStream inputStream = entity != null ? entity.getContent() : null;
    // A null entity or content stream returns an empty File rather than throwing, so callers get a
    // File on both paths.
    if(inputStream != null) {
      this.contentLength = validateContentLength(entity);
      String contentDisposition = (String) this.headers.get("content-disposition");
      String contentTypeHeaderValue = (String) this.headers.get("content-type");
      // Without an explicit charset, the Content-Type's charset is used, falling back to the
      // platform default when either is absent.
      if(charsetName == null) {
        Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
        charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
      }
      String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
      LOGGER.log(Level.INFO, "DelugeHttp FILE NAME {0}", new Object[]{fileName});
      File responseFile = new File(fileName, inputStream, charsetName);
      printContentLength(responseFile, null);
      LOGGER.log(Level.INFO, "DelugeHttp FILE Object created");
      // Headers are copied only when present, so a response without content-type keeps the File's
      // default format.
      if (contentTypeHeaderValue != null) {
        responseFile.setFormat(contentTypeHeaderValue);
      }
      if (contentDisposition != null ) {
        responseFile.setContentDisposition(contentDisposition);
      }
      return responseFile;
    }else{
      return new File();
    }
  }
}
