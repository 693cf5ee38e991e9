/*
 * Wraps a projects service's REST API so workflow code can read, create and update project
 * records, list portals and projects, and log work against tasks or bugs. The many public
 * overloads reduce to a few full-argument methods, which build a URL from a cached base address
 * plus portal, project and module segments and pass it to executeProjecstActions. That method sets
 * the Authorization header, merges the service-team headers, sends the call and turns the JSON
 * reply into a map. The Authorization value is either a fixed token from the extra integration
 * details or the result of getAuthtoken, which picks between a named connection, an internal
 * ticket and a configured connection.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.ExecuteRequestUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance keeps its own base URL, headers and client state, so the URL worked out on first
 * use stays fixed for the rest of that instance's calls.
 */
public class ZohoProjects extends AbstractInternalService
{

    private static Logger logger = Logger.getLogger(ZohoProjects.class.getName());
    /**
     * Supplies the admin scope, login user id, user ticket and current service name; stays null
     * when the one-argument constructor is used.
     */
    private ClientInterface  clientInterface;
    /**
     * Read only for "CURRENT_PRODUCTNUMBER", which is parsed as an integer when a connection is
     * fetched and passed as a string when an internal ticket is requested.
     */
    private Map<String,String> detailsMap;

    /**
     * Looked up once, when the class loads; its name keys the service-team settings, its id goes
     * into the base URL lookup, and its "connectionname" value names the fallback connection in
     * getAuthtoken.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails  = ServicesConfig.getService("ZohoProjects");
    private ConnectionInterface connectionMeta;

    /**
     * Two keys change behaviour: "vcrmAppDomainName" changes the base URL, and
     * "vcrmprojectsauthtoken" supplies an Authorization value that bypasses getAuthtoken.
     */
    private Map extraIntegrationDetails=null;
    /**
     * Merged into every request's headers after Authorization is set, so an entry with that same
     * name replaces the computed token.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Cached base address; while it is null, getServiceAPIUrl() computes it on first use and
     * stores it here.
     */
    private String url = null;

    /**
     * This constructor leaves clientInterface null, with no extra integration details or
     * service-team headers and the plain integrationProjectsUrl, so callers built this way reach
     * only the config-connection branch of getAuthtoken.
     */
    public ZohoProjects(Map<String, String> detailsMap)
    {

        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
        this.extraIntegrationDetails = new HashMap();
        this.serviceTeamHeaders = new HashMap<>();
        // With the base address set here, getServiceAPIUrl() returns it directly whenever this
        // lookup is non-null and never reaches the branch that reads clientInterface.
        this.url = connectionMeta.getIntegrationUrl("integrationProjectsUrl");
    }

    public ZohoProjects(ClientInterface clientInterface, Map<String,String> detailsMap)
    {

        this.clientInterface = clientInterface;

        this.detailsMap = detailsMap;
        // The client must be non-null here, because its integration details are read at once.
        this.extraIntegrationDetails= clientInterface.getIntegrationExtraDetails();
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // If the service-team lookup yields null, the base address is derived later in
        // getServiceAPIUrl() from the extra details or the connection meta.
        url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        
    }
    
