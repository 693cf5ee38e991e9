// Stand-in for the host platform's client service contract (IEClientFactory implements it).
package com.zoho.creator.iengine.client;

public interface IEClientServiceInterface {

	IEClientProperties getClientProperties();

	IEClientServiceInfo getClientServiceInfo();

	IEClientAccountsInfo getClientAccountsInfo();

	IEClientInfo getClientInfo();

	IEClientUserInfo getClientUserInfo();
}
