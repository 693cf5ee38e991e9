/*
 * A mutable bag of parameters for one call to a record-operation service. The service name is
 * fixed at construction; every other value has a setter and is read back by the service methods.
 */
package com.zoho.workengine.integration;

import java.util.List;

import org.json.JSONObject;

public class ServiceRequest {

    private String serviceName = "";
    private String moduleName = "";
    private String connectionName = "";
    /**
     * The record body used by create and update, exposed as getDataJsonObj. The same object is
     * handed out, so changes a service makes to it are seen by the caller.
     */
    private JSONObject samplejobject = null;
    /**
     * QuickBooks update reads SyncToken and id from this, and getRecordById reads id, so it must
     * be set before those calls.
     */
    private JSONObject extraParam;
    private String companyid;
    /**
     * Empty by default; QuickBooks getRecords adds a where clause only when this is non-empty.
     */
    private String criteria = "";
    /**
     * Null or empty means every column (*) in QuickBooks getRecords.
     */
    private List<String> columnList=null;
    /**
     * QuickBooks getRecords overwrites this before calling search. search sends no request while
     * it is empty.
     */
    private String query = "";

    public ServiceRequest(String service){
        serviceName = service;
    }
    public String getServiceName(){
        return serviceName;
    }
    public String getModuleName(){
        return moduleName;
    }
    public void setModuleName(String moduleName){
        this.moduleName = moduleName;
    }
    public JSONObject getDataJsonObj(){
        return samplejobject;
    }
    public void setDataJsonObj(JSONObject sJobj){
        samplejobject = sJobj;
    }
    public JSONObject getExtraParam(){
        return extraParam;
    }
    public void setExtraParam(JSONObject extraPrm){
        extraParam = extraPrm;
    }
    public String getCompanyId(){
        return companyid;
    }
    public void setCompanyId(String companyId){
        companyid = companyId;
    }
    public String getConnectionName() {
        return connectionName;
    }
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }
    public String getCriteria() {
        return criteria;
    }
    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }
    public List<String> getColumnList() {
        return columnList;
    }
    public void setColumnList(List<String> columnList) {
        this.columnList = columnList;
    }
    public String getQuery() {
        return query;
    }
    public void setQuery(String query) {
        this.query = query;
    }  
}
