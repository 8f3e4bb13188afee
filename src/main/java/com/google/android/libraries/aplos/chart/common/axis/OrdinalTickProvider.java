package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.OrdinalScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Tick provider that computes a set of major ticks linking the tick names with the
 * actual domain values they correspond to.
 */
public class OrdinalTickProvider<D> implements TickProvider<D> {
  /**
   * This list is reused across calls and cleared each time, so the list handed to the formatter
   * and collision detector changes on the next call.
   */
  private List<D> uniqueDomainsList = Lists.newArrayList();

  @Override
  public List<Tick<D>> getTicks(List<D> domainValues, Extents<D> domainExtents,
      Orientation orientation, Dimensions axisDimensions, TickFormatter<D> formatter,
      CollisionDetector<D> collisionDetector, Scale<D> scale,
      boolean viewportExtensionEnabled) {
    Collection<D> uniqueDomains;
    // With an ordinal scale, ticks follow exactly the domains the scale renders, in its order.
    if (scale instanceof OrdinalScale<?>) {
      @SuppressWarnings("unchecked")
      OrdinalScale<D> ordinalScale = (OrdinalScale<D>) scale;
      // Our tick values should match the domains that we actually render.
      uniqueDomains = ordinalScale.getDomain().getDomains();
    } else {
      // Otherwise duplicates are dropped and first-seen order is kept.
      uniqueDomains = new LinkedHashSet<D>(domainValues);
    }
    uniqueDomainsList.clear();
    uniqueDomainsList.addAll(uniqueDomains);
    List<String> tickLabels = formatter.format(uniqueDomainsList);
    // Passes false, the value the numeric provider passes for its last candidate count, since this
    // provider tries only one layout.
    CollisionReport<D> collisionReport = collisionDetector.hasCollisions(
        uniqueDomainsList, tickLabels, orientation, axisDimensions, scale, false);

    // All ordinal ticks are kept; the ticks come from the collision report.
    return collisionReport.getTicks();
  }
}
