package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;
import com.google.android.libraries.aplos.chart.util.BarTargetDrawer;

/**
 * {@link Renderer} configuration components.
 *
 * @param <T>
 *          Target model type.
 * @param <D>
 *          Domain model type.
 */
class RendererComponents<T, D> {
  /**
   * Exactly one layer config is set, chosen by the constructor used, and the other two stay null.
   * Callers tell the renderer kind apart by which getter is non-null.
   */
  private Renderer<T, D> renderer;

  private LineRendererLayerConfig lineRendererLayerConfig;

  private BarRendererLayerConfig barRendererLayerConfig;

  private PieRendererLayerConfig pieRendererLayerConfig;

  private BarTargetDrawer barTargetDrawer;

  RendererComponents(Renderer<T, D> renderer, LineRendererLayerConfig lineRendererLayerConfig) {
    this.renderer = renderer;
    this.lineRendererLayerConfig = lineRendererLayerConfig;
  }

  RendererComponents(Renderer<T, D> renderer, BarRendererLayerConfig barRendererLayerConfig) {
    this.renderer = renderer;
    this.barRendererLayerConfig = barRendererLayerConfig;
  }

  /**
   * This is the only constructor that sets barTargetDrawer. Every other instance returns null from
   * getBarTargetDrawer.
   */
  RendererComponents(Renderer<T, D> renderer, BarRendererLayerConfig barRendererLayerConfig,
      BarTargetDrawer barTargetDrawer) {
    this.renderer = renderer;
    this.barRendererLayerConfig = barRendererLayerConfig;
    this.barTargetDrawer = barTargetDrawer;
  }

  RendererComponents(Renderer<T, D> renderer, PieRendererLayerConfig pieRendererLayerConfig) {
    this.renderer = renderer;
    this.pieRendererLayerConfig = pieRendererLayerConfig;
  }

  /** Get {@link Renderer} of renderer components. */
  Renderer<T, D> getRenderer() {
    return renderer;
  }

  /** Get {@link LineRendererLayerConfig} of renderer components. */
  LineRendererLayerConfig getLineRendererLayerConfig() {
    return lineRendererLayerConfig;
  }

  /** Get {@link BarRendererLayerConfig} of renderer components. */
  BarRendererLayerConfig getBarRendererLayerConfig() {
    return barRendererLayerConfig;
  }

  /** Get {@link PieRendererLayerConfig} of renderer components. */
  PieRendererLayerConfig getPieRendererLayerConfig() {
    return pieRendererLayerConfig;
  }

  /** Get {@link BarTargetDrawer} of renderer components. */
  BarTargetDrawer getBarTargetDrawer() {
    return barTargetDrawer;
  }

}
