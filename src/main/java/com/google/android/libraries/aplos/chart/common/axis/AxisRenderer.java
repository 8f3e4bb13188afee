package com.google.android.libraries.aplos.chart.common.axis;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.util.List;

/**
 * Draws an axis: its ticks, labels and bar. It also serves as the axis' collision detector.
 */
public interface AxisRenderer<D> extends CollisionDetector<D> {
  RendererConfig getConfig();

  void setConfig(RendererConfig config);

  /** Takes the ticks to draw and the bounds to draw them in. */
  void update(Orientation orientation, Scale<D> scale, List<Tick<D>> ticks, Rect axisBoundaries,
      Rect drawBoundaries, Integer barGroupWidth);

  void onDraw(Canvas canvas, boolean drawAxisBar);
}
