package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Provides axis ticks at a fixed set of provided locations along the axis.
 * 
 * @param <D> The data type along the axis.
 */
public class StaticTickProvider<D> implements TickProvider<D> {
  private List<D> tickValues;

  public StaticTickProvider(List<D> tickValues) {
    this.tickValues = Lists.newArrayList(tickValues);
  }

  public StaticTickProvider(D... tickValues) {
    this(Lists.newArrayList(tickValues));
  }

  /**
   * Builds axis ticks for the provided tick values. This provider will expand the scale as
   * necessary to fit all the ticks if viewport extension is enabled.
   */
  @Override
  public List<Tick<D>> getTicks(List<D> domainValues, Extents<D> viewportExtents,
      Orientation orientation, Dimensions totalTickDimensions, TickFormatter<D> formatter,
      CollisionDetector<D> collisionDetector, Scale<D> scale, boolean viewportExtensionEnabled) {
    // domainValues and viewportExtents are ignored; ticks come only from the fixed values,
    // labelled in list order.
    List<String> tickLabels = formatter.format(tickValues);

    Scale<D> collisionScale = scale;

    if (viewportExtensionEnabled) {
      // extendDomain is called only on the result of scale.copy(), never on the scale passed in.
      // When extension is off, ticks outside the current domain are checked against the scale as
      // given.
      MutableScale<D> mutableScale = scale.copy();
      // Extend a copy of the scale so that every tick value falls within its domain.
      for (D tickValue : tickValues) {
        mutableScale.extendDomain(tickValue);
      }
      collisionScale = mutableScale;
    }

    // The detector decides which of the fixed ticks survive, so fewer ticks than values may be
    // returned.
    CollisionReport<D> collisionReport = collisionDetector.hasCollisions(tickValues, tickLabels,
        orientation, totalTickDimensions, collisionScale, false);

    return collisionReport.getTicks();
  }
}
