// Stand-in for the public Play services location API class LocationRequest, which no served build
// offers with the members this code calls (module id, bypass, throttle behavior, work source).
// Only the members the project calls; parcelled field by field.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import androidx.annotation.Nullable;

import java.util.Objects;

/** What a client asks of location updates: how often, how precise, for how long, for whom. */
public final class LocationRequest implements Parcelable {

  public static final Parcelable.Creator<LocationRequest> CREATOR =
      new Parcelable.Creator<LocationRequest>() {
        @Override
        public LocationRequest createFromParcel(Parcel in) {
          Builder builder = new Builder(in.readInt(), in.readLong());
          builder.minUpdateIntervalMillis = in.readLong();
          builder.durationMillis = in.readLong();
          builder.granularity = in.readInt();
          builder.maxUpdateAgeMillis = in.readLong();
          builder.bypass = in.readInt() != 0;
          builder.throttleBehavior = in.readInt();
          builder.waitForAccurateLocation = in.readInt() != 0;
          builder.moduleId = in.readString();
          builder.workSource = in.readTypedObject(WorkSource.CREATOR);
          return builder.build();
        }

        @Override
        public LocationRequest[] newArray(int size) {
          return new LocationRequest[size];
        }
      };

  private final Builder values;

  private LocationRequest(Builder values) {
    this.values = values;
  }

  /**
   * The stub has no getPriority or getIntervalMillis, which the public class offers; here those
   * two values are read only by writeToParcel, equals, hashCode and toString.
   */
  public int getGranularity() {
    return values.granularity;
  }

  public long getMaxUpdateAgeMillis() {
    return values.maxUpdateAgeMillis;
  }

  public boolean isBypass() {
    return values.bypass;
  }

  public int getThrottleBehavior() {
    return values.throttleBehavior;
  }

  public boolean isWaitForAccurateLocation() {
    return values.waitForAccurateLocation;
  }

  @Nullable
  public String getModuleId() {
    return values.moduleId;
  }

  @Nullable
  public WorkSource getWorkSource() {
    return values.workSource;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Plain Parcel writes in the order CREATOR reads them back; the public class is written as a
   * SafeParcelable with numbered fields, so the two layouts do not match.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(values.priority);
    out.writeLong(values.intervalMillis);
    out.writeLong(values.minUpdateIntervalMillis);
    out.writeLong(values.durationMillis);
    out.writeInt(values.granularity);
    out.writeLong(values.maxUpdateAgeMillis);
    out.writeInt(values.bypass ? 1 : 0);
    out.writeInt(values.throttleBehavior);
    out.writeInt(values.waitForAccurateLocation ? 1 : 0);
    out.writeString(values.moduleId);
    out.writeTypedObject(values.workSource, flags);
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof LocationRequest)) {
      return false;
    }
    Builder a = values;
    Builder b = ((LocationRequest) object).values;
    return a.priority == b.priority
        && a.intervalMillis == b.intervalMillis
        && a.minUpdateIntervalMillis == b.minUpdateIntervalMillis
        && a.durationMillis == b.durationMillis
        && a.granularity == b.granularity
        && a.maxUpdateAgeMillis == b.maxUpdateAgeMillis
        && a.bypass == b.bypass
        && a.throttleBehavior == b.throttleBehavior
        && a.waitForAccurateLocation == b.waitForAccurateLocation
        && Objects.equals(a.moduleId, b.moduleId)
        && Objects.equals(a.workSource, b.workSource);
  }

  @Override
  public int hashCode() {
    return Objects.hash(values.priority, values.intervalMillis, values.moduleId);
  }

  @Override
  public String toString() {
    return "LocationRequest[priority=" + values.priority + ", interval=" + values.intervalMillis
        + "ms, granularity=" + values.granularity + ", moduleId=" + values.moduleId + "]";
  }

  /** Builds a LocationRequest; each build() copies the values set so far. */
  public static final class Builder implements Cloneable {
    /**
     * Priority and interval are fixed by the constructor in this stub; the public Builder also
     * offers setPriority and setIntervalMillis.
     */
    private final int priority;
    private final long intervalMillis;
    private long minUpdateIntervalMillis;
    private long durationMillis = Long.MAX_VALUE;
    private int granularity = Granularity.GRANULARITY_PERMISSION_LEVEL;
    private long maxUpdateAgeMillis = Long.MAX_VALUE;
    private boolean bypass;
    private int throttleBehavior;
    private boolean waitForAccurateLocation;
    @Nullable private String moduleId;
    @Nullable private WorkSource workSource;

    public Builder(int priority, long intervalMillis) {
      this.priority = priority;
      this.intervalMillis = intervalMillis;
      this.minUpdateIntervalMillis = intervalMillis;
    }

    public Builder(LocationRequest request) {
      this(request.values.priority, request.values.intervalMillis);
      Builder from = request.values;
      minUpdateIntervalMillis = from.minUpdateIntervalMillis;
      durationMillis = from.durationMillis;
      granularity = from.granularity;
      maxUpdateAgeMillis = from.maxUpdateAgeMillis;
      bypass = from.bypass;
      throttleBehavior = from.throttleBehavior;
      waitForAccurateLocation = from.waitForAccurateLocation;
      moduleId = from.moduleId;
      workSource = from.workSource;
    }

    public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
      this.minUpdateIntervalMillis = minUpdateIntervalMillis;
      return this;
    }

    public Builder setDurationMillis(long durationMillis) {
      this.durationMillis = durationMillis;
      return this;
    }

    public Builder setGranularity(int granularity) {
      this.granularity = granularity;
      return this;
    }

    public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
      this.maxUpdateAgeMillis = maxUpdateAgeMillis;
      return this;
    }

    public Builder setBypass(boolean bypass) {
      this.bypass = bypass;
      return this;
    }

    public Builder setThrottleBehavior(int throttleBehavior) {
      this.throttleBehavior = throttleBehavior;
      return this;
    }

    public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
      this.waitForAccurateLocation = waitForAccurateLocation;
      return this;
    }

    public Builder setModuleId(@Nullable String moduleId) {
      this.moduleId = moduleId;
      return this;
    }

    public Builder setWorkSource(@Nullable WorkSource workSource) {
      this.workSource = workSource;
      return this;
    }

    public LocationRequest build() {
      try {
        return new LocationRequest((Builder) clone());
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
