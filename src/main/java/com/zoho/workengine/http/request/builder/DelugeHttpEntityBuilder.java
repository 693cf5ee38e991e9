package com.zoho.workengine.http.request.builder;

import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.DelugeHttpEntity;

/**
 * Collects the parts of a body and builds its entity.
 */
public interface DelugeHttpEntityBuilder {
    void addMultipleParts(Object multiParts) throws DelugeHttpException;

    void addPart(String partName, Object bodyPart) throws DelugeHttpException;

    void addInvokeAPIMultipleParts(Object multiParts) throws DelugeHttpException;

    DelugeHttpEntity buildEntity();
}
