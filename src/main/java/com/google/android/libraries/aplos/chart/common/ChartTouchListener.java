package com.google.android.libraries.aplos.chart.common;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.libraries.aplos.chart.BaseChart;

/**
 * Listener for touch events on charts. {@see BaseChart#addTouchListener(ChartTouchListener)}
 */

public interface ChartTouchListener<T, D> {

  /**
   * Notified when a tap is first touched.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred.
   */
  public void onDown(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Notified when an up event was not handled by any other touch handling.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onUnhandledUp(BaseChart<T, D> chart, MotionEvent e);

  /**
   * The user has performed a down {@link MotionEvent} and not performed a move or up yet. This
   * event is commonly used to provide visual feedback to the user to let them know that their
   * action has been recognized i.e. highlight an element.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred.
   */
  void onShowPress(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Notified when a single tap up occurs.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onSingleTapUp(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Like {@link #onSingleTapUp(BaseChart, MotionEvent)} except that it is not notified for
   * the first tap of a double tap.
   *
   * @param chart associated with the gesture.
   * @param e The motion event that occurred.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onSingleTapSafe(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the current move
   * {@link MotionEvent}. The distance in x and y is also supplied for convenience.
   *
   * @param chart associated with the gesture.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onScroll(
      BaseChart<T, D> chart,
      MotionEvent e1,
      MotionEvent e2,
      float distanceX,
      float distanceY);

  /**
   * Notified when a fling occurs.
   *
   * @param chart associated with the gesture.
   * @return true if the event is consumed, false if the event should continue to propagate.
   */
  public boolean onFling(
      BaseChart<T, D> chart, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

  /**
   * Notified when a long press occurs.
   */
  public void onLongPress(BaseChart<T, D> chart, MotionEvent e);

  /**
   * Scale callbacks receive the ScaleGestureDetector itself, so listeners read span, focus and
   * scale factor from it rather than from a MotionEvent.
   */
  public boolean onScale(BaseChart<T, D> chart, ScaleGestureDetector detector);

  public boolean onScaleBegin(BaseChart<T, D> chart, ScaleGestureDetector detector);

  /**
   * Unlike onScale and onScaleBegin, this returns nothing, so it cannot consume the gesture.
   */
  public void onScaleEnd(BaseChart<T, D> chart, ScaleGestureDetector detector);

  /**
   * Base implementation of this listener, useful for subclasses that wish to
   * implement a subset of the functionality.
   */
  class SimpleBase<T, D> implements ChartTouchListener<T, D> {
    /**
     * Every callback is a no-op, and the boolean ones return false, leaving events unconsumed for
     * other handlers.
     */
    @Override
    public void onDown(BaseChart<T, D> chart, MotionEvent e) {
    }

    @Override
    public boolean onUnhandledUp(BaseChart<T, D> chart, MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(BaseChart<T, D> chart, MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(BaseChart<T, D> chart, MotionEvent e) {
      // Not consumed. onSingleTapSafe is a separate callback and also defaults to false.
      return false;
    }

    @Override
    public boolean onScroll(
        BaseChart<T, D> chart,
        MotionEvent e1,
        MotionEvent e2,
        float distanceX,
        float distanceY) {
      // A false return lets the scroll continue to other handlers.
      return false;
    }

    @Override
    public void onLongPress(BaseChart<T, D> chart, MotionEvent e) {
    }

    @Override
    public boolean onFling(
        BaseChart<T, D> chart, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }

    @Override
    public boolean onScale(BaseChart<T, D> chart, ScaleGestureDetector detector) {
      // Not consumed, so the scale event keeps propagating.
      return false;
    }

    @Override
    public boolean onScaleBegin(BaseChart<T, D> chart, ScaleGestureDetector detector) {
      // Also false, so extending this class takes no part in scaling unless a subclass overrides
      // it.
      return false;
    }

    @Override
    public void onScaleEnd(BaseChart<T, D> chart, ScaleGestureDetector detector) {
    }

    @Override
    public boolean onSingleTapSafe(BaseChart<T, D> chart, MotionEvent e) {
      // Defaults to unconsumed, like onSingleTapUp.
      return false;
    }
  }
}
