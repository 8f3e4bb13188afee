package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Logs the ranging results of the device selected in SubscriberManager, optionally into a CSV
 * file that can be shared.
 */
public final class LoggingActivity extends AppCompatActivity {

  /** Request code of the settings screen; its changes are applied when it returns. */
  private static final int SETTINGS_REQUEST_CODE = 1;

  private LoggingHandler loggingHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view comes first: LoggingHandler's UI manipulator looks the views up when built.
    setContentView(R.layout.activity_logging);
    loggingHandler =
        new LoggingHandler(this, SubscriberManager.getInstance().getSelectedDevice());
    loggingHandler.initialize();

    findViewById(R.id.start_logging_button).setOnClickListener(v -> loggingHandler.startLogging());
    findViewById(R.id.stop_logging_button).setOnClickListener(v -> loggingHandler.stopLogging());
    findViewById(R.id.new_session_button)
        .setOnClickListener(v -> loggingHandler.createNewLoggingSession());
    findViewById(R.id.share_file_button).setOnClickListener(v -> loggingHandler.shareLoggingFile());
    findViewById(R.id.delete_all_logs_button)
        .setOnClickListener(v -> loggingHandler.deleteAllLogFiles());
    findViewById(R.id.settings_button)
        .setOnClickListener(
            v ->
                startActivityForResult(
                    new Intent(this, SettingsActivity.class), SETTINGS_REQUEST_CODE));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Settings saves every change at once and sets no result, so any return applies them.
    if (requestCode == SETTINGS_REQUEST_CODE) {
      loggingHandler.updateWithNewSettings();
    }
  }

  @Override
  protected void onDestroy() {
    loggingHandler.onDestroy();
    super.onDestroy();
  }
}
