/*
 * Plots the selected peer's ranging results over a chosen time window, optionally against a
 * user-entered true range. onCreate builds the chart, takes the results list from
 * RangingResultsManager and the peer from SubscriberManager, and prepares the ranger and two
 * broadcast receivers. onResume starts ranging the selected peer and onPause stops it. Each
 * successful result is appended to the list and the chart is redrawn with the current switch, true
 * range and window. Receivers are registered in onStart and unregistered in onStop; the
 * new-message listener from SubscribeActivity is attached by the options menu and detached in
 * onDestroy.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.apps.location.rtt.nanrttlib.NanContinuousRanger;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for plotting graph of range results with time.
 */
public final class GraphActivity extends AppCompatActivity {

  private static final String TAG = GraphActivity.class.getSimpleName();
  private static final double DEFAULT_TRUE_RANGE_METERS = 0.5;
  private static final int TIME_WINDOW_30_SECS = 30;
  private static final int TIME_WINDOW_45_SECS = 45;
  private static final int TIME_WINDOW_60_SECS = 60;
  private static final int TIME_WINDOW_120_SECS = 120;
  private static final int MAX_RANGE_RESULTS_TO_SAVE = 1000;

  private NewMessageHandler newMessageHandler;
  private MenuItem messageMenuItem;
  private TextView textViewMessageCount;

  /**
   * Last value parsed from the true-range field, starting at 0.5; every redraw reads it when the
   * switch is on.
   */
  private double trueRange;

