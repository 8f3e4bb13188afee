/*
 * Lists discovered service names in rows that each have a tappable header, an options area, an
 * action button and a delete button, and forwards every interaction to AllServicesAdapterCallback.
 * Binding reads the caller's list by position, lets the callback label the action button, and
 * installs fresh click listeners that capture the row's name. The adapter changes no list or
 * layout state itself; expanding options, acting and deleting are all left to the callback. After
 * removing an entry, the callback must notify the adapter for the rows to stay in step.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the list of discovered services.
 */
public class AllServicesAdapter extends RecyclerView.Adapter<AllServicesAdapter.ViewHolder> {

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private final TextView serviceName;
    private final ImageButton deleteButton;
    private final Button actionButton;
    private final LinearLayout optionsLayout;
    private final LinearLayout serviceLayout;

    public ViewHolder(View itemView) {
      super(itemView);
      serviceName = itemView.findViewById(R.id.service_name);
      serviceLayout = itemView.findViewById(R.id.service_row);
      optionsLayout = itemView.findViewById(R.id.options_row);
      deleteButton = itemView.findViewById(R.id.delete_button);
      actionButton = itemView.findViewById(R.id.action_button);
    }
  }

  /**
   * Interface that receives callback with delete button and options layout.
   */
  public interface AllServicesAdapterCallback {

    void onOptionsLayoutClick(LinearLayout serviceLayout, LinearLayout optionsLayout);

    void onActionClick(String service);

    void onSetActionButtonName(Button actionButton);

    /**
     * The position is the holder's adapter position at click time, which is
     * RecyclerView.NO_POSITION (-1) when the row is no longer bound to the data set.
     */
    void onDeleteServiceClick(String service, int position);

  }

  private final AllServicesAdapterCallback adapterCallback;
  private final List<String> services;

  public AllServicesAdapter(List<String> services, AllServicesAdapterCallback adapterCallback) {
    this.services = services;
    this.adapterCallback = adapterCallback;
  }

  @Override
  public AllServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    View serviceView = inflater.inflate(R.layout.service_row_layout, parent, false);

    return new ViewHolder(serviceView);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    final String service = services.get(position);

    TextView serviceName = viewHolder.serviceName;
    LinearLayout optionsLayout = viewHolder.optionsLayout;
    ImageButton deleteButton = viewHolder.deleteButton;
    Button actionButton = viewHolder.actionButton;
    LinearLayout serviceLayout = viewHolder.serviceLayout;

    serviceName.setText(service);
    // Called on every bind, including for recycled holders, so the label always comes from the
    // callback's current choice.
    adapterCallback.onSetActionButtonName(actionButton);

    serviceLayout.setOnClickListener(
        view -> {
          // The adapter itself changes neither layout; it passes both to the callback.
          adapterCallback.onOptionsLayoutClick(serviceLayout, optionsLayout);
        });

    deleteButton.setOnClickListener(
        view -> {
          // The row's current position, since rows above it may have been removed since binding.
          adapterCallback.onDeleteServiceClick(service, viewHolder.getAdapterPosition());
        });

    actionButton.setOnClickListener(
        view -> {
          adapterCallback.onActionClick(service);
        });
  }

  @Override
  public int getItemCount() {
    return services.size();
  }
}
