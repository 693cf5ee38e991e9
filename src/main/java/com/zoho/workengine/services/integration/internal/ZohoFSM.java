/*
 * Exposes the ZohoFSM data operations as overload chains for most operations. Each shorter form
 * supplies one missing argument and calls the next longer form, until the longest form hands the
 * call to ZohoSolution. The constructor sets the service-team headers and the "/fsm/v1/" version
 * path once, before any operation runs. Two overrides hold the FSM-specific request details:
 * getAuthorizationHeader chooses between a named connection and a fixed internal link, and
 * getDomainUrl resolves the host and caches it in the instance. A null connection link name is the
 * default in every chain that takes one, and it leads to internal authentication.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every public method fills in defaults and delegates to ZohoSolution, always passing null as the
 * first argument. The FSM-specific behaviour is limited to the version path, the service-team
 * headers, authorization, the domain URL and the merged-file size log.
 */
public class ZohoFSM extends ZohoSolution {
    private static Logger out = Logger.getLogger(ZohoFSM.class.getName());
    /**
     * Read once when the class loads, under the same "ZohoFSM" key that FSM_SERVICE_NAME holds,
     * and shared by every instance.
     */
    private static Service serviceDetails = FunctionsConfig.getService("ZohoFSM");
    /**
     * Null until getDomainUrl first resolves a host. After that it holds that host for the life of
     * this instance, since nothing in this class resets it.
     */
    private String url = null;
    /**
     * Overloads without a page start at page 1.
     */
    private Long defaultPage = 1l;
    /**
     * Overloads without a per-page count ask for 200 records.
     */
    private Long defaultPerPage = 200l;
    /**
     * The same provider handed to the superclass. It is kept here to read the service-team
     * integration details and to pass to setSignedRemoteIP when headers are built.
     */
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    /**
     * Service name used for the service-team lookups and for the connection authentication map.
     * The internal-auth call and the integration URL key spell the name out separately, so
     * changing this constant alone does not change them.
     */
    private static final String FSM_SERVICE_NAME = "ZohoFSM";

    /**
     * The superclass constructor runs first, so the header and version values assigned after it
     * replace anything it left in those fields.
     */
    public ZohoFSM(ClientInterface provider, Map<String, String> details,DatatypeFactory datatypeFactory , com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        super(provider, details, datatypeFactory ,connectionInterface, enabledProperties ,webhookLogger);
        this.clientInterface = provider;
        this.detailsMap = details;

        // The connection meta is taken once here and is read later by getDomainUrl when no
        // service-team URL is set.
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // The headers come from the "headers" entry of the ZohoFSM service-team details and are
        // set before any request is built.
        super.solutionServiceTeamHeaders = getServiceTeamParams(FSM_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // The request paths are built from this "/fsm/v1/" version segment.
        super.versionUrl = "/fsm/v1/";
    }

    /**
     * With only a module name, the chain runs through the page, per-page and Map-option overloads,
     * so getRecords("Jobs") ends as super.getRecords(null, "Jobs", 1, 200, null, null).
     */
    public Object getRecords(String moduleName) throws Exception {
        return getRecords(moduleName, defaultPage);
    }

    /**
     * The caller's page is kept and only the per-page count of 200 is added.
     */
    public Object getRecords(String moduleName, Long page) throws Exception {
        return getRecords(moduleName, page, defaultPerPage);
    }

    /**
     * This TSCollection path fills no page defaults, so page and perPage are passed on exactly as
     * the caller gives them, null included.
     */
    public Object getRecords(String moduleName, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return getRecords(moduleName, page, perPage, optionalCollection, null);
    }

    /**
     * Only the TSCollection-options overload above leads here. The shorter getRecords forms all
     * end at the Map-options terminal below.
     */
    public Object getRecords(String moduleName, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.getRecords(null, moduleName, page, perPage, optionalCollection, connectionLinkName);
    }

    public Object getRecords(String moduleName, Long page, Long perPage) throws Exception {
        // The cast selects the Map overload. A bare null would not resolve to it because a
        // TSCollection overload takes the same position.
        return getRecords(moduleName, page, perPage, (Map<Object, Object>) null);
    }

    public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return getRecords(moduleName, page, perPage, optionalDataMap, null);
    }

