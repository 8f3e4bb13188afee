/*
 * Converts DeviceOrientation to and from the SafeParcel format. writeToParcel writes eight
 * numbered fields inside an object header, and createFromParcel reads fields by id until the
 * header's end, so ids and types must agree between the two. A field missing from the parcel keeps
 * its invalid default, and an unknown id is skipped.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Creator implementation for DeviceOrientation. Every field is written, set or not, together with
 * the mask that says which ones are set.
 */
public class DeviceOrientationCreator implements Parcelable.Creator<DeviceOrientation> {
  public static final int CONTENT_DESCRIPTION = 0;

  @Override
  public DeviceOrientation createFromParcel(final Parcel parcel) {
    // Returns the position where this object's fields end; the loop below reads no further than
    // that.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Defaults match a new DeviceOrientation; the constructor copies the attitude array.
    float[] attitude = DeviceOrientation.INVALID_ATTITUDE;
    int attitudeConfidence = DeviceOrientation.AttitudeConfidence.INVALID_CONFIDENCE;
    int magConfidence = DeviceOrientation.MagConfidence.INVALID_CONFIDENCE;
    float headingDegrees = DeviceOrientation.INVALID_HEADING;
    float headingErrorDegrees = DeviceOrientation.INVALID_HEADING_ERROR;
    long elapsedRealtimeNs = 0;
    // With a mask of 0, no field counts as set when field 7 is absent.
    byte fieldsMask = 0;
    float conservativeHeadingErrorVonMisesKappa = DeviceOrientation.INVALID_HEADING_ERROR;

    while (parcel.dataPosition() < end) {
      // The header carries the field id, and each read below consumes that field's payload.
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          attitude = SafeParcelReader.createFloatArray(parcel, header);
          break;
        case 2:
          attitudeConfidence = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          magConfidence = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          headingDegrees = SafeParcelReader.readFloat(parcel, header);
          break;
        case 5:
          headingErrorDegrees = SafeParcelReader.readFloat(parcel, header);
          break;
        case 6:
          elapsedRealtimeNs = SafeParcelReader.readLong(parcel, header);
          break;
        case 7:
          fieldsMask = SafeParcelReader.readByte(parcel, header);
          break;
        case 8:
          conservativeHeadingErrorVonMisesKappa = SafeParcelReader.readFloat(parcel, header);
          break;
        default:
          // Skips an id not known here so that the next header is read from the right position.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Fails when the reads did not finish exactly at the end, as in a malformed parcel.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new DeviceOrientation(attitude, attitudeConfidence, magConfidence, headingDegrees,
        headingErrorDegrees, elapsedRealtimeNs, fieldsMask, conservativeHeadingErrorVonMisesKappa);
  }

  @Override
  public DeviceOrientation[] newArray(int size) {
    return new DeviceOrientation[size];
  }

  /** Field ids must match the cases in createFromParcel. */
  static void writeToParcel(DeviceOrientation orientation, Parcel parcel, int flags) {
    // Reserves the header and returns where it starts; finishObjectHeader fills in the length
    // later, so every field write must sit between the two calls.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeFloatArray(parcel, 1, orientation.attitude, false);
    SafeParcelWriter.writeInt(parcel, 2, orientation.attitudeConfidence);
    SafeParcelWriter.writeInt(parcel, 3, orientation.magConfidence);
    SafeParcelWriter.writeFloat(parcel, 4, orientation.headingDegrees);
    SafeParcelWriter.writeFloat(parcel, 5, orientation.headingErrorDegrees);
    SafeParcelWriter.writeLong(parcel, 6, orientation.elapsedRealtimeNs);
    SafeParcelWriter.writeByte(parcel, 7, orientation.fieldsMask);
    SafeParcelWriter.writeFloat(parcel, 8, orientation.conservativeHeadingErrorVonMisesKappa);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
