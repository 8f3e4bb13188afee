/*
 * Runs a ranging-and-logging session against one NAN peer. It starts and stops continuous ranging,
 * writes each successful range result to a log file together with a ground-truth distance, and
 * shows the state on screen through LoggingUIManipulator. The first startLogging after
 * createNewLoggingSession opens a new file, and each later start in the same session instead moves
 * the ground truth on by the configured increment. One Handler is given to the ranger and also
 * carries the optional auto-stop timer. Deleting log files goes through a confirmation dialog
 * whose positive click stops logging, empties the log directory and starts a fresh session.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.os.Handler;
import android.util.Log;

import com.google.android.apps.location.rtt.nanrttlib.NanContinuousRanger;

import java.io.File;
import java.util.List;

/**
 * Manages logging state
 */
final class LoggingHandler implements DeleteLogfilesConfirmationDialog.DeleteLogfilesConfirmationDialogListener {

    private static final String TAG = LoggingHandler.class.getSimpleName();

    private final NanDeviceModel device;
    private final LoggingActivity activity;
    private final NanContinuousRanger nanRanger;
    private final Handler handler;
    private final LoggingUIManipulator loggingUIManipulator;

    /**
     * True until the first startLogging of a session, and decides whether that start opens a log
     * file or moves the ground truth on.
     */
    private boolean isNewLoggingSession;

    /**
     * Checked by LoggingCallback, so results delivered after stopLogging are not recorded.
     */
    private boolean isLogging;
    /**
     * Null until a session opens a file with logToFile enabled. After close it still points at the
     * last file, which is why onRangeResultReceived also checks logToFile.
     */
    private RttLoggingFile logFile;
    /**
     * Written with every result. It starts at trueRangeStartMeters and grows once per restart,
     * e.g. start 1.0 and increment 0.5 give 1.0, 1.5 and 2.0 over three starts.
     */
    private float groundTruthDistanceMeters;
    /**
     * Refreshed only by updateWithNewSettings.
     */
    private SettingsManager.Settings settings;

    LoggingHandler(LoggingActivity activity, NanDeviceModel device) {
        this(activity, device, new LoggingUIManipulator(activity));
    }

    LoggingHandler(LoggingActivity activity, NanDeviceModel device, LoggingUIManipulator loggingUIManipulator) {
        this.device = device;
        this.activity = activity;
        this.isNewLoggingSession = true;
        this.handler = new Handler();
        this.nanRanger = new NanContinuousRanger(this.activity, SettingsManager.getSettings(activity).rangingIntervalForLoggingActivityMillis, handler);
        this.settings = SettingsManager.getSettings(activity);
        this.loggingUIManipulator = loggingUIManipulator;
    }

    void initialize() {
        loggingUIManipulator.initializeElements(device);
        createNewLoggingSession();
    }

    /**
     * Rereads settings, resets the ground truth to the new start value and applies the new period
     * to the ranger. A run in progress keeps going.
     */
    void updateWithNewSettings() {
        retrieveSettings();
        resetGroundTruth();
        nanRanger.setRangingPeriod(this.settings.rangingIntervalForLoggingActivityMillis);
    }

    /**
     * Stopping first means no result is written to a file that is being closed.
     */
    void createNewLoggingSession() {
        if (nanRanger.isRanging()) {
            stopLogging();
        }

        if (logFile != null) {
            logFile.close();
            if (this.settings.onlyKeepLastLogFile) {
                logFile.deleteFile();
            }
        }

        loggingUIManipulator.clearLoggingToFile();
        loggingUIManipulator.hideShareFileButton();

        resetGroundTruth();

        isNewLoggingSession = true;
    }

    private void resetGroundTruth() {
        groundTruthDistanceMeters = this.settings.trueRangeStartMeters;
        loggingUIManipulator.updateTrueRange(groundTruthDistanceMeters);
    }

    private void incrementGroundTruth() {
        groundTruthDistanceMeters += this.settings.trueRangeIncrementMeters;
        loggingUIManipulator.updateTrueRange(groundTruthDistanceMeters);
    }

