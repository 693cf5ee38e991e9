package com.zoho.creator.deluge.integration;

/**
 * The base of the external services under the name their older families use; the flat base holds
 * the members.
 */
public abstract class AbstractExternalService extends com.zoho.workengine.services.integration.AbstractExternalService {
}
