package com.zoho.workengine.services.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The older name of the integration configuration loader: the same lookups, served by
 * FunctionsConfig, which reads the integration_*.xml files.
 */
public class ServicesConfig {

	public static Service getService(String serviceName) {
		return FunctionsConfig.getService(serviceName);
	}

	public static Service getService(Integer serviceId) {
		return FunctionsConfig.getService(serviceId);
	}

	/**
	 * Modules and their fields of a record service, from the service's allowed-values: the key
	 * "modules" lists the modules, and a key named after a module lists its fields.
	 */
	public static class ServicesConstants {

		public static JSONObject getModules(String serviceName) {
			return new JSONObject().put("modules", getFields(serviceName, "modules"));
		}

		public static JSONArray getFields(String serviceName, String moduleName) {
			JSONObject modules = FunctionsConfig.getServiceVsModule().optJSONObject(serviceName.toLowerCase());
			JSONArray fields = modules == null ? null : modules.optJSONArray(moduleName);
			return fields == null ? new JSONArray() : fields;
		}
	}
}
