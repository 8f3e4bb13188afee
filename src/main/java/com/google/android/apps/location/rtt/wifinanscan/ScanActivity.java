package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.List;

/**
 * Activity for discovering nearby devices from which the user may choose using the {@link
 * DeviceAdapter}.
 */
public final class ScanActivity extends AppCompatActivity implements DeviceAdapter.DeviceAdapterCallback {
  private static final String TAG = ScanActivity.class.getSimpleName();
  private static final String ID_KEY = "id";
  private static final String DEVICENAME_KEY = "devicename";
  private static final int SCAN_REFRESH_RATE_MILLIS = 1000; // Refresh the UI only every second
  private Handler handler;

  private TextView logMessage;
  private BroadcastReceiver newMessageBroadcastReceiver;

  private TextView textViewMessageCount;
  private MenuItem messageMenuItem;

  private List<NanDeviceModel> devices;

  private DeviceAdapter deviceAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan);
    Toolbar toolbar = findViewById(R.id.toolbar);
    logMessage = findViewById(R.id.log_message);
    Button scanButton = findViewById(R.id.scanButton);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();
    handler = new Handler();

    RecyclerView recyclerViewDevices = findViewById(R.id.rvDevices);

    // Refreshes only call notifyDataSetChanged on this same reference and never fetch again, so
    // new devices appear only if this list is updated in place.
    devices = SubscriberManager.getInstance().getDevices();
    deviceAdapter = new DeviceAdapter(devices, this);
    recyclerViewDevices.setAdapter(deviceAdapter);
    recyclerViewDevices.setLayoutManager(new LinearLayoutManager(this));

    logMessage.setText(getString(R.string.devices_discovered_message, devices.size()));

    // A manual refresh that does the same work as the periodic one.
    scanButton.setOnClickListener((View v) -> {
      deviceAdapter.notifyDataSetChanged();
      logMessage.setText(getString(R.string.devices_discovered_message, devices.size()));
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.message_menu, menu);

    // Inflate layout with UI elements
    messageMenuItem = menu.findItem(R.id.action_new_message);
    // The badge stays hidden until the message handler reports unread messages.
    messageMenuItem.setVisible(false);
    final View menuMessageItemView =
        messageMenuItem.getActionView(); // get the view in which the items are arranged
    textViewMessageCount = menuMessageItemView.findViewById(R.id.message_badge);
    textViewMessageCount.setVisibility(View.GONE);

    // Handle response on click at new-message-button
    menuMessageItemView.setOnClickListener(v -> onOptionsItemSelected(messageMenuItem));

    SubscribeActivity.newMessageHandler.registerListener(
        messageMenuItem, textViewMessageCount); // register listener to new-message-event
    SubscribeActivity.newMessageHandler
        .updateUIMessageNotification(); // call listener to process empty message received
    // before the app opened to set views to default
    return true;
  }

  @Override
  @ResultIgnorabilityUnspecified
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle response on click at new-message-button
    if (item.getItemId() == R.id.action_new_message) {
      SubscribeActivity.newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDeviceLayoutClicked(NanDeviceModel device) {
    startOptionsActivity(device);
  }

  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilterMessage = new IntentFilter("MessageBroadcast");
    registerReceiver(newMessageBroadcastReceiver, intentFilterMessage);
    updateDevicesList();
  }

  @Override
  public void onPause() {
    super.onPause();
    // This drops the pending refresh so the self-rescheduling loop stops while paused. Without it,
    // every onResume would start an extra loop.
    handler.removeCallbacksAndMessages(null);
    try {
      unregisterReceiver(newMessageBroadcastReceiver);
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Unregister receiver failed:" + e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    SubscribeActivity.newMessageHandler.unregisterListener(this);
  }

  /** Start OptionsActivity to provide more functionality to the user */
  private void startOptionsActivity(final NanDeviceModel device) {
    Intent intent = new Intent(this, OptionsActivity.class);
    // The hash code is the same value logged in the Peer-ID column of the CSV.
    intent.putExtra(ID_KEY, device.peerHandle.hashCode());
    intent.putExtra(DEVICENAME_KEY, device.deviceName);
    // The model object is not put into the intent, so the selected device is kept in the
    // singleton.
    SubscriberManager.getInstance().setSelectedDevice(device);

    startActivity(intent);
  }

  /**
   * Refreshes the device list and the discovered-devices message, then schedules the next refresh.
   */
  private void updateDevicesList() {
    deviceAdapter.notifyDataSetChanged();
    logMessage.setText(getString(R.string.devices_discovered_message, devices.size()));

    // Reschedules itself every SCAN_REFRESH_RATE_MILLIS until onPause removes it.
    handler.postDelayed(this::updateDevicesList, SCAN_REFRESH_RATE_MILLIS);
  }
}
