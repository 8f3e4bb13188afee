/*
 * Pans an ordinal-domain chart and, once after attaching or after setNextViewport, sets the domain
 * axis viewport to a count of categories starting at a given category. A draw listener created
 * once per instance is registered on attach and removed on detach. Its post-layout callback calls
 * initializeWindow, which applies the stored size and start only while adjustedViewport is false,
 * then sets the flag and redraws with animation.
 */
package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.OrdinalCartesianChart;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * A {@link PanningBehavior} for charts with an ordinal domain axis.
 */
public class OrdinalDomainPanningBehavior<T>
    extends PanningBehavior<T, String> {
  private OrdinalCartesianChart<T> chart;
  private OrdinalAxis<String> domainAxis;

  /**
   * Built once at construction so detachFrom removes the same listener object that attachTo added.
   */
  private final DrawListener<T, String> drawListener = createDrawListener();

  // The initial state of the viewport domain.
  // These values can optionally be changed using #setNextViewport(int, String)
  private String viewportStartDomain;
  private int viewportDataSize;

  /*
   * Indicates that the very initial viewport change has been completed.
   */
  private boolean adjustedViewport = false;

  public OrdinalDomainPanningBehavior(int viewportDataSize, String viewportStartDomain) {
    this.viewportStartDomain = viewportStartDomain;
    this.viewportDataSize = viewportDataSize;
  }

  public OrdinalDomainPanningBehavior() {
    this(1, "");
  }

  /**
   * Adjust the size and starting domain value of the viewport.
   */
  public void setNextViewport(int viewportDataSize, String viewportStartDomain) {
    this.viewportDataSize = viewportDataSize;
    this.viewportStartDomain = viewportStartDomain;
    // Clearing the flag defers the change: nothing moves until the next post-layout callback
    // applies these values.
    this.adjustedViewport = false;
  }

  @Override
  public void attachTo(BaseChart<T, String> chart) {
    Preconditions.checkArgument(chart instanceof OrdinalCartesianChart,
        "Only works on Ordinal CartesianCharts");
    // Rejects a second attach until detachFrom nulls chart, since the listener and axis fields
    // serve only one chart.
    Preconditions.checkState(this.chart == null, "Already attached to a chart");
    super.attachTo(chart);
    this.chart = (OrdinalCartesianChart<T>) chart;
    domainAxis = this.chart.<String> getDomainAxis(getDomainAxisName());
    this.chart.addDrawListener(drawListener);
    // Reset so the stored viewport is applied after this chart's first layout.
    adjustedViewport = false;
  }

  @Override
  public void detachFrom(BaseChart<T, String> chart) {
    super.detachFrom(chart);
    this.chart.removeDrawListener(drawListener);
    this.chart = null;
    this.domainAxis = null;
  }

  private void initializeWindow() {
    if (!adjustedViewport) {
      domainAxis.setViewport(viewportDataSize, viewportStartDomain);
      // Set before the redraw, so any post-layout callback the redraw causes returns without
      // resetting the viewport again.
      adjustedViewport = true;
      chart.redraw(true /* animate */);
    }
  }

  private DrawListener<T, String> createDrawListener() {
    return new BaseDrawListener<T, String>() {
      @Override
      public void onChartPostLayout(
          Map<String, List<ImmutableSeriesHolder<T, String>>> renderSeries,
          SelectionModel<T, String> selectionModel) {
        initializeWindow();
      }
    };
  }
}
