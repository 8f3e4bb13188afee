/*
 * Entry screen that requests fine location and, on Android 13 and later, the nearby Wi-Fi devices
 * permission, shows the version name, and opens the publisher or subscriber screen chosen by a
 * radio button. The two requests are chained: onCreate asks for location, and the nearby Wi-Fi
 * check runs either right away when location is already granted or from onRequestPermissionsResult
 * once the location request finishes. When the system says a rationale is due, both checks first
 * show an explanatory dialog, and only its Ok button sends the request.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import com.google.android.libraries.social.licenses.LicenseMenuActivity;

/**
 * Launch activity of the app. On creation, it checks for the required permissions and shows the
 * version name of the app.
 */
public final class LaunchActivity extends AppCompatActivity {

  /**
   * Request codes let onRequestPermissionsResult tell the location answer from the nearby Wi-Fi
   * one.
   */
  private static final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
  private static final int MY_PERMISSIONS_REQUEST_NEARBY_WIFI_DEVICES = 101;

  private RadioButton subscribeMode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_launch);

    TextView versionTextView = findViewById(R.id.version_info);
    versionTextView.setText(SettingsManager.getSettings(this).versionName);

    Toolbar toolbar = findViewById(R.id.toolbar);
    Button switchMode = findViewById(R.id.switch_mode_button);
    RadioButton publishMode = findViewById(R.id.radio_publisher_mode);
    subscribeMode = findViewById(R.id.radio_subscriber_mode);

    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Publisher is the default, so the mode button opens PublishActivity unless subscriber is
    // picked.
    publishMode.setChecked(true);

    // The nearby Wi-Fi request waits for the location result when location is still requested.
    checkLocationPermission();
    // Without this second check on the granted path, nearby Wi-Fi would never be asked for, since
    // no location result callback arrives when nothing was requested.
    if (BuildCompat.isAtLeastT()
        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
      checkNearbyWifiDevicesPermission();
    }

    switchMode.setOnClickListener(
        view -> {
          startActivity(getActivityToStart());
        });
  }

  private void checkLocationPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {

      // The system reports that a rationale is due after the user has denied the permission
      // before; in that case the request waits until Ok is tapped.
      if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.ACCESS_FINE_LOCATION)) {

        AlertDialog alertDialog =
            new AlertDialog.Builder(this)
                .setTitle(R.string.request_permission_title)
                .setMessage(R.string.request_permission_message)
                .setPositiveButton(
                    R.string.Ok,
                    (dialogInterface, i) ->
                        ActivityCompat.requestPermissions(
                            LaunchActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION))
                .create();

        alertDialog.show();
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(
            this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            MY_PERMISSIONS_REQUEST_LOCATION);
      }
    }
  }

  private void checkNearbyWifiDevicesPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES)
        != PackageManager.PERMISSION_GRANTED) {

      // Same rationale handling as for location, with its own request code.
      if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.NEARBY_WIFI_DEVICES)) {

        AlertDialog alertDialog =
            new AlertDialog.Builder(this)
                .setTitle(R.string.request_permission_title)
                .setMessage(R.string.request_permission_message)
                .setPositiveButton(
                    R.string.Ok,
                    (dialogInterface, i) ->
                        ActivityCompat.requestPermissions(
                            LaunchActivity.this,
                            new String[]{Manifest.permission.NEARBY_WIFI_DEVICES},
                            MY_PERMISSIONS_REQUEST_NEARBY_WIFI_DEVICES))
                .create();

        alertDialog.show();
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(
            this, new String[]{Manifest.permission.NEARBY_WIFI_DEVICES},
            MY_PERMISSIONS_REQUEST_NEARBY_WIFI_DEVICES);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Runs for the location result whatever the user chose, because grantResults is not inspected;
    // the nearby Wi-Fi result, code 101, triggers nothing more.
    if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && BuildCompat.isAtLeastT()) {
      checkNearbyWifiDevicesPermission();
    }
  }

  private Intent getActivityToStart() {
    // Read at click time, so the last selected radio button wins.
    if (subscribeMode.isChecked()) {
      return new Intent(this, SubscribeActivity.class);
    }
    return new Intent(this, PublishActivity.class);
  }


  @SuppressWarnings("unused")
  public void onOpenLicensingInformation(View view) {
    Intent intent = new Intent(this, LicenseMenuActivity.class);
    startActivity(intent);
  }
}