    /**
     * Picks one of three ticket sources: a named connection when connectionLinkName is given,
     * otherwise an internal ticket when a client exists, otherwise the connection named in the
     * service config. Each failure is reported through ErrorConstants.fileError, and the ticket is
     * always returned behind the "Zoho-authtoken " prefix, ready to use as an Authorization header
     * value.
     */
    private String getAuthtoken(String connectionLinkName) throws Exception
    {
        String ticket = null;
        if(connectionLinkName != null) // connectionLinkName must be a Zoho service connection
        {
            try
            {
                Connections connection = null;
                // A connection that getConnection already returns is reused; otherwise one is
                // fetched by name, admin scope, product number and login user id and handed to
                // addConnection.
                if ( getConnection(connectionLinkName) != null )
                {    
                    connection = getConnection(connectionLinkName);
                }
                else
                {
                    // Integer.valueOf throws if the product number is missing or not numeric; the
                    // outer catch reports that as the failure message.
                    connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope()+"", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID()+"");
                    addConnection(connection);
                }

                if(connection != null)
                {
                	// Only connections flagged as the vendor's own services carry an authtoken;
                	// any other kind ends in the unsupported-connection error.
                	if(connection.isZohoService())
                	{
                		// The token owner defaults to the connection's admin; when the connection
                		// grants user access, the current login user is used instead, so each
                		// user's own stored details are read.
                		String userId = connection.getAdminZuId() + "";
                		Boolean userAccess = connection.getUserAccess();
                		if(userAccess != null && userAccess)
        				{
        					userId= clientInterface.getLoginZUID()+"";
        				}

                		JSONObject connectionDetailsObj = null;
                		// A connected connection already holds details for that user. Otherwise an
                		// admin-only connection is an error, and a user-access connection
                		// generates fresh details from its scopes and the user's ticket.
                		if(connection.getConnected())
                		{
                			connectionDetailsObj = connection.getConnectionDetailJSON(userId);
                		}
                		else
                		{
                			if(userAccess == null || !userAccess)
                			{
						ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);			
                		     	}
                		     	else
                		    	{
                		          try
                		          {
                		            connectionDetailsObj = ConnectionDetail.getConnectionDetailsForZohoService(connection.getScopes().toString(),clientInterface.getUserTicket());
                		          }
                		       	  catch(Exception ex)
		           	       	  {
		     				LOGGER.log(Level.SEVERE, "ZohoProjects_Error_While_Generating_Authtoken", ex);
		     				ErrorConstants.fileError(1000, "", "Error while generating authtoken", -1);					         
		            	     	  }
                		          // Stores the generated details for this user so that later
                		          // lookups of the connection can read them.
                		          ConnectionDetail.addConnectionDetails(connection, userId, connectionDetailsObj,true);							
             		     }
                         }
                		// The token is the "authtoken" field of whichever details object was read
                		// or generated above.
                		ticket=connectionDetailsObj.getString("authtoken");					
                      }
                      
                     else
	             {
                	 LOGGER.log(Level.SEVERE,  " ZohoProjects_Unsupported_Connection");
		    	 ErrorConstants.fileError(1000, "", "This connection is not supported for Projects Integration Task, Give proper connection.", -1);     	
		     }
              }
              else
              {
		 ErrorConstants.fileError(1000, "", "connection does not exists", -1);
	      }
            }
         	catch(Exception ex)
            	{
			LOGGER.log(Level.SEVERE,  "ZohoProjects_Unknown_Exception_While_Connecting",ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);        
            	}
	}
	else if(clientInterface != null)
	{
                // No connection name but a client: the ticket comes from the connection meta for
                // the client's admin scope and product number.
                ConnectionInterface connectioninterface = ClientServiceFactory.getInstance().getConnectionMeta();
		ticket = connectioninterface.getiscTicket(20, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
	}
	else
	{
		// No connection name and no client, as with the one-argument constructor: the service
		// config names a connection, and its "ticket" property is used.
		String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
                Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
                if (connectionDetails != null && !connectionDetails.isEmpty())
                {
				ticket = connectionDetails.get("ticket");
                }
                else
                {
				ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                }
	}

	return "Zoho-authtoken "+ticket;
    }

    private String getServiceAPIUrl()
	{
		if(url == null) {
			if(extraIntegrationDetails.containsKey("vcrmAppDomainName") && extraIntegrationDetails.get("vcrmAppDomainName")!=null) {
				url = "https://"+extraIntegrationDetails.get("vcrmAppDomainName")+".projects."+ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");
			}
			else {
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationProjectsUrl",clientInterface.getCurrentServiceName(),serviceDetails.getId());
			}
		}
		return url;
	}

    /**
     * Builds "<base>/restapi/portal/<portal>/projects/<project>/<module>/" with the module
     * lowercased; moduleName must be non-null. For the comments and logs modules, a "taskid" or
     * "bugid" in dataMap becomes a path segment and is removed from the map, so it is not also
     * sent as a parameter. For example, portal "p1", project 42, module "Logs" and {taskid=7,
     * hours=2} give ".../p1/projects/42/tasks/7/logs/" and leave {hours=2}.
     */
    private String getServiceAPIUrl(String portalId, Long projectId, String moduleName, Map dataMap)
	{
		String urlString = null;
		urlString = getServiceAPIUrl()+"/restapi/portal/"+portalId+"/projects/"+projectId;

        // This changes the caller's map. If both ids are present, the task segment comes first and
        // the bug segment after it.
        if(dataMap!=null && (moduleName.toLowerCase().equals("comments") || moduleName.toLowerCase().equals("logs"))){

            if(dataMap.get("taskid")!=null){
                urlString+="/tasks/"+dataMap.get("taskid").toString();
                dataMap.remove("taskid");
            }

            if(dataMap.get("bugid")!=null){
                urlString+="/bugs/"+dataMap.get("bugid").toString();
                dataMap.remove("bugid");
            }
        }

    	urlString+="/"+moduleName.toLowerCase()+"/";
    	return urlString;
    }    

    /**
     * Overloads that take a numeric portal id pass on its decimal string, and those without a map
     * start from an empty HashMap, which the tasklists check later fills.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName) throws Exception
    {   	
        return getRecords(portalId,projectId,moduleName, new HashMap());
    }

    public Object getRecords(String portalName, Long projectId, String moduleName) throws Exception
    {   	
        return getRecords(portalName,projectId,moduleName, new HashMap());
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception
    {   	
        return  getRecords(portalId.toString(), projectId, moduleName, dataMap);

    }
    /**
     * Index-based overloads end in the String version below, which moves the index and range into
     * a parameter map.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index) throws Exception
    {
            return getRecords(portalId,projectId,moduleName,index,null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Long index) throws Exception
    {
            return getRecords(portalName,projectId,moduleName,index,null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range) throws Exception
    {
        return getRecords(portalId.toString(), projectId, moduleName, index, range);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range) throws Exception
    {
        return getRecords(portalName,projectId,moduleName,index,range,null,null);
    }

	public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception
    {   	
		// The range, connection and userAccess are all null here; any paging values must already
		// be in dataMap.
		return getRecords(portalName,projectId,moduleName, dataMap, null,null,null);

    }

      public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionName) throws Exception
      {       
                return getRecords(portalId.toString(), projectId, moduleName, index, range, connectionName,null);
      }
     public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionName) throws Exception
     {       
                return getRecords(portalId.toString(), projectId, moduleName, dataMap, range, connectionName,null);
     }
      public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionName) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, range, connectionName, null);
      }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionName,Boolean userAccess) throws Exception
    {       
              return getRecords(portalId.toString(), projectId, moduleName, index, range, connectionName, userAccess);
    }

	public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionName,Boolean userAccess) throws Exception
    {
              return getRecords(portalId.toString(), projectId, moduleName, dataMap, range, connectionName, userAccess);
    }

    /**
     * Puts the index, and the range only when it is non-null, into a fresh map that becomes the
     * GET query parameters.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionName,Boolean userAccess) throws Exception
    {
              HashMap<Object,Object> dataMap = new HashMap<Object,Object>();
              dataMap.put("index", index);
              if(range != null) {
                      dataMap.put("range", range);
              }
              getServiceAPIUrl(portalName,projectId,moduleName,dataMap);
              // The range already travels in dataMap, so it is passed on as null.
              return getRecords(portalName, projectId, moduleName, dataMap, null, connectionName, userAccess);
    }
	 
        public List<Map<Object,Object>> getProjectDetails(String protalName) {
                // With no status given, only "active" projects are requested.
                return getProjectDetails(protalName,"active",null, null);
        }

        public Object getProjectDetails(Long protalId, String status) throws Exception {
                return getProjectDetails(protalId.toString(), status);
        }

        public List<Map<Object,Object>> getProjectDetails(String protalName, String status) {
                return getProjectDetails(protalName,status,null, null);
        }

        public Object getProjectDetails(Long protalId, String status, String connectionLinkName) throws Exception {
                return getProjectDetails(protalId.toString(), status, connectionLinkName);		
        }
        
        public Object getProjectDetails(Long protalId, String status, String connectionLinkName,Boolean userAccess) throws Exception {
            return getProjectDetails(protalId.toString(), status, connectionLinkName,userAccess);
        }    

        public List<Map<Object,Object>> getProjectDetails(String protalName, String status,String connectionLinkName) {
            return getProjectDetails(protalName, status, connectionLinkName,null);
        }
        
        
        /**
         * Sends a GET for the portal's project list, filtered by a "status" query parameter, and
         * keeps only each project's name, id and status. Any failure, from auth, the network or
         * parsing, is logged rather than thrown, and the list built so far is returned. An empty
         * list can therefore mean either no projects or an error.
         */
        public List<Map<Object,Object>> getProjectDetails(String protalName, String status,String connectionLinkName,Boolean userAccess) {
                String urlString = getServiceAPIUrl()+"/restapi/portal/"+protalName+"/projects/";
                List<Map<Object, Object>> responseObject = new ArrayList<Map<Object,Object>>();

                try {				
                Map<Object,Object> paramsMap = new HashMap<Object,Object>();
                Map<String,String> headerMap = new HashMap<String,String>();
               
                // A fixed token from the extra details takes precedence, and then the connection
                // name is not consulted.
                if(extraIntegrationDetails.containsKey("vcrmprojectsauthtoken") && extraIntegrationDetails.get("vcrmprojectsauthtoken")!=null) {
        			headerMap.put("Authorization", (String) extraIntegrationDetails.get("vcrmprojectsauthtoken"));
        			}
        		else {
        			headerMap.put("Authorization", getAuthtoken(connectionLinkName));
        			
        			}
                
    				headerMap.putAll(serviceTeamHeaders);
            		paramsMap.put("status", status);
                
                Object projectresponseObj = ExecuteRequestUtil.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, paramsMap, headerMap);

                JSONObject responseObj = new JSONObject(projectresponseObj.toString());
                
                // The reply must hold a "projects" array; if not, the cast or lookup throws and is
                // caught below.
                JSONArray projectsArray = (JSONArray)responseObj.get("projects");
                
                // Two projects in the reply produce two maps, in reply order.
                for(int i=0;i<projectsArray.length();i++) {
                        JSONObject eachProject = (JSONObject)projectsArray.get(i);
                        Map<Object,Object> eachProjectMap = new HashMap<Object,Object>();
                        eachProjectMap.put("name", eachProject.get("name"));
                        eachProjectMap.put("id", eachProject.get("id"));
                        eachProjectMap.put("status", eachProject.get("status"));
                        
                        responseObject.add(eachProjectMap);
                }
                } catch (Exception e) {
                        logger.log(Level.SEVERE,e.getMessage(),e);
                }
                return responseObject;
        }
	 
	/**
	 * The dataMap must be non-null. For tasklists, "flag" defaults to "internal" unless the caller
	 * set it. After the URL builder takes out any task or bug id, the remaining entries go out as
	 * GET query parameters.
	 */
	public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName,Boolean userAccess) throws Exception
    {
                if (moduleName.toLowerCase().equals("tasklists") && !dataMap.containsKey("flag")) {
                        dataMap.put("flag", "internal");
                }
    	String url = getServiceAPIUrl(portalName,projectId,moduleName,dataMap);
    	return executeProjecstActions(DoHttpRequest.HttpMethod.GET,url,dataMap,connectionLinkName,userAccess);
    }

    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId) throws Exception
    {   	
        return getRecordById(portalId.toString(),projectId,moduleName,recordId);

    }

    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId) throws Exception
    {   	
        return getRecordById(portalName,projectId,moduleName,recordId,null,null);
    }
	
     public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName) throws Exception
    {   	
          return getRecordById(portalId.toString(),projectId,moduleName,recordId,connectionLinkName,null);
    }
        
      public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName,
                Boolean userAccess) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId, connectionLinkName, userAccess);

    }

        
    
    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId,String connectionLinkName) throws Exception
    {   	
            return getRecordById(portalName,projectId,moduleName,recordId,connectionLinkName,null);
    }
        
     /**
      * The URL is built with a null map, so no task or bug segment is added; for example, tasks
      * record 99 in project 42 gives ".../projects/42/tasks/99/", fetched with no parameters.
      */
     public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId,String connectionLinkName,Boolean userAccess) throws Exception
    {   	
    	String url = getServiceAPIUrl(portalName,projectId,moduleName,null);
    		url += recordId+"/";
    	return executeProjecstActions(DoHttpRequest.HttpMethod.GET,url,new HashMap<>(),connectionLinkName,userAccess);
    	
    }

     public Object create(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception
     {   	
        return create(portalId.toString(),projectId,moduleName,dataMap);

     }

     public Object create(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception
    {   	
        return create(portalName,projectId,moduleName,dataMap,null,null);
    }

    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap,String connectionLinkName)  throws Exception
    {   	
        return create(portalId.toString(),projectId,moduleName,dataMap,connectionLinkName,null);
    }
        
     public Object create(Long portalId, Long projectId, String moduleName, Map dataMap,String connectionLinkName,Boolean userAccess)  throws Exception
     {
    	  return create(portalId.toString(),projectId,moduleName,dataMap,connectionLinkName,userAccess);
    }
	   
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap,String connectionLinkName)  throws Exception
    {   	
        return create(portalName,projectId,moduleName,dataMap,connectionLinkName,null);
    }
	
    /**
     * Sends a POST with the remaining dataMap entries as a form body, after any task or bug id for
     * comments or logs has moved into the path.
     */
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap,String connectionLinkName,Boolean userAccess)  throws Exception
    {
        String url = getServiceAPIUrl(portalName,projectId,moduleName,dataMap);
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST,url,dataMap,connectionLinkName,userAccess);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception
    {   	
           return update(portalId.toString(),projectId,moduleName,recordId,dataMap);

    }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception
    {   	
            return update(portalName,projectId,moduleName,recordId,dataMap,null,null);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception
    {   	
            return update(portalId.toString(),projectId,moduleName,recordId,dataMap,connectionLinkName,null);
    }
  public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName,Boolean userAccess)
  throws Exception
  {
    return update(portalId.toString(),projectId,moduleName,recordId,dataMap,connectionLinkName,userAccess);
  }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception
    {   	
            return update(portalName,projectId,moduleName,recordId,dataMap,connectionLinkName,null);
    }			

    /**
     * Sends a POST to the record's own URL. Because the URL builder gets a null map, a "taskid" or
     * "bugid" in dataMap stays in the form body.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName,Boolean userAccess) throws Exception
    {
    String url = getServiceAPIUrl(portalName,projectId,moduleName,null);
    url += recordId+"/";
    return executeProjecstActions(DoHttpRequest.HttpMethod.POST,url,dataMap,connectionLinkName,userAccess);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception
    {   
            return associateLogs(portalId.toString(),projectId,moduleName,associateId,dataMap);

    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception
    {   	
            return associateLogs(portalName,projectId,moduleName,associateId,dataMap,null,null);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception
    {   	
            return associateLogs(portalId.toString(),projectId,moduleName,associateId,dataMap,connectionLinkName,null);
    }
 public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName,
 Boolean userAccess) throws Exception
 {
    return associateLogs(portalId.toString(),projectId,moduleName,associateId,dataMap,connectionLinkName,userAccess);
 }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception
    {
            return associateLogs(portalName,projectId,moduleName,associateId,dataMap,connectionLinkName,null);
    }

    /**
     * The task or bug segment comes from a separate map built by getUrlMap, so dataMap goes out
     * unchanged as the body. For example, module "Bugs" with associateId 5 gives
     * ".../projects/42/bugs/5/logs/", and any other module gives plain ".../projects/42/logs/".
     */
    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName,Boolean userAccess) throws Exception
    {
        String url = getServiceAPIUrl(portalName,projectId,"logs",getUrlMap(moduleName,associateId));
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST,url,dataMap,connectionLinkName,userAccess);
    }			

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception
    {   
            return updateAssociateLogs(portalId.toString(),projectId,recordId,moduleName,associateId,dataMap);

    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception
    {   	
            return updateAssociateLogs(portalName,projectId,recordId,moduleName,associateId,dataMap,null,null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception
    {   	
            return updateAssociateLogs(portalId.toString(),projectId,recordId,moduleName,associateId,dataMap,connectionLinkName,null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName ,Boolean userAccess)
    throws Exception
    {
    return updateAssociateLogs(portalId.toString(),projectId,recordId,moduleName,associateId,dataMap,connectionLinkName,userAccess);
    }
  public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception
  {
          return updateAssociateLogs(portalName,projectId,recordId,moduleName,associateId,dataMap,connectionLinkName,null);
  }

    /**
     * Same path as associateLogs with the log's record id appended, e.g. ".../tasks/7/logs/31/".
     */
    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName,Boolean userAccess) throws Exception
    {
         String url = getServiceAPIUrl(portalName,projectId,"logs",getUrlMap(moduleName,associateId));
         url+=recordId+"/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST,url,dataMap,connectionLinkName,userAccess);
    }
        /**
         * Goes through the one-argument String overload, so only active projects are returned.
         */
        public Object getProjectDetails(Long protalId) throws Exception {
                return getProjectDetails(protalId.toString());
        }

        public Map getPortals() throws Exception {
                return getPortals(null,null);
        }
        public Map getPortals(String connectionLinkName) throws Exception {
                return getPortals(connectionLinkName,null);	
        }
        
	/**
	 * Sends a GET for the portals list with no parameters; the null map becomes an empty map in
	 * executeProjecstActions.
	 */
	public Map getPortals(String connectionLinkName,Boolean userAccess) throws Exception {
            String urlString = getServiceAPIUrl()+"/restapi/portals/";
            return executeProjecstActions(DoHttpRequest.HttpMethod.GET,urlString,null,connectionLinkName,userAccess);
        }
	
        public Map createProject(String portalName, Map dataMap) throws Exception
        {
                return createProject(portalName, dataMap,null,null);
        }
        public Map createProject(String portalName, Map dataMap,String connectionLinkName) throws Exception
        {
                return createProject(portalName, dataMap,connectionLinkName,null);
        }

        public Map createProject(String portalName, Map dataMap,String connectionLinkName,Boolean userAccess) throws Exception
        {
                // Sends a POST to the portal's projects collection, with dataMap as the form body.
                String urlString = getServiceAPIUrl()+"/restapi/portal/"+ portalName+"/projects/";
                return executeProjecstActions(DoHttpRequest.HttpMethod.POST, urlString, dataMap, connectionLinkName, userAccess);
        }	
   
        /**
         * Matches module names without regard to case: "tasks" yields a "taskid" entry, "bugs" a
         * "bugid" entry, and any other name an empty map, which adds no path segment.
         */
        private Map getUrlMap(String moduleName, Long associateId)
    	{
            HashMap<String, Object> urlMap = new HashMap<String, Object>();
            if(moduleName.toLowerCase().equals("tasks")){
                    urlMap.put("taskid", associateId);
            }
            if(moduleName.toLowerCase().equals("bugs")){
                    urlMap.put("bugid", associateId);
            }
            return urlMap;
    	}
    /**
     * Sends every request except the project list. Service-team headers are merged both before and
     * after Authorization, so on a name clash their value wins. Methods that carry a body send the
     * parameters form-url-encoded, and others send them as a query string. A 204 reply yields an
     * empty map; any other reply must be a JSON object, which is converted into the returned map.
     * Failures are logged and rethrown, unlike in getProjectDetails.
     */
    private Map<String, Object> executeProjecstActions(DoHttpRequest.HttpMethod method,String urlString, Map<Object,Object> paramsMap,String connectionLinkName,Boolean userAccess) throws Exception
	{
		System.currentTimeMillis();
        logger.log(Level.SEVERE, "ZohoProjects ---- start of apicall--------:: {0}",System.currentTimeMillis());
    	String responseString = null;
    	Map<String, Object> responseMap=new TSHashMap();
    	JSONObject responseObj = null;
    	DoHttpResponse response=null;
    	Map headerMap=new HashMap();
    	headerMap.putAll(serviceTeamHeaders);
		try
		{
			// Callers such as getPortals pass null, which becomes an empty map so both the body
			// and query branches get a map.
			if(paramsMap == null) {
				paramsMap = new HashMap<>();
			}
			if(extraIntegrationDetails.containsKey("vcrmprojectsauthtoken") && extraIntegrationDetails.get("vcrmprojectsauthtoken")!=null) {
				headerMap.put("Authorization", extraIntegrationDetails.get("vcrmprojectsauthtoken"));}
    		else {
    			headerMap.put("Authorization", getAuthtoken(connectionLinkName));
    			}
    			
			headerMap.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(urlString, method,headerMap);
			
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}else{
				request.setQueryParameters(paramsMap);
			}
			response = request.execute();			
			// A 204 reply has no body to parse, so the empty map made at the start is returned.
			if(response.getStatusCode() != 204) {			
				responseString = (String) response.getBody();
				responseObj = new JSONObject(responseString);
				responseMap=Conversion.jsonToMap(responseObj);
			}
		} catch (Exception e) {	
            logger.log(Level.SEVERE,"ZohoProjects_Exception_Of_Api_Call" ,e);
			throw e;
		}

		return responseMap;    	
    }


      /**
       * Returns the nested "error" object when the reply has one, otherwise the reply itself.
       */
      private JSONObject getProperResponse(JSONObject responseObject) throws Exception{
        if(responseObject.has("error")){
            return responseObject.getJSONObject("error");
        }
        return responseObject;
    }
}
