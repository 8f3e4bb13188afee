package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * Container for sensor-fusion derived device orientation.
 *
 * <p>Holds absolute orientation and heading, and the accompanying confidence information.
 */
public class DeviceOrientation extends AbstractSafeParcelable {
  /**
   * getAttitude() returns this same shared instance whenever no attitude is set, so writing into
   * the returned array would change it for every caller.
   */
  public static final float[] INVALID_ATTITUDE = new float[] {
      Float.NaN, Float.NaN, Float.NaN, Float.NaN
  };

  public static final float INVALID_HEADING = Float.NaN;
  public static final float INVALID_HEADING_ERROR = Float.NaN;

  /**
   * One bit per optional value in fieldsMask. A getter returns the stored value only when its bit
   * is set, otherwise the INVALID_* constant. The mask is a byte, so at most eight flags fit; six
   * are used.
   */
  private static final int HAS_ATTITUDE_CONFIDENCE = 0x1;
  private static final int HAS_MAG_CONFIDENCE = 0x2;
  private static final int HAS_HEADING_DEGREES = 0x4;
  private static final int HAS_HEADING_ERROR_DEGREES = 0x8;
  private static final int HAS_ATTITUDE = 0x10;
  private static final int HAS_CONSERVATIVE_HEADING_ERROR_VON_MISES_KAPPA = 0x20;
  public static final Parcelable.Creator<DeviceOrientation> CREATOR = new DeviceOrientationCreator();

  /**
   * Source retention only, so these annotations check values at build time and leave no runtime
   * trace. Valid values run from -1 (invalid) to 3.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AttitudeConfidence {
    int INVALID_CONFIDENCE = -1;

    int UNRELIABLE = 0;

    int LOW_CONFIDENCE = 1;

    int MEDIUM_CONFIDENCE = 2;

    int HIGH_CONFIDENCE = 3;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface MagConfidence {
    int INVALID_CONFIDENCE = -1;

    int UNRELIABLE = 0;

    int LOW_CONFIDENCE = 1;

    int MEDIUM_CONFIDENCE = 2;

    int HIGH_CONFIDENCE = 3;
  }

  /** The array to hold the attitude data. */
  final float[] attitude = new float[4];

  /** The confidence of the current provided attitude. */
  @AttitudeConfidence int attitudeConfidence = AttitudeConfidence.INVALID_CONFIDENCE;

  /** The confidence of the current compass reading. */
  @MagConfidence int magConfidence = MagConfidence.INVALID_CONFIDENCE;

  /** The heading angle in degrees from the device's primary axis to magnetic north. */
  float headingDegrees = INVALID_HEADING;

  /** The measurement uncertainty estimate for |headingDegrees| in degrees. */
  float headingErrorDegrees = INVALID_HEADING_ERROR;

  /** Conservative estimate of heading error in Von Mises Kappa. Smaller value indicates higher
   * angular error.
   */
  float conservativeHeadingErrorVonMisesKappa = INVALID_HEADING_ERROR;

  /** The value of {@link android.os.SystemClock#elapsedRealtimeNanos()} when these values were collected. */
  long elapsedRealtimeNs = 0;

  /** The bit mask of set fields. */
  byte fieldsMask = 0;

  /** Creates an empty instance. */
  public DeviceOrientation() {
    // Do nothing.
  }

  /** Creates a new instance that is a clone of the given orientation. */
  public DeviceOrientation(DeviceOrientation orientation) {
    set(orientation);
  }

