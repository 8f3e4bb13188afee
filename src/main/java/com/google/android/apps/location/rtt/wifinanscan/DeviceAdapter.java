/*
 * Shows discovered peers as rows with a device name and a "Peer <n>" label, and reports a tapped
 * row's NanDeviceModel through DeviceAdapterCallback. Rows are bound straight from the caller's
 * list by position, so the list owner must notify the adapter after changing it.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the list of discovered Wi-Fi NAN devices.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

  /**
   * Interface that receives device selection callback.
   */
  public interface DeviceAdapterCallback {

    void onDeviceLayoutClicked(NanDeviceModel device);

  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public final TextView deviceName;
    public final TextView peerId;
    public final TextView logMessage;
    public final LinearLayout deviceLayout;

    public ViewHolder(View itemView) {
      super(itemView);
      deviceName = itemView.findViewById(R.id.nan_device);
      peerId = itemView.findViewById(R.id.device_id);
      deviceLayout = itemView.findViewById(R.id.device_layout);
      logMessage = itemView.findViewById(R.id.log_message);
    }
  }

  /**
   * Prefix for the peer label; with a peer handle hash of 12345 the row reads "Peer 12345".
   */
  private static final String PEER_PREFIX = "Peer ";
  private final DeviceAdapterCallback deviceAdapterCallback;
  private final List<NanDeviceModel> devices;

  public DeviceAdapter(List<NanDeviceModel> devices, DeviceAdapterCallback deviceAdapterCallback) {
    this.devices = devices;
    this.deviceAdapterCallback = deviceAdapterCallback;
  }

  @Override
  public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflate the custom layout
    View deviceView = inflater.inflate(R.layout.device_row_layout, parent, false);

    return new DeviceAdapter.ViewHolder(deviceView);
  }

  @Override
  public void onBindViewHolder(DeviceAdapter.ViewHolder viewHolder, int position) {
    final NanDeviceModel device = devices.get(position);

    TextView deviceName = viewHolder.deviceName;
    deviceName.setText(device.deviceName);

    TextView peerId = viewHolder.peerId;
    // The number is the PeerHandle's hashCode, the same value GraphActivity turns into the id its
    // ConnectionBroadcastReceiver matches on.
    peerId.setText(PEER_PREFIX + device.peerHandle.hashCode());

    LinearLayout deviceLayout = viewHolder.deviceLayout;
    deviceLayout.setOnClickListener(
        view -> {
          // The whole model is passed, so the callback gets the peer handle as well as the name.
          deviceAdapterCallback.onDeviceLayoutClicked(device);
        });
  }

  @Override
  public int getItemCount() {
    return devices.size();
  }
}
