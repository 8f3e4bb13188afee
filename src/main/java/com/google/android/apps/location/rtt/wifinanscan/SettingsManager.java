/*
 * Persists the app's user settings in a private SharedPreferences file and reads them back, taking
 * each preference key and default value from the app's string, integer and boolean resources.
 * Private getters combine a resource key, a resource default and a preference lookup, and the
 * Settings constructor calls all of them to take one snapshot. Public setters take raw UI text: an
 * empty string restores the resource default, and other text is parsed, with interval values
 * clamped before they are stored. The reset helpers write each default back, and resetSettings
 * applies them to all ten stored settings.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Interface to settings saved between runs using shared preferences. */
final class SettingsManager {

  /**
   * Name of the single preferences file that every read and write here goes through, via
   * getSharedPreferences.
   */
  private static final String SHARED_PREFS = "WifiNanScan.Shared_Preferences";

  /**
   * Bounds in milliseconds that sanitizeRangingInterval applies to both ranging interval setters.
   */
  private static final int MIN_INTERVAL_MS = 200;
  private static final int MAX_INTERVAL_MS = 10000;

  /**
   * Lower bound of the clamp in setTimerIntervalSecs, so a timer interval set from text is at
   * least one second.
   */
  private static final int MIN_TIMER_INTERVAL_SECS = 1;

  // 1 hour.
  private static final int MAX_TIMER_INTERVAL_SECS = 3600;

  /**
   * Private constructor, because the class only offers static methods.
   */
  private SettingsManager() {}

  // Group of settings controlled through the settings activity.
  static class Settings {
    /**
     * Read from the package manager rather than from preferences, and empty when the package
     * lookup throws.
     */
    String versionName;
    boolean logToFile;
    boolean onlyKeepLastLogFile;
    String logFilePrefix;
    float trueRangeStartMeters;
    float trueRangeIncrementMeters;
    /**
     * Both ranging intervals are clamped to MIN_INTERVAL_MS..MAX_INTERVAL_MS when written through
     * their setters, while the resource defaults are stored as they are, without clamping.
     */
    int rangingIntervalForLoggingActivityMillis;
    int rangingIntervalForRangingActivityMillis;
    /**
     * Written by setTtlForRangingActivityMillis, which ignores non-positive values, or by its
     * reset helper.
     */
    int ttlForRangingActivityMillis;
    boolean useTimer;
    /**
     * Stored in seconds and clamped to 1..3600 when set from text.
     */
    int timerIntervalSecs;

    /**
     * Takes a one-time snapshot: each field is read from preferences when the object is built, so
     * later setter calls are not reflected until a new Settings is created.
     */
    Settings(Activity activity) {
      versionName = getVersionName(activity);
      logToFile = getLogToFile(activity);
      onlyKeepLastLogFile = getOnlyKeepLastFile(activity);
      logFilePrefix = getLogFilePrefix(activity);
      trueRangeStartMeters = getTrueRangeStartMeters(activity);
      trueRangeIncrementMeters = getTrueRangeIncrementMeters(activity);
      rangingIntervalForLoggingActivityMillis =
          getRangingIntervalForLoggingActivityMillis(activity);
      rangingIntervalForRangingActivityMillis =
          getRangingIntervalForRangingActivityMillis(activity);
      useTimer = getUseTimer(activity);
      timerIntervalSecs = getTimerIntervalSecs(activity);
      ttlForRangingActivityMillis = getTtlForRangingActivityMillis(activity);
    }
  }

  /**
   * Builds a fresh snapshot on every call, so callers call it again to see changes.
   */
  static Settings getSettings(Activity activity) {
    return new Settings(activity);
  }

  /**
   * Every accessor reopens the preferences by name in private mode, and because the name is always
   * the same, all of them share one store.
   */
  private static SharedPreferences getSharedPreferences(Activity activity) {
    return activity.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
  }

