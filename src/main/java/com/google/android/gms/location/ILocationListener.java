package com.google.android.gms.location;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which the location service delivers locations to one LocationListener.
 */
public interface ILocationListener extends IInterface {

  void onLocationChanged(Location location) throws RemoteException;

  void onRemoved() throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements ILocationListener {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.ILocationListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
