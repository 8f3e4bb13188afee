/*
 * Lets the user keep a list of service names and publish them as Wi-Fi Aware discovery services
 * through NanClient, with this activity acting as NanClient's publisher callback. Confirming a
 * publish only calls publishService. The published list changes only when onPublishStarted or
 * onSessionTerminated comes back, and a started publish gets ranging enabled at once. Incoming
 * messages are decoded by Message and either answered with a fixed reply or handed to
 * NewMessageHandler, which drives the unread badge in the toolbar menu. Every session call uses id
 * 0, and the service list is saved to the activity's private preferences on each pause and
 * reloaded in onCreate.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.aware.PeerHandle;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.appcompat.app.ActionBar;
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
import com.google.android.apps.location.rtt.nanrttlib.NanPublisherCallback;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** An activity for publishing NAN discovery services. */
public final class PublishActivity extends AppCompatActivity
    implements AllServicesAdapter.AllServicesAdapterCallback,
        ActiveServicesAdapter.ActiveServicesAdapterCallback,
        NanPublisherCallback {

  private static final String TAG = PublishActivity.class.getSimpleName();
  /**
   * Seeded into the list when no saved service set exists or the saved set is empty, so the screen
   * never starts with nothing to publish.
   */
  private static final String DEFAULT_ADDED_SERVICE_NAME = "General";
  /**
   * The names are stored as a string set, so order and duplicates are not kept across restarts.
   */
  private static final String LIST_PREFERENCE_KEY = "publisherAvailableServiceList";

  private NanClient nanClient;
  /**
   * Both badge fields stay null until onCreateOptionsMenu runs, and they are passed to
   * NewMessageHandler there.
   */
  private MenuItem messageMenuItem;
  private TextView textViewMessageCount;

  private AllServicesAdapter allServicesAdapter;
  /**
   * The same list instance backs allServicesAdapter, so every change here must be followed by a
   * notify call for the rows to update.
   */
  private ArrayList<String> allServices;

  private ActiveServicesAdapter publishedServicesAdapter;
  /**
   * Backs publishedServicesAdapter and is changed only from the session callbacks, not when the
   * user confirms a publish.
   */
  private ArrayList<String> publishedServices;

  private SharedPreferences preferences;
  /**
   * Read once in onCreate and sent as the sender name in every reply built in onMessagedReceived.
   */
  private String deviceName;
  private NewMessageHandler newMessageHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish);

    ExtendedFloatingActionButton addServiceButton = findViewById(R.id.add);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    assert actionBar != null;
    actionBar.setDisplayShowTitleEnabled(false);

    // The handler is bound to the main looper and handed to NanClient together with this activity
    // as the publisher callback.
    Handler handler = new Handler(getMainLooper());

    nanClient = new NanClient(/* context= */ this, handler, /* publisherCallback= */ this);

    // getPreferences gives a file private to this activity, so the saved list is not shared with
    // other screens.
    preferences = getPreferences(/* mode= */ MODE_PRIVATE);

    deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);

    allServices = new ArrayList<>();
    publishedServices = new ArrayList<>();

    // Uses the same session id 0 as every NanClient call in this class.
    newMessageHandler = new NewMessageHandler(nanClient, /* id= */ 0, deviceName);

    // Example: if the user deleted every service, onPause saved an empty set. On the next launch
    // this branch reseeds "General".
    if (getListPreferences().isEmpty()) {
      allServices.add(DEFAULT_ADDED_SERVICE_NAME);
    } else {
      allServices.addAll(getListPreferences());
    }

    RecyclerView recyclerViewAllServices = findViewById(R.id.available_services);
    RecyclerView recyclerViewPublishedServices = findViewById(R.id.published_services);
    // The adapters wrap the live lists rather than copies, so the dialogs below mutate what is
    // displayed.
    allServicesAdapter = new AllServicesAdapter(allServices, /* callback= */ this);
    recyclerViewAllServices.setAdapter(allServicesAdapter);
    recyclerViewAllServices.setLayoutManager(new LinearLayoutManager(/* context= */ this));
    publishedServicesAdapter = new ActiveServicesAdapter(publishedServices, /* callback= */ this);
    recyclerViewPublishedServices.setAdapter(publishedServicesAdapter);
    recyclerViewPublishedServices.setLayoutManager(new LinearLayoutManager(this));

    addServiceButton.setOnClickListener(
        view -> {
          EditText edittext = new EditText(PublishActivity.this);

          new AlertDialog.Builder(PublishActivity.this)
              .setTitle(R.string.add_alert_title)
              .setView(edittext)
              .setPositiveButton(
                  R.string.confirm_add,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      String result = edittext.getText().toString();
                      // An invalid name only shows a toast. Nothing is added and dismiss is not
                      // called in this branch.
                      if (NanClient.isValidServiceName(result)) {
                        // A duplicate name is ignored silently, but the dialog is still dismissed
                        // as a success.
                        if (!allServices.contains(result)) {
                          allServices.add(result);
                          allServicesAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                      } else {
                        showToast(getString(R.string.invalid_service));
                      }
                    }
                  })
              .setNegativeButton(
                  R.string.cancel,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  })
              .show()
              .setCanceledOnTouchOutside(false);
        });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.message_menu, menu);
    // The badge starts hidden, and NewMessageHandler takes over its visibility once registered
    // below.
    messageMenuItem = menu.findItem(R.id.action_new_message);
    messageMenuItem.setVisible(false);
    View actionView = messageMenuItem.getActionView();
    textViewMessageCount = actionView.findViewById(R.id.message_badge);
    textViewMessageCount.setVisibility(View.GONE);
    // A custom action view does not raise the menu callback on its own, so its click is routed to
    // onOptionsItemSelected by hand.
    actionView.setOnClickListener(
        view -> onOptionsItemSelected(messageMenuItem));

    newMessageHandler.registerListener(messageMenuItem, textViewMessageCount);

    return true;
  }

  @ResultIgnorabilityUnspecified
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_new_message) {
      newMessageHandler.showUnreadMessages(messageMenuItem, textViewMessageCount);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume executed");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes every session under id 0, so published services do not outlive the activity.
    nanClient.closeAllDiscoverySessions(0);
  }

  private void showToast(String message) {
    Toast.makeText(/* context= */ this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saving on every pause keeps added and deleted services even if the process is killed
    // afterwards.
    putListPreferences();
  }

  /**
   * Converting to a HashSet drops order, so names come back in the set's iteration order on the
   * next launch.
   */
  public void putListPreferences() {
    preferences
        .edit()
        .putStringSet(LIST_PREFERENCE_KEY, new HashSet<>(allServices))
        .apply();
  }

  public ArrayList<String> getListPreferences() {
    ArrayList<String> stringList;
    // A missing key returns an empty list, which onCreate treats the same as a saved empty set.
    if (preferences.getStringSet(LIST_PREFERENCE_KEY, null) != null) {
      Set<String> requiredSet = preferences.getStringSet(LIST_PREFERENCE_KEY, null);
      assert requiredSet != null;
      stringList = new ArrayList<>(requiredSet);
    } else {
      stringList = new ArrayList<>();
    }
    return stringList;
  }

  @Override
  public void onSetActionButtonName(Button button) {
    // The shared adapter asks each screen for its action label, and here the label is the publish
    // text.
    button.setText(R.string.publish_button_text);
  }

  @Override
  public void onDeleteServiceClick(final String service, final int position) {
    new AlertDialog.Builder(PublishActivity.this)
        .setMessage(R.string.confirm_delete)
        .setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Deleting a service also stops its session if it was published.
                allServices.remove(service);
                // Stopping the session as well means a deleted service cannot stay published
                // without a row to stop it from.
                nanClient.stopSession(/* id= */ 0, service, PublishActivity.this);
                allServicesAdapter.notifyItemRemoved(position);
              }
            })
        .setNegativeButton(
            R.string.no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .show()
        .setCanceledOnTouchOutside(/* cancel= */ false);
  }

  @Override
  public void onActionClick(final String service) {
    new AlertDialog.Builder(PublishActivity.this)
        .setMessage(R.string.confirm_publish)
        .setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The published list is not touched here and only changes when onPublishStarted
                // arrives.
                nanClient.publishService(service, PublishActivity.this, null);
              }
            })
        .setNegativeButton(
            R.string.no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .show()
        .setCanceledOnTouchOutside(/* cancel= */ false);
  }

  @Override
  public void onOptionsLayoutClick(LinearLayout serviceLayout, LinearLayout optionsLayout) {
    // Toggles a row's options panel and swaps the row background to match the panel state.
    if (optionsLayout.isShown()) {
      serviceLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.items_border));
      optionsLayout.setVisibility(View.GONE);
    } else {
      serviceLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.pressed));
      optionsLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDeleteSessionClick(final String service) {
    new android.app.AlertDialog.Builder(PublishActivity.this)
        .setMessage(R.string.confirm_delete_publish)
        .setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Only ends the session. The service stays in the available list and leaves the
                // published list when onSessionTerminated arrives.
                nanClient.stopSession(/* id= */ 0, service, PublishActivity.this);
              }
            })
        .setNegativeButton(
            R.string.no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .show()
        .setCanceledOnTouchOutside(/* cancel= */ false);
  }

  @Override
  public void onPublishStarted(String service) {
    // Ranging is enabled on every publish start. The contains check stops a repeated callback from
    // adding a second row.
    nanClient.enableRangingForPublishedService(service, this);
    if (!publishedServices.contains(service)) {
      publishedServices.add(service);
    }
    publishedServicesAdapter.notifyDataSetChanged();
    showToast(getString(R.string.publish_started, service));
  }

  @Override
  public void onRangingEnabled(String service) {
    showToast(getString(R.string.ranging_enabled, service));
  }

  @Override
  public void onRangingDisabled(String service) {
    showToast(getString(R.string.ranging_disabled, service));
  }

  @Override
  public void onNanAvailable() {
    showToast(getString(R.string.nan_available));
  }

  @Override
  public void onNanUnavailable() {
    showToast(getString(R.string.nan_unavailable));
  }

  @Override
  public void onMessagedReceived(int id, String service, PeerHandle peerHandle, byte[] message) {
    Message newReceivedMessage = Message.fromBytes(message);
    Message newReplyMessage;
    // Request types 1 and 2 are answered straight away to the sending peer, each with a fixed
    // message id and payload. Type 3 is kept for the user to read, and any other value is logged
    // and dropped without a reply.
    switch (newReceivedMessage.requestType) {
      case 1:
        // Example: a type 1 request gets back a message from deviceName with type 11 and text
        // "11", sent under message id 11.
        newReplyMessage = new Message(deviceName, 11, String.valueOf(11));
        nanClient.sendMessage(/* id= */ 0, service, peerHandle, /* messageId= */ 11, newReplyMessage.toBytes());
        break;
      case 2:
        newReplyMessage = new Message(deviceName, 22, String.valueOf(22));
        nanClient.sendMessage(/* id= */ 0, service, peerHandle, /* messageId= */ 22, newReplyMessage.toBytes());
        break;
      case 3:
        // The badge is refreshed only when NewMessageHandler reports that it stored the message.
        if(newMessageHandler.addedNewMessage(peerHandle, service, newReceivedMessage))
          newMessageHandler.updateUIMessageNotification();
        break;
      default:
        Log.e(TAG, "Cannot identify message request type");
    }
  }

  @Override
  public void onMessageSendSucceeded(int id, String service, int messageId) {
    // Publishers do not need to do anything with this function
  }

  @Override
  public void onMessageSendFailed(int id, String service, int messageId) {
    // Publishers do not need to do anything with this function
  }

  @Override
  public void onSessionTerminated(int id, String service) {
    // Removing by value is a no-op if the service never reached onPublishStarted.
    publishedServices.remove(service);
    publishedServicesAdapter.notifyDataSetChanged();
    showToast(getString(R.string.publish_stop, service));
  }

  @Override
  public void onAttachedFailed() {
    showToast(getString(R.string.attached_failed));
  }

  @Override
  public void onInvalidService() {
    showToast(getString(R.string.invalid_service));
  }
}
