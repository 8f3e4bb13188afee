/*
 * Round-trips several location and identity parcelables through a Parcel and checks that each copy
 * equals the original and has the same hash code. It then checks two behaviours beyond parcelling:
 * a work source builder that keeps handing out independent snapshots, and how the internal request
 * constructor folds its separate arguments into its getters. All parcel work goes through
 * assertRoundTrip, which reads the value back with that type's own CREATOR.
 */
package com.google.android.gms.location.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.Feature;
import com.google.android.gms.libs.identity.ClientIdentity;
import com.google.android.gms.libs.identity.ImmutableWorkSource;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

  /**
   * Comparing hash codes as well as equals catches a copy that compares equal but hashes
   * differently, which would break it as a map or set key.
   */
  private static <T extends Parcelable> void assertRoundTrip(T value, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // Writing leaves the position at the end of the data, so without the rewind to 0 the creator
    // would start reading past everything written.
    parcel.setDataPosition(0);
    T copy = creator.createFromParcel(parcel);
    assertEquals(value, copy);
    assertEquals(value.hashCode(), copy.hashCode());
    parcel.recycle();
  }

  @Test
  public void parcelablesComeBackEqual() {
    // The outer identity carries a one-entry feature list and a nested identity whose strings are
    // null and whose list is empty, so nulls, empty lists and nesting must all survive the parcel.
    ClientIdentity app = new ClientIdentity(10001, 7, "com.example", "tag", "listener", 34,
        List.of(new Feature("f", 2)), new ClientIdentity(1000, 1, "android", null, null, 0, List.of(), null));
    assertRoundTrip(app, ClientIdentity.CREATOR);
    // The work source is built from the identity above, so its parcel form is checked with real
    // content rather than empty.
    assertRoundTrip(ImmutableWorkSource.from(app), ImmutableWorkSource.CREATOR);
    PendingIntent intent = PendingIntent.getBroadcast(
        RuntimeEnvironment.getApplication(), 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
    assertRoundTrip(LocationReceiver.create(intent, "module", "listener"), LocationReceiver.CREATOR);
    // Module id and bypass get non-default values, so the wrapper's round trip has to carry them
    // inside the wrapped request.
    LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 500)
        .setModuleId("module").setBypass(true).build();
    assertRoundTrip(LocationRequestInternal.create(request), LocationRequestInternal.CREATOR);
    assertRoundTrip(new CurrentLocationRequest.Builder().setModuleId("module").build(),
        CurrentLocationRequest.CREATOR);
    DeviceOrientation orientation = new DeviceOrientation();
    orientation.setAttitude(new float[] {0, 0, 0.7071f, 0.7071f});
    orientation.setHeadingDegrees(90);
    orientation.setMagConfidence(DeviceOrientation.MagConfidence.HIGH_CONFIDENCE);
    orientation.setElapsedRealtimeNs(123);
    assertRoundTrip(orientation, DeviceOrientation.CREATOR);
  }

  @Test
  public void workSourceBuilderCopiesAfterBuild() {
    // from(uid, name) gives a one-entry work source whose names hold only that name.
    assertEquals(List.of("com.example"), ImmutableWorkSource.from(10001, "com.example").getNames());
    // The builder is reused after build(): first must keep one name while second sees both, which
    // holds only if build() does not share the builder's live list.
    ImmutableWorkSource.Builder builder = ImmutableWorkSource.builder().add(10001, "a");
    ImmutableWorkSource first = builder.build();
    ImmutableWorkSource second = builder.add(10002, "b").build();
    assertEquals(List.of("a"), first.getNames());
    assertEquals(List.of("a", "b"), second.getNames());
    // A builder with nothing added builds an empty work source.
    assertTrue(ImmutableWorkSource.builder().build().isEmpty());
  }

  @Test
  public void legacyFieldsFoldIntoTheRequest() {
    LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 500).build();
    // The module id argument is null here, so getModuleId falls back to the "tag" argument, and
    // the three true flags appear as the three true getters below.
    LocationRequestInternal tagged =
        new LocationRequestInternal(request, null, true, true, null, true, false, "tag", Long.MAX_VALUE);
    assertEquals("tag", tagged.getModuleId());
    assertTrue(tagged.getForceCoarseLocation());
    assertTrue(tagged.isExemptFromBackgroundThrottle());
    assertTrue(tagged.isLocationSettingsIgnored());
    // With a module id given it wins over the tag, and the max age of 60_000 passes through where
    // the first case passed Long.MAX_VALUE.
    LocationRequestInternal plain =
        new LocationRequestInternal(request, null, false, false, "module", false, false, "tag", 60_000);
    assertEquals("module", plain.getModuleId());
    assertFalse(plain.getForceCoarseLocation());
    assertEquals(60_000, plain.getMaxAgeMillis());
  }
}
