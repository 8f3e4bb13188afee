package com.google.android.libraries.aplos.chart.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.OrdinalCartesianChart;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;

/**
 * A Chart specialized to render quantities per discrete buckets (known as the
 * domain axis) in bar-like ways.
 * 
 * @param <T> Payload type for any object using this chart.
 */
public class BarChart<T> extends OrdinalCartesianChart<T> {
  private final BarRendererLayerConfig barRendererLayerConfig;

  public BarChart(final Context context, AttributeSet attributes, int defStyle) {
    super(context, attributes, defStyle);

    barRendererLayerConfig = BarRendererLayerConfig.fromAttributeSet(context,
        attributes, defStyle);

    // init must run after barRendererLayerConfig is assigned, because the renderer is built from
    // it.
    init(context);
  }

  public BarChart(final Context context, AttributeSet attrs) {
    // A defStyle of 0 means no default style attribute is applied.
    this(context, attrs, 0);
  }

  public BarChart(final Context context) {
    super(context);

    barRendererLayerConfig = new BarRendererLayerConfig(context);

    init(context);
  }

  private void init(final Context context) {
    Renderer<T, String> renderer = StyleFactory.getStyle()
        .createBarRendererLayer(context, this.barRendererLayerConfig);
    setRenderer("__DEFAULT__", renderer);
  }

  public BarRendererLayerConfig getDefaultConfig() {
    return barRendererLayerConfig;
  }

  /**
   * @return True if stacking any additional series.
   */
  public boolean getStackMultipleSeries() {
    return barRendererLayerConfig.getStacked();
  }

  /**
   * Sets whether multiple series are stacked.
   */
  public void setStackMultipleSeries(boolean stackMultipleSeries) {
    // This changes the config in place. Later calls to createDefaultColorScale pick the color
    // scale from the flag's current value.
    barRendererLayerConfig.setStacked(stackMultipleSeries);
  }

  /**
   * Creates a monotone color scale when the series are being stacked, or the
   * default color scale otherwise.
   */
  @Override
  protected ColorScale createDefaultColorScale() {
    // The choice is made on each call and follows the stacked flag at that moment.
    return barRendererLayerConfig.getStacked() ? StyleFactory.getStyle()
        .createMonotoneColorScale() : StyleFactory.getStyle()
        .createDefaultColorScale();
  }
}
