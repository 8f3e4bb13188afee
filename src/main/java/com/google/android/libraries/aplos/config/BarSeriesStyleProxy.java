/*
 * Reads the bar ratio, corner radius and bar color from a BarSeriesStyleConfig chain. Each getter
 * passes a static accessor and a fallback value to the StyleProxy find helper.
 */
package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.common.StyleFactory;

/**
 * Resolves bar series styles, falling back to the parent style and then to defaults.
 */
class BarSeriesStyleProxy extends StyleProxy<BarSeriesStyleConfig> {
  /**
   * Square corners unless a style asks for rounding.
   */
  private static final Float DEFAULT_CORNER_RADIUS = 0f;
  /**
   * Each accessor reads one value from a single config node; the proxy supplies the nodes.
   */
  private static final StyleAccessor<BarSeriesStyleConfig, Float> BAR_RATIO =
      new StyleAccessor<BarSeriesStyleConfig, Float>() {
        @Override
        public Float get(BarSeriesStyleConfig node) {
          return node.getBarRatio();
        }
      };
  private static final StyleAccessor<BarSeriesStyleConfig, Float> CORNER_RADIUS =
      new StyleAccessor<BarSeriesStyleConfig, Float>() {
        @Override
        public Float get(BarSeriesStyleConfig node) {
          return node.getCornerRadius();
        }
      };
  private static final StyleAccessor<BarSeriesStyleConfig, Integer> BAR_COLOR =
      new StyleAccessor<BarSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(BarSeriesStyleConfig node) {
          // A config without a nested bar style reads as having no color.
          return node.getBarStyleConfig() != null
                 ? node.getBarStyleConfig().getColor()
                 : null;
        }
      };

  BarSeriesStyleProxy(BarSeriesStyleConfig style, StyleProxy<BarSeriesStyleConfig> parentStyle) {
    super(style, parentStyle);
  }

  Integer getBarColor() {
    // The fallback is null, so a caller gets null when no color is set.
    return find(BAR_COLOR, null);
  }

  Float getBarRatio() {
    // The fallback is taken from the style factory's bar width percent for 1 and is fetched again
    // on every call, not cached.
    return find(BAR_RATIO, StyleFactory.getStyle().getBarWidthPercent(1));
  }

  Float getCornerRadius() {
    return find(CORNER_RADIUS, DEFAULT_CORNER_RADIUS);
  }
}
