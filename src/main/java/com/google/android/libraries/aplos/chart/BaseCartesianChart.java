package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chart with a domain axis and measure axes. Each series is drawn against the domain axis named
 * by its {@link SeriesAttribute#DOMAIN_AXIS_NAME} and the measure axis named by its
 * {@link SeriesAttribute#MEASURE_AXIS_NAME}, or the default axes when the attribute is unset or
 * names no axis. On every draw each axis' scale is fitted to the series drawn against it.
 *
 * <p>The default renderer draws lines, configured by {@link #lineRendererLayerConfig}.
 *
 * @param <T> The series datum container object type.
 * @param <D> The domain data type.
 * @param <A> The domain axis type.
 */
public abstract class BaseCartesianChart<T, D, A extends BaseAxis<D, ?>> extends BaseChart<T, D> {

  /** Name under which the default domain and measure axes are registered. */
  public static final String DEFAULT_AXIS_NAME = "DEFAULT";

  /** Configures the default (line) renderer; read by it on every draw. */
  protected LineRendererLayerConfig lineRendererLayerConfig;

  private final Map<String, A> domainAxes = new LinkedHashMap<>();
  private final Map<String, NumericAxis> measureAxes = new LinkedHashMap<>();
  private boolean rendersMeasuresVertically = true;
  private String primarySeriesName;
  private String secondarySeriesName;

  public BaseCartesianChart(Context context) {
    super(context);
    init(context, null, 0);
  }

  public BaseCartesianChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosCartesianChart,
        defStyle, 0);
    rendersMeasuresVertically =
        a.getBoolean(R.styleable.AplosCartesianChart_aplosRenderMeasuresVertically, true);
    a.recycle();
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    lineRendererLayerConfig = attrs == null
        ? new LineRendererLayerConfig(context)
        : LineRendererLayerConfig.fromAttributeSet(context, attrs, defStyle);
    setRenderer(DEFAULT_RENDERER_ID,
        StyleFactory.getStyle().<T, D>createLineRendererLayer(context, lineRendererLayerConfig));
    setDefaultDomainAxis(createDomainAxis(context, attrs, defStyle));
    setDefaultMeasureAxis(
        StyleFactory.getStyle().createMeasureAxis(context, attrs, !rendersMeasuresVertically));
  }

  /** Creates the default domain axis. */
  protected abstract A createDomainAxis(Context context, AttributeSet attrs, int defStyle);

  // ---- Axes ----

  public void setDefaultDomainAxis(A axis) {
    setDomainAxis(DEFAULT_AXIS_NAME, axis);
  }

  public A getDefaultDomainAxis() {
    return domainAxes.get(DEFAULT_AXIS_NAME);
  }

  /** Registers a domain axis for the series naming it, and shows it on the chart. */
  public void setDomainAxis(String name, A axis) {
    Preconditions.checkNotNull(axis, "axis");
    A previous = domainAxes.put(name, axis);
    replaceAxisView(previous, axis);
  }

  public A getDomainAxis(String name) {
    return domainAxes.get(name);
  }

  public void setDefaultMeasureAxis(NumericAxis axis) {
    setMeasureAxis(DEFAULT_AXIS_NAME, axis);
  }

  public NumericAxis getDefaultMeasureAxis() {
    return measureAxes.get(DEFAULT_AXIS_NAME);
  }

  /**
   * Registers a measure axis for the series naming it, and shows it on the chart. One axis may be
   * registered under several names.
   */
  public void setMeasureAxis(String name, NumericAxis axis) {
    Preconditions.checkNotNull(axis, "axis");
    NumericAxis previous = measureAxes.put(name, axis);
    replaceAxisView(previous, axis);
  }

  public NumericAxis getMeasureAxis(String name) {
    return measureAxes.get(name);
  }

  /** The names of the measure axes, the default one included. */
  public Iterable<String> getMeasureAxisNames() {
    return Lists.newArrayList(measureAxes.keySet());
  }

  private void replaceAxisView(View previous, View axis) {
    if (previous != null && previous != axis && !domainAxes.containsValue(previous)
        && !measureAxes.containsValue(previous)) {
      removeView(previous);
    }
    if (axis.getParent() != this) {
      addViewPlain(axis);
    }
  }

  /**
   * Names the series whose measure axis is drawn on the usual side of the chart (left, or bottom
   * when measures run horizontally).
   */
  public void setPrimarySeriesName(String primarySeriesName) {
    this.primarySeriesName = primarySeriesName;
  }

  /**
   * Names the series whose measure axis, when it differs from the primary series' axis, is drawn
   * on the opposite side (right, or top when measures run horizontally).
   */
  public void setSecondarySeriesName(String secondarySeriesName) {
    this.secondarySeriesName = secondarySeriesName;
  }

  public boolean getRendersMeasuresVertically() {
    return rendersMeasuresVertically;
  }

  public void setRendersMeasuresVertically(boolean rendersMeasuresVertically) {
    this.rendersMeasuresVertically = rendersMeasuresVertically;
  }

  private A domainAxisFor(Series<T, D> series) {
    A axis = domainAxes.get(series.getAttribute(SeriesAttribute.DOMAIN_AXIS_NAME, DEFAULT_AXIS_NAME));
    return axis != null ? axis : getDefaultDomainAxis();
  }

  private NumericAxis measureAxisFor(Series<T, D> series) {
    NumericAxis axis =
        measureAxes.get(series.getAttribute(SeriesAttribute.MEASURE_AXIS_NAME, DEFAULT_AXIS_NAME));
    return axis != null ? axis : getDefaultMeasureAxis();
  }

  // ---- Draw cycle ----

  /**
   * Draws the last drawn series again.
   *
   * @param layout whether to lay the series out right away with the current sizes (during layout
   *     or while dragging); otherwise a layout is requested
   */
  public void redraw(boolean animate, boolean layout) {
    drawSeries(animate, !layout);
  }

  @Override
  protected void assignScales(List<SeriesHolder<T, D>> holders) {
    NumericAxis primaryAxis = getDefaultMeasureAxis();
    NumericAxis secondaryAxis = null;
    List<View> defaultAxes =
        Lists.<View>newArrayList(getDefaultDomainAxis(), getDefaultMeasureAxis());
    List<View> unused = Lists.newArrayList(defaultAxes);
    for (SeriesHolder<T, D> holder : holders) {
      Series<T, D> series = holder.getSeries();
      A domainAxis = domainAxisFor(series);
      NumericAxis measureAxis = measureAxisFor(series);
      unused.remove(domainAxis);
      unused.remove(measureAxis);
      holder.setDomainScale(domainAxis.getMutableScale());
      holder.setDomainAxisConfig(domainAxis.getConfig());
      holder.setMeasureScale(measureAxis.getMutableScale());
      holder.setMeasureAxisConfig(measureAxis.getConfig());
      if (series.getName().equals(primarySeriesName)) {
        primaryAxis = measureAxis;
      } else if (series.getName().equals(secondarySeriesName)) {
        secondaryAxis = measureAxis;
      }
    }
    placeMeasureAxis(primaryAxis, false);
    if (secondaryAxis != null && secondaryAxis != primaryAxis) {
      placeMeasureAxis(secondaryAxis, true);
    }
    // A default axis shows unless every series is drawn against other axes.
    for (View axis : defaultAxes) {
      if (holders.isEmpty() || !unused.contains(axis)) {
        addViewPlain(axis);
      } else {
        removeView(axis);
      }
    }
  }

  /** Puts a measure axis on the usual side of the chart or on the opposite one. */
  private void placeMeasureAxis(NumericAxis axis, boolean opposite) {
    Orientation orientation = rendersMeasuresVertically
        ? (opposite ? Orientation.RIGHT : Orientation.LEFT)
        : (opposite ? Orientation.TOP : Orientation.BOTTOM);
    if (axis.getOrientation() == orientation
        || !(axis.getLayoutParams() instanceof ChartLayoutParams)) {
      return;
    }
    ChartLayoutParams params = (ChartLayoutParams) axis.getLayoutParams();
    byte side;
    switch (orientation) {
      case RIGHT:
        side = ChartLayoutParams.POSITION_RIGHT_MARGIN;
        break;
      case TOP:
        side = ChartLayoutParams.POSITION_TOP_MARGIN;
        break;
      case BOTTOM:
        side = ChartLayoutParams.POSITION_BOTTOM_MARGIN;
        break;
      default:
        side = ChartLayoutParams.POSITION_LEFT_MARGIN;
        break;
    }
    byte corners = (byte) (params.getPosition() & ~(ChartLayoutParams.POSITION_LEFT_MARGIN
        | ChartLayoutParams.POSITION_RIGHT_MARGIN | ChartLayoutParams.POSITION_TOP_MARGIN
        | ChartLayoutParams.POSITION_BOTTOM_MARGIN | ChartLayoutParams.POSITION_DRAW_AREA));
    params.setPosition((byte) (corners | side));
    axis.setOrientation(orientation);
    axis.setLayoutParams(params);
  }

  /**
   * Resets every axis, then adds each series' domain values to its domain axis and its measures
   * (plus offsets) to its measure axis, reference values (e.g. error whiskers) as well, so the
   * axes' ticks cover them.
   */
  @Override
  protected void fitScales(List<SeriesHolder<T, D>> holders) {
    for (A axis : domainAxes.values()) {
      axis.resetDomain();
    }
    for (NumericAxis axis : measureAxes.values()) {
      axis.resetDomain();
    }
    for (SeriesHolder<T, D> holder : holders) {
      Series<T, D> series = holder.getSeries();
      A domainAxis = domainAxisFor(series);
      NumericAxis measureAxis = measureAxisFor(series);
      Accessor<T, D> domainAccessor = holder.getDomainAccessor();
      Accessor<T, Double> measureAccessor = holder.getMeasureAccessor();
      Accessor<T, Double> offsetAccessor = series.getAccessor(AccessorRole.MEASURE_OFFSET);
      List<T> data = series.getData();
      for (int i = 0; data != null && i < data.size(); i++) {
        T datum = data.get(i);
        D domain = domainAccessor == null ? null : domainAccessor.get(datum, i, series);
        if (domain == null) {
          continue;
        }
        domainAxis.addDomainValue(domain);
        Double measure = measureAccessor == null ? null : measureAccessor.get(datum, i, series);
        if (measure == null || measure.isNaN()) {
          continue;
        }
        Double offset = offsetAccessor == null ? null : offsetAccessor.get(datum, i, series);
        if (offset != null && !offset.isNaN()) {
          measureAxis.addDomainValue(offset);
          measure += offset;
        }
        measureAxis.addDomainValue(measure);
      }
      for (D value : holder.getDomainReferenceValues()) {
        domainAxis.addDomainValue(value);
      }
      for (Double value : holder.getMeasureReferenceValues()) {
        measureAxis.addDomainValue(value);
      }
    }
  }

  /** Places every shown axis' ticks for its laid-out range, before the renderers use the scales. */
  @Override
  protected void onScalesLaidOut() {
    List<BaseAxis<?, ?>> updated = Lists.newArrayList();
    for (A axis : domainAxes.values()) {
      if (!updated.contains(axis) && axis.getParent() == this) {
        axis.updateAxis();
        updated.add(axis);
      }
    }
    for (NumericAxis axis : measureAxes.values()) {
      if (!updated.contains(axis) && axis.getParent() == this) {
        axis.updateAxis();
        updated.add(axis);
      }
    }
  }
}
