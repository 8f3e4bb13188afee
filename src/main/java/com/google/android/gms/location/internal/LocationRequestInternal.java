/*
 * Wraps a LocationRequest and presents older internal flags as views onto it. Each setter builds a
 * replacement request with LocationRequest.Builder, and each getter reads the matching request
 * field. The package-private constructor, which the parcel creator calls, folds the legacy values
 * into a single builder pass. A parcel stores only the wrapped request, so the legacy values
 * survive a round trip only as far as they map onto it. Equality and hashing also look only at the
 * wrapped request.
 */
package com.google.android.gms.location.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.util.WorkSourceUtil;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines internal parameters for delivering a request for location data. All values are kept in
 * the wrapped {@link LocationRequest}.
 */
@Deprecated
public class LocationRequestInternal extends AbstractSafeParcelable {

  public static final String LOCATION_MODULE_ID = "com.google.android.gms.location";

  public static final String LOCATION_MODULE_ID_FOR_ULR = "com.google.android.gms.location.reporting";
  public static final String LOCATION_SHARING_MODULE_ID = "com.google.android.gms.locationsharing";
  public static final String LOCATION_SHARING_REPORTER_MODULE_ID =
      "com.google.android.gms.locationsharingreporter";
  public static final String THUNDERBIRD_MODULE_ID = "com.google.android.gms.thunderbird";
  public static final String TRUSTLET_PLACE_MODULE_ID = "com.google.android.gms.trustlet.place";
  public static final String LOCATION_GEOFENCING_MODULE_ID =
      "com.google.android.gms.location.geofencing";
  public static final String SECURITY_MODULE_ID = "com.google.android.gms.security";
  public static final String LOCATION_WEARABLE_MODULE_ID = "com.google.android.gms.location__wearable";
  public static final String LOCATION_NONWEARABLE_MODULE_ID = "com.google.android.gms.location__nonwearable";
  public static final String PLACES_MODULE_ID = "com.google.android.gms.places";
  public static final String TAP_AND_PAY_MODULE_ID = "com.google.android.gms.tapandpay";
  public static final String ENPROMO_MODULE_ID = "com.google.android.gms.enpromo";

  /**
   * Android unparcels through this creator, which hands the parsed fields to the package-private
   * constructor.
   */
  public static final Parcelable.Creator<LocationRequestInternal> CREATOR =
      new LocationRequestInternalCreator();

  @Deprecated
  public static LocationRequestInternal create(LocationRequest locationRequest) {
    return create(null, locationRequest);
  }

  @Deprecated
  public static LocationRequestInternal create(
      String tag, LocationRequest locationRequest) {
    // Null clients, false flags, null ids and a Long.MAX_VALUE max age make every branch in the
    // constructor do nothing, so the result wraps an unchanged rebuild of locationRequest.
    return new LocationRequestInternal(
        locationRequest, /* clients= */ null, false, false, null, false, false, null,
          Long.MAX_VALUE);
  }

  @Deprecated
  public static LocationRequestInternal create(LocationRequestInternal request) {
    // The copy gets its own LocationRequest rebuilt from the source's, so the two wrappers do not
    // share one request reference.
    return new LocationRequestInternal(request);
  }

  /**
   * Sole state of this object; setters replace the reference instead of changing the request in
   * place.
   */
  LocationRequest locationRequest;

  /**
   * Each argument is applied only when it differs from its "not given" value (null, false or
   * Long.MAX_VALUE), so the request's own setting stands otherwise.
   */
  LocationRequestInternal(
      LocationRequest locationRequest,
      List<ClientIdentity> clients,
      boolean forceCoarseLocation,
      boolean exemptFromBackgroundThrottle,
      String moduleId,
      boolean locationSettingsIgnored,
      boolean inaccurateLocationsDelayed,
      String attributionTag,
      long maxAgeMillis) {

    LocationRequest.Builder builder = new LocationRequest.Builder(locationRequest);
    // Null clients keep the request's work source, while an empty list clears it, because
    // toWorkSource returns null for an empty list.
    if (clients != null) {
      builder.setWorkSource(toWorkSource(clients));
    }
    // False leaves the request's granularity alone instead of resetting it.
    if (forceCoarseLocation) {
      // 1 = coarse granularity
      builder.setGranularity(1);
    }
    if (exemptFromBackgroundThrottle) {
      // 2 = never throttle
      builder.setThrottleBehavior(2);
    }
    // moduleId takes priority over attributionTag: with moduleId "a" and tag "b" the module id
    // becomes "a", and with moduleId null and tag "b" it becomes "b".
    if (moduleId != null) {
      builder.setModuleId(moduleId);
    } else if (attributionTag != null) {
      builder.setModuleId(attributionTag);
    }
    if (locationSettingsIgnored) {
      builder.setBypass(true);
    }
    if (inaccurateLocationsDelayed) {
      builder.setWaitForAccurateLocation(true);
    }
    // Long.MAX_VALUE is the "not given" marker that the creator also uses as its default, so
    // passing it keeps the request's own max age.
    if (maxAgeMillis != Long.MAX_VALUE) {
      builder.setMaxUpdateAgeMillis(maxAgeMillis);
    }

    this.locationRequest = builder.build();
  }

