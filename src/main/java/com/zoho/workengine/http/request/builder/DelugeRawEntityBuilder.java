/*
 * Holds a single string request body and wraps it in a DelugeRawEntity when built. Every add
 * method funnels into fillRawBody, so the last accepted String replaces any earlier one and the
 * part name is ignored.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeRawEntity;

import java.util.logging.Logger;

public class DelugeRawEntityBuilder implements DelugeHttpEntityBuilder {
  private static final Logger LOGGER = Logger.getLogger(DelugeRawEntityBuilder.class.getName());

  /**
   * Stays null until a String is accepted; if none is, buildEntity passes null on.
   */
  public String body = null;
  public ExecutionReferencer referencer = null;

  private DelugeRawEntityBuilder(ExecutionReferencer referencer) {
    this.referencer = referencer;
  }

  public static DelugeRawEntityBuilder create(ExecutionReferencer referencer) {
    return new DelugeRawEntityBuilder(referencer);
  }

  @Override
  public void addMultipleParts(Object body) throws DelugeHttpException {
    fillRawBody(body);
  }


  @Override
  public void addPart(String partName, Object body) throws DelugeHttpException {
    fillRawBody(body);
  }

  public void fillRawBody(Object body) throws DelugeHttpException {
    // Only a String is accepted. Null and any other type throw ENTITY_BODY_MISMATCHES naming
    // STRING and leave the previous body unchanged.
    if (body instanceof String) {
      this.body = (String) body;
    } else {
      throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"STRING"});
    }
  }

  @Override
  public DelugeHttpEntity buildEntity() {

    return new DelugeRawEntity(body);
  }

  @Override
  public void addInvokeAPIMultipleParts(Object body) throws DelugeHttpException {
    fillRawBody(body);
  }
}
