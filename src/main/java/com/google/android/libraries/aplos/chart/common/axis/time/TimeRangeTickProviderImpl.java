package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.CollisionReport;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Provides a set of ticks for a time range.
 */
public class TimeRangeTickProviderImpl
    implements TimeRangeTickProvider {
  /**
   * Supplies the step sequences and step counts; the same stepper answers both the sufficiency
   * check and tick generation.
   */
  private TimeStepper timeStepper;

  /**
   * Defaults to 3; providesSufficientTicksForRange compares the increment-1 step count against
   * this.
   */
  private int requiredMinimumTicks = 3;

  public TimeRangeTickProviderImpl(TimeStepper timeStepper) {
    this.timeStepper = timeStepper;
  }

  /**
   * @param requiredMinimumTicks the minimum number of ticks needed to be able
   *        to create an acceptable result.
   */
  public void setRequiredMinimumTicks(int requiredMinimumTicks) {
    this.requiredMinimumTicks = requiredMinimumTicks;
  }

  @Override
  public boolean providesSufficientTicksForRange(Extents<Double> domainExtents) {
    // Counts steps at increment 1, the same count getTicks uses to size its list.
    int cnt = timeStepper.getStepCountBetween(domainExtents, 1);

    return cnt >= requiredMinimumTicks;
  }

  @Override
  public List<Tick<Double>> getTicks(List<Double> domainValues,
      Extents<Double> domainExtents, Orientation orientation,
      Dimensions dimensions, TickFormatter<Double> formatter,
      CollisionDetector<Double> collisionDetector, Scale<Double> scale, boolean viewportExtensionEnabled) {
    // Sizes the list from the increment-1 count; the list is then reused for every increment.
    int maxStepCount = timeStepper.getStepCountBetween(domainExtents, 1);
    List<Double> tickValues = Lists.newArrayListWithCapacity(maxStepCount);
    // One iterator is created and reset per increment rather than rebuilt each time.
    TimeStepper.TimeStepIterator timeStepIt = timeStepper.getSteps(domainExtents).iterator();

    int[] allowedTickIncrements = timeStepper.getAllowedTickIncrements();
    CollisionReport<Double> collisionReport = new CollisionReport<Double>();

    for (int i = 0; i < allowedTickIncrements.length; i++) {
      int tickIncrement = allowedTickIncrements[i];
      // Needed because the list is reused; otherwise values from the previous increment would
      // remain.
      tickValues.clear();
      timeStepIt.reset(tickIncrement);

      // Copy out all of the tick values for this increment.
      while (timeStepIt.hasNext()) {
        tickValues.add(timeStepIt.next().doubleValue());
      }

      List<String> tickLabels = formatter.format(tickValues);

      Scale<Double> collisionScale = scale;
      // If viewport extension is enabled, we need to modify the scale to ensure that the draw
      // bounds are correct.
      if (viewportExtensionEnabled && !tickValues.isEmpty()) {
        // Works on a copy so the caller's scale is left unchanged. The cast requires copy() to
        // return a MutableScale.
        collisionScale = scale.copy();
        // Extend the mutable scale's domain to include the extreme tick values.
        ((MutableScale<Double>)collisionScale).extendDomain(tickValues.get(0));
        ((MutableScale<Double>)collisionScale).extendDomain(tickValues.get(tickValues.size() - 1));
      }
      // The last argument is false only for the final allowed increment.
      collisionReport = collisionDetector.hasCollisions(
                                            tickValues, tickLabels, orientation, dimensions, collisionScale,
          (i < allowedTickIncrements.length - 1));

      // Found a set of ticks that don't collide. Bail.
      if (!collisionReport.ticksCollide()) {
        // The first non-colliding increment wins, so the order of getAllowedTickIncrements sets
        // the preference.
        return collisionReport.getTicks();
      }
    }

    // When every increment collides, this returns the last increment's ticks. With no allowed
    // increments, it returns the ticks of the initial empty report.
    return collisionReport.getTicks();
  }

}
