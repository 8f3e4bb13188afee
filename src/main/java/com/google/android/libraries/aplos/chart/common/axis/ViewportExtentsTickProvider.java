package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Ticks provider which creates ticks only at the ends of an extent.
 * 
 * @param <D> The domain type provided to the axis for which we are generating ticks.
 */
public class ViewportExtentsTickProvider<D> implements TickProvider<D> {
  /**
   * Builds an axis tick at the two ends of an extent.
   */
  @Override
  public List<Tick<D>> getTicks(List<D> domainValues, Extents<D> viewportExtents,
      Orientation orientation, Dimensions totalTickDimensions, TickFormatter<D> formatter,
      CollisionDetector<D> collisionDetector, Scale<D> scale, boolean viewportExtensionEnabled) {
    // There are always exactly two values, start then end. domainValues and
    // viewportExtensionEnabled are ignored, and the scale is not extended. Equal ends still
    // produce two entries, which the detector may reduce.
    List<D> tickValues = Lists.newArrayListOf(
        viewportExtents.getStart(),
        viewportExtents.getEnd());
    List<String> tickLabels = formatter.format(tickValues);

    CollisionReport<D> collisionReport = collisionDetector.hasCollisions(tickValues, tickLabels,
        orientation, totalTickDimensions, scale, false);

    return collisionReport.getTicks();
  }

}