  private BroadcastReceiver connectionBroadcastReceiver;
  private BroadcastReceiver newMessageBroadcastReceiver;
  private SwitchCompat trueRangeSwitch;
  private RadioButton radioButtonTimeWindow45;
  private RadioButton radioButtonTimeWindow60;
  private RadioButton radioButtonTimeWindow120;
  private NanContinuousRanger nanRanger;
  private RangeResultsLineChart rangeResultsLineChart;
  private ArrayList<RangingResult> rangingResults;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_graph);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowTitleEnabled(false);

    FrameLayout graphHolder = findViewById(R.id.graph_holder);
    trueRangeSwitch = findViewById(R.id.show_true_range_switch);

    final EditText editTextTrueRange = findViewById(R.id.true_range_value);

    // Initialize radio group and set for default time window of 30 seconds.
    RadioButton radioButtonTimeWindow30 = findViewById(R.id.radio30);
    radioButtonTimeWindow45 = findViewById(R.id.radio45);
    radioButtonTimeWindow60 = findViewById(R.id.radio60);
    radioButtonTimeWindow120 = findViewById(R.id.radio120);
    radioButtonTimeWindow30.setChecked(true);

    rangeResultsLineChart = new RangeResultsLineChart(graphHolder, this);
    // The callback below appends to and removes from this returned list directly, not from a copy.
    rangingResults = RangingResultsManager.getInstance().getRangeResults();

    // Created on the main thread here and given to the ranger along with the interval from
    // settings.
    Handler handler = new Handler();

    //Initialize default true range.
    editTextTrueRange.setText(Double.toString(DEFAULT_TRUE_RANGE_METERS));
    // Parsing the field back keeps trueRange equal to what the user sees, 0.5 at start.
    trueRange = Double.parseDouble(editTextTrueRange.getText().toString());

    editTextTrueRange.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Empty text and a lone "." are skipped, so clearing the field or starting to type
            // ".5" keeps the previous value instead of failing to parse.
            if (!s.toString().isEmpty() && !s.toString().equals(".")) {
              trueRange = Double.parseDouble(s.toString());
            }
          }
        });

    // Initialize ranging-related data and Listener.
    nanRanger = new NanContinuousRanger(this,
        SettingsManager.getSettings(this).rangingIntervalForRangingActivityMillis, handler);
    NanDeviceModel device = SubscriberManager.getInstance().getSelectedDevice();

    // With no selected device, connectionBroadcastReceiver stays null.
    if (device != null) {
      connectionBroadcastReceiver = new ConnectionBroadcastReceiver(
          Integer.toString(device.peerHandle.hashCode()));
    }

    newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();

    // Taken from SubscribeActivity's static field; onCreateOptionsMenu and onDestroy both call
    // into it.
    newMessageHandler = SubscribeActivity.newMessageHandler;

    // The first draw uses whatever results the list already holds, with the 30-second window
    // checked above.
    drawGraph();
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

    // A custom action view does not route its clicks to onOptionsItemSelected, so this listener
    // forwards them by hand.
    actionView.setOnClickListener(
        view -> {
          onOptionsItemSelected(messageMenuItem);
        });

    // Hands the menu item and badge to the handler, then asks it to update them at once.
    newMessageHandler.registerListener(messageMenuItem, textViewMessageCount);
    newMessageHandler.updateUIMessageNotification();

    return true;
  }

  @Override
  @ResultIgnorabilityUnspecified
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_new_message) {
      newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Draws RangeResultsLineChart according to the range results, time window and true range value
   */
  private void drawGraph() {
    if (trueRangeSwitch.isChecked()) {
      rangeResultsLineChart.draw(rangingResults, trueRange, getTimeWindow());
    } else {
      // With the switch off, null is passed so the chart gets no true-range value.
      rangeResultsLineChart.draw(rangingResults, null, getTimeWindow());
    }
  }

  /**
   * Returns the selected time window in seconds.
   */
  private int getTimeWindow() {
    // Checked in order 45, 60, 120; when none of these is checked the 30-second default applies,
    // so with 60 checked the result is 60.
    if (radioButtonTimeWindow45.isChecked()) {
      return TIME_WINDOW_45_SECS;
    } else if (radioButtonTimeWindow60.isChecked()) {
      return TIME_WINDOW_60_SECS;
    } else if (radioButtonTimeWindow120.isChecked()) {
      return TIME_WINDOW_120_SECS;
    } else {
      return TIME_WINDOW_30_SECS;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Ranging runs only between onResume and onPause, as in PeerRangeActivity.
    NanDeviceModel device = SubscriberManager.getInstance().getSelectedDevice();
    if (device != null) {
      // A new callback is created on each resume; with no selected device nothing is ranged and
      // the graph stays as drawn.
      nanRanger.rangePeer(device.peerHandle, new PeerRangeGraphCallback());
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Called on every pause, including when onResume found no device.
    nanRanger.stopRanging();
  }

  @Override
  public void onStop() {
    super.onStop();

    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // the catch logs it so stopping the activity proceeds.
    try {
      if (connectionBroadcastReceiver != null) {
        unregisterReceiver(connectionBroadcastReceiver);
      }
      unregisterReceiver(newMessageBroadcastReceiver);
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Unregister receiver failed: " + e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    newMessageHandler.unregisterListener(this);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Register the BroadcastReceiver
    IntentFilter intentFilterConnection = new IntentFilter(
        ConnectionBroadcastReceiver.CONNECTION_BROADCAST_NAME);
    IntentFilter intentFilterMessage = new IntentFilter("MessageBroadcast");
    // Registration pairs with the unregistering in onStop, so receivers are live only while the
    // activity is started.
    registerReceiver(connectionBroadcastReceiver, intentFilterConnection);
    registerReceiver(newMessageBroadcastReceiver, intentFilterMessage);
  }

  /**
   * Range result callback for ranging with the selected peer. On a successful result it adds the
   * result to the list, removing the oldest one when the list is full, and redraws the graph.
   */
  private class PeerRangeGraphCallback extends RangingResultCallback {

    @Override
    public void onRangingFailure(int code) {
      // Failures are only logged; the list and chart are left unchanged.
      Log.e(TAG, "onRangingFailure() code: " + code);
    }

    @Override
    public void onRangingResults(List<RangingResult> resultList) {
      // Only the first entry of each batch is used, and results without STATUS_SUCCESS are dropped
      // without a redraw.
      if (!resultList.isEmpty()) {
        RangingResult result = resultList.get(0);

        if (result.getStatus() == RangingResult.STATUS_SUCCESS) {
          // The check is strictly greater, so the list grows to 1001 entries; from then on each
          // result removes index 0 first, keeping the size at 1001.
          if (rangingResults.size() > MAX_RANGE_RESULTS_TO_SAVE) {
            rangingResults.remove(0);
          }

          rangingResults.add(result);

          if (trueRangeSwitch.isChecked()) {
            rangeResultsLineChart.draw(rangingResults, trueRange, getTimeWindow());
          } else {
            rangeResultsLineChart.draw(rangingResults, null, getTimeWindow());
          }
        }
      }
    }
  }
}
