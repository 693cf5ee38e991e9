/*
 * Runs the three-legged OAuth 1.0a flow for one service configured through an
 * AbstractOAuthDetails. getRequestToken fetches a request token and builds the authorize URL.
 * getAccessToken needs that result's requestToken and requestTokenSecret plus an oauth_verifier,
 * and exchanges them for an access token and secret. refreshAccessToken and revokeToken put the
 * stored access token in a signed Authorization header. Every signing key is the URL-encoded
 * consumer secret and token secret joined by '&', and is passed with the parameters to the
 * inherited getRequestParameters or getAuthHeader.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.deluge.file.File;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OAuth10 extends OAuth{

	Logger logger = Logger.getLogger(OAuth10.class.getName());
	public JSONObject logDetails = null;
	private String consumerKey;
	private String consumerSecret;
	private AbstractOAuthDetails obj ;

	public OAuth10(AbstractOAuthDetails obj) {
		this.obj = obj;
		this.consumerKey = obj.getConsumerKey();
		this.consumerSecret = obj.getConsumerSecret();
	}

	/**
	 * Does nothing, because no request here uses a subdomain.
	 */
	public void setSubDomain(String subDomain){

	}

	public JSONObject getRequestToken() throws Exception
	{
		JSONObject requesttokenjson = new JSONObject();
		DoHttpResponse response = null;
		try {
			Map<Object,Object> requestParameters = new TreeMap<>();
			String callback_url = obj.getCallbackUrl();
			// The callback goes in encoded while the parameters are signed. It is put back raw
			// into the returned map before that map becomes the query.
			requestParameters.put("oauth_callback", URLEncoder.encode(callback_url, "UTF-8"));
			requestParameters.put("oauth_consumer_key", consumerKey);
			String requestTokenUrl = obj.getRequestTokenUrl();
			// No token exists yet, so the key ends with '&' and an empty token secret.
			String keyString = URLEncoder.encode(consumerSecret, "UTF-8") + "&";
			requestParameters = getRequestParameters(requestParameters, keyString, requestTokenUrl,"GET");
			requestParameters.put("oauth_callback", callback_url);
			DoHttpRequest requestObj = new DoHttpRequest(requestTokenUrl,DoHttpRequest.HttpMethod.GET);
			requestObj.setQueryParameters(requestParameters);
			response= requestObj.execute();
			String requesttokenresponse = (String) response.getBody();
			String requestToken = "";
			String requestTokenSecret = "";
			if(response.getStatusCode() == 200 && requesttokenresponse != null){
				// The body is form-encoded. For
				// oauth_token=abc&oauth_token_secret=xyz&oauth_callback_confirmed=true, the JSON
				// gets requestToken abc, requestTokenSecret xyz and oauth_callback_confirmed true.
				// A pair without '=' throws ArrayIndexOutOfBoundsException, and a value containing
				// '=' keeps only its first segment.
				String[] requestTokenSections = requesttokenresponse.split("&");
				for (int i = 0; i< requestTokenSections.length ; i++)
				{
					String[] currentElements = requestTokenSections[i].split("=");
					if(currentElements[0].equalsIgnoreCase("oauth_token")){
						requestToken = currentElements[1];
						requesttokenjson.put("requestToken",requestToken);
					}else if(currentElements[0].equalsIgnoreCase("oauth_token_secret")){
						requestTokenSecret = currentElements[1];
						requesttokenjson.put("requestTokenSecret",requestTokenSecret);
					}else{
						requesttokenjson.put(currentElements[0], currentElements[1]);
					}
				}
			}
			// The URL is built even after a failed call; requestToken is then empty and the URL
			// ends with oauth_token=.
			String authorizeUrl = obj.getAuthorizeUrl()+"?oauth_token="+requestToken;
			requesttokenjson.put("authorizeURL",authorizeUrl);
		}
		catch(Exception e) {
			throw e;
		}
		return requesttokenjson;
	}

	public JSONObject getAccessToken(JSONObject requesttokenjson) throws Exception
	{
		JSONObject accesstokenjson = new JSONObject();
		DoHttpResponse response = null;
		try {
			// All three keys must be present or get throws. The request token secret joins the
			// consumer secret in the signing key.
			String verifierCode = requesttokenjson.get("oauth_verifier").toString();
			String requestToken = requesttokenjson.get("requestToken").toString();
			String requestTokenSecret = requesttokenjson.get("requestTokenSecret").toString();
			Map<Object,Object> requestParameters = new TreeMap<>();
			requestParameters.put("oauth_callback", "oob");
			requestParameters.put("oauth_verifier",verifierCode);
			requestParameters.put("oauth_consumer_key", consumerKey);
			requestParameters.put("oauth_token", requestToken);
			String keyString = URLEncoder.encode(consumerSecret, "UTF-8") + "&"+ URLEncoder.encode(requestTokenSecret, "UTF-8");
			String accesstokenUrl = obj.getAccessTokenUrl();
			requestParameters = getRequestParameters(requestParameters, keyString, accesstokenUrl,"GET");
			DoHttpRequest requestObj = new DoHttpRequest(accesstokenUrl,DoHttpRequest.HttpMethod.GET);
			requestObj.setQueryParameters(requestParameters);
			response= requestObj.execute();
			String accessToken = "";
			String accessTokenSecret = "";
			// A status other than 200, or a null body, gives an empty JSON. Otherwise the pairs
			// are split as in getRequestToken, with oauth_token and oauth_token_secret stored as
			// accessToken and accessTokenSecret.
			if(response.getStatusCode() == 200){
				String accesstokenresponse = (String) response.getBody();
				if(accesstokenresponse != null ){
					String[] responseElements = accesstokenresponse.split("&");
					for (int i = 0; i< responseElements.length ; i++)
					{
						String[] currentElements = responseElements[i].split("=");
						if(currentElements[0].equalsIgnoreCase("oauth_token")){
							accessToken = currentElements[1];
							accesstokenjson.put("accessToken",accessToken);
						}else if(currentElements[0].equalsIgnoreCase("oauth_token_secret")){
							accessTokenSecret = currentElements[1];
							accesstokenjson.put("accessTokenSecret",accessTokenSecret);
						}else{
							accesstokenjson.put(currentElements[0], currentElements[1]);
						}
					}
				}
			}
		}
		catch(Exception e) {
			throw e;
		}
		return accesstokenjson;
	}

	public JSONObject refreshAccessToken(JSONObject connectionProperties) throws Exception {
		DoHttpResponse response = null;
		InputStream responseStream  = null;
		try {
			String accessToken = "";
			String accessTokenSecret = "";
			String url = obj.getRefreshTokenUrl(); 
			
			// The elapsed milliseconds since issued_at are reduced by the configured expiry. A
			// result of zero or less means the token is still inside its window, so the input is
			// returned and nothing is sent.
			Long issued_at = Long.parseLong(connectionProperties.get("issued_at").toString());
			Long expiryTime = (System.currentTimeMillis() - issued_at) - obj.getExpiryTime();
			if ( expiryTime <= 0 )
				return connectionProperties;
				
			// get throws if either key is missing.
			accessToken = (String) connectionProperties.get("accessToken");
			accessTokenSecret = (String) connectionProperties.get("accessTokenSecret");
			Map<Object,Object> requestParameters = new TreeMap<>();
			requestParameters.put("oauth_consumer_key", consumerKey);
			requestParameters.put("oauth_token", accessToken);
			String keyString = new StringBuilder().append(URLEncoder.encode(consumerSecret, "UTF-8")).append('&').append(URLEncoder.encode(accessTokenSecret, "UTF-8")).toString();
			// Here the signed values travel in an Authorization header instead of the query, and
			// the request carries no parameters of its own.
			String authHeader = getAuthHeader(requestParameters,keyString, url, "GET",null);
			Map<String,String> headers = new HashMap<>();
			headers.put("Authorization","OAuth " +authHeader);
			DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET, null);
			requestObj.setHeaders(headers);
			response= requestObj.execute();
			logger.log(Level.SEVERE,"QUICKBOOKS REFRESH TOKEN URL ::: {0}\n\n\n",url);	
			logger.log(Level.SEVERE,"QUICKBOOKS HEADERS  ::: {0} \n\n\n",headers.keySet()); 
			logger.log(Level.SEVERE,"QUICKBOOKS CONNECTION DETAILS ::: {0}", connectionProperties.keySet());
			logger.log(Level.SEVERE,"QUICKBOOKS REFRESH TOKEN RESPONSE ::: {0}",response.getStatusLine());
				// An XML answer is read as a file body, a text/xml one as a string.
				Object body = response.getBody();
				// Either way the XML is read from one InputStream, which the finally block closes.
				responseStream = body instanceof File ? ((File) body).getInputStream() : new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.UTF_8));
				DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
				Document document = builder.parse(responseStream);
				XPath apiXmlXPath = XPathFactory.newInstance().newXPath();
				String appsXPathExpression = "/ReconnectResponse";
				// Only a ReconnectResponse root is handled. Any other document leaves the list
				// empty, and the old properties are returned.
				NodeList appNodeList = (NodeList) apiXmlXPath.evaluate(appsXPathExpression, document, XPathConstants.NODESET);
				logger.log(Level.SEVERE,"QUICKBOOKS NODELIST ::::::{0}",appNodeList.getLength());
				if (appNodeList.getLength() > 0) 
				{ 
					Node node = appNodeList.item(0);
					NodeList nodeList = node.getChildNodes();
					JSONObject responseDetails = new JSONObject();
					// Each element child becomes a key holding its text; whitespace and other
					// non-element nodes are skipped.
					for (int i = 0; i < nodeList.getLength(); i++) 
					{
						Node n = nodeList.item(i);
						if (n.getNodeType() == Node.ELEMENT_NODE) 
							responseDetails.put(n.getNodeName(),n.getTextContent());
					}
					// A reply without ErrorCode, or with a non-numeric one, throws here.
					int errorCode = Integer.parseInt(responseDetails.get("ErrorCode").toString());
					logger.log(Level.SEVERE,"QUICKBOOKS ERRORCODE L228 ::::::{0}QUICKBOOKS JSON RESP{1}",new Object[]{errorCode,responseDetails.keySet()});
					// With ErrorCode 0, the result holds only the new token, secret and issue
					// time, so no other old key is carried over. Any other code returns the old
					// properties.
					if ( 0 == errorCode) 
					{
						accessToken = responseDetails.get("OAuthToken").toString();
						accessTokenSecret = responseDetails.get("OAuthTokenSecret").toString();
						JSONObject connectionDetails = new JSONObject();
						connectionDetails.put("accessToken",accessToken);
						connectionDetails.put("accessTokenSecret",accessTokenSecret);
						connectionDetails.put("issued_at",System.currentTimeMillis());
						return connectionDetails;
					} 
				}
		}
		catch(Exception e) {
			throw e;
		}
		finally{
		    if (responseStream != null)
		    {
		    	responseStream.close();
		    }
		}
		return connectionProperties;
	}

	/**
	 * Does nothing, because this flow uses no user name.
	 */
	@Override
	public void setUserName(String userName) {

	}
	

	/**
	 * An empty revoke URL skips everything. The request is signed the same way as in
	 * refreshAccessToken, and its response is not read.
	 */
	public void revokeToken(JSONObject connectionProperties) throws Exception {
		try {
			String url = obj.getRevokeTokenUrl();
			if(!url.isEmpty()) {
				DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.GET, null);
				String accessToken = (String) connectionProperties.get("accessToken");
				String accessTokenSecret = (String) connectionProperties.get("accessTokenSecret");
				Map<Object,Object> requestParameters = new TreeMap<Object,Object>();
				requestParameters.put("oauth_consumer_key", consumerKey);
				requestParameters.put("oauth_token", accessToken);
				String keyString = new StringBuilder().append(URLEncoder.encode(consumerSecret, "UTF-8")).append('&').append(URLEncoder.encode(accessTokenSecret, "UTF-8")).toString();
				String authHeader = getAuthHeader(requestParameters,keyString, url, "GET",null);
				Map<String,String> headers = new HashMap<String,String>();
				headers.put("Authorization","OAuth " +authHeader);
				requestObj.setHeaders(headers);
				requestObj.execute();
		}
		}catch(Exception e) {
			throw e;
		}

	}

    public JSONObject getLogDetails() {
        return logDetails;
    }


}