  /** Creates a new instance. */
  DeviceOrientation(
          float[] attitude,
          int attitudeConfidence,
          int magConfidence,
          float headingDegrees,
          float headingErrorDegrees,
          long elapsedRealtimeNs,
          byte fieldsMask,
          float conservativeHeadingErrorVonMisesKappa) {
    // A quaternion has exactly four components. Any other length throws IllegalArgumentException,
    // and a null array throws NullPointerException.
    checkAttitudeArrayLength(attitude);
    // The values are copied, so the caller's array is never shared with this object.
    System.arraycopy(attitude, 0, this.attitude, 0, attitude.length);
    this.attitudeConfidence = attitudeConfidence;
    this.magConfidence = magConfidence;
    this.headingDegrees = headingDegrees;
    this.headingErrorDegrees = headingErrorDegrees;
    this.conservativeHeadingErrorVonMisesKappa = conservativeHeadingErrorVonMisesKappa;
    this.elapsedRealtimeNs = elapsedRealtimeNs;
    this.fieldsMask = fieldsMask;
  }

  /** Set this object to a clone of provided {@link DeviceOrientation}. */
  public void set(DeviceOrientation orientation) {
    this.attitudeConfidence = orientation.attitudeConfidence;
    this.magConfidence = orientation.magConfidence;
    this.headingDegrees = orientation.headingDegrees;
    this.headingErrorDegrees = orientation.headingErrorDegrees;
    this.conservativeHeadingErrorVonMisesKappa = orientation.conservativeHeadingErrorVonMisesKappa;
    this.elapsedRealtimeNs = orientation.elapsedRealtimeNs;
    // The values are copied rather than shared, so later changes to the source's attitude do not
    // reach this object.
    System.arraycopy(orientation.attitude, 0, attitude, 0, attitude.length);
    this.fieldsMask = orientation.fieldsMask;
  }

  /** Returns the absolute orientation confidence. */
  @AttitudeConfidence
  public int getAttitudeConfidence() {
    // Depends on the mask bit, not on the stored value. A value passed to the package constructor
    // without its bit still reads as INVALID_CONFIDENCE.
    return hasAttitudeConfidence() ? attitudeConfidence : AttitudeConfidence.INVALID_CONFIDENCE;
  }

  /** Sets the attitude confidence. */
  public void setAttitudeConfidence(@AttitudeConfidence int attitudeConfidence) {
    this.attitudeConfidence = attitudeConfidence;
    // Every setter stores the value and sets its bit together, and every clear method resets both.
    // Changing only one leaves the getter and equals disagreeing with the field.
    fieldsMask |= HAS_ATTITUDE_CONFIDENCE;
  }

  /** Clears the attitude confidence. */
  public void clearAttitudeConfidence() {
    attitudeConfidence = AttitudeConfidence.INVALID_CONFIDENCE;
    fieldsMask &= ~HAS_ATTITUDE_CONFIDENCE;
  }

  /** Whether this {@link DeviceOrientation} contains attitude confidence. */
  public boolean hasAttitudeConfidence() {
    return (fieldsMask & HAS_ATTITUDE_CONFIDENCE) != 0;
  }

  /** Returns the compass confidence. */
  @MagConfidence
  public int getMagConfidence() {
    return hasMagConfidence() ? magConfidence : MagConfidence.INVALID_CONFIDENCE;
  }

  /** Sets the compass confidence. */
  public void setMagConfidence(@MagConfidence int magConfidence) {
    this.magConfidence = magConfidence;
    fieldsMask |= HAS_MAG_CONFIDENCE;
  }

  /** Clears the compass confidence. */
  public void clearMagConfidence() {
    magConfidence = MagConfidence.INVALID_CONFIDENCE;
    fieldsMask &= ~HAS_MAG_CONFIDENCE;
  }

  /** Whether this {@link DeviceOrientation} contains compass confidence. */
  public boolean hasMagConfidence() {
    return (fieldsMask & HAS_MAG_CONFIDENCE) != 0;
  }

  /** Returns the estimated heading in degrees relative to magnetic north. */
  public float getHeadingDegrees() {
    return hasHeadingDegrees() ? headingDegrees : INVALID_HEADING;
  }

  /** Sets the estimated heading in degrees relative to magnetic north. */
  public void setHeadingDegrees(float headingDegrees) {
    this.headingDegrees = headingDegrees;
    fieldsMask |= HAS_HEADING_DEGREES;
  }

