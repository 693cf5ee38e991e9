// Stand-in for the host's call logger (com.zoho.deluge.logger.WebhookLogger); the engine only hands it along.
package com.zoho.deluge.logger;

public class WebhookLogger {
}
