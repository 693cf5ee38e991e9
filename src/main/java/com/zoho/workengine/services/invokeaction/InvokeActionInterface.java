/*
 * Declares what an invoke-action provider supplies: resolving a service name, validating an
 * action, describing its parameters and running it with JSON arguments for a workflow.
 */
package com.zoho.workengine.services.invokeaction;

import com.zoho.deluge.response.ResponseObject;
import com.zoho.workengine.parser.symbolTable.SymbolTable;

import java.util.List;

import org.json.JSONObject;

public interface InvokeActionInterface {

	String[] getDelugeServiceAndVersion(String serviceName);

	void invokeActionValidation(SymbolTable sym, String serviceName, String actionName) throws Exception;

	/**
	 * Returns parameters of the type that InvokeAction maps arguments to and type-checks arguments
	 * against.
	 */
	List<ActionElementsBean> getActionElements(String serviceName, String actionName) throws Exception;

	JSONObject getConnectedActionId(String serviceName, String actionName) throws Exception;

	String getInvokeActionString(Long workflowId) throws Exception;

	boolean isInvokeAction(String serviceName);

	ResponseObject executeAction(Long workflowId, String serviceName, String actionName, JSONObject arguments) throws Exception;

}
