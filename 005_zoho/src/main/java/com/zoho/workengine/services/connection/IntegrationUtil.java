/*
 * Holds fixed lookup data for third-party connections and builds unique connection link names. A
 * static initialiser fills the credential-parameter names, the OAuth 1 and OAuth 2 service sets,
 * the module-name maps and the developer service list once at class load. After that, the static
 * getters and checks only read them. Integer codes for authentication type, parameter placement
 * and connection kind are shared with ServiceMeta, which maps stored AUTHENTICATION_TYPE and
 * PARAMS_TYPE values onto them. getLinkName turns a free-text connection name into an identifier
 * and appends the smallest numeric suffix that avoids names already in use.
 */
package com.zoho.workengine.services.connection;

import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegrationUtil
{

	/**
	 * Parameter names treated as credentials; the field is replaced by an unmodifiable view once
	 * filled, so getAllcredentialParams hands out a read-only list.
	 */
	private static List<String> credentialParams = new ArrayList<>();

	/**
	 * Filled by ServicesConfig.populateDeveloperConnectionList during static initialisation, then
	 * replaced with an unmodifiable wrapper.
	 */
	private static List<String> developerServiceList = new ArrayList<>();
	/**
	 * Service names checked by isOAuthv1 and isOAuthv2; List.contains matches exactly and
	 * case-sensitively, so values must use the constant spellings below.
	 */
	private static List<String> oauthv1List = new ArrayList<>();
	private static List<String> oauthv2List = new ArrayList<>();

	/**
	 * Maps lower-case module keys to their display form; the field is reassigned to an
	 * unmodifiable view once filled, so put calls after class load throw
	 * UnsupportedOperationException.
	 */
	public static Map<String, String> crmModules = new HashMap<>();

	/**
	 * Unlike crmModules, these two maps stay plain HashMaps after the static fill.
	 */
	public static Map<String, String> recruitModules = new HashMap<>();
	public static Map<String, String> workerlyModules = new HashMap<>();

	public static final String SMS = "SMS";
	public static final String DOCUMENTLIBRARY = "Document Library";
	public static final String DEFAULT = "Default";
	public static final String DEFAULT_LINK = "default";
	public static final String TWILIO = "Twilio";
	public static final String CLICKATELL = "Clickatell";
	public static final String HOIIO = "Hoiio";
	public static final String CLOCKWORKSMS = "ClockWorkSMS";
	public static final String SCREENMAGIC = "ScreenMagic";
	public static final String NEXMO = "Nexmo";
	public static final String QUICKBOOKS = "QuickBooks";
	public static final String XERO = "Xero";
	public static final String SALESFORCE = "SalesForce";
	public static final String ZOHOMAIL = "ZohoMail";
	public static final String GMAIL = "Gmail";
	public static final String MANDRILL = "Mandrill";
	public static final String AMAZON = "Amazon";
	public static final String BOX = "Box";
	public static final String ONEDRIVE = "OneDrive";
	public static final String DROPBOX = "Dropbox";
	public static final String GDRIVE = "Gdrive";
	public static final String ZENDESK = "Zendesk";
	public static final String FRESHDESK = "Freshdesk";
	public static final String FACEBOOK = "Facebook";
	public static final String DEFAULTICON = "iconDefault";

	/**
	 * Each collection must be filled before it is wrapped, because the wrapper replaces the field
	 * reference and writes through it fail.
	 */
	static
	{
		credentialParams.add("AccountSid");
		credentialParams.add("AuthToken");
		credentialParams.add("user");
		credentialParams.add("password");
		credentialParams.add("api_id");
		credentialParams.add("dest");
		credentialParams.add("app_id");
		credentialParams.add("access_token");
		credentialParams.add("key");
		credentialParams.add("username");
		credentialParams.add("accountid");
		credentialParams.add("apikey");
		credentialParams.add("senderid");
		credentialParams = Collections.unmodifiableList(credentialParams);

		oauthv1List.add(QUICKBOOKS);
		oauthv1List.add(XERO);

		oauthv2List.add(SALESFORCE);
		oauthv2List.add(GMAIL);
		oauthv2List.add(BOX);
		oauthv2List.add(ONEDRIVE);
		oauthv2List.add(DROPBOX);
		oauthv2List.add(GDRIVE);
		oauthv2List.add(ZENDESK);

		/**
		 * don't add Zoho Mail as OAuth-2 or OAuth v1
		 *
		 * */

		crmModules.put("accounts", "Accounts");
		crmModules.put("leads", "Leads");
		crmModules.put("contacts", "Contacts");
		crmModules.put("tasks", "Tasks");
		crmModules.put("events", "Events");
		crmModules.put("potentials", "Potentials");
		crmModules.put("cases", "Cases");
		crmModules.put("solutions", "Solutions");
		crmModules.put("products", "Products");
		crmModules.put("purchaseorders", "PurchaseOrders");
		crmModules.put("pricebooks", "PriceBooks");
		crmModules.put("salesorders", "SalesOrders");
		crmModules.put("invoices", "Invoices");
		crmModules.put("quotes", "Quotes");
		crmModules.put("vendors", "Vendors");
		crmModules.put("campaigns", "Campaigns");
		crmModules.put("notes", "Notes");
		crmModules.put("calls", "Calls");
		crmModules.put("custommodule1", "CustomModule1");
		crmModules.put("custommodule2", "CustomModule2");
		crmModules.put("custommodule3", "CustomModule3");
		crmModules.put("custommodule4", "CustomModule4");
		crmModules.put("custommodule5", "CustomModule5");
		crmModules.put("custommodule6", "CustomModule6");
		crmModules.put("custommodule7", "CustomModule7");
		crmModules.put("custommodule8", "CustomModule8");
		crmModules.put("custommodule9", "CustomModule9");
		crmModules.put("custommodule10", "CustomModule10");
		crmModules.put("custommodule11", "CustomModule11");
		crmModules.put("custommodule12", "CustomModule12");
		crmModules.put("custommodule13", "CustomModule13");
		crmModules.put("custommodule14", "CustomModule14");
		crmModules.put("custommodule15", "CustomModule15");
		crmModules.put("custommodule16", "CustomModule16");
		crmModules.put("custommodule17", "CustomModule17");
		crmModules.put("custommodule18", "CustomModule18");
		crmModules.put("custommodule19", "CustomModule19");
		crmModules.put("custommodule20", "CustomModule20");
		crmModules.put("custommodule21", "CustomModule21");
		crmModules.put("custommodule22", "CustomModule22");
		crmModules.put("custommodule23", "CustomModule23");
		crmModules.put("custommodule24", "CustomModule24");
		crmModules.put("custommodule25", "CustomModule25");
		crmModules.put("custommodule26", "CustomModule26");
		crmModules.put("custommodule27", "CustomModule27");
		crmModules.put("custommodule28", "CustomModule28");
		crmModules.put("custommodule29", "CustomModule29");
		crmModules.put("custommodule30", "CustomModule30");
		crmModules.put("custommodule31", "CustomModule31");
		crmModules.put("custommodule32", "CustomModule32");
		crmModules.put("custommodule33", "CustomModule33");
		crmModules.put("custommodule34", "CustomModule34");
		crmModules.put("custommodule35", "CustomModule35");
		crmModules.put("custommodule36", "CustomModule36");
		crmModules.put("custommodule37", "CustomModule37");
		crmModules.put("custommodule38", "CustomModule38");
		crmModules.put("custommodule39", "CustomModule39");
		crmModules.put("custommodule40", "CustomModule40");
		crmModules.put("custommodule41", "CustomModule41");
		crmModules.put("custommodule42", "CustomModule42");
		crmModules.put("custommodule43", "CustomModule43");
		crmModules.put("custommodule44", "CustomModule44");
		crmModules.put("custommodule45", "CustomModule45");
		crmModules.put("custommodule46", "CustomModule46");
		crmModules.put("custommodule47", "CustomModule47");
		crmModules.put("custommodule48", "CustomModule48");
		crmModules.put("custommodule49", "CustomModule49");
		crmModules.put("custommodule50", "CustomModule50");

		crmModules = Collections.unmodifiableMap(crmModules);

		recruitModules.put("candidates", "Candidates");
		recruitModules.put("jobopenings", "JobOpenings");
		recruitModules.put("clients", "Clients");
		recruitModules.put("contacts", "Contacts");
		recruitModules.put("interviews", "Interviews");
		recruitModules.put("custommodule1", "CustomModule1");
		recruitModules.put("custommodule2", "CustomModule2");
		recruitModules.put("custommodule3", "CustomModule3");
		recruitModules.put("custommodule4", "CustomModule4");
		recruitModules.put("custommodule5", "CustomModule5");

		workerlyModules.put("jobs", "Jobs");
		workerlyModules.put("temps", "Temps");
		workerlyModules.put("clients", "Clients");
		workerlyModules.put("contacts", "Contacts");
		workerlyModules.put("timesheets", "Timesheets");
		workerlyModules.put("custommodule1", "CustomModule1");
		workerlyModules.put("custommodule2", "CustomModule2");
		workerlyModules.put("custommodule3", "CustomModule3");
		workerlyModules.put("custommodule4", "CustomModule4");
		workerlyModules.put("custommodule5", "CustomModule5");

		// The mutable list is passed in to be filled and only afterwards swapped for a read-only
		// view.
		ServicesConfig.populateDeveloperConnectionList(developerServiceList);

		developerServiceList = Collections.unmodifiableList(developerServiceList);

	}

	/**
	 * Authentication type codes; ServiceMeta turns 1, 2 and 3 into "oauth1", "oauth2" and "basic",
	 * and treats 0 or any other value as "apikey".
	 */
	public static final int API_KEY = 0;
	public static final int OAUTH_V1 = 1;
	public static final int OAUTH_V2 = 2;
	public static final int BASIC_AUTH = 3;

	/**
	 * Where request parameters are sent; ServiceMeta shows 1 as "Form Data", 2 as "Header" and
	 * anything else, including 0, as "Query String".
	 */
	public static final int QUERY_STRING = 0;
	public static final int FORM_DATA = 1;
	public static final int HEADER = 2;

	public static final int DEFAULT_CONNECTION = 0;
	public static final int USER_DEFINED_CONNECTION = 1;

	public static List<String> getAllcredentialParams()
	{
		return credentialParams;
	}

	public static boolean isOAuthv1(String serviceName)
	{
		return oauthv1List.contains(serviceName);
	}

	public static boolean isOAuthv2(String serviceName)
	{
		return oauthv2List.contains(serviceName);
	}

	public static List<String> getDeveloperServiceList()
	{
		return developerServiceList;
	}

	/**
	 * The key must already be lower case, so "salesorders" gives "SalesOrders"; an unknown or
	 * differently cased key returns null.
	 */
	public static String getCRMModuleName(String moduleName)
	{
		return crmModules.get(moduleName);
	}

	/**
	 * Each run of characters outside letters, digits and underscore becomes one underscore, then
	 * edge underscores and leading digits are stripped before a free name is chosen. For "My
	 * Twilio #1" the " #" run collapses, giving "My_Twilio_1"; if listObj already holds that name,
	 * the result is "My_Twilio_11". A name left empty by stripping yields "" or, if that is taken,
	 * "1", "2" and so on.
	 */
	public static String getLinkName(String connectionName, List<String> listObj){
		String linkName = connectionName;
		String pattern = "[^a-zA-Z0-9_]{1,}";
		linkName = linkName.replaceAll(pattern, "_");
		linkName = trimEdges(linkName);
		linkName = trimNumbers(linkName);
		return getLinkName(listObj, linkName, 0);
	}

	/**
	 * Tries the bare name at count 0, then linkName plus 1, 2, and so on until a value is absent
	 * from listObj; each taken suffix adds one recursion level, and listObj is only read.
	 */
	private static String getLinkName(List<String> listObj, String linkName, int count){
		String temp = count > 0 ? (linkName+count) : linkName;  //No I18N
		if(!listObj.contains(temp)){
			return temp;
		}
		count++;
		return getLinkName(listObj, linkName, count);
	}

	/**
	 * Strips every leading underscore, then every trailing one; length is re-read after each cut
	 * so charAt always checks the current last character, and an all-underscore input ends as "".
	 */
	private static String trimEdges(String labName){
		while(labName.length() > 0 && labName.charAt(0) == '_'){
			labName = labName.substring(1);
		}
		int length = labName.length();
		while(labName.length() > 0 && labName.charAt(length-1) == '_'){
			labName = labName.substring(0,length-1);
			length = labName.length();
		}
		return labName;
	}

	/**
	 * Only leading digits are removed, so "2_Box" becomes "_Box"; an underscore uncovered this way
	 * is not trimmed again.
	 */
	private static String trimNumbers(String labName){
		while(labName.length() > 0 && Character.isDigit(labName.charAt(0))){
			labName = labName.substring(1);
		}
		return labName;
	}
}
