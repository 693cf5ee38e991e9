// Stand-in for the host platform's client factory: one process-wide instance handing out the
// client's properties (settings), service, account, client and user information.
package com.zoho.creator.iengine.factory;

import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.client.IEClientUserInfo;

public class IEClientFactory implements IEClientServiceInterface {

	private static final IEClientFactory INSTANCE = new IEClientFactory();

	public static IEClientFactory getInstance() {
		return INSTANCE;
	}

	public IEClientProperties getClientProperties() {
		return new IEClientProperties();
	}

	public IEClientServiceInfo getClientServiceInfo() {
		return new IEClientServiceInfo();
	}

	public IEClientAccountsInfo getClientAccountsInfo() {
		return new IEClientAccountsInfo();
	}

	public IEClientInfo getClientInfo() {
		return new IEClientInfo();
	}

	public IEClientUserInfo getClientUserInfo() {
		return new IEClientUserInfo();
	}
}
