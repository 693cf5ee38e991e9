/*
 * Holds fixed lookup data for integration connections and a helper that turns a connection name
 * into a unique identifier. A static initializer fills a credential-parameter list, two
 * service-name lists used for OAuth version checks, and three module maps keyed by lowercase
 * names, all built once when the class loads and then read through static getters or the public
 * maps. getLinkName cleans a name with a regex, strips edge underscores and then leading digits
 * through two private helpers. A recursive overload then appends the first free counter, checked
 * against a caller-supplied list of names already taken.
 */
package com.zoho.workengine.services.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegrationUtil
{
	/**
	 * Int codes for the connection kind; they share values with the other int groups below, so a
	 * bare int can't tell which group it came from.
	 */
	public static final int DEFAULT_CONNECTION=0;
	public static final int USER_DEFINED_CONNECTION=1;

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
	/**
	 * Lowercase unlike its neighbours, and it is this exact spelling that sits in oauthv2List, so
	 * isOAuthv2("Google") returns false.
	 */
	public static final String GOOGLE = "google";
	public static final String ZOHO_PLATFORM_OAUTH = "Zoho Platform Oauth";
	public static final String ZOHOOAUTH = "Zoho OAuth";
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
	public static final String QUICKBOOKS_LINKNAME = "quickbooks";
	public static final String SALESFORCE_LINKNAME = "salesforce";
	public static final String ZOHOOAUTH_LINKNAME = "zoho_oauth";
	public static final String ZOHO_PLATFORM_OAUTH_LINKNAME = "zoho_platform_oauth";
	public static final String ZOOM_LINKNAME = "zoom";
	public static final String ISZCENCODED = "ISZCENCODED";
	public static final String ZOOM = "Zoom";
	
	/**
	 * Filled by the static block, then replaced by an unmodifiable view so getAllcredentialParams
	 * can hand it out directly.
	 */
	private static List<String> credentialParams = new ArrayList<String>();
	/**
	 * Lookups against these two lists are exact, case-sensitive String.equals matches; the v1 list
	 * holds display names while the v2 list mixes link names with display names.
	 */
	private static List<String> oauthv1List = new ArrayList<String>();
	private static List<String> oauthv2List = new ArrayList<String>();

	/**
	 * Public and static, so any code can read these maps directly; crmModules is swapped for an
	 * unmodifiable view at the end of its block, while recruitModules and workerlyModules stay
	 * plain HashMaps.
	 */
	public static Map<String,String> crmModules = new HashMap<String,String>();
	public static Map<String,String> recruitModules = new HashMap<String,String>();
	public static Map<String,String> workerlyModules = new HashMap<String, String>();

	/**
	 * Auth-style codes 0 to 4, next to a 0 to 2 group below; callers compare the raw ints, so
	 * renumbering one changes which constant a stored or passed value matches.
	 */
	public static final int API_KEY=0;
	public static final int OAUTH_V1=1;
	public static final int OAUTH_V2=2;
	public static final int BASIC_AUTH=3;
	public static final int PORTAL= 4;
		
	public static final int QUERY_STRING=0;
	public static final int FORM_DATA=1;
	public static final int HEADER = 2;
	
	public static final String STATUS_CODE= "statusCode";
	public static final String RESPONSE_STRING= "responseString";

	/**
	 * Runs once when the class is initialized; each collection must be filled before it is
	 * wrapped, because adding to an unmodifiable view throws UnsupportedOperationException.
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
		// From here on credentialParams is read-only; an add placed after this line would fail
		// during class initialization.
		credentialParams = Collections.unmodifiableList(credentialParams);

		// QUICKBOOKS here is the display name "QuickBooks", while the v2 list below gets
		// QUICKBOOKS_LINKNAME "quickbooks", so the OAuth version reported for it depends on which
		// spelling the caller passes.
		oauthv1List.add(QUICKBOOKS);
		oauthv1List.add(XERO);
		oauthv2List.add(SALESFORCE_LINKNAME);
		oauthv2List.add(GOOGLE);
		oauthv2List.add(ZOHO_PLATFORM_OAUTH_LINKNAME);
		oauthv2List.add(ZOHOOAUTH_LINKNAME);
		oauthv2List.add(QUICKBOOKS_LINKNAME);
		oauthv2List.add(ZOOM_LINKNAME);
		oauthv2List.add(GMAIL);
		oauthv2List.add(BOX);
		oauthv2List.add(ONEDRIVE);
		oauthv2List.add(DROPBOX);
		oauthv2List.add(GDRIVE);
		oauthv2List.add(ZENDESK);

		// Keys are the lowercase names callers look up; values are the capitalized forms
		// getCRMModuleName returns. Custom modules stop at 50, so "custommodule51" has no entry.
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
		crmModules.put("calls", "Calls");//NO I18N
		crmModules.put("custommodule1", "CustomModule1");//NO I18N
		crmModules.put("custommodule2", "CustomModule2");//NO I18N
		crmModules.put("custommodule3", "CustomModule3");//NO I18N
		crmModules.put("custommodule4", "CustomModule4");//NO I18N
		crmModules.put("custommodule5", "CustomModule5");//NO I18N
		crmModules.put("custommodule6", "CustomModule6");//NO I18N
		crmModules.put("custommodule7", "CustomModule7");//NO I18N
		crmModules.put("custommodule8", "CustomModule8");//NO I18N
		crmModules.put("custommodule9", "CustomModule9");//NO I18N
		crmModules.put("custommodule10", "CustomModule10");//NO I18N
		crmModules.put("custommodule11", "CustomModule11");//NO I18N
		crmModules.put("custommodule12", "CustomModule12");//NO I18N
		crmModules.put("custommodule13", "CustomModule13");//NO I18N
		crmModules.put("custommodule14", "CustomModule14");//NO I18N
		crmModules.put("custommodule15", "CustomModule15");//NO I18N
		crmModules.put("custommodule16", "CustomModule16");//NO I18N
		crmModules.put("custommodule17", "CustomModule17");//NO I18N
		crmModules.put("custommodule18", "CustomModule18");//NO I18N
		crmModules.put("custommodule19", "CustomModule19");//NO I18N
		crmModules.put("custommodule20", "CustomModule20");//NO I18N
		crmModules.put("custommodule21", "CustomModule21");//NO I18N
		crmModules.put("custommodule22", "CustomModule22");//NO I18N
		crmModules.put("custommodule23", "CustomModule23");//NO I18N
		crmModules.put("custommodule24", "CustomModule24");//NO I18N
		crmModules.put("custommodule25", "CustomModule25");//NO I18N
		crmModules.put("custommodule26", "CustomModule26");//NO I18N
		crmModules.put("custommodule27", "CustomModule27");//NO I18N
		crmModules.put("custommodule28", "CustomModule28");//NO I18N
		crmModules.put("custommodule29", "CustomModule29");//NO I18N
		crmModules.put("custommodule30", "CustomModule30");//NO I18N
		crmModules.put("custommodule31", "CustomModule31");//NO I18N
		crmModules.put("custommodule32", "CustomModule32");//NO I18N
		crmModules.put("custommodule33", "CustomModule33");//NO I18N
		crmModules.put("custommodule34", "CustomModule34");//NO I18N
		crmModules.put("custommodule35", "CustomModule35");//NO I18N
		crmModules.put("custommodule36", "CustomModule36");//NO I18N
		crmModules.put("custommodule37", "CustomModule37");//NO I18N
		crmModules.put("custommodule38", "CustomModule38");//NO I18N
		crmModules.put("custommodule39", "CustomModule39");//NO I18N
		crmModules.put("custommodule40", "CustomModule40");//NO I18N
		crmModules.put("custommodule41", "CustomModule41");//NO I18N
		crmModules.put("custommodule42", "CustomModule42");//NO I18N
		crmModules.put("custommodule43", "CustomModule43");//NO I18N
		crmModules.put("custommodule44", "CustomModule44");//NO I18N
		crmModules.put("custommodule45", "CustomModule45");//NO I18N
		crmModules.put("custommodule46", "CustomModule46");//NO I18N
		crmModules.put("custommodule47", "CustomModule47");//NO I18N
		crmModules.put("custommodule48", "CustomModule48");//NO I18N
		crmModules.put("custommodule49", "CustomModule49");//NO I18N
		crmModules.put("custommodule50", "CustomModule50");//NO I18N
		// After this, any put on crmModules throws UnsupportedOperationException.
		crmModules = Collections.unmodifiableMap(crmModules);

		// Follows the same lowercase-key convention, and shared keys such as contacts and
		// custommodule1 map to the same values as in crmModules, but no getter here reads this
		// map.
		recruitModules.put("candidates", "Candidates");
		recruitModules.put("jobopenings", "JobOpenings");
		recruitModules.put("clients", "Clients");
		recruitModules.put("contacts", "Contacts");
		recruitModules.put("interviews", "Interviews");
		recruitModules.put("custommodule1", "CustomModule1");//NO I18N
		recruitModules.put("custommodule2", "CustomModule2");//NO I18N
		recruitModules.put("custommodule3", "CustomModule3");//NO I18N
		recruitModules.put("custommodule4", "CustomModule4");//NO I18N
		recruitModules.put("custommodule5", "CustomModule5");//NO I18N
		recruitModules.put("custommodule6", "CustomModule6");//NO I18N
		recruitModules.put("custommodule7", "CustomModule7");//NO I18N
		recruitModules.put("custommodule8", "CustomModule8");//NO I18N
		recruitModules.put("custommodule9", "CustomModule9");//NO I18N
		recruitModules.put("custommodule10", "CustomModule10");//NO I18N
		recruitModules.put("custommodule11", "CustomModule11");//NO I18N
		recruitModules.put("custommodule12", "CustomModule12");//NO I18N
		recruitModules.put("custommodule13", "CustomModule13");//NO I18N
		recruitModules.put("custommodule14", "CustomModule14");//NO I18N
		recruitModules.put("custommodule15", "CustomModule15");//NO I18N
		recruitModules.put("custommodule16", "CustomModule16");//NO I18N
		recruitModules.put("custommodule17", "CustomModule17");//NO I18N
		recruitModules.put("custommodule18", "CustomModule18");//NO I18N
		recruitModules.put("custommodule19", "CustomModule19");//NO I18N
		recruitModules.put("custommodule20", "CustomModule20");//NO I18N
		recruitModules.put("custommodule21", "CustomModule21");//NO I18N
		recruitModules.put("custommodule22", "CustomModule22");//NO I18N
		recruitModules.put("custommodule23", "CustomModule23");//NO I18N
		recruitModules.put("custommodule24", "CustomModule24");//NO I18N
		recruitModules.put("custommodule25", "CustomModule25");//NO I18N
		recruitModules.put("custommodule26", "CustomModule26");//NO I18N
		recruitModules.put("custommodule27", "CustomModule27");//NO I18N
		recruitModules.put("custommodule28", "CustomModule28");//NO I18N
		recruitModules.put("custommodule29", "CustomModule29");//NO I18N
		recruitModules.put("custommodule30", "CustomModule30");//NO I18N
		recruitModules.put("custommodule31", "CustomModule31");//NO I18N
		recruitModules.put("custommodule32", "CustomModule32");//NO I18N
		recruitModules.put("custommodule33", "CustomModule33");//NO I18N
		recruitModules.put("custommodule34", "CustomModule34");//NO I18N
		recruitModules.put("custommodule35", "CustomModule35");//NO I18N
		recruitModules.put("custommodule36", "CustomModule36");//NO I18N
		recruitModules.put("custommodule37", "CustomModule37");//NO I18N
		recruitModules.put("custommodule38", "CustomModule38");//NO I18N
		recruitModules.put("custommodule39", "CustomModule39");//NO I18N
		recruitModules.put("custommodule40", "CustomModule40");//NO I18N
		recruitModules.put("custommodule41", "CustomModule41");//NO I18N
		recruitModules.put("custommodule42", "CustomModule42");//NO I18N
		recruitModules.put("custommodule43", "CustomModule43");//NO I18N
		recruitModules.put("custommodule44", "CustomModule44");//NO I18N
		recruitModules.put("custommodule45", "CustomModule45");//NO I18N
		recruitModules.put("custommodule46", "CustomModule46");//NO I18N
		recruitModules.put("custommodule47", "CustomModule47");//NO I18N
		recruitModules.put("custommodule48", "CustomModule48");//NO I18N
		recruitModules.put("custommodule49", "CustomModule49");//NO I18N
		recruitModules.put("custommodule50", "CustomModule50");//NO I18N

		// Only five custom-module slots here, against fifty in the other two maps.
		workerlyModules.put("jobs", "Jobs");
		workerlyModules.put("temps", "Temps");
		workerlyModules.put("clients", "Clients");
		workerlyModules.put("contacts", "Contacts");
		workerlyModules.put("timesheets", "Timesheets");
		workerlyModules.put("custommodule1", "CustomModule1");//NO I18N
		workerlyModules.put("custommodule2", "CustomModule2");//NO I18N
		workerlyModules.put("custommodule3", "CustomModule3");//NO I18N
		workerlyModules.put("custommodule4", "CustomModule4");//NO I18N
		workerlyModules.put("custommodule5", "CustomModule5");//NO I18N
	}

	/**
	 * Returns the shared unmodifiable view itself, not a copy, so every caller gets the same
	 * instance and any mutating call on it throws.
	 */
	public static List<String> getAllcredentialParams(){
		return credentialParams;
	}

	/**
	 * Exact match against the v1 list: isOAuthv1("QuickBooks") is true but isOAuthv1("quickbooks")
	 * is false; a null argument returns false, since ArrayList.contains accepts null.
	 */
	public static boolean isOAuthv1(String serviceName){
		return oauthv1List.contains(serviceName);
	}

	/**
	 * Same exact match on the v2 list: "zoho_oauth" is true, the display name "Zoho OAuth" is
	 * false, and "Gmail" is true because the display constant itself was added.
	 */
	public static boolean isOAuthv2(String serviceName){
		return oauthv2List.contains(serviceName);
	}

	/**
	 * Returns null for any key not in the map, including case variants: "accounts" gives
	 * "Accounts", while "Accounts" gives null.
	 */
	public static String getCRMModuleName(String moduleName){
		return crmModules.get(moduleName);
	}

	/**
	 * listObj holds link names already taken; the result is the cleaned name, or that name with
	 * the smallest positive counter appended that isn't in the list. A null connectionName throws
	 * NullPointerException at replaceAll.
	 */
	public static String getLinkName(String connectionName, List<String> listObj)
	{
		String linkName=connectionName;
		// Each run of one or more characters outside ASCII letters, digits and underscore
		// collapses to a single underscore: "My Twilio #2" becomes "My_Twilio_2", since the space
		// and the " #" run each turn into one underscore.
		String pattern="[^a-zA-Z0-9_]{1,}";
		linkName=linkName.replaceAll(pattern,"_");
		// Edges are trimmed before leading digits are removed; for "  2nd-conn!" the regex gives
		// "_2nd_conn_", trimEdges gives "2nd_conn", and trimNumbers gives "nd_conn".
		linkName= trimEdges(linkName);
		linkName=trimNumbers(linkName);
		// Input made only of digits and symbols, such as "123", is cleaned down to an empty
		// string, which is returned as is unless the list already contains it.
		return getLinkName(listObj,linkName,0);
	}
	// Appends an increasing counter until the name is not in listObj
	private static String getLinkName(List<String> listObj,String linkName,int count)
	{
		String temp;
		// Count 0 tries the bare name, so a free name gets no suffix; with "conn" and "conn1"
		// taken, the calls try conn, conn1, conn2 and return "conn2".
		if(count>0)
		{
			temp = linkName+count;
		}
		else
		{
			temp=linkName;
		}
		if(!listObj.contains(temp))
		{
			return temp;
		}
		// Each taken candidate adds one recursive call and one linear contains scan, so recursion
		// depth equals the first free counter value.
		count++;
		return getLinkName(listObj,linkName,count);
	}
	private static String trimEdges(String labName)
	{
		// Drops leading underscores one at a time; the length check stops the loop on an
		// all-underscore string, which becomes empty.
		while(!(labName.length()<=0) && labName.charAt(0)=='_')
		{
			labName = labName.substring(1);
		}
		// Length is read only after the leading loop, because that loop may have shortened the
		// string, and it is refreshed inside the trailing loop after each cut.
		int length= labName.length();
		while(!(labName.length()<=0) && labName.charAt(length-1)=='_')
		{
			labName = labName.substring(0, length-1);
			length =labName.length();
		}
		return labName;										
	}
	private static String trimNumbers(String labName)
	{
		// Only ASCII digits can reach here, because the regex in getLinkName has already replaced
		// every other character outside letters, digits and underscore; a leading underscore or
		// letter stops the loop.
		while(!(labName.length()<=0) && Character.isDigit(labName.charAt(0)))
		{
			labName = labName.substring(1);
		}
		return labName;
	}

	/**
	 * Lowercase like DEFAULT_LINK and the LINKNAME constants, but it is in neither OAuth list, so
	 * isOAuthv1 and isOAuthv2 both return false for it.
	 */
	public static final String PUSH_NOTIFICATION = "push";
}
