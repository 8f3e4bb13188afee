/*
 * Holds the identity a request is made for in final fields, exposes them through getters, and
 * hands parcel writing to ClientIdentityCreator. Identities are compared field by field. The
 * optional impersonator is itself a ClientIdentity, so equality and hashing follow the whole chain
 * of nested identities.
 */
package com.google.android.gms.libs.identity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

/**
 * Who a request is made for: the calling app's uid, pid, package and attribution tag, the listener
 * the request belongs to, the client's SDK version and features, and the identity it speaks for
 * when it acts on behalf of another client.
 */
public final class ClientIdentity extends AbstractSafeParcelable {

  /**
   * Rebuilds instances from a Parcel; it is the read-side counterpart of writeToParcel below.
   */
  public static final Parcelable.Creator<ClientIdentity> CREATOR = new ClientIdentityCreator();

  private final int uid;
  private final int pid;
  private final String packageName;
  @Nullable private final String attributionTag;
  @Nullable private final String listenerId;
  private final int clientSdkVersion;
  private final List<Feature> clientFeatures;
  @Nullable private final ClientIdentity impersonator;

  public ClientIdentity(
      int uid,
      int pid,
      String packageName,
      @Nullable String attributionTag,
      @Nullable String listenerId,
      int clientSdkVersion,
      List<Feature> clientFeatures,
      @Nullable ClientIdentity impersonator) {
    this.uid = uid;
    this.pid = pid;
    this.packageName = packageName;
    this.attributionTag = attributionTag;
    this.listenerId = listenerId;
    this.clientSdkVersion = clientSdkVersion;
    // The list is stored as passed, so later changes by the caller show through getClientFeatures,
    // equals and parcelling.
    this.clientFeatures = clientFeatures;
    this.impersonator = impersonator;
  }

  public int getUid() {
    return uid;
  }

  public int getPid() {
    return pid;
  }

  public String getPackageName() {
    return packageName;
  }

  @Nullable
  public String getAttributionTag() {
    return attributionTag;
  }

  @Nullable
  public String getListenerId() {
    return listenerId;
  }

  public int getClientSdkVersion() {
    return clientSdkVersion;
  }

  public List<Feature> getClientFeatures() {
    return clientFeatures;
  }

  @Nullable
  public ClientIdentity getImpersonator() {
    return impersonator;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ClientIdentityCreator.writeToParcel(this, dest, flags);
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof ClientIdentity)) {
      return false;
    }
    ClientIdentity other = (ClientIdentity) object;
    // Compares all eight fields, recursing into the impersonator through its own equals.
    return uid == other.uid
        && pid == other.pid
        && clientSdkVersion == other.clientSdkVersion
        && Objects.equal(packageName, other.packageName)
        && Objects.equal(attributionTag, other.attributionTag)
        && Objects.equal(listenerId, other.listenerId)
        && Objects.equal(clientFeatures, other.clientFeatures)
        && Objects.equal(impersonator, other.impersonator);
  }

  @Override
  public int hashCode() {
    // Hashes only four fields, which stays consistent with equals because each of them is also
    // compared there, so equal identities always hash alike. Identities that differ only in pid,
    // listener, SDK version or features get the same hash.
    return Objects.hashCode(uid, packageName, attributionTag, impersonator);
  }
}
