package com.google.android.libraries.aplos.chart.common;

import android.view.MotionEvent;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * Listener for double tap events on charts.
 * {@see BaseChart#addDoubleTapListener(ChartDoubleTapListener)}.
 */

public interface ChartDoubleTapListener<T, D> {
  /**
   * Notified when a double tap occurs.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred during the double tap.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onDoubleTap(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Notified when an event within a double-tap gesture occurs, including the
   * down, move, and up events.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred during the double tap.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onDoubleTapEvent(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Base implementation of this listener, useful for subclasses that wish to
   * implement a subset of the functionality.
   */
  class SimpleBase<T, D> implements ChartDoubleTapListener<T, D> {

    @ResultIgnorabilityUnspecified
    @Override
    public boolean onDoubleTap(BaseChart<T, D> chart, MotionEvent e) {
      // False leaves the event unconsumed, so a subclass that overrides one method keeps default
      // propagation for the other.
      return false;
    }

    @Override
    public boolean onDoubleTapEvent(BaseChart<T, D> chart, MotionEvent e) {
      // By default no event of the double-tap sequence is consumed.
      return false;
    }
  }
}
