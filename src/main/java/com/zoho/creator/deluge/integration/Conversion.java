package com.zoho.creator.deluge.integration;

/**
 * JSON and map conversions under the name the older service families use; the flat class holds
 * them.
 */
public class Conversion extends com.zoho.workengine.services.integration.Conversion {
}
