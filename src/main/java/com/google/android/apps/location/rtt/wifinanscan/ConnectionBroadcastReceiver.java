package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;

/**
 * The receiver is registered with the Context in the GraphActivity, used to display an alert
 * dialog when a disconnect message is broadcast for the tracked peer.
 */
public class ConnectionBroadcastReceiver extends BroadcastReceiver {

  /**
   * Broadcast name used to invoke ConnectionBroadcastReceiver
   */
  static final String CONNECTION_BROADCAST_NAME = "ConnectionBroadcast";

  /**
   * Indicates the extra (receiving message/peerId) that holds actual message.
   */
  static final String STRING_EXTRA_NAME = "peerIdentifier";

  /**
   * This stays null when the no-argument constructor is used. Then the equals check below is
   * always false and no dialog is ever shown.
   */
  private String peerId;

  public ConnectionBroadcastReceiver(String peerId) {
    this.peerId = peerId;
  }

  public ConnectionBroadcastReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String id = intent.getStringExtra(STRING_EXTRA_NAME);

    // Broadcasts for other peers, or with no extra, are ignored. The id must equal the peer string
    // given at construction exactly.
    if ((id != null) && (id.equals(peerId))) {
      showAlertDialog(context);
    }
  }

  private static void showAlertDialog(Context context) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

    alertDialog.setTitle(R.string.device_disconnected);

    alertDialog.setPositiveButton(
        R.string.Ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            //Redirect to ScanActivity when clicked on Ok button.
            Intent intent = new Intent(context, ScanActivity.class);
            context.startActivity(intent);
          }
        });
    AlertDialog alert = alertDialog.create();
    // Taps outside do not dismiss the dialog. The back key can still cancel it, and then
    // ScanActivity is not started.
    alert.setCanceledOnTouchOutside(false);
    alert.show();
  }
}
