/*
 * Ranges the peer selected in SubscriberManager repeatedly with NanContinuousRanger while the
 * screen is resumed, and shows each successful result: distance, running mean, standard deviation,
 * RSSI and burst success. Each successful result is also stored in RangingResultsManager, which
 * supplies the mean shown on screen. The ranging period and TTL are loaded from SettingsManager at
 * creation; the reset button applies edited values, clamps them and saves the accepted ones.
 * Connection and message receivers are registered between onStart and onStop, and the toolbar
 * badge is served by the handler shared from SubscribeActivity.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.location.rtt.nanrttlib.NanContinuousRanger;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.List;
import java.util.Locale;

/**
 * Displays accurate range and signal strength of publishing peer in live time using
 * {@link NanContinuousRanger}.
 */
public final class PeerRangeActivity extends AppCompatActivity {
  private static final String TAG = PeerRangeActivity.class.getSimpleName();

  private NanContinuousRanger nanRanger;
  private BroadcastReceiver broadcastReceiver;
  private MenuItem messageMenuItem;

  private NewMessageHandler newMessageHandler;
  private TextView textViewRange;
  private TextView textViewRangeMean;
  private TextView textViewRangeSD;
  private TextView textViewRSSI;
  private TextView textViewSuccessInBurst;
  private TextView textViewSuccessRatio;
  private EditText editTextTtlValue;
  private EditText editTextRangingPeriodValue;
  private NanDeviceModel nanDevice;
  private BroadcastReceiver newMessageBroadcastReceiver;
  private TextView textViewMessageCount;
  /**
   * Caps the TTL at this many ranging periods; for example, 86400 periods of 200 ms is a TTL of
   * 17,280,000 ms.
   */
  private static final int MAX_HISTORY_SIZE = 86400;
  /**
   * Inclusive bounds for an edited ranging period; a value outside them is replaced by the saved
   * setting.
   */
  private static final int MIN_INTERVAL_MS = 200;
  private static final int MAX_INTERVAL_MS = 10000;

  // the ranging period for the NanContinuousRanger
  private int rangingPeriod;

