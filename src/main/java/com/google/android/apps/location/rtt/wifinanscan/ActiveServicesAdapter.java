/*
 * Shows one row per service name from the given list, each with a delete button that reports that
 * row's name back through ActiveServicesAdapterCallback. The adapter keeps a reference to the
 * caller's list and reads it on every bind and count. Rows therefore update only after the owner
 * changes that list and notifies the adapter.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the list of active published services.
 */
public class ActiveServicesAdapter extends RecyclerView.Adapter<ActiveServicesAdapter.ViewHolder> {

  /**
   * Interface that receives delete button's callback.
   */
  public interface ActiveServicesAdapterCallback {

    void onDeleteSessionClick(String serviceName);

  }

  private final ActiveServicesAdapterCallback adapterCallback;
  /**
   * Shared with the caller; the adapter never adds or removes entries itself.
   */
  private final List<String> services;

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private final TextView serviceName;
    private final ImageButton deleteButton;

    public ViewHolder(View itemView) {
      super(itemView);
      serviceName = itemView.findViewById(R.id.service_name);
      deleteButton = itemView.findViewById(R.id.delete_button);
    }
  }

  public ActiveServicesAdapter(List<String> services, ActiveServicesAdapterCallback adapterCallback) {
    this.services = services;
    this.adapterCallback = adapterCallback;
  }

  @Override
  public ActiveServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    View serviceView = inflater.inflate(R.layout.published_service_layout, parent, false);

    return new ViewHolder(serviceView);
  }

  @Override
  public void onBindViewHolder(ActiveServicesAdapter.ViewHolder viewHolder, int position) {
    final String service = services.get(position);

    TextView serviceName = viewHolder.serviceName;
    ImageButton deleteButton = viewHolder.deleteButton;

    serviceName.setText(service);

    // A new listener is set on every bind, so a recycled holder reports the service of the row it
    // now shows rather than an earlier one.
    deleteButton.setOnClickListener(
        view -> {
          adapterCallback.onDeleteSessionClick(service);
        });
  }

  @Override
  public int getItemCount() {
    return services.size();
  }
}
