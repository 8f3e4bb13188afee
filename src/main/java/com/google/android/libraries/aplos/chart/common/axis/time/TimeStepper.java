package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.common.DomainStepper;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.Iterator;

/**
 * Domain stepper for time-based axes. In addition to the base DomainStepper,
 * this requires that implementers can provide a number of allowed tick values.
 */
public interface TimeStepper extends DomainStepper {
  
  /**
   * An Iterator with a reset method that allow the Iterator to be reused.
   */
  public interface TimeStepIterator extends Iterator<Long> {
    
    /**
     * Prepares this iterator class for reuse by resetting it with the specified
     * increment value.
     * 
     * @return The same {@link TimeStepIterator} instance for method chaining.
     */
    @ResultIgnorabilityUnspecified
    public TimeStepIterator reset(int tickIncrement);
  }
  
  /**
   * An Iterable with a setTickIncrement method that returns an Iterator. The
   * returned Iterator can be reused by different Iterable using a reset
   * method.
   */
  public interface TimeStepIterable extends Iterable<Long> {

    /**
     * Prepares the returned iterator for reuse by with the specified increment
     * value. On return of this method, {@link #iterator()} will return an
     * iterator that will have its sequence reset using the given increment.
     * 
     * @return The same {@link TimeStepIterable} instance for method chaining.
     */
    @ResultIgnorabilityUnspecified
    public TimeStepIterable setTickIncrement(int tickIncrement);

    /**
     * Narrows the return type to TimeStepIterator so callers can reset() one iterator per
     * increment instead of requesting a new one. TimeRangeTickProviderImpl relies on this to step
     * the same extents once for each allowed increment, clearing its list between passes.
     */
    @Override
    public TimeStepIterator iterator();
  }

  /**
   * Creates an Iterable that steps through from the minimum domain value to the
   * maximum domain value.
   */
  public TimeStepIterable getSteps(Extents<Double> domain);

  /**
   * Get the sequence of allowed tick increments.
   */
  public int[] getAllowedTickIncrements();
  
  /**
   * Gets the number of steps between the two dates when stepping by the given
   * increment.
   */
  public int getStepCountBetween(Extents<Double> domain, int tickIncrement);
}
