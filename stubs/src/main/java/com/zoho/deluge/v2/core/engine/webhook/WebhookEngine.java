// Stand-in for the language runtime's webhook engine: invoke-API operators to service names.
package com.zoho.deluge.v2.core.engine.webhook;

import java.util.HashMap;
import java.util.Map;

public class WebhookEngine {

	public static Map<Long, String> INVOKEAPI_OPERATOR_VS_NAME = new HashMap<>();
}
