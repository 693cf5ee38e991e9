/*
 * Wraps a String body as a UTF-8 text entity.
 */
package com.zoho.workengine.http.request;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * A raw text body, sent as text/plain in UTF-8. A null body is sent empty.
 */
public class DelugeRawEntity extends DelugeHttpEntity {
    public static final String DEFAULT_CONTENTTYPE = "text/plain";

    public DelugeRawEntity(String body) {
        super(body);
    }

    @Override
    public DelugeRawEntity getInstance(Object body) {
        // A body that is not a String throws ClassCastException.
        return new DelugeRawEntity((String) body);
    }

    @Override
    public HttpEntity getEntity() {
        entity = new StringEntity(body != null ? (String) body : "", ContentType.create(DEFAULT_CONTENTTYPE, "UTF-8"));
        // After getEntity, the header type is "text/plain; charset=UTF-8". Before it, the type is
        // the default without a charset.
        contentType = entity.getContentType().getValue();
        return entity;
    }

    @Override
    public String getDefaultContentType() {
        return DEFAULT_CONTENTTYPE;
    }
}
