/*
 * Wraps the logging screen's views, which the constructor looks up once by id. It turns session
 * events from LoggingHandler into text, visibility changes and toasts. Distances are shown with
 * two decimals, and the estimated range is converted from millimetres to metres first. The static
 * drawPageHeader and showToast let other callers supply their own views or activity.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Responsible for manipulating the user interface for LoggingActivity.
 */
class LoggingUIManipulator {

    private final LoggingActivity activity;

    private final Button shareButton;

    private final TextView deviceNameTextView;
    private final TextView peerIdTextView;
    private final TextView estRangeTextView;
    private final TextView loggingStateTextView;
    private final TextView trueRangeTextView;
    private final TextView loggingFileInfoView;

    /**
     * Two decimal places in the default locale, e.g. 1.23456 is shown as "1.23".
     */
    private static final String DISTANCE_PRECISION_FORMAT = "%.2f";

    LoggingUIManipulator(LoggingActivity activity) {
        this.activity = activity;

        this.deviceNameTextView = activity.findViewById(R.id.devicename_textview);
        this.peerIdTextView = activity.findViewById(R.id.peerid_textview);

        this.estRangeTextView = activity.findViewById(R.id.est_range_value);
        this.loggingStateTextView = activity.findViewById(R.id.logging_state_value);
        this.trueRangeTextView = activity.findViewById(R.id.true_range_value);
        this.loggingFileInfoView = activity.findViewById(R.id.logging_to_file_info);

        this.shareButton = activity.findViewById(R.id.share_file_button);
    }

    void drawPageHeader(NanDeviceModel device) {
        drawPageHeader(deviceNameTextView, peerIdTextView, device);
    }

    static void drawPageHeader(TextView deviceNameTextView, TextView peerIdTextView, NanDeviceModel device) {
        deviceNameTextView.setText(device.deviceName);
        // The peer id shown is the handle's hashCode, turned into text.
        peerIdTextView.setText(device.peerHandle.hashCode() + "");
    }

    void initializeElements(NanDeviceModel device) {
        drawPageHeader(device);
        // Puts the screen into its idle state, with the estimate "N/A" and the state "Not
        // logging".
        stopLogging();
    }

    void showLoggingToFile(String filename) {
        loggingFileInfoView.setText("Logging to file: " + filename);
    }

    void clearLoggingToFile() {
        loggingFileInfoView.setText("");
    }

    void showShareFileButton() {
        shareButton.setVisibility(View.VISIBLE);
    }

    void hideShareFileButton() {
        // GONE also removes the button from the layout, so it takes no space.
        shareButton.setVisibility(View.GONE);
    }

    void updateEstimatedRange(float estimatedRangeMm) {
        // Divides millimetres by 1000, e.g. 1500 mm is shown as "1.50".
        estRangeTextView.setText(String.format(DISTANCE_PRECISION_FORMAT, estimatedRangeMm / 1000));
    }

    void updateTrueRange(float trueRangeMeters) {
        trueRangeTextView.setText(String.format(DISTANCE_PRECISION_FORMAT, trueRangeMeters));
    }

    void startLogging() {
        loggingStateTextView.setText("Logging");
    }

    void stopLogging() {
        // Clears the estimate so no old range stays on screen while idle.
        estRangeTextView.setText("N/A");
        loggingStateTextView.setText("Not logging");
    }

    void showDeletedAllLogfilesSuccessfullyToast() {
        showToast(activity, "Deleted all logfiles successfully.");
    }

    void showDeletedAllLogfilesUnsuccessfullyToast() {
        showToast(activity, "Failed to delete all logfiles. Manually clear app storage.");
    }

    void showNoLogfilesFoundToast() {
        showToast(activity, "No logfiles found.");
    }

    static void showToast(Activity activity, String s) {
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }
}
