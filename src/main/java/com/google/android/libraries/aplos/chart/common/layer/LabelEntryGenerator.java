package com.google.android.libraries.aplos.chart.common.layer;

import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.layer.LabelLayer.LabelEntry;
import com.google.android.libraries.aplos.chart.common.layer.LabelLayer.LabelMode;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel.SelectedState;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Creates a list of {@link com.google.android.libraries.aplos.chart.common.layer.LabelLayer
 * LabelEntrys} from the data in the provided series by using the {@link LabelLayer.Formatter}.
 */
class LabelEntryGenerator<T, D> {
  private boolean combineIdenticalLabels = false;
  private int labelDy = 0;
  private int labelDx = 0;
  private float transitionPercent = 0;
  private boolean chartRendersVertically = true;
  private boolean centerLabelOnStep = true;
  private LabelLayer.LabelMode labelMode = LabelLayer.LabelMode.ALL;

  public boolean getCombineIdenticalLabels() {
    return combineIdenticalLabels;
  }

  public void setCombineIdenticalLabels(boolean combineIdenticalLabels) {
    this.combineIdenticalLabels = combineIdenticalLabels;
  }

  public int getLabelDy() {
    return labelDy;
  }

  public void setLabelDy(int labelDy) {
    this.labelDy = labelDy;
  }

  public int getLabelDx() {
    return labelDx;
  }

  public void setLabelDx(int labelDx) {
    this.labelDx = labelDx;
  }

  public float getTransitionPercent() {
    return transitionPercent;
  }

  public void setTransitionPercent(float transitionPercent) {
    this.transitionPercent = transitionPercent;
  }

  public boolean getChartRendersVertically() {
    return chartRendersVertically;
  }

  public void setChartRendersVertically(boolean chartRendersVertically) {
    this.chartRendersVertically = chartRendersVertically;
  }

  public boolean getCenterLabelOnStep() {
    return centerLabelOnStep;
  }

  public void setCenterLabelOnStep(boolean centerLabelOnStep) {
    this.centerLabelOnStep = centerLabelOnStep;
  }

  public LabelLayer.LabelMode getLabelMode() {
    return labelMode;
  }

  public void setLabelMode(LabelLayer.LabelMode labelMode) {
    this.labelMode = labelMode;
  }

  /**
   * Generates the list of {@link LabelLayer.LabelEntry LabelEntrys} from the series data. If
   * combineIdenticalLabels is set, only creates one {@link LabelLayer.LabelEntry} for consecutive
   * entries with the same measure value in a series.
   *
   * @param seriesHolder the series holder contains the series whose points are to be labeled
   * @param labelFormatter the helper for formatting the labels
   * @param selectionModel the selection model for this series
   * @return a list of {@link LabelLayer.LabelEntry LabelEntrys} to be drawn
   */
  public List<LabelEntry> createLabels(ImmutableSeriesHolder<T, D> seriesHolder,
      LabelLayer.Formatter labelFormatter, SelectionModel<T, D> selectionModel) {
    Series<T, D> series = seriesHolder.getSeries();
    List<LabelEntry> labelEntryList = Lists.newArrayListWithCapacity(series.size());
    Scale<Double> measureScale = seriesHolder.getMeasureScale();
    Scale<D> domainScale = seriesHolder.getDomainScale();
    Accessor<T, Double> measureAccessor = series.getAccessor(AccessorRole.MEASURE);
    Accessor<T, Double> measureOffsetAccessor =
        series.getAccessor(AccessorRole.MEASURE_OFFSET, 0D);
    Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
    LabelEntry lastLabelEntry = null;

    // Calculate the last computed label position for use in label centering.
    float lastComputedLabelPosition = domainScale.getRangeStart();
    // Width of one domain band in pixels, used as the bar width when centering labels.
    float offsetPxRange = domainScale.getRangeBand();
    for (int i = 0; i < series.size(); i++) {
      T datum = series.getData().get(i);
      D domainVal = domainAccessor.get(datum, i, series);

      // If we are only labeling selected items, did we get a selection on this bar? If not, don't
      // label it, and go to the next iteration of the loop.
      if (labelMode != LabelMode.ALL
          && selectionModel.getSelectedState(series, domainVal) != SelectedState.SELECTED) {
        // A skipped datum does not advance lastComputedLabelPosition, so centering ignores
        // unselected bars.
        continue;
      }
      Double measureVal = measureAccessor.get(datum, i, series);
      Double offsetMeasureVal = measureOffsetAccessor.get(datum, i, series);
      // A missing offset defaults to 0 through the accessor, but a null measure cannot be scaled
      // or formatted.
      if (measureVal == null) {
        continue; // Cannot label a datum with a null measure value.
      }
      // Example: measure 5 with offset 3 gives a total of 8. This total is both formatted and
      // compared for combining.
      Double totalMeasureVal = (offsetMeasureVal != 0) ? measureVal + offsetMeasureVal : measureVal;
      // Create the concrete label object.
      int datumY = getDatumY(domainScale, measureScale, domainVal, measureVal, offsetMeasureVal);
      int datumX = getDatumX(domainScale, measureScale, domainVal, measureVal, offsetMeasureVal);

      // Are consecutive labels allowed to be identical? If not, check to see if the measure values
      // are the same. If so, don't label this datum, and go to the next iteration of the loop.
      if (combineIdenticalLabels && lastLabelEntry != null) {
        // The comparison is exact double equality against the last emitted label, not the previous
        // datum. A run of equal values therefore yields one label, and the position still advances
        // so that label centers over the whole run.
        if (lastLabelEntry.getMeasureValueWithOffset() == totalMeasureVal.doubleValue()) {
          // Same measure value as last drawn label, skip drawing
          lastComputedLabelPosition = chartRendersVertically ? datumX : datumY;
          continue;
        }
      }

      // A label's centered position needs the next kept datum's position, so each label is
      // adjusted one iteration late.
      if (lastLabelEntry != null) {
        // Now that we know where BOTH the last bar AND the current bar's boundaries are, we can
        // calculate the last bar's label position that will center it in the last bar.
        adjustLabelPosition(lastLabelEntry, offsetPxRange, lastComputedLabelPosition);
      }
      // "First" means no label has been emitted yet. "Last" means this is the final datum of the
      // series, even if earlier data were skipped.
      String label = labelFormatter.formatLabel(totalMeasureVal, (lastLabelEntry == null),
          (i == series.size() - 1));

      // Apply the label dx & dy offsets to the label point. If we have not centered this label in
      // a bar, it will be corrected in the next iteration of the loop or after the loop.
      lastLabelEntry = new LabelEntry(label, datumX + labelDx, datumY + labelDy, datumX, datumY,
          totalMeasureVal);
      labelEntryList.add(lastLabelEntry);

      // Update the position of the last label for centering calculations in the next iteration.
      lastComputedLabelPosition = chartRendersVertically ? datumX : datumY;
    }

    // Apply adjustments to the last label entry if needed.
    if (lastLabelEntry != null) {
      // Here the current position is the label's own position, so labelDelta equals one band and
      // the label centers within its own bar.
      adjustLabelPosition(lastLabelEntry, offsetPxRange, lastComputedLabelPosition);
    }

    return labelEntryList;
  }

