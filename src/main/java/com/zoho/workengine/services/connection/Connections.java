/*
 * Reads integration connection data and shapes it into maps and JSON. One instance lives in the
 * client cache under CREATORDATA/CONNECTIONINFO, and its constructor loads service, version and
 * meta rows once into a ServiceMeta. The connection tables come lazily from
 * ConnectionInterface.getConnectionDobj and stay cached until refreshConnectionDobj clears them.
 * Lookups pick rows of that DataObject by link name, id, category or version, then use
 * ServiceMeta.getServiceInfo(versionId) for service name, logo and category. A STATUS of 0 marks
 * the built-in default connection, whose logo, identity or details are replaced depending on
 * skipDefaultConnection and the default SMS credentials.
 */
package com.zoho.workengine.services.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.PersistenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide all integration service related information which is accessed from the database.
 */
public class Connections {

    /**
     * getAllConnections filters the STATUS column against this value, while the other methods
     * treat STATUS 0 as the built-in default connection.
     */
    public static final int HIDDEN_CONNECTION = 0;

    public static final int USER_DEFINED_CONNECTION = 1;
    
    public static final String CREATORDATA = "CreatorData";
    public static final String CONNECTIONINFO = "connectioninfo";
	
    private static Logger out = Logger.getLogger(Connections.class.getName());

    /**
     * Lazily filled by getConnectionDobj and shared by every caller of the cached instance; null
     * means the next read reloads it.
     */
    private DataObject connectionObject = null;
    
    /**
     * Set once by the constructor; it stays null if that load throws, because the exception is
     * only printed.
     */
    private ServiceMeta serviceMeta = null;

    
    /**
     * Returns the cached instance. On a miss it builds one, running the service query in the
     * constructor, and stores it so that later calls share the same ServiceMeta and connection
     * cache.
     */
    public static Connections getInstance()
    {
    	Connections connectionObj = null;
    	connectionObj = (Connections)ClientServiceFactory.getInstance().getFromCGCache(CREATORDATA, CONNECTIONINFO);
    	if(connectionObj == null)
    	{
    		connectionObj = new Connections();
    		ClientServiceFactory.getInstance().putToCGCache(CREATORDATA, CONNECTIONINFO, connectionObj);
    	}
    	return connectionObj;
    }
    
    public Connections()
    {
    	if(serviceMeta == null)
    	{
	    	try
	    	{
	    		
			    // Service rows are joined to their versions on SERVICE_ID and then to per-version
			    // meta on VERSION_ID, ordered by Service_Version.VERSION_ID. The whole result goes
			    // into ServiceMeta.
			    SelectQuery serviceQuery = new SelectQueryImpl(new Table("Integration_Service"));
	            serviceQuery.addSelectColumn(new Column(null, "*"));
	            Join versionServiceJoin = new Join("Integration_Service", "Service_Version", 
	                                               new String[] { "SERVICE_ID" }, new String[] { "SERVICE_ID" }, 1);
	            Join serviceMetaJoin = new Join("Service_Version", "Service_Meta_Details", 
                                                new String[] { "VERSION_ID" }, new String[] { "VERSION_ID" }, 1);
	            
	            serviceQuery.addJoin(versionServiceJoin);
	            serviceQuery.addJoin(serviceMetaJoin);
	            
	            serviceQuery.addSortColumn(new SortColumn("Service_Version", "VERSION_ID", false));
	            
	
	            DataObject serviceObj = PersistenceUtil.getPersistence().get(serviceQuery);
	    		serviceMeta = new ServiceMeta(serviceObj);
	    	}
	    	catch(Exception e)
	    	{
	    		// The instance is still returned and, from getInstance, cached, so methods that
	    		// use getServiceMeta then receive null.
	    		e.printStackTrace();
	    	}
    	}
    }
    
    /**
     * Call this after connection rows change, so that the next getConnectionDobj fetches a fresh
     * DataObject instead of the cached one.
     */
    public void refreshConnectionDobj()
    {
    	connectionObject = null;
    }
    
    public ServiceMeta getServiceMeta()
    {
    	return serviceMeta;
    }
    
