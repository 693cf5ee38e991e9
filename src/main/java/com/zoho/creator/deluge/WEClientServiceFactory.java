/*
 * Hands out one lazily created WEClientServiceInterface, loaded by class name through reflection.
 */
package com.zoho.creator.deluge;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WEClientServiceFactory {
	private static Logger out = Logger.getLogger(WEClientServiceFactory.class.getName());
	private static WEClientServiceInterface clientService;
	
	/**
	 * Synchronized so that concurrent first calls create a single instance. If loading fails, the
	 * error is logged, null is returned, and the next call tries again.
	 */
	public static synchronized WEClientServiceInterface getInstance(){
		if(clientService==null){
			try {
				clientService = (WEClientServiceInterface) Class.forName("com.zoho.workengine.WorkEngineServiceDetailsImpl").newInstance();
			} catch (Exception e) {
				out.log(Level.SEVERE, "Exception occured while initializing ClientService",e);
			}
		}
		return clientService;
	}
}
