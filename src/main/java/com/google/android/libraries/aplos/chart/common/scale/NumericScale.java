package com.google.android.libraries.aplos.chart.common.scale;

/**
 * A mutable scale and all the functionality required by instances calling updateScale().
 */
public interface NumericScale extends MutableScale<Double> {

  /**
   * Reverse maps a screen-pixel position back to the closest domain value
   * on the scale.
   * <p>
   * This is generally used for user interactivity such as having user's press 
   * on a screen position and then mapping them to specific data points.
   * @param screenPosition
   * @return domainValue mapped to the screenPosition value.
   */
  double reverse(float screenPosition);

  /**
   * @return The dimensions of the raw data extent without regard to the current zoom level.
   */
  Extents<Double> getDataExtent();

  /**
   * @return Returns the current viewport extent.
   */
  Extents<Double> getViewportExtent();
  /**
   * @param viewportExtent Set the current viewport extent.
   */
  void setViewportExtent(Extents<Double> viewportExtent);

  /**
   * @return Returns the max viewport extents based on the current data.
   */
  Extents<Double> getViewportMaxExtent();
  /**
   * @param viewportMaxExtent Sets the upper limit for the viewport max extents.
   */
  void setViewportMaxExtent(Extents<Double> viewportMaxExtent);

  /**
   * @return whether the scale will automatically adjust the viewport (such as to increase step or
   *         tick sizes) to align with "nice" values.
   */
  boolean isAutoAdjustViewportToNiceValues();

  /**
   * @param value Set whether the scale will automatically adjust the viewport (such as to increase
   *        step or tick sizes) to align with "nice" values.
   */
  void setAutoAdjustViewportToNiceValues(boolean value);

  /**
   * @return whether the scale will preserve the viewport position and scaling factors across data
   *         updates and remaining within the previous data domain extent.
   */
  boolean isPreserveViewportAcrossDraws();

  /**
   * @param value Set whether the scale will preserve the viewport position and scaling factors
   *        across data and remaining within the previous data domain extent.
   */
  void setPreserveViewportAcrossDraws(boolean value);
  
  /**
   * Pass the width of the data domain (e.g. 30 minutes) in order to calculate the scaling factor.
   * This is only useful if called after updateScale() and the current extents have been properly set.
   * @param domain In units of the domain (e.g. 30 minutes)
   * @return Scaling factor for the specified domain sub range assuming the current range width.
   */
  float getViewportScaleFactorForDomainWindow(float domain);
}