    /**
     * Only the first call, or the first one after refreshConnectionDobj, reaches the connection
     * meta service.
     */
    public DataObject getConnectionDobj() throws DataAccessException {
        if (connectionObject == null) {
        	ConnectionInterface connectionObj = ClientServiceFactory.getInstance().getConnectionMeta();
        	connectionObject = connectionObj.getConnectionDobj();
        }
        return connectionObject;
    }

    /**
     * Unlike the no-argument form, this queries Connected_Service directly on every call and
     * bypasses the cache; a null criteria selects every row.
     */
    public DataObject getConnectionDobj(Criteria c) throws DataAccessException {
        SelectQuery cQuery = new SelectQueryImpl(new Table("Connected_Service"));
        cQuery.addSelectColumn(new Column(null, "*"));
        if(c != null) {
            cQuery.setCriteria(c);
        }
        
        DataObject cObj = PersistenceUtil.getPersistence().get(cQuery);
        return cObj;
    }
    
    /**
     * Returns null when no Default_Connections row has the given category; the id is read from the
     * column spelled CONNENCTION_ID.
     */
    public Long getDefaultConnectionId(String category) throws DataAccessException {
        Long connectionId = null;
        DataObject connectionObj = getConnectionDobj();
        Criteria c1 = new Criteria(new Column("Default_Connections", "CATEGORY"), category, 0);
        Row r = connectionObj.getRow("Default_Connections", c1);
        if(r != null) {
            connectionId = (Long)r.get("CONNENCTION_ID");
        } 
        return connectionId;
    }
    
    /**
     * Returns the CONNECTED_SERVICE_ID of the row matching the link name, or null when none
     * matches.
     */
    public Long getConnectionId(String linkName) throws DataAccessException {
        Long connectionId = null;
        Criteria c1 = new Criteria(new Column("Connected_Service", "LINK_NAME"), linkName, 0);
        DataObject connectionObj = getConnectionDobj();
        Row connectedServiceRow = connectionObj.getRow("Connection_Details", c1);
        if(connectedServiceRow != null) {
            connectionId = (Long)connectedServiceRow.get("CONNECTED_SERVICE_ID");
        } 

        return connectionId;
    }
    
    /**
     * Returns an empty string, not null, when no Connected_Service row has this id.
     */
    public String getConnectionLinkName(Long connectionId) throws DataAccessException {
        String linkName = "";
        Criteria c1 = new Criteria(new Column("Connected_Service", "CONNECTED_SERVICE_ID"), connectionId, 0);
        DataObject connectionObj = getConnectionDobj();
        Row r = connectionObj.getRow("Connected_Service", c1);
        if(r != null) {
            linkName = (String)r.get("LINK_NAME");
        }
        return linkName;
    }
    
    /**
     * Returns an empty string when the link name is unknown; the service name comes from
     * ServiceMeta.getInstance() rather than from the serviceMeta field.
     */
    public String getServiceName(String linkName) throws Exception {
        String serviceName = "";
        Criteria c1 = new Criteria(new Column("Connected_Service", "LINK_NAME"), linkName, 0);
        DataObject connectionObj = getConnectionDobj();
        Row r = connectionObj.getRow("Connected_Service", c1);
        if(r != null) {
            Row cRow = connectionObj.getRow("Connected_Service", r);
            Long versionId = (Long)cRow.get("VERSION_ID");
            
            JSONObject serviceObj = ServiceMeta.getInstance().getServiceInfo(versionId);
            
            serviceName = (String)serviceObj.get("serviceName");
        }
        return serviceName;
    }
    
    /**
     * Each value is flattened with toString, so nested JSON arrives as its text form. For example,
     * details {"a":1} with ZUID 42 give a=1 and zu_id=42, while a STATUS 0 row yields the default
     * SMS credentials plus isDefault=true.
     */
    public Map<String, String> getConnectionProperties(String linkName) throws DataAccessException, JSONException
    {
    	Map<String, String> propertyMap = new HashMap();
        JSONObject connectionJSONObj = getParamValues(linkName);
        Iterator<String> connectionProperties = connectionJSONObj.keys();
        while(connectionProperties.hasNext())
        {
        	String key = connectionProperties.next();
        	String value = connectionJSONObj.get(key).toString();
        	propertyMap.put(key, value);
        }
        
        return propertyMap;
    }
    
