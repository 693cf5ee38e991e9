package com.zoho.workengine.http.request;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.text.ParseException;

import org.apache.http.HttpEntity;

/**
 * The body of a script's HTTP call. getEntity builds the Apache entity from body and may set
 * contentType, which the request's Content-Type header then carries.
 */
public abstract class DelugeHttpEntity {
    protected Object body;
    protected HttpEntity entity;
    protected String contentType;
    protected ExecutionReferencer referencer;

    public DelugeHttpEntity() {
    }

    public DelugeHttpEntity(Object body) {
        this.body = body;
    }

    public abstract DelugeHttpEntity getInstance(Object body);

    public abstract HttpEntity getEntity() throws DelugeHttpException;

    public abstract String getDefaultContentType();

    /**
     * The entity for an invoke-API call; the same as getEntity unless a body kind differs.
     */
    public HttpEntity getInvokeAPIEntity() throws DelugeHttpException, ClassCastException, ParseException {
        return getEntity();
    }

    public String getHeaderContentType() {
        return contentType != null ? contentType : getDefaultContentType();
    }

    public void setReferencer(ExecutionReferencer referencer) {
        this.referencer = referencer;
    }
}
