package com.zoho.creator.deluge;

import java.util.Map;

public interface WEClientServiceInterface {

	/**
	 * Implemented by the class that WEClientServiceFactory loads by reflection.
	 */
	public Map<String, String> getRequestMap(Map<Object, Object> requestParametersMap,Map<String, Object> oAuthUserMap);
	
}