  /** Clears the estimated heading in degrees relative to magnetic north. */
  public void clearHeadingDegrees() {
    headingDegrees = INVALID_HEADING;
    fieldsMask &= ~HAS_HEADING_DEGREES;
  }

  /** Whether this {@link DeviceOrientation} contains heading degrees. */
  public boolean hasHeadingDegrees() {
    return (fieldsMask & HAS_HEADING_DEGREES) != 0;
  }

  /** Returns the estimated heading error in degrees relative to magnetic north. */
  public float getHeadingErrorDegrees() {
    return hasHeadingErrorDegrees() ? headingErrorDegrees : INVALID_HEADING_ERROR;
  }

  /** Sets the estimated heading error in degrees relative to magnetic north. */
  public void setHeadingErrorDegrees(float headingErrorDegrees) {
    this.headingErrorDegrees = headingErrorDegrees;
    fieldsMask |= HAS_HEADING_ERROR_DEGREES;
  }

  /** Clears the estimated heading error in degrees relative to magnetic north. */
  public void clearHeadingErrorDegrees() {
    headingErrorDegrees = INVALID_HEADING_ERROR;
    fieldsMask &= ~HAS_HEADING_ERROR_DEGREES;
  }

  /** Whether this {@link DeviceOrientation} contains heading errors. */
  public boolean hasHeadingErrorDegrees() {
    return (fieldsMask & HAS_HEADING_ERROR_DEGREES) != 0;
  }

  /** Returns the conservative heading error, in Von Mises Kappa. */
  public float getConservativeHeadingErrorVonMisesKappa() {
    return hasConservativeHeadingErrorVonMisesKappa()
        ? conservativeHeadingErrorVonMisesKappa
        : INVALID_HEADING_ERROR;
  }

  /** Sets the conservative heading in Von Mises Kappa. */
  public void setConservativeHeadingErrorVonMisesKappa(
          float conservativeHeadingErrorVonMisesKappa) {
    this.conservativeHeadingErrorVonMisesKappa = conservativeHeadingErrorVonMisesKappa;
    fieldsMask |= HAS_CONSERVATIVE_HEADING_ERROR_VON_MISES_KAPPA;
  }

  /** Clears the conservative heading in Von Mises Kappa. */
  public void clearConservativeHeadingErrorVonMisesKappa() {
    conservativeHeadingErrorVonMisesKappa = INVALID_HEADING_ERROR;
    fieldsMask &= ~HAS_CONSERVATIVE_HEADING_ERROR_VON_MISES_KAPPA;
  }

  /** Whether this {@link DeviceOrientation} contains conservative heading error in Von Mises kappa. */
  public boolean hasConservativeHeadingErrorVonMisesKappa() {
    return (fieldsMask & HAS_CONSERVATIVE_HEADING_ERROR_VON_MISES_KAPPA) != 0;
  }

  /** Returns the client's elapsed realtime timestamp in nanoseconds. */
  public long getElapsedRealtimeNs() {
    // elapsedRealtimeNs has no mask bit, so it is always returned, and it is 0 when never set.
    return elapsedRealtimeNs;
  }

  /** Sets the client's elapsed realtime timestamp in nanoseconds. */
  public void setElapsedRealtimeNs(long elapsedRealtimeNs) {
    this.elapsedRealtimeNs = elapsedRealtimeNs;
  }

  /** Returns the absolute orientation in quaternions. */
  public float[] getAttitude() {
    // When an attitude is set, the internal array itself is returned, not a copy, so writing into
    // it changes this object.
    return hasAttitude() ? attitude : INVALID_ATTITUDE;
  }

  /** Sets the absolute orientation in quaternions. */
  public void setAttitude(float[] attitude) {
    checkAttitudeArrayLength(attitude);
    System.arraycopy(attitude, 0, this.attitude, 0, attitude.length);
    this.fieldsMask |= HAS_ATTITUDE;
  }

