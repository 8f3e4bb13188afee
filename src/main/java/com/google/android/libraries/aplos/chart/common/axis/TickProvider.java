package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.util.List;

/**
 * Chooses the ticks of an axis.
 */
public interface TickProvider<D> {
  /**
   * @param domainValues the domain values the axis holds
   * @param viewportExtents the extents of the scale's domain
   * @param orientation the side the axis is drawn along
   * @param maxDimensions the room the axis has
   * @param tickFormatter makes the tick labels
   * @param collisionDetector builds the ticks and checks their labels for overlap
   * @param scale maps domain values to pixels
   * @param viewportExtensionEnabled whether the provider may widen the viewport to a tick
   */
  List<Tick<D>> getTicks(List<D> domainValues, Extents<D> viewportExtents, Orientation orientation,
      Dimensions maxDimensions, TickFormatter<D> tickFormatter,
      CollisionDetector<D> collisionDetector, Scale<D> scale, boolean viewportExtensionEnabled);
}
