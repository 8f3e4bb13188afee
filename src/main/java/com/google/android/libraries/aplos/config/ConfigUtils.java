/*
 * Static helpers that read optional, typed values from a JSONObject. Each returns null when the
 * key is absent and otherwise lets the org.json getter throw JSONException if the value has the
 * wrong type. Arrays and maps are rebuilt element by element, and colors must be an object holding
 * only an argb string.
 */
package com.google.android.libraries.aplos.config;

import android.graphics.Color;

import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration utilities.
 *
 */
class ConfigUtils {
  /** Color argb key. */
  private static final String ARGB_KEY = "argb";
  /** Map key. */
  private static final String KEY_KEY = "key";
  /** Map value. */
  private static final String VALUE_KEY = "value";

  /**  Get json Float object. */
  static Float getFloat(JSONObject config, String key)
      throws JSONException {
    // has() separates an absent key, which gives null, from a present one. A present non-numeric
    // value makes getDouble throw rather than return null, and the double is narrowed to float, so
    // precision beyond float is lost.
    if (config.has(key)) {
      return (float) config.getDouble(key);
    } else {
      return null;
    }
  }

  /** Get json int array. */
  static int[] getInts(JSONObject config, String key)
      throws JSONException {
    if (config.has(key)) {
      JSONArray jsonInts = config.getJSONArray(key);
      // The result is sized from the JSON length and filled with getInt, so a single non-numeric
      // element fails the whole read with JSONException.
      int[] ints = new int[jsonInts.length()];
      for (int i = 0; i < ints.length; i++) {
        ints[i] = jsonInts.getInt(i);
      }
      return ints;
    } else {
      return null;
    }
  }

  /** Get json int object. */
  static Integer getInt(JSONObject config, String key)
        throws JSONException {
    if (config.has(key)) {
      return config.getInt(key);
    } else {
      return null;
    }
  }

  /** Get json string object. */
  static String getString(JSONObject config, String key)
        throws JSONException{
    if (config.has(key)) {
      return config.getString(key);
    } else {
      return null;
    }
  }

  /** Get json string array. */
  static String[] getStrings(JSONObject config, String key)
      throws JSONException {
    if (config.has(key)) {
      JSONArray jsonStrings = config.getJSONArray(key);
      String[] strings = new String[jsonStrings.length()];
      for (int i = 0; i < jsonStrings.length(); i++) {
        strings[i] = jsonStrings.getString(i);
      }
      return strings;
    } else {
      return null;
    }
  }


  /** Get json boolean object. */
  static Boolean getBoolean(JSONObject config, String key)
        throws JSONException {
    if (config.has(key)) {
      return config.getBoolean(key);
    } else {
      return null;
    }
  }

  /** Get a {@link Color} from config. */
  static Integer getColor(JSONObject config, String key)
        throws JSONException {
    if (config.has(key)) {
      JSONObject color = config.getJSONObject(key);
      // The color object must have exactly one member, argb. For example, {"argb":"#FF0000FF"}
      // passes, but adding any second member makes length() 2 and throws IllegalArgumentException.
      // A string that Color.parseColor cannot parse also throws.
      if (color.length() == 1 && color.has(ARGB_KEY)) {
        return Color.parseColor(color.getString(ARGB_KEY));
      } else {
        throw new IllegalArgumentException("Color must have argb key.");
      }
    } else {
      return null;
    }
  }

  /** Get map of service parameters. */
  static Map<String, String> getMap(JSONObject config, String key) throws JSONException {
    if (config.has(key)) {
      JSONArray keyValues = config.getJSONArray(key);
      // Each array element must be an object with string key and value members. Duplicate keys
      // overwrite earlier ones: [{"key":"a","value":"1"},{"key":"a","value":"2"}] yields a=2.
      Map<String, String> keyvalues = Maps.newHashMapWithCapacity(keyValues.length());
      for (int i = 0; i < keyValues.length(); i++) {
        JSONObject keyValue = keyValues.getJSONObject(i);
        keyvalues.put((keyValue.getString(KEY_KEY)), keyValue.getString(VALUE_KEY));
      }
      return keyvalues;
    } else {
      return null;
    }
  }

}
