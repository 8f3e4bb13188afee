/*
 * Fans out gesture and scale callbacks from Android's detectors to registered chart listeners,
 * passing the chart along with each event. Touch listeners and double-tap listeners live in two
 * lists that are walked in registration order. Most boolean callbacks stop at the first listener
 * returning true, while onDown, onScaleBegin and the void callbacks reach every listener. Whether
 * any double-tap listener is registered decides where onSingleTapSafe is delivered: from
 * onSingleTapUp when there are none, otherwise from onSingleTapConfirmed.
 */
package com.google.android.libraries.aplos.chart.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.Iterator;
import java.util.List;

/**
 * Gesture listener proxy, which demultiplexes gestures from a single OnGestureListener assigned to
 * the view to a list of independent ChartTouchListeners.
 * @param <T> type for {@link ChartTouchListener} and {@link ChartDoubleTapListener}
 * @param <D> type for {@link ChartTouchListener} and {@link ChartDoubleTapListener}
 */
public class MultiGestureListenerProxy<T, D> implements GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener  {
  /**
   * Plain lists, so the same listener can be added twice and is then called twice.
   */
  private List<ChartTouchListener<T, D>> gestureListeners =
      Lists.newArrayList();
  private List<ChartDoubleTapListener<T, D>> doubleTapListeners =
      Lists.newArrayList();

  /**
   * Passed as the first argument of every forwarded call.
   */
  private final BaseChart<T, D> chart;

  public MultiGestureListenerProxy(BaseChart<T, D> chart) {
    this.chart = chart;
  }

  public void add(ChartTouchListener<T, D> listener) {
    gestureListeners.add(listener);
  }

  public void addDoubleTapListener(ChartDoubleTapListener<T, D> listener) {
    doubleTapListeners.add(listener);
  }

  /**
   * Removes one occurrence; removing a listener that is not present does nothing.
   */
  public void remove(ChartTouchListener<T, D> listener) {
    gestureListeners.remove(listener);
  }

  public void removeDoubleTapListener(ChartDoubleTapListener<T, D> listener) {
    doubleTapListeners.remove(listener);
  }

  @Override
  public void onShowPress(MotionEvent event) {
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      externalListener.onShowPress(chart, event);
    }
  }

  @Override
  public void onLongPress(MotionEvent event) {
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      externalListener.onLongPress(chart, event);
    }
  }

  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      if (externalListener.onFling(chart, event1, event2, velocityX, velocityY)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Every listener sees the down event, and their results are ignored: the return value is true
    // whenever at least one touch listener is registered.
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      externalListener.onDown(chart, event);
    }
    return !gestureListeners.isEmpty();
  }

  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      if (externalListener.onScroll(chart, event1, event2, distanceX, distanceY)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    Iterator<ChartTouchListener<T, D>> gestureListenerIterator =
        gestureListeners.iterator();
    boolean handled = false;
    // Stops at the first listener that handles the tap; e.g. with listeners A and B, if A's
    // onSingleTapUp returns false but its onSingleTapSafe returns true, B never sees the tap.
    while (!handled && gestureListenerIterator.hasNext()) {
      ChartTouchListener<T, D> externalListener = gestureListenerIterator.next();
      handled = externalListener.onSingleTapUp(chart, event);
      // If there are no double tap listeners then single tap is confirmed, so we need to forward
      // that event.
      if (doubleTapListeners.isEmpty()) {
        handled = handled || externalListener.onSingleTapSafe(chart, event);
      }
    }
    return handled;
  }
  
  /**
   * Called when an up event occurs but no handler handled it previously.
   * @param event Event passed along.
   * @return True if the event was consumed.
   */
  public boolean onUnhandledUp(MotionEvent event) {
    // Not an Android detector callback, so the owner of this proxy must call it itself.
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      if (externalListener.onUnhandledUp(chart, event)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    // If there are no double tap listeners the singleTapSafe logic is handled in the single tap
    // handler, so skip this logic.
    if (!doubleTapListeners.isEmpty()) {
      // Here the single tap is confirmed to not be part of a double tap, so this is the only place
      // onSingleTapSafe is sent in that case.
      for (ChartTouchListener<T, D> externalListener : gestureListeners) {
        if (externalListener.onSingleTapSafe(chart, event)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    // Double-tap events go only to the double-tap list, never to the touch listeners.
    for (ChartDoubleTapListener<T, D> externalListener : doubleTapListeners) {
      if (externalListener.onDoubleTap(chart, event)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent event) {
    for (ChartDoubleTapListener<T, D> externalListener : doubleTapListeners) {
      if (externalListener.onDoubleTapEvent(chart, event)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      if (externalListener.onScale(chart, detector)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    boolean someoneCares = false;
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      // Every listener's onScaleBegin runs even after one returns true, so each can prepare for
      // the gesture; the gesture continues if any of them wants it.
      someoneCares |= externalListener.onScaleBegin(chart, detector);
    }
    return someoneCares;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // Every listener is told the gesture ended, whatever it returned earlier.
    for (ChartTouchListener<T, D> externalListener : gestureListeners) {
      externalListener.onScaleEnd(chart, detector);
    }
  }
}
