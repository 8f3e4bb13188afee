/*
 * Draws numeric text labels over a cartesian chart as a child view of that chart. attachTo
 * registers a draw listener, so each post-layout pass calls processSeries, which asks the label
 * generator for entries from every series (or only the named one) and passes them through the
 * elimination strategy. onDraw then renders each surviving entry that fits the view bounds, but
 * only once the animation percent has reached 1. The labels list is the state shared between the
 * layout pass and drawing, and each pass replaces it.
 */
package com.google.android.libraries.aplos.chart.common.layer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatters;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.chart.util.StringWithMetaData;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * View to render text labels on a cartesian chart. Data is collected during the chart
 * layout process, then labels are drawn at the top-level view of the chart during the draw
 * process. This allows labels to easily extend in to the margins of the chart.
 *
 * @param <T> primary series type
 * @param <D> domain type
 */
public class LabelLayer<T, D> extends View implements ChartBehavior<T, D>, Animatable {

  /**
   * Formatter to define how the labels are produced.
   */
  public interface Formatter {
    /**
     * Returns the string representation of the label value. First and last label flags are passed
     * in to allow for special handling of these non-standard labels.
     */
    String formatLabel(double value, boolean isFirstLabel, boolean isLast);
  }

  public enum LabelMode {
    // Label all of the values in all of the series.
    ALL,
    // Only label the values that are selected in chart.
    SELECTED_ONLY
  }

  /**
   * Used until setFormatter replaces it; it ignores both flags, so first, last and middle values
   * are all formatted the same way.
   */
  private static final Formatter defaultFormatter = new Formatter() {
    @Override
    public String formatLabel(double value, boolean isFirstLabel, boolean isLast) {
      return TickFormatters.getEngineeringLabelForTick(value);
    }
  };

  /**
   * One label: its text, the position it is drawn at, and the pixel position of the datum it
   * belongs to. Only code in this package can move the label position; the datum position and
   * measure value are fixed at construction.
   */
  public static class LabelEntry {
    private CharSequence label;
    private int labelX;
    private int labelY;
    private final int datumX;
    private final int datumY;
    private final double measureValueWithOffset;

    public LabelEntry(CharSequence label, int labelX, int labelY,
        int datumX, int datumY, double measureValueWithOffset) {
      this.label = StringWithMetaData.convert(label);
      this.labelX = labelX;
      this.labelY = labelY;
      this.datumX = datumX;
      this.datumY = datumY;
      this.measureValueWithOffset = measureValueWithOffset;
    }

    public CharSequence getLabel() {
      return label;
    }

    public int getLabelX() {
      return labelX;
    }

    void setLabelX(int labelX) {
      this.labelX = labelX;
    }

    public int getLabelY() {
      return labelY;
    }

    void setLabelY(int labelY) {
      this.labelY = labelY;
    }

    public int getDatumX() {
      return datumX;
    }

    public int getDatumY() {
      return datumY;
    }

    public double getMeasureValueWithOffset() {
      return measureValueWithOffset;
    }
  }

  public interface LabelEliminationStrategy {
    /**
     * Accepts the list of generated LabelEntries and returns a validated list of labels that
     * are being shown. This gives the implementation an opportunity to remove labels that are
     * redundant or blocking each other.
     */
    List<LabelEntry> getLabelsToShow(List<LabelEntry> labels, int left, int top, int right,
        int bottom);
  }

  /**
   * Returns the generated list unchanged, so every entry reaches onDraw, which still skips any
   * label that does not fit its bounds.
   */
  private static final LabelEliminationStrategy defaultLabelEliminator =
      new LabelEliminationStrategy() {
        @Override
        public List<LabelEntry> getLabelsToShow(
            List<LabelEntry> labels, int left, int top, int right, int bottom) {
          return labels;
        }
      };

  /**
   * Animation progress from setAnimationPercent; onDraw draws nothing while it is below 1, so
   * labels show only when an animation has finished.
   */
  private float percent;

  private BaseCartesianChart<T, D, ?> chart;

  /**
   * The same listener instance is added in attachTo and removed in detachFrom, so removal matches
   * the registered object.
   */
  private DrawListener<T, D> drawListener = createDrawListener();
  private LabelEntryGenerator<T, D> labelGenerator = new LabelEntryGenerator<T, D>();
  private List<LabelEntry> labels = Lists.newArrayList();
  private TextPaint labelPaint = new TextPaint();

  private Formatter formatter = defaultFormatter;
  private LabelEliminationStrategy labelEliminator = defaultLabelEliminator;
  /**
   * Null labels every series; otherwise only a series whose name equals this string is labeled.
   */
  private String seriesToLabel = null;
  private boolean allowRenderingInMargins = true;

