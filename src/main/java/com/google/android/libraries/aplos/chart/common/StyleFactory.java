package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.common.styles.QuantumStyle;
import com.google.android.libraries.aplos.chart.common.styles.Style;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Holds the style every chart part is built with. Until one is set, the Quantum style is used.
 */
public final class StyleFactory {
  private static Style style;

  private StyleFactory() {}

  public static synchronized Style getStyle() {
    if (style == null) {
      style = new QuantumStyle();
    }
    return style;
  }

  public static synchronized void setStyle(Style newStyle) {
    style = Preconditions.checkNotNull(newStyle, "style");
  }
}
