/*
 * Sends record operations to a CRM service's internal JSON endpoints. Each public operation builds
 * an endpoint URL from the configured integration base URL, the module name and an action name. It
 * starts from the authentication parameters that getBasicParams reads from the request's
 * connection, adds its own parameters, and hands them to getResponse. getResponse sends them
 * form-encoded for body-carrying methods or as a query string otherwise, then parses the reply as
 * a JSON object. create and update also serialise the record into a single-row XML document
 * through getXmlData and send it as the xmlData parameter.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.file.File;
import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ZohoCRM extends AbstractInternalService implements RecordOperations {

	/**
	 * Connection metadata from the client service factory; every URL here starts from its
	 * "integrationCRMUrl" entry.
	 */
	ConnectionInterface connectionMeta;
	/**
	 * Fixed values sent as the newFormat and wfTrigger parameters; wfTrigger goes out as "false"
	 * on create, update, getModule and getFields.
	 */
	private String newFormat = "1";
	private String wfTrigger = "false";

	public ZohoCRM() {
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}
	
	/**
	 * For module "Contacts" and action "insertRecords" this gives base +
	 * "/crm/internal/json/Contacts/insertRecords"; the module name keeps its case.
	 */
	private String getServiceAPIUrl(String moduleName, String action) {
		return connectionMeta.getIntegrationUrl("integrationCRMUrl") + "/crm/internal/json/" + moduleName + "/"
				+ action;
	}

	/**
	 * Returns a new map on each call, so callers can add keys freely. When the connection has no
	 * properties (null or empty), the map stays empty and the request goes out without the three
	 * isc parameters.
	 */
	private Map<String, String> getBasicParams(ServiceRequest serviceRequest)
			throws DataAccessException, JSONException {
		Map crmParams = new HashMap<String, String>();
		String connectionName = serviceRequest.getConnectionName();
		Map<String, String> connectionDetails = Connections.getInstance().getConnectionProperties(connectionName);

		if (connectionDetails != null && !connectionDetails.isEmpty()) {
			crmParams.put("iscticket", connectionDetails.get("ticket"));
			crmParams.put("iscscope", "ZohoCRM");
			crmParams.put("isczuid", connectionDetails.get("adminUserZUID"));
		}
		return crmParams;
	}

	@Override
	public JSONObject create(ServiceRequest serviceRequest)  throws Exception {
		String urlString = getServiceAPIUrl(serviceRequest.getModuleName(), "insertRecords");
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		crmParams.put("newFormat", newFormat);
		crmParams.put("wfTrigger", wfTrigger);
		// duplicateCheck is forwarded only when present and not "0", so "0" behaves the same as
		// leaving it out.
		if (serviceRequest.getExtraParam().has("duplicateCheck")
				&& (!"0".equals(serviceRequest.getExtraParam().getString("duplicateCheck")))) {
			crmParams.put("duplicateCheck", serviceRequest.getExtraParam().getString("duplicateCheck"));
		}

		// The flag is looked for in the record data; its value is read from the extra parameters,
		// or from the record data when they do not carry it.
		if (serviceRequest.getDataJsonObj().has("sendForApproval")) {
			// The value is always sent as a string; for example a boolean true in the record data
			// becomes "true".
			crmParams.put("isApproval", serviceRequest.getExtraParam().optString("isApproval", String.valueOf(serviceRequest.getDataJsonObj().get("sendForApproval"))));
		}
		// The record JSON becomes a map and then one XML row; getXmlData drops sendForApproval and
		// attachment keys from that row.
		String xmlData = this.getXmlData(serviceRequest.getModuleName(), Conversion.toMap(serviceRequest.getDataJsonObj()));
		 crmParams.put("xmlData", xmlData);
		return getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams);
	}

	@Override
	public JSONObject update(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceAPIUrl(serviceRequest.getModuleName(), "updateRecords");
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		crmParams.put("newFormat", newFormat);
		crmParams.put("wfTrigger", wfTrigger);
		String xmlData = this.getXmlData(serviceRequest.getModuleName(), Conversion.toMap(serviceRequest.getDataJsonObj()));
		crmParams.put("xmlData", xmlData);
		// id is optional here; without it the update is sent with no id parameter.
		if (serviceRequest.getExtraParam().has("id")) {
			crmParams.put("id", serviceRequest.getExtraParam().getString("id"));
		}
		return getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams);
	}
	
	@Override
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceAPIUrl(serviceRequest.getModuleName(), "getRecords");
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		// Paging bounds are copied only when present; they are passed through as given, with no
		// check that fromIndex is not greater than toIndex.
		if (serviceRequest.getExtraParam().has("fromIndex")) {
			crmParams.put("fromIndex", serviceRequest.getExtraParam().getString("fromIndex"));
		}
		if (serviceRequest.getExtraParam().has("toIndex")) {
			crmParams.put("toIndex", serviceRequest.getExtraParam().getString("toIndex"));
		}
		return getRecords(urlString, crmParams);
	}

	@Override
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceAPIUrl(serviceRequest.getModuleName(), "getRecordById");
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		// id is required: getString throws a JSONException when it is missing, before any request
		// is made.
		crmParams.put("id", serviceRequest.getExtraParam().getString("id"));
		crmParams.put("newFormat", newFormat);
		return getCRMSearchRecords(urlString, crmParams);
	}

	@Override
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceAPIUrl(serviceRequest.getModuleName(), "getSearchRecords");
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		// Every column is requested. searchCondition is mandatory and is forwarded unchanged.
		crmParams.put("selectColumns", "All");
		crmParams.put("searchCondition", serviceRequest.getExtraParam().getString("searchCondition"));
		if (serviceRequest.getExtraParam().has("fromIndex")) {
			crmParams.put("fromIndex", serviceRequest.getExtraParam().getString("fromIndex"));
		}
		if (serviceRequest.getExtraParam().has("toIndex")) {
			crmParams.put("toIndex", serviceRequest.getExtraParam().getString("toIndex"));
		}
		return getCRMSearchRecords(urlString, crmParams);
	}

	@Override
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		// Unlike the other operations, this uses the /crm/private/json path and takes no module
		// name.
		String Url = connectionMeta.getIntegrationUrl("integrationCRMUrl") + "/crm/private/json/Info/getModules";

		Map<String, String> crmParams = getBasicParams(serviceRequest);
		crmParams.put("newFormat", newFormat);
		crmParams.put("wfTrigger", wfTrigger);
		return getResponse(Url, DoHttpRequest.HttpMethod.GET, crmParams);
	}

	@Override
	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		// Builds the same URL getServiceAPIUrl(module, "getFields") would produce, then sends it
		// as a GET.
		String urlString = connectionMeta.getIntegrationUrl("integrationCRMUrl") + "/crm/internal/json/"
				+ serviceRequest.getModuleName() + "/getFields";
		Map<String, String> crmParams = getBasicParams(serviceRequest);
		crmParams.put("newFormat", newFormat);
		crmParams.put("wfTrigger", wfTrigger);
		return getResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams);
	}

	/**
	 * @param url
	 * @param paramsList
	 * @return respVal with data
	 * @throws Exception
	 */

	public JSONObject getCRMSearchRecords(String url, Map<String, String> paramsList) throws Exception {
		// A plain GET through getResponse; getRecordById and search both end here.
		JSONObject respVal =getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList);
		return respVal;
	}
	
	/**
	 * @param url
	 * @param paramsList
	 * @return respVal
	 * @throws Exception
	 */

	public JSONObject getRecords(String url, Map<String, String> paramsList) throws Exception {
		JSONObject respVal = getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList);
		return respVal;
	}
	
	/**
	 * @param url
	 * @param method
	 * @param params
	 * @return respVal with data
	 * @throws Exception
	 */

	private JSONObject getResponse(String urlString, DoHttpRequest.HttpMethod method, Map<String, String> params)
			throws Exception {
		// Every request in this class comes through this overload, so the file and JSON body below
		// are always null.
		return getResponse(urlString, method, params, null, null);
	}

	private JSONObject getResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file,
			String reqBody) throws Exception {
		JSONObject respVal = new JSONObject();
		try {
			DoHttpRequest requestObj = new DoHttpRequest(urlString, method);
			// POST sends the parameters as a form-encoded body, while GET puts them in the query
			// string.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				requestObj.setQueryParameters(params);
			}
			// The file and the JSON body are applied after the parameters, so they are set last in
			// the request setup.
			if (file != null) {
				Map<String, File> fileStreamMap = new HashMap<String, File>();
				fileStreamMap.put("content", file);
				requestObj.setRequestBody(fileStreamMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			if (reqBody != null) {
				requestObj.setRequestBody(reqBody, "application/json");
			}
			// Waits up to 50000 on the socket, in whatever unit DoHttpRequest uses.
			requestObj.setSocketTimeout(50000);
			DoHttpResponse response = requestObj.execute();
			String responseString = (String) response.getBody();
			// The reply must be a JSON object; an array or a non-JSON body makes this throw, and
			// the catch below rethrows it unchanged.
			respVal = new JSONObject(responseString);
		} catch (Exception e) {
			throw e;
		}
		return respVal;
	}

	/**
	 * To get formated xml string
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @return String
	 */
	private String getXmlData(String moduleName, Map dataMap) throws Exception {
		// Example: module "Contacts" with {"Last Name":"Lee"} yields a root element named by
		// IntegrationUtil, containing row no="1" and an FL val="Last Name" element with a CDATA
		// section holding Lee. Fields follow the map's key iteration order.
		DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
		Document document = docBuilder.newDocument();
		// The module name is lowercased before the lookup; the result must be a valid XML element
		// name, or createElement throws.
		Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		Element row = document.createElement("row");
		// Exactly one row, numbered 1, is written, so each call carries a single record.
		Attr attr = document.createAttribute("no");
		attr.setValue("1");
		row.setAttributeNode(attr);
		Iterator itr = dataMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			// Keys named ATTACHMENT (any case) and sendForApproval are left out of the XML; create
			// sends the latter as isApproval instead.
			if (!key.toUpperCase().equals("ATTACHMENT")) {
				if (!key.equalsIgnoreCase("sendForApproval")) {
					if (moduleName.equalsIgnoreCase("Quotes") || moduleName.equalsIgnoreCase("SalesOrders")
							|| moduleName.equalsIgnoreCase("Invoices") || moduleName.equalsIgnoreCase("PurchaseOrders")) {
						// line items of these modules are written as numbered product entries
						if (key.equalsIgnoreCase("Products") || key.equalsIgnoreCase("Product Details")) {
							try {
								List<Map<Object, Object>> quoteval = (List) dataMap.get(key);
								if (!quoteval.isEmpty()) {
									Element fl = document.createElement("FL");
									Attr val = document.createAttribute("val");
									val.setNodeValue("Product Details");
									fl.setAttributeNode(val);
									// Two product maps give product no="1" and product no="2",
									// each with one FL element per map entry.
									for (int i = 0; i < quoteval.size(); i++) {
										Map<Object, Object> valmap = quoteval.get(i);
										Iterator iterate = valmap.keySet().iterator();
										Element product = document.createElement("product");
										Attr number = document.createAttribute("no");
										number.setNodeValue((i + 1) + "");
										product.setAttributeNode(number);
										while (iterate.hasNext()) {
											String prodKey = (String) iterate.next();
											// String.valueOf turns a null value into the text
											// "null".
											String prodValue = String.valueOf(valmap.get(prodKey));
											Element prodDetails = document.createElement("FL");
											Attr prodVal = document.createAttribute("val");
											prodVal.setNodeValue(prodKey);
											prodDetails.setAttributeNode(prodVal);
											// CDATA keeps characters such as < and & literal
											// inside the value.
											CDATASection valueNode = document.createCDATASection(prodValue);
											prodDetails.appendChild(valueNode);
											product.appendChild(prodDetails);
										}
										fl.appendChild(product);
									}
									row.appendChild(fl);
								}
							} catch (Exception e) {
								throw e;
							}
						} else {
							// Fields other than products in these modules are written the same way
							// as in any other module.
							String value = String.valueOf(dataMap.get(key));
							Element fl = document.createElement("FL");
							Attr val = document.createAttribute("val");
							val.setNodeValue(key);
							fl.setAttributeNode(val);
							CDATASection actualValue = document.createCDATASection(value);
							fl.appendChild(actualValue);
							row.appendChild(fl);
						}
					} else {
						// One FL element per key, with its value stored as text in a CDATA
						// section.
						String value = String.valueOf(dataMap.get(key));
						Element fl = document.createElement("FL");
						Attr val = document.createAttribute("val");
						val.setNodeValue(key);
						fl.setAttributeNode(val);
						CDATASection actualValue = document.createCDATASection(value);
						fl.appendChild(actualValue);
						row.appendChild(fl);
					}
				}
			}
		}
		root.appendChild(row);
		document.appendChild(root);
		StringWriter sw = new StringWriter();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// With the declaration omitted, the string starts directly at the root element, ready to
		// go into the xmlData parameter.
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(document), new StreamResult(sw));
		return sw.toString();
	}
	
	/**
	 * To get the text of a node from an xml string; for CustomerID the entry
	 * whose Name matches customerName is preferred
	 * 
	 * @param xmlString,nodeName,customerName
	 * @return String
	 */
	private static String getXMLnodeValue(String xmlString, String nodeName, String customerName) throws Exception {
		// Parses xmlString as UTF-8 and returns the text of the first child of the first nodeName
		// element. For CustomerID with several matches, it pairs the i-th Name element with the
		// i-th CustomerID and takes the one whose name equals customerName. When several match,
		// the last match wins; when none match, the first CustomerID is used.
		String nodeValue = null;
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			if (nodeName == "CustomerID") {
				NodeList nl = xmlDoc.getElementsByTagName(nodeName);
				if (nl.getLength() > 1) {
					for (int i = 0; i < nl.getLength(); i++) {
						String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
						if (nameNode.equals(customerName)) {
							nodeValue = xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
						}
					}
					if (nodeValue == null) {
						nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
					}
				} else {
					nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
				}
			} else {
				nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
			}
		} catch (Exception ex) {
			throw ex;
		}
		return nodeValue;
	}

}
