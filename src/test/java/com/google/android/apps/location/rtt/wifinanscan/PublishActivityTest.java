/*
 * Robolectric tests of PublishActivity on top of the AwarePlatform shadow from the NanClient
 * tests, plus a round trip through Message's byte form. Static helpers press dialog buttons, lay
 * out a RecyclerView so its rows exist, read service names, and add or delete services through
 * their dialogs. The main test adds and validates services, publishes with ranging, checks the
 * automatic answers to request types 1 and 2, and goes through unread messages, the badge and a
 * reply. It then stops publishing and checks that the services remain after a recreate.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.aware.DiscoverySessionCallback;
import android.net.wifi.aware.PeerHandle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.apps.location.rtt.nanrttlib.NanClientTest.AwarePlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AwarePlatform.class)
public class PublishActivityTest {

  /**
   * Runs every task queued on the main looper, so posted dialog and list updates take effect
   * before the next assertion.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Presses the positive button of the dialog on screen. */
  static void confirm() {
    // android.R.id.button1 is the positive button of a platform-style alert dialog.
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    idle();
  }

  /** Lays out the list and returns its row at index. */
  static View row(Activity activity, int listId, int index) {
    RecyclerView list = activity.findViewById(listId);
    // A RecyclerView creates its row views only during measure and layout. Without these steps
    // getChildAt returns no rows, and only rows that fit in 1000 px come back.
    int size = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
    list.measure(size, size);
    list.layout(0, 0, 1000, 1000);
    return list.getChildAt(index);
  }

  static List<String> names(Activity activity, int listId) {
    // Called only for its layout side effect, so every row that fits exists before the children
    // are read.
    row(activity, listId, 0);
    RecyclerView list = activity.findViewById(listId);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      // Reads the name from each laid-out row in screen order.
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.service_name)).getText().toString());
    }
    return names;
  }

  /** Adds a service through the add button's dialog. */
  static void add(Activity activity, String name) {
    // The add button shows a dialog whose custom view holds the name field as its first child.
    activity.findViewById(R.id.add).performClick();
    idle();
    // androidx.appcompat.R.id.custom is the container an AppCompat AlertDialog puts its custom
    // view into.
    ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
    ((EditText) custom.getChildAt(0)).setText(name);
    confirm();
  }

  /** Adds A1, B2 and C3 after the two services listed, then deletes A1 and B2 in turn. */
  static void addThreeDeleteTwo(Activity activity) {
    // Starting from General and Cars, the list becomes General, Cars, A1, B2, C3.
    for (String name : new String[] {"A1", "B2", "C3"}) {
      add(activity, name);
    }
    for (int deleted = 0; deleted < 2; deleted++) {
      // Index 2 is A1 on the first pass. After A1 is deleted, B2 moves up to index 2, so the loop
      // deletes A1 and then B2 and leaves C3.
      View third = row(activity, R.id.available_services, 2);
      // The row is selected first, and then its delete button is pressed.
      third.findViewById(R.id.service_row).performClick();
      third.findViewById(R.id.delete_button).performClick();
      confirm();
    }
  }

  @Test
  public void publishesAnswersPeersAndStops() {
    AwarePlatform aware = AwarePlatform.install();
    ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class).setup();
    PublishActivity activity = controller.get();
    idle();
    assertEquals(List.of("General"), names(activity, R.id.available_services));
    add(activity, "Cars");
    addThreeDeleteTwo(activity);
    assertEquals(List.of("General", "Cars", "C3"), names(activity, R.id.available_services));
    // An empty name and a name with a space are both rejected with the invalid-service toast and
    // leave the list unchanged.
    for (String invalid : new String[] {"", "my cars"}) {
      ShadowToast.reset();
      add(activity, invalid);
      assertEquals(activity.getString(R.string.invalid_service), ShadowToast.getTextOfLatestToast());
      assertEquals(List.of("General", "Cars", "C3"), names(activity, R.id.available_services));
    }

    RecyclerView all = activity.findViewById(R.id.available_services);
    // Selects General, presses its action button, and confirms the dialog to start publishing it.
    all.getChildAt(0).findViewById(R.id.service_row).performClick();
    all.getChildAt(0).findViewById(R.id.action_button).performClick();
    confirm();
    assertEquals(List.of("General"), names(activity, R.id.published_services));
    assertEquals("Publishing General", ShadowToast.getTextOfLatestToast());
    // Publishing turns ranging on through a publish config update.
    assertTrue(aware.rangingEnabled);
    DiscoverySessionCallback peer = aware.callbacks.get(0);
    // The platform confirms the update, and the activity reports that ranging is enabled for the
    // service.
    peer.onSessionConfigUpdated();
    assertEquals("Ranging enabled for General", ShadowToast.getTextOfLatestToast());

    PeerHandle handle = new PeerHandle(7);
    // A type 1 request is answered with a message of type 11.
    peer.onMessageReceived(handle, new Message("Peer", 1, "1").toBytes());
    // The reply goes out as soon as the request arrives, so lastMessage is already the answer.
    assertEquals(11, Message.fromBytes(aware.lastMessage).requestType);
    peer.onMessageReceived(handle, new Message("Peer", 2, "2").toBytes());
    assertEquals(22, Message.fromBytes(aware.lastMessage).requestType);
    // Type 3 messages carry text. They are kept as unread and get no automatic answer.
    peer.onMessageReceived(handle, new Message("Peer", 3, "hello").toBytes());
    peer.onMessageReceived(handle, new Message("Peer", 3, "there").toBytes());
    MenuItem messages = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_new_message);
    TextView badge = messages.getActionView().findViewById(R.id.message_badge);
    assertTrue(messages.isVisible());
    assertEquals(View.VISIBLE, badge.getVisibility());
    // The badge counts the two unread text messages.
    assertEquals("2", badge.getText().toString());

    // The dialog lists the unread texts in the order they arrived.
    messages.getActionView().performClick();
    idle();
    TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
    assertEquals(activity.getString(R.string.unread_message_dialog_title), title.getText().toString());
    assertEquals(View.VISIBLE, title.getVisibility());
    LinearLayout texts = ShadowDialog.getLatestDialog().findViewById(R.id.messages);
    assertEquals("hello", ((TextView) texts.getChildAt(0)).getText().toString());
    assertEquals("there", ((TextView) texts.getChildAt(1)).getText().toString());
    // Reply opens a second dialog, which has a messageBox field for the answer.
    ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
    idle();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.messageBox)).setText("hi");
    confirm();
    // The reply is sent without a device name.
    Message reply = Message.fromBytes(aware.lastMessage);
    // Every send uses publish session id 2. The ids are 11 and 22 for the automatic answers and 3
    // for the typed reply.
    assertEquals(List.of("2:11", "2:22", "2:3"), aware.sent);
    assertEquals("hi", reply.message);
    assertNull(reply.deviceName);
    // After replying, the badge is hidden because nothing is left unread.
    assertEquals(View.GONE, badge.getVisibility());

    RecyclerView published = activity.findViewById(R.id.published_services);
    // Deleting the published row and confirming terminates the session exactly once.
    published.getChildAt(0).findViewById(R.id.delete_button).performClick();
    confirm();
    assertEquals(List.of(), names(activity, R.id.published_services));
    assertEquals("Stopped publishing General", ShadowToast.getTextOfLatestToast());
    // Exactly one session was terminated, the one that was publishing General.
    assertEquals(1, aware.closed);

    // Compared as a set, so after recreation only the membership of the list has to survive, not
    // its order.
    controller.recreate();
    assertEquals(Set.of("General", "Cars", "C3"), Set.copyOf(names(controller.get(), R.id.available_services)));
  }

  @Test
  public void messageRoundTripsWithoutDeviceName() {
    // A null device name comes back as null, and the non-ASCII text survives the byte round trip.
    Message message = Message.fromBytes(new Message(null, 3, "héllo").toBytes());
    assertNull(message.deviceName);
    assertEquals(3, message.requestType);
    assertEquals("héllo", message.message);
    Message named = Message.fromBytes(new Message("Pixel", 22, "22").toBytes());
    assertEquals("Pixel", named.deviceName);
    assertEquals(22, named.requestType);
  }
}