  /**
   * Falls back to an empty string if the package manager cannot find this app's own package.
   */
  private static String getVersionName(Activity activity) {
    try {
      PackageInfo packageInfo =
          activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      return packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // This should never happen when trying to retrieve info for this package so the exception
      // is just being ignored.
      return "";
    }
  }

  /**
   * Returns the stored logging-activity interval, or the integer resource default while no value
   * has been written.
   */
  private static int getRangingIntervalForLoggingActivityMillis(Activity activity) {
    String key =
        getStringFromResources(activity, R.string.ranging_interval_for_logging_activity_key);
    int defaultValue =
        getIntInResources(
            activity, R.integer.ranging_interval_for_logging_activity_default_value_millis);
    return getIntFromPreferences(activity, key, defaultValue);
  }

  /**
   * Empty text resets the value to the resource default instead of storing anything parsed; other
   * text is parsed and clamped by sanitizeRangingInterval before it is saved. Text that is not a
   * decimal integer makes Integer.parseInt throw NumberFormatException to the caller.
   */
  static void setRangingIntervalForLoggingActivityMillis(
      Activity activity, String rangingIntervalMillis) {
    String key =
        getStringFromResources(activity, R.string.ranging_interval_for_logging_activity_key);
    if (rangingIntervalMillis.length() == 0) {
      resetRangingIntervalForLoggingActivityMillis(activity);
      return;
    }

    int rangingInterval = sanitizeRangingInterval(rangingIntervalMillis);

    putIntInPreferences(activity, key, rangingInterval);
  }

  private static int getRangingIntervalForRangingActivityMillis(Activity activity) {
    String key =
        getStringFromResources(activity, R.string.ranging_interval_for_ranging_activity_key);
    int defaultValue =
        getIntInResources(
            activity, R.integer.ranging_interval_for_ranging_activity_default_value_millis);
    return getIntFromPreferences(activity, key, defaultValue);
  }

  /**
   * Same flow as the logging-activity setter, but under the ranging-activity key, with the same
   * 200..10000 ms clamp.
   */
  static void setRangingIntervalForRangingActivityMillis(
      Activity activity, String rangingIntervalMillis) {
    String key =
        getStringFromResources(activity, R.string.ranging_interval_for_ranging_activity_key);
    if (rangingIntervalMillis.length() == 0) {
      resetRangingIntervalForRangingActivityMillis(activity);
      return;
    }

    int rangingInterval = sanitizeRangingInterval(rangingIntervalMillis);

    putIntInPreferences(activity, key, rangingInterval);
  }

  /**
   * Takes an int rather than text; zero or negative values are dropped silently, which leaves the
   * previous value in place instead of resetting it.
   */
  static void setTtlForRangingActivityMillis(Activity activity, int ttlForRangingActivityMillis) {
    String key = getStringFromResources(activity, R.string.ttl_for_ranging_activity_key);
    if (ttlForRangingActivityMillis <= 0) {
      return;
    }

    putIntInPreferences(activity, key, ttlForRangingActivityMillis);
  }

  /**
   * Falls back to the integer resource default while no TTL has been stored.
   */
  private static int getTtlForRangingActivityMillis(Activity activity) {
    String key = getStringFromResources(activity, R.string.ttl_for_ranging_activity_key);
    int defaultValue =
        getIntInResources(activity, R.integer.ttl_for_ranging_activity_default_value_millis);
    return getIntFromPreferences(activity, key, defaultValue);
  }

  /**
   * Parses the text and clamps it into MIN_INTERVAL_MS..MAX_INTERVAL_MS, so "50" becomes 200,
   * "20000" becomes 10000 and "1500" stays 1500. The upper check runs first, but because the
   * bounds do not overlap, the order does not change the result.
   */
  private static int sanitizeRangingInterval(String rangingIntervalMillis) {
    int rangingInterval = Integer.parseInt(rangingIntervalMillis);

    // Clamp the ranging interval to the allowed range.
    if (rangingInterval > MAX_INTERVAL_MS) {
      rangingInterval = MAX_INTERVAL_MS;
    }
    if (rangingInterval < MIN_INTERVAL_MS) {
      rangingInterval = MIN_INTERVAL_MS;
    }
    return rangingInterval;
  }

