/*
 * Chart view that builds its default renderer layer through the current style's pie factory and
 * registers it under the "__DEFAULT__" key. The layer config comes from defaults or from XML
 * attributes, and colors are assigned by datum with an ordinal String domain.
 */
package com.google.android.libraries.aplos.chart.pie;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.data.AccessorRole;

public class PieChart<T> extends BaseChart<T, String> {
  private PieRendererLayerConfig config;

  public PieChart(Context context) {
    super(context);
    // The config must be set before init(), because init() passes it to the style factory when it
    // creates the renderer.
    config = new PieRendererLayerConfig(context);
    init(context);
  }

  public PieChart(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PieChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Read from the XML attributes and defStyle so that inflated charts take their layout
    // settings.
    config = PieRendererLayerConfig.fromAttributeSet(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    Renderer<T, String> defaultRenderer =
        StyleFactory.getStyle().createPieRendererLayer(context, config);
    setRenderer("__DEFAULT__", defaultRenderer);
  }

  public PieRendererLayerConfig getDefaultConfig() {
    return config;
  }

  @Override
  protected ColorAssignment getColorAssignment() {
    return ColorAssignment.DATUM;
  }

  @Override
  public AccessorRole<String> getDomainAccessorKey() {
    return AccessorRole.ORDINAL_DOMAIN;
  }
}
