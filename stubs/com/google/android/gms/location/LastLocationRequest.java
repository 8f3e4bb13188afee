// Stand-in for the public Play services location API class LastLocationRequest: only the module id
// the project's ModuleIdUtils reads and sets.
package com.google.android.gms.location;

import androidx.annotation.Nullable;

/** A request for the last known location. */
public final class LastLocationRequest {

  @Nullable private final String moduleId;

  private LastLocationRequest(@Nullable String moduleId) {
    this.moduleId = moduleId;
  }

  @Nullable
  public String getModuleId() {
    return moduleId;
  }

  /** Builds a LastLocationRequest, starting from the defaults or from another request. */
  public static final class Builder {
    @Nullable private String moduleId;

    public Builder() {}

    public Builder(LastLocationRequest request) {
      moduleId = request.moduleId;
    }

    public Builder setModuleId(@Nullable String moduleId) {
      this.moduleId = moduleId;
      return this;
    }

    public LastLocationRequest build() {
      return new LastLocationRequest(moduleId);
    }
  }
}
