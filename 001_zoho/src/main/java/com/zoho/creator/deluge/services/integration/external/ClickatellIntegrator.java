/*
 * Routes an SMS send to one of two Clickatell integrators. The choice depends on the link name of
 * the connector behind the named connection, and the chosen integrator is built from the stored
 * details map.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.integrator.clickatell.ClickatellDeveloperIntegrator;
import com.zoho.creator.iengine.integrator.clickatell.ClickatellPlatformIntegrator;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.Map;

public class ClickatellIntegrator
{
    private Map<String, String> detailsMap;

    public static final String CLICKATELL_DEVELOPER_LINKNAME = "clickatell"; //No I18N
    public static final String CLICKATELL_PLATFORM_LINKNAME = "clickatell_platform"; //No I18N
    
    /**
     * Only detailsMap is kept; the properties map and the connection interface are accepted but
     * not stored.
     */
    public ClickatellIntegrator(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) {
        this.detailsMap = detailsMap;
    }
    
    public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message) throws Exception
    {
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
        // A connector link name of clickatell_platform goes to the platform integrator; every
        // other name, including clickatell, falls to the developer integrator.
        if(connection.getConnector().getLinkName().equals(CLICKATELL_PLATFORM_LINKNAME))
        {
            return new ClickatellPlatformIntegrator(this.detailsMap).sendSMS(connection, toNumber, message);
        }
        else
        {
            return new ClickatellDeveloperIntegrator(this.detailsMap).sendSMS(connection, toNumber, message);
        }
    }
}
