/*
 * Supplies the paints, axes, renderers, color scales and selection highlighter that give a chart
 * this style. The three axis paints are built on first request and cached in fields, so each later
 * call returns the same object and ignores its context and attrs, while the legend paint has its
 * text size recomputed on every call. The axis factories read tick counts, zero bounds and margins
 * from the AplosCartesianChart styleable, then place the axis on the left or bottom edge according
 * to verticalExtension. The selection highlighter leaves the selected series as is and recolors
 * the others from the main palette toward the secondary one.
 */
package com.google.android.libraries.aplos.chart.common.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayer;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.bar.CornerRadiusCalculator;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.SymbolRenderer;
import com.google.android.libraries.aplos.chart.common.SymbolRendererFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.renders.DrawAreaTickRenderer;
import com.google.android.libraries.aplos.chart.common.axis.time.AutoAdjustingDateTimeTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.time.DateTimeTickFormatter;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;
import com.google.android.libraries.aplos.chart.common.selection.MappingColorModifier;
import com.google.android.libraries.aplos.chart.common.selection.SelectionHighlightBehavior;
import com.google.android.libraries.aplos.chart.line.LineRendererLayer;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayer;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;

/**
 * Style based off of AcuX specs.
 */
public class AcuxStyle implements Style {
  private static final String AXIS_LINE_COLOR = "#EFEFEF";
  private static final String AXIS_ZERO_LINE_COLOR = "#DCDCDC";
  private static final String AXIS_LABEL_COLOR = "#707070";

  private static final int STROKE_WIDTH_DIP = 1;

  private static final int DEFAULT_TEXT_DIP = 10;

  public static final float SINGLE_BAR_WIDTH_PERCENT = .65f;

  public static final float GROUPED_BAR_WIDTH_PERCENT = .7f;

  private static final String LEGEND_TEXT_COLOR = "#707070";

  private static final int LEGEND_TEXT_SIZE_DPS = 12;

  // Default number of ticks for a vertical measure axis.
  private static final int DEFAULT_TICKS = 4;

  private static final int DEFAULT_MARGIN_DIP = 10;

  private static final int AXIS_ZINDEX = -10;

  /**
   * Lazily filled caches; a caller that changes one of these paints changes it for every later
   * caller of the same getter.
   */
  private Paint axisLinePaint;
  private Paint axisZeroLinePaint;
  private Paint axisLabelPaint;
  private TextPaint legendLabelPaint;

  @Override
  public Paint getAxisLinePaint(Context context, AttributeSet attrs) {
    if (axisLinePaint == null) {
      axisLinePaint = new Paint();
      axisLinePaint.setColor(Color.parseColor(AXIS_LINE_COLOR));
      axisLinePaint.setStrokeWidth(Util.dipToPixels(context, STROKE_WIDTH_DIP));
    }

    return axisLinePaint;
  }

  @Override
  public Paint getAxisZeroLinePaint(Context context, AttributeSet attrs) {
    if (axisZeroLinePaint == null) {
      // Copying the axis line paint (creating it first if needed) keeps its stroke width, so the
      // two lines differ only in color.
      axisZeroLinePaint = new Paint(getAxisLinePaint(context, attrs));
      axisZeroLinePaint.setColor(Color.parseColor(AXIS_ZERO_LINE_COLOR));
    }
    return axisZeroLinePaint;
  }

  @Override
  public Paint getAxisLabelPaint(Context context, AttributeSet attrs) {
    if (axisLabelPaint == null) {
      axisLabelPaint = new Paint();
      axisLabelPaint.setAntiAlias(true);
      axisLabelPaint.setColor(Color.parseColor(AXIS_LABEL_COLOR));
      axisLabelPaint.setTextSize(Util.dipToPixels(context, DEFAULT_TEXT_DIP));
    }

    return axisLabelPaint;
  }

  @Override
  public TextPaint getLegendLabelPaint(Context context, AttributeSet attrs) {
    // Only the object is cached here; size and color below are set again on every call so a
    // changed font scale takes effect.
    if (legendLabelPaint == null) {
      legendLabelPaint = new TextPaint();
    }

    // Apply the font scale to the text for accessibility.
    float textSize = Util.dipToPixels(context, LEGEND_TEXT_SIZE_DPS);
    float fontScale = context.getResources().getConfiguration().fontScale;
    // For example 12 dip on a density of 2 gives 24 px, and a font scale of 1.3 raises that to
    // 31.2 px.
    textSize *= fontScale;

    legendLabelPaint.setTextSize(textSize);
    legendLabelPaint.setColor(Color.parseColor(LEGEND_TEXT_COLOR));
    return legendLabelPaint;
  }

