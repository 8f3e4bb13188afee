/*
 * Binds the settings screen's views to SettingsManager. The constructor looks up each view, fills
 * it from a Settings snapshot, then attaches listeners that write every edit straight back through
 * the matching SettingsManager setter. Text fields save on each change through a shared
 * TextWatcher adapter, and switches save on each toggle. Values are filled in before the listeners
 * are attached, so the initial fill writes nothing back.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import androidx.appcompat.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/** Code to manipulate the layout of the settings. */
final class SettingsUiManipulator {
  private final SettingsActivity activity;

  private final TextView versionTextView;

  private final SwitchCompat logToFileSwitch;
  private final SwitchCompat onlyKeepLastFileSwitch;
  private final EditText logFilePrefixEditText;

  private final EditText trueRangeStartEditText;
  private final EditText trueRangeIncrementEditText;

  private final EditText rangingIntervalEditText;

  private final SwitchCompat useTimerSwitch;
  private final EditText timerIntervalEditText;

  SettingsUiManipulator(SettingsActivity activity) {
    this.activity = activity;

    // These lookups need the activity's content view to be set first, because findViewById returns
    // null for views that are not in it.
    versionTextView = activity.findViewById(R.id.version_text);

    logToFileSwitch = activity.findViewById(R.id.log_to_file_switch);
    onlyKeepLastFileSwitch = activity.findViewById(R.id.only_keep_last_file_switch);
    logFilePrefixEditText = activity.findViewById(R.id.log_file_prefix_edit_value);

    trueRangeStartEditText = activity.findViewById(R.id.true_range_start_edit_value);
    trueRangeIncrementEditText = activity.findViewById(R.id.true_range_inc_edit_value);

    rangingIntervalEditText = activity.findViewById(R.id.ranging_interval_edit_value);

    useTimerSwitch = activity.findViewById(R.id.use_timer_switch);
    timerIntervalEditText = activity.findViewById(R.id.timer_interval_edit_value);

    // Must stay before initializeListeners: filling the fields after the listeners exist would
    // fire the watchers and write every shown value back to preferences.
    initializeValues();
    initializeListeners();
  }

  private void initializeValues() {
    // Pull the values for the current settings and set them on the layout.
    SettingsManager.Settings settings = SettingsManager.getSettings(activity);

    versionTextView.setText(String.format("Version: %s", settings.versionName));
    logToFileSwitch.setChecked(settings.logToFile);
    onlyKeepLastFileSwitch.setChecked(settings.onlyKeepLastLogFile);
    logFilePrefixEditText.setText(settings.logFilePrefix);
    // Float values are shown through String.valueOf, so 1.5 appears as "1.5", which
    // Float.parseFloat reads back unchanged.
    trueRangeStartEditText.setText(String.valueOf(settings.trueRangeStartMeters));
    trueRangeIncrementEditText.setText(String.valueOf(settings.trueRangeIncrementMeters));
    // Only the logging-activity ranging interval is shown and edited here; the ranging-activity
    // interval and the TTL have no field on this screen.
    rangingIntervalEditText.setText(
        String.valueOf(settings.rangingIntervalForLoggingActivityMillis));
    useTimerSwitch.setChecked(settings.useTimer);
    timerIntervalEditText.setText(String.valueOf(settings.timerIntervalSecs));
  }

  private void initializeListeners() {
    logToFileSwitch.setOnCheckedChangeListener(getLogToFileSwitchHandler(activity));
    onlyKeepLastFileSwitch.setOnCheckedChangeListener(getOnlyKeepLastFileSwitchHandler(activity));
    logFilePrefixEditText.addTextChangedListener(getLogFilePrefixOnTextChangedHandler(activity));
    trueRangeStartEditText.addTextChangedListener(getTrueRangeStartOnTextChangedHandler(activity));
    trueRangeIncrementEditText.addTextChangedListener(
        getTrueRangeIncrementOnTextChangedHandler(activity));
    rangingIntervalEditText.addTextChangedListener(getRangingIntervalOnTextChangedHandler(activity));
    useTimerSwitch.setOnCheckedChangeListener(getUseTimerSwitchHandler(activity));
    timerIntervalEditText.addTextChangedListener(getTimerIntervalOnTextChangedHandler(activity));
  }

  /**
   * The listeners are already attached at this point, so initializeValues fires each text watcher
   * and writes the just-reset values back again; setChecked fires a switch listener only when the
   * state actually changes.
   */
  void resetSettings() {
    // Reset the settings and then reload the layout with the new values.
    SettingsManager.resetSettings(activity);
    initializeValues();
  }

  /**
   * Lets each field supply only its afterTextChanged action, as a lambda.
   */
  private interface OnTextChanged {
    void run(Editable s);
  }

  /**
   * Wraps a callback in a TextWatcher that ignores the before-change and on-change events and
   * forwards only the final Editable, once per edit.
   */
  private static TextWatcher getOnTextChangedHandler(OnTextChanged callback) {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
      }

      @Override
      public void afterTextChanged(Editable s) {
        callback.run(s);
      }
    };
  }

  // Listeners for changing text and switches.
  private static TextWatcher getTrueRangeIncrementOnTextChangedHandler(
      SettingsActivity activity) {
    return getOnTextChangedHandler(
        s -> {
          SettingsManager.setTrueRangeIncrementMeters(activity, s.toString());
        });
  }

  /**
   * Saves on every keystroke with clamping, so typing "1500" stores 200 after "1", "15" and "150",
   * and then 1500; the field keeps showing the typed text, not the clamped value.
   */
  private static TextWatcher getRangingIntervalOnTextChangedHandler(
      SettingsActivity activity) {
    return getOnTextChangedHandler(
        s -> {
          SettingsManager.setRangingIntervalForLoggingActivityMillis(activity, s.toString());
        });
  }

  private static TextWatcher getTrueRangeStartOnTextChangedHandler(
      SettingsActivity activity) {
    return getOnTextChangedHandler(
        s -> {
          SettingsManager.setTrueRangeStartMeters(activity, s.toString());
        });
  }

  /**
   * Clearing this field stores the default prefix, but the field itself stays empty until the
   * screen is filled again.
   */
  private static TextWatcher getLogFilePrefixOnTextChangedHandler(SettingsActivity activity) {
    return getOnTextChangedHandler(
        s -> {
          SettingsManager.setLogFilePrefix(activity, s.toString());
        });
  }

  /**
   * Each partial entry is also clamped and saved: typing "5" and then deleting it stores 5 and
   * then the resource default.
   */
  private static TextWatcher getTimerIntervalOnTextChangedHandler(SettingsActivity activity) {
    return getOnTextChangedHandler(
        s -> {
          SettingsManager.setTimerIntervalSecs(activity, s.toString());
        });
  }

  /**
   * Switch listeners save the new checked state directly, with no parsing and no reset path.
   */
  private static CompoundButton.OnCheckedChangeListener getLogToFileSwitchHandler(
      SettingsActivity activity) {
    return (buttonView, isChecked) -> SettingsManager.setLogToFile(activity, isChecked);
  }

  private static CompoundButton.OnCheckedChangeListener getOnlyKeepLastFileSwitchHandler(
      SettingsActivity activity) {
    return (buttonView, isChecked) -> SettingsManager.setOnlyKeepLastFile(activity, isChecked);
  }

  private static CompoundButton.OnCheckedChangeListener getUseTimerSwitchHandler(
      SettingsActivity activity) {
    return (buttonView, isChecked) -> SettingsManager.setUseTimer(activity, isChecked);
  }
}
