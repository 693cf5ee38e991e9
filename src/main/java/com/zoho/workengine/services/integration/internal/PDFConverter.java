package com.zoho.workengine.services.integration.internal;

import com.zoho.deluge.logger.WebhookLogger;

/**
 * Integration service for PDF conversion. Function hands a reused instance the webhook logger of
 * the current call.
 */
public class PDFConverter {

	private WebhookLogger webhookLogger;

	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
}
