/*
 * An external service whose log details are always an empty JSON object.
 */
package com.zoho.workengine.services.integration;

import org.json.JSONObject;

public class Echosign extends AbstractExternalService
{

  @Override
  public JSONObject getLogDetails() {
    return new JSONObject();
  }

}