    /**
     * Gives an empty map when the row is missing or its MANDATORY_PARAMS text is null or empty.
     */
    public Map<String, String> getMandatoryParams(String linkName) throws DataAccessException, JSONException
    {
    	Map<String, String> propertyMap = new HashMap();
        JSONObject connectionJSONObj = getMandatoryParamValues(linkName);
        Iterator<String> connectionProperties = connectionJSONObj.keys();
        while(connectionProperties.hasNext())
        {
        	String key = connectionProperties.next();
        	String value = connectionJSONObj.get(key).toString();
        	propertyMap.put(key, value);
        }
        return propertyMap;
    }
           
    /**
     * Collects the version ids listed for the category in ServiceMeta, then returns one entry per
     * matching Connection_Details row, keyed by connection id in ascending order. An unknown
     * category gives an empty map.
     */
    public SortedMap<Long, Map<String, Object>> getConnectedServicesForCategory(String category) throws Exception
    {
        SortedMap<Long, Map<String, Object>> connectionDetailsMap = new TreeMap<Long, Map<String, Object>>();
        List<Long> allVersionIds = new ArrayList<Long>();
        
        ServiceMeta serviceMeta = getServiceMeta();
        Map<String, List<Map<String, String>>> serviceDetailsMap = serviceMeta.getAllServiceDetails();
        List<Map<String, String>> serviceList = serviceDetailsMap.get(category);
        if(serviceList == null)
        {
        	return connectionDetailsMap;
        }
        for(int i=0;i<serviceList.size();i++)
        {
        	Map<String, String> serviceDetails = serviceList.get(i);
        	// Version ids are stored as strings in the service list, so a non-numeric one throws
        	// NumberFormatException here.
        	Long verId = Long.parseLong(serviceDetails.get("versionId"));
        	
        	allVersionIds.add(verId);
        }
        
        
        // Matches connected services whose VERSION_ID is one of the ids gathered above.
        Criteria criteria = new Criteria(new Column("Connected_Service", "VERSION_ID"), allVersionIds.toArray(new Long[allVersionIds.size()]), 8);

        DataObject connectionObj = getConnectionDobj();
        Iterator ite = connectionObj.getRows("Connection_Details", criteria);
        
        while(ite.hasNext())
        {
        	Row connectionDetailsRow = (Row)ite.next();
        	// The linked Connected_Service row supplies the VERSION_ID used to look up service
        	// info.
        	Row connectedServiceRow = connectionObj.getRow("Connected_Service", connectionDetailsRow);
        	
        	Long connectionId = (Long)connectionDetailsRow.get("CONNECTED_SERVICE_ID");
            Long versionId = (Long)connectedServiceRow.get("VERSION_ID");
            
            JSONObject serviceObj = serviceMeta.getServiceInfo(versionId);
            
            String serviceName = (String)serviceObj.get("serviceName");
            String logo = (String)serviceObj.get("logo");
            String connectionName = (String)connectionDetailsRow.get("CONNECTION_NAME");
            String linkName = (String)connectionDetailsRow.get("LINK_NAME");
            int status = (Integer) connectionDetailsRow.get("STATUS");
            
            boolean isDefault = false;
            // A STATUS of 0 is the built-in default connection, which always shows the same icon
            // name that getDefaultIcon returns.
            if(status == 0) {
            	isDefault = true;
            	logo = "iconDefault";
                // With the skip flag set, the default row is shown as a "-Select-" placeholder
                // with id 0. If several such rows exist they share key 0, and the map keeps only
                // the last one.
                if (ClientServiceFactory.getInstance().getConnectionMeta().skipDefaultConnection()) {
                	linkName = "";
                	connectionName = "-Select-";
                	connectionId = 0L;
                	isDefault = false;
                }
            }
            
            Map<String, Object> connectedServiceDetailsMap = new HashMap<String, Object>();
            

            connectedServiceDetailsMap.put("connectionName", connectionName);
            connectedServiceDetailsMap.put("connectionLinkName", linkName);
            connectedServiceDetailsMap.put("logo", logo);

            // IS_ENABLE is passed through as stored, unlike getAllConnections, which turns it into
            // a string.
            connectedServiceDetailsMap.put("isEnabled", connectionDetailsRow.get("IS_ENABLE"));
            connectedServiceDetailsMap.put("isDefault", isDefault);
            connectedServiceDetailsMap.put("serviceName", serviceName);
            connectionDetailsMap.put(connectionId, connectedServiceDetailsMap);
            
        }

        return connectionDetailsMap;
    }