  private void setLeftAxisParams(BaseAxis<?, ?> axis) {
    axis.setOrientation(Orientation.LEFT);
    // The shared AXIS_ZINDEX of -10 is used by both placement helpers.
    ChartLayoutParams params =
        new ChartLayoutParams(-2, -1, (byte) 1, AXIS_ZINDEX);
    params.setFillAdjacentWithPadding(true);
    axis.setLayoutParams(params);
  }

  private void setBottomAxisParams(BaseAxis<?, ?> axis) {
    axis.setOrientation(Orientation.BOTTOM);
    ChartLayoutParams params =
        new ChartLayoutParams(-1, -2, (byte) 16, AXIS_ZINDEX);
    params.setFillAdjacentWithPadding(true);
    axis.setLayoutParams(params);
  }

  @Override
  public NumericAxis createMeasureAxis(Context context, AttributeSet attrs,
      boolean verticalExtension) {
    NumericAxis numericAxis = new NumericAxis(context, attrs);
    NumericTickProvider tickProvider = new NumericTickProvider();

    // Horizontal layouts default to no fixed tick count.
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.AplosCartesianChart, 0, 0);
    // Vertical extension puts this axis at the bottom and defaults to 0 ticks; otherwise it sits
    // on the left with 4 ticks unless the attribute overrides either value.
    int defaultTicks = verticalExtension ? 0 : DEFAULT_TICKS;
    tickProvider.setTickCount(a.getInt(R.styleable.AplosCartesianChart_aplosMeasureAxisTickCount,
        defaultTicks));
    // The zero bound defaults to true for the measure axis, unlike the numeric domain axis below,
    // which turns it off.
    tickProvider.setZeroBound(a.getBoolean(
        R.styleable.AplosCartesianChart_aplosMeasureAxisZeroBound, true));
    // Recycled only after both attribute reads, since a recycled TypedArray must not be read
    // again.
    a.recycle();
    numericAxis.setTickProvider(tickProvider);

    numericAxis.setDrawAxisBar(false);
    numericAxis.setRenderer(new DrawAreaTickRenderer<>(context, attrs));

    if (!verticalExtension) {
      setLeftAxisParams(numericAxis);
    } else {
      setBottomAxisParams(numericAxis);
    }

