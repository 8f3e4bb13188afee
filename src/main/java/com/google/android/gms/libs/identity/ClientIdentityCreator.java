/*
 * Rebuilds a ClientIdentity from a SafeParcel and writes one back. The reader walks the tagged
 * fields up to the end offset given by the object header, and the writer emits the same field ids
 * (1 to 8) between a begin and a finish header call. ClientIdentity's own writeToParcel is
 * expected to delegate to writeToParcel here, and its CREATOR is used for the nested impersonator.
 */
package com.google.android.gms.libs.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Creator implementation for ClientIdentity
 */
public class ClientIdentityCreator implements Parcelable.Creator<ClientIdentity> {
    public static final int CONTENT_DESCRIPTION = 0;

  @Override
  public ClientIdentity createFromParcel(final Parcel parcel) {
    // end holds the end offset of this object in the parcel. Fields missing from the parcel keep
    // the defaults set here: 0, null, or an empty list for features.
    int end = SafeParcelReader.validateObjectHeader(parcel),
        uid = 0, pid = 0, version = 0;
    String packageName = null, attrTag = null, listenerId = null;
    List<Feature> features = ImmutableList.of();
    ClientIdentity impersonator = null;

    // Each pass reads one field header, which carries the field id and payload size, and then
    // consumes exactly that field.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1: uid = SafeParcelReader.readInt(parcel, header); break;
        case 2: pid = SafeParcelReader.readInt(parcel, header); break;
        case 3: packageName = SafeParcelReader.createString(parcel, header); break;
        case 4: attrTag = SafeParcelReader.createString(parcel, header); break;
        case 5: version = SafeParcelReader.readInt(parcel, header); break;
        case 6: listenerId = SafeParcelReader.createString(parcel, header); break;
        // The impersonator is itself a ClientIdentity, decoded recursively through the same
        // CREATOR, so identities can nest.
        case 7: impersonator = SafeParcelReader.createParcelable(
            parcel, header, ClientIdentity.CREATOR); break;
        case 8: features = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR); break;
        // Unknown ids are skipped by their size, so a parcel carrying extra fields still decodes
        // the known ones.
        default: SafeParcelReader.skipUnknownField(parcel, header); break;
      }
    }

    // Checks that the loop stopped exactly at end, so a field that overran the object's declared
    // length is caught here.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The argument order differs from the field ids: listenerId (field 6) comes before version
    // (field 5).
    return new ClientIdentity(
        uid, pid, packageName, attrTag, listenerId, version, features, impersonator);
  }

  @Override
  public ClientIdentity[] newArray(int size) {
    return new ClientIdentity[size];
  }

  /**
   * beginObjectHeader returns the header position, and finishObjectHeader later fills in the total
   * length there. With the final false argument, a null value is not written as a field, so the
   * reader keeps its default for it.
   */
  static void writeToParcel(ClientIdentity i, Parcel parcel, int flags) {
    int begin = SafeParcelWriter.beginObjectHeader(parcel);

    SafeParcelWriter.writeInt(parcel, 1, i.getUid());
    SafeParcelWriter.writeInt(parcel, 2, i.getPid());
    SafeParcelWriter.writeString(parcel, 3, i.getPackageName(), false);
    SafeParcelWriter.writeString(parcel, 4, i.getAttributionTag(), false);
    SafeParcelWriter.writeInt(parcel, 5, i.getClientSdkVersion());
    SafeParcelWriter.writeString(parcel, 6, i.getListenerId(), false);
    SafeParcelWriter.writeParcelable(parcel, 7, i.getImpersonator(), flags, false);
    SafeParcelWriter.writeTypedList(parcel, 8, i.getClientFeatures(), false);

    SafeParcelWriter.finishObjectHeader(parcel, begin);
  }
}
