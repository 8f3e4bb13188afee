package com.google.android.libraries.aplos.config;

/**
 * Resolves pie series styles, falling back to the parent style and then to defaults.
 */
class PieSeriesStyleProxy extends StyleProxy<PieSeriesStyleConfig> {
  /**
   * The ring thickness as a part of the pie radius, the same as a new PieRendererLayerConfig.
   */
  private static final Float DEFAULT_ARC_RATIO = 0.3f;
  private static final StyleAccessor<PieSeriesStyleConfig, Float> ARC_RATIO =
      new StyleAccessor<PieSeriesStyleConfig, Float>() {
        @Override
        public Float get(PieSeriesStyleConfig node) {
          return node.getArcRatio();
        }
      };
  private static final StyleAccessor<PieSeriesStyleConfig, Integer> PIE_COLOR =
      new StyleAccessor<PieSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(PieSeriesStyleConfig node) {
          return node.getPieStyleConfig() != null
                 ? node.getPieStyleConfig().getColor()
                 : null;
        }
      };

  PieSeriesStyleProxy(PieSeriesStyleConfig style, StyleProxy<PieSeriesStyleConfig> parentStyle) {
    super(style, parentStyle);
  }

  Float getArcRatio() {
    return find(ARC_RATIO, DEFAULT_ARC_RATIO);
  }

  Integer getPieColor() {
    return find(PIE_COLOR, null);
  }
}