    return numericAxis;
  }

  @Override
  public <T> OrdinalAxis<T> createOrdinalDomainAxis(Context context, AttributeSet attrs,
      boolean verticalExtension) {
    OrdinalAxis<T> ordinalAxis = new OrdinalAxis<T>(context, attrs);

    ordinalAxis.getConfig().setAlternateRotation(45.f);
    ordinalAxis.setDrawAxisBar(false);

    // Domain axes take the edge opposite to the measure axis: bottom normally, left when extending
    // vertically.
    if (!verticalExtension) {
      setBottomAxisParams(ordinalAxis);
    } else {
      setLeftAxisParams(ordinalAxis);
    }

    return ordinalAxis;
  }

  @Override
  public NumericAxis createNumericDomainAxis(Context context, AttributeSet attrs,
      boolean verticalExtension) {
    NumericAxis numericAxis = new NumericAxis(context, attrs);
    NumericTickProvider numericTickProvider = new NumericTickProvider();
    numericTickProvider.setZeroBound(false);
    // Ticks are not snapped to rounded viewport bounds, so the axis keeps the data range it is
    // given.
    numericAxis.setAutoAdjustViewportToNiceValues(false);
    numericAxis.setTickProvider(numericTickProvider);
    numericAxis.setDrawAxisBar(false);

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.AplosCartesianChart, 0, 0);
    // A missing attribute leaves the tick count at 0.
    numericTickProvider.setTickCount(
        a.getInt(R.styleable.AplosCartesianChart_aplosDomainAxisTickCount, 0));

    // The 10 dip fallback is truncated to whole pixels; it applies only when aplosDomainAxisMargin
    // is absent.
    int defaultMargin = (int) Util.dipToPixels(context, DEFAULT_MARGIN_DIP);
    numericAxis.setAxisMargin(
        a.getDimensionPixelSize(R.styleable.AplosCartesianChart_aplosDomainAxisMargin,
            defaultMargin));
    a.recycle();

    if (!verticalExtension) {
      setBottomAxisParams(numericAxis);
    } else {
      setLeftAxisParams(numericAxis);
    }

    return numericAxis;
  }

  @Override
  public NumericAxis createTimeDateDomainAxis(Context context, AttributeSet attrs,
      boolean verticalExtension) {
    NumericAxis timeAxis = new NumericAxis(context, attrs);
    // Time ticks come from the auto-adjusting date provider and are labeled by the default date
    // formatter rather than a numeric one.
    AutoAdjustingDateTimeTickProvider tickProvider =
        AutoAdjustingDateTimeTickProvider.createDefault();
    timeAxis.setAutoAdjustViewportToNiceValues(false);
    timeAxis.setTickProvider(tickProvider);
    timeAxis.setTickFormatter(DateTimeTickFormatter.getDefault());
    timeAxis.setDrawAxisBar(false);

    int defaultMargin = (int) Util.dipToPixels(context, DEFAULT_MARGIN_DIP);
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.AplosCartesianChart, 0, 0);
    timeAxis.setAxisMargin(
        a.getDimensionPixelSize(R.styleable.AplosCartesianChart_aplosDomainAxisMargin,
            defaultMargin));
    a.recycle();


    if (!verticalExtension) {
      setBottomAxisParams(timeAxis);
    } else {
      setLeftAxisParams(timeAxis);
    }

    return timeAxis;
  }

  @Override
  public <T,D> Renderer<T,D> createLineRendererLayer(Context context, LineRendererLayerConfig config) {
    return new LineRendererLayer<T,D>(context, config);
  }

  @Override
  public <T, D> Renderer<T, D> createBarRendererLayer(Context context, BarRendererLayerConfig config) {
    // A null config is replaced by a default one; a config that is passed in has its corner
    // calculator overwritten.
    if (config == null) {
      config = new BarRendererLayerConfig(context);
    }
    
    config.setCornerRadiusCalculator(new CornerRadiusCalculator() {
      @Override
      public float getRadius(float barWidth) {
        // The radius is a third of the bar width, capped at 5: a width of 9 gives 3, a width of 30
        // gives 5, and a negative width of -9 also gives 3 through the absolute value.
        return Math.min(5, Math.abs(barWidth) / 3);
      }
    });

    return new BarRendererLayer<T, D>(context, config);
  }

  @Override
  public <T, D> Renderer<T, D> createPieRendererLayer(Context context, PieRendererLayerConfig config) {
    return new PieRendererLayer<>(context, config);
  }

  @Override
  public ColorScale createDefaultColorScale() {
    return new ColorScale(ColorScale.Colors.COLORS_ACUX_EIGHT_MAIN);
  }

  @Override
  public ColorScale createMonotoneColorScale() {
    // The monotone scale uses the same eight main colors as the default scale.
    return new ColorScale(ColorScale.Colors.COLORS_ACUX_EIGHT_MAIN);
  }

  @Override
  public float getBarWidthPercent(int barGroupCount) {
    // Any group count above 1 gives 0.7; a count of 1, 0 or below gives 0.65.
    return (barGroupCount > 1) ? GROUPED_BAR_WIDTH_PERCENT : SINGLE_BAR_WIDTH_PERCENT;
  }

  @Override
  public <T> SymbolRenderer<T> createDefaultLegendSymbolRenderer() {
    return SymbolRendererFactory.createACUXLegendDrawer();
  }

  @Override
  public <T, D> ChartBehavior<T, D> createSelectionHighlighter() {
    // As an anti-highlighter, the selected series and the no-selection case keep their original
    // colors, and only series other than the selected one are passed through the modifier built
    // from the main and secondary palettes.
    return SelectionHighlightBehavior.createAntiHighlighter(MappingColorModifier
        .lighteningColorModifier(ColorScale.Colors.COLORS_ACUX_EIGHT_MAIN,
            ColorScale.Colors.COLORS_ACUX_EIGHT_SECONDARY));
  }

  /**
   * Left empty: all styling in this class is applied through the factory and getter methods above.
   */
  @Override
  public void styleChart(BaseChart<?, ?> chart, Context context, AttributeSet attrs) {
    // do nothing
  }
}