    /**
     * Terminal Map form, reached from every getRecords overload that starts without options, as
     * well as from direct calls with a Map.
     */
    public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.getRecords(null, moduleName, page, perPage, optionalDataMap, connectionLinkName);
    }

    /**
     * searchRecords(moduleName, criteria) fills page 1, then 200 per page, then null Map options,
     * then a null link name, and the criteria string is forwarded unchanged at each step.
     */
    public Object searchRecords(String moduleName, String criteria) throws Exception {
        return searchRecords(moduleName, criteria, defaultPage);
    }

    public Object searchRecords(String moduleName, String criteria, Long page) throws Exception {
        return searchRecords(moduleName, criteria, page, defaultPerPage);
    }

    public Object searchRecords(String moduleName, String criteria, Long page, Long perPage) throws Exception {
        // The cast picks the Map form of the optional argument rather than the TSCollection one.
        return searchRecords(moduleName, criteria, page, perPage, (Map<Object, Object>) null);
    }

    /**
     * As with getRecords, the TSCollection form takes page and perPage from the caller and adds
     * only the null connection link name.
     */
    public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return searchRecords(moduleName, criteria, page, perPage, optionalCollection, null);
    }

    public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.searchRecords(null, moduleName, criteria, page, perPage, optionalCollection, connectionLinkName);
    }

    public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, null);
    }

    /**
     * Terminal Map form of searchRecords. The criteria string reaches the superclass here without
     * any checking in this class.
     */
    public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.searchRecords(null, moduleName, criteria, page, perPage, optionalDataMap, connectionLinkName);
    }


    public Object create(String moduleName, TSCollection dataCollection) throws Exception {
        // The cast selects the Map overload for the optional data. An uncast null would not choose
        // between the TSCollection and Map versions.
        return create(moduleName, dataCollection, (Map<Object, Object>) null);
    }

    /**
     * Both arguments are TSCollections here, so the only default added is the null connection link
     * name.
     */
    public Object create(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return create(moduleName, dataCollection, optionalCollection, null);
    }

    /**
     * The record data arrives as a TSCollection and is handed on with the options unchanged.
     */
    public Object create(String moduleName, TSCollection dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.create(null, moduleName, dataMap, optionalCollection, connectionLinkName);
    }

    public Object create(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return create(moduleName, dataCollection, optionalDataMap, null);
    }

    /**
     * Reached from create(moduleName, dataCollection) with null options and a null link name.
     */
    public Object create(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.create(null, moduleName, dataCollection, optionalDataMap, connectionLinkName);
    }

    /**
     * Map record data paired with TSCollection options. No shorter create overload leads here,
     * since the Map-only form continues on the Map-options path.
     */
    public Object create(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
        return create(moduleName, dataMap, optionalCollection, null);
    }

    public Object create(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.create(null, moduleName, dataMap, optionalCollection, connectionLinkName);
    }

    public Object create(String moduleName, Map<Object, Object> dataMap) throws Exception {
        // The cast routes to the Map-data, Map-options overload.
        return create(moduleName, dataMap, (Map<Object, Object>) null);
    }

    public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return create(moduleName, dataMap, optionalDataMap, null);
    }

    /**
     * Terminal of the Map-data, Map-options path, reached from create(moduleName, dataMap) with
     * both optional arguments null.
     */
    public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.create(null, moduleName, dataMap, optionalDataMap, connectionLinkName);
    }


    public Object updateRecord(String moduleName, Long id, TSCollection dataCollection) throws Exception {
        // The cast picks the Map overload for the optional data.
        return updateRecord(moduleName, id, dataCollection, (Map<Object, Object>) null);
    }

    /**
     * The record id is forwarded as given. This class does not check it for null or for any range.
     */
    public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return updateRecord(moduleName, id, dataCollection, optionalCollection, null);
    }

    /**
     * Terminal of the all-TSCollection update path.
     */
    public Object updateRecord(String moduleName, Long id, TSCollection dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.updateRecord(null, moduleName, id, dataMap, optionalCollection, connectionLinkName);
    }

    public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return updateRecord(moduleName, id, dataCollection, optionalDataMap, null);
    }

    public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // The TSCollection-data overload without options ends here, with null options and a null
        // link name.
        return super.updateRecord(null, moduleName, id, dataCollection, optionalDataMap, connectionLinkName);
    }

    public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
        return updateRecord(moduleName, id, dataMap, optionalCollection, null);
    }

    /**
     * Map record data with TSCollection options, reached only by direct calls or by the
     * four-argument overload above it.
     */
    public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.updateRecord(null, moduleName, id, dataMap, optionalCollection, connectionLinkName);
    }

    public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
        // The cast keeps the call on the Map-data, Map-options path.
        return updateRecord(moduleName, id, dataMap, (Map<Object, Object>) null);
    }

    public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return updateRecord(moduleName, id, dataMap, optionalDataMap, null);
    }

    /**
     * Terminal of the Map-data path. updateRecord(moduleName, id, dataMap) arrives here with both
     * optional arguments null.
     */
    public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.updateRecord(null, moduleName, id, dataMap, optionalDataMap, connectionLinkName);
    }

    /**
     * The two module names and the id pass through unchanged while page, per page, options and
     * link name are filled in. For example, getRelatedRecords("Notes", "Jobs", 5L) ends with page
     * 1 and 200 per page.
     */
    public Object getRelatedRecords(String moduleName, String parentmodule, Long id) throws Exception {
        return getRelatedRecords(moduleName, parentmodule, id, defaultPage);
    }

    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page) throws Exception {
        return getRelatedRecords(moduleName, parentmodule, id, page, defaultPerPage);
    }

    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage) throws Exception {
        // The cast selects the Map overload for the optional argument.
        return getRelatedRecords(moduleName, parentmodule, id, page, perPage, (Map<Object, Object>) null);
    }
    
    /**
     * The TSCollection form again takes page and perPage from the caller, so no default page
     * applies here.
     */
    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalCollection, null);
    }
    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.getRelatedRecords(null, moduleName, parentmodule, id, page, perPage, optionalCollection, connectionLinkName);
    }

    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, null);
    }

    /**
     * Terminal Map form for related records. All three short overloads end here.
     */
    public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return super.getRelatedRecords(null, moduleName, parentmodule, id, page, perPage, optionalDataMap, connectionLinkName);
    }
    
    /**
     * Only the null connection link name is added on the TSCollection path.
     */
    public Object getRecordById(String moduleName, Long id, TSCollection optionalCollection) throws Exception {
        return getRecordById(moduleName, id, optionalCollection, null);
    }
    public Object getRecordById(String moduleName, Long id, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.getRecordById(null, moduleName, id, optionalCollection, connectionLinkName);
    }
    
    public Object getRecordById(String moduleName, Long id) throws Exception {
        // The cast sends the call to the Map overload of getRecordById.
        return getRecordById(moduleName, id, (Map<Object, Object>) null);
    }

    /**
     * optionalMap is a raw Map, so any key and value types are accepted at compile time and passed
     * on as they are.
     */
    public Object getRecordById(String moduleName, Long id, Map optionalMap) throws Exception {
        return getRecordById(moduleName, id, optionalMap, null);
    }

    public Object getRecordById(String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {
        // Terminal for getRecordById(moduleName, id), which arrives with a null optional map and a
        // null link name.
        return super.getRecordById(null, moduleName, id, optionalMap, connectionLinkName);
    }


    public Object attachFile(String moduleName, Long id, File file) throws WorkFlowExecException, IntegrationException {
        // A null link name here leads, once it reaches getAuthorizationHeader, to the internal
        // ZohoFSM authentication.
        return attachFile(moduleName, id, file, null);
    }

    /**
     * Declares only WorkFlowExecException and IntegrationException, unlike the other operations.
     * The compiler accepts this call only if the superclass attachFile declares no broader checked
     * exception.
     */
    public Object attachFile(String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException, IntegrationException {
        return super.attachFile(null, moduleName, id, file, connectionLinkName);
    }


    public Object bulkCreate(String moduleName, TSCollection dataCollection) throws Exception {
        // The cast picks the Map overload for the optional data.
        return bulkCreate(moduleName, dataCollection, (Map<Object, Object>) null);
    }

    /**
     * Both the records and the options are TSCollections, so only the null link name is added.
     */
    public Object bulkCreate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return bulkCreate(moduleName, dataCollection, optionalCollection, null);
    }

    public Object bulkCreate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.bulkCreate(null, moduleName, dataCollection, optionalCollection, connectionLinkName);
    }

    public Object bulkCreate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkCreate(moduleName, dataCollection, optionalDataMap, null);
    }

    public Object bulkCreate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // The TSCollection-data form without options ends here, with null options and a null link
        // name.
        return super.bulkCreate(null, moduleName, dataCollection, optionalDataMap, connectionLinkName);
    }

    /**
     * dataList is a raw List, so the element types are not checked at compile time.
     */
    public Object bulkCreate(String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
        return bulkCreate(moduleName, dataList, optionalCollection, null);
    }

    public Object bulkCreate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.bulkCreate(null, moduleName, dataList, optionalCollection, connectionLinkName);
    }

    public Object bulkCreate(String moduleName, List dataList) throws Exception {
        // The cast routes the list form to its Map-options overload.
        return bulkCreate(moduleName, dataList, (Map<Object, Object>) null);
    }

    public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkCreate(moduleName, dataList, optionalDataMap, null);
    }

    public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // Terminal of the List path. bulkCreate(moduleName, dataList) arrives with null options
        // and a null link name.
        return super.bulkCreate(null, moduleName, dataList, optionalDataMap, connectionLinkName);
    }


    public Object bulkUpdate(String moduleName, TSCollection dataCollection) throws Exception {
        // The cast selects the Map overload for the optional data.
        return bulkUpdate(moduleName, dataCollection, (Map<Object, Object>) null);
    }

    /**
     * bulkUpdate mirrors bulkCreate. Each data form has TSCollection and Map option paths, and
     * only the Map path has a no-options entry.
     */
    public Object bulkUpdate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return bulkUpdate(moduleName, dataCollection, optionalCollection, null);
    }

    public Object bulkUpdate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.bulkUpdate(null, moduleName, dataCollection, optionalCollection, connectionLinkName);
    }

    public Object bulkUpdate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkUpdate(moduleName, dataCollection, optionalDataMap, null);
    }

    public Object bulkUpdate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // Reached from bulkUpdate(moduleName, dataCollection) with null options and a null link
        // name.
        return super.bulkUpdate(null, moduleName, dataCollection, optionalDataMap, connectionLinkName);
    }

    public Object bulkUpdate(String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
        return bulkUpdate(moduleName, dataList, optionalCollection, null);
    }

    public Object bulkUpdate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The List of records and the TSCollection options are both forwarded unchanged.
        return super.bulkUpdate(null, moduleName, dataList, optionalCollection, connectionLinkName);
    }

    public Object bulkUpdate(String moduleName, List dataMap) throws Exception {
        // The cast keeps the list form on its Map-options overload.
        return bulkUpdate(moduleName, dataMap, (Map<Object, Object>) null);
    }

    public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkUpdate(moduleName, dataMap, optionalDataMap, null);
    }

    /**
     * The last argument is the connection link name and goes to the superclass in the final
     * position, the same place the other overloads use.
     */
    public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap, String connctionLinkName) throws Exception {
        return super.bulkUpdate(null, moduleName, dataMap, optionalDataMap, connctionLinkName);
    }

    /**
     * updateRelatedRecord takes no optional data, so the only default filled is the null
     * connection link name.
     */
    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataCollection) throws Exception {
        return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataCollection, null);
    }

    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return super.updateRelatedRecord(null, moduleName, id, parentModuleName, parentRecordId, dataCollection, connectionLinkName);
    }

    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap) throws Exception {
        return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
    }

    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        // Terminal Map form. The two ids and the two module names are forwarded without any check
        // in this class.
        return super.updateRelatedRecord(null, moduleName, id, parentModuleName, parentRecordId, dataMap, connectionLinkName);
    }

    /**
     * Only Map data has a form without options. TSCollection data always needs an options argument
     * of one kind or the other.
     */
    public Object upsertRecord(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return upsertRecord(moduleName, dataCollection, optionalCollection, null);
    }

    public Object upsertRecord(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.upsertRecord(null, moduleName, dataCollection, optionalCollection, connectionLinkName);
    }

    public Object upsertRecord(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return upsertRecord(moduleName, dataCollection, optionalDataMap, null);
    }

    public Object upsertRecord(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // Terminal for TSCollection data with Map options, reached only from the four-argument
        // overload above or by direct calls.
        return super.upsertRecord(null, moduleName, dataCollection, optionalDataMap, connectionLinkName);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
        return upsertRecord(moduleName, dataMap, optionalCollection, null);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return super.upsertRecord(null, moduleName, dataMap, optionalCollection, connectionLinkName);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap) throws Exception {
        // The cast selects the Map-options overload.
        return upsertRecord(moduleName, dataMap, (Map<Object, Object>) null);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return upsertRecord(moduleName, dataMap, optionalDataMap, null);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        // Terminal Map form, reached from upsertRecord(moduleName, dataMap) with null options and
        // a null link name.
        return super.upsertRecord(null, moduleName, dataMap, optionalDataMap, connectionLinkName);
    }


    public Object mailMerge(String module, TSCollection dataCollection) throws Exception {
        // The null is the connection link name, so the internal authentication applies.
        return mailMerge(module, dataCollection, null);
    }

    public Object mailMerge(String module, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return super.mailMerge(null, module, dataCollection, connectionLinkName);
    }

    /**
     * dataMap is a raw Map and, like the TSCollection form, gets only the null link name added.
     */
    public Object mailMerge(String module, Map dataMap) throws Exception {
        return mailMerge(module, dataMap, null);
    }

    public Object mailMerge(String module, Map dataMap, String connectionLinkName) throws Exception {
        return super.mailMerge(null, module, dataMap, connectionLinkName);
    }

    public Object getTemplates(String moduleName) throws Exception {
        return getTemplates(moduleName, null);
    }
    
    /**
     * Marked as an override, so a call to the two-argument getTemplates through a ZohoSolution
     * reference also takes this FSM path.
     */
    @Override
    public Object getTemplates(String moduleName, String connectionLinkName) throws Exception {
        return super.getTemplates(null, moduleName, connectionLinkName);
    }

    public Object getMergedFile(String module, Long recordId, Long templateId) throws Exception {
        return getMergedFile(module, recordId, templateId, null);
    }

    /**
     * Apart from the size log, the superclass result is returned as is. A result that is not a
     * File skips the size check entirely.
     */
    public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName) throws Exception {
        Object responseFile = super.getMergedFile(null, module, recordId, templateId, connectionLinkName);
        // The limit is 5 * 1024 * 1024 = 5242880 bytes. A larger merged file is only logged and is
        // still returned, so callers get files of any size.
        if (responseFile instanceof File && ((File) responseFile).getSize().intValue() > 5*1024*1024) {
            // The logged size is whole megabytes by integer division, so a 7.9 MB file logs as 7.
            LOGGER.log(Level.SEVERE, "--------Integration Function Name------ 984 ::::: FILE  > 5MB :::::Size ={0}", new Object[]{((File) responseFile).getSize().intValue()/(1024*1024)});
        }
        return responseFile;
    }

    // Other Methods
    public Object getOrgVariable(String orgVariable) throws Exception {
        // There is no connection link name argument here, so only the leading null is supplied.
        return super.getOrgVariable(null, orgVariable);
    }

    public Object invokeConnector(String nameSpace, TSCollection variables) throws Exception {
        // Without an explicit flag the connector is invoked with isLoginUser set to false.
        return invokeConnector(nameSpace, variables, Boolean.FALSE);
    }

    /**
     * isLoginUser is passed on as given, so a caller passing null sends null rather than the false
     * that the shorter form uses.
     */
    public Object invokeConnector(String nameSpace, TSCollection variables, Boolean isLoginUser) throws Exception {
        return super.invokeConnector(null, nameSpace, variables, isLoginUser);
    }

    public Object invokeConnector(String nameSpace, Map<Object, Object> variables) throws Exception {
        // As in the TSCollection form, isLoginUser defaults to false.
        return invokeConnector(nameSpace, variables, Boolean.FALSE);
    }

    /**
     * Terminal Map form of invokeConnector. The namespace and variables are forwarded unchanged.
     */
    public Object invokeConnector(String nameSpace, Map<Object, Object> variables, Boolean isLoginUser) throws Exception {
        return super.invokeConnector(null, nameSpace, variables, isLoginUser);
    }

    @Override
    protected Map<String, String> getAuthorizationHeader(String urlString, String connectionLinkName, String appName) throws Exception {
        // A new map is built for each call, so header entries from one request are never carried
        // into another.
        Map<String, String> headerMap = new HashMap<>();
        // Any non-null link name takes the named-connection branch. Only null falls back to the
        // internal link.
        if (connectionLinkName != null) {
            try {
                // The target URL must belong to the connection's domain. Otherwise the call fails
                // with error 101 and the link name before any credentials are fetched.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                // Reached only after the domain check passes. The URL and link name are the only
                // caller inputs here, and the service name and statement type are fixed for every
                // call.
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, FSM_SERVICE_NAME, null, null,null, ConnectorStatementType.INTEGRATION_TASK);
                // Only the "headerMap" entry of the authentication map is copied. Other entries
                // returned with it are not sent.
                headerMap.putAll((Map) authMap.get("headerMap"));
            } catch (ExecutionException ex) {
                // These two are rethrown unchanged and without logging. They must be listed before
                // the Exception catch for the compiler to accept them as separate handlers.
                throw ex;
            } catch (IntegrationException e) {
                throw e;
            } catch (Exception e) {
                // Any other failure is logged once at SEVERE and rethrown as is. This includes a
                // NullPointerException from putAll when the authentication map has no "headerMap"
                // entry.
                LOGGER.log(Level.SEVERE," ZohoFSM ------ unknown exception while connectining--------");
                throw e;
            }
        } else {
            // "internal--zohofsm" is the fixed internal link used whenever no connection link name
            // is given.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap("ZohoFSM", "internal--zohofsm"));
        }
        // This runs after either branch fills the map, so its entries go into the same header map
        // that is returned.
        setSignedRemoteIP(clientInterface,headerMap);
        return headerMap;
    }

    @Override
    public String getDomainUrl(String appName) {
        // A cached value is never re-read, so a later change to the service-team details or the
        // integration URL does not reach an existing instance.
        if (url == null) {
            // A service-team URL for ZohoFSM takes precedence over the configured
            // "integrationZohoFSMUrl".
            if(getServiceTeamUrl(FSM_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails()) != null) {
                url = getServiceTeamUrl(FSM_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
            } else {
                // If this lookup also yields null, url stays null, and the next call repeats both
                // lookups instead of keeping the miss.
                url = connectionMeta.getIntegrationUrl("integrationZohoFSMUrl");
            }
        }
        // Returns null when neither the service-team details nor the integration URL supply a
        // host.
        return url;
    }
}
