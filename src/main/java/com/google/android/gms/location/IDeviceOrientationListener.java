package com.google.android.gms.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which the location service delivers device orientations.
 */
public interface IDeviceOrientationListener extends IInterface {

  void onDeviceOrientationChanged(DeviceOrientation deviceOrientation) throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements IDeviceOrientationListener {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.IDeviceOrientationListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
