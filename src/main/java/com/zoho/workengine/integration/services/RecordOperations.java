/*
 * Defines the record operations a service exposes. Each takes one ServiceRequest, returns a JSON
 * result and may throw. QuickBooks implements them over HTTP, and SDPOnDemand returns null from
 * each.
 */
package com.zoho.workengine.integration.services;

import com.zoho.workengine.integration.ServiceRequest;

import org.json.JSONObject;

public interface RecordOperations {

    public JSONObject create(ServiceRequest serviceRequest) throws Exception ;

    public JSONObject update(ServiceRequest serviceRequest) throws Exception;

    public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception;

    public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception;

    /**
     * The query is read from the request; QuickBooks getRecords builds it and delegates here.
     */
    public JSONObject search(ServiceRequest serviceRequest) throws Exception;

    public JSONObject getModule(ServiceRequest serviceRequest) throws Exception;
    
    public JSONObject getFields(ServiceRequest serviceRequest) throws Exception;
}
