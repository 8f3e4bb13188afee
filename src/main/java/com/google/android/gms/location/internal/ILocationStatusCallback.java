package com.google.android.gms.location.internal;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Binder callback for a request answered with a status and a location.
 */
public interface ILocationStatusCallback extends IInterface {

  void onResult(Status status, Location location) throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements ILocationStatusCallback {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.internal.ILocationStatusCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
