/*
 * Implements every RecordOperations method by returning null, on top of AbstractInternalService.
 */
package com.zoho.workengine.integration.services;

import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.integration.AbstractInternalService;

import org.json.JSONObject;

public class SDPOnDemand extends AbstractInternalService implements RecordOperations 
{

    /**
     * No setup is done, so instances carry no state of their own.
     */
    public SDPOnDemand() {
    }
    @Override
    public JSONObject create(ServiceRequest serviceRequest) throws Exception {
        // Callers get null rather than a JSON object, so results from this service must be
        // null-checked before use.
        return null;
    }
    @Override
    public JSONObject update(ServiceRequest serviceRequest) throws Exception {
        return null;
    }
    @Override
    public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
        return null;
    }
    @Override
    public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
        return null;
    }
    @Override
    public JSONObject search(ServiceRequest serviceRequest) throws Exception {
        return null;
    }
    @Override
    public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
        // Unlike QuickBooks, this does not read service config, so modules and fields come back
        // null.
        return null;
    }
    @Override
    public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
        return null;
    }
    
}
