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
 * Provides the required methods in order to populate the subscribed services list. The
 * RecyclerView class in SubscribeActivity basically sets the adapter
 * that is defined as follows so that it acts only as a wrapper for its XML elements/views. It uses
 * a static ViewHolder class in order to hold the views that correspond to the items on the screen.
 */

public  class SubscribedServicesAdapter extends RecyclerView.Adapter<SubscribedServicesAdapter.ViewHolder> {
  // Interface used to pass delete clicks from the adapter to the hosting activity.
  public interface SubscribedServicesAdapterCallback {
    /**
     * Description: Stops the subscribe session of the given service.
     * @param service the name of the service whose session is to be stopped.
     */
    void onDeleteSessionClick(String service);
  }

  /**
   * In order to bind each service from its own list, they need to be stored in their own
   * respective list. This allows us to call a delete service method on every delete button
   * click for the subscribedServices list.
   */
  private final List<String> services;
  private final SubscribedServicesAdapterCallback adapterCallback;

  /**
   * Subclass used for holding subscribed services' XML elements/views taken into account in order to
   * populate the lists.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    // List of XML elements/views that need to be saved for the instance.
    private final TextView serviceName;
    private final ImageButton deleteButton;
    //Constructor that initialises all fields from the subscribed_service_layout file.
    public ViewHolder(View itemView) {
      super(itemView);
      serviceName = itemView.findViewById(R.id.service_name);
      deleteButton = itemView.findViewById(R.id.delete_button);
    }
  }

  /**
   * Description: Initialises the private List variable from the paramter passed in the constructor.
   * @param subscribedServices that represents a list of subscribed services.
   * @param adapterCallback who will implement the delete service method on this adapter.
   */
  public SubscribedServicesAdapter(
     List<String> subscribedServices, SubscribedServicesAdapterCallback adapterCallback) {
    // The adapter keeps the caller's list itself, not a copy. The activity edits it and then calls
    // a notify method.
    services = subscribedServices;
    this.adapterCallback  = adapterCallback;
  }

  /**
   * Description: The overriden method that is automatically called when the recycler view is created.
   * Basically sets the context and creates a layout inflater to be used by the recycler view later on.
   * @return the ViewHolder object that is associated with subscribed_service_layout xml file.
   */
  @java.lang.Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    // Create a new view given the previous context.
    View serviceView = inflater.inflate(R.layout.subscribed_service_layout,
       parent, false);
    // Return a new holder instance by casting the fetched view.
    return new ViewHolder(serviceView);
  }

  /**
   * Description: The overriden method that is used byt the layout inflater in order to bind the each
   * View holder's information to the recyclers view.
   * @param holder the ViewHolder object whose information will be bound to the recyclers view.
   * @param position that corresponds to the current adapter's position.
   */
  @java.lang.Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Holders are reused, so the name and click listener are set again on every bind.
    final String subscribedService = services.get(position);
    // Set item views based on the object and its attributes.
    TextView serviceName = holder.serviceName;
    ImageButton deleteButton = holder.deleteButton;

    // The listener below captures the service name, not the position. A click therefore always
    // stops the session shown in that row, even after the list changes.
    serviceName.setText(subscribedService);

    // When user presses the delete button, the activity is asked to stop the service's session.
    deleteButton.setOnClickListener(v -> adapterCallback.onDeleteSessionClick(subscribedService));
  }

  /**
   * Description: The overriden method that is called by the layout inflater in order to retrieve the
   * number of services in the List passed in the adapter's constructor so that when the service get
   * deleted the recycler view doesn't crash due to lacking a value for items that where supposed to be
   * displaed.
   * @return The number of services present in the List.
   */
  @java.lang.Override
  public int getItemCount() {
    // The shared list is read each time, so the count follows the activity's edits without extra
    // bookkeeping.
    return services.size();
  }
}