  /**
   * Boolean settings all follow one pattern: the key comes from a string resource, the default
   * from a bool resource, and the preference lookup falls back to that default.
   */
  private static boolean getLogToFile(Activity activity) {
    String key = getStringFromResources(activity, R.string.log_to_file_key);
    boolean defaultValue = getBooleanFromResources(activity, R.bool.log_to_file_default_value);

    return getBooleanFromPreferences(activity, key, defaultValue);
  }

  /**
   * A switch value needs no parsing, so this writes the flag directly and has no empty-input reset
   * path.
   */
  static void setLogToFile(Activity activity, boolean value) {
    String key = getStringFromResources(activity, R.string.log_to_file_key);
    putBooleanInPreferences(activity, key, value);
  }

  private static boolean getOnlyKeepLastFile(Activity activity) {
    String key = getStringFromResources(activity, R.string.only_keep_last_file_key);
    boolean defaultValue =
        getBooleanFromResources(activity, R.bool.only_keep_last_file_default_value);

    return getBooleanFromPreferences(activity, key, defaultValue);
  }

  static void setOnlyKeepLastFile(Activity activity, boolean value) {
    String key = getStringFromResources(activity, R.string.only_keep_last_file_key);
    putBooleanInPreferences(activity, key, value);
  }

  /**
   * Both the key and the default prefix come from string resources.
   */
  private static String getLogFilePrefix(Activity activity) {
    String key = getStringFromResources(activity, R.string.log_file_prefix_key);
    String defaultValue = getStringFromResources(activity, R.string.log_file_prefix_default_value);
    return getStringFromPreferences(activity, key, defaultValue);
  }

  /**
   * An empty prefix is never stored; clearing the field writes the resource default prefix
   * instead. This setter takes a SettingsActivity, which is the type the settings UI passes.
   */
  static void setLogFilePrefix(SettingsActivity activity, String value) {
    if (value.length() == 0) {
      resetLogFilePrefix(activity);
      return;
    }

    String key = getStringFromResources(activity, R.string.log_file_prefix_key);
    putStringInPreferences(activity, key, value);
  }

  /**
   * The default is held as a string resource and parsed to a float by getFloatFromResources.
   */
  private static float getTrueRangeStartMeters(Activity activity) {
    String key = getStringFromResources(activity, R.string.true_range_start_key);
    float defaultValue =
        getFloatFromResources(activity, R.string.true_range_start_default_value);
    return getFloatFromPreferences(activity, key, defaultValue);
  }

  /**
   * Empty text restores the default; other text goes through Float.parseFloat with no range limit,
   * so negative or very large values are stored as given, and text that cannot be parsed throws
   * NumberFormatException.
   */
  static void setTrueRangeStartMeters(Activity activity, String value) {
    if (value.length() == 0) {
      resetTrueRangeStartMeters(activity);
      return;
    }

    String key = getStringFromResources(activity, R.string.true_range_start_key);
    float trueRangeStart = Float.parseFloat(value);
    putFloatInPreferences(activity, key, trueRangeStart);
  }

  private static float getTrueRangeIncrementMeters(Activity activity) {
    String key = getStringFromResources(activity, R.string.true_range_increment_key);
    float defaultValue =
        getFloatFromResources(activity, R.string.true_range_increment_default_value);
    return getFloatFromPreferences(activity, key, defaultValue);
  }

  /**
   * Same flow as setTrueRangeStartMeters, under the increment key.
   */
  static void setTrueRangeIncrementMeters(Activity activity, String value) {
    if (value.length() == 0) {
      resetTrueRangeIncrementMeters(activity);
      return;
    }

    String key = getStringFromResources(activity, R.string.true_range_increment_key);
    float trueRangeIncrement = Float.parseFloat(value);
    putFloatInPreferences(activity, key, trueRangeIncrement);
  }

