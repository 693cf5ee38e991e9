package com.zoho.workengine.services.connection;

/**
 * 
 * Interface for elastic search functionalities
 *
 */
public interface ElasticSearchInterface {
    
}