  private StringRenderer renderer = new StringRendererImpl();
  private Rect viewBounds = new Rect();

  /**
   * Used only when the chart renders measures vertically; onDraw uses LEFT for horizontal charts
   * whatever this holds.
   */
  private Paint.Align textAlignment = Paint.Align.CENTER;

  public LabelLayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LabelLayer(Context context) {
    super(context);
    init();
  }

  /**
   * init runs first to set defaults such as a label dy of -5, then each XML attribute overrides
   * the generator, falling back to the generator's current value when the attribute is absent.
   */
  public LabelLayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();

    TypedArray typedArray = context.obtainStyledAttributes(
        attrs, R.styleable.AplosLabelLayer, 0, 0);

    labelGenerator.setLabelDy(typedArray.getDimensionPixelSize(
        R.styleable.AplosLabelLayer_aplosLabelDy, labelGenerator.getLabelDy()));
    labelGenerator.setCombineIdenticalLabels(typedArray.getBoolean(
        R.styleable.AplosLabelLayer_aplosCombineLabels,
        labelGenerator.getCombineIdenticalLabels()));
    // Goes through setCenterLabelOnStep rather than the generator so that textAlignment is updated
    // to match.
    setCenterLabelOnStep(typedArray.getBoolean(
        R.styleable.AplosLabelLayer_aplosCenterLabel,
        labelGenerator.getCenterLabelOnStep()));
    labelGenerator.setTransitionPercent(typedArray.getFloat(
        R.styleable.AplosLabelLayer_aplosStepTransitionPercent,
        labelGenerator.getTransitionPercent()));

