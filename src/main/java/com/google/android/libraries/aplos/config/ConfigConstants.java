/*
 * Holds the string type names that config JSON uses to select series kinds; parsers compare them
 * by value in switch statements.
 */
package com.google.android.libraries.aplos.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class ConfigConstants {
	/**
	 * Retained only in source and dropped at compile time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface SeriesType {}

	/**
	 * Single-series types; the stacked and grouped names below are composite types.
	 */
	static final String LINE_TYPE = "LINE";
  static final String BAR_TYPE = "BAR";
  static final String BAR_TARGET_TYPE = "BAR_TARGET";
  static final String PIE_TYPE = "PIE";
  static final String STACKED_LINE_TYPE = "STACKED_LINE";
  static final String STACKED_BAR_TYPE = "STACKED_BAR";
  static final String GROUPED_BAR_TYPE = "GROUPED_BAR";

  // Utility class.
  private ConfigConstants() {}
}