  /**
   * Gets the x-value of the label depending on whether the chart rendered vertically or
   * horizontally.
   *
   * @param domainScale the chart domain scale for computing points
   * @param measureScale the charts measure scale for computing points
   * @param domainVal the domain value of the point
   * @param measureVal the measure value of the point
   * @param offsetMeasureVal offset value on measure axis of the point
   * @return the x position of the datum
   */
  private int getDatumX(Scale<D> domainScale, Scale<Double> measureScale, D domainVal,
      Double measureVal, Double offsetMeasureVal) {
    return chartRendersVertically ? Math.round(domainScale.apply(domainVal)) :
        Math.round(measureScale.apply(measureVal, offsetMeasureVal));
  }

  /**
   * Gets the y-value of the label depending on whether the chart rendered vertically or
   * horizontally.
   *
   * @param domainScale the chart domain scale for computing points
   * @param measureScale the charts measure scale for computing points
   * @param domainVal the domain value of the point
   * @param measureVal the measure value of the point
   * @param offsetMeasureVal offset value on measure axis of the point
   * @return the y position of the datum
   */
  private int getDatumY(Scale<D> domainScale, Scale<Double> measureScale, D domainVal,
      Double measureVal, Double offsetMeasureVal) {
    return chartRendersVertically ? Math.round(measureScale.apply(measureVal, offsetMeasureVal)) :
        Math.round(domainScale.apply(domainVal));
  }

  private int getLabelPosition(LabelEntry labelEntry) {
    // Position along the domain axis.
    return chartRendersVertically ? labelEntry.getDatumX() : labelEntry.getDatumY();
  }

  /**
   * Moves a label's position in the appropriate direction by a set amount depending on whether
   * the chart is rendered vertically or horizontally, and on whether labels are centered or not.
   *
   * @param labelEntry the label to be adjusted
   * @param offsetPxRange the width of the bar, corresponding to the label
   * @param currentLabelPosition the last computed label position on the domain axis
   */
  private void adjustLabelPosition(LabelEntry labelEntry, float offsetPxRange,
      float currentLabelPosition) {
    // Adjustment takes transition percent into account.
    float transitionSpace = transitionPercent * offsetPxRange;

    int adjustmentMagnitude;
    if (centerLabelOnStep) {
      // Get the difference in position between the current label and
      // the last one, and then subtract out a bar's width and the transition space to get a
      // centered midpoint.
      int labelDelta = (int) (offsetPxRange + currentLabelPosition
          - getLabelPosition(labelEntry));
      // The int cast applies before the division, so the result truncates toward zero. Example:
      // band 20, current 140, label 100, transition 0 gives delta 60 and adjustment (60 - 20 - 0)
      // / 2 = 20.
      adjustmentMagnitude = (int) (labelDelta - offsetPxRange - transitionSpace) / 2;
    } else {
      // Example: a band of 20 shifts the label back by 10.
      adjustmentMagnitude = (int) (-offsetPxRange / 2);
    }

    // Adjustment magnitude is sign and orientation sensitive.
    if (chartRendersVertically) {
      // Rebuilt from the datum position, so labelDx or labelDy is applied once and the value set
      // at construction is overwritten.
      labelEntry.setLabelX(labelEntry.getDatumX() + adjustmentMagnitude + labelDx);
    } else {
      labelEntry.setLabelY(labelEntry.getDatumY() + adjustmentMagnitude + labelDy);
    }
  }
}