  private LocationRequestInternal(LocationRequestInternal request) {
    this.locationRequest = new LocationRequest.Builder(request.locationRequest).build();
  }

  public LocationRequestInternal setLocationRequest(LocationRequest value) {
    // Rejecting null here means later getters never dereference a null request.
    this.locationRequest = Preconditions.checkNotNull(value);
    return this;
  }

  public LocationRequest getLocationRequest() {
    return locationRequest;
  }

  public boolean getForceCoarseLocation() {
    // True only when granularity is exactly 1; every other granularity reads as false.
    return locationRequest.getGranularity() == 1;
  }

  /**
   * False writes 0 instead of restoring the earlier value: a request with granularity 2, set to
   * true and then false, ends at 0, not 2.
   */
  public LocationRequestInternal setForceCoarseLocation(boolean value) {
    this.locationRequest =
        new LocationRequest.Builder(locationRequest)
            .setGranularity(value ? 1 : 0)
            .build();
    return this;
  }

  public List<ClientIdentity> getClients() {
    // An empty work source gives an empty, immutable list rather than null.
    return fromWorkSource(locationRequest.getWorkSource());
  }

  public LocationRequestInternal setClients(List<ClientIdentity> value) {
    this.locationRequest =
        new LocationRequest.Builder(locationRequest).setWorkSource(toWorkSource(value)).build();
    return this;
  }

  public long getMaxAgeMillis() {
    return locationRequest.getMaxUpdateAgeMillis();
  }

  /**
   * Unlike in the constructor, Long.MAX_VALUE is passed straight to the builder here instead of
   * being treated as "not given".
   */
  public LocationRequestInternal setMaxAgeMillis(long value) {
    this.locationRequest =
        new LocationRequest.Builder(locationRequest).setMaxUpdateAgeMillis(value).build();
    return this;
  }

  public LocationRequestInternal setExemptFromBackgroundThrottle(boolean value) {
    // False writes throttle behavior 0 and true writes 2, so any other earlier value is lost.
    this.locationRequest =
        new LocationRequest.Builder(locationRequest)
            .setThrottleBehavior(value ? 2 : 0)
            .build();
    return this;
  }

  public boolean isExemptFromBackgroundThrottle() {
    return locationRequest.getThrottleBehavior() == 2;
  }

  public LocationRequestInternal setModuleId(String value) {
    // Unlike the constructor, this does not fall back to an attribution tag.
    this.locationRequest =
        new LocationRequest.Builder(locationRequest).setModuleId(value).build();
    return this;
  }

  public String getModuleId() {
    return locationRequest.getModuleId();
  }

  public LocationRequestInternal setLocationSettingsIgnored(boolean value) {
    this.locationRequest =
        new LocationRequest.Builder(locationRequest).setBypass(value).build();
    return this;
  }

  public boolean isLocationSettingsIgnored() {
    return locationRequest.isBypass();
  }

  @Deprecated
  public LocationRequestInternal setInaccurateLocationsDelayed(boolean inaccurateLocationsDelayed) {
    this.locationRequest =
        new LocationRequest.Builder(locationRequest)
            .setWaitForAccurateLocation(inaccurateLocationsDelayed)
            .build();
    return this;
  }

  public boolean isInaccurateLocationsDelayed() {
    return locationRequest.isWaitForAccurateLocation();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Only the wrapped request goes into the parcel, so on reading back the constructor sees every
    // legacy field at its default.
    LocationRequestInternalCreator.writeToParcel(this, out, flags);
  }

  @Override
  public String toString() {
    return locationRequest.toString();
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof LocationRequestInternal) {
      LocationRequestInternal other = (LocationRequestInternal) object;
      return Objects.equal(locationRequest, other.locationRequest);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return locationRequest.hashCode();
  }

  /**
   * Each client adds its uid and package name to the work source in list order.
   */
  private static WorkSource toWorkSource(List<ClientIdentity> clients) {
    if (clients.isEmpty()) {
      return null;
    }
    WorkSource workSource = new WorkSource();
    for (ClientIdentity clientIdentity : clients) {
      WorkSourceUtil.add(workSource, clientIdentity.uid, clientIdentity.packageName);
    }
    return workSource;
  }

  private static List<ClientIdentity> fromWorkSource(WorkSource workSource) {
    // An empty source returns the shared empty list from Collections, which callers cannot add to.
    if (WorkSourceUtil.isEmpty(workSource)) {
      return Collections.emptyList();
    }
    int workSourceSize = WorkSourceUtil.size(workSource);
    ArrayList<ClientIdentity> clients = new ArrayList<>(workSourceSize);
    // Index i of the work source yields one ClientIdentity built from the uid and name stored at
    // that same index.
    for (int i = 0; i < workSourceSize; ++i) {
      clients.add(
          new ClientIdentity(WorkSourceUtil.get(workSource, i), WorkSourceUtil.getName(workSource, i)));
    }
    return clients;
  }
}
