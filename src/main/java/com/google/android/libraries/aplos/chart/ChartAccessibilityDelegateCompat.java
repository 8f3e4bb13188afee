package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.google.android.libraries.aplos.chart.a11y.A11yUtil;
import com.google.android.libraries.aplos.chart.a11y.Describable;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.PanningBehavior;
import com.google.android.libraries.aplos.common.AplosAnalytics;

import java.util.Collections;
import java.util.List;

/**
 * A class to enable accessibility support in charts that don't specify an
 * accessible alternative to the chart. This will set a spoken description of
 * the chart's data as the chart's content description.
 *
 * This class becomes a draw listener for its associated chart, and when the
 * chart finishes rendering updates the chart's content description. This is a
 * lightweight alternate to ChartAccessibilityDelegate, and only has very basic
 * support.
 *
 * @param <T>
 *          The series datum container object type.
 * @param <D>
 *          The domain data type
 */
public class ChartAccessibilityDelegateCompat<T, D> extends BaseDrawListener<T, D> {

  private final BaseChart<T, D> chart;
  private AccessibilityManager accessibilityManager;
  private AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener;
  private boolean accessibilityEnabled;
  private String previousChartDescription;


  public ChartAccessibilityDelegateCompat(BaseChart<T, D> chart) {
    this.chart = chart;
    accessibilityManager = (AccessibilityManager) chart.getContext()
        .getSystemService(Context.ACCESSIBILITY_SERVICE);
    accessibilityStateChangeListener = createAccessibilityStateChangeListener();
    accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
    // Captures the state at creation. Later changes come through the listener.
    if (accessibilityManager.isEnabled()) {
      accessibilityEnabled = true;
    }
  }

  /**
   * Cleans up a listener that is attached to the chart. This method should be
   * called when the chart using this accessibility delegate is being cleaned up.
   */
  public void cleanUp() {
    accessibilityManager.removeAccessibilityStateChangeListener(
        accessibilityStateChangeListener);
    // Draws completing after cleanup stop touching the content description.
    accessibilityEnabled = false;
  }

  @Override
  public void onAnimationComplete() {
    // When animation completes, attempt to generate a content description for
    // the chart if needed.
    Boolean isPanning = chart.getExternalData(PanningBehavior.IS_PANNING_KEY);

    // Regenerated only once panning ends. A missing flag counts as not panning.
    if (isPanning == null || !isPanning) {
      generateChartDescription();
    }
  }

  /**
   * If a description has already been set for the chart by the user, then use
   * that description. If there is no description set for the chart, use the
   * chart's describables to generate a content description that describes the
   * data contained by the chart. This spoken description of the data is set as
   * the chart's content description and allows users to receive accessible
   * information from the chart.
   */
  private void generateChartDescription() {
    // Only attempt to update content description if the accessibility service is
    // enabled.
    if (accessibilityEnabled) {
      // Only update content description if one does not exist, or if it's the
      // same description that this ADC instance added previously.
      if (chart.getContentDescription() == null
          || chart.getContentDescription().equals(previousChartDescription)) {
        List<Describable> describables = chart.getDescribables();
        // Sorts the chart's list in place before concatenating.
        Collections.sort(describables, Describable.DescribableComparator.getInstance());
        String chartDescription = A11yUtil.concatenateDescribables(describables);
        chart.setContentDescription(chartDescription);
        previousChartDescription = chartDescription;
        AplosAnalytics.registerChartA11yChartDescribe(chart);
      }

    }
  }

  /**
   * Creates a listener for changes to system's accessibility settings (i.e. when
   * a user turns TalkBack or SpokenFeedback services on or off). If the
   * accessibility services are activated while this listener is running, then
   * the chart's spoken description is generated.
   */
  private AccessibilityManager.AccessibilityStateChangeListener createAccessibilityStateChangeListener() {
    return new AccessibilityManager.AccessibilityStateChangeListener() {
      @Override
      public void onAccessibilityStateChanged(boolean enabled) {
        // Updated before generating, since generateChartDescription() reads this flag.
        accessibilityEnabled = enabled;
        if (enabled) {
          // Services were enabled, generate a content description for the chart
          // if needed.
          generateChartDescription();
        }
      }
    };
  }
}
