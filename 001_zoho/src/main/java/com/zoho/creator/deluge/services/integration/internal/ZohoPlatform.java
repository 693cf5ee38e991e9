/*
 * Exposes platform account operations, covering plans, features, users, customers, domains,
 * notifications, payment pages, subscription and date/time settings, as methods that each delegate
 * to the IEClientServiceInfo fetched once in the constructor. Most methods read the "appid" entry
 * of detailsMap, parse it as a long and pass it as the first argument, so that entry must hold a
 * numeric id before those calls. getUserInfo, getTransactionDetails and revokeConnection skip the
 * appid. The no-argument overloads pass a null filter to their one-argument forms.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ZohoPlatform extends AbstractInternalService {
    private static Logger out = Logger.getLogger(ZohoPlatform.class.getName());
    private Map<String, String> detailsMap = null;
    private int serviceID = 60;
    private Map<String, Object> enabledProperties = null;
    /**
     * Set once by the constructor from the client factory and shared by every delegating method
     * below.
     */
    IEClientServiceInfo  clientServiceInfo ;
    
    /**
     * connectionInterface is not stored. detailsMap is kept by reference, so a later change to its
     * "appid" entry affects later calls.
     */
    public ZohoPlatform(Map<String, String> detailsMap,Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) throws Exception
    {
        this.detailsMap = detailsMap;
        this.enabledProperties = enabledProperties;
        clientServiceInfo = IEClientFactory.getInstance().getClientServiceInfo();
    }

    public List<Map<String,Object>> getPlanDetails(){
        // A null plan name is handed unchanged to getPlatformPlanDetails.
        return getPlanDetails(null);
    }

    public List<Map<String,Object>> getPlanDetails(String planName){
        // Long.parseLong throws NumberFormatException when "appid" is absent (null) or not
        // numeric, for example "12a"; the same holds for every appid-based method here. A null
        // detailsMap fails with NullPointerException instead.
        return clientServiceInfo.getPlatformPlanDetails(Long.parseLong(detailsMap.get("appid")),planName);
    }

    public List<Map<String,Object>> getFeatureDetails(){
        return clientServiceInfo.getPlatformFeatureDetails(Long.parseLong(detailsMap.get("appid")));
    }

    public Map<String,Object> getCurrentAccountDetails(){
        return clientServiceInfo.getPlatformCurrentAccountDetails(Long.parseLong(detailsMap.get("appid")));
    }

    public List<Map<String,Object>> getCurrentAccountUserDetails(){
        // A null email is handed unchanged to getPlatformCurrentAccountUserDetails.
        return getCurrentAccountUserDetails(null);
    }

    public List<Map<String,Object>> getCurrentAccountUserDetails(String emailId){
        return clientServiceInfo.getPlatformCurrentAccountUserDetails(Long.parseLong(detailsMap.get("appid")),emailId);
    }

    public Map<String, Object> addUser(Map<String,Object> dataMap){
        return clientServiceInfo.addPlatformUser(Long.parseLong(detailsMap.get("appid")), dataMap);
    }

    public List<Map<String,Object>> getCurrentAccountCustomerDetails(){
        return clientServiceInfo.getPlatformCurrentAccountCustomerDetails(Long.parseLong(detailsMap.get("appid")));
    }

    public Map<String,Object> addCustomer(Map<String,Object> jsonMap){
        return clientServiceInfo.addPlatformCustomer(Long.parseLong(detailsMap.get("appid")),jsonMap);
    }

    public String setCustomDomain(String name){
        return clientServiceInfo.setCustomDomain(Long.parseLong(detailsMap.get("appid")),name);
    }

    public String changePortalName(String name){
        return clientServiceInfo.changePortalName(Long.parseLong(detailsMap.get("appid")),name);
    }

    public String removeCustomDomain(){
        return clientServiceInfo.removeCustomDomain(Long.parseLong(detailsMap.get("appid")));
    }

    public String updateUsers(List<String> users, String role) {
        return clientServiceInfo.updateUsers(Long.parseLong(detailsMap.get("appid")), users, role);
    }

    public String deleteUsers(List<String> users) {
        return clientServiceInfo.deleteUsers(Long.parseLong(detailsMap.get("appid")),users);
    }

    
    public String notifyUsers(String role,Map<String,Object>jsonMap){
        // The parsed id is boxed with Long.valueOf. This role-based form and the user-id list form
        // below share a name and differ only in the type of the second argument.
        return clientServiceInfo.notifyUsers(Long.valueOf(Long.parseLong(detailsMap.get("appid"))), role, jsonMap);
    }

    public String notifyUsers(List<String> userIds,Map<String,Object>jsonMap){
        return clientServiceInfo.notifyUsers(Long.valueOf(Long.parseLong(detailsMap.get("appid"))), userIds, jsonMap);
    }

    public Map<String, String> createPaymentPage(Map<String, Object> itemmap){
        return clientServiceInfo.createPaymentPage(Long.parseLong(detailsMap.get("appid")),itemmap);
    }

    public Object getSubscription(){
        return clientServiceInfo.getSubscription(Long.parseLong(detailsMap.get("appid")));
    }

    public List<Map<String,Object>> getWorkspaces(String email){
        return clientServiceInfo.getPlatformWorkspaces(Long.parseLong(detailsMap.get("appid")), email);
    }

    public Map<String,Long> getallOrgs(Long userId)
    {
        return clientServiceInfo.getallOrgs(Long.parseLong(detailsMap.get("appid")), userId);
    }

    public String triggerEmail(String emailTemplateKey, Map<String, Object> replaceJson,String email) {
        return clientServiceInfo.triggerEmail(Long.parseLong(detailsMap.get("appid")), emailTemplateKey, replaceJson,email);
    }

    public Map<String, String> getUserInfo(String email) {
        // Looks up by email alone; the application id is not used.
        return clientServiceInfo.getUserInfo(email);
    }

    public String changeDateTime(String timeZone,String DateFormat,Boolean is24Hours){
        return clientServiceInfo.changeDateTime(Long.valueOf(Long.parseLong(detailsMap.get("appid"))),timeZone,DateFormat,is24Hours);
    }

    /**
     * Same as the three-argument form, but also passes otherfields, a raw List, through unchanged.
     */
    public String changeDateTime(String timeZone,String DateFormat,Boolean is24Hours,List otherfields){
        return clientServiceInfo.changeDateTime(Long.valueOf(Long.parseLong(detailsMap.get("appid"))),timeZone,DateFormat,is24Hours,otherfields);
    }

    public Map<String, String> getTransactionDetails(Long hostedPageId){
        // Uses the hosted page id directly; detailsMap is not consulted.
        return clientServiceInfo.getTransactionDetails(hostedPageId);
    }
    
    public Map<String,String> revokeConnection(String connectionName, String serviceName){
        // Identifies the connection by connection name and service name only, with no application
        // id.
        return clientServiceInfo.revokeConnection(connectionName, serviceName);
    }
    
}
