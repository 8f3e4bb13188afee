/*
 * Converts LocationReceiver objects to and from the SafeParcel field format. writeToParcel emits
 * fields 1 to 6 inside one object header, and createFromParcel walks up to that header's end,
 * reading each field by its id. The two sides must agree on every id and value type: a field
 * written under one id but read under another keeps its default silently.
 */
package com.google.android.gms.location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class LocationReceiverCreator implements Parcelable.Creator<LocationReceiver> {
  public static final int CONTENT_DESCRIPTION = 0;

  @Override
  public LocationReceiver createFromParcel(final Parcel parcel) {
    // validateObjectHeader returns the end position of this object's payload, so the loop stops
    // there and does not consume data that follows in an enclosing parcel.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults hold for any field the parcel omits: type 0 and null for the binders,
    // PendingIntent and strings.
    int type = 0;
    IBinder oldBinderReceiver = null;
    IBinder binderReceiver = null;
    PendingIntent pendingIntentReceiver = null;
    String moduleId = null;
    String listenerId = null;

    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          type = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          oldBinderReceiver = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 3:
          binderReceiver = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 4:
          pendingIntentReceiver = SafeParcelReader.createParcelable(parcel, header,
              PendingIntent.CREATOR);
          break;
        case 5:
          moduleId = SafeParcelReader.createString(parcel, header);
          break;
        case 6:
          listenerId = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Skipping ids this reader does not know lets parcels that carry extra fields still be
          // read.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that the reads finished exactly at end, so a field read past the object's length is
    // caught here.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LocationReceiver(type, oldBinderReceiver, binderReceiver, pendingIntentReceiver,
        moduleId, listenerId);
  }

  @Override
  public LocationReceiver[] newArray(int size) {
    return new LocationReceiver[size];
  }

  static void writeToParcel(LocationReceiver locationReceiver, Parcel parcel, int flags) {
    // beginObjectHeader reserves the header and returns its position, and finishObjectHeader fills
    // in the length afterwards, so every field write must sit between these two calls.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, locationReceiver.getType());
    // With the final false, a null value is left out of the parcel rather than written as null,
    // and the reader then keeps its null default.
    SafeParcelWriter.writeIBinder(parcel, 2, locationReceiver.getOldBinderReceiver(), false);
    SafeParcelWriter.writeIBinder(parcel, 3, locationReceiver.getBinderReceiver(), false);
    SafeParcelWriter.writeParcelable(parcel, 4, locationReceiver.getPendingIntentReceiver(), flags,
        false);
    SafeParcelWriter.writeString(parcel, 5, locationReceiver.getModuleId(), false);
    SafeParcelWriter.writeString(parcel, 6, locationReceiver.getListenerId(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
