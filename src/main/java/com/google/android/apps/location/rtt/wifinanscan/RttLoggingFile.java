package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.rtt.RangingResult;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Class to write RangingResults into a logfile and share them.
 */
public class RttLoggingFile {

  private static final String TAG = "RttLoggingFile";
  private static final String HEADER =
      "#<Time(ms)>,"
          + "<True Range(m)>,"
          + "<Est. Range(m)>,"
          + "<Std dev(m)>,"
          + "<Successes#>,"
          + "<Burst#>,"
          + "<RSSI(dBm)>,"
          + "<Peer-ID>,"
          + "<Device-Name>"
      + '\n';

  private final LoggingActivity activity;
  private final File file;
  private OutputStreamWriter outputStreamWriter = null;

  public RttLoggingFile(LoggingActivity activity, String name) {
    this.activity = activity;
    // Commas, colons and spaces are stripped from the locale-formatted timestamp so the file name
    // has no separators or spaces; the exact text depends on the device locale.
    String date =
        DateFormat.getDateTimeInstance().format(new Date())
            .replace(",","")
            .replace(':', '-')
            .replace(' ', '-');
    String csvFileName = name + date + ".csv";
    String contPath = getContainingPath(activity);
    String filePath = contPath + csvFileName;
    File dir = new File(contPath);
    file = new File(filePath);
    try {
      // mkdir creates only the last directory, so this depends on the app files directory already
      // existing.
      if (!dir.exists()) {
        dir.mkdir();
      }
      file.createNewFile();
      // If creation fails the writer stays null, and every later write, flush and close logs a
      // NullPointerException instead of throwing.
      outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
    } catch (IOException e) {
      Log.e(TAG, "File creation failed: " + e);
    }
    try {
      // set column headers
      outputStreamWriter.write(HEADER);
    } catch (IOException e) {
      Log.e(TAG, "File write failed: " + e);
    } catch (NullPointerException e) {
      Log.e(TAG, "File writer is null.");
    }
    try {
      // Flushing here puts the header on disk even if no result is ever added.
      outputStreamWriter.flush();
    } catch (IOException e) {
      Log.e(TAG, "File close failed: " + e);
    } catch (NullPointerException e) {
      Log.e(TAG, "File writer is null.");
    }
    Log.d(TAG, "New Rtt LogFile: " + filePath);
  }

  /** The directory path for the files. */
  static String getContainingPath(LoggingActivity activity) {
    // The trailing slash lets callers append a file name directly.
    return activity.getFilesDir() + "/ranging_logs/";
  }

  String getFilePath() {
    return file.getAbsolutePath();
  }


  /**
   * Add a RangingResult to the file.
   * @param device The NanDeviceModel to describe which subscribed Device
   * @param result RangingResult to be logged into .csv
   * @param range The true distance between two devices.
   */
  void addRangingResult(NanDeviceModel device, RangingResult result, float range) {
    try {
      // Entries are buffered and reach the file only after flushFile or close.
      outputStreamWriter.write(createEntry(device, result, range));
    } catch (IOException e) {
      Log.e(TAG, "File write failed: " + e);
    } catch (NullPointerException e) {
      Log.e(TAG, "File writer is null.");
    }
  }

  /**
   * Takes the data and formats it into a String.
   * @param device The NanDeviceModel to describe which subscribed Device
   * @param result  RangingResult to be logged into .csv
   * @param trueRangeMeters The true distance between two devices.
   */
  private static String createEntry(
      NanDeviceModel device, RangingResult result, float trueRangeMeters) {
    // Distances are converted from millimetres to metres, e.g. 1500 mm gives 1.5. The field order
    // must stay in step with HEADER.
    return result.getRangingTimestampMillis() + ","
          + trueRangeMeters + ","
          + result.getDistanceMm() / 1000F + ","
          + result.getDistanceStdDevMm() / 1000F + ","
          + result.getNumSuccessfulMeasurements() + ","
          + result.getNumAttemptedMeasurements() + ","
          + result.getRssi() + ","
          + device.peerHandle.hashCode() + ","
          + device.deviceName
          + System.lineSeparator();
  }

  void flushFile() {
    try {
      outputStreamWriter.flush();
    } catch (IOException e) {
      Log.e(TAG, "File close failed: " + e);
    } catch (NullPointerException e) {
      Log.e(TAG, "File writer is null.");
    }
  }

  /** Delete the underlying file. */
  void deleteFile() {
    // The writer is closed first so the file is no longer held open when it is deleted.
    close();
    boolean deletionStatus = file.delete();
    Log.d(TAG, "delete file: " + deletionStatus);
  }

  private Uri getUri() {
    // The authority must match the FileProvider declared for this package. getUriForFile throws
    // IllegalArgumentException for a file outside its configured paths, which share catches.
    return FileProvider.getUriForFile(
        activity,
        activity.getApplicationContext().getOpPackageName() + ".fileprovider",
        file);
  }

  /**
   * Share method that sends the file to the specific app.
   * Context can be e. g. LoggingActivity.
   */
  void share() {
    try {
      Intent share = new Intent(Intent.ACTION_SEND);
      // Lets the receiving app read the content URI without storage permission.
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      share.setType("text/plain");
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      share.putExtra(Intent.EXTRA_SUBJECT, file.getName());
      Uri contentUri = getUri();
      share.putExtra(Intent.EXTRA_STREAM, contentUri);
      // Without a matching app, startActivity would throw ActivityNotFoundException.
      if (share.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(share);
      }
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Logfile can't be shared: " + file.getAbsolutePath(), e);
    }
  }

  void close() {
    try {
      outputStreamWriter.close();
    } catch (IOException e) {
      Log.e(TAG, "File close failed: " + e);
    } catch (NullPointerException e) {
      Log.e(TAG, "File writer is null.");
    }
  }
}
