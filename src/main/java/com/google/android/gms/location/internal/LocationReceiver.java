package com.google.android.gms.location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.ILocationCallback;
import com.google.android.gms.location.ILocationListener;

/**
 * Where the service delivers locations for one registration: a listener binder, a callback binder
 * or a PendingIntent. When a registration replaces an earlier one, the earlier binder goes with it
 * so the service can drop it.
 */
public final class LocationReceiver extends AbstractSafeParcelable {

  public static final Parcelable.Creator<LocationReceiver> CREATOR = new LocationReceiverCreator();

  /** The binder receiver is an ILocationListener. */
  public static final int TYPE_LISTENER = 1;
  /** The binder receiver is an ILocationCallback. */
  public static final int TYPE_CALLBACK = 2;
  /** Locations go to the PendingIntent receiver. */
  public static final int TYPE_PENDING_INTENT = 3;

  private final int type;
  @Nullable private final IBinder oldBinderReceiver;
  @Nullable private final IBinder binderReceiver;
  @Nullable private final PendingIntent pendingIntentReceiver;
  @Nullable private final String moduleId;
  @Nullable private final String listenerId;

  LocationReceiver(
      int type,
      @Nullable IBinder oldBinderReceiver,
      @Nullable IBinder binderReceiver,
      @Nullable PendingIntent pendingIntentReceiver,
      @Nullable String moduleId,
      @Nullable String listenerId) {
    this.type = type;
    this.oldBinderReceiver = oldBinderReceiver;
    this.binderReceiver = binderReceiver;
    this.pendingIntentReceiver = pendingIntentReceiver;
    this.moduleId = moduleId;
    this.listenerId = listenerId;
  }

  /** A listener registration that replaces oldListener, when it is not null. */
  public static LocationReceiver create(
      @Nullable ILocationListener oldListener,
      ILocationListener listener,
      @Nullable String moduleId,
      @Nullable String listenerId) {
    return new LocationReceiver(
        TYPE_LISTENER, asBinder(oldListener), listener.asBinder(), null, moduleId, listenerId);
  }

  /** A callback registration that replaces oldCallback, when it is not null. */
  public static LocationReceiver create(
      @Nullable ILocationCallback oldCallback,
      ILocationCallback callback,
      @Nullable String moduleId,
      @Nullable String listenerId) {
    return new LocationReceiver(
        TYPE_CALLBACK, asBinder(oldCallback), callback.asBinder(), null, moduleId, listenerId);
  }

  public static LocationReceiver create(
      PendingIntent pendingIntent, @Nullable String moduleId, @Nullable String listenerId) {
    return new LocationReceiver(
        TYPE_PENDING_INTENT, null, null, pendingIntent, moduleId, listenerId);
  }

  /** Names a registered listener, for removal. */
  public static LocationReceiver create(ILocationListener listener) {
    return create(null, listener, null, null);
  }

  /** Names a registered callback, for removal. */
  public static LocationReceiver create(ILocationCallback callback) {
    return create(null, callback, null, null);
  }

  /** Names a registered PendingIntent, for removal. */
  public static LocationReceiver create(PendingIntent pendingIntent) {
    return create(pendingIntent, null, null);
  }

  @Nullable
  private static IBinder asBinder(@Nullable IInterface receiver) {
    return receiver == null ? null : receiver.asBinder();
  }

  public int getType() {
    return type;
  }

  @Nullable
  public IBinder getOldBinderReceiver() {
    return oldBinderReceiver;
  }

  @Nullable
  public IBinder getBinderReceiver() {
    return binderReceiver;
  }

  @Nullable
  public PendingIntent getPendingIntentReceiver() {
    return pendingIntentReceiver;
  }

  @Nullable
  public String getModuleId() {
    return moduleId;
  }

  @Nullable
  public String getListenerId() {
    return listenerId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    LocationReceiverCreator.writeToParcel(this, dest, flags);
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof LocationReceiver)) {
      return false;
    }
    LocationReceiver other = (LocationReceiver) object;
    return type == other.type
        && Objects.equal(oldBinderReceiver, other.oldBinderReceiver)
        && Objects.equal(binderReceiver, other.binderReceiver)
        && Objects.equal(pendingIntentReceiver, other.pendingIntentReceiver)
        && Objects.equal(moduleId, other.moduleId)
        && Objects.equal(listenerId, other.listenerId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(type, binderReceiver, pendingIntentReceiver, listenerId);
  }
}
