/*
 * Reads the line width, color and dash pattern, the point color, type and radius, and the area
 * color from a LineSeriesStyleConfig chain. Each getter passes a static accessor to the StyleProxy
 * find helper, with null as the fallback.
 */
package com.google.android.libraries.aplos.config;

/**
 * Resolves line series styles, falling back to the parent style. Unset values stay null, which
 * leaves the renderer's own defaults in place.
 */
class LineSeriesStyleProxy extends StyleProxy<LineSeriesStyleConfig> {
  /**
   * The line accessors read from the nested line style and give null when the config has none, so
   * a missing sub-style reads as unset.
   */
  private static final StyleAccessor<LineSeriesStyleConfig, Integer> LINE_WIDTH =
      new StyleAccessor<LineSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(LineSeriesStyleConfig node) {
          return node.getLineStyleConfig() != null ? node.getLineStyleConfig().getWidth() : null;
        }
      };
  private static final StyleAccessor<LineSeriesStyleConfig, Integer> LINE_COLOR =
      new StyleAccessor<LineSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(LineSeriesStyleConfig node) {
          return node.getLineStyleConfig() != null ? node.getLineStyleConfig().getColor() : null;
        }
      };
  private static final StyleAccessor<LineSeriesStyleConfig, String> LINE_DASH_PATTERN =
      new StyleAccessor<LineSeriesStyleConfig, String>() {
        @Override
        public String get(LineSeriesStyleConfig node) {
          return node.getLineStyleConfig() != null
                 ? node.getLineStyleConfig().getDashPattern()
                 : null;
        }
      };
  /**
   * The point accessors read from the nested point style in the same way, null when it is absent.
   */
  private static final StyleAccessor<LineSeriesStyleConfig, Integer> POINT_COLOR =
      new StyleAccessor<LineSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(LineSeriesStyleConfig node) {
          return node.getPointStyleConfig() != null ? node.getPointStyleConfig().getColor() : null;
        }
      };
  private static final StyleAccessor<LineSeriesStyleConfig, String> POINT_TYPE =
      new StyleAccessor<LineSeriesStyleConfig, String>() {
        @Override
        public String get(LineSeriesStyleConfig node) {
          return node.getPointStyleConfig() != null ? node.getPointStyleConfig().getType() : null;
        }
      };
  private static final StyleAccessor<LineSeriesStyleConfig, Integer> POINT_RADIUS =
      new StyleAccessor<LineSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(LineSeriesStyleConfig node) {
          return node.getPointStyleConfig() != null ? node.getPointStyleConfig().getRadius() : null;
        }
      };
  /**
   * The area color comes from the nested area style, null when it is absent.
   */
  private static final StyleAccessor<LineSeriesStyleConfig, Integer> AREA_COLOR =
      new StyleAccessor<LineSeriesStyleConfig, Integer>() {
        @Override
        public Integer get(LineSeriesStyleConfig node) {
          return node.getAreaStyleConfig() != null ? node.getAreaStyleConfig().getColor() : null;
        }
      };

  /**
   * style is this series' own config; parentStyle is the proxy it falls back to.
   */
  LineSeriesStyleProxy(
      LineSeriesStyleConfig style, StyleProxy<LineSeriesStyleConfig> parentStyle) {
    super(style, parentStyle);
  }

  Integer getLineWidth() {
    // Unlike the bar and pie proxies, no getter here has a non-null fallback.
    return find(LINE_WIDTH, null);
  }

  Integer getLineColor() {
    return find(LINE_COLOR, null);
  }

  String getLineDashPattern() {
    // The pattern is returned as the raw string; it is not parsed here.
    return find(LINE_DASH_PATTERN, null);
  }

  Integer getPointColor() {
    return find(POINT_COLOR, null);
  }

  String getPointType() {
    // The type string is passed through without checking it.
    return find(POINT_TYPE, null);
  }

  Integer getPointRadius() {
    // The radius is an Integer, like the line width, and is null when unset.
    return find(POINT_RADIUS, null);
  }

  Integer getAreaColor() {
    // The color is returned as an Integer, or null when no area style sets one.
    return find(AREA_COLOR, null);
  }
}
