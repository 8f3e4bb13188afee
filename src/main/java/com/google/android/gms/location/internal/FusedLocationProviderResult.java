package com.google.android.gms.location.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The outcome of a fused location provider request, as the service reports it.
 */
public final class FusedLocationProviderResult implements Result {

  private final Status status;

  public FusedLocationProviderResult(Status status) {
    this.status = status;
  }

  @Override
  public Status getStatus() {
    return status;
  }
}