  // the ttl in milliseconds
  private int ttl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_peer_range);

    // Keep track of main thread to pass to NanContinuousRanger
    Handler mainHandler = new Handler();

    // IDs of view controls in this activity
    TextView textViewDeviceName = findViewById(R.id.range_device_name);
    TextView textViewDeviceId = findViewById(R.id.range_device_id);
    textViewRange = findViewById(R.id.range_value);
    textViewRangeMean = findViewById(R.id.range_mean_value);
    textViewRangeSD = findViewById(R.id.rangeSD_value);
    textViewRSSI = findViewById(R.id.RSSI_value);
    textViewSuccessInBurst = findViewById(R.id.sib_value);
    textViewSuccessRatio = findViewById(R.id.success_ratio);
    editTextTtlValue = findViewById(R.id.ttl_edit_value);
    editTextRangingPeriodValue = findViewById(R.id.ranging_period_edit_value);
    Button buttonReset = findViewById(R.id.reset_button);
    Button buttonActivityLog = findViewById(R.id.ranging_activity_logging_button);
    Button buttonGraph = findViewById(R.id.graph_button);

    // Set up toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    assert actionBar != null;
    actionBar.setDisplayShowTitleEnabled(false);

    rangingPeriod = SettingsManager.getSettings(this).rangingIntervalForRangingActivityMillis;
    ttl = SettingsManager.getSettings(this).ttlForRangingActivityMillis;
    // show UI values
    editTextRangingPeriodValue.setText(Integer.toString(rangingPeriod));
    editTextTtlValue.setText(Integer.toString(ttl));

    // Get selected device from subscriber activity
    SubscriberManager subscriberManager = SubscriberManager.getInstance();
    nanDevice = subscriberManager.getSelectedDevice();
    // The ranger starts with the period loaded from settings; later edits reach it only through
    // setRangingPeriod in resetRangingParams.
    nanRanger = new NanContinuousRanger(this, rangingPeriod, mainHandler);

    // Update name and ID fields
    textViewDeviceName.setText(nanDevice.deviceName);
    textViewDeviceId.setText(getString(R.string.peer_id, nanDevice.peerHandle.hashCode()));

    // The key is the peer handle's hash code as a string, the same form OptionsActivity uses.
    broadcastReceiver =
        new ConnectionBroadcastReceiver(Integer.toString(nanDevice.peerHandle.hashCode()));

    newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();
    newMessageHandler = SubscribeActivity.newMessageHandler;

    buttonActivityLog.setOnClickListener(view ->
        startLoggingActivity());
    buttonReset.setOnClickListener(view ->
        resetRangingParams());
    buttonGraph.setOnClickListener(view ->
        startGraphActivity());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.message_menu, menu);

    messageMenuItem = menu.findItem(R.id.action_new_message);
    messageMenuItem.setVisible(false);
    View actionView = messageMenuItem.getActionView();
    textViewMessageCount = actionView.findViewById(R.id.message_badge);
    textViewMessageCount.setVisibility(View.GONE);
    // A custom action view takes its own clicks, so they are forwarded to reach the unread-message
    // branch below.
    actionView.setOnClickListener(view -> onOptionsItemSelected(messageMenuItem));

    newMessageHandler.registerListener(messageMenuItem, textViewMessageCount);
    newMessageHandler.updateUIMessageNotification();

    return true;
  }

  @Override
  @ResultIgnorabilityUnspecified
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuItemId = item.getItemId();
    if (menuItemId == R.id.action_new_message) {
      newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  // Look at UI TTL value and ranging value then set them approriately in the UI.
  private void resetRangingParams() {
    // Read before parsing, so it is the fallback whenever the typed period is out of range.
    int intervalFromSettingsMillis =
        SettingsManager.getSettings(this).rangingIntervalForRangingActivityMillis;
    // Both values are parsed before any is applied; empty or non-numeric text leaves state as is.
    int tempSanitationInt;
    int tempTtlInt;
    try {
      tempSanitationInt = Integer.parseInt(editTextRangingPeriodValue.getText().toString());
      tempTtlInt = Integer.parseInt(editTextTtlValue.getText().toString());
    } catch (NumberFormatException ex) {
      Log.e(TAG, "Invalid ranging period or TTL: " + ex);
      return;
    }
    // checking bounds of ranging period we trust
    if (tempSanitationInt < MIN_INTERVAL_MS || tempSanitationInt > MAX_INTERVAL_MS) {
      // Out-of-range input is reverted in the text field but not saved; for example, 150 ms
      // restores the saved value.
      rangingPeriod = intervalFromSettingsMillis;
      editTextRangingPeriodValue.setText(Integer.toString(rangingPeriod));
    } else {
      rangingPeriod = tempSanitationInt;
      // Only an in-range period is written back, and it is stored as a string.
      SettingsManager.setRangingIntervalForRangingActivityMillis(
          this, Integer.toString(tempSanitationInt));
    }
    nanRanger.setRangingPeriod(rangingPeriod);
    // The period work is finished, so the temporary variable is reused for the TTL.
    tempSanitationInt = tempTtlInt;
    // Zero or negative TTL reloads the saved value, and the text field is not corrected.
    if (tempSanitationInt <= 0) {
      // grab the previous value from settings
      ttl = SettingsManager.getSettings(this).ttlForRangingActivityMillis;
    } else {
      // Integer division compares the TTL with whole periods: a TTL of 20,000,000 ms at 200 ms
      // gives 100,000, which is above 86,400, so the TTL becomes 17,280,000. With the period
      // capped at 10,000 ms the product stays within int range.
      if (tempSanitationInt / rangingPeriod > MAX_HISTORY_SIZE) {
        // limit the ttl to MAX_HISTORY_SIZE ranging periods
        ttl = MAX_HISTORY_SIZE * rangingPeriod;
        SettingsManager.setTtlForRangingActivityMillis(this, ttl);
        editTextTtlValue.setText(Integer.toString(ttl));
      } else {
        ttl = tempSanitationInt;
        SettingsManager.setTtlForRangingActivityMillis(this, tempSanitationInt);
        editTextTtlValue.setText(Integer.toString(ttl));
      }
    }
  }

  private void updateUI(RangingResult result, NanDeviceModel nanDevice) {
    // Millimetres become metres with two decimals; for example, 1500 mm shows "1.50".
    textViewRange.setText(String.format(Locale.US, "%.02f", result.getDistanceMm() / 1000.0));
    textViewRangeMean.setText(
        String.format(
            Locale.US,
            "%.02f",
            RangingResultsManager.getInstance().calculateMeanRangeForDevice(nanDevice)));
    textViewRangeSD.setText(
        String.format(Locale.US, "%.02f", result.getDistanceStdDevMm() / 1000.0));
    textViewRSSI.setText(getString(R.string.rssi, result.getRssi()));
    textViewSuccessInBurst.setText(
        getString(
            R.string.sib,
            result.getNumSuccessfulMeasurements(),
            result.getNumAttemptedMeasurements()));
    // calculating success ratio in burst eg. 0.9274 (93%) success ratio
    textViewSuccessRatio.setText(
        getString(
            R.string.success_ratio,
            (float) result.getNumSuccessfulMeasurements()
                / result.getNumAttemptedMeasurements()
                * 100.0f));
  }

  public void startLoggingActivity() {
    Intent loggingIntent = new Intent(this, LoggingActivity.class);
    startActivity(loggingIntent);
  }

  public void startGraphActivity() {
    Intent graphIntent = new Intent(this, GraphActivity.class);
    startActivity(graphIntent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The device object was captured in onCreate; ranging starts only if a device is still
    // selected when the screen resumes.
    if (SubscriberManager.getInstance().getSelectedDevice() != null) {
      // Only range while a device is still selected.
      nanRanger.rangePeer(nanDevice.peerHandle, new PeerRangeCallback());
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Register receivers for states of the device
    IntentFilter intentFilter = new IntentFilter("ConnectionBroadcast");
    IntentFilter intentFilterMessage = new IntentFilter("MessageBroadcast");
    registerReceiver(newMessageBroadcastReceiver, intentFilterMessage);
    // Paired with onStop, so these receivers stay active while the activity is visible, even when
    // it is paused.
    registerReceiver(broadcastReceiver, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Ranging is stopped while paused, so no further results reach a paused screen.
    nanRanger.stopRanging();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Unregister receivers
    try {
      unregisterReceiver(broadcastReceiver);
      unregisterReceiver(newMessageBroadcastReceiver);
    } catch (IllegalArgumentException ex) {
      Log.e(TAG, "Unregister receiver failed: " + ex);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches this activity from the handler it shares with other screens.
    newMessageHandler.unregisterListener(this);
  }

  /**
   * RangingResultCallback for the peer so that UI will update for the App user.
   */
  private class PeerRangeCallback extends RangingResultCallback {

    @Override
    public void onRangingFailure(int status) {
      // Failures are only logged; the last shown values stay on screen.
      Log.d(TAG, "onRangingFailure() code: " + status);
    }

    @Override
    public void onRangingResults(List<RangingResult> results) {
      if (results.isEmpty()) {
        return;
      }

      // Only the first result is used, since one peer is ranged; results that did not succeed are
      // neither stored nor shown.
      RangingResult result = results.get(0);
      if (result.getStatus() == RangingResult.STATUS_SUCCESS) {
        // Stored before the UI update, so the mean shown next includes this result.
        RangingResultsManager.getInstance().addRangingResult(result, nanDevice);
        updateUI(result, nanDevice);
      }
    }
  }
}
