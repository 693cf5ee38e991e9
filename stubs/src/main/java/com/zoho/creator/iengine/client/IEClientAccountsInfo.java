// Stand-in for the host platform's account information: ticket and signatures come from the
// host's connection metadata (ClientServiceFactory); there is no current web request here.
package com.zoho.creator.iengine.client;

import com.adventnet.workengine.service.ClientServiceFactory;

public class IEClientAccountsInfo {

	public String getCurrentTicket() {
		return ClientServiceFactory.getInstance().getConnectionMeta().getCurrentTicket();
	}

	public String getISCSignature() throws Exception {
		return ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
	}

	public String generateRemoteUserIPSignature() throws Exception {
		return ClientServiceFactory.getInstance().getConnectionMeta().generateRemoteUserIPSignature();
	}

	public boolean isCurrentRequestPresent() {
		return false;
	}
}
