/*
 * Defines a chart look: axis, label and legend paints, axis factories, renderer layers with custom
 * legend symbols, color scales, bar width fractions and a selection highlighter. The paint getters
 * build each Paint on the first call and cache it in a field, so later calls return that same
 * object and ignore their context and attrs. The only exception is the legend paint, whose size
 * and color are set again on every call. The axis factories read overrides from the
 * AplosCartesianChart styleable, then place the axis on the left or the bottom through two shared
 * helpers. The renderer factories give each layer a legend symbol sized in dip through the layer's
 * own context.
 */
package com.google.android.libraries.aplos.chart.common.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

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
import com.google.android.libraries.aplos.chart.common.axis.EngineeringNumericTickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.renders.DrawAreaTickRenderer;
import com.google.android.libraries.aplos.chart.common.axis.time.AutoAdjustingDateTimeTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.time.DateTimeTickFormatter;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;
import com.google.android.libraries.aplos.chart.common.scale.QuantumOrdinalScale;
import com.google.android.libraries.aplos.chart.common.selection.MappingColorModifier;
import com.google.android.libraries.aplos.chart.common.selection.SelectionHighlightBehavior;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.line.LineRendererLayer;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayer;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;

/**
 * Quantum styles per the spec.
 */
public class QuantumStyle implements Style {
  /**
   * Bar width fraction that getBarWidthPercent returns when a category holds more than one bar.
   */
  private static final float GROUPED_BAR_WIDTH_PERCENT = 0.7f;

  /**
   * The percentage of a bar category to fill with the bar width.
   */
  private static final float SINGLE_BAR_WIDTH_PERCENT = 0.65f;

  /**
   * The sizes below are in dip and are turned into pixels through Util.dipToPixels with the
   * caller's context.
   */
  private static final int DEFAULT_TEXT_DIP = 12;
  private static final int DEFAULT_MARGIN_DIP = 12;
  private static final int STROKE_WIDTH_DIP = 1;
  private static final String AXIS_LINE_COLOR = "#E0E0E0";

  // For numeric axes zero line and label text.
  private static final String AXIS_ZERO_LINE_COLOR = "#9E9E9E";
  private static final String AXIS_LABEL_COLOR = "#9E9E9E";
  private static final String LEGEND_TEXT_COLOR = "#838383";
  private static final int LEGEND_TEXT_SIZE_DPS = 14;
  /**
   * Z-index given to every axis layout built by setLeftAxisParams and setBottomAxisParams.
   */
  private static final int AXIS_ZINDEX = -10;
  /**
   * Default tick count for a vertical measure axis when the attribute is absent. Horizontal
   * measure axes default to 0 instead.
   */
  private static final int DEFAULT_TICKS = 4;

  /**
   * Cached paints, null until their getter first runs. Callers share these instances, so a change
   * one caller makes is seen by all later callers.
   */
  private Paint axisLabelPaint;
  private Paint axisZeroLinePaint;
  private Paint axisLinePaint;
  private TextPaint legendLabelPaint;

  /**
   * Leaves both the chart and attrs untouched. All styling happens through the other methods.
   */
  @Override
  public void styleChart(BaseChart<?, ?> chart, Context context, AttributeSet attrs) {
    // Does nothing right now.
  }

  @Override
  public Paint getAxisLinePaint(Context context, AttributeSet attrs) {
    // Built once, with stroke width from the first caller's context. The context passed to any
    // later call is not used.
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
      // The zero line paint starts as a copy of the axis line paint, so it keeps the 1dip stroke
      // width and only changes color. The copy goes through getAxisLinePaint, which creates that
      // cached paint first if it does not exist yet.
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
    // Only anti-aliasing is set once. Size and color are written on every call, below.
    if (legendLabelPaint == null) {
      legendLabelPaint = new TextPaint();
      legendLabelPaint.setAntiAlias(true);
    }
    // The size is recomputed each call, so a font scale change after the first call still applies.
    // For example, at density 2 with fontScale 1.3, 14dip gives 28px, and 28px × 1.3 gives 36.4px.
    float textSize = Util.dipToPixels(context, LEGEND_TEXT_SIZE_DPS);

    // Multiply by font scale for accessibility.
    textSize *= context.getResources().getConfiguration().fontScale;
    legendLabelPaint.setTextSize(textSize);
    legendLabelPaint.setColor(Color.parseColor(LEGEND_TEXT_COLOR));
    return legendLabelPaint;
  }

