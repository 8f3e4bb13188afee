/*
 * Holds the touch helpers and the shared line chart that the other chart tests build on, and uses
 * them to test selection, touch cards, pan and zoom, the panning indicator and the margin info
 * card. drawLineChart stores a fresh chart in the static field, and layout forces the chart to
 * 400x300. tap, drag and pinch send synthetic MotionEvents straight to the view, then idle the
 * main looper so that posted work has run before any assertion. Most tests that add behaviours
 * redraw the chart or lay it out again before touching it.
 */
package com.google.android.libraries.aplos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.libraries.aplos.chart.common.DoubleTapToZoomChartBehavior;
import com.google.android.libraries.aplos.chart.common.NumericDomainPanAndZoomBehavior;
import com.google.android.libraries.aplos.chart.common.PanningIndicatorBehavior;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.selection.DomainSelectionModel;
import com.google.android.libraries.aplos.chart.common.touchcards.MarginInfoCardBehavior;
import com.google.android.libraries.aplos.chart.common.touchcards.SimpleContentRenderer;
import com.google.android.libraries.aplos.chart.common.touchcards.TouchCardBehavior;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel.SelectedState;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.chart.line.LinePointHighlighter;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericDatum;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericSeries;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChartSelectionTest {
  /**
   * Reassigned by every drawLineChart call; ChartAccessibilityTest and ChartLegendTest read it
   * right after calling drawLineChart, so they see the chart that call built.
   */
  static LineChart<SimpleNumericDatum> chart;

  /** A 400x300 line chart of one series over domains 0..10, laid out. */
  static SimpleNumericSeries drawLineChart() {
    // Built on the application context rather than an activity; tests that need an activity attach
    // the chart to one afterwards.
    chart = new LineChart<>(RuntimeEnvironment.getApplication());
    SimpleNumericSeries series =
        SeriesFactory.numericFrom("rtt", Arrays.asList(0, 5, 10), Arrays.asList(1, 3, 2));
    chart.draw(series);
    layout(chart);
    return series;
  }

  static void layout(View view) {
    // EXACTLY specs force 400x300 whatever the view asks for, and layout places it at the origin,
    // so the touch coordinates used in tests are chart-local pixels.
    view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 400, 300);
  }

  static void tap(View view, float x, float y) {
    // With equal x the drag sends no moves and lifts after 10 ms, which reads as a tap.
    drag(view, x, x, y);
  }

  /** Touches down at (fromX, y), moves to (toX, y) in steps and lifts. */
  static void drag(View view, float fromX, float toX, float y) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
    // Five evenly spaced moves: a drag from 300 to 250 lands at 290, 280, 270, 260 and 250, at
    // t+520 to t+600. The condition skips them all for a tap.
    for (int i = 1; fromX != toX && i <= 5; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(
          t, t + 500 + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
    }
    if (fromX != toX) {
      // One more move at the end point, 190 ms after the last step, and then the lift comes 10 ms
      // later at the same x.
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 790, MotionEvent.ACTION_MOVE, toX, y, 0));
    }
    // Held still before lifting, so that the drag ends without a fling.
    view.dispatchTouchEvent(MotionEvent.obtain(
        t, fromX == toX ? t + 10 : t + 800, MotionEvent.ACTION_UP, toX, y, 0));
    // Runs whatever the gesture posted to the main looper, such as redraws, before the caller
    // asserts.
    ShadowLooper.idleMainLooper();
  }

  /** Two fingers at y 150, spread apart around x 200 from one distance to another, and lifted. */
  static void pinch(View view, float fromSpan, float toSpan) {
    long t = SystemClock.uptimeMillis();
    // Pointer index 1 is shifted into the action's index bits, so the POINTER_DOWN and POINTER_UP
    // actions below refer to the second finger.
    int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    // The first finger goes down alone at 200 - fromSpan/2, and the second joins it at 200 +
    // fromSpan/2.
    view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, fromSpan, 1));
    view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, fromSpan, 2));
    // Five moves widen the gap evenly: pinch(100, 250) gives spans of 130, 160, 190, 220 and 250,
    // so the fingers end at 75 and 325.
    for (int i = 1; i <= 5; i++) {
      view.dispatchTouchEvent(fingers(t + i * 20, MotionEvent.ACTION_MOVE,
          fromSpan + (toSpan - fromSpan) * i / 5, 2));
    }
    // The second finger lifts first, so the final ACTION_UP carries a single pointer.
    view.dispatchTouchEvent(fingers(t + 120, MotionEvent.ACTION_POINTER_UP | second, toSpan, 2));
    view.dispatchTouchEvent(fingers(t + 130, MotionEvent.ACTION_UP, toSpan, 1));
    ShadowLooper.idleMainLooper();
  }

  /**
   * Builds one event with count pointers numbered from id 0, all at y 150. Pointer 0 sits at 200 -
   * span/2 and pointer 1 at 200 + span/2, so the gap between them equals span. Each event uses t
   * as both its down time and its event time.
   */
  private static MotionEvent fingers(long t, int action, float span, int count) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = 200 + (i == 0 ? -span : span) / 2;
      coords[i].y = 150;
    }
    return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void tapSelectsNearestDomainAndHighlightsIt() {
    SimpleNumericSeries series = drawLineChart();
    DomainSelectionModel<SimpleNumericDatum, Double> model = new DomainSelectionModel<>();
    chart.setSelectionModel(model, true);
    LinePointHighlighter<SimpleNumericDatum, Double> highlighter =
        new LinePointHighlighter<>(chart.getContext());
    chart.addBehavior(highlighter);
    layout(chart);

    // Nearer to domain 10 than to 5, whatever the margins.
    tap(chart, 390, 150);

    // Tapping at x 390 selects domain 10 for the series, and domain 5.0 then reads OTHER_SELECTED
    // rather than unselected.
    assertEquals(SelectedState.SELECTED, model.getSelectedState(series, 10.0));
    assertEquals(SelectedState.OTHER_SELECTED, model.getSelectedState(series, 5.0));
    // The highlighter is itself a view: it is laid out to the chart's size and drawn straight into
    // a canvas that only records circle centres.
    layout(highlighter);
    List<Float> circles = new ArrayList<>();
    highlighter.onDraw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawCircle(float cx, float cy, float radius, Paint paint) {
        circles.add(cx);
      }
    });
    // One series with one selected domain gives a single highlighted point.
    assertEquals(1, circles.size());
  }

  @Test
  public void touchCardShowsSelectedValuesAndIsDismissed() {
    drawLineChart();
    Activity activity = Robolectric.setupActivity(Activity.class);
    activity.setContentView(chart);
    DomainSelectionModel<SimpleNumericDatum, Double> model = new DomainSelectionModel<>();
    chart.setSelectionModel(model, true);
    List<Double> shown = new ArrayList<>();
    // The wrapping renderer records the first item's value each time the card is filled, then
    // delegates to SimpleContentRenderer for the actual content.
    chart.addBehavior(new TouchCardBehavior<SimpleNumericDatum, Double>(activity)
        .setContentRenderer(items -> {
          shown.add(items.get(0).getValue());
          return new SimpleContentRenderer<SimpleNumericDatum, Double>(activity).getContent(items);
        }));
    layout(chart);

    tap(chart, 390, 150);

    // The last card shown is for domain 10, whose value is 2.0.
    assertEquals(2.0, shown.get(shown.size() - 1), 0);
    PopupWindow card = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
    assertTrue(card.isShowing());
    card.dismiss();
    // Dismissing the popup clears the chart's selection.
    assertFalse(model.isSomethingSelected());
  }

  @Test
  public void doubleTapZoomsDragPansAndPinchZoomsNumericDomain() {
    drawLineChart();
    new FrameLayout(chart.getContext()).addView(chart);
    chart.addBehavior(new NumericDomainPanAndZoomBehavior<SimpleNumericDatum>());
    chart.addBehavior(new DoubleTapToZoomChartBehavior<SimpleNumericDatum, Double>());
    chart.redraw(false);
    layout(chart);
    NumericAxis axis = chart.getDefaultDomainAxis();

    // Two taps 100 ms apart at the same point, each lifted after 10 ms, count as a double tap and
    // zoom in; under Robolectric, sleep advances the clock.
    tap(chart, 200, 150);
    SystemClock.sleep(100);
    tap(chart, 200, 150);
    assertTrue(axis.getViewportScalingFactor() > 1);

    float translate = axis.getViewportTranslatePx();
    // Dragging 50 px to the left moves the viewport translation by exactly -50 px, so panning
    // follows the finger one to one.
    drag(chart, 300, 250, 150);
    assertEquals(translate - 50, axis.getViewportTranslatePx(), 0);

    float zoom = axis.getViewportScalingFactor();
    // Kept so that a check by identity can show the pinch caused a new draw.
    List<?> drawn = chart.getLastDrawnSeriesList();
    // Spreading the fingers from 100 to 250 px zooms in further.
    pinch(chart, 100, 250);
    assertTrue(axis.getViewportScalingFactor() > zoom);
    assertNotSame(drawn, chart.getLastDrawnSeriesList());
  }

  @Test
  public void panningIndicatorSpansTheWholeWidthWhenNotZoomed() {
    drawLineChart();
    PanningIndicatorBehavior<SimpleNumericDatum, Double> indicator =
        new PanningIndicatorBehavior<>(chart.getContext());
    chart.addBehavior(indicator);
    chart.redraw(false);
    layout(chart);
    List<RectF> rects = new ArrayList<>();
    // Records every rectangle instead of drawing it.
    indicator.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        rects.add(new RectF(left, top, right, bottom));
      }
    });

    // The background, then the bar over all of it.
    assertEquals(2, rects.size());
    assertEquals(rects.get(0), rects.get(1));
  }

  @Test
  public void requiredDomainSelectionStartsAtFirstDatum() {
    SimpleNumericSeries series =
        SeriesFactory.numericFrom("rtt", Arrays.asList(7, 8), Arrays.asList(1, 2));
    // No tap or selection call is made: constructed with true, the model selects the first datum's
    // domain, 7, by itself.
    DomainSelectionModel<SimpleNumericDatum, Double> model = new DomainSelectionModel<>(true);

    assertEquals(SelectedState.OTHER_SELECTED, model.getSelectedState(series, 8.0));
    assertEquals(SelectedState.SELECTED, model.getSelectedState(series, 7.0));
  }

  @Test
  public void marginInfoCardShowsSelectionInsideChart() {
    drawLineChart();
    Activity activity = Robolectric.setupActivity(Activity.class);
    activity.setContentView(chart);
    chart.setSelectionModel(new DomainSelectionModel<SimpleNumericDatum, Double>(), true);
    chart.addBehavior(new MarginInfoCardBehavior<SimpleNumericDatum, Double>(activity));
    // Runs pending main-looper work before the chart's children are searched for the card.
    ShadowLooper.idleMainLooper();
    View card = null;
    // The card is found by its class's simple name, and its first child is the view whose
    // visibility changes; if no such child exists, card stays null and the assertion throws.
    for (int i = 0; i < chart.getChildCount(); i++) {
      if (chart.getChildAt(i).getClass().getSimpleName().equals("MarginInfoCard")) {
        card = ((FrameLayout) chart.getChildAt(i)).getChildAt(0);
      }
    }
    assertEquals(View.INVISIBLE, card.getVisibility());

    // A tap at the middle of the bottom edge selects a domain, which makes the card visible.
    tap(chart, 200, 300);

    assertEquals(View.VISIBLE, card.getVisibility());
  }
}
