/*
 * Turns on accessibility under Robolectric, puts the shared line chart from ChartSelectionTest
 * with a DomainExplorer behaviour into an activity, and reads the chart's virtual accessibility
 * nodes before and after a tap.
 */
package com.google.android.libraries.aplos.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;
import com.google.android.libraries.aplos.chart.a11y.DomainExplorer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChartAccessibilityTest {
  @Test
  public void delegateDescribesChartTypeAndAnnouncesExploredValues() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    Shadows.shadowOf((AccessibilityManager) activity.getSystemService(
        Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    // drawLineChart replaces the static ChartSelectionTest.chart, so the chart is read only after
    // this call.
    ChartSelectionTest.drawLineChart();
    BaseChart<?, ?> chart = ChartSelectionTest.chart;
    ChartSelectionTest.chart.addBehavior(new DomainExplorer<>(activity));
    activity.setContentView(chart);
    chart.redraw(false);
    ChartSelectionTest.layout(chart);
    AccessibilityNodeProvider nodes = chart.getAccessibilityNodeProvider();

    assertEquals("Line chart with 1 lines. Touch and move a finger over the chart to explore"
        + " its values.", nodes.createAccessibilityNodeInfo(View.NO_ID).getContentDescription());

    // A tap switches to explore mode (the looper is left idle: explore mode times out).
    long t = SystemClock.uptimeMillis();
    // Down and up at the same point 10 ms apart form a single tap in the middle of the 400x300
    // chart.
    chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
    chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200, 150, 0));
    // Explore mode: the start, the three domains, the end.
    assertEquals(5, nodes.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
    // Virtual view id 1 describes domain 5.0 together with rtt's value there, 3.0, taken from the
    // data drawLineChart builds.
    assertEquals("5.0: rtt 3.0.", nodes.createAccessibilityNodeInfo(1).getContentDescription());
  }
}
