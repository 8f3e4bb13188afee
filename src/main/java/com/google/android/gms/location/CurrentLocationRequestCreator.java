/*
 * Converts CurrentLocationRequest objects to and from a Parcel in the safe-parcel format.
 * writeToParcel writes nine tagged fields inside an object header. createFromParcel reads tagged
 * fields in whatever order they appear until it reaches the header's end, and keeps a default for
 * any field that is absent. The field ids in the two methods must match, or a value will not
 * round-trip.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.libs.identity.ClientIdentity;

public class CurrentLocationRequestCreator
    implements Parcelable.Creator<CurrentLocationRequest> {
  public static final int CONTENT_DESCRIPTION = 0;

  /**
   * Ids 1 to 9 tag each value. finishObjectHeader must come last so the header records the total
   * length, which the reader gets back from validateObjectHeader as end.
   */
  static void writeToParcel(CurrentLocationRequest currentLocationRequest, Parcel dest, int flag) {
    int objectHeader = SafeParcelWriter.beginObjectHeader(dest);

    SafeParcelWriter.writeLong(dest, 1, currentLocationRequest.getMaxUpdateAgeMillis());
    SafeParcelWriter.writeInt(dest, 2, currentLocationRequest.getGranularity());
    SafeParcelWriter.writeInt(dest, 3, currentLocationRequest.getPriority());
    SafeParcelWriter.writeLong(dest, 4, currentLocationRequest.getDurationMillis());
    SafeParcelWriter.writeBoolean(dest, 5, currentLocationRequest.isBypass());
    SafeParcelWriter.writeParcelable(dest, 6, currentLocationRequest.getWorkSource(), flag, false);
    SafeParcelWriter.writeInt(dest, 7, currentLocationRequest.getThrottleBehavior());
    SafeParcelWriter.writeString(dest, 8, currentLocationRequest.getModuleId(), false);
    SafeParcelWriter.writeParcelable(dest, 9, currentLocationRequest.getImpersonation(), flag, false);
    SafeParcelWriter.finishObjectHeader(dest, objectHeader);
  }

  @Override
  public CurrentLocationRequest createFromParcel(Parcel source) {
    int end = SafeParcelReader.validateObjectHeader(source);
    // These defaults survive whenever an id never appears. For example, a parcel holding only
    // field 3 yields Long.MAX_VALUE for both max age and duration, permission-level granularity,
    // and a fresh empty WorkSource.
    long maxUpdateAgeMillis = Long.MAX_VALUE;
    int granularity = Granularity.GRANULARITY_PERMISSION_LEVEL;
    int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    long durationMillis = Long.MAX_VALUE;
    boolean bypass = false;
    int throttleBehavior = 0;
    String moduleId = null;
    WorkSource workSource = new WorkSource();
    ClientIdentity impersonation = null;

    // end is the end position of this object's data, so fields are read until that position
    // is reached.
    while (source.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(source);
      // If the same id appears twice, the later value overwrites the earlier one.
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          maxUpdateAgeMillis = SafeParcelReader.readLong(source, header);
          break;
        case 2:
          granularity = SafeParcelReader.readInt(source, header);
          break;
        case 3:
          priority = SafeParcelReader.readInt(source, header);
          break;
        case 4:
          durationMillis = SafeParcelReader.readLong(source, header);
          break;
        case 5:
          bypass = SafeParcelReader.readBoolean(source, header);
          break;
        case 6:
          workSource = SafeParcelReader.createParcelable(source, header,
                    WorkSource.CREATOR);
          break;
        case 7:
          throttleBehavior = SafeParcelReader.readInt(source, header);
          break;
        case 8:
          moduleId = SafeParcelReader.createString(source, header);
          break;
        case 9:
          impersonation = SafeParcelReader.createParcelable(source, header,
                ClientIdentity.CREATOR);
          break;
        default:
          // An unrecognised id is skipped using its header, so a parcel with extra fields still
          // parses the known ones.
          SafeParcelReader.skipUnknownField(source, header);
          break;
      }
    }

    // Checks that reading stopped exactly at end, so a field overrunning the object's length is
    // detected rather than silently consumed.
    SafeParcelReader.ensureAtEnd(source, end);
    return new CurrentLocationRequest(
        maxUpdateAgeMillis,
        granularity,
        priority,
        durationMillis,
        bypass,
        throttleBehavior,
        moduleId,
        workSource,
        impersonation);
  }

  /**
   * Parcelable.Creator requires this method to allocate typed arrays, and every element starts as
   * null.
   */
  @Override
  public CurrentLocationRequest[] newArray(int size) {
    return new CurrentLocationRequest[size];
  }
}
