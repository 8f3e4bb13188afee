package com.google.android.libraries.aplos.common;

import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.AbstractList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the name implies, this is an immutable View layer used to read the contents of the wrapped
 * JSONArray.
 */
public class JSONObjectUnmodifiableList extends AbstractList<JSONObject> {
  private final JSONArray jsonArray;

  /**
   * The array is read on every call, so later changes to it show through this list.
   */
  public JSONObjectUnmodifiableList(JSONArray jsonArray) {
    this.jsonArray = jsonArray;
  }

  @Override
  public JSONObject get(int location) {
    // optJSONObject yields null both for non-object elements and out-of-range indexes, so either
    // case fails the state check.
    JSONObject jsonObject = jsonArray.optJSONObject(location);
    Preconditions.checkState(
        jsonObject != null,
        "JSONArray of JSONObjectUnmodifiableList can only contain JSONObject elements.");
    return jsonObject;
  }

  @Override
  public int size() {
    return jsonArray.length();
  }
}
