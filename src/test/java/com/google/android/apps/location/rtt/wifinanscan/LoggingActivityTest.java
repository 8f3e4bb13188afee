/*
 * Robolectric tests of LoggingActivity, which ranges against the selected peer and writes rows to
 * CSV files under the app's ranging_logs directory. setUp chooses the peer through the
 * SubscriberManager singleton and loads the WifiRttManager shadow with two results, both before
 * the activity exists. The tests cover start and stop, file contents, sharing through the
 * FileProvider, settings applied from SettingsActivity, the timed stop, the stepping of the true
 * range, and deleting logs.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoggingActivityTest {
  /**
   * The expected CSV row with the true range left open. The 1500 mm distance shows as 1.5 m, the
   * 100 mm deviation as 0.1 m, then 7 successes of 8 attempts, -50 dBm, peer id 7 and the device
   * name.
   */
  private static final String ROW = "1000,%s,1.5,0.1,7,8,-50,7,peer-phone";
  private LoggingActivity activity;

  @Before
  public void setUp() {
    // The singleton keeps its value across activities, so it is set before the activity is
    // created. The screen then shows the name and peer id 7.
    SubscriberManager.getInstance()
        .setSelectedDevice(new NanDeviceModel("peer-phone", new PeerHandle(7), "General"));
    // Loaded before the activity is created, so the first ranging round already finds results.
    results(RangingResult.STATUS_SUCCESS);
    activity = Robolectric.setupActivity(LoggingActivity.class);
  }

  private void results(int firstStatus) {
    WifiRttManager rtt = RuntimeEnvironment.getApplication()
        .getSystemService(WifiRttManager.class);
    // Only the status of the first result changes between calls. The second result is always a
    // success, and the last test shows that it is never logged.
    shadowOf(rtt).setRangeResults(Arrays.asList(result(firstStatus), result(RangingResult.STATUS_SUCCESS)));
  }

  private static RangingResult result(int status) {
    return new RangingResult.Builder().setStatus(status).setPeerHandle(new PeerHandle(7))
        .setDistanceMm(1500).setDistanceStdDevMm(100).setRssi(-50).setNumAttemptedMeasurements(8)
        .setNumSuccessfulMeasurements(7).setRangingTimestampMillis(1000).build();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private File[] logFiles() {
    // Sorted by path because listFiles gives no order. Names starting with "rtt_log" sort before
    // those starting with "walk", so index 1 is the prefixed file.
    File[] files = new File(activity.getFilesDir(), "ranging_logs").listFiles();
    Arrays.sort(files);
    return files;
  }

  private static List<String> lines(File file) throws Exception {
    return Files.readAllLines(file.toPath());
  }

  /**
   * The delete button only opens a confirmation. Deleting happens after the positive button and an
   * idle.
   */
  private void confirmDeleteAll() {
    click(R.id.delete_all_logs_button);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void logsSharesDeletesAndAppliesSettings() throws Exception {
    assertEquals("peer-phone", text(R.id.devicename_textview));
    assertEquals("7", text(R.id.peerid_textview));
    assertEquals("Not logging", text(R.id.logging_state_value));

    click(R.id.start_logging_button);
    assertEquals("Logging", text(R.id.logging_state_value));
    // One ranging round has run, and its 1500 mm distance is shown with two decimals as 1.50.
    assertEquals("1.50", text(R.id.est_range_value));
    click(R.id.stop_logging_button);
    assertEquals("Not logging", text(R.id.logging_state_value));
    // The first session's file uses the default "rtt_log" prefix, and the screen names it.
    File file = logFiles()[0];
    assertTrue(file.getName().startsWith("rtt_log"));
    assertTrue(text(R.id.logging_to_file_info).endsWith(file.getName()));
    // A header line followed by exactly one row, whose true range is the default start value of
    // 1.0 m.
    assertEquals(Arrays.asList("#<Time(ms)>,<True Range(m)>,<Est. Range(m)>,<Std dev(m)>,<Successes#>,"
        + "<Burst#>,<RSSI(dBm)>,<Peer-ID>,<Device-Name>", String.format(ROW, "1.0")), lines(file));

    // Registers an activity that handles text/plain sends, so the share has somewhere to resolve.
    ResolveInfo sharer = new ResolveInfo();
    sharer.activityInfo = new ActivityInfo();
    sharer.activityInfo.packageName = "com.example.share";
    sharer.activityInfo.name = "Share";
    shadowOf(activity.getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
    click(R.id.share_file_button);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The stream URI points at the package's ".fileprovider" authority under the ranging_logs
    // path, followed by the file name.
    assertEquals(Uri.parse("content://" + activity.getPackageName() + ".fileprovider/ranging_logs/"
        + file.getName()), share.getParcelableExtra(Intent.EXTRA_STREAM));

    click(R.id.settings_button);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    // The settings screen is built from the intent the activity sent. Its fields are edited with
    // prefix "walk", a 3 s timer, a true range start of 4 and the timer switch on.
    SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    ((EditText) screen.findViewById(R.id.log_file_prefix_edit_value)).setText("walk");
    ((EditText) screen.findViewById(R.id.timer_interval_edit_value)).setText("3");
    ((EditText) screen.findViewById(R.id.true_range_start_edit_value)).setText("4");
    ((SwitchCompat) screen.findViewById(R.id.use_timer_switch)).setChecked(true);
    // The result is delivered as canceled, yet the true range still reads 4.00, so the new
    // settings are applied whatever the result code.
    shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
    assertEquals("4.00", text(R.id.true_range_value));

    // A new session hides the share button until another file exists.
    click(R.id.new_session_button);
    assertEquals(View.GONE, activity.findViewById(R.id.share_file_button).getVisibility());
    click(R.id.start_logging_button);
    // With the 3 s timer on, logging stops by itself once 3 s of looper time have passed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("Not logging", text(R.id.logging_state_value));
    File walk = logFiles()[1];
    assertTrue(walk.getName().startsWith("walk"));
    // The new file uses the "walk" prefix, and its row carries the true range start of 4.0.
    assertEquals(String.format(ROW, "4.0"), lines(walk).get(1));

    // The first delete removes every file. The second finds none and reports it with a different
    // toast.
    confirmDeleteAll();
    assertEquals("Deleted all logfiles successfully.", ShadowToast.getTextOfLatestToast());
    assertEquals(0, logFiles().length);
    confirmDeleteAll();
    assertEquals("No logfiles found.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void trueRangeStepsOncePerStartAndRestartsWithANewSession() {
    // The true range starts at the default of 1.00.
    assertEquals("1.00", text(R.id.true_range_value));
    click(R.id.start_logging_button);
    click(R.id.stop_logging_button);
    // The first start of a session keeps the start value. Each later start from the stopped state
    // adds 0.5, so this start moves the value to 1.50.
    click(R.id.start_logging_button);
    // Starting while already logging leaves the true range at 1.50.
    click(R.id.start_logging_button);
    assertEquals("1.50", text(R.id.true_range_value));
    click(R.id.stop_logging_button);
    // The next start after a stop moves it on to 2.00.
    click(R.id.start_logging_button);
    assertEquals("2.00", text(R.id.true_range_value));
    // A new session resets the value, so the next start reads 1.00 again.
    click(R.id.new_session_button);
    click(R.id.start_logging_button);
    assertEquals("1.00", text(R.id.true_range_value));
  }

  @Test
  public void onlyKeepLastFileDeletesTheClosedSessionsFile() {
    click(R.id.settings_button);
    // The setting is written directly instead of through the screen. Returning RESULT_OK then
    // makes the activity read it back.
    SettingsManager.setOnlyKeepLastFile(activity, true);
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
    click(R.id.start_logging_button);
    click(R.id.stop_logging_button);
    // The closed session's file stays while its session is still current.
    assertEquals(1, logFiles().length);
    click(R.id.new_session_button);
    // Starting a new session deletes the previous session's file when only the last file is kept.
    assertEquals(0, logFiles().length);
  }

  @Test
  public void aRoundLogsOnlyTheFirstResultAndOnlyIfItSucceeded() throws Exception {
    // The first result fails, so the first round has no estimate and shows N/A.
    results(RangingResult.STATUS_FAIL);
    click(R.id.start_logging_button);
    assertEquals("N/A", text(R.id.est_range_value));
    results(RangingResult.STATUS_SUCCESS);
    // One second of looper time runs another round, now with a successful first result.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(R.id.stop_logging_button);
    List<String> lines = lines(logFiles()[0]);
    // Apart from the header there is one row, built from the first result, so the failed round
    // wrote nothing and the second result is never logged.
    assertEquals(Arrays.asList(String.format(ROW, "1.0")), lines.subList(1, lines.size()));
  }
}
