package com.google.android.libraries.aplos.chart.bar;

import java.util.Arrays;

/**
 * Helper class that distributes series into given weights.
 */
class WeightDistributor {
  private int totalWeight = 0;
  private int[] weights;
  private int weightCount = 0;

  /**
   * @param configuredWeights Configured weight list
   * @param seriesListSize the current number of series in the list
   */
  WeightDistributor(int[] configuredWeights, int seriesListSize) {
    // If the weights array was not provided, all bars will be of equal height
    if (configuredWeights == null) {
      // Without configured weights, every series gets weight 1. With 4 series, each gets 0.25.
      weights = new int[seriesListSize];
      Arrays.fill(weights, 1);
    } else {
      weights = configuredWeights;
    }

    // The count is min(seriesListSize, weights.length). Surplus weights are ignored, and series
    // beyond the array get weight 0.
    int selectedBarWeights = seriesListSize;
    if (seriesListSize >= weights.length) {
      selectedBarWeights = weights.length;
    }

    int totalBarWeight = 0;
    for (int i = 0; i < selectedBarWeights; i++) {
      totalBarWeight += weights[i];
    }

    totalWeight = totalBarWeight;
    weightCount = selectedBarWeights;
  }

  /**
   * Gets the proportion that {@code index} weight is represented of all other
   * weights in the series.
   */
  float getWeightPercent(int index) {
    // For weights {2, 1, 1} across 3 series, index 0 gives 0.5. If totalWeight is 0, float
    // division returns NaN, or Infinity when the weight itself is nonzero.
    return getWeight(index) / (float) totalWeight;
  }

  /**
   * Takes the weight of series at {@code index}, or returns 0 if series not
   * present.
   */
  int getWeight(int index) {
    return (index < weightCount) ? weights[index] : 0;
  }

  /**
   * Returns the number of weighted values.
   */
  int getWeightCount() {
    return weightCount;
  }
}
