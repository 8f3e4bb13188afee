/*
 * Holds a discovered NAN peer's advertised name, handle and service, plus a last check-in time
 * that starts as null.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.net.wifi.aware.PeerHandle;

import java.time.Instant;
import java.util.Objects;

public class NanDeviceModel {
    public final String deviceName;
    public final PeerHandle peerHandle;
    public final String service;
    private Instant lastCheckIn;

    NanDeviceModel(String deviceName, PeerHandle peerHandle, String service) {
        this.deviceName = deviceName;
        this.peerHandle = peerHandle;
        this.service = service;
        this.lastCheckIn = null;
    }

    public void setLastCheckIn(Instant lastCheckIn) {
        this.lastCheckIn = lastCheckIn;
    }

    public Instant getLastCheckIn() {
        // Throws NullPointerException until setLastCheckIn has stored a non-null time.
        return Objects.requireNonNull(lastCheckIn);
    }
}