  /**
   * The key resource here is R.string.use_timer, which setUseTimer and resetUseTimer also use, so
   * all three must change together.
   */
  private static boolean getUseTimer(Activity activity) {
    String key = getStringFromResources(activity, R.string.use_timer);
    boolean defaultValue = getBooleanFromResources(activity, R.bool.use_timer_default_value);

    return getBooleanFromPreferences(activity, key, defaultValue);
  }

  static void setUseTimer(Activity activity, boolean value) {
    String key = getStringFromResources(activity, R.string.use_timer);
    putBooleanInPreferences(activity, key, value);
  }

  private static int getTimerIntervalSecs(Activity activity) {
    String key = getStringFromResources(activity, R.string.timer_interval_key);
    int defaultValue =
        getIntInResources(activity, R.integer.timer_interval_default_value_secs);
    return getIntFromPreferences(activity, key, defaultValue);
  }

  /**
   * Empty text restores the resource default; otherwise the parsed value is clamped to 1..3600
   * seconds, so "0" stores 1 and "7200" stores 3600. Text that is not an integer makes parseInt
   * throw NumberFormatException.
   */
  static void setTimerIntervalSecs(Activity activity, String value) {
    if (value.length() == 0) {
      resetTimerIntervalSecs(activity);
      return;
    }

    int timerIntervalSecs = Integer.parseInt(value);

    // Set limits on the timer interval.
    if (timerIntervalSecs > MAX_TIMER_INTERVAL_SECS) {
      timerIntervalSecs = MAX_TIMER_INTERVAL_SECS;
    }
    if (timerIntervalSecs < MIN_TIMER_INTERVAL_SECS) {
      timerIntervalSecs = MIN_TIMER_INTERVAL_SECS;
    }

    String key = getStringFromResources(activity, R.string.timer_interval_key);
    putIntInPreferences(activity, key, timerIntervalSecs);
  }

  // Methods to retrieve and save String values.
  private static String getStringFromResources(Activity activity, int id) {
    return activity.getResources().getString(id);
  }