  /** Clears the absolute orientation in quaternions. */
  public void clearAttitude() {
    // After clearing, all four components hold NaN.
    System.arraycopy(INVALID_ATTITUDE, 0, this.attitude, 0, attitude.length);
    this.fieldsMask &= ~HAS_ATTITUDE;
  }

  /** Whether this {@link DeviceOrientation} contains attitude. */
  public boolean hasAttitude() {
    return (fieldsMask & HAS_ATTITUDE) != 0;
  }

  /** Returns the bit mask of which fields are set. */
  public byte getFieldMask() {
    return fieldsMask;
  }

  /** Resets all the fields in this {@link DeviceOrientation}. */
  public void reset() {
    // conservativeHeadingErrorVonMisesKappa keeps its stored value here. With the mask at 0, its
    // getter still returns INVALID_HEADING_ERROR.
    this.attitudeConfidence = AttitudeConfidence.INVALID_CONFIDENCE;
    this.magConfidence = MagConfidence.INVALID_CONFIDENCE;
    this.headingDegrees = INVALID_HEADING;
    this.headingErrorDegrees = INVALID_HEADING_ERROR;
    this.elapsedRealtimeNs = 0L;
    System.arraycopy(INVALID_ATTITUDE, 0, this.attitude, 0, attitude.length);
    this.fieldsMask = 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    DeviceOrientationCreator.writeToParcel(this, dest, flags);
  }

  @Override
  public String toString() {
    // Only values whose mask bit is set are listed. The timestamp is always appended.
    StringBuilder valuesBuilder = new StringBuilder("DeviceOrientation{");

    if (hasAttitude()) {
      valuesBuilder.append("mAttitude=" + Arrays.toString(attitude));
    }

    if (hasAttitudeConfidence()) {
      valuesBuilder.append(", mAttitudeConfidence=" + attitudeConfidence);
    }

    if (hasMagConfidence()) {
      valuesBuilder.append(", mMagConfidence=" + magConfidence);
    }

    if (hasHeadingDegrees()) {
      valuesBuilder.append(", mHeadingDegrees=" + headingDegrees);
    }

    if (hasHeadingErrorDegrees()) {
      valuesBuilder.append(", mHeadingErrorDegrees=" + headingErrorDegrees);
    }

    if (hasConservativeHeadingErrorVonMisesKappa()) {
      valuesBuilder.append(
              ", mConservativeHeadingErrorVonMisesKappa="
                      + conservativeHeadingErrorVonMisesKappa);
    }

    valuesBuilder.append(", mElapsedRealtimeNs=" + elapsedRealtimeNs + "}");

    return valuesBuilder.toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
            getAttitudeConfidence(),
            getMagConfidence(),
            getHeadingDegrees(),
            getHeadingErrorDegrees(),
            elapsedRealtimeNs,
            Arrays.hashCode(getAttitude()),
            fieldsMask);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DeviceOrientation)) {
      return false;
    }
    DeviceOrientation other = (DeviceOrientation) obj;
    // Two objects can be equal only if their masks match. Each optional value is compared only
    // when its bit is set, so stale values in unset fields are ignored. elapsedRealtimeNs is
    // always compared.
    return !(fieldsMask != other.fieldsMask
            || (hasAttitudeConfidence() && attitudeConfidence != other.attitudeConfidence)
            || (hasMagConfidence() && magConfidence != other.magConfidence)
            || (hasHeadingDegrees() && headingDegrees != other.headingDegrees)
            || (hasHeadingErrorDegrees() && headingErrorDegrees != other.headingErrorDegrees)
            || (hasConservativeHeadingErrorVonMisesKappa()
                && conservativeHeadingErrorVonMisesKappa
                    != other.conservativeHeadingErrorVonMisesKappa)
            || elapsedRealtimeNs != other.elapsedRealtimeNs
            || (hasAttitude() && !Arrays.equals(attitude, other.attitude)));
  }

  private static void checkAttitudeArrayLength(float[] attitude) {
    if (attitude.length != 4) {
      throw new IllegalArgumentException("Input attitude array should be of length 4.");
    }
  }
}
