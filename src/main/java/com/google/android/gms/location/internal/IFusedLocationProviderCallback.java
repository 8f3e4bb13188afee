package com.google.android.gms.location.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback for the result of a fused location provider request, and for the service's
 * removal of that request.
 */
public interface IFusedLocationProviderCallback extends IInterface {

  void onFusedLocationProviderResult(FusedLocationProviderResult result) throws RemoteException;

  void onRequestRemoved() throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements IFusedLocationProviderCallback {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.internal.IFusedLocationProviderCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
