package com.google.android.libraries.aplos.chart.common;

import android.view.MotionEvent;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.util.ChartUtils;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Behavior to select items on the chart when dragging.
 */
public class SelectOnDragBehavior<T, D> implements ChartBehavior<T, D> {

  /** Mode for how to listen to events. */
  public enum ScrollListenMode {
    /** exact position of the hit event. */
    EXACT,

    /** nearest x value of the hit event. */
    NEAREST
  }

  private BaseChart<T, D> chart;

  /** Re-use an instance of this every time. */
  private ChartUtils.UpdateSelectionResults updateSelectionResults =
      new ChartUtils.UpdateSelectionResults();

  private ScrollListenMode scrollListenMode = ScrollListenMode.NEAREST;

  /**
   * The listener reads scrollListenMode on each event, so setScrollListenMode takes effect without
   * registering again.
   */
  private ChartTouchListener<T, D> gestureListener = createGestureListener();

  public SelectOnDragBehavior() {}

  /**
   * @param listenMode a ScrollListenMode enum, which defaults to NEAREST.
   * @return this instance
   */
  public final SelectOnDragBehavior<T, D> setScrollListenMode(ScrollListenMode listenMode) {
    this.scrollListenMode = listenMode;
    return this;
  }

  // ChartBehavior

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    // Only one chart may be attached at a time.
    Preconditions.checkArgument(this.chart == null || this.chart == chart,
        "SelectOnDragBehavior can only be attached to one chart at a time.");

    // Save the chart so it can be detached later.
    this.chart = chart;

    // Register the gestures we are listening for.
    chart.addGestureListener(gestureListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    // Only the attached chart can be detached.
    Preconditions.checkArgument(this.chart != null && this.chart == chart,
        "SelectOnDragBehavior can only be removed from the chart it was attached to.");

    // Remove the gesture listener.
    chart.removeGestureListener(gestureListener);

    // Clearing the chart lets this behavior be attached to a different chart afterwards.
    this.chart = null;
  }

  // Creates the listener that updates the selection while scrolling.
  private ChartTouchListener<T, D> createGestureListener() {
    return new ChartTouchListener.SimpleBase<T, D>() {
      @Override
      public boolean onScroll(final BaseChart<T, D> chart, MotionEvent e1,
          MotionEvent e2, float distanceX, float distanceY) {
        // Search for the nearest datum unless only exact hits are wanted.
        boolean searchNearest = (scrollListenMode == ScrollListenMode.NEAREST);

        // Only the current event is used; the start event and the scroll distances are ignored.
        // The casts drop fractional pixels.
        int browsePx = (int) e2.getX();

        // The y position is taken from the current event.
        int yPx = (int) e2.getY();

        // Update selection.
        ChartUtils.updateSelection(chart, browsePx, yPx, searchNearest, updateSelectionResults);
        // The return value reports whether the selection update found a datum.
        return updateSelectionResults.getFoundDatum();
      }
    };
  }
}
