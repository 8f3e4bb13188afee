/*
 * Robolectric tests of LaunchActivity covering the version label, the default publisher mode, and
 * the order of runtime permission requests. They also cover which screen each button opens and the
 * rationale dialog shown after a denial. Helpers read the last permission request and the next
 * started activity from the activity's shadow.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.NEARBY_WIFI_DEVICES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.libraries.social.licenses.LicenseMenuActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

  /**
   * Returns only the newest request, so the tests can only check the order of requests one step at
   * a time.
   */
  private static String[] lastRequest(LaunchActivity activity) {
    return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
  }

  /**
   * Each call takes the next entry off the shadow's queue of started activities, so consecutive
   * calls check consecutive launches.
   */
  private static String nextStarted(LaunchActivity activity) {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void showsVersionAsksForPermissionsAndOpensScreens() {
    LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
    assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_info)).getText().toString());
    // Publisher mode is selected when the screen first shows.
    assertTrue(((RadioButton) activity.findViewById(R.id.radio_publisher_mode)).isChecked());
    // SDK 35 asks for nearby Wi-Fi devices once the fine location request has its answer.
    assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, lastRequest(activity));
    // The request code is reused so that the activity treats the answer as a reply to its own
    // request.
    int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
    // Even when fine location is denied, the activity goes on to request the next permission.
    activity.onRequestPermissionsResult(requestCode, new String[] {ACCESS_FINE_LOCATION},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertArrayEquals(new String[] {NEARBY_WIFI_DEVICES}, lastRequest(activity));

    // With publisher mode still checked, the switch button opens PublishActivity.
    activity.findViewById(R.id.switch_mode_button).performClick();
    assertEquals(PublishActivity.class.getName(), nextStarted(activity));
    ((RadioButton) activity.findViewById(R.id.radio_subscriber_mode)).setChecked(true);
    // After the subscriber radio is checked, the same button opens SubscribeActivity instead.
    activity.findViewById(R.id.switch_mode_button).performClick();
    assertEquals(SubscribeActivity.class.getName(), nextStarted(activity));
    activity.findViewById(R.id.licenses).performClick();
    assertEquals(LicenseMenuActivity.class.getName(), nextStarted(activity));
  }

  @Test
  public void afterADenialExplainsThenAsksAgain() {
    // Nearby Wi-Fi devices is granted in advance, so fine location is the only permission left to
    // request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEARBY_WIFI_DEVICES);
    LaunchActivity asked = Robolectric.setupActivity(LaunchActivity.class);
    assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, lastRequest(asked));

    // Once the package manager reports that a rationale should be shown, a newly created activity
    // explains before it asks.
    shadowOf(asked.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
    // A second activity is created so its onCreate sees the rationale flag set above.
    LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
    // No request is made while the rationale dialog is up.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Only the positive button leads to the request, which happens once the looper has run.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, lastRequest(activity));
  }
}
