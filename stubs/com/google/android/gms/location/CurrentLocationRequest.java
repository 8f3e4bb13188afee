// Stand-in for the public Play services location API class CurrentLocationRequest, which no served
// build offers with the constructor and getters CurrentLocationRequestCreator calls. Only those
// members, plus a Builder for module ids; parcelled by the project's CurrentLocationRequestCreator.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.libs.identity.ClientIdentity;

import java.util.Objects;

/** A request for one current location. */
public final class CurrentLocationRequest extends AbstractSafeParcelable {

  public static final Parcelable.Creator<CurrentLocationRequest> CREATOR =
      new CurrentLocationRequestCreator();

  private final long maxUpdateAgeMillis;
  private final int granularity;
  private final int priority;
  private final long durationMillis;
  private final boolean bypass;
  private final int throttleBehavior;
  @Nullable private final String moduleId;
  private final WorkSource workSource;
  @Nullable private final ClientIdentity impersonation;

  CurrentLocationRequest(
      long maxUpdateAgeMillis,
      int granularity,
      int priority,
      long durationMillis,
      boolean bypass,
      int throttleBehavior,
      @Nullable String moduleId,
      WorkSource workSource,
      @Nullable ClientIdentity impersonation) {
    this.maxUpdateAgeMillis = maxUpdateAgeMillis;
    this.granularity = granularity;
    this.priority = priority;
    this.durationMillis = durationMillis;
    this.bypass = bypass;
    this.throttleBehavior = throttleBehavior;
    this.moduleId = moduleId;
    this.workSource = workSource;
    this.impersonation = impersonation;
  }

  public long getMaxUpdateAgeMillis() {
    return maxUpdateAgeMillis;
  }

  public int getGranularity() {
    return granularity;
  }

  public int getPriority() {
    return priority;
  }

  public long getDurationMillis() {
    return durationMillis;
  }

  public boolean isBypass() {
    return bypass;
  }

  public int getThrottleBehavior() {
    return throttleBehavior;
  }

  @Nullable
  public String getModuleId() {
    return moduleId;
  }

  public WorkSource getWorkSource() {
    return workSource;
  }

  @Nullable
  public ClientIdentity getImpersonation() {
    return impersonation;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    CurrentLocationRequestCreator.writeToParcel(this, dest, flags);
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof CurrentLocationRequest)) {
      return false;
    }
    CurrentLocationRequest other = (CurrentLocationRequest) object;
    return maxUpdateAgeMillis == other.maxUpdateAgeMillis
        && granularity == other.granularity
        && priority == other.priority
        && durationMillis == other.durationMillis
        && bypass == other.bypass
        && throttleBehavior == other.throttleBehavior
        && Objects.equals(moduleId, other.moduleId)
        && Objects.equals(workSource, other.workSource)
        && Objects.equals(impersonation, other.impersonation);
  }

  @Override
  public int hashCode() {
    return Objects.hash(priority, durationMillis, moduleId);
  }

  /** Builds a CurrentLocationRequest, starting from the defaults or from another request. */
  public static final class Builder {
    private long maxUpdateAgeMillis = Long.MAX_VALUE;
    private int granularity = Granularity.GRANULARITY_PERMISSION_LEVEL;
    private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    private long durationMillis = Long.MAX_VALUE;
    private boolean bypass;
    private int throttleBehavior;
    @Nullable private String moduleId;
    private WorkSource workSource = new WorkSource();
    @Nullable private ClientIdentity impersonation;

    public Builder() {}

    public Builder(CurrentLocationRequest request) {
      maxUpdateAgeMillis = request.maxUpdateAgeMillis;
      granularity = request.granularity;
      priority = request.priority;
      durationMillis = request.durationMillis;
      bypass = request.bypass;
      throttleBehavior = request.throttleBehavior;
      moduleId = request.moduleId;
      workSource = request.workSource;
      impersonation = request.impersonation;
    }

    /**
     * The only setter in this stub; the public Builder also offers setters such as setPriority,
     * setDurationMillis, setGranularity and setMaxUpdateAgeMillis, so a new request built here
     * keeps the field defaults above for those values unless it is copied from another request.
     */
    public Builder setModuleId(@Nullable String moduleId) {
      this.moduleId = moduleId;
      return this;
    }

    public CurrentLocationRequest build() {
      return new CurrentLocationRequest(maxUpdateAgeMillis, granularity, priority, durationMillis,
          bypass, throttleBehavior, moduleId, new WorkSource(workSource), impersonation);
    }
  }
}
