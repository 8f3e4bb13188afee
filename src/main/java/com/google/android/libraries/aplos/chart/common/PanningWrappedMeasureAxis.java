package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.util.List;

/**
 * Helper class that wraps a measure axis so that it can preserve the tick's during a scroll.
 */
class PanningWrappedMeasureAxis {
  private final NumericAxis originalAxis;
  private final boolean origPreserveViewport;
  private final TickProvider<Double> originalTickProvider;
  private final MeasureTickProvider wrappingTickProvider;

  /**
   * Wraps the tick provider of the original axis and saves off the state before wrapping.
   * 
   * @param originalAxis the non-null measure axis
   */
  PanningWrappedMeasureAxis(NumericAxis originalAxis) {
    this.originalAxis = originalAxis;
    // Captured before any startScroll, so stopScroll restores the caller's setting and not the
    // forced true.
    this.origPreserveViewport = originalAxis.getMutableScale().isPreserveViewportAcrossDraws();
    this.originalTickProvider = originalAxis.getTickProvider();
    this.wrappingTickProvider = new MeasureTickProvider(originalTickProvider);

    // The axis uses the wrapping provider from construction until unwrap.
    originalAxis.setTickProvider(wrappingTickProvider);
  }

  /**
   * Starts scrolling by preserving the viewport, which is necessary to maintain the ticks
   * accurately.
   */
  void startScroll() {
    wrappingTickProvider.setDragging(true);
    // The viewport is kept steady while dragging so the ticks reused by the wrapping provider
    // still match the scale.
    originalAxis.getMutableScale().setPreserveViewportAcrossDraws(true);
  }

  /**
   * Stops scrolling and restores the original viewport preservation setting.
   */
  void stopScroll() {
    wrappingTickProvider.setDragging(false);
    originalAxis.getMutableScale().setPreserveViewportAcrossDraws(origPreserveViewport);
  }

  // Unwraps this axis, restoring its original tick provider.
  void unwrap() {
    // Only the tick provider is restored. The viewport setting goes back only through stopScroll,
    // so call that first if a scroll is active.
    originalAxis.setTickProvider(originalTickProvider);

  }

  /**
   * TickProvider which will simply return the existing ticks if and only if dragging is currently
   * active.
   */
  private static class MeasureTickProvider implements TickProvider<Double> {
    private boolean isDragging = false;
    private final TickProvider<Double> originalTickProvider;
    private List<Tick<Double>> ticks;

    public MeasureTickProvider(TickProvider<Double> originalTickProvider) {
      this.originalTickProvider = originalTickProvider;
    }

    public void setDragging(boolean dragging) {
      this.isDragging = dragging;
    }

    @Override
    public List<Tick<Double>> getTicks(List<Double> steps, Extents<Double> axisExtents,
        Orientation orientation, Dimensions axisDimensions, TickFormatter<Double> formatter,
        CollisionDetector<Double> collisionDetector, Scale<Double> scale,
        boolean inViewport) {
      // While dragging, the last computed ticks are returned whatever the arguments, including
      // ticks computed just before the drag began. The first call with no cache falls through and
      // computes them.
      if (isDragging && ticks != null) {
        return ticks;
      }

      // Every call outside a drag recomputes the ticks and refreshes the cache.
      ticks = originalTickProvider.getTicks(steps, axisExtents, orientation, axisDimensions, formatter,
          collisionDetector, scale, inViewport);

      return ticks;
    }
  }
}
