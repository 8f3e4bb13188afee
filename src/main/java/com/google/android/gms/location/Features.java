package com.google.android.gms.location;

import com.google.android.gms.common.Feature;

/**
 * The features of the location service this client can use. A newer service call is made only
 * when the connected service reports the feature with at least the version given here.
 */
public final class Features {

  public static final Feature GET_LAST_LOCATION_WITH_REQUEST =
      new Feature("get_last_location_with_request", 1);
  public static final Feature GET_CURRENT_LOCATION = new Feature("get_current_location", 1);
  public static final Feature LOCATION_UPDATES_WITH_CALLBACK =
      new Feature("location_updates_with_callback", 1);
  public static final Feature SET_MOCK_MODE_WITH_CALLBACK =
      new Feature("set_mock_mode_with_callback", 1);
  public static final Feature SET_MOCK_LOCATION_WITH_CALLBACK =
      new Feature("set_mock_location_with_callback", 1);
  public static final Feature INJECT_LOCATION_WITH_CALLBACK =
      new Feature("inject_location_with_callback", 1);

  /** Every feature above, as the client's API features. */
  public static final Feature[] ALL_FEATURES = {
    GET_LAST_LOCATION_WITH_REQUEST,
    GET_CURRENT_LOCATION,
    LOCATION_UPDATES_WITH_CALLBACK,
    SET_MOCK_MODE_WITH_CALLBACK,
    SET_MOCK_LOCATION_WITH_CALLBACK,
    INJECT_LOCATION_WITH_CALLBACK,
  };

  private Features() {}
}
