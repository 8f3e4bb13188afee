package com.google.android.gms.libs.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.Nullable;

/**
 * Helper for accessing {@link android.content.Context} in a backwards compatible fashion.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {

  /**
   * Holds static helpers only; no instances are made.
   */
  private ContextCompat() {}

  /**
   * Register a BroadcastReceiver to be run in the main activity thread.
   *
   * @param context the Context on which you want to receive broadcasts.
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter Selects the Intent broadcasts to be received.
   * @return The first sticky intent found that is matched by the filter, or null if there isn't
   * one.
   */
  @Deprecated
  @Nullable
  public static Intent registerReceiver(
      Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter) {
    // On T and later, the flags overload is used so that an export flag is always given. Before T,
    // the plain call is made.
    if (BuildVersionCompat.isAtLeastT()) {
      return context.registerReceiver(receiver, filter, makeTiramisuFlags(0));
    }
    return context.registerReceiver(receiver, filter);
  }

  /**
   * Register to receive intent broadcasts.
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter Selects the Intent broadcasts to be received.
   * @param flags Additional options about the receiver.
   * @return The first sticky intent found that is matched by the filter, or null if there isn't
   * one.
   */
  @Deprecated
  @Nullable
  public static Intent registerReceiver(
      Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
    // Uses the flags overload on every version. Below T, makeTiramisuFlags returns the given flags
    // unchanged.
    return context.registerReceiver(receiver, filter, makeTiramisuFlags(flags));
  }

  /**
   * Register to receive intent broadcasts, to run in the context of scheduler.
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter Selects the Intent broadcasts to be received.
   * @param broadcastPermission String naming a permissions that a broadcaster must hold in order to
   * send an Intent to you.
   * @param scheduler Handler identifying the thread that will receive the Intent. If null,
   * the main thread of the context is used.
   * @return The first sticky intent found that is matched by the filter, or null if there isn't
   * one.
   */
  @Deprecated
  @Nullable
  public static Intent registerReceiver(
      Context context,
      @Nullable BroadcastReceiver receiver,
      IntentFilter filter,
      String broadcastPermission,
      @Nullable Handler scheduler) {
    // Same split as the two-argument form: flags are added only on T and later.
    if (BuildVersionCompat.isAtLeastT()) {
      return context.registerReceiver(
          receiver,
          filter,
          broadcastPermission,
          scheduler,
          makeTiramisuFlags(0));
    }
    return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
  }

  /**
   * Register to receive intent broadcasts, to run in the context of scheduler.
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter Selects the Intent broadcasts to be received.
   * @param broadcastPermission String naming a permissions that a broadcaster must hold in order to
   * send an Intent to you.
   * @param scheduler Handler identifying the thread that will receive the Intent. If null,
   * the main thread of the context is used.
   * @param flags Additional options about the receiver.
   * @return The first sticky intent found that is matched by the filter, or null if there isn't
   * one.
   */
  @Deprecated
  @Nullable
  public static Intent registerReceiver(
      Context context,
      @Nullable BroadcastReceiver receiver,
      IntentFilter filter,
      String broadcastPermission,
      @Nullable Handler scheduler,
      int flags) {
    return context.registerReceiver(
        receiver, filter, broadcastPermission, scheduler, makeTiramisuFlags(flags));
  }

  /**
   * Below T, flags are returned unchanged. On T and later, 0 becomes RECEIVER_EXPORTED, and
   * RECEIVER_NOT_EXPORTED is returned as given. Other bits are always kept.
   */
  static int makeTiramisuFlags(int flags) {
    if (BuildVersionCompat.isAtLeastT()) {
      if ((flags & (RECEIVER_EXPORTED | RECEIVER_NOT_EXPORTED)) != 0) {
        // Skip adding the rules when either is set because only one is allowed in one call.
        return flags;
      }
      // Neither is set; mark the receiver as exported.
      flags |= RECEIVER_EXPORTED;
    }
    return flags;
  }
}
