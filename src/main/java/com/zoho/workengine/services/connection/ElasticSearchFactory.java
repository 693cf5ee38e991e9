/*
 * Creates the ElasticSearchInterface implementation by reflection on first use and keeps it in a
 * static field. If loading or instantiating the named class fails, the error is logged and null is
 * returned. The next call then tries again, because the field stays null.
 */
package com.zoho.workengine.services.connection;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ElasticSearchFactory class to create instance for elastic search
 * 
 */
public class ElasticSearchFactory {

    private static Logger out = Logger.getLogger(ElasticSearchFactory.class.getName());
    private static ElasticSearchInterface elasticSearch = null;

    /**
     * Get instance for elastic search
     * 
     * @return elasticSearch - ElasticSearchInterface
     */
    public static ElasticSearchInterface getInstance() {
        if (elasticSearch == null) {
            try {
                elasticSearch = (ElasticSearchInterface) Class.forName("com.zoho.deluge.elasticsearch.ElasticSearchUtil").newInstance();
            } catch (Exception e) {
                out.log(Level.SEVERE, "Exception occured while initializing ElasticSearchInterface", e);
            }
        }
        return elasticSearch;
    }
}