  /**
   * Used for a vertical measure axis and for a domain axis on a horizontal chart. The axis gets
   * content width and parent height.
   */
  private void setLeftAxisParams(BaseAxis<?, ?> axis) {
    axis.setOrientation(Orientation.LEFT);
    // The gravity byte 0x1 marks the left edge, as the inline comment says. The bottom helper uses
    // 0x10 in the same slot.
    ChartLayoutParams layoutParams = new ChartLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT, (byte) 0x1 /* left */, AXIS_ZINDEX);
    layoutParams.setFillAdjacentWithPadding(true);
    axis.setLayoutParams(layoutParams);
  }

  /**
   * Counterpart of setLeftAxisParams: the axis spans the parent's width and wraps its content's
   * height.
   */
  private void setBottomAxisParams(BaseAxis<?, ?> axis) {
    axis.setOrientation(Orientation.BOTTOM);
    ChartLayoutParams layoutParams = new ChartLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, (byte) 0x10 /* bottom */, AXIS_ZINDEX);
    layoutParams.setFillAdjacentWithPadding(true);
    axis.setLayoutParams(layoutParams);
  }

  @Override
  public NumericAxis createMeasureAxis(Context context, AttributeSet attrs, boolean horizontal) {
    // Builds a numeric value axis. Tick count and zero bound come from attributes, ticks have no
    // length, no axis bar is drawn, and ticks are drawn by DrawAreaTickRenderer.
    NumericAxis axis = new NumericAxis(context, attrs);
    NumericTickProvider tickProvider = new NumericTickProvider();
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosCartesianChart, 0, 0);
    // When the attribute is absent, a vertical axis gets 4 ticks and a horizontal one gets 0. A
    // value set in XML overrides both.
    int defaultTickCount = horizontal ? 0 : DEFAULT_TICKS;
    tickProvider.setTickCount(
        a.getInt(R.styleable.AplosCartesianChart_aplosMeasureAxisTickCount, defaultTickCount));
    // The zero bound is on unless the attribute turns it off.
    tickProvider.setZeroBound(
        a.getBoolean(R.styleable.AplosCartesianChart_aplosMeasureAxisZeroBound, true));
    // The TypedArray must be recycled once it has been read, and it is not touched afterward.
    a.recycle();
    axis.setTickProvider(tickProvider);
    axis.setTickFormatter(new EngineeringNumericTickFormatter<>(false));
    axis.setDrawAxisBar(false);
    axis.setRenderer(new DrawAreaTickRenderer<>(context, attrs));
    // The 6dip label offset is truncated to whole pixels by the int cast.
    axis.getConfig().setTickLength(0).setLabelOffset((int) Util.dipToPixels(context, 6));

    // A measure axis goes on the left for vertical charts and on the bottom for horizontal ones.
    // The domain factories below do the reverse.
    if (!horizontal) {
      setLeftAxisParams(axis);
    } else {
      setBottomAxisParams(axis);
    }

    return axis;
  }

  @Override
  public <D> OrdinalAxis<D> createOrdinalDomainAxis(
      Context context, AttributeSet attrs, boolean isHorizontal) {
    // Ordinal domain axis using QuantumOrdinalScale, with no axis bar and zero-length ticks.
    OrdinalAxis<D> axis = new OrdinalAxis<D>(context, attrs);
    axis.setScale(new QuantumOrdinalScale<D>());
    axis.setDrawAxisBar(false);
    // The alternate label rotation of 45 degrees is set in the axis config, next to the tick
    // length and label offset.
    axis.getConfig()
        .setAlternateRotation(45f)
        .setTickLength(0)
        .setLabelOffset((int) Util.dipToPixels(context, 6));

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosCartesianChart, 0, 0);
    // The default margin is 12dip in pixels, and the aplosDomainAxisMargin attribute overrides it.
    // The two numeric domain factories repeat this same pattern.
    int marginDefault = (int) Util.dipToPixels(context, DEFAULT_MARGIN_DIP);
    int axisMargin =
        a.getDimensionPixelSize(R.styleable.AplosCartesianChart_aplosDomainAxisMargin,
            marginDefault);
    axis.setAxisMargin(axisMargin);

    a.recycle();

    // Runs after setAxisMargin, so the zero end margin on horizontal charts is not overwritten by
    // that call.
    if (isHorizontal) {
      axis.setAxisMarginEnd(0);
    }


    if (!isHorizontal) {
      setBottomAxisParams(axis);
    } else {
      setLeftAxisParams(axis);
    }
    return axis;
  }

  @Override
  public NumericAxis createNumericDomainAxis(Context context, AttributeSet attrs, boolean horizontal) {
    NumericAxis axis = new NumericAxis(context, attrs);
    NumericTickProvider tickProvider = new NumericTickProvider();
    // Unlike the measure axis, this domain axis is not bound to zero, and its viewport is not
    // adjusted to nice values.
    tickProvider.setZeroBound(false);
    axis.setAutoAdjustViewportToNiceValues(false);
    axis.setTickProvider(tickProvider);
    axis.setDrawAxisBar(false);
    axis.getConfig()
        .setTickLength((int) Util.dipToPixels(context, 3))
        .setLabelOffset((int) Util.dipToPixels(context, 6));
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosCartesianChart, 0, 0);
    // With no attribute set, the tick count is 0.
    tickProvider.setTickCount(
        a.getInt(R.styleable.AplosCartesianChart_aplosDomainAxisTickCount, 0));

    int marginDefault = (int) Util.dipToPixels(context, DEFAULT_MARGIN_DIP);
    int axisMargin =
        a.getDimensionPixelSize(R.styleable.AplosCartesianChart_aplosDomainAxisMargin,
            marginDefault);
    axis.setAxisMargin(axisMargin);

    a.recycle();

    if (!horizontal) {
      setBottomAxisParams(axis);
    } else {
      setLeftAxisParams(axis);
    }
    return axis;
  }

  @Override
  public NumericAxis createTimeDateDomainAxis(
      Context context, AttributeSet attrs, boolean horizontal) {
    NumericAxis axis = new NumericAxis(context, attrs);
    // Date-time domain axis. Its ticks come from the default auto-adjusting provider, and its
    // labels use the default date-time formatter.
    AutoAdjustingDateTimeTickProvider tickProvider =
        AutoAdjustingDateTimeTickProvider.createDefault();
    axis.setAutoAdjustViewportToNiceValues(false);
    axis.setTickProvider(tickProvider);
    axis.setTickFormatter(DateTimeTickFormatter.getDefault());
    axis.setDrawAxisBar(false);
    axis.getConfig()
        .setTickLength((int) Util.dipToPixels(context, 3))
        .setLabelOffset((int) Util.dipToPixels(context, 6));

    // The margin is read the same way as in the other domain factories: a 12dip default,
    // overridden by the attribute.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosCartesianChart, 0, 0);
    int marginDefault = (int) Util.dipToPixels(context, DEFAULT_MARGIN_DIP);
    int axisMargin =
        a.getDimensionPixelSize(R.styleable.AplosCartesianChart_aplosDomainAxisMargin,
            marginDefault);
    axis.setAxisMargin(axisMargin);

    a.recycle();

    if (!horizontal) {
      setBottomAxisParams(axis);
    } else {
      setLeftAxisParams(axis);
    }
    return axis;
  }

  @Override
  public <T, D> Renderer<T, D> createLineRendererLayer(
      Context context, LineRendererLayerConfig config) {
    // Line layer whose legend symbol is a short horizontal stroke centered on the origin.
    LineRendererLayer<T, D> r = new LineRendererLayer<>(context, config);
    r.setLegendSymbolRenderer(
        new SymbolRenderer<T>() {
          // LINE_WIDTH_DPS is the full legend width, round caps included. LINE_THICKNESS_DPS is
          // the stroke width.
          private static final int LINE_THICKNESS_DPS = 4;
          private static final int LINE_WIDTH_DPS = 12;
          private Paint p;

          {
            p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeCap(Paint.Cap.ROUND);
          }

          @Override
          public void draw(
              Canvas canvas,
              RectF bounds,
              int drawingColor,
              SelectionModel.SelectedState selectedState /* informational */,
              Paint.FontMetrics fontMetrics) {
            // The path effect is copied from the layer's line paint on each draw, so a dashed
            // series also shows a dashed legend stroke.
            p.setPathEffect(r.getLinePaint().getPathEffect());

            float thicknessPx = Util.dipToPixels(r.getContext(), LINE_THICKNESS_DPS);
            p.setStrokeWidth(thicknessPx);
            p.setColor(drawingColor);
            // Round caps stick out half the stroke width past each end, so the thickness is
            // subtracted. At density 2, thickness is 8px and width is 24px, giving a line from -8
            // to 8 whose caps reach -12 to 12.
            float drawLength = Util.dipToPixels(r.getContext(), LINE_WIDTH_DPS) - thicknessPx;
            canvas.drawLine(-drawLength / 2f, 0, drawLength / 2f, 0, p);
          }

          @Override
          public boolean eventTouchesSymbol(
              int x, int y, RectF bounds, SelectionModel.SelectedState state,
              Paint.FontMetrics metrics) {
            // Hit testing uses the whole bounds given by the caller, not the drawn stroke.
            return bounds.contains(x, y);
          }

          @Override
          public float getLegendWidth(Paint.FontMetrics f) {
            // Reports the full 12dip, which matches the capped stroke's extent.
            return Util.dipToPixels(r.getContext(), LINE_WIDTH_DPS);
          }
        });
    return r;
  }

  @Override
  public <T, D> Renderer<T, D> createBarRendererLayer(
      Context context, BarRendererLayerConfig config) {
    // A null config is replaced with a fresh default, so the setters below always have an object
    // to modify.
    if (config == null) {
      config = new BarRendererLayerConfig(context);
    }
    // Corner radius is capped at 2dip and at a third of the bar width. At density 2, a 30px bar
    // gets 4px and a 6px bar gets 2px.
    final float twoDipRadius = Util.dipToPixels(context, 2);
    config.setCornerRadiusCalculator(
        new CornerRadiusCalculator() {
          @Override
          public float getRadius(float width) {
            return Math.min(twoDipRadius, width / 3);
          }
        });

    // Turned on for every bar layer this style creates, on top of whatever the passed config
    // already held.
    config.setMoveSelectedSeriesToBottom(true);

    // Set the renderer.
    BarRendererLayer<T, D> r = new BarRendererLayer<>(context, config);

    // The legend symbol is a 12dip square with 1dip rounded corners, centered on the origin.
    r.setLegendSymbolRenderer(
        new SymbolRenderer<T>() {
          private static final int RECT_WIDTH_DPS = 12;
          private RectF rect = new RectF();
          private Paint p = new Paint();

          {
            p.setAntiAlias(true);
            p.setDither(true);
            p.setStyle(Paint.Style.FILL);
          }

          @Override
          public void draw(
              Canvas canvas,
              RectF bounds,
              int drawingColor,
              SelectionModel.SelectedState selectedState /* informational */,
              Paint.FontMetrics fontMetrics) {
            p.setColor(drawingColor);
            // RECT_WIDTH_DPS / 2 is integer division, giving a 6dip half side. The square
            // therefore spans -6 to 6dip on both axes.
            float drawLength = Util.dipToPixels(r.getContext(), RECT_WIDTH_DPS / 2);
            final float roundConstant = Util.dipToPixels(r.getContext(), 1);
            rect.set(-drawLength, -drawLength, drawLength, drawLength);
            canvas.drawRoundRect(rect, roundConstant, roundConstant, p);
          }

          @Override
          public boolean eventTouchesSymbol(
              int x, int y, RectF bounds, SelectionModel.SelectedState state,
              Paint.FontMetrics metrics) {
            // Same bounds-based hit test as the line legend.
            return bounds.contains(x, y);
          }

          @Override
          public float getLegendWidth(Paint.FontMetrics f) {
            // The reported legend width equals the square's full side length.
            return Util.dipToPixels(r.getContext(), RECT_WIDTH_DPS);
          }
        });
    return r;
  }

  @Override
  public <T, D> Renderer<T, D> createPieRendererLayer(
      Context context, PieRendererLayerConfig config) {
    PieRendererLayer<T, D> r = new PieRendererLayer<>(context, config);
    // Pie slices get a circle legend symbol from SymbolRendererFactory.createCircle.
    r.setLegendSymbolRenderer(SymbolRendererFactory.<T>createCircle(255));
    return r;
  }

  @Override
  public ColorScale createDefaultColorScale() {
    // Default series colors come from the standard Quantum palette.
    return new ColorScale(ColorScale.Colors.COLORS_QUANTUM_STANDARD);
  }

  @Override
  public ColorScale createMonotoneColorScale() {
    // Monotone charts use the blue monotone palette instead.
    return new ColorScale(ColorScale.Colors.COLORS_QUANTUM_MONOTONE_BLUE);
  }

  @Override
  public float getBarWidthPercent(int numBars) {
    // Any count above 1 gets 0.7. A count of 1, 0 or below gets 0.65.
    return numBars > 1 ? GROUPED_BAR_WIDTH_PERCENT : SINGLE_BAR_WIDTH_PERCENT;
  }

  @Override
  public <T> SymbolRenderer<T> createDefaultLegendSymbolRenderer() {
    // Legend symbol used when a layer does not set its own.
    return SymbolRendererFactory.createACUXLegendDrawer();
  }

  @Override
  public <T, D> ChartBehavior<T, D> createSelectionHighlighter() {
    // The selection behavior is built as an anti-highlighter. Its color modifier maps
    // standard-palette colors to their unfocused counterparts, so the same palette as
    // createDefaultColorScale must be in use for the mapping to find them.
    return SelectionHighlightBehavior.createAntiHighlighter(
        MappingColorModifier.lighteningColorModifier(
            ColorScale.Colors.COLORS_QUANTUM_STANDARD,
            ColorScale.Colors.COLORS_QUANTUM_UNFOCUSED));
  }
}
