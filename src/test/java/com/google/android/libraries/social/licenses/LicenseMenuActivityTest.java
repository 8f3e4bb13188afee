package com.google.android.libraries.social.licenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseMenuActivityTest {

  private static String licenseShownFor(ListView list, int position) {
    list.performItemClick(null, position, position);
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void listsShippedLibrariesAndShowsTheirLicences() {
    LicenseMenuActivity activity = Robolectric.setupActivity(LicenseMenuActivity.class);
    ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(5, list.getAdapter().getCount());
    assertEquals("Guava", list.getAdapter().getItem(2));
    assertTrue(licenseShownFor(list, 2).contains("Apache License"));
    assertTrue(licenseShownFor(list, 4).contains("Redistribution and use in source and binary forms"));
  }
}
