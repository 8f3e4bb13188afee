/*
 * Reads a custom object's id and its optional list of key/value parameters from JSON, building the
 * parameters map with ConfigUtils.getMap.
 */
package com.google.android.libraries.aplos.config;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom object configuration.
 *
 */
class CustomConfig {
  private static final String ID_KEY = "id";
  private static final String PARAMETER_KEY = "parameter";

  private final String id;
  private final Map<String, String> parameters;

  CustomConfig(JSONObject customConfig) throws JSONException {
    // The id is required, and getString throws JSONException when it is missing. The parameters
    // stay null when the parameter key is absent, so callers must handle null.
    id = customConfig.getString(ID_KEY);
    parameters = ConfigUtils.getMap(customConfig, PARAMETER_KEY);
  }

  /** Get custom object id. */
  String getId() {
    return id;
  }

  /** Get custom parameters. */
  Map<String, String> getParameters() {
    return parameters;
  }
}
