/*
 * Shows a long toast announcing a new message when it receives a broadcast whose action is
 * MESSAGE_BROADCAST_NAME. Other actions are ignored.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Objects;

public class NewMessageBroadcastReceiver extends BroadcastReceiver {

    /**
     * The name associated with the Message Broadcast
     */

    public static final String MESSAGE_BROADCAST_NAME = "MessageBroadcast";

    public NewMessageBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action throws NullPointerException here instead of falling through the
        // switch.
        switch (Objects.requireNonNull(intent.getAction())) {
            case MESSAGE_BROADCAST_NAME:
                Toast.makeText(context, context.getString(R.string.toast_new_message), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