    // The TypedArray must be recycled once every attribute has been read.
    typedArray.recycle();
  }

  protected void init() {
    labelGenerator.setLabelDy(-5);
    setLayoutParams(new ChartLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, (byte) 2).setFillChartWithPadding(true));

    // Copies the style factory's axis label paint so later changes to labelPaint stay local to
    // this layer.
    labelPaint = new TextPaint(StyleFactory.getStyle().getAxisLabelPaint(getContext(), null));
    // Scales by the user's font scale, e.g. 12 px text with fontScale 1.15 becomes 13.8 px.
    labelPaint.setTextSize(labelPaint.getTextSize() * getResources().getConfiguration().fontScale);
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeries,
          SelectionModel<T, D> selectionModel) {
        // Rebuilds the label list on every post-layout pass of the chart.
        LabelLayer.this.processSeries(rendererToSeries, selectionModel);
      }
    };
  }

  public LabelLayer<T, D> setLabelEliminationStrategy(LabelEliminationStrategy eliminator) {
    Preconditions.checkNotNull(eliminator);
    this.labelEliminator = eliminator;
    return this;
  }

  /**
   * Centered labels use CENTER, otherwise LEFT, so the text starts at the label's x position.
   */
  public LabelLayer<T, D> setCenterLabelOnStep(boolean centerLabelOnStep) {
    labelGenerator.setCenterLabelOnStep(centerLabelOnStep);

    if (centerLabelOnStep) {
      textAlignment = Paint.Align.CENTER;
    } else {
      textAlignment = Paint.Align.LEFT;
    }
    return this;
  }

  public LabelLayer<T, D> setCombineLabels(boolean value) {
    labelGenerator.setCombineIdenticalLabels(value);
    return this;
  }

  public LabelLayer<T, D> setLabelDy(int dY) {
    labelGenerator.setLabelDy(dY);
    return this;
  }

  public LabelLayer<T, D> setTransitionPercent(float transitionPercent) {
    labelGenerator.setTransitionPercent(transitionPercent);
    return this;
  }

  public LabelLayer<T, D> setLabelDx(int dX) {
    labelGenerator.setLabelDx(dX);
    return this;
  }

  public LabelLayer<T, D> setSeriesToLabel(String str) {
    this.seriesToLabel = str;
    return this;
  }

  /**
   * Specifies whether only selected series datums should be labeled or not.
   */
  public LabelLayer<T, D> setLabelMode(LabelMode labelMode) {
    labelGenerator.setLabelMode(labelMode);
    return this;
  }

  public Paint getLabelPaint() {
    return labelPaint;
  }

  public LabelLayer<T, D> setFormatter(Formatter formatter) {
    this.formatter = Preconditions.checkNotNull(formatter, "formatter");
    return this;
  }

  public LabelLayer<T, D> setAllowRenderingInMargins(boolean allowRenderingInMargins) {
    this.allowRenderingInMargins = allowRenderingInMargins;
    return this;
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    // Only cartesian charts are accepted, and a layer already attached to another chart fails the
    // state check.
    Preconditions.checkArgument(chart instanceof BaseCartesianChart<?, ?, ?>,
        "LabelLayer can only be attached to cartesian charts");

    BaseCartesianChart<T, D, ?> thisChart = this.chart;
    Preconditions.checkState(thisChart == null || thisChart == chart,
        "Already attached to a different chart");

    // Attaching again to the same chart returns here, so the view and listener are not added
    // twice.
    if (this.chart == chart) {
      return;
    }

    // Replaces the params set in init with ones that also carry a z index of 10.
    ChartLayoutParams layoutParams = new ChartLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, (byte) 2);
    layoutParams.setZIndex(10);
    layoutParams.setFillChartWithPadding(true);
    setLayoutParams(layoutParams);

    chart.addViewPlain(this);
    chart.addDrawListener(drawListener);
    // The cast holds because of the instanceof check above.
    this.chart = (BaseCartesianChart<T, D, ?>) chart;
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    BaseCartesianChart<T, D, ?> thisChart = this.chart;
    // Requires being attached to exactly this chart; afterwards chart is null, so attachTo may be
    // called again.
    Preconditions.checkState(thisChart != null && thisChart == chart, "Not attached to given chart");

    chart.removeView(this);
    chart.removeDrawListener(drawListener);
    this.chart = null;
  }

  protected void processSeries(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeries,
      SelectionModel<T, D> selectionModel) {
    // Cleared first because this method runs on every layout pass. It reads chart, so it needs the
    // layer to be attached, which is the only time the listener is registered.
    labels.clear();

    labelGenerator.setChartRendersVertically(chart.getRendersMeasuresVertically());
    for (List<ImmutableSeriesHolder<T, D>> seriesHolders : rendererToSeries.values()) {
      for (ImmutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        // Series whose name differs from seriesToLabel are skipped when a filter is set.
        if (seriesToLabel != null
            && !seriesToLabel.equals(seriesHolder.getSeries().getName())) {
          continue;
        }
        // Entries accumulate over all renderers and series in map iteration order. After the loops
        // the whole list goes to the eliminator along with the padded content rectangle, e.g. a
        // 400 px wide view with 16 px side padding gives left 16 and right 384.
        labels.addAll(labelGenerator.createLabels(seriesHolder, formatter, selectionModel));
      }
    }

    // Filter down to labels we want to show.
    labels =
        labelEliminator.getLabelsToShow(labels, getPaddingLeft(), getPaddingTop(),
            getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
  }

  @Override
  public void onDraw(Canvas canvas) {
    // While an animation is in progress nothing is drawn.
    if (percent >= 1.0) {
      // Limit label bounds to padding unless disabled by {@link #allowRenderingInMargins} flag.
      if (allowRenderingInMargins) {
        // Labels may reach into the padding, out to the view's full size.
        viewBounds.set(0, 0, getWidth(), getHeight());
      } else {
        // Labels are confined to the padded content area.
        viewBounds.set(getPaddingLeft(), getPaddingTop(),
            getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
      }

      // Vertical-measure charts use the configured alignment with BOTTOM vertical alignment;
      // horizontal charts use LEFT with CENTER vertical alignment.
      Paint.Align textAlignment =
          chart.getRendersMeasuresVertically() ? this.textAlignment : Paint.Align.LEFT;
      StringRenderer.VerticalAlign verticalAlignment = chart.getRendersMeasuresVertically() ?
          StringRenderer.VerticalAlign.BOTTOM : StringRenderer.VerticalAlign.CENTER;

      for (LabelEntry label : labels) {
        StringRenderer.StringMeasurement measurement =
            renderer.measure(label.label, labelPaint, textAlignment, verticalAlignment, 0);
        // A label that does not fit viewBounds at its position is skipped entirely rather than
        // clipped.
        if (measurement.fitsBounds(viewBounds, label.labelX, label.labelY)) {
          renderer.drawText(label.label, canvas, label.labelX, label.labelY, viewBounds, labelPaint,
           textAlignment, verticalAlignment, 0, false);
        }
      }
    }
  }

  @Override
  public void setAnimationPercent(float percent) {
    this.percent = percent;
    // Only the end points trigger a redraw: at 0 the redraw draws nothing, so any labels shown
    // before disappear, and at 1 onDraw draws them. Values in between would draw nothing anyway.
    if (percent == 0.0f || percent == 1.0) {
      invalidate();
    }
  }

  /**
   * Replaces the renderer used to measure and draw every label.
   */
  void setRenderer(StringRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Replaces the generator outright, so settings made earlier through this layer's setters or XML
   * (dy, dx, combining, centering, mode) are not carried over to the new one.
   */
  void setLabelGenerator(LabelEntryGenerator<T, D> labelGenerator) {
    this.labelGenerator = labelGenerator;
  }
}
