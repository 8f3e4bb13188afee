/*
 * Reads the required selection type string. The two constants name the expected values, but the
 * constructor stores any string it is given.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection model configuration.
 *
 */
class SelectionModelConfig {
  static final String SERIES_SELECTION = "SERIES_SELECTION";

  static final String DOMAIN_SELECTION = "DOMAIN_SELECTION";

  private static final String TYPE_KEY = "type";

  private String type;

  SelectionModelConfig(JSONObject selectionModel) throws JSONException {
    // getString throws JSONException when type is missing, so no selection model is built without
    // it.
    type = selectionModel.getString(TYPE_KEY);
  }

  /** Get selection model type. */
  String getType() {
    return type;
  }
}
