/*
 * Sends one SMS through Twilio's Messages endpoint and keeps a log entry of the outcome. The
 * name-based sendSMS checks that the connection exists and belongs to Twilio before passing its
 * properties to the property-based sendSMS. That method fills the account into the URL,
 * authenticates with Basic credentials, posts From, To and Body form fields, and reads the
 * delivery status from the XML reply. Each completed call replaces the logDetails field read by
 * getLogDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.file.File;
import com.zoho.workengine.services.connection.Connections;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class Twilio
 * Contains methods to send SMS in integration with the twilio SMS API
 *
 */

public class Twilio extends AbstractExternalService
{
	private ClientInterface clientInterface;
	public static final String TWILIOBASEURL = "https://api.twilio.com/2010-04-01" ;
	public static final String TWILIOSMSURL = TWILIOBASEURL + "/Accounts/{AccountSid}/Messages" ;
	public static final String TWILIO = "Twilio";
	public static String serviceName = TWILIO;		
	/**
	 * Replaced by each completed sendSMS call; null before the first one.
	 */
	public JSONObject logDetails = null;

	public Twilio(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}
	
	/**
	 * An unknown connection name, or one registered to another service, returns Error with
	 * "Invalid Connection Name", and no HTTP request is made.
	 */
	public Map<String,Object> sendSMS(String connectionName,String toNumber,String message) throws Exception 
	{		
		Connections connections = Connections.getInstance();
		Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
		if(connectionProperties.size() != 0  &&  TWILIO.equals(connections.getServiceName(connectionName)))
		{
			return sendSMS(connectionProperties, toNumber, message);
		}
		else
		{
			Map<String, Object> responseMap = new HashMap<String, Object>();
			logDetails = createLogJSON(serviceName,"Error");
			logDetails.put("errorMsg", "Invalid Connection Name");
			logDetails.put("toNumber", toNumber);
			logDetails.put("message",message);
			logDetails.put("isResend", false);
			responseMap.put("status", "Error");
			responseMap.put("errorMsg","Invalid Connection Name");
			return responseMap;
		}
	}
	

	/**
	 * Properties must hold From, AccountSid and AuthToken. toNumber is sent as given in a single
	 * To field, so no splitting into several recipients happens here.
	 */
	public Map<String,Object> sendSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception 
	{
		Map<String, Object> responseMap = new HashMap<String, Object>();
		String fromNumber = connectionProperties.get("From");
		String status = null;
		String errorMsg = null;
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("From", fromNumber);
		params.put("To", toNumber);
		params.put("Body", message);
		// The URL template carries an {AccountSid} placeholder, and the same connection properties
		// are handed to getConcreteUrl together with it.
		String url = getConcreteUrl(TWILIOSMSURL,connectionProperties);
		String userName = connectionProperties.get("AccountSid");
		String password = connectionProperties.get("AuthToken");
		// AccountSid and AuthToken serve as the user name and password of the Basic Authorization
		// header.
		String authValue = getBasicAuthHeaderValue(userName,password);
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Authorization", authValue); 	
		try 
		{
			DoHttpRequest requestObj = new DoHttpRequest(url,DoHttpRequest.HttpMethod.POST,headers);
			requestObj.setRequestBody(params,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			requestObj.setResponseType(DoHttpRequest.ResponseType.FILE);
			requestObj.setProxy(Proxy.getDefaultProxy());
			DoHttpResponse response = requestObj.execute();
			File file = (File)response.getBody();
			InputStream responseStream = file.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, any reply that contains one makes the parser
			// throw.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    DocumentBuilder builder = factory.newDocumentBuilder(); 
		    Document document = builder.parse(responseStream);

	        // Only the first Status element is read. "queued" or "completed" counts as Success.
	        // Any other value is an Error, with the text of the first Message element as errorMsg.
	        NodeList nodes = document.getElementsByTagName("Status");
	        Element responseEle = (Element) nodes.item(0);
	        String status1 = responseEle.getTextContent();
	        if(status1.equals("queued") || status1.equals("completed"))
	        {
	        	status = "Success";
	        } 
	        else
	        {
	        	NodeList messageNode = document.getElementsByTagName("Message");
	        	Element statusEle =  (Element) messageNode.item(0);
	        	status = "Error";
	        	errorMsg = statusEle.getTextContent();
	        }
	        responseMap.put("status", status);
			// The log entry is built only after parsing succeeds, so an exception above leaves the
			// previous entry untouched.
			logDetails = createLogJSON(serviceName,status);
			logDetails.put("AccountSid", connectionProperties.get("AccountSid"));
			logDetails.put("AuthToken", connectionProperties.get("AuthToken"));
			logDetails.put("From", fromNumber);
			logDetails.put("toNumber", toNumber);
			logDetails.put("message",message);
			if(status.equals("Error"))
			{
				logDetails.put("errorMsg", errorMsg);
				responseMap.put("errorMsg",errorMsg);
			}
	        return responseMap;	
	     }
		 catch(Exception exe)
		 {
			 throw exe;
		 }
	}
	@Override
	public JSONObject getLogDetails()
	{
		return logDetails;
	}
}
