/*
 * Sends SMS messages through the ScreenMagic gateway and records the outcome for logging. The
 * name-based sendSMS resolves a stored connection and checks that it belongs to this service, then
 * passes its properties to the property-based sendSMS. That method builds an XML document of
 * credentials plus one message element per recipient, posts it as a form field and parses the XML
 * reply. Both paths return a map with "status" and, on error, "errorMsg". Both replace the
 * logDetails field read by getLogDetails, so that getter reflects only the latest call on this
 * instance.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.file.File;
import com.zoho.workengine.services.connection.Connections;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScreenMagic extends AbstractExternalService
{
	private ClientInterface clientInterface;
	public static final String SCREENMAGICAPIURL = "https://sms-magic.in/smsgateway/post" ;
	public static final String SCREENMAGIC = "ScreenMagic";
	public static String serviceName = SCREENMAGIC;		
	/**
	 * Replaced by every sendSMS call that completes; null before the first one.
	 */
	public JSONObject logDetails = null;

	public ScreenMagic(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}
	
	/**
	 * An empty property map, or a connection registered to another service, gives an Error result
	 * with "Invalid Connection Name" instead of a send, and the log entry is marked isResend
	 * false.
	 */
	public Map<String,Object> sendSMS(String connectionName,String toNumber,String message) throws Exception
	{
		Connections connections = Connections.getInstance();
		Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
		if(connectionProperties.size() != 0  &&  SCREENMAGIC.equals(connections.getServiceName(connectionName)))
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
	 * Expects properties keyed username, senderid, accountid and apikey; any exception from
	 * building the XML, the HTTP call or parsing the reply reaches the caller unchanged.
	 */
	public Map<String,Object> sendSMS(Map<String,String> connectionProperties,String toNumber,String message) throws Exception
	{
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try
		{
			String username = connectionProperties.get("username");
			String senderId = connectionProperties.get("senderid");
			String accountId = connectionProperties.get("accountid");
			String apiKey = connectionProperties.get("apikey");
			String status = null;
			String errorMsg = null;
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder= docFactory.newDocumentBuilder();
			Document paramDoc = docBuilder.newDocument();
			paramDoc.setXmlVersion("1.0");
			// The namespace declarations are set as plain attributes on the root, so they appear
			// as written in the serialized text the gateway receives.
			Element parentEle = paramDoc.createElement("m:Library");
			
			parentEle.setAttribute("xmlns:m", "http://www.screen-magic.com");
			parentEle.setAttribute("xmlns", "http://www.defns.com");
			
			Element usernameEle = paramDoc.createElement("username");
			usernameEle.setTextContent(username);
			parentEle.appendChild(usernameEle);
			
			Element senderIdEle = paramDoc.createElement("senderid");
			senderIdEle.setTextContent(senderId);
			parentEle.appendChild(senderIdEle);
			
			Element accountIdEle = paramDoc.createElement("accountid");
			accountIdEle.setTextContent(accountId);
			parentEle.appendChild(accountIdEle);
			
			Element apikeyEle = paramDoc.createElement("apikey");
			apikeyEle.setTextContent(apiKey);
			parentEle.appendChild(apikeyEle);
			
			// toNumber is a comma-separated list, and each entry gets its own message element with
			// the same text; "a,b" yields two elements. Entries are not trimmed, so a space after
			// a comma stays in the mobilenumber attribute.
			String[] phonenumbers = toNumber.split(",");
			for(int i = 0; i < phonenumbers.length; i++)
			{
				String phone = phonenumbers[i];
				Element messageEle = paramDoc.createElement("message");
				messageEle.setAttribute("mobilenumber", phone);
				messageEle.setTextContent(message);
				parentEle.appendChild(messageEle);
			}
			paramDoc.appendChild(parentEle);
			StringWriter sw = new StringWriter();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Leaving out the XML declaration makes the form field start directly with the root
			// element.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(paramDoc), new StreamResult(sw));
			Map<Object,Object> params = new HashMap<Object, Object>();
			// The whole XML document travels as the single form field "text", not as a raw XML
			// body.
			params.put("text", sw.toString());
			DoHttpRequest requestObj = new DoHttpRequest(SCREENMAGICAPIURL,DoHttpRequest.HttpMethod.POST);
			requestObj.setRequestBody(params,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			// The reply is taken as a File so its stream can be fed to the XML parser below.
			requestObj.setResponseType(DoHttpRequest.ResponseType.FILE);
			requestObj.setProxy(Proxy.getDefaultProxy());
			DoHttpResponse response = requestObj.execute();
			int statusCode = response.getStatusCode();
			if(statusCode == 200)
			{
				File responseFile = (File)response.getBody();
				InputStream responseStream = responseFile.getInputStream();		
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// With DOCTYPE declarations disallowed, the parser throws on any reply that
				// contains one, and that exception propagates to the caller.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(responseStream);
				// Each response element reports one recipient. A single failure makes the whole
				// send Error, and a later success cannot undo it because Success is set only while
				// status is not already Error; replies of success, failure, success give Error.
				NodeList nodes = document.getElementsByTagName("response");
				if (nodes.getLength() > 0)
				{
				     for(int i = 0; i < nodes.getLength(); i++)
				     {
				        Element el = (Element)nodes.item(i);
				        String responseString = el.getTextContent();
				        if(responseString.contains("success"))
				        {
				        	if(!"Error".equals(status))
				        		status = "Success";
				        }
				        else
				        {
				        	status = "Error";
				        	String responseContent = el.getTextContent();
				        	// A failing reply is split on '|' and its third field is kept as the
				        	// error text; with several failures, the last one's text is reported.
				        	String[] errorArray = responseContent.split("\\|");
				        	errorMsg = errorArray[2];
				        }
				     }
				     
				}
				else
				{
					// A 200 reply with no response elements is still treated as an error.
					status = "Error";
					errorMsg = "Invalid response";
				}
			}
			else
			{
				status = "Error";
				// Non-200 replies report the code and the status line joined by " - ".
				errorMsg = statusCode +" - "+response.getStatusLine();
			}
			
			responseMap.put("status", status);
			// Status is always assigned by this point because every branch above sets it. The log
			// entry is rebuilt here with the connection fields, recipients and message, replacing
			// any earlier entry.
			logDetails = createLogJSON(serviceName,status);
			logDetails.put("username", username);
			logDetails.put("senderid", senderId);
			logDetails.put("accountid", accountId);
			logDetails.put("apikey", apiKey);
			logDetails.put("toNumber", toNumber);
			logDetails.put("message",message);
			if(status.equals("Error"))
			{
				logDetails.put("errorMsg", errorMsg);
				responseMap.put("errorMsg",errorMsg);
			}
			return responseMap;
		}
		catch (Exception e)
		{
			// Because logDetails is assigned only after the request and parsing succeed, an
			// exception leaves the previous call's entry in place.
			throw e;
		}
	}
	
	@Override
	public JSONObject getLogDetails()
	{
		// Returns the entry from the latest completed sendSMS call, or null if none has completed.
		return logDetails;
	}

}
