/*
 * Shows the peer currently selected in SubscriberManager and offers two actions on it: opening
 * PeerRangeActivity to range it, or typing a message in a dialog that the shared NewMessageHandler
 * sends to that peer. The same handler drives the unread-message badge in the toolbar menu, which
 * it gets in onCreateOptionsMenu and releases in onDestroy. The connection and message broadcast
 * receivers are registered only between onResume and onPause.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/** Options activity where user can search for ranges or send message. */
public final class OptionsActivity extends AppCompatActivity {

  private static final String TAG = OptionsActivity.class.getSimpleName();

  /**
   * Taken from the static field on SubscribeActivity, so this screen and PeerRangeActivity work
   * with the same handler instance.
   */
  private NewMessageHandler newMessageHandler;
  private TextView textViewMessageCount;
  /**
   * Read once in onCreate from SubscriberManager; both the service text and the outgoing message
   * use this object, not the intent extras.
   */
  private NanDeviceModel device;
  private BroadcastReceiver connectionBroadcastReceiver;
  private BroadcastReceiver newMessageBroadcastReceiver;
  private MenuItem messageMenuItem;
  private static final String ID_KEY = "id";
  private static final String DEVICENAME_KEY = "devicename";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_options);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // Only checked when assertions are enabled; otherwise a missing action bar fails on the next
    // line.
    assert actionBar != null;
    actionBar.setDisplayShowTitleEnabled(false);

    SubscriberManager subscriberManager = SubscriberManager.getInstance();
    device = subscriberManager.getSelectedDevice();
    newMessageHandler = SubscribeActivity.newMessageHandler;
    // The receiver is keyed by the peer handle's hash code as a string, the same key
    // PeerRangeActivity builds for the same device.
    connectionBroadcastReceiver =
        new ConnectionBroadcastReceiver(Integer.toString(device.peerHandle.hashCode()));
    newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();

    final TextView textDeviceName = findViewById(R.id.nan_device);
    TextView textDeviceId = findViewById(R.id.device_id);
    final TextView textServiceInfo = findViewById(R.id.service_info);
    Bundle extras = getIntent().getExtras();
    // The name and id come only from the intent extras; without extras, all three text views keep
    // their layout defaults, including the service text, even though that comes from the selected
    // device.
    if (extras != null) {
      textDeviceName.setText(extras.getString(DEVICENAME_KEY));
      textDeviceId.setText(getString(R.string.peer_id, extras.getInt(ID_KEY)));
      textServiceInfo.setText(getString(R.string.service_info, device.service));
    }
    LinearLayout rangeLayout = findViewById(R.id.range_layout);
    LinearLayout sendMessageLayout = findViewById(R.id.send_message_layout);

    rangeLayout.setOnClickListener(view -> startRangeActivity());
    sendMessageLayout.setOnClickListener(
        view -> {
          final AlertDialog.Builder builder = new AlertDialog.Builder(OptionsActivity.this);
          builder.setTitle(getString(R.string.send_message_dialog_title));
          LayoutInflater inflater = getLayoutInflater();
          // Inflated with no parent because the dialog, not this activity, hosts the view.
          final View customLayout = inflater.inflate(R.layout.fragment_send_message, null);
          builder.setView(customLayout);

          builder.setPositiveButton(
              R.string.send_button_text,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Read inside the click handler, so whatever text is in the box when Send is
                  // pressed is sent, including an empty string.
                  EditText messageBox = customLayout.findViewById(R.id.messageBox);
                  newMessageHandler.sendMessage(
                      messageBox.getText().toString(), OptionsActivity.this.device);
                  dialog.dismiss();
                }
              });
          final AlertDialog dialog = builder.create();
          dialog.show();
        });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.message_menu, menu);

    messageMenuItem = menu.findItem(R.id.action_new_message);
    // Hidden at first; the handler decides visibility once it has the item and badge.
    messageMenuItem.setVisible(false);
    View actionView = messageMenuItem.getActionView();
    textViewMessageCount = actionView.findViewById(R.id.message_badge);
    textViewMessageCount.setVisibility(View.GONE);
    // A custom action view takes its own clicks, so they are routed to onOptionsItemSelected by
    // hand to reach the unread-message branch.
    actionView.setOnClickListener(view -> onOptionsItemSelected(messageMenuItem));

    newMessageHandler.registerListener(messageMenuItem, textViewMessageCount);
    // Refreshes right away, so messages that came in before the menu existed still show in the
    // badge.
    newMessageHandler.updateUIMessageNotification();

    return true;
  }

  @Override
  @ResultIgnorabilityUnspecified
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuItemId = item.getItemId();
    // Returning true marks the click as handled; other items, such as home, go to the default
    // handling.
    if (menuItemId == R.id.action_new_message) {
      newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Starts a {@link PeerRangeActivity} when device range button clicked.
   */
  private void startRangeActivity() {
    Intent peerIntent = new Intent(this, PeerRangeActivity.class);
    startActivity(peerIntent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Register receivers for states of the device
    IntentFilter intentFilterConnection = new IntentFilter("ConnectionBroadcast");
    IntentFilter intentFilterMessage = new IntentFilter("MessageBroadcast");
    // Paired with onPause, so broadcasts reach this screen only while it is in the foreground.
    registerReceiver(connectionBroadcastReceiver, intentFilterConnection);
    registerReceiver(newMessageBroadcastReceiver, intentFilterMessage);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Unregister receivers
    try {
      unregisterReceiver(connectionBroadcastReceiver);
      unregisterReceiver(newMessageBroadcastReceiver);
    } catch (IllegalArgumentException ex) {
      Log.e(TAG, "Unregister receiver failed: " + ex);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches this activity from the shared handler; it is done here rather than in onPause, so
    // the badge keeps its handler link while the screen is only paused.
    newMessageHandler.unregisterListener(this);
  }
}
