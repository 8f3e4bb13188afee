/*
 * Runs the subscriber screens under the AwarePlatform shadow. Setup subscribes to "General"
 * through SubscribeActivity and has peer 7, "Pixel", discovered and answering. Each test then goes
 * further: ping and timeout handling, the Scan → Options → PeerRange flow, the range readouts and
 * settings bounds, and the graph. SubscriberManager and RangingResultsManager persist between
 * tests. Row, dialog and looper helpers come from PublishActivityTest.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.add;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.addThreeDeleteTwo;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.confirm;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.idle;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.names;
import static com.google.android.apps.location.rtt.wifinanscan.PublishActivityTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.aware.DiscoverySessionCallback;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import com.google.android.apps.location.rtt.nanrttlib.NanClientTest.AwarePlatform;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.data.SeriesFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The subscriber's screens, each started by the intent the screen before it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AwarePlatform.class)
public class SubscriberSideTest {
  /**
   * Peer id 7 shows up as "Peer 7", "Peer ID: 7" and the "7" peerIdentifier in disconnect
   * broadcasts.
   */
  private final PeerHandle handle = new PeerHandle(7);
  /**
   * The shadow records each message sent and each discovery callback the app registers.
   */
  private AwarePlatform aware;
  private SubscribeActivity subscribe;
  /**
   * The subscribe session's callback, used to inject discoveries and incoming peer messages.
   */
  private DiscoverySessionCallback peer;

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  /**
   * Takes the intent the previous screen started, checks its target class, and builds that
   * activity from the same intent so its extras arrive as in the app.
   */
  private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  /** Subscribes to "General" and lets the peer answer the hello, as in the app. */
  @Before
  public void subscribeAndRegisterPeer() {
    // The manager outlives a screen, as it does in the app; start each test with no peers.
    SubscriberManager.getInstance().removeServiceAndItsDiscoveredPeers("General");
    // Installed before the activity is created, so the activity's Aware calls reach the shadow.
    aware = AwarePlatform.install();
    subscribe = Robolectric.setupActivity(SubscribeActivity.class);
    idle();
    // Scan stays disabled until a subscription exists.
    assertFalse(subscribe.findViewById(R.id.scanButton).isEnabled());
    // Clicking the row selects the service; the action button then subscribes once the dialog is
    // confirmed.
    row(subscribe, R.id.available_services, 0).findViewById(R.id.service_row).performClick();
    row(subscribe, R.id.available_services, 0).findViewById(R.id.action_button).performClick();
    confirm();
    // The first registered callback belongs to the session just started.
    peer = aware.callbacks.get(0);
    peer.onServiceDiscovered(handle, new byte[0], List.of());
    // This reply is what registers "Pixel" as a device, as the getDevices check below shows.
    peer.onMessageReceived(handle, new Message("Pixel", 11, "11").toBytes());
  }

  @Test
  public void subscribePingsPeersAndDropsSilentOnes() {
    assertEquals("General", text(row(subscribe, R.id.available_services, 0), R.id.service_name));
    // Together with the next helper this leaves "General", "Cars" and "C3" in the available list.
    add(subscribe, "Cars");
    addThreeDeleteTwo(subscribe);
    assertEquals(List.of("General", "Cars", "C3"), names(subscribe, R.id.available_services));

    assertEquals("General", text(row(subscribe, R.id.subscribed_services, 0), R.id.service_name));
    assertTrue(subscribe.findViewById(R.id.scanButton).isEnabled());
    assertEquals("Subscribed to General", ShadowToast.getTextOfLatestToast());
    // Hello (1) on discovery, then the first ping (2) once the peer answered with 11.
    assertEquals(List.of("3:1", "3:2"), aware.sent);
    assertEquals("Pixel", SubscriberManager.getInstance().getDevices().get(0).deviceName);

    // After one PING_DELAY another ping goes out.
    shadowOf(Looper.getMainLooper()).idleFor(Message.PING_DELAY);
    assertEquals(List.of("3:1", "3:2", "3:2"), aware.sent);
    // An answer within TIMEOUT keeps the peer: it stays listed and no disconnect broadcast is
    // sent.
    peer.onMessageReceived(handle, new Message("Pixel", 22, "22").toBytes());
    shadowOf(Looper.getMainLooper()).idleFor(Message.TIMEOUT);
    assertEquals(1, SubscriberManager.getInstance().getDevices().size());
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    // Two more ping delays without an answer drop the peer and broadcast its id.
    shadowOf(Looper.getMainLooper()).idleFor(Message.PING_DELAY.multipliedBy(2));
    assertTrue(SubscriberManager.getInstance().getDevices().isEmpty());
    Intent disconnect = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals("ConnectionBroadcast", disconnect.getAction());
    assertEquals("7", disconnect.getStringExtra("peerIdentifier"));

    // A request type 3 message, the type the options screen sends text with, raises the unread
    // badge to 1.
    peer.onMessageReceived(handle, new Message("Pixel", 3, "hello").toBytes());
    MenuItem messages = ((Toolbar) subscribe.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_new_message);
    assertEquals("1", ((TextView) messages.getActionView().findViewById(R.id.message_badge)).getText().toString());
    // Tapping the badge opens a dialog naming the sender.
    messages.getActionView().performClick();
    idle();
    assertEquals("Pixel", text(ShadowDialog.getLatestDialog().findViewById(R.id.peer_name).getRootView(), R.id.peer_name));

    // Deleting the only subscription disables scan again.
    row(subscribe, R.id.subscribed_services, 0).findViewById(R.id.delete_button).performClick();
    confirm();
    assertFalse(subscribe.findViewById(R.id.scanButton).isEnabled());
    assertEquals("Stopped subscribing to General", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void scanListsPeersAndOptionsSendsMessagesAndAlertsOnDisconnect() {
    // Scan starts ScanActivity, which counts peer 7 at once.
    subscribe.findViewById(R.id.scanButton).performClick();
    ScanActivity scan = startNext(subscribe, ScanActivity.class);
    assertEquals("Devices discovered: 1", text(scan, R.id.log_message));
    // Peer 8 is counted once scan is pressed again. Peer 9 is counted after one second with no
    // press, so the list also refreshes on a timer.
    peer.onMessageReceived(new PeerHandle(8), new Message("Tablet", 11, "11").toBytes());
    scan.findViewById(R.id.scanButton).performClick();
    assertEquals("Devices discovered: 2", text(scan, R.id.log_message));
    peer.onMessageReceived(new PeerHandle(9), new Message("TV", 11, "11").toBytes());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("Devices discovered: 3", text(scan, R.id.log_message));
    // Row 0 is peer 7, the first one registered.
    View device = row(scan, R.id.rvDevices, 0);
    assertEquals("Peer 7", text(device, R.id.device_id));
    assertEquals("Pixel", text(device, R.id.nan_device));

    device.findViewById(R.id.device_layout).performClick();
    OptionsActivity options = startNext(scan, OptionsActivity.class);
    assertEquals("Pixel", text(options, R.id.nan_device));
    assertEquals("Peer ID: 7", text(options, R.id.device_id));
    assertEquals("Service: General", text(options, R.id.service_info));
    // The dialog's text goes out as request type 3, and the shadow keeps the raw bytes in
    // lastMessage.
    options.findViewById(R.id.send_message_layout).performClick();
    idle();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.messageBox)).setText("hi there");
    confirm();
    Message sent = Message.fromBytes(aware.lastMessage);
    assertEquals(3, sent.requestType);
    assertEquals("hi there", sent.message);

    options.findViewById(R.id.range_layout).performClick();
    assertEquals(PeerRangeActivity.class.getName(),
        shadowOf(options).getNextStartedActivity().getComponent().getClassName());

    // On a device a receiver registered by an activity gets that activity as its context.
    Intent disconnect = new Intent("ConnectionBroadcast").putExtra("peerIdentifier", "7");
    // Every receiver matching the action is run, including the one OptionsActivity registered,
    // which shows the disconnect alert.
    for (BroadcastReceiver receiver :
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(disconnect)) {
      receiver.onReceive(options, disconnect);
    }
    AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(options.getString(R.string.device_disconnected),
        ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    // Confirming the alert returns to ScanActivity.
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(ScanActivity.class.getName(),
        shadowOf(options).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void peerRangeShowsResultsAndBoundsItsSettings() {
    // PeerRangeActivity ranges the selected device, so one must be chosen first.
    SubscriberManager.getInstance().setSelectedDevice(SubscriberManager.getInstance().getDevices().get(0));
    // The shadow answers every ranging request with 1500 mm for peer 7.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiRttManager.class))
        .setRangeResults(List.of(RangingResultsManagerTest.result(7, 1500)));
    PeerRangeActivity range = Robolectric.setupActivity(PeerRangeActivity.class);
    idle();
    // 1500 mm shows as 1.50 m. With one result the mean is the same. 7 of 8 is 87.5%, shown as
    // 88%.
    assertEquals("1.50", text(range, R.id.range_value));
    assertEquals("1.50", text(range, R.id.range_mean_value));
    assertEquals("-55 dBm", text(range, R.id.RSSI_value));
    assertEquals("7 / 8", text(range, R.id.sib_value));
    assertEquals("88%", text(range, R.id.success_ratio));

    EditText period = range.findViewById(R.id.ranging_period_edit_value);
    EditText ttl = range.findViewById(R.id.ttl_edit_value);
    // With an out-of-range period of 50 the button shows 1000 in the field.
    period.setText("50");
    range.findViewById(R.id.reset_button).performClick();
    assertEquals("1000", period.getText().toString());
    period.setText("500");
    // The TTL is capped at 86400 periods: 86400 × 500 ms = 43,200,000, far below the typed value.
    ttl.setText("999999999");
    range.findViewById(R.id.reset_button).performClick();
    assertEquals(Integer.toString(86400 * 500), ttl.getText().toString());
    SettingsManager.Settings settings = SettingsManager.getSettings(range);
    assertEquals(500, settings.rangingIntervalForRangingActivityMillis);
    assertEquals(86400 * 500, settings.ttlForRangingActivityMillis);
    // A cleared field leaves both values as they were.
    period.setText("");
    ttl.setText("1000");
    range.findViewById(R.id.reset_button).performClick();
    assertEquals(86400 * 500, SettingsManager.getSettings(range).ttlForRangingActivityMillis);

    // Each button starts its own screen.
    range.findViewById(R.id.ranging_activity_logging_button).performClick();
    assertEquals(LoggingActivity.class.getName(),
        shadowOf(range).getNextStartedActivity().getComponent().getClassName());
    range.findViewById(R.id.graph_button).performClick();
    assertEquals(GraphActivity.class.getName(),
        shadowOf(range).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Collects the y values of the named series from the last draw, in drawn order, including null
   * for points that carry no value.
   */
  private static List<Double> measures(LineChart<SeriesFactory.SimpleNumericDatum> chart, String name) {
    List<Double> measures = new ArrayList<>();
    for (ImmutableSeriesHolder<SeriesFactory.SimpleNumericDatum, Double> drawn :
        chart.getLastDrawnSeriesList()) {
      if (drawn.getSeries().getName().equals(name)) {
        for (SeriesFactory.SimpleNumericDatum datum : drawn.getSeries().getData()) {
          measures.add(datum.getMeasure());
        }
      }
    }
    return measures;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void graphPlotsStoredAndNewResultsInTheChosenWindow() {
    // One stored 2.0 m result, a 200 ms ranging interval and a shadow that returns 1.5 m set up
    // what the chart first draws.
    NanDeviceModel device = SubscriberManager.getInstance().getDevices().get(0);
    SubscriberManager.getInstance().setSelectedDevice(device);
    RangingResultsManager.getInstance().addRangingResult(RangingResultsManagerTest.result(7, 2000), device);
    SettingsManager.setRangingIntervalForRangingActivityMillis(subscribe, "200");
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiRttManager.class))
        .setRangeResults(List.of(RangingResultsManagerTest.result(7, 1500)));
    ActivityController<GraphActivity> controller = Robolectric.buildActivity(GraphActivity.class).setup();
    GraphActivity graph = controller.get();
    LineChart<SeriesFactory.SimpleNumericDatum> chart =
        (LineChart<SeriesFactory.SimpleNumericDatum>) ((FrameLayout) graph.findViewById(R.id.graph_holder)).getChildAt(0);
    // The stored 2.0 m result, the first new 1.5 m one, and the window's start with no value.
    assertEquals(Arrays.asList(null, 1.5, 2.0), measures(chart, "Est. Range"));
    assertEquals(Arrays.asList(null, null, null), measures(chart, "True Range"));
    ((SwitchCompat) graph.findViewById(R.id.show_true_range_switch)).setChecked(true);
    ((EditText) graph.findViewById(R.id.true_range_value)).setText("2.5");
    ((RadioButton) graph.findViewById(R.id.radio120)).setChecked(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(Arrays.asList(null, 1.5, 1.5, 2.0), measures(chart, "Est. Range"));
    assertEquals(Arrays.asList(2.5, 2.5, 2.5, 2.5), measures(chart, "True Range"));
    // X values are seconds relative to now, so the window's empty starting point sits at -120.
    assertEquals(-120.0, chart.getLastDrawnSeriesList().get(0).getSeries().getData().get(0).getDomain(), 0);
    // The chart shows the chosen window, its oldest point at the left edge, and follows a change.
    NumericAxis time = chart.getDefaultDomainAxis();
    assertEquals(-120, time.getViewportExtent().getStart(), 0);
    // The scale maps -120 to the axis range's start pixel, within half a pixel, so the oldest
    // point is at the left edge.
    assertEquals(time.getRange().getStart(), time.getScale().apply(-120.0), 0.5);
    ((RadioButton) graph.findViewById(R.id.radio30)).setChecked(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(-30, time.getViewportExtent().getStart(), 0);
    assertEquals(time.getRange().getStart(), time.getScale().apply(-30.0), 0.5);

    // Paused and resumed, it ranges again and still hears that the silent peer dropped; the list
    // stops growing at 1001 results.
    controller.pause().resume();
    // A receiver gets the activity's base context here (the activity itself on a device).
    graph.getBaseContext().setTheme(R.style.AppTheme);
    // 1010 ticks of 200 ms would add 1010 results, but the list stops at 1001; the window-start
    // point makes 1002. Peer 7 stays silent all this time and is dropped, so the alert appears.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200L * 1010));
    assertEquals(1001 + 1, measures(chart, "Est. Range").size());
    assertEquals(graph.getString(R.string.device_disconnected), ((TextView) ShadowDialog.getLatestDialog()
        .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
  }
}
