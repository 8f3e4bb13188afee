/*
 * Picks ticks for a duration axis by handing each request to one of two numeric tick providers,
 * one that works in minutes and one that works in hours. Both providers get the same tick count
 * and zero-bound settings, and each gets its own unit converter built from the shared
 * data-to-minutes divisor. getTicks forwards every argument unchanged to whichever provider the
 * end of the domain extents selects.
 */
package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.unitconverters.AffineUnitConverter;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Tick provider useful for rendering graphs of durations.
 *
 * Will provide minute ticks when possible, and then ticks to shift to hour units.
 */
public class MinuteHourDurationTickProvider implements TickProvider<Double> {

  /**
   * Given only to the minute provider as its allowed steps; the hour provider is never given a
   * step list here.
   */
  private static final List<Float> MINUTE_STEPS = Lists.newArrayList(1.0f, 1.5f, 2.0f,
      3.0f, 5.0f);

  private final NumericTickProviderV2 minuteProvider = new NumericTickProviderV2();
  private final NumericTickProviderV2 hourProvider = new NumericTickProviderV2();

  private static final long DEFAULT_DIVISOR_TO_MINUTES = 60000;
  private long divisorFromDataToMinutes;

  public MinuteHourDurationTickProvider() {
    setTickCount(6, 3);
    setDivisorFromDataToMinutes(DEFAULT_DIVISOR_TO_MINUTES);

    minuteProvider.setAllowedSteps(MINUTE_STEPS);
  }

  public void setDivisorFromDataToMinutes(long divisorFromDataToMinutes) {
      this.divisorFromDataToMinutes = divisorFromDataToMinutes;
      // Scales data into axis units; with the default divisor of 60000, a value of 90000 becomes
      // 1.5 minutes, while the hour converter divides by 3600000, so 7200000 becomes 2 hours.
      minuteProvider.setDataToAxisUnitConverter(
          new AffineUnitConverter(1.0 / divisorFromDataToMinutes, 0.0));
      hourProvider.setDataToAxisUnitConverter(
          new AffineUnitConverter(1.0 / (divisorFromDataToMinutes * 60), 0.0));
  }

  public void setTickCount(Integer tickCount, Integer tickCountRange) {
    minuteProvider.setTickCount(tickCount, tickCountRange);
    hourProvider.setTickCount(tickCount, tickCountRange);
  }

  public void setZeroBound(boolean isZeroBound) {
    minuteProvider.setZeroBound(isZeroBound);
    hourProvider.setZeroBound(isZeroBound);
  }

  @Override
  public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> scaleDomainExtents,
      Orientation axisOrientation, Dimensions maxDimensions, TickFormatter<Double> formatter,
      CollisionDetector<Double> collisionDetector, Scale<Double> scale,
      boolean extendViewportToEnclosingTick) {
    double newScaleDomain = scaleDomainExtents.getEnd();

    newScaleDomain /= divisorFromDataToMinutes;

    // Only the end of the extents is checked, not the span: with the default divisor an end of
    // 3000000 gives 50 minutes and uses minute ticks, while 4200000 gives 70 and switches to hour
    // ticks.
    if ((float) newScaleDomain <= 60) {
      return minuteProvider.getTicks(domainValues, scaleDomainExtents, axisOrientation,
          maxDimensions, formatter, collisionDetector, scale, extendViewportToEnclosingTick);
    } else {
      return hourProvider.getTicks(domainValues, scaleDomainExtents, axisOrientation,
          maxDimensions, formatter, collisionDetector, scale, extendViewportToEnclosingTick);
    }
  }
}