    public List<Map<String, String>> getAllConnections() throws Exception
    {
    	// Lists every category except the two added here.
    	List<String> ignoreCategory = new ArrayList<String>();
    	ignoreCategory.add("MAIL");
    	ignoreCategory.add("ZOHO");
    	return getAllConnections(null, ignoreCategory);
    }

    /**
     * Restricts the listing to one category; for example, "MAIL" gives only connections whose
     * service category is MAIL.
     */
    public List<Map<String, String>> getCategoryBaseConnections(String requestedCategory) throws Exception
    {
    	List<String> showCategory = new ArrayList<String>();
    	showCategory.add(requestedCategory);
    	return getAllConnections(showCategory, null);
    }

    /**
     * Keeps rows that pass the STATUS filter and whose service info exists. showOnlyCategory is
     * checked first and ignoreCategory second, so a category in both lists is dropped, and null
     * for either list disables that check.
     */
    public List<Map<String, String>> getAllConnections(List<String> showOnlyCategory, List<String> ignoreCategory) throws Exception
    {
    	List<Map<String, String>> connectionDetailsList = new ArrayList<Map<String, String>>();
    	Criteria criteria = new Criteria(new Column("Connection_Details", "STATUS"), HIDDEN_CONNECTION, 1);

    	DataObject connectedServicesObj = getConnectionDobj();
    	Iterator<Row> ite = connectedServicesObj.getRows("Connection_Details", criteria);
    	while(ite.hasNext())
    	{
    		Row connectionRow = ite.next();
    		
    		Row connectedServiceRow = connectedServicesObj.getRow("Connected_Service", connectionRow);
    		// A linked Default_Connections row, not STATUS, decides the defaultConnection flag
    		// here.
    		Row defaultConnection = connectedServicesObj.getRow("Default_Connections", connectionRow);

    		// This listing uses CONNECTION_ID as the id, while the other lookups use
    		// CONNECTED_SERVICE_ID.
    		Long connectionId = (Long)connectionRow.get("CONNECTION_ID");
    		Long versionId = (Long)connectedServiceRow.get("VERSION_ID");
    		JSONObject serviceObj = getServiceMeta().getServiceInfo(versionId);
    		// Connections whose version is absent from ServiceMeta are silently left out of the
    		// result.
    		if(serviceObj == null)
    		{
    			continue;
    		}

    		String serviceName = (String)serviceObj.get("serviceName");
    		String categoryName = (String)serviceObj.get("category");
    		if(showOnlyCategory != null && !showOnlyCategory.contains(categoryName))
    		{
    			continue;
    		}

    		if(ignoreCategory != null && ignoreCategory.contains(categoryName))
    		{
    			continue;
    		}

    		String connectionName = (String)connectionRow.get("CONNECTION_NAME");
    		String linkName = (String)connectionRow.get("LINK_NAME");
    		Boolean isEnable = (Boolean)connectionRow.get("IS_ENABLE");
    		Boolean isDefaultConnection = false;
    		if(defaultConnection != null)
    		{
    			isDefaultConnection = true;
    		}

    		Map<String, String> connectionDetailsMap = new HashMap<String, String>();

    		connectionDetailsMap.put("connectionName", connectionName);
    		connectionDetailsMap.put("connectionLinkName", linkName);
    		connectionDetailsMap.put("connectionId", connectionId.toString());

    		connectionDetailsMap.put("logo", (String)serviceObj.get("logo"));
    		connectionDetailsMap.put("serviceName", serviceName);
    		connectionDetailsMap.put("categoryName", categoryName);
    		connectionDetailsMap.put("isEnable", isEnable.toString());
    		connectionDetailsMap.put("defaultConnection", isDefaultConnection.toString());

    		connectionDetailsList.add(connectionDetailsMap);
    	}

    	return connectionDetailsList;
    }
    