    /**
     * The early return keeps a second start from moving the ground truth on or issuing another
     * ranging request.
     */
    void startLogging() {
        if (nanRanger.isRanging()) {
            return;
        }
        if (!isNewLoggingSession) {
            incrementGroundTruth();
        } else {
            if (this.settings.logToFile) {
                logFile = new RttLoggingFile(activity, this.settings.logFilePrefix);
                loggingUIManipulator.showLoggingToFile(logFile.getFilePath());
                loggingUIManipulator.showShareFileButton();
            }

            isNewLoggingSession = false;
        }
        loggingUIManipulator.startLogging();
        isLogging = true;

        nanRanger.rangePeer(device.peerHandle, new LoggingCallback());
        if(this.settings.useTimer) {
            // With useTimer set, stopLogging runs after timerIntervalSecs. The cast comes before
            // the multiply, so e.g. 30 becomes a 30000 ms delay computed in long.
            handler.postDelayed(this::stopLogging,
                    (long) this.settings.timerIntervalSecs * 1000);
        }
    }

    /**
     * Flushes rather than closes, so a restart in the same session keeps appending to the same
     * file. Clearing the handler cancels a pending timer stop.
     */
    void stopLogging() {
        loggingUIManipulator.stopLogging();

        nanRanger.stopRanging();
        isLogging = false;

        if (logFile != null) {
            logFile.flushFile();
        }

        handler.removeCallbacksAndMessages(null);
    }

    private void onRangeResultReceived(RangingResult rangingResult) {
        Log.d(TAG, rangingResult.toString());

        loggingUIManipulator.updateEstimatedRange(rangingResult.getDistanceMm());

        if (logFile != null && this.settings.logToFile) {
            logFile.addRangingResult(device, rangingResult, groundTruthDistanceMeters);
        }
    }

    private void retrieveSettings() {
        this.settings = SettingsManager.getSettings(activity);
    }

    private class LoggingCallback extends RangingResultCallback {

        @Override
        public void onRangingFailure(int code) {
            Log.e(TAG, "onRangingFailure() code: " + code);
        }

        @Override
        public void onRangingResults(List<RangingResult> results) {
            // Only the first result is used, because a single peer is ranged.
            if (results.isEmpty())
                return;

            RangingResult rangingResult = results.get(0);

            // Failed statuses and results arriving while not logging are dropped without logging
            // them to file.
            if (rangingResult.getStatus() == RangingResult.STATUS_SUCCESS && isLogging) {
                onRangeResultReceived(results.get(0));
            }
        }
    }

    void shareLoggingFile() {
        // Stopping first flushes the file before it is shared.
        stopLogging();
        if (logFile != null) {
            logFile.share();
        }
    }

    void deleteAllLogFiles() {
        showDeleteAllLogfilesDialog();
    }

    private void showDeleteAllLogfilesDialog() {
        DeleteLogfilesConfirmationDialog deleteLogfilesConfirmationDialog = new DeleteLogfilesConfirmationDialog();
        deleteLogfilesConfirmationDialog.attachListener(this);
        deleteLogfilesConfirmationDialog.show(activity.getSupportFragmentManager(), "deleteLogfiles");
    }

    @Override
    public void onDeleteLogfilesPositiveClick() {
        // The current file is closed before its directory is emptied, and a new session is set up
        // afterwards.
        stopLogging();
        if (logFile != null) {
            logFile.close();
        }
        File filesDirectory = new File(RttLoggingFile.getContainingPath(activity));
        deleteAllLogFilesHelper(filesDirectory);
        createNewLoggingSession();
    }

    private void deleteAllLogFilesHelper(File logfilesDir){
        // listFiles returns null when the directory cannot be listed. That case shows the failure
        // toast.
        File[] logfiles = logfilesDir.listFiles();
        if (logfiles == null) {
            loggingUIManipulator.showDeletedAllLogfilesUnsuccessfullyToast();
            return;
        }
        if (logfiles.length == 0) {
            loggingUIManipulator.showNoLogfilesFoundToast();
            return;
        }
        boolean deleteAllLogfilesSuccessful = true;
        for (File logfile : logfiles) {
            // The &= keeps deleting after a failure, so every file is tried. One failed delete is
            // enough to switch the toast to the failure message.
            deleteAllLogfilesSuccessful &= logfile.delete();
        }
        if (deleteAllLogfilesSuccessful) {
            loggingUIManipulator.showDeletedAllLogfilesSuccessfullyToast();
        } else {
            loggingUIManipulator.showDeletedAllLogfilesUnsuccessfullyToast();
        }
    }

    void onDestroy() {
        // Cancels a pending timer stop so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
