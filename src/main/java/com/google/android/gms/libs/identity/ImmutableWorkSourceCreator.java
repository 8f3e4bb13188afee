/*
 * Reads and writes an ImmutableWorkSource as a SafeParcel with a single field, id 1, holding the
 * wrapped WorkSource as a Parcelable. The reader skips unknown fields and wraps the decoded
 * WorkSource directly. The writer is called from ImmutableWorkSource.writeToParcel.
 */
package com.google.android.gms.libs.identity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Creator implementation for ImmutableWorkSource
 */
public class ImmutableWorkSourceCreator implements Parcelable.Creator<ImmutableWorkSource> {
    public static final int CONTENT_DESCRIPTION = 0;

  @Override
  public ImmutableWorkSource createFromParcel(final Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Stays null if the parcel has no field 1, and is then wrapped as null. The result is a
    // separate instance, not EMPTY.
    WorkSource workSource = null;

    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1: workSource = SafeParcelReader.createParcelable(
            parcel, header, WorkSource.CREATOR); break;
        default: SafeParcelReader.skipUnknownField(parcel, header); break;
      }
    }

    SafeParcelReader.ensureAtEnd(parcel, end);
    // No copy is made, because the WorkSource was freshly created from the parcel and nothing else
    // holds it.
    return new ImmutableWorkSource(workSource);
  }

  @Override
  public ImmutableWorkSource[] newArray(int size) {
    return new ImmutableWorkSource[size];
  }

  static void writeToParcel(ImmutableWorkSource i, Parcel parcel, int flags) {
    int begin = SafeParcelWriter.beginObjectHeader(parcel);

    // Writes the internal instance returned by getWorkSource(), so no copy is made just for
    // writing.
    SafeParcelWriter.writeParcelable(parcel, 1, i.getWorkSource(), flags, false);

    SafeParcelWriter.finishObjectHeader(parcel, begin);
  }
}
