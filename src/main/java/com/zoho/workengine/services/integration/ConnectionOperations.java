/*
 * Stores and updates connection records in the Connection_Details table, each linked to a
 * Connected_Service row chosen by service version id. populateConnectionDetails builds the details
 * JSON, updates an existing record found by link name or creates one through addEditConnection,
 * then queries the table again to confirm the row exists. addEditConnection either adds a
 * connection, creating the service row when missing and deriving a unique link name from the
 * display name, or edits the connection with a given id. Link names are made from display names by
 * replacing characters, trimming edges and leading digits, then adding a number until unused.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.PersistenceUtil;
import com.zoho.workengine.services.connection.Connections;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ConnectionOperations {

    protected static Logger logger = Logger.getLogger(ConnectionOperations.class.getName());

    /**
     * Replaces CONNECTION_DETAILS with the JSON text of the connection found by link name; when
     * none matches nothing is written and null is returned.
     */
    public static Row updateConnectionDetails(String connectionLinkName, JSONObject connectionDetails) throws Exception {
        SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
        connectionDetailsQry.addSelectColumn(new Column(null, "*"));
        Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details", "LINK_NAME"), connectionLinkName, 0);
        connectionDetailsQry.setCriteria(connectionDetailsCri);
        Persistence pers = PersistenceUtil.getPersistence();
        DataObject dObj = pers.get(connectionDetailsQry);
        Row connectionRow = dObj.getRow("Connection_Details");
        if (connectionRow != null) {
            connectionRow.set("CONNECTION_DETAILS", connectionDetails.toString());
            dObj.updateRow(connectionRow);
            pers.update(dObj);
        }
        return connectionRow;
    }

    /**
     * Requires a row with this id: otherwise getRow yields null and the set call throws.
     */
    public static void updateConnectionDetails(JSONObject connectionDetails, Long connectionId) throws Exception {
        SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
        connectionDetailsQry.addSelectColumn(new Column(null, "*"));
        Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details", "CONNECTION_ID"), connectionId, 0);
        connectionDetailsQry.setCriteria(connectionDetailsCri);
        DataObject dObj = PersistenceUtil.getPersistence().get(connectionDetailsQry);
        Row connectionRow = dObj.getRow("Connection_Details");
        connectionRow.set("CONNECTION_DETAILS", connectionDetails.toString());
        dObj.updateRow(connectionRow);
        PersistenceUtil.getPersistence().update(dObj);
    }

    public static Row addEditConnection(final Long versionId, String connectionDisplayName, String connectionLinkName, String connectionAction, JSONObject connectionDetails, Long connectionId, JSONObject mandatoryParams) {
        DataObject dObj = null;
        Row connectionRow = null;
        // Angle brackets are removed before the name is stored or used for a link name, e.g.
        // "<SMS> Alerts" becomes "SMS Alerts".
        if (connectionDisplayName.contains("<") || connectionDisplayName.contains(">")) {
            connectionDisplayName = connectionDisplayName.replaceAll("<", "");
            connectionDisplayName = connectionDisplayName.replaceAll(">", "");
        }
        try {
            Persistence pers = PersistenceUtil.getPersistence();
            // Any action other than "ADD" is handled as an edit of the connection with
            // connectionId.
            if ("ADD".equals(connectionAction)) {
                SelectQuery services = new SelectQueryImpl(new Table("Connected_Service"));
                services.addSelectColumn(new Column(null, "*"));
                Criteria serviceCri = new Criteria(new Column("Connected_Service", "VERSION_ID"), versionId, 0);
                services.setCriteria(serviceCri);
                dObj = pers.get(services);
                Row serviceRow = dObj.getRow("Connected_Service");
                // A missing service row for this version is added to the same DataObject, so the
                // single update at the end saves it with the connection row.
                if (serviceRow == null) {
                    serviceRow = new Row("Connected_Service");
                    serviceRow.set("VERSION_ID", versionId);
                    dObj.addRow(serviceRow);
                }
                // A caller-supplied link name is used as is; only a null one is derived from the
                // display name and made unique.
                String linkName = (connectionLinkName == null) ? getConnectionLinkName(connectionDisplayName) : connectionLinkName;
                SelectQuery update = new SelectQueryImpl(new Table("Connection_Details"));
                update.addSelectColumn(new Column(null, "*"));
                update.setCriteria(new Criteria(new Column("Connection_Details", "LINK_NAME"), linkName, 0));
                DataObject updatedata = pers.get(update);
                Row updateRow = updatedata.getRow("Connection_Details");
                // A new row is built only when no connection has this link name. An existing row
                // is filled in only when its details are exactly "{}", and in both existing cases
                // connectionRow stays null, which is what the method returns.
                if (updateRow == null) {
                    connectionRow = new Row("Connection_Details");
                    connectionRow.set("IS_ENABLE", true);

                    // CONNECTION_ID holds the service row's id; the display and link names
                    // go in their own columns.
                    connectionRow.set("CONNECTION_ID", serviceRow.get("CONNECTED_SERVICE_ID"));

                    connectionRow.set("CONNECTION_NAME", connectionDisplayName);

                    connectionRow.set("CONNECTION_DETAILS", connectionDetails.toString());

                    connectionRow.set("LINK_NAME", linkName);

                    if (mandatoryParams != null) {
                        connectionRow.set("MANDATORY_PARAMS", mandatoryParams.toString());
                    }

                    dObj.addRow(connectionRow);
                } else if (updateRow.get("CONNECTION_DETAILS").toString().equals("{}")) {
                    updateRow.set("CONNECTION_DETAILS", connectionDetails.toString());
                    updatedata.updateRow(updateRow);
                    pers.update(updatedata);
                }
            } else {
                SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
                connectionDetailsQry.addSelectColumn(new Column(null, "*"));

                // The join loads the connection's current service row into dObj so it can be
                // compared with versionId below.
                Join join = new Join("Connection_Details", "Connected_Service", new String[]{"CONNECTION_ID"}, new String[]{"CONNECTED_SERVICE_ID"}, 1);

                Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details", "CONNECTION_ID"), connectionId, 0);
                connectionDetailsQry.setCriteria(connectionDetailsCri);
                connectionDetailsQry.addJoin(join);

                dObj = pers.get(connectionDetailsQry);

                connectionRow = dObj.getRow("Connection_Details");
                // Null means the connection's joined service row has another version, or none was
                // joined.
                Row serviceRow = dObj.getRow("Connected_Service", new Criteria(new Column("Connected_Service", "VERSION_ID"), versionId, 0));

                // Relinks the connection to the service row for versionId, reusing a stored one or
                // adding a new one to dObj.
                if (serviceRow == null) {

                    SelectQuery services = new SelectQueryImpl(new Table("Connected_Service"));
                    services.addSelectColumn(new Column(null, "*"));
                    Criteria serviceCri = new Criteria(new Column("Connected_Service", "VERSION_ID"), versionId, 0);
                    services.setCriteria(serviceCri);
                    DataObject tempDObj = pers.get(services);
                    serviceRow = tempDObj.getRow("Connected_Service");
                    if (serviceRow == null) {
                        serviceRow = new Row("Connected_Service");
                        serviceRow.set("VERSION_ID", versionId);
                        dObj.addRow(serviceRow);
                    }
                    connectionRow.set("CONNECTION_ID", serviceRow.get("CONNECTED_SERVICE_ID"));
                }

                connectionRow.set("CONNECTION_NAME", connectionDisplayName);
                connectionRow.set("CONNECTION_DETAILS", connectionDetails.toString());
                dObj.updateRow(connectionRow);
            }
            // One update saves the new or changed rows of both tables; any failure is only logged,
            // and the method still returns the row it built or loaded, or null.
            pers.update(dObj);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return connectionRow;
    }

    /**
     * Ticket fields are stored only when iscTicket is non-empty; otherwise the details are an
     * empty object, and a later ADD with the same link name replaces "{}" details.
     */
    public static void populateConnectionDetails(final String seriveName, final String displayName, final String linkName, final Long adminUserZUID, final String iscTicket, final String ticketType, final JSONObject mandatoryParams) throws Exception {
        JSONObject connectionDetails = new JSONObject();
        if (iscTicket != null && !"".equals(iscTicket)) {
            connectionDetails.put("ticket", iscTicket);
            connectionDetails.put("ticketType", ticketType);
            connectionDetails.put("isInternal", "true");
            // Appending "" turns a null id into the text "null".
            connectionDetails.put("adminUserZUID", adminUserZUID + "");
        }
        // An existing connection's details are replaced whole, even by an empty object when no
        // ticket is given.
        if (isConnectionAvailable(linkName)) {
            updateConnectionDetails(linkName, connectionDetails);
        } else {
            // The service info must hold "versionId" as a decimal string; otherwise getString or
            // parseLong throws out of this method.
            JSONObject serviceDetails = ClientServiceFactory.getInstance().getConnectionMeta().getServiceInfo(seriveName);
            Row addedRow = addEditConnection(Long.parseLong(serviceDetails.getString("versionId")), displayName, linkName, "ADD", connectionDetails, null, mandatoryParams);
            // addEditConnection returns null both after a logged failure and when an existing row
            // was kept, so the table is queried again to decide whether storing worked.
            String savedLinkName = (addedRow != null) ? (String) addedRow.get("LINK_NAME") : linkName;
            if (savedLinkName == null || !isConnectionAvailable(savedLinkName)) {
                throw new Exception("Connection details could not be stored for " + displayName);
            }
        }
    }

    private static boolean isConnectionAvailable(String connectionLinkName) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(new Table("Connection_Details"));
        query.addSelectColumn(new Column(null, "*"));
        Criteria criteria = new Criteria(new Column("Connection_Details", "LINK_NAME"), connectionLinkName, 0);
        query.setCriteria(criteria);
        DataObject connectionObj = PersistenceUtil.getPersistence().get(query);
        Row connectionRow = connectionObj.getRow("Connection_Details");
        if (connectionRow != null) {
            return true;
        } else {
            return false;
        }
    }

    private static String getConnectionLinkName(String connectionName) throws DataAccessException {
        String linkName = connectionName;
        // Each run of characters other than ASCII letters, digits and underscore becomes one
        // underscore: "2 SMS-Gate!" becomes "2_SMS_Gate_", edge trimming makes it "2_SMS_Gate",
        // and dropping leading digits leaves "_SMS_Gate".
        String pattern = "[^a-zA-Z0-9_]{1,}";
        linkName = linkName.replaceAll(pattern, "_");
        linkName = trimEdges(linkName);
        linkName = trimNumbers(linkName);
        // Candidates are checked against this one loaded set of connection rows, not re-queried
        // each time.
        Connections connections = new Connections();
        DataObject connectionDobj = connections.getConnectionDobj();
        return getConnectionLinkName(connectionDobj, linkName, 0);

    }

    // Appends an increasing number to the link name until it no longer matches an existing connection.
    private static String getConnectionLinkName(DataObject dObj, String linkName, int count) throws DataAccessException {
        // Example: with "SMS" and "SMS1" taken, count 0 tries "SMS", count 1 tries "SMS1", and
        // count 2 returns "SMS2"; recursion depth grows with the number of taken suffixes.
        String temp = (count > 0) ? linkName + count : linkName;

        Criteria cri = new Criteria(new Column("Connection_Details", "LINK_NAME"), temp, 0);
        Row connectionRow = dObj.getRow("Connection_Details", cri);
        if (connectionRow == null) {
            return temp;
        }
        return getConnectionLinkName(dObj, linkName, ++count);
    }

    /**
     * Leading underscores are stripped first, then trailing ones; a name of only underscores
     * becomes empty.
     */
    private static String trimEdges(String labName) {
        while (labName.length() > 0 && labName.charAt(0) == '_') {
            labName = labName.substring(1);
        }
        int length = labName.length();
        while (labName.length() > 0 && labName.charAt(length - 1) == '_') {
            labName = labName.substring(0, length - 1);
            length = labName.length();
        }
        return labName;
    }

    /**
     * Only leading digits go, so "123abc4" becomes "abc4"; an all-digit name becomes empty.
     */
    private static String trimNumbers(String labName) {
        while (labName.length() > 0 && Character.isDigit(labName.charAt(0))) {
            labName = labName.substring(1);
        }
        return labName;
    }

}
