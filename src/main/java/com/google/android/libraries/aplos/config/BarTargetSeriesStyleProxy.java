/*
 * Answers style queries for a bar target series by passing StyleProxy.find one of three static
 * accessors, each of which reads a single value from a BarTargetSeriesStyleConfig, together with a
 * fallback value.
 */
package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.common.StyleFactory;

/**
 * Resolves bar target series styles, falling back to the parent style and then to defaults.
 */
class BarTargetSeriesStyleProxy extends StyleProxy<BarTargetSeriesStyleConfig> {
  private static final StyleAccessor<BarTargetSeriesStyleConfig, Float> BAR_RATIO =
      new StyleAccessor<BarTargetSeriesStyleConfig, Float>() {
        @Override
        public Float get(BarTargetSeriesStyleConfig node) {
          return node.getBarRatio();
        }
      };
  /**
   * Default bar target width.
   */
  private static final Float DEFAULT_BAR_TARGET_WIDTH = 6f;
  private static final StyleAccessor<BarTargetSeriesStyleConfig, Float> BAR_TARGET_WIDTH =
      new StyleAccessor<BarTargetSeriesStyleConfig, Float>() {
        @Override
        public Float get(BarTargetSeriesStyleConfig node) {
          return node.getBarTargetWidth();
        }
      };
  private static final StyleAccessor<BarTargetSeriesStyleConfig, Integer> BAR_COLOR =
      new StyleAccessor<BarTargetSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(BarTargetSeriesStyleConfig node) {
          // Returns null rather than throwing when the config has no bar style, since barStyle is
          // optional in the JSON.
          return node.getBarStyleConfig() != null
                 ? node.getBarStyleConfig().getColor()
                 : null;
        }
      };

  BarTargetSeriesStyleProxy(
      BarTargetSeriesStyleConfig style, StyleProxy<BarTargetSeriesStyleConfig> parentStyle) {
    super(style, parentStyle);
  }

  Integer getBarColor() {
    // The fallback is null, so a color absent from the config reaches the caller as null.
    return find(BAR_COLOR, null);
  }

  Float getBarRatio() {
    // The fallback expression runs on every call, so StyleFactory.getStyle() is consulted even
    // when the config supplies a ratio.
    return find(BAR_RATIO, StyleFactory.getStyle().getBarWidthPercent(1));
  }

  Float getBarTargetWidth() {
    return find(BAR_TARGET_WIDTH, DEFAULT_BAR_TARGET_WIDTH);
  }
}
