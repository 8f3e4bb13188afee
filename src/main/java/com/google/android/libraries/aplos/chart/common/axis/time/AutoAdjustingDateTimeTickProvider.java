package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;

/**
 * A TickProvider that delegates to another internal DateTimeTickProviders
 * depending on the range of values.
 */
public class AutoAdjustingDateTimeTickProvider implements TickProvider<Double> {
  /** Internally delegated to tick provider */
  private TimeRangeTickProvider potentialTickProviders[];

  /**
   * Keeps the caller's array itself, so later changes to that array change which provider is
   * chosen.
   */
  private AutoAdjustingDateTimeTickProvider(TimeRangeTickProvider potentialTickProviders[]) {
    this.potentialTickProviders = potentialTickProviders;
  }

  /**
   * Create a {@link AutoAdjustingDateTimeTickProvider} with a reasonable set of default
   * parameters for most date-time axis.
   */
  public static AutoAdjustingDateTimeTickProvider createDefault() {
    // Ordered from coarse to fine. The first provider with sufficient ticks wins, so the coarsest
    // fitting unit is used.
    return new AutoAdjustingDateTimeTickProvider(new TimeRangeTickProvider[] {
        TimeRangeTickProviderFactory.createYearTickProvider(),
        TimeRangeTickProviderFactory.createMonthTickProvider(),
        TimeRangeTickProviderFactory.createWeekTickProvider(),
        TimeRangeTickProviderFactory.createDayTickProvider(),
        TimeRangeTickProviderFactory.createHourTickProvider(),
        TimeRangeTickProviderFactory.createMinuteTickProvider()});
  }

  /**
   * Create a {@link AutoAdjustingDateTimeTickProvider} without the lower level time steps.
   */
  public static AutoAdjustingDateTimeTickProvider createWithoutTime() {
    return new AutoAdjustingDateTimeTickProvider(new TimeRangeTickProvider[] {
       TimeRangeTickProviderFactory.createYearTickProvider(),
       TimeRangeTickProviderFactory.createMonthTickProvider(),
       TimeRangeTickProviderFactory.createWeekTickProvider(),
       TimeRangeTickProviderFactory.createDayTickProvider()});
  }

  /**
   * Creates a {@link AutoAdjustingDateTimeTickProvider} with specified providers.
   *
   * @param potentialTickProviders the potential internal DateTimeTickProviders that will be used
   *     depending on the range of values. The first one that provides sufficient ticks for the
   *     range is used, otherwise the last one.
   * @return {@link AutoAdjustingDateTimeTickProvider} with potentialTickProviders.
   */
  public static AutoAdjustingDateTimeTickProvider createWith(
      TimeRangeTickProvider potentialTickProviders[]) {
    // Only null is rejected. The array also needs at least one element, because getTicks falls
    // back to the last one.
    Preconditions.checkNotNull(potentialTickProviders, "potentialTickProviders");
    return new AutoAdjustingDateTimeTickProvider(potentialTickProviders);
  }

  /**
   * Unlike createWith, this does not check for null.
   */
  public void setInternalTickProviders(TimeRangeTickProvider potentialTickProviders[]) {
    this.potentialTickProviders = potentialTickProviders;
  }

  @Override
  public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> domainExtents,
      Orientation orientation, Dimensions axisDimensions, TickFormatter<Double> tickFormatter,
      CollisionDetector<Double> collisionDetector, Scale<Double> scale,
      boolean tickViewportExtension) {
    // Providers are tried in array order. Order decides the result when several could cover the
    // range.
    for (TimeRangeTickProvider tickProvider : potentialTickProviders) {
      if (tickProvider.providesSufficientTicksForRange(domainExtents)) {
        return tickProvider.getTicks(domainValues, domainExtents, orientation, axisDimensions,
            tickFormatter, collisionDetector, scale, tickViewportExtension);
      }
    }

    // Used when no provider reports sufficient ticks; in the default arrays this is the finest
    // unit.
    TimeRangeTickProvider lastTickProvider =
        potentialTickProviders[potentialTickProviders.length - 1];
    return lastTickProvider.getTicks(domainValues, domainExtents, orientation, axisDimensions,
        tickFormatter, collisionDetector, scale, tickViewportExtension);
  }
}