  private static String getStringFromPreferences(
      Activity activity, String key, String defaultValue) {
    return getSharedPreferences(activity).getString(key, defaultValue);
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk in the background, so a
   * getter called right after a setter already sees the new value.
   */
  private static void putStringInPreferences(Activity activity, String key, String value) {
    getSharedPreferences(activity).edit().putString(key, value).apply();
  }

  // Methods to retrieve and save Boolean values.
  private static boolean getBooleanFromResources(Activity activity, int id) {
    return activity.getResources().getBoolean(id);
  }

  private static boolean getBooleanFromPreferences(
      Activity activity, String key, boolean defaultValue) {
    return getSharedPreferences(activity).getBoolean(key, defaultValue);
  }

  private static void putBooleanInPreferences(Activity activity, String key, boolean value) {
    getSharedPreferences(activity).edit().putBoolean(key, value).apply();
  }

  // Methods to retrieve and save Int values.
  private static int getIntInResources(Activity activity, int id) {
    return activity.getResources().getInteger(id);
  }

  private static int getIntFromPreferences(Activity activity, String key, int defaultValue) {
    return getSharedPreferences(activity).getInt(key, defaultValue);
  }

  private static void putIntInPreferences(Activity activity, String key, int value) {
    getSharedPreferences(activity).edit().putInt(key, value).apply();
  }

  // Methods to retrieve and save Float values.
  private static float getFloatFromResources(Activity activity, int id) {
    // Float defaults are kept as string resources and parsed here, so a resource that is not a
    // valid float throws NumberFormatException when it is read.
    return Float.parseFloat(getStringFromResources(activity, id));
  }

  private static float getFloatFromPreferences(Activity activity, String key, float defaultValue) {
    return getSharedPreferences(activity).getFloat(key, defaultValue);
  }

  private static void putFloatInPreferences(Activity activity, String key, float value) {
    getSharedPreferences(activity).edit().putFloat(key, value).apply();
  }

  // Reset values to defaults.

  private static void resetOnlyKeepLastFile(Activity activity) {
    // Each reset helper writes the resource default explicitly rather than removing the key, so
    // the key stays in the file and a later change to the resource default does not reach it.
    String key = getStringFromResources(activity, R.string.only_keep_last_file_key);
    boolean defaultValue =
        getBooleanFromResources(activity, R.bool.only_keep_last_file_default_value);

    putBooleanInPreferences(activity, key, defaultValue);
  }

  private static void resetLogToFile(Activity activity) {
    String key = getStringFromResources(activity, R.string.log_to_file_key);
    boolean defaultValue = getBooleanFromResources(activity, R.bool.log_to_file_default_value);

    putBooleanInPreferences(activity, key, defaultValue);
  }

  private static void resetLogFilePrefix(Activity activity) {
    String key = getStringFromResources(activity, R.string.log_file_prefix_key);
    String defaultValue = getStringFromResources(activity, R.string.log_file_prefix_default_value);
    putStringInPreferences(activity, key, defaultValue);
  }

  private static void resetTrueRangeStartMeters(Activity activity) {
    String key = getStringFromResources(activity, R.string.true_range_start_key);
    float defaultValue =
        getFloatFromResources(activity, R.string.true_range_start_default_value);
    putFloatInPreferences(activity, key, defaultValue);
  }

  private static void resetTrueRangeIncrementMeters(Activity activity) {
    String key = getStringFromResources(activity, R.string.true_range_increment_key);
    float defaultValue =
        getFloatFromResources(activity, R.string.true_range_increment_default_value);
    putFloatInPreferences(activity, key, defaultValue);
  }

  private static void resetRangingIntervalForLoggingActivityMillis(Activity activity) {
    String key = getStringFromResources(
        activity, R.string.ranging_interval_for_logging_activity_key);
    int defaultValue =
        getIntInResources(
            activity, R.integer.ranging_interval_for_logging_activity_default_value_millis);

    putIntInPreferences(activity, key, defaultValue);
  }

  private static void resetRangingIntervalForRangingActivityMillis(Activity activity) {
    String key =
        getStringFromResources(activity, R.string.ranging_interval_for_ranging_activity_key);
    int defaultValue =
        getIntInResources(
            activity, R.integer.ranging_interval_for_ranging_activity_default_value_millis);

    putIntInPreferences(activity, key, defaultValue);
  }

  private static void resetUseTimer(Activity activity) {
    String key = getStringFromResources(activity, R.string.use_timer);
    boolean defaultValue = getBooleanFromResources(activity, R.bool.use_timer_default_value);

    putBooleanInPreferences(activity, key, defaultValue);
  }

  private static void resetTimerIntervalSecs(Activity activity) {
    String key = getStringFromResources(activity, R.string.timer_interval_key);
    int defaultValue =
        getIntInResources(activity, R.integer.timer_interval_default_value_secs);

    putIntInPreferences(activity, key, defaultValue);
  }

  private static void resetTtlForRangingActivityMillis(Activity activity) {
    String key = getStringFromResources(activity, R.string.ttl_for_ranging_activity_key);
    int defaultValue =
        getIntInResources(activity, R.integer.ttl_for_ranging_activity_default_value_millis);

    putIntInPreferences(activity, key, defaultValue);
  }

  /**
   * Each reset writes one key on its own, so the order of the calls does not matter; the version
   * name is not stored and has nothing to reset. Callers holding an older Settings snapshot must
   * fetch a new one, as SettingsUiManipulator.resetSettings does through initializeValues.
   */
  static void resetSettings(Activity activity) {
    resetLogToFile(activity);
    resetOnlyKeepLastFile(activity);
    resetLogFilePrefix(activity);
    resetTrueRangeStartMeters(activity);
    resetTrueRangeIncrementMeters(activity);
    resetUseTimer(activity);
    resetTimerIntervalSecs(activity);
    resetRangingIntervalForLoggingActivityMillis(activity);
    resetRangingIntervalForRangingActivityMillis(activity);
    resetTtlForRangingActivityMillis(activity);
  }
}
