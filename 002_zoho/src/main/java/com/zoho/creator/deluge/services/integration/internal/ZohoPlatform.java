/*
 * Gives script code platform account, user, domain, payment and lookup operations by forwarding
 * each call to a PlatformInterface that the constructor takes once from ClientServiceFactory. Most
 * methods parse the details map's "appid" entry to a long on every call and pass it as the first
 * argument. That entry must therefore be numeric: if it is missing or not a number, Long.parseLong
 * throws NumberFormatException before the platform is reached. The record-id and variable lookups
 * also pass the ExecutionReferencer taken from the enabled properties. The shorter overloads fill
 * optional arguments with null.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.service.PlatformInterface;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ZohoPlatform extends AbstractInternalService {

  private static Logger out = Logger.getLogger(ZohoPlatform.class.getName());
  /**
   * Read for "appid" by most methods and for "adminscope" by getNotificationMailID.
   */
  private Map<String, String> detailsMap;
  private int serviceID = 60;
  private Map<String, Object> enabledProperties = null;
  /**
   * Stays null when enabledProperties has no "reference" entry; getVariableValue dereferences it
   * without a check.
   */
  private ExecutionReferencer reference;
  PlatformInterface platformInterface;

  public ZohoPlatform(ClientInterface clientInterface, Map<String, String> detailsMap,
      DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties,
      WebhookLogger webhookLogger) {
    this.detailsMap = detailsMap;
    this.enabledProperties = enabledProperties;
    // enabledProperties must be non-null or this throws NullPointerException. A value of another
    // type under "reference" fails the cast with ClassCastException.
    this.reference =
        enabledProperties.get("reference") != null ? (ExecutionReferencer) enabledProperties.get("reference") : null;
    // Resolved once per instance, so every call on this object reuses the same platform interface.
    platformInterface = ClientServiceFactory.getInstance().getPlatformInterface();
  }

  public List<Map<String, Object>> getPlanDetails() {
    // Passes a null name; what that selects is up to getPlatformPlanDetails.
    return getPlanDetails(null);

  }

  public List<Map<String, Object>> getPlanDetails(String name) {
    // For example, "appid" = "1234" becomes 1234L; an absent entry makes parseLong(null) throw
    // NumberFormatException.
    return platformInterface.getPlatformPlanDetails(Long.parseLong(detailsMap.get("appid")), name);
  }

  public List<Map<String, Object>> getFeatureDetails() {
    return platformInterface.getPlatformFeatureDetails(Long.parseLong(detailsMap.get("appid")));
  }

  public Map<String, Object> getCurrentAccountDetails() {
    return platformInterface.getPlatformCurrentAccountDetails(Long.parseLong(detailsMap.get("appid")));
  }

  public List<Map<String, Object>> getCurrentAccountUserDetails() {
    // Passes a null email, leaving the choice of users to the platform call.
    return getCurrentAccountUserDetails(null);

  }

  public List<Map<String, Object>> getCurrentAccountUserDetails(String emailID) {
    return platformInterface.getPlatformCurrentAccountUserDetails(Long.parseLong(detailsMap.get("appid")), emailID);
  }

  public Map<String, Object> addUser(Map<String, Object> detailsmap) {
    return platformInterface.addPlatformUser(Long.parseLong(detailsMap.get("appid")), detailsmap);
  }

  public List<Map<String, Object>> getCurrentAccountCustomerDetails() {
    return platformInterface.getPlatformCurrentAccountCustomerDetails(Long.parseLong(detailsMap.get("appid")));
  }

  public Map<String, Object> addCustomer(Map<String, Object> detailsmap) {
    return platformInterface.addPlatformCustomer(Long.parseLong(detailsMap.get("appid")), detailsmap);
  }

  public String setCustomDomain(String domainname) {
    return platformInterface.setCustomDomain(Long.parseLong(detailsMap.get("appid")), domainname);
  }

  public String changePortalName(String newportalname) {
    return platformInterface.changePortalName(Long.parseLong(detailsMap.get("appid")), newportalname);
  }

  public String removeCustomDomain() {
    return platformInterface.removeCustomDomain(Long.parseLong(detailsMap.get("appid")));
  }

  public String updateUsers(List<String> emailIds, String profileName) {
    return platformInterface.updateUsers(Long.parseLong(detailsMap.get("appid")), emailIds, profileName);
  }

  public String deleteUsers(List<String> emailIds) {
    return platformInterface.deleteUsers(Long.parseLong(detailsMap.get("appid")), emailIds);
  }

  public String notifyUsers(List<String> emailIDs, Map<String, Object> messageMap) {
    return platformInterface.notifyUsers(Long.parseLong(detailsMap.get("appid")), emailIDs, messageMap);
  }

  /**
   * The parameter shadows the field, so "this." is needed to read the app id from the instance
   * map.
   */
  public Map<String, String> createPaymentPage(Map<String, Object> detailsMap) {
    return platformInterface.createPaymentPage(Long.parseLong(this.detailsMap.get("appid")), detailsMap);
  }

  public Object getSubscription() {
    return platformInterface.getSubscription(Long.parseLong(this.detailsMap.get("appid")));
  }

  public List<Map<String, Object>> getWorkspaces(String email){
    return platformInterface.getPlatformWorkspaces(Long.parseLong(detailsMap.get("appid")), email);
  }

  public Map<String,Long> getallOrgs(Long zuid) {
    return platformInterface.getallOrgs(Long.parseLong(detailsMap.get("appid")),zuid);
  }

  public String triggerEmail(String templateType, Map<String ,Object> replaceJson, String email,
      Map<String, String> extraParamMap) {
    return platformInterface.triggerEmail(Long.parseLong(detailsMap.get("appid")), templateType, replaceJson, email, extraParamMap);
  }

  public Map<String,String> getUserInfo(String emailId) {
    // One of the few calls that needs no app id, so it works even without "appid".
    return platformInterface.getUserInfo(emailId);
  }

  public String changeDateTime(String timeZone, String dateFormat, Boolean is24HrFormat) {
    // Long.valueOf boxes the parsed id, and so selects the Long-typed platform signature.
    return platformInterface.changeDateTime(Long.valueOf(Long.parseLong(detailsMap.get("appid"))), timeZone, dateFormat, is24HrFormat);
  }

  public String changeDateTime(String timeZone, String dateFormat, Boolean is24HrFormat, List schedules) {
    return platformInterface.changeDateTime(Long.valueOf(Long.parseLong(detailsMap.get("appid"))), timeZone, dateFormat, is24HrFormat, schedules);
  }

  public Map<String, String> getTransactionDetails(Long checkOutPageID) {
    return platformInterface.getTransactionDetails(checkOutPageID);
  }

  public Map<String, String> revokeConnection(String connectionName , String service) {
    return platformInterface.revokeConnection(connectionName , service);
  }

  public String getNotificationMailID() throws Exception {
    // "adminscope" is passed as is and may be null when the map lacks it.
    return platformInterface.getNotificationMailID(Long.parseLong(detailsMap.get("appid")), detailsMap.get("adminscope"));
  }
  public Map<Object,Object> getRecordIds(String reportLinkName, String criteria) throws Exception {
    return getRecordIds(reportLinkName, criteria, null);
  }
  public Map<Object,Object> getRecordIds(String reportLinkName, String criteria, Map configElementTypesMap) throws Exception {
    // reference is null when the enabled properties had no "reference" entry; the platform call
    // receives it as given.
    return platformInterface.getRecordIds(reportLinkName, criteria, configElementTypesMap, reference);
  }

  public Object getVariableValue(String variableName){
    // Throws NullPointerException when no reference was supplied, because
    // getSpecialVariableFactory is called on it directly.
    return platformInterface.getVariableValue(Long.parseLong(detailsMap.get("appid")),variableName, reference.getSpecialVariableFactory());
  }
}