    public JSONObject getParamValues(String linkName) throws DataAccessException, JSONException {
       
        Criteria crt = new Criteria(new Column("Connected_Service", "LINK_NAME"), linkName, 0);
        
        return getParamValues(crt);
    }
    
    /**
     * Resolves the service's versionId, takes the first Connected_Service row with that version,
     * then requires its ADMIN_ZUID to equal zuID. A service with no connected row makes
     * connectedServiceRow null, and the get call then throws NullPointerException.
     */
    public JSONObject getParamValues(String serviceName, long zuID) throws Exception {
        ServiceMeta sm = getServiceMeta();
        JSONObject serInfoObject = sm.getServiceInfo(serviceName);
        String verId = serInfoObject.getString("versionId");

        Criteria c1 = new Criteria(new Column("Connected_Service", "VERSION_ID"), verId, 0);
        
        DataObject paramObj = getConnectionDobj();
        Row connectedServiceRow = paramObj.getRow("Connected_Service", c1);

        String connectedServiceID = connectedServiceRow.get("CONNECTED_SERVICE_ID").toString();

        Criteria crt = new Criteria(new Column("Connected_Service", "CONNECTED_SERVICE_ID"), connectedServiceID, 0);
        crt = crt.and(new Criteria(new Column("Connected_Service", "ADMIN_ZUID"), zuID, 0));
        return getParamValues(crt);
    }

    public JSONObject getMandatoryParamValues(String linkName) throws DataAccessException, JSONException {
        Criteria crt = new Criteria(new Column("Connected_Service", "LINK_NAME"), linkName, 0);
        
        return getMandatoryParamValues(crt);
    }
    
    /**
     * Selects by Connection_Details.CONNECTION_ID, the same id that getAllConnections reports.
     */
    public JSONObject getParamValues(Long connectionId) throws DataAccessException, JSONException {
       
        Criteria crt = new Criteria(new Column("Connection_Details", "CONNECTION_ID"), connectionId, 0);
        
        return getParamValues(crt);
    }
    
    /**
     * Returns an empty object when there is no DataObject or no matching Connection_Details row.
     */
    public JSONObject getParamValues(Criteria crt) throws DataAccessException, JSONException {
        JSONObject json = new JSONObject();
        DataObject paramObj = getConnectionDobj();
        Row paramRow =null;
        if(paramObj != null){
        	paramRow = paramObj.getRow("Connection_Details", crt);
        }
        if(paramRow != null) {
           // CONNECTION_DETAILS holds the parameters as JSON text, and the row's ZUID is added as
           // the string zu_id, so ZUID 42 becomes "zu_id":"42".
           json =  new JSONObject((String)paramRow.get("CONNECTION_DETAILS"));
           int status = (Integer) paramRow.get("STATUS");
           long zuId = (Long) paramRow.get("ZUID");
           json.put("zu_id",zuId+"");
           // For a default connection, the stored details and zu_id are discarded entirely and
           // replaced by the shared default SMS credentials, flagged with isDefault.
           if(status==0){
               json = ClientServiceFactory.getInstance().getConnectionMeta().getDefaultSMSCredintials();
        	   json.put("isDefault", true);
           }
            
        }
        
        return json;
    }
    
    /**
     * Unlike getParamValues, this applies no default-connection substitution and does not add
     * zu_id.
     */
    public JSONObject getMandatoryParamValues(Criteria crt) throws DataAccessException, JSONException {
        JSONObject json = new JSONObject();
        DataObject paramObj = getConnectionDobj();
        Row paramRow = paramObj.getRow("Connection_Details", crt);
        if(paramRow != null) {
            String mandatoryStr = (String)paramRow.get("MANDATORY_PARAMS");
            if(mandatoryStr != null && !"".equals(mandatoryStr))
            {
	            json = new JSONObject(mandatoryStr);
            }
        }
        return json;
    }
    
    public JSONObject getConnectionDetails(String linkName) throws Exception {
        Criteria crt = new Criteria(new Column("Connected_Service", "LINK_NAME"), linkName, 0);
        
        return getConnectionDetails(crt);
    }
    
