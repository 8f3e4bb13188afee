/*
 * Declares one shared int constant, named as a method key for settings checks.
 */
package com.google.android.gms.location.internal;

interface InternalSettingsClientConstants {

  int CHECK_LOCATION_SETTINGS_METHOD_KEY = 2426;
}
