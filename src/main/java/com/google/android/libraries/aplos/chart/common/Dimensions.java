/*
 * Holds a pixel width and height as public mutable fields, which callers read and overwrite in
 * place.
 */
package com.google.android.libraries.aplos.chart.common;

/**
 * A mutable width and height in pixels.
 */
public class Dimensions {
  public int width;
  public int height;

  /**
   * Both fields start at zero until set.
   */
  public Dimensions() {}

  public Dimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void update(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
