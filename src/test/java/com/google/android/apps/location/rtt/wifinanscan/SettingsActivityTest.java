/*
 * Types into SettingsActivity's fields and reads the stored SettingsManager.Settings back after
 * each change. It checks the shown defaults, the clamping of typed numbers, the fallback to
 * defaults for cleared fields, and the reset button. Each value is read straight after setText
 * with no save step, so a field must store its value as it changes.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  private SettingsActivity activity;

  @Before
  public void setUp() {
    // Each test gets a freshly created activity, so the first test sees the default values.
    activity = Robolectric.setupActivity(SettingsActivity.class);
  }

  private EditText edit(int id) {
    return activity.findViewById(id);
  }

  /**
   * Settings are read again on every call, so each assertion sees what the last edit wrote.
   */
  private SettingsManager.Settings settings() {
    return SettingsManager.getSettings(activity);
  }

  @Test
  public void showsDefaultsClampsTypedValuesAndResets() {
    assertEquals("Version: 1.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
    assertEquals("1000", edit(R.id.ranging_interval_edit_value).getText().toString());
    assertEquals("60", edit(R.id.timer_interval_edit_value).getText().toString());
    assertEquals("rtt_log", edit(R.id.log_file_prefix_edit_value).getText().toString());
    assertEquals("1.0", edit(R.id.true_range_start_edit_value).getText().toString());
    assertEquals("0.5", edit(R.id.true_range_inc_edit_value).getText().toString());
    assertTrue(((SwitchCompat) activity.findViewById(R.id.log_to_file_switch)).isChecked());
    assertFalse(((SwitchCompat) activity.findViewById(R.id.use_timer_switch)).isChecked());

    // 50 ms lies below the 200 ms minimum and is stored as 200; 25000 lies above the maximum and
    // is stored as 10000.
    edit(R.id.ranging_interval_edit_value).setText("50");
    assertEquals(200, settings().rangingIntervalForLoggingActivityMillis);
    edit(R.id.ranging_interval_edit_value).setText("25000");
    assertEquals(10000, settings().rangingIntervalForLoggingActivityMillis);
    // Zero timer seconds is raised to the lower bound of 1.
    edit(R.id.timer_interval_edit_value).setText("0");
    assertEquals(1, settings().timerIntervalSecs);
    edit(R.id.true_range_start_edit_value).setText("2.5");
    edit(R.id.log_file_prefix_edit_value).setText("walk");
    ((SwitchCompat) activity.findViewById(R.id.use_timer_switch)).setChecked(true);
    assertEquals(2.5f, settings().trueRangeStartMeters, 0f);
    assertEquals("walk", settings().logFilePrefix);
    assertTrue(settings().useTimer);

    // Reset puts the defaults back into storage and into the fields, as the timer field's text
    // shows.
    activity.findViewById(R.id.reset_settings_button).performClick();
    SettingsManager.Settings reset = settings();
    assertEquals(1000, reset.rangingIntervalForLoggingActivityMillis);
    assertEquals(60, reset.timerIntervalSecs);
    assertEquals(1.0f, reset.trueRangeStartMeters, 0f);
    assertEquals("rtt_log", reset.logFilePrefix);
    assertFalse(reset.useTimer);
    assertEquals("60", edit(R.id.timer_interval_edit_value).getText().toString());
  }

  @Test
  public void clearingAFieldStoresItsDefault() {
    edit(R.id.ranging_interval_edit_value).setText("5000");
    // A cleared field stores the default 1000, not the 5000 typed before it.
    edit(R.id.ranging_interval_edit_value).setText("");
    assertEquals(1000, settings().rangingIntervalForLoggingActivityMillis);
    // The range increment is stored as typed even when negative.
    edit(R.id.true_range_inc_edit_value).setText("-0.25");
    assertEquals(-0.25f, settings().trueRangeIncrementMeters, 0f);
    edit(R.id.true_range_inc_edit_value).setText("");
    assertEquals(0.5f, settings().trueRangeIncrementMeters, 0f);
    // 99999 seconds is capped at 3600.
    edit(R.id.timer_interval_edit_value).setText("99999");
    assertEquals(3600, settings().timerIntervalSecs);
    edit(R.id.timer_interval_edit_value).setText("");
    assertEquals(60, settings().timerIntervalSecs);
  }

  @Test
  public void rangingActivityIntervalAndTtlRules() {
    // The ranging screen's interval is given as text; "199" is raised to the 200 minimum.
    SettingsManager.setRangingIntervalForRangingActivityMillis(activity, "199");
    assertEquals(200, settings().rangingIntervalForRangingActivityMillis);
    SettingsManager.setTtlForRangingActivityMillis(activity, 5000);
    // A TTL of 0 is not stored, so the earlier 5000 stays.
    SettingsManager.setTtlForRangingActivityMillis(activity, 0);
    assertEquals(5000, settings().ttlForRangingActivityMillis);
  }
}
