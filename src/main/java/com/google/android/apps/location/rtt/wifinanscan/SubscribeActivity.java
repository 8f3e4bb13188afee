package com.google.android.apps.location.rtt.wifinanscan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.aware.PeerHandle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.apps.location.rtt.nanrttlib.NanClient;
import com.google.android.apps.location.rtt.nanrttlib.NanSubscriberCallback;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * This class represents the subscriber device in the Wifi NAN scanner. The class
 * contains a single layout with buttons to configure the subscriber device such as
 * a button to start a discovery subscribe session and a button to navigate to the
 * scan page. The class also implements the NanSubscriberCallback interface and the
 * required methods that are used for interacting with the NanClient class.
 */
public final class SubscribeActivity extends AppCompatActivity implements
    AllServicesAdapter.AllServicesAdapterCallback,
    SubscribedServicesAdapter.SubscribedServicesAdapterCallback, NanSubscriberCallback {

  private final static String TAG = SubscribeActivity.class.getSimpleName();
  private static final String DEFAULT_ADDED_SERVICE_NAME = "General";
  /**
   * The service names are stored under this key as a string set. Changing the key makes previously
   * saved services unreadable.
   */
  private static final String LIST_SUBSCRIBER_PREFERENCE_KEY =
     "subscriberAvailableServiceList";

  private  AllServicesAdapter allServicesAdapter;
  private  SubscribedServicesAdapter subscribedServicesAdapter;

  private  ArrayList<String> allServices;
  private  ArrayList<String> subscribedServices;

  private NanClient nanClient;
  /**
   * Holds the peers that answered a discovery message, keyed by handle. An entry exists while its
   * ping loop runs, and it is removed when that peer times out.
   */
  private  HashMap<PeerHandle, NanDeviceModel> devices;

  // Used for sending to and receiving messages from remote peers using a Handler.
  private Handler handler;

  private Button scanButton;
  private SharedPreferences preferences;
  private String deviceName;

  // Message-specific XML elements and resources.
  static NewMessageHandler newMessageHandler;
  private TextView textViewMessageCount;
  private MenuItem messageMenuItem;

  @java.lang.Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscribe);
    // Enable use of the app bar.
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ExtendedFloatingActionButton addServiceButton = findViewById(R.id.add);
    scanButton = findViewById(R.id.scanButton);

    // XML elements that are used to dynamically alter the state of the recycler views.
    RecyclerView recyclerViewAllServices = findViewById(R.id.available_services);
    RecyclerView recyclerViewSubscribedServices = findViewById(R.id.subscribed_services);
    // Preferences for reading/storing the list of saved services after their deletion and when
    // exiting the app.
    preferences = getPreferences(MODE_PRIVATE);
    // This name is put into every outgoing Message as the sender name.
    deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
    allServices = new ArrayList<>();
    subscribedServices = new ArrayList<>();
    devices = new HashMap<>();

    handler = new Handler();
    nanClient = new NanClient(this, handler, this);
    // Used for showing a message notification when a message has been received from any device.
    newMessageHandler = new NewMessageHandler(nanClient, 1, deviceName);

    // An empty saved set brings back the default service, including one saved after the user
    // deleted every service. The list is therefore never empty at startup.
    if (getListPreferences().isEmpty())
      allServices.add(DEFAULT_ADDED_SERVICE_NAME);
    else
      allServices.addAll(getListPreferences());

    // The adapters get the activity's own lists, not copies. Every change to allServices or
    // subscribedServices must be followed by a notify call on the matching adapter.
    recyclerViewAllServices.setAdapter(allServicesAdapter = new AllServicesAdapter(allServices,
       SubscribeActivity.this));
    recyclerViewAllServices.setLayoutManager(new LinearLayoutManager(this));

    recyclerViewSubscribedServices.setAdapter(subscribedServicesAdapter =
       new SubscribedServicesAdapter(subscribedServices, SubscribeActivity.this));
    recyclerViewSubscribedServices.setLayoutManager(new LinearLayoutManager(this));

    // Handles the FAB click listener for adding new subscribe services.
    addServiceButton.setOnClickListener(v -> {
      final EditText edittext = new EditText(this);
      // Touching outside the dialog does not close it. Only its buttons or the back key do.
      new AlertDialog.Builder(this)
         .setTitle(R.string.add_alert_title)
         .setView(edittext)
         .setPositiveButton(R.string.confirm_add, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
             String value = edittext.getText().toString();

             // Add a new service only as long as it doesn't exist already.
             if(NanClient.isValidServiceName(value)){
               // A valid name already in the list is accepted without adding a second row.
               if (!allServices.contains(value)) {
                 allServices.add(value);
                 allServicesAdapter.notifyDataSetChanged();
               }
               dialog.dismiss();
             }
             // The name of the service might be empty or invalid so the service can never be
             // started.
             else
               showToast(getString(R.string.invalid_service));
           }
         })
         .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
             dialog.dismiss();
           }
         })
         .show()
         .setCanceledOnTouchOutside(false);
    });
    // Button to navigate to ScanActivity.
    scanButton.setOnClickListener(v -> goToScanActivity());
  }

  @java.lang.Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.message_menu, menu);
    messageMenuItem = menu.findItem(R.id.action_new_message);
    // The item stays hidden and the badge gone until newMessageHandler, which receives both views
    // below, changes them.
    messageMenuItem.setVisible(false);
    // A custom action view takes its own clicks, so they are forwarded to onOptionsItemSelected by
    // hand.
    View actionView = messageMenuItem.getActionView();
    textViewMessageCount = actionView.findViewById(R.id.message_badge);
    textViewMessageCount.setVisibility(View.GONE);

    // Listener for the message floating button.
    actionView.setOnClickListener(v -> onOptionsItemSelected(messageMenuItem));

    // Listen on the created handler.
    newMessageHandler.registerListener(messageMenuItem, textViewMessageCount);
    return true;
  }

  // Shows a new activity that contains information about received messages and their content.
  @android.annotation.SuppressLint("NonConstantResourceId")
  @java.lang.Override
  @ResultIgnorabilityUnspecified
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_new_message:
        newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Description: Sends a ping request to the desired peer in order to assert whether the latter is
   * still connected or not.
   * @param devices hashmap that contains all the devices ever detected by the subscriber using
   * passive mode (by only listening on passive messages).
   * @param service the service that was used to discover the peer.
   * @param peerHandle the peer handle of the discovered peer to send a ping request.
   */
  private void sendPing(final HashMap<PeerHandle, NanDeviceModel> devices,
                          final String service, final PeerHandle peerHandle){

    // Check if the time elapsed since the last check-in exceeds Message.TIMEOUT. If so, the device
    // is simply removed from the table as it might have been disconnected.
    // Moreover, a broadcast message is sent to the ScanActivity to resolve the disconnection.
    Instant lastCheckIn =  devices.get(peerHandle).getLastCheckIn();
    // Both instants count from boot, not from the epoch, and only their difference is used. That
    // difference is not affected by wall-clock changes, so lastCheckIn must be built the same way.
    Instant currentUpdateTime = Instant.ofEpochMilli(SystemClock.elapsedRealtime());

    // The comparison is strictly greater. With a check-in at 5000 ms and now exactly
    // Message.TIMEOUT later, the peer is kept and pinged again.
    if (Duration.between(lastCheckIn, currentUpdateTime).compareTo(Message.TIMEOUT) > 0){
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction("ConnectionBroadcast");
      // Receivers identify the peer by the decimal string of the handle's hashCode. They must
      // match this action and extra name.
      broadcastIntent.putExtra("peerIdentifier", Integer.toString(peerHandle.hashCode()));
      sendBroadcast(broadcastIntent);

      // Do not consider the device for scanning anymore until a service discovered the device again.
      NanDeviceModel nanDevice = devices.get(peerHandle);
      if (nanDevice != null) {
        SubscriberManager.getInstance().removeDevice(nanDevice);
        devices.remove(peerHandle);
      }
    }

    else {
      // Send a ping request.
      Message pingRequestMessage = new Message(this.deviceName, 2, String.valueOf(2));
      // Ping requests are type 2. The peer's type-22 answer refreshes the check-in in
      // onMessagedReceived.
      nanClient.sendMessage(1, service, peerHandle, 2, pingRequestMessage.toBytes());

      // Each call schedules the next one, so one chain runs per peer. The chain ends through the
      // timeout branch above, or when the activity is destroyed.
      handler.postDelayed(() -> {sendPing(devices, service, peerHandle);},
         Message.PING_DELAY.toMillis());
    }
  }

  /**
   * Description: Shows a small toast on the phone that is used for informing the user about
   * various operations that the subscriber is heading through.
   * @param message a String object that contains the message to be showed to the client.
   */
  private void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Description: Adds the list of services to the persistent preferences as a String set.
   */
  private void putListPreferences() {
    // Services are stored as a set, so order is not kept. The restored order follows set
    // iteration.
    preferences.edit().putStringSet(LIST_SUBSCRIBER_PREFERENCE_KEY, new HashSet<>
       (allServices)).apply();
  }

  /**
   * Description: Reads the list of services from the shared preferences.
   * @return An ArrayList containing all the services/topic names passed to startSubscribe() NAN API
   * call. The ArrayList might be empty if no items where found in the preferences.
   */
  private ArrayList<String> getListPreferences() {
    if (preferences.getStringSet(LIST_SUBSCRIBER_PREFERENCE_KEY, null) != null)
      return new ArrayList<>(preferences.getStringSet(LIST_SUBSCRIBER_PREFERENCE_KEY, null));
    return new ArrayList<>();
  }

  @java.lang.Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG,"onResume executed");
  }

  @java.lang.Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregister from message listener's list on app exit.
    newMessageHandler.unregisterListener(this);
    // Pending ping chains are dropped so they do not outlive the activity.
    handler.removeCallbacksAndMessages(null);
    // Every discovery session is ended when the activity goes away, so subscriptions do not
    // outlive it.
    nanClient.closeAllDiscoverySessions(1);
  }

  @java.lang.Override
  protected void onPause() {
    // onPause runs each time the activity leaves the foreground. The list is therefore saved even
    // if the process is later killed without onDestroy.
    super.onPause();
    // allServices list is modified in both adapters, so this single call suffices in storing all
    // the list's services into the preferences.
    putListPreferences();
  }

  /**
   * Description: Implemented method from the SubscribedServicesAdapterCallback interface. Used in
   * the case where the user wants to stop a started subscribe service by using the X button.
   * @param service is the subscribe service that will be stopped from discovery if user agrees
   * on the dialog that pops up below.
   */
  public void onDeleteSessionClick(final String service) {
    new android.app.AlertDialog.Builder(this)
       .setMessage(R.string.confirm_delete_subscribe)
       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           // Only the session stops and the service stays in allServices. The subscribed list is
           // updated later in onSessionTerminated.
           nanClient.stopSession(1, service, SubscribeActivity.this);
         }
       })
       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
         }
       })
       .show()
       .setCanceledOnTouchOutside(false);
  }

  @java.lang.Override
  public void onSetActionButtonName(Button actionButton) {
    actionButton.setText(R.string.subscribe_button_text);
  }

  /**
   * Description: Implemented method from the AllServicesAdapterCallback interface. Called when the
   * X button is pressed. Requests a confirmation from the user in order to move along with deleting
   * a service.
   * @param service is the service that will be deleted after confirmation.
   * @param position is the service's position on the List view.
   */
  public void onDeleteServiceClick(final String service, final int position) {

    new AlertDialog.Builder(this)
       .setMessage(R.string.confirm_delete)
       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           // Make sure to stop active queries using the to-be-deleted subscribe service.
           nanClient.stopSession(1, service, SubscribeActivity.this);
           // Removal is by name, and names are unique in allServices, so exactly one row goes.
           allServices.remove(service);
           allServicesAdapter.notifyItemRemoved(position);
           allServicesAdapter.notifyDataSetChanged();
         }
       })
       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
         }
       })
       .show()
       .setCanceledOnTouchOutside(false);
  }

  /**
   * Description: Invokes the subscribeService() NAN API call in the NanClient so that the client
   * subscribes to the service. The call starts only if the service isn't already a part of the
   * subscribedService list.
   * @param service is the service that will be subscribed to after confirmation from the user after
   * a dialog pops up.
   */
  public void onActionClick(final String service) {
    new AlertDialog.Builder(this)
       .setMessage(R.string.confirm_subscribe)
       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           // subscribedServices grows only in onSubscribeStarted, so this check covers sessions
           // that have already started.
           if (!subscribedServices.contains(service)) {
             nanClient.subscribeService(service, SubscribeActivity.this, null);
           }
         }
       })
       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
         }
       })
       .show()
       .setCanceledOnTouchOutside(false);
  }

  /**
   * Description: Toggles the options layout of a service row and updates the row's background.
   * @param service_row A service LinearLayout that is selected.
   * @param options_layout A LinearLayout that contains options for the aforementioned service.
   */
  @java.lang.Override
  public void onOptionsLayoutClick(LinearLayout service_row, LinearLayout options_layout) {
    if (options_layout.isShown()) {
      service_row.setBackground(ContextCompat.getDrawable(this, R.drawable.items_border));
      options_layout.setVisibility(View.GONE);
    } else {
      service_row.setBackground(ContextCompat.getDrawable(this, R.drawable.pressed));
      options_layout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Description: Goes to the ScanActivity upon pressing the scan button.
   */
  private void goToScanActivity() {
    final Intent intent = new Intent(this, ScanActivity.class);
    startActivity(intent);
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when subscribeService() call succeeds. It adds the service to the subscribed list
   * and enables the scan button.
   * @param service is the recently passed service to subscribeService() method call.
   */
  @java.lang.Override
  public void onSubscribeStarted(String service) {
    // This list backs subscribedServicesAdapter, and the notify call below must follow every
    // change to it.
    subscribedServices.add(service);
    // Scanning is allowed once at least one session has started. onSessionTerminated turns it off
    // again when the last one ends.
    scanButton.setEnabled(true);
    subscribedServicesAdapter.notifyDataSetChanged();
    showToast(getString(R.string.subscribe_started, service));
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when a service of the same name as the subscribed one is discovered by the
   * subscribed device.
   */
  @java.lang.Override
  public void onServiceDiscovered(String service, PeerHandle peerHandle,
                                  byte[] serviceSpecificInfo, List<byte[]> matchFilter,
                                  double distanceMm) {
    // Send a unicast message to the discovered peer.
    Message message = new Message(deviceName, 1, String.valueOf(1));
    // Type 1 asks the peer to answer with type 11. That answer, not discovery itself, is what
    // registers the peer in devices.
    nanClient.sendMessage(1, service, peerHandle, 1, message.toBytes());
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when NAN service is available.
   */
  @java.lang.Override
  public void onNanAvailable() {
    showToast(getString(R.string.nan_available));
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when NAN service is unavailable.
   */
  @java.lang.Override
  public void onNanUnavailable() {
    showToast(getString(R.string.nan_unavailable));
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when a unicast, peer-to-peer message is received from another peer.
   *
   * @param mode the mode of the session on which the message was received.
   * @param service a String object that represents the service on which the message was received.
   * @param peerHandle id of the peer sending the message.
   * @param serviceSpecificInfo the content of the received message.
   */
  @java.lang.Override
  public void onMessagedReceived(int mode, String service, PeerHandle peerHandle,
                                 byte[] serviceSpecificInfo) {
    Intent broadcastIntent;
    Message reply_message;
    Message receivedMessage = Message.fromBytes(serviceSpecificInfo);

    // Types handled here: 1 is answered with 11, 3 carries a user message, 11 registers a peer,
    // and 22 refreshes a peer's check-in. Anything else is only logged.
    switch (receivedMessage.requestType) {

      // Answer the request with a reply message of type 11.
      case 1:
        reply_message = new Message(deviceName, 11, String.valueOf(11));
        nanClient.sendMessage(1, service, peerHandle, 11, reply_message.toBytes());
        break;

      case 3:

        // The UI and other screens are notified only when the handler reports the message as new.
        if (newMessageHandler.addedNewMessage(peerHandle, service, receivedMessage)) {
          newMessageHandler.updateUIMessageNotification();
          //Send a broadcast message for the local app to update it's UI's message fields.
          broadcastIntent = new Intent();
          broadcastIntent.setAction("MessageBroadcast");
          sendBroadcast(broadcastIntent);
        }
        break;
      // A peer answered: store it as a newly discovered device and start pinging it to
      // track whether it is still connected.
      case 11:
        NanDeviceModel nanDevice;

        // Only the first type-11 answer per handle registers the peer, so each peer gets a single
        // ping chain. A peer dropped after a timeout is registered again on its next answer.
        if (!devices.containsKey(peerHandle)) {
          nanDevice = new NanDeviceModel(receivedMessage.deviceName, peerHandle, service);
          devices.put(peerHandle, nanDevice);
          SubscriberManager.getInstance().addDiscoveredPeer(service, nanDevice);
          // This must be set before sendPing, which reads it at once. A fresh time keeps that
          // first call from treating the peer as stale.
          devices.get(peerHandle).setLastCheckIn(
             Instant.ofEpochMilli(SystemClock.elapsedRealtime())
          );
          sendPing(devices, service, peerHandle);
        }
        break;

      case 22:
        Log.d(TAG, "Received ping ack");
        nanDevice = devices.get(peerHandle);
        // Acks from peers already dropped are ignored and do not bring them back.
        if (nanDevice != null) {
          devices.get(peerHandle).setLastCheckIn(
             Instant.ofEpochMilli(SystemClock.elapsedRealtime())
          );
        }
        break;

      default:
        Log.e(TAG, "Cannot identify message request type");
        break;
    }
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when sending a message to the target peerHandle succeeds.
   */
  @java.lang.Override
  public void onMessageSendSucceeded(int mode, String service, int messageId) {
  }

  @java.lang.Override
  public void onMessageSendFailed(int mode, String service, int messageId) {
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when the subscribe session is terminated.
   */
  @java.lang.Override
  public void onSessionTerminated(int mode, String service) {
    // Both this list and the shared manager drop the service, so the scan screen no longer lists
    // its peers.
    subscribedServices.remove(service);
    SubscriberManager.getInstance().removeServiceAndItsDiscoveredPeers(service);
    subscribedServicesAdapter.notifyDataSetChanged();
    if (subscribedServices.isEmpty())
      scanButton.setEnabled(false);
    Log.d(TAG, "Stopped subscribing to " + service);
    showToast(getString(R.string.subscribe_stop, service));
  }

  /**
   * Description: Implemented method from the NanSubscriberCallback interface.
   * Called when attaching fails.
   */
  @java.lang.Override
  public void onAttachedFailed() {
    showToast(getString(R.string.attached_failed));
  }

  @java.lang.Override
  public void onInvalidService() {
    showToast(getString(R.string.invalid_service));
  }
}
