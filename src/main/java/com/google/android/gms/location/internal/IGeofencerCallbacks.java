package com.google.android.gms.location.internal;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback for the results of adding and removing geofences.
 */
public interface IGeofencerCallbacks extends IInterface {

  void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) throws RemoteException;

  void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds)
      throws RemoteException;

  void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent)
      throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements IGeofencerCallbacks {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.internal.IGeofencerCallbacks";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
