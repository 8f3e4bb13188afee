/*
 * Keeps unread NAN messages grouped by sender and mirrors their count onto the message menu item
 * and badge of each registered screen. addedNewMessage files an incoming message under an existing
 * sender with a matching peer handle, or under a new NanDeviceModel. showUnreadMessages builds a
 * dialog with one row per sender. Dismissing or replying in a row removes that sender's messages
 * and refreshes every listener. Listeners are keyed by the context of the menu item's action view,
 * and replies go out through NanClient as a Message carrying this device's name.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.aware.PeerHandle;
import androidx.appcompat.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.location.rtt.nanrttlib.NanClient;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.HashMap;

public class NewMessageHandler {
    /**
     * NanDeviceModel does not override equals, so keys compare by identity. Senders are therefore
     * found by scanning for a matching peer handle, not by map lookup.
     */
    private final HashMap<NanDeviceModel, ArrayList<String>> unreadMessages;
    /**
     * Holds one menu item and badge pair per context. registerListener keeps the first pair for a
     * context and ignores later ones.
     */
    private final HashMap<Context, Pair<MenuItem, TextView>> listeners;
    private final NanClient nanClient;
    private final int mode;
    private final String physicalDeviceName;

    public NewMessageHandler(NanClient nanClient, int mode, String physicalDeviceName) {
        this.nanClient = nanClient;
        this.mode = mode;
        this.physicalDeviceName = physicalDeviceName;
        unreadMessages = new HashMap<>();
        listeners = new HashMap<>();
    }


    public void showUnreadMessages(MenuItem message, TextView textViewUnreadMessageCount) {
        // Build and show a dialog listing the unread messages per sender
        Context currentActivityContext = message.getActionView().getContext();
        // The dialog is built on the action view's context, so it appears over the screen that
        // owns the menu.
        Dialog unreadMessagesPopup = new Dialog(currentActivityContext, R.style.Dialog);
        unreadMessagesPopup.setContentView(R.layout.fragment_received_message);
        LinearLayout listUnreadMessages = unreadMessagesPopup.findViewById(R.id.unread_messages);
        Window customWindowSettings = unreadMessagesPopup.getWindow();
        if (customWindowSettings != null) {
            customWindowSettings.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        unreadMessagesPopup.setTitle(currentActivityContext.getString(R.string.unread_message_dialog_title));

        for (NanDeviceModel sender : unreadMessages.keySet()) {
            // Each sender gets its own row, with its messages added as plain TextViews in arrival
            // order.
            LinearLayout messageRow = (LinearLayout) LayoutInflater.from(currentActivityContext).inflate(R.layout.new_message_row_layout, null);
            LinearLayout receivedMessages = messageRow.findViewById(R.id.messages);
            Button reply = messageRow.findViewById(R.id.reply);
            Button dismiss = messageRow.findViewById(R.id.dismiss);
            TextView peerName = messageRow.findViewById(R.id.peer_name);

            peerName.setText(sender.deviceName);

            for (String ms : unreadMessages.get(sender)) {
                TextView textView = new TextView(currentActivityContext);
                textView.setText(ms);
                receivedMessages.addView(textView);
            }

            // Dismiss throws away the sender's messages. The popup closes itself once the last row
            // is gone.
            dismiss.setOnClickListener((e) -> {
                unreadMessages.remove(sender);
                listUnreadMessages.removeView(messageRow);
                if (unreadMessages.isEmpty())
                    unreadMessagesPopup.dismiss();
                updateUIMessageNotification();
            });

            // Reply opens a second dialog. Only pressing send removes the sender's messages, so
            // closing it without sending leaves them unread.
            reply.setOnClickListener((e) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivityContext);
                builder.setTitle(currentActivityContext.getString(R.string.reply_button_text));
                final View customLayout = LayoutInflater.from(currentActivityContext).inflate(R.layout.fragment_send_message, null);
                builder.setView(customLayout);

                builder.setPositiveButton(currentActivityContext.getString(R.string.send_button_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = customLayout.findViewById(R.id.messageBox);
                        // The messages are removed right after the send is requested, whatever the
                        // send's outcome.
                        sendMessage(editText.getText().toString(), sender);
                        dialog.dismiss();
                        unreadMessages.remove(sender);
                        listUnreadMessages.removeView(messageRow);
                        if (unreadMessages.isEmpty())
                            unreadMessagesPopup.dismiss();
                        updateUIMessageNotification();
                    }

                });
                builder.create().show();

            });

            listUnreadMessages.addView(messageRow);
        }

        unreadMessagesPopup.show();
    }

    public void registerListener(MenuItem message, TextView textViewUnreadMessageCount) {
        if (!listeners.containsKey(message.getActionView().getContext())) {
            Pair<MenuItem, TextView> toAdd = new Pair<>(message, textViewUnreadMessageCount);
            listeners.put(message.getActionView().getContext(), toAdd);
        }
    }

    public void unregisterListener(Context context) {
        listeners.remove(context);
    }

    /**
     * Hides the icon and badge when nothing is unread. Otherwise the badge shows the total across
     * senders, e.g. senders with 2 and 3 messages show "5".
     */
    public void updateUIMessageNotification() {
        for (Pair<MenuItem, TextView> listener : listeners.values()) {
            MenuItem message = listener.first;
            TextView textViewUnreadMessageCount = listener.second;
            if (unreadMessages.isEmpty()) {
                message.setVisible(false);
                textViewUnreadMessageCount.setVisibility(View.GONE);
            } else {
                message.setVisible(true);

                int messageCount = 0;
                for (ArrayList<String> received : unreadMessages.values())
                    messageCount += received.size();

                // With a total of zero, the badge keeps its previous text and visibility.
                if (messageCount != 0) {

                    textViewUnreadMessageCount.setText(messageCount + "");
                    textViewUnreadMessageCount.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Returns true on both paths. The method touches no views, so the caller must refresh the UI
     * itself.
     */
    public boolean addedNewMessage(PeerHandle peerHandle, String serviceName, Message newMessage) {
        synchronized (this) {
            for (NanDeviceModel existingSender : unreadMessages.keySet()) {
                if (Objects.equal(peerHandle, existingSender.peerHandle)) {
                    unreadMessages.get(existingSender).add(newMessage.message);
                    return true;
                }
            }

            // A new sender's service and name come from this first message and are reused for
            // replies.
            NanDeviceModel newSender = new NanDeviceModel(newMessage.deviceName, peerHandle, serviceName);
            unreadMessages.put(newSender, new ArrayList<>());
            unreadMessages.get(newSender).add(newMessage.message);
        }

        return true;
    }

    public void sendMessage(String messageText, NanDeviceModel recipient) {
        Message message = new Message(physicalDeviceName, 3, messageText);
        // Sends with the mode from construction to the service and peer handle stored for the
        // recipient. The payload is the serialized Message.
        nanClient.sendMessage(mode, recipient.service, recipient.peerHandle, 3, message.toBytes());
    }
}
