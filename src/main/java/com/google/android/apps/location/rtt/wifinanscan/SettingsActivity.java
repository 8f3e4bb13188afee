package com.google.android.apps.location.rtt.wifinanscan;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

/**
 * Activity that shows the application settings.
 */
public final class SettingsActivity extends AppCompatActivity {

  private SettingsUiManipulator settingsUiManipulator;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    settingsUiManipulator = new SettingsUiManipulator(this);
  }

  /** Resets the application settings to default values. */
  public void onResetSettings(View view) {
    settingsUiManipulator.resetSettings();
  }
}
