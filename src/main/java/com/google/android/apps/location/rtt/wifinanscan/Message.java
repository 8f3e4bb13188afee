package com.google.android.apps.location.rtt.wifinanscan;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * A message between publisher and subscriber: the sender's device name (may be null), the request
 * type (1 hello, 11 its answer, 2 ping, 22 its answer, 3 user text) and the text.
 */
public class Message {

  private static final String TAG = Message.class.getSimpleName();
  /** The request type of bytes that could not be read; no type handles it. */
  private static final int UNREADABLE_REQUEST_TYPE = 0;

  /** A peer that has not answered a ping for this long is dropped. */
  public static final Duration TIMEOUT = Duration.ofSeconds(10);
  /** Time between two pings to a peer; several fit in TIMEOUT. */
  public static final Duration PING_DELAY = Duration.ofSeconds(2);

  public final String deviceName;
  public final int requestType;
  public final String message;

  public Message(String deviceName, int requestType, String message) {
    this.deviceName = deviceName;
    this.requestType = requestType;
    this.message = message;
  }

  public byte[] toBytes() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      writeNullable(out, deviceName);
      out.writeInt(requestType);
      writeNullable(out, message);
    } catch (IOException e) {
      // A ByteArrayOutputStream does not fail.
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  public static Message fromBytes(byte[] bytes) {
    try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
      String deviceName = readNullable(in);
      int requestType = in.readInt();
      return new Message(deviceName, requestType, readNullable(in));
    } catch (IOException e) {
      Log.e(TAG, "Unreadable message", e);
      return new Message(null, UNREADABLE_REQUEST_TYPE, null);
    }
  }

  private static void writeNullable(DataOutputStream out, String text) throws IOException {
    out.writeBoolean(text != null);
    if (text != null) {
      out.writeUTF(text);
    }
  }

  private static String readNullable(DataInputStream in) throws IOException {
    return in.readBoolean() ? in.readUTF() : null;
  }
}