    public JSONObject getConnectionDetails(Long connectionId) throws Exception {
        Criteria crt = new Criteria(new Column("Connected_Service", "CONNECTED_SERVICE_ID"), connectionId, 0);
        
        return getConnectionDetails(crt);
    }
    
    /**
     * Starts from the service info of the connection's version and overlays the connection fields;
     * returns an empty object when no Connected_Service row matches.
     */
    public JSONObject getConnectionDetails(Criteria crt) throws Exception {
        JSONObject json = new JSONObject();
        
        DataObject connectedServiceObj = getConnectionDobj();
        Row connectionDetailsRow = connectedServiceObj.getRow("Connected_Service", crt);
        if(connectionDetailsRow != null) {
            
            Long connectionId = (Long)connectionDetailsRow.get("CONNECTED_SERVICE_ID");
            String conectionName = (String)connectionDetailsRow.get("CONNECTION_NAME");
            String linkName = (String)connectionDetailsRow.get("LINK_NAME");
            int status = (Integer) connectionDetailsRow.get("STATUS");
            // Parsed from its string form, so the value is accepted whether the column holds a
            // Boolean or text.
            Boolean isEnable = Boolean.parseBoolean(connectionDetailsRow.get("IS_ENABLE").toString());

            Row connectedServiceRow = connectedServiceObj.getRow("Connected_Service", connectionDetailsRow);
            Long versionId = (Long)connectedServiceRow.get("VERSION_ID");
            
            Row defaultConnectionRow = connectedServiceObj.getRow("Default_Connections", connectionDetailsRow);
            boolean isDefaultConnection = defaultConnectionRow == null ? false : true; 
            
            ServiceMeta serviceMeta = getServiceMeta();
            
            // Serialising and parsing again gives a separate copy, so the puts below do not change
            // the object held by ServiceMeta.
            String serviceInfo = serviceMeta.getServiceInfo(versionId).toString();

            json = new JSONObject(serviceInfo);
            
            json.put("versionId", versionId);
            json.put("connectionId", connectionId);
            json.put("connectionName", conectionName);
            json.put("connectionLinkName", linkName);
            json.put("isEnabled", isEnable);
 
            // isDefault reflects STATUS 0, while isDefaultConnection reflects a linked
            // Default_Connections row, and the two can differ.
            json.put("isDefault", (status == 0));
            
            json.put("isDefaultConnection", isDefaultConnection);
        }
        return json;
    }
    
    public String getDefaultIcon() {
    	return "iconDefault";
    }
    
    /**
     * Describes the Connected_Service row whose link name is "default", using the same placeholder
     * rule as getConnectedServicesForCategory when skipDefaultConnection is true. Returns an empty
     * object when no such row exists.
     */
    public JSONObject getDefaultConnectionDetails() throws JSONException,DataAccessException{
    	JSONObject json = new JSONObject();
    	Criteria cri = new Criteria(new Column("Connected_Service", "LINK_NAME"), "default", 0);
    	DataObject dObj = getConnectionDobj();
    	Row connectionRow = dObj.getRow("Connected_Service",cri);
    	if(connectionRow != null){
    		Long connectionId  = (Long) connectionRow.get("CONNECTED_SERVICE_ID");
    		String conectionName = (String)connectionRow.get("CONNECTION_NAME");
            String linkName = (String)connectionRow.get("LINK_NAME");
            boolean isEnable = ((Boolean)connectionRow.get("IS_ENABLE")).booleanValue();
            boolean isDefault = true;
            if(ClientServiceFactory.getInstance().getConnectionMeta().skipDefaultConnection()) {
            	linkName = "";
            	conectionName = "-Select-";
            	connectionId = 0L;
            	isDefault = false;
            }
            json.put("logo", getDefaultIcon());
            json.put("connectionName", conectionName);
            json.put("connectionLinkName", linkName);
            json.put("connectionId",connectionId);
            // This key is isConnectionEnabled, whereas getConnectionDetails uses isEnabled.
            json.put("isConnectionEnabled",isEnable);
            json.put("isDefault", isDefault);
    	}
    	return json;
    }
}
