package com.google.android.libraries.aplos.config;

import java.util.Arrays;
import java.util.List;

/**
 * Factory used to construct {@link CartesianSeriesGroup} for a given {@link CartesianSeriesConfig}
 * or {@link CompositeSeriesConfig}
 */
class CartesianSeriesGroupFactory {

  /**
   * Constructs a {@link CartesianSeriesGroup} for a given {@link CartesianSeriesConfig}.
   *
   * @param seriesConfig The {@link CartesianSeriesConfig} used to construct the
   * {@link CartesianSeriesGroup}.
   * @return  The constructed {@link CartesianSeriesGroup}.
   */
  static CartesianSeriesGroup fromCartesianSeriesConfig(
      final CartesianSeriesConfig seriesConfig) {
    // Wraps a single series as a group, so the group's type is simply that series' type.
    return new CartesianSeriesGroup() {
      @Override
      public String getType() {
        return seriesConfig.getType();
      }

      @Override
      public List<CartesianSeriesConfig> getSeries() {
        // A fixed-size one-element list; adding or removing elements throws
        // UnsupportedOperationException.
        return Arrays.asList(seriesConfig);
      }

      @Override
      public void applyStyle(RendererComponents<?, ?> rendererComponents) {
        // No-op. Individual series styling is done as part of the series.
      }
    };
  }

  /**
   * Constructs a {@link CartesianSeriesGroup} for a given {@link CompositeSeriesConfig}.
   *
   * @param seriesConfig The {@link CompositeSeriesConfig} used to construct the
   * {@link CartesianSeriesGroup}.
   * @return  The constructed {@link CartesianSeriesGroup}.
   */
  static CartesianSeriesGroup fromCompositeSeriesConfig(
      final CompositeSeriesConfig seriesConfig) {
    return new CartesianSeriesGroup() {
      @Override
      public String getType() {
        return seriesConfig.getType();
      }

      @Override
      public List<CartesianSeriesConfig> getSeries() {
        // Returns the composite's own list rather than a copy made here.
        return seriesConfig.getSeries();
      }

      @Override
      public void applyStyle(RendererComponents<?, ?> rendererComponents) {
        // Group-level styling is entirely delegated to the composite config.
        seriesConfig.applyStyle(rendererComponents);
      }
    };
  }
}
