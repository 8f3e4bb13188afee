package com.google.android.libraries.aplos.chart.common.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.LinearScale;
import com.google.android.libraries.aplos.chart.common.scale.NumericScale;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;

import java.text.NumberFormat;
import java.util.List;

/**
 * An axis over continuous numeric values, based on a {@link LinearScale}.
 *
 * <p>The tick provider gets the extents of the data added to the axis. When the viewport is
 * auto-adjusted to nice values (the default), the scale is then widened to the first and last
 * tick, so the data sits between the ticks. Since the ticks follow the data only, laying the axis
 * out again gives the same ticks and the same widening.
 */
public class NumericAxis extends BaseAxis<Double, NumericScale> {
  // Extents of the data added since the last reset; start > end when there is none.
  private double dataStart = Double.POSITIVE_INFINITY;
  private double dataEnd = Double.NEGATIVE_INFINITY;

  /**
   * Installs a linear scale, a numeric tick provider and a plain number formatter; these can be
   * replaced later through the setters.
   */
  public NumericAxis(Context context, AttributeSet attrs) {
    super(context, attrs, RangeBandConfig.none());
    setScale(new LinearScale());

    setTickProvider(new NumericTickProvider());
    setTickFormatter(new NumericTickFormatter(NumberFormat.getNumberInstance()));
  }

  /**
   * @param autoAdjust whether the viewport is widened to the nice values of the enclosing ticks
   */
  public void setAutoAdjustViewportToNiceValues(boolean autoAdjust) {
    getMutableScale().setAutoAdjustViewportToNiceValues(autoAdjust);
  }

  /** The domain extents visible in the viewport. */
  public Extents<Double> getViewportExtent() {
    return getMutableScale().getViewportExtent();
  }

  public void setViewportExtent(Extents<Double> viewportExtent) {
    getMutableScale().setViewportExtent(viewportExtent);
  }

  @Override
  public void addDomainValue(Double domainValue) {
    super.addDomainValue(domainValue);
    if (domainValue != null && !domainValue.isNaN()) {
      dataStart = Math.min(dataStart, domainValue);
      dataEnd = Math.max(dataEnd, domainValue);
    }
  }

  @Override
  public void resetDomain() {
    super.resetDomain();
    dataStart = Double.POSITIVE_INFINITY;
    dataEnd = Double.NEGATIVE_INFINITY;
  }

  @Override
  protected boolean isViewportExtensionToTicksEnabled() {
    return getMutableScale().isAutoAdjustViewportToNiceValues();
  }

  @Override
  protected void onTicksProvided(List<Tick<Double>> ticks) {
    if (isViewportExtensionToTicksEnabled() && !ticks.isEmpty()) {
      getMutableScale().extendDomain(ticks.get(0).getDomainValue());
      getMutableScale().extendDomain(ticks.get(ticks.size() - 1).getDomainValue());
    }
  }

  /**
   * The extents of the data added to the axis, or the viewport extents when there is none.
   */
  @Override
  protected Extents<Double> getScaleDomainExtents() {
    if (dataStart > dataEnd) {
      return getMutableScale().getViewportExtent();
    }
    return new Extents<Double>(dataStart, dataEnd);
  }
}
