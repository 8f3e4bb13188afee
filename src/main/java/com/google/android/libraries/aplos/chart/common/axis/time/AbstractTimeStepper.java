package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.AplosConfig;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Calendar;

/**
 * Base class for a {@link TimeStepper}. Provides all {@link TimeStepper} functionality except for
 * how step times are derived. Subclasses must provide a {@link #getNextStepTime} and
 * {@link #getStepTimeBeforeInclusive} method, which keeps subclass logic specific
 * to the unit of time to constraints.
 */
public abstract class AbstractTimeStepper implements TimeStepper {
  /**
   * This one Calendar is passed to the subclass step methods on every call, including from every
   * iterator this stepper creates, so no caller may count on its state between calls.
   */
  private Calendar cal = AplosConfig.cloneCalendar();

  @Override
  public int getStepCountBetween(Extents<Double> timeExtents, int tickIncrement) {
    checkTickIncrement(tickIncrement);
    // Rounds the start up to a step, so a start that falls between steps is not counted.
    long time = getStepTimeAfterInclusive(
        cal, timeExtents.getStart().longValue(), tickIncrement);
    int cnt = 0;
    long end = timeExtents.getEnd().longValue();
    // The end is inclusive. If the first step is already past the end, the count is 0.
    for (; time <= end; time = getNextStepTime(cal, time, tickIncrement)) {
      cnt++;
    }
    return cnt;
  }

  @Override
  public TimeStepIterable getSteps(final Extents<Double> timeExtents) {
    return new TimeStepIterableImpl(timeExtents);
  }

  @Override
  public void updateBoundingSteps(Extents<Double> timeExtents, Extents<Double> boundingExtents) {
    // Widens the extents outward to whole single-unit steps: the start is floored and the end is
    // ceiled, whatever increment the ticks use.
    boundingExtents.update(Double.valueOf(
            getStepTimeBeforeInclusive(cal, timeExtents.getStart().longValue(), 1)),
        Double.valueOf(getStepTimeAfterInclusive(cal, timeExtents.getEnd().longValue(), 1)));
  }

  /**
   * Gets the next significant time step at or after the specified time. Effectively returns the
   * 'ceiling' of step value for a time.
   */
  private long getStepTimeAfterInclusive(Calendar cal, long time, int tickIncrement) {
    long boundedStart = getStepTimeBeforeInclusive(cal, time, tickIncrement);
    // A time already on a step is its own ceiling. Advancing from it would skip that step.
    if(boundedStart == time) {
      return boundedStart;
    }
    return getNextStepTime(cal, boundedStart, tickIncrement);
  }

  /** Adds the step interval to the specified time. */
  protected abstract long getNextStepTime(Calendar cal, long time, int tickIncrement);

  /** Gets the significant time step at or before the specified time. */
  protected abstract long getStepTimeBeforeInclusive(Calendar cal, long time, int tickIncrement);

  private class TimeStepIterableImpl implements TimeStepIterable {
    private int tickIncrement = 1;
    private final Extents<Double> timeExtents;

    private TimeStepIterableImpl(Extents<Double> timeExtents) {
      this.timeExtents = timeExtents;
    }

    @Override
    public TimeStepIterator iterator() {
      TimeStepIterator it =
          new TimeStepIteratorImpl(timeExtents.getStart().longValue(),
              timeExtents.getEnd().longValue());
      // Each iterator starts fresh from the extents start, using the increment set on this
      // iterable when iterator() is called.
      it.reset(tickIncrement);
      return it;
    }

    @Override
    public TimeStepIterable setTickIncrement(int tickIncrement) {
      checkTickIncrement(tickIncrement);
      this.tickIncrement = tickIncrement;
      return this;
    }
  }

  /**
   * Iterator implementation over the {@link TimeStepper#getStepCountBetween}
   * steps.
   */
  private class TimeStepIteratorImpl implements TimeStepIterator {
    private long nextTimeValue;
    private final long extentStartTime;
    private final long extentEndTime;
    private int tickIncrement = 1;

    private TimeStepIteratorImpl(long extentStartTime, long extentEndTime) {
      this.extentStartTime = extentStartTime;
      this.extentEndTime = extentEndTime;
      // Sets nextTimeValue at once, so the iterator is usable even if the caller never calls
      // reset.
      reset(1);
    }

    @Override
    public boolean hasNext() {
      return nextTimeValue <= extentEndTime;
    }

    @Override
    public Long next() {
      long returnTime = nextTimeValue;
      // Does not check hasNext. Calling past the end keeps returning later steps.
      nextTimeValue = getNextStepTime(cal, nextTimeValue, tickIncrement);
      return returnTime;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Cannot remove");
    }

    @Override
    public TimeStepIterator reset(int tickIncrement) {
      checkTickIncrement(tickIncrement);
      this.tickIncrement = tickIncrement;
      // Rewinds to the first step at or after the start, using the new increment.
      nextTimeValue = getStepTimeAfterInclusive(cal, extentStartTime, this.tickIncrement);
      return this;
    }
  }

  private static void checkTickIncrement(int tickIncrement) {
    Preconditions.checkArgument(tickIncrement > 0, "tickIncrement must be greater than 0");
  }
}
