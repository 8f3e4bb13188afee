/*
 * Converts LocationRequestInternal objects to and from the SafeParcel format. The writer emits
 * only field 1, the wrapped LocationRequest. The reader also accepts fields 5 and 8 to 14, which
 * carry legacy values, and passes all of them to the LocationRequestInternal constructor, which
 * folds them into the request. Ids 2 to 4, 6, 7 and any others are skipped.
 */
package com.google.android.gms.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class LocationRequestInternalCreator
    implements Parcelable.Creator<LocationRequestInternal> {
  public static final int CONTENT_DESCRIPTION = 0;

  @Override
  public LocationRequestInternal createFromParcel(final Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Each default matches the constructor's "not given" value, so a field missing from the parcel
    // leaves the request unchanged.
    LocationRequest locationRequest = null;
    List<ClientIdentity> clients = null;
    boolean forceCoarseLocation = false;
    boolean exemptFromBackgroundThrottle = false;
    String moduleId = null;
    boolean locationSettingsIgnored = false;
    boolean inaccurateLocationDelayed = false;
    String attributionTag = null;
    long maxAgeMillis = Long.MAX_VALUE;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          locationRequest = SafeParcelReader.createParcelable(parcel, header,
              LocationRequest.CREATOR);
          break;
        case 5:
          // A field that is present but holds an empty list later clears the work source, whereas
          // an absent field leaves null, which keeps the request's own work source.
          clients = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
          break;
        case 8:
          forceCoarseLocation = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 9:
          exemptFromBackgroundThrottle = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 10:
          moduleId = SafeParcelReader.createString(parcel, header);
          break;
        case 11:
          locationSettingsIgnored = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 12:
          inaccurateLocationDelayed = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 13:
          attributionTag = SafeParcelReader.createString(parcel, header);
          break;
        case 14:
          maxAgeMillis = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          // Skipping ids this reader does not know lets it read parcels that carry fields it does
          // not use.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that reading ended exactly at the object's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The arguments must follow the constructor's parameter order; the booleans sit next to each
    // other, so swapping two of them would still compile.
    return new LocationRequestInternal(locationRequest, clients, forceCoarseLocation,
        exemptFromBackgroundThrottle, moduleId, locationSettingsIgnored, inaccurateLocationDelayed,
        attributionTag, maxAgeMillis);
  }

  @Override
  public LocationRequestInternal[] newArray(int size) {
    return new LocationRequestInternal[size];
  }

  static void writeToParcel(LocationRequestInternal locationRequestInternal, Parcel parcel,
      int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Only field 1 is written, so reading back a parcel produced here leaves every legacy variable
    // above at its default.
    SafeParcelWriter.writeParcelable(parcel, 1, locationRequestInternal.locationRequest, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
