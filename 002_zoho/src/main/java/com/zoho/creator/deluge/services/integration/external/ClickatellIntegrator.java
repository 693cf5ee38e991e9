/*
 * Routes an SMS send to one of two Clickatell senders, chosen by the connector behind a named
 * connection. sendSMS looks the connection up by link name. It then builds a new platform or
 * developer integrator around the stored details map and returns that integrator's result map as
 * is.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.integrator.clickatell.ClickatellDeveloperIntegrator;
import com.zoho.creator.iengine.integrator.clickatell.ClickatellPlatformIntegrator;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.Map;

public class ClickatellIntegrator {

	private Map<String,String> detailsMap;
	
	public static final String CLICKATELL_DEVELOPER_LINKNAME = "clickatell";

	public static final String CLICKATELL_PLATFORM_LINKNAME = "clickatell_platform";
	
	public ClickatellIntegrator(ClientInterface clientInterface, Map<String, String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface,
			Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		// Only the details map is kept and every other constructor argument is ignored. The same
		// map is handed to each integrator built for a send.
		this.detailsMap = detailsMap;		
	}

	/*
	 * Send the sms text for the given from and to address. Connection
	 * Properties are clubbed together and call the specific service to process
	 * the sms request.
	 */
	public Map<String, Object> sendSMS(String connectionLinkName, String toNumber, String message)
			throws Exception {
		ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
		// Only the exact link name clickatell_platform selects the platform sender; clickatell and
		// any other name go to the developer sender.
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
