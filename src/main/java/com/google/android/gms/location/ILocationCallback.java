package com.google.android.gms.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which the location service delivers results and availability to one
 * LocationCallback.
 */
public interface ILocationCallback extends IInterface {

  void onLocationResult(LocationResult locationResult) throws RemoteException;

  void onLocationAvailability(LocationAvailability availability) throws RemoteException;

  void onRemoved() throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements ILocationCallback {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.ILocationCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
