/*
 * Sends an SMS through a default gateway. Credentials come from the connection meta when all three
 * are present; otherwise the shared "default" connection is used and metered against an execution
 * limit. sendSMS counts the billable messages, picks the credentials, and refuses the send when
 * default use is skipped or no credit is left. Otherwise it persists the limit and passes delivery
 * to Clickatell. logDetails ends up holding either an error record or Clickatell's log.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.executionlimit.ExecutionLimit;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultSMS extends AbstractExternalService {
    public Map<String, String> detailsMap;

    /**
     * Null until sendSMS runs; each call replaces it.
     */
    public JSONObject logDetails = null;
    private ClientInterface clientInterface;


    public DefaultSMS(ClientInterface clientInterface) {
         this.clientInterface = clientInterface;
    }

    public DefaultSMS(ClientInterface clientInterface, Map<String, String> detailsMap) {
         this.clientInterface = clientInterface;
         this.detailsMap = detailsMap;
    }

    /**
     * toNumber is comma-separated, and each recipient counts once per message part.
     */
    public Map<String, Object> sendSMS(String toNumber, String message) throws Exception {
         String[] numberArr = toNumber.split(",");
         int smsCount = numberArr.length;
         int messageParts = 1;
         boolean isDeluge = true;
         // Over 140 characters, the message is billed in parts: 300 characters to 3 recipients
         // gives ceil(300/140.0)=3 parts and smsCount 9.
         if (message.length() > 140) {
                  double messagelength = (message.length() / 140.0);
                  messageParts = (int) Math.ceil(messagelength);
                  smsCount = smsCount * messageParts;
         }
         boolean isDefaultNotAvail = false;
         Map connectionProperties = new HashMap();
         ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();

         String user = connectionInterface.getPropertyValue("user");
         String password = connectionInterface.getPropertyValue("password");
         String appid = connectionInterface.getPropertyValue("api_id");

         // Credentials are taken only when all three are present; otherwise the map stays empty
         // and the metered default connection is used.
         if(user != null && password != null && appid != null) {
                 connectionProperties.put("user", user);
                 connectionProperties.put("password", password);
                 connectionProperties.put("api_id", appid);
         }
         ExecutionLimit executionLimit = null;
         // isDeluge false marks the metered path; the limit check with smsCount sets
         // isDefaultNotAvail when no default credit is left.
         if (connectionProperties.isEmpty()) {
                  executionLimit = new ExecutionLimit();
                  Connections connections = Connections.getInstance();
                  connectionProperties = connections.getConnectionProperties("default");
                  isDefaultNotAvail = executionLimit.checkAndIncrementTaskLimit(9, smsCount);
                  isDeluge = false;
         }
         if(!connectionProperties.containsKey("isDefault"))
         {
                    connectionProperties.put("isDefault", true);
         }
         boolean skipDefault = connectionInterface.skipDefaultConnection();
         // A skipped default wins over exhausted credit and marks the send as not resendable; the
         // caller sees only status and errorMsg.
         if (skipDefault || isDefaultNotAvail) {
                  String errorMsg = "No Default Credit Left";
                  boolean isResend = Boolean.TRUE;
                  if (skipDefault) {
                           errorMsg = "Default task is not supported";
                           isResend = Boolean.FALSE;
                  }
                  Map<String, Object> responseMap = new HashMap<>();
                  logDetails=createLogJSON("Default","Error");
                  logDetails.put("errorMsg",errorMsg);
                  logDetails.put("toNumber",toNumber);
                  logDetails.put("message",message);
                  logDetails.put("isResend",isResend);
                  responseMap.put("status","Error");
                  responseMap.put("errorMsg",errorMsg);

                  return responseMap;
         }

         // executionLimit is non-null only on the metered path, so the limit is persisted only
         // there, once the refusal checks have passed.
         if (!isDeluge) {
                  executionLimit.persistTaskExecLimit();
         }

              Clickatell obj=new Clickatell(clientInterface);
              Map<String,Object> response=obj.sendDefaultSMS(connectionProperties, toNumber, message);
              // After a send, the log comes from Clickatell.
              logDetails=obj.getLogDetails();
              return response;


    }

   @Override
   public  JSONObject getLogDetails() {

        return logDetails;
    }


}
