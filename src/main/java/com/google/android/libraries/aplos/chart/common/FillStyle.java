package com.google.android.libraries.aplos.chart.common;

/**
 * A collection of well-known fill styles.
 */
public class FillStyle {

  /**
   * Styles are plain string ids, each carrying the aplos. prefix.
   */
  public static final String SOLID = "aplos.SOLID";

  public static final String HOLLOW = "aplos.HOLLOW";
}
