/*
 * Wraps a remote spreadsheet service's v2 HTTP API as a set of overloaded operations. Each
 * operation builds a URL from a resource id and fills a parameter map with a "method" name plus
 * that operation's arguments. It then hands the map to getAPIResponse, which attaches
 * authentication and service-team headers, sends a POST and parses the reply into a map. Shorter
 * overloads fill the missing arguments with null and funnel into one full form, and TSCollection
 * arguments are first turned into plain maps or JSON. The base url is resolved lazily and cached,
 * the service-team headers are fixed at construction, and a null connection link name selects
 * internal authentication instead of a named connection.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class ZohoSheet extends AbstractInternalService{
    private ClientInterface clientInterface;
	private  Map<String,String> detailsMap;
    private DatatypeFactory datatypeFactory;
    private ConnectionInterface connectionMeta;
	private Integer scopeId = 31;
    private Integer serviceId = 49;
    /**
     * Entries under the "headers" key of the service-team integration details for this service
     * name, read once in the constructor; getAPIResponse merges them after the auth headers, so on
     * a duplicate key these values replace the auth ones.
     */
    private Map<String, String> serviceTeamHeaders;
    
	/**
	 * Base address of the API; set from the service-team details in the constructor, and if that
	 * yields null, getServiceAPIUrl fills it from connection meta on first use and keeps it for
	 * later calls.
	 */
	private String url = null;
    private  Map<String, Object> enabledProperties;
    public static final Logger LOGGER = Logger.getLogger(ZohoSheet.class.getName());
    /**
     * Engine-level connection interface, a different type from connectionMeta despite the shared
     * simple name; it validates URL domains for named connections and supplies both named and
     * internal authentication headers.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static final String SHEET_SERVICE_NAME = "ZohoSheet";
    /**
     * Handed to every outgoing request; since setWebhookLogger can replace it, each call uses
     * whichever logger is set at the moment of sending.
     */
    private WebhookLogger webhookLogger;

    public ZohoSheet(ClientInterface clientInterface,  Map<String,String> detailsMap, DatatypeFactory datatypeFactory,
                           com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        // clientInterface must be assigned first, because the two service-team lookups below read
        // it.
        this.clientInterface = clientInterface;
		this.datatypeFactory = datatypeFactory;
		this.detailsMap = detailsMap;
        // Taken from the factory singleton, not from a constructor argument; it is only consulted
        // when the service-team url is null.
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders=getServiceTeamParams(SHEET_SERVICE_NAME,this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url=getServiceTeamUrl(SHEET_SERVICE_NAME,clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    /**
     * Used to update webhook logger
     *
     * @param webhookLogger webhookLogger
     */
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		// Replaces the logger for all later requests from this instance; requests already sent are
		// unaffected.
		this.webhookLogger = webhookLogger;
	}
    /**
     * Appends "/api/v2/" and the resource id to the base address unencoded, so base B with
     * resource id R gives B/api/v2/R; every public operation starts here, which is what triggers
     * the lazy base lookup.
     */
    private String getServiceAPIUrl(String resourceID)
    {
        if(this.url==null){
            this.url=connectionMeta.getIntegrationUrl("integrationSheetUrl");
        }
        String urlString = this.url+"/api/v2/"+resourceID;
        return urlString;
    }

  
    /**
     * With a connection link name, checks the URL's domain against that connection and takes its
     * header map; without one, uses the internal authentication map for this service. Either way
     * the signed remote IP header is added last.
     */
    private Map<String,String> getHeaders(String urlString, String connectionLinkName)throws Exception
    {
        Map<String, String> headers = new HashMap<>();
        if(connectionLinkName != null) {
            try {
                // The domain check runs before any credentials are fetched, so a connection whose
                // allowed domains do not cover the URL fails with code 101 and never yields auth
                // headers.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object>  authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SHEET_SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                // If the auth map has no "headerMap" entry, putAll receives null and throws; that
                // lands in the generic catch below and surfaces as code 102.
                headers.putAll((Map<String, String>) authMap.get("headerMap"));
            } catch (IntegrationException ex) {
               throw ex;
            } catch (ExecutionException ex) {
                throw ex;
            } catch (Exception  e) {
                LOGGER.log(Level.SEVERE, " ZohoSheet ------ unknown exception while connectining--------");
                throw new IntegrationException(102, connectionLinkName);
            }
        } else {
            headers.putAll(connectionInterface.getInternalAuthenticationMap("ZohoSheet", "internal--zohosheet"));
        }
        // Applied on both authentication paths, after the auth headers, so it is present on every
        // request built by getAPIResponse.
        setSignedRemoteIP(this.clientInterface, headers);
        return headers;
    }
    
    public Map<Object,Object> getSheets(String resourceID)throws Exception
    {
        // A null link name means internal authentication rather than a named connection.
        return getSheets(resourceID,null);
    }
    
    public Map<Object,Object> getSheets(String resourceID,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        // Listing worksheets needs no arguments beyond the method name; the target document comes
        // only from the URL.
        paramsMap.put("method","worksheet.list");
        return getAPIResponse(urlString , paramsMap,connectionLinkName);
    }

    
    public Map<Object,Object> getRecords(String resourceID,String worksheet, TSCollection optionalCollection)throws Exception
    {
    	// Passing null as the link name selects internal authentication.
    	return getRecords(resourceID,worksheet, optionalCollection,null);
    }
    
    public Map<Object,Object> getRecords(String resourceID,String worksheet, TSCollection optionalCollection,String connectionLinkName)throws Exception
    {
		// The collection is converted with the application's date format before reaching the Map
		// overload; the numeric arguments are passed through as given.
		return getRecords(resourceID,worksheet,getMapFromCollection(optionalCollection, 783, 2, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> getRecords(String resourceId,String worksheet)throws Exception
    {
        // The cast to Map picks the Map overload below, since a bare null would be ambiguous with
        // the TSCollection overload.
        return getRecords(resourceId,worksheet, (Map)null);
    }
    
    
    public Map<Object,Object> getRecords(String resourceID,String worksheet, Map<Object,Object> optionalMap)throws Exception
    {
        return getRecords(resourceID, worksheet, optionalMap, null);
    }
    
    /**
     * Optional entries are copied first, so the fixed "method" and "worksheet_name" values
     * overwrite any same-named keys a caller supplies.
     */
    public Map<Object,Object> getRecords(String resourceID,String worksheet, Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        if(optionalMap != null)
        {
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method","worksheet.records.fetch");
        paramsMap.put("worksheet_name",worksheet);
        return getAPIResponse(urlString , paramsMap,connectionLinkName);
    }

    public Map<Object,Object> replace(String resourceID,String scope,String searchString, String replaceWith)throws Exception
    {
        // Null worksheet and index leave both out of the request, because the full form only adds
        // them when they apply.
        return replace(resourceID,scope,searchString, replaceWith,null,null);
    }

    
    public Map<Object,Object> replace(String resourceID,String scope,String searchString, String replaceWith,String worksheet)throws Exception
    {
        return replace(resourceID,scope,searchString, replaceWith,worksheet,null);
    }

    
    public Map<Object,Object> replace(String resourceID,String scope,String searchString, String replaceWith,String worksheet,Long rowOrColumnIndex)throws Exception
    {
        return replace(resourceID, scope, searchString, replaceWith, worksheet, rowOrColumnIndex, null);
    }
    
    /**
     * scope must be non-null, since it is compared with equals; "row" sends the index as row,
     * "column" sends it as column, and any other scope sends no index. For example, scope "column"
     * with index 3 adds column=3 and no row key.
     */
    public Map<Object,Object> replace(String resourceID,String scope,String searchString, String replaceWith,String worksheet,Long rowOrColumnIndex,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","replace");
        paramsMap.put("search",searchString);
        paramsMap.put("replace_with",replaceWith);
        paramsMap.put("scope",scope);
        // worksheet_name is added only when given, so a null worksheet leaves the sheet choice to
        // the remote side.
        if(worksheet != null)
           paramsMap.put("worksheet_name",worksheet);
        if(scope.equals("row"))
            paramsMap.put("row",rowOrColumnIndex);
        if(scope.equals("column"))
            paramsMap.put("column",rowOrColumnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    
    public Map<Object,Object> find(String resourceID,String scope,String searchString)throws Exception
    {
        // Same fallback chain as replace: missing worksheet, index and link name all become null.
        return find(resourceID,scope,searchString,null,null);
    }

    
    public Map<Object,Object> find(String resourceID,String scope,String searchString,String worksheet)throws Exception
    {
        return find(resourceID,scope,searchString,worksheet,null);
    }

    
    public Map<Object,Object> find(String resourceID,String scope,String searchString,String worksheet,Long rowOrColumnIndex)throws Exception
    {
        return find(resourceID, scope, searchString, worksheet, rowOrColumnIndex, null);
    }

    
    /**
     * Builds the same parameters as replace minus replace_with, with the same scope rules: a
     * non-null scope, and an index only for "row" or "column".
     */
    public Map<Object,Object> find(String resourceID,String scope,String searchString,String worksheet,Long rowOrColumnIndex,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","find");
        paramsMap.put("search",searchString);
        paramsMap.put("scope",scope);
        if(worksheet != null)
            paramsMap.put("worksheet_name",worksheet);
        if(scope.equals("row"))
            paramsMap.put("row",rowOrColumnIndex);
        if(scope.equals("column"))
            paramsMap.put("column",rowOrColumnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }
    /**
     * Insert CSV data in user's sheet
     * @param resourceID The public resource_id is the identifier that helps to identify a document uniquely.
     * @param worksheet the name by which your spreadsheet is represented in Sheet.
     * @param csvData the CSV data to append to the worksheet
     * @return Response Map from Sheet
     * @throws Exception When any error while execute task
     */
    public Map<Object,Object> insertCSV(String resourceID,String worksheet,String csvData)throws Exception
    {
        // Without a row index this uses the append method rather than set, and it always
        // authenticates internally because no link name is taken.
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","worksheet.csvdata.append");
        paramsMap.put("worksheet_name",worksheet);
        paramsMap.put("data",csvData);
        return getAPIResponse(urlString, paramsMap, null);
    }
    /**
     * Insert CSV data in user's sheet
     * @param resourceID The public resource_id is the identifier that helps to identify a document uniquely.
     * @param worksheet the name by which your spreadsheet is represented in Sheet.
     * @param csvData the CSV data to set in the worksheet
     * @param rowIndex the row index where you want to insert from
     * @return Response Map from Sheet
     * @throws Exception When any error while execute task
     */
    public Map<Object,Object> insertCSV(String resourceID,String worksheet,String csvData,Long rowIndex)throws Exception
    {
        // Supplying a row index switches to the set method; the column defaults to null.
        return insertCSV(resourceID,worksheet,csvData,rowIndex,null);
    }

    public Map<Object,Object> insertCSV(String resourceID,String worksheet,String csvData,Long rowIndex,Long columnIndex)throws Exception
    {
        return insertCSV(resourceID,worksheet,csvData,rowIndex,columnIndex,null);
    }
    
    /**
     * Unlike replace and find, row and column are put into the map even when null.
     */
    public Map<Object,Object> insertCSV(String resourceID,String worksheet,String csvData,Long rowIndex,Long columnIndex,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","worksheet.csvdata.set");
        paramsMap.put("worksheet_name",worksheet);
        paramsMap.put("data",csvData);
        paramsMap.put("row",rowIndex);
        paramsMap.put("column",columnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }
    
    public Map<Object,Object> insertCSV(String resourceID,String worksheet,File csvData)throws Exception
    {
        // Same as the String append form, except the CSV text comes from the File's content.
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","worksheet.csvdata.append");
        paramsMap.put("worksheet_name",worksheet);
        // getContent is called on the argument with no null check, so a null File fails here
        // before any request is built.
        paramsMap.put("data",csvData.getContent());
        return getAPIResponse(urlString, paramsMap, null);
    }
    
    public Map<Object,Object> insertCSV(String resourceID,String worksheet,File csvData,Long rowIndex)throws Exception
    {
        // Delegates to the File set variant with a null column.
        return insertCSV(resourceID,worksheet,csvData,rowIndex,null);
    }

    public Map<Object,Object> insertCSV(String resourceID,String worksheet,File csvData,Long rowIndex,Long columnIndex)throws Exception
    {
        return insertCSV(resourceID,worksheet,csvData,rowIndex,columnIndex,null);
    }

    public Map<Object,Object> insertCSV(String resourceID,String worksheet,File csvData,Long rowIndex,Long columnIndex,String connectionLinkName)throws Exception
    {
        // Mirrors the String set variant, reading the CSV text from the File.
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method","worksheet.csvdata.set");
        paramsMap.put("worksheet_name",worksheet);
        paramsMap.put("data",csvData.getContent());
        paramsMap.put("row",rowIndex);
        paramsMap.put("column",columnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }
    /**
     * create record in the spreadsheet.
     */
    public Map<Object,Object> createRecords(String resourceID,String worksheet,TSCollection rowData)throws Exception
    {
        // The cast selects the Map-options overload, so no collection conversion is attempted for
        // the missing options.
        return createRecords(resourceID,worksheet,rowData, (Map) null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,TSCollection rowData,TSCollection optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,TSCollection rowData,TSCollection optionalMap,String connectionLinkName)throws Exception
    {
        // A wrapped TSHashMap goes to the single-row path; any other wrapped object is cast to
        // TSArrayList and goes to the list path, so a wrapped value of neither type fails the
        // cast.
        if(rowData.getObj() instanceof TSHashMap)
            return createRecords(resourceID,worksheet,(TSHashMap)rowData.getObj(),getMapFromCollection(optionalMap, 787, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
        // Options are converted with the same numeric arguments on both branches; only the row
        // shape differs.
        return createRecords(resourceID,worksheet,(TSArrayList)rowData.getObj(),getMapFromCollection(optionalMap, 787, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,TSCollection rowData,Map optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,TSCollection rowData,Map optionalMap,String connectionLinkName)throws Exception
    {
        // Same dispatch on the wrapped object as the TSCollection-options form, but the options
        // map is passed through as given.
        if(rowData.getObj() instanceof TSHashMap)
            return createRecords(resourceID,worksheet,(TSHashMap)rowData.getObj(),optionalMap,connectionLinkName);
        return createRecords(resourceID,worksheet,(TSArrayList)rowData.getObj(),optionalMap,connectionLinkName);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,List rowData,TSCollection optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,List rowData,TSCollection optionalMap,String connectionLinkName)throws Exception
    {
        // Converts the options collection, then joins the plain list path.
        return createRecords(resourceID,worksheet,rowData,getMapFromCollection(optionalMap, 787, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,Map rowData,TSCollection optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,Map rowData,TSCollection optionalMap,String connectionLinkName)throws Exception
    {
        // Converts the options collection, then joins the plain single-row path.
        return createRecords(resourceID,worksheet,rowData,getMapFromCollection(optionalMap, 787, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,List rowData)throws Exception
    {
        // The cast selects the Map-options overload for the missing options.
        return createRecords(resourceID,worksheet,rowData, (Map)null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,List rowData,Map<Object,Object> optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,List rowData,Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
        // Each list element becomes one JSON element, and so one appended row.
        JSONArray jsonArray=Conversion.convertListToJSON(rowData);
        return createRecords(resourceID,worksheet,jsonArray,optionalMap,connectionLinkName);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,Map rowData)throws Exception
    {
        // The cast selects the Map-options overload for the missing options.
        return createRecords(resourceID,worksheet,rowData,(Map)null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,Map rowData,Map<Object,Object> optionalMap)throws Exception
    {
        return createRecords(resourceID,worksheet,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> createRecords(String resourceID,String worksheet,Map rowData,Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
        // A single row is wrapped in a one-element array so that single-row and list inputs share
        // the same JSON append call.
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(Conversion.convertMapToJSON(rowData));
        return createRecords(resourceID,worksheet,jsonArray,optionalMap,connectionLinkName);
    }
    
    /**
     * All createRecords overloads end here; optional entries go in first, so "method",
     * "worksheet_name" and "json_data" cannot be overridden by them.
     */
    public Map<Object,Object> createRecords(String resourceID,String worksheet,JSONArray jsonArray,Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
    
		String urlString = getServiceAPIUrl(resourceID);
        Map<Object,Object> paramsMap=new HashMap<>();
        if(optionalMap != null)
        {
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method","worksheet.jsondata.append");
        paramsMap.put("worksheet_name",worksheet);
        paramsMap.put("json_data",jsonArray);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }
    /**
     * update the records in the spreadsheet.
     */
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,TSCollection rowData)throws Exception
    {
        // The cast selects the Map-options overload, so only the row collection gets converted.
        return updateRecords(resourceID,worksheet,criteria,rowData, (Map) null);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,TSCollection rowData,TSCollection optionalMap)throws Exception
    {
        return updateRecords(resourceID,worksheet,criteria,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,TSCollection rowData,TSCollection optionalMap,String connectionLinkName)throws Exception
    {
        // Row data and options are converted separately, each with its own numeric arguments,
        // before reaching the Map-only form.
        return updateRecords(resourceID,worksheet,criteria,getMapFromCollection(rowData, 788, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),getMapFromCollection(optionalMap, 788, 4, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,TSCollection rowData,Map<Object,Object> optionalMap)throws Exception
    {
        return updateRecords(resourceID,worksheet,criteria,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,TSCollection rowData,Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
        // Only the row collection is converted; the options map is used as given.
        return updateRecords(resourceID,worksheet,criteria,getMapFromCollection(rowData, 788, 3, clientInterface.getApplicationDateFormat(), datatypeFactory),optionalMap,connectionLinkName);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,Map<Object,Object> rowData,TSCollection optionalMap)throws Exception
    {
        return updateRecords(resourceID,worksheet,criteria,rowData,optionalMap,null);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,Map<Object,Object> rowData,TSCollection optionalMap,String connectionLinkName)throws Exception
    {
        // Only the options collection is converted; the row map is used as given.
        return updateRecords(resourceID,worksheet,criteria,rowData,getMapFromCollection(optionalMap, 788, 4, clientInterface.getApplicationDateFormat(), datatypeFactory),connectionLinkName);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,Map<Object,Object> rowData)throws Exception
    {
        // The cast selects the Map-options overload, avoiding ambiguity with the TSCollection one.
        return updateRecords(resourceID,worksheet,criteria,rowData, (Map) null);
    }
    
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,Map<Object,Object> rowdata,Map<Object,Object> optionalMap)throws Exception
    {
        return updateRecords(resourceID,worksheet,criteria,rowdata,optionalMap,null);
    }
    
    /**
     * All updateRecords overloads end here; the row map goes in unchanged under "data" (no JSON
     * conversion, unlike createRecords), and the criteria string is passed as given.
     */
    public Map<Object,Object> updateRecords(String resourceID,String worksheet,String criteria,Map<Object,Object> rowData,Map<Object,Object> optionalMap,String connectionLinkName)throws Exception
    {
        String urlString=getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        if(optionalMap != null)
        {
            // Copied before the fixed keys, so caller options cannot override method,
            // worksheet_name, data or criteria.
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method","worksheet.records.update");
        paramsMap.put("worksheet_name",worksheet);
        paramsMap.put("data",rowData);
        paramsMap.put("criteria",criteria);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }
    
    /**
     * Every operation sends through here: headers are built fresh on each call, so authentication
     * is resolved per request, and the raw response text is parsed with FunctionsUtil.tomap and
     * cast to a map.
     */
    public Map<Object, Object> getAPIResponse(String urlString , Map<Object,Object> paramsMap, String connectionLinkName) throws Exception {
        long starttime = System.currentTimeMillis();
        try {
            LOGGER.log(Level.SEVERE, "Zoho Sheet --- api call started at --- {0}", System.currentTimeMillis());
            Map<String,String> headers=getHeaders(urlString, connectionLinkName);
            // Service-team headers are merged after authentication, so they take precedence on
            // shared keys; this relies on the constructor having produced a non-null map.
            headers.putAll(serviceTeamHeaders);
            // The same POST method is used for reads and writes alike; the operation is chosen
            // only by the "method" entry in the parameter map.
            String response = IntegrationRequest.sendRequest(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, headers, null, webhookLogger);
            return (Map<Object, Object>) FunctionsUtil.tomap(response);
        } catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE, "ZohoSheet --- exception of apicall -------", e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error occured while executing Zoho Sheet integration task", e);
            throw e;
        } 
    }
    
}
