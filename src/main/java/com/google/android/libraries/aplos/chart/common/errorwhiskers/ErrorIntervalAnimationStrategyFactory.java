package com.google.android.libraries.aplos.chart.common.errorwhiskers;

/**
 * Makes the animation strategy of each error interval animator.
 *
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public interface ErrorIntervalAnimationStrategyFactory<T, D> {

  ErrorIntervalAnimationStrategy<T, D> createAnimationStrategy();
}
