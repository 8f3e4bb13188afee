package com.google.android.gms.location.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

/**
 * Binder callback for the result of a location settings check.
 */
public interface ISettingsCallbacks extends IInterface {

  void onCheckLocationSettingsResult(LocationSettingsResult result) throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements ISettingsCallbacks {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.internal.ISettingsCallbacks";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
