package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.guavalite.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the individual configuration for a chart behavior.
 */
class BehaviorConfig {
  static final String HIGHLIGHT = "highlight";
  static final String DOT_FOLLOW = "dotFollow";

  private String type;
  private JSONObject behavior;

  /**
   * Configuration for a Behavior. Behaviors must contain only one behavior.
   * A minimal JSON sample:
   * <pre>
   * {@code [
   *   { "highlight": {}}
   * ]}
   *</pre>
   */
  BehaviorConfig(JSONObject behaviorJson) throws JSONException {
    Preconditions.checkArgument(behaviorJson.length() == 1,
        "Behaviors must contain one behavior.");
    type = behaviorJson.keys().next();
    behavior = behaviorJson.getJSONObject(type);
  }

  String getType() {
    return type;
  }

  JSONObject getBehavior() {
    return behavior;
  }
}
