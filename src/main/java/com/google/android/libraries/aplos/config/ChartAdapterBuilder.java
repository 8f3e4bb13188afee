package com.google.android.libraries.aplos.config;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.NumericCartesianChart;
import com.google.android.libraries.aplos.chart.OrdinalCartesianChart;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayer;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.selection.DomainSelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SeriesSelectionModel;
import com.google.android.libraries.aplos.chart.line.LinePointHighlighter;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieChart;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;
import com.google.android.libraries.aplos.chart.util.BarTargetDrawer;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder helper class for constructing ChartAdapter objects from the JSON configuration
 * structure.
 */
class ChartAdapterBuilder {

  /**
   * Constants for determining the orientation of the chart, which determines if it is a standard
   * vertical oriented stack of bars/columns or a horizontal oriented stack of bars/strips.
   */
  @interface ChartOrientation {}
  /**
   * Orientation is fixed by the first series that setAxisRoles sees. Every later series must match
   * it, or the state check there throws.
   */
  static final int CHART_ORIENTATION_UNKNOWN = 0;
  static final int CHART_ORIENTATION_HORIZONTAL = 1;
  static final int CHART_ORIENTATION_VERTICAL = 2;

  private final ChartStyleConfig chartStyleConfig;
  private final Map<String, AxisConfig> axes;
  private final List<SimpleSeriesConfig> simpleSeries;
  private final List<CartesianSeriesGroup> cartesianSeries;
  private int chartOrientation = CHART_ORIENTATION_UNKNOWN;

  private SelectionModelConfig selectionModelConfig;
  private final List<BehaviorConfig> behaviorConfigs;

  /**
   * Holds parsed config until build(). The add methods may be called in any order because nothing
   * is wired to a chart before build().
   */
  ChartAdapterBuilder(ChartStyleConfig chartStyleConfig) {
    this.axes = new HashMap<>();
    this.simpleSeries = new ArrayList<>();
    this.cartesianSeries = new ArrayList<>();
    this.behaviorConfigs = Lists.newArrayList();
    this.chartStyleConfig = chartStyleConfig;
  }

  void addAxis(JSONObject axisJson) throws JSONException, ConfigException {
    AxisConfig axisConfig = new AxisConfig(axisJson);
    // Axes are keyed by id, so a second axis with the same id replaces the first.
    axes.put(axisConfig.getId(), axisConfig);
  }

  void addSimpleSeries(JSONObject simpleSeriesJson) throws JSONException, ConfigException {
    SimpleSeriesConfig simpleSeriesConfig =
        new SimpleSeriesConfig(simpleSeriesJson, chartStyleConfig);
    simpleSeries.add(simpleSeriesConfig);
  }

  void addCartesianSeries(JSONObject cartesianSeriesJson) throws JSONException, ConfigException {
    CartesianSeriesConfig cartesianSeriesConfig =
        new CartesianSeriesConfig(cartesianSeriesJson, chartStyleConfig);
    cartesianSeries.add(CartesianSeriesGroupFactory.fromCartesianSeriesConfig(
        cartesianSeriesConfig));
  }

  void addCompositeSeries(JSONObject compositeSeriesJson) throws JSONException, ConfigException {
    CompositeSeriesConfig compositeSeriesConfig =
        new CompositeSeriesConfig(compositeSeriesJson, chartStyleConfig);
    cartesianSeries.add(
        CartesianSeriesGroupFactory.fromCompositeSeriesConfig(compositeSeriesConfig));
  }

  void setSelectionModel(JSONObject json) throws JSONException {
    this.selectionModelConfig = new SelectionModelConfig(json);
  }

  void addBehavior(JSONObject json) throws JSONException {
    behaviorConfigs.add(new BehaviorConfig(json));
  }

  ChartAdapter build(Context context) throws JSONException {
    // Exactly one of the two lists must be non-empty. Mixing both kinds, or having no series at
    // all, throws IllegalArgumentException, which createChart turns into a null result.
    Preconditions.checkArgument(
        ((!simpleSeries.isEmpty()) && (cartesianSeries.isEmpty()))
        || (simpleSeries.isEmpty() && (!cartesianSeries.isEmpty())),
        "Charts must have either only simple series or only cartesian/composite series.");
    return simpleSeries.isEmpty()
        ? buildCartesianChartAdapter(context)
        : buildSimpleSeriesChartAdapter(context);
  }

  private ChartAdapter buildCartesianChartAdapter(Context context) throws JSONException {
    // Look for the domain axis type. All domain axis are required to be of the same type, so
    // iterate through until we find one and then verify the rest match.
    String domainAxisType = null;
    // setAxisRoles must run here, before configureCartesianChartAdapter. That method rejects any
    // axis whose role is not 1 or 2, and buildSeries reads the series role set here. An axis that
    // no series references keeps the role AxisConfig gave it.
    for (CartesianSeriesGroup group : cartesianSeries) {
      for (CartesianSeriesConfig series : group.getSeries()) {
        setAxisRoles(series);
        String newAxisType = getDomainAxisType(series);

        // Verify if we find another axis that it is the same domain axis type.
        Preconditions.checkState(domainAxisType == null || domainAxisType.equals(newAxisType),
            "Domain axes must all be of the same type.");

        domainAxisType = newAxisType;
      }
    }

    // Verify that a domain axis type was found.
    Preconditions.checkState(domainAxisType != null,
        "Domain axis type must be one of LINEAR, ORDINAL, or TIME.");

    // Create the cartesian chart with the given domain axis type and configure the chart according
    // to the JSON data.
    ChartAdapterInternal adapter;
    // LINEAR and TIME share the numeric chart; only ORDINAL gets the ordinal one. Any other type
    // throws AssertionError, an Error that createChart does not catch, so it reaches the caller
    // instead of producing null.
    if (domainAxisType.equals("ORDINAL")) {
      OrdinalCartesianChart<JSONObject> chart = ComponentFactory.createOrdinalCartesianChart(
          context);
      adapter = new OrdinalChartAdapterImpl(chart);
      configureCartesianChartAdapter(context, adapter, chart);

    } else if (domainAxisType.equals("LINEAR") || domainAxisType.equals("TIME")) {
      NumericCartesianChart<JSONObject> chart = ComponentFactory.createNumericCartesianChart(
          context);
      adapter = new NumericChartAdapterImpl(chart);
      configureCartesianChartAdapter(context, adapter, chart);

    } else {
      // Any other domain axis type is unsupported.
      throw new AssertionError();
    }

    return adapter;
  }

  private ChartAdapter buildSimpleSeriesChartAdapter(Context context) {
    // We validated earlier that either we have simple series XOR cartesian/composite series, so we
    // can use the first series on either as an indicator as to what type this chart is.
    Iterator<SimpleSeriesConfig> itr = simpleSeries.iterator();
    // Unreachable through build(), which only calls this method when simpleSeries is non-empty.
    if (!itr.hasNext()) {
      return null;
    }
    SimpleSeriesConfig firstSeries = itr.next();

    // The first series decides the chart kind. For PIE, the size check below makes it the only
    // series.
    String seriesType = firstSeries.getType();
    switch (seriesType) {
      case "PIE":
        // Only one pie series is supported.
        Preconditions.checkState(simpleSeries.size() == 1,
            "There can only be one PIE series in a chart.");

        PieChart<JSONObject> pieChart = new PieChart<>(context);

        // Default render parameters
        PieRendererLayerConfig pieLayerConfig = pieChart.getDefaultConfig();

        pieLayerConfig.setStrokeWidth(-1f);

        OrdinalChartAdapterImpl chartAdapter = new OrdinalChartAdapterImpl(pieChart);
        Series<JSONObject, ?> series = chartAdapter.addSeries(firstSeries.getDisplayName(),
            firstSeries.getDomain(), firstSeries.getMeasure(), firstSeries.getDataId());
        firstSeries.applyStyle(series,
            new RendererComponents<>(pieChart.getDefaultRenderer(),
                pieLayerConfig));

        // Add any behaviors that are configured for the chart
        addBehaviors(context, pieChart);
        setSelectionModel(pieChart);

        return chartAdapter;

      // As in the cartesian path, this AssertionError is not caught by createChart.
      default:
        // Unsupported simple series type.
        throw new AssertionError();
    }
  }

  /**
   * Axes are registered before any series because series styling looks up its domain axis on the
   * chart by id.
   */
  private <T, D> void configureCartesianChartAdapter(
      Context context, ChartAdapterInternal chartAdapter, BaseCartesianChart<JSONObject, D, ?> chart)
      throws JSONException {

    // Build the axis on the chart. Axis role 1 is the domain role, 2 the measure role.
    int axisCount = 0;
    for (AxisConfig axisConfig : axes.values()) {
      Preconditions.checkState(
          axisConfig.getAxisRole() == AxisConfig.AXIS_ROLE_DOMAIN
              || axisConfig.getAxisRole() == AxisConfig.AXIS_ROLE_MEASURE,
          "Axis %s is not a domain or measure axis.", axisConfig.getId());

      // Every axis writes the same chart-wide flag. For example, a measure axis at BOTTOM gives
      // true, so measures are not rendered vertically.
      boolean isHorizontalAxis = isHorizontalChart(axisConfig.getAxisRole(),
          axisConfig.getOrientation());
      chart.setRendersMeasuresVertically(!isHorizontalAxis);

      // Role 1 axes go to the adapter. Role 2 axes become numeric measure axes stored under their
      // id, the name each series refers to through MEASURE_AXIS_NAME.
      if (axisConfig.getAxisRole() == AxisConfig.AXIS_ROLE_DOMAIN) {
        chartAdapter.addDomainAxis(context, axisConfig);
        continue;

      } else if (axisConfig.getAxisRole() == AxisConfig.AXIS_ROLE_MEASURE) {
        NumericAxis
            measureAxis = ComponentFactory.createMeasureAxis(context, axisConfig);
        chart.setMeasureAxis(axisConfig.getId(), measureAxis);
      }
    }

    // There is one renderer per group, named by its position. With two groups the names are "0"
    // and "1", and every series in a group shares that group's renderer.
    for (CartesianSeriesGroup group : cartesianSeries) {
      // Configure the renderer and apply the defaults.
      String rendererName = String.valueOf(axisCount++);
      RendererComponents<JSONObject, D> rendererComponents =
          buildRenderer(context, group.getType());
      chart.setRenderer(rendererName, rendererComponents.getRenderer());
      // Group style goes onto the renderer components before the per-series styles below are
      // applied.
      group.applyStyle(rendererComponents);

      for (CartesianSeriesConfig series : group.getSeries()) {
        Series<JSONObject, ?> createdSeries = buildSeries(series, chartAdapter, chart, rendererName);

        // Apply the config-based series styles.
        series.applyStyle(createdSeries, rendererComponents, chart.getDomainAxis(
            series.getDomainAxisId()));
      }
    }

    // Behaviors and the selection model are added only after all series exist.
    addBehaviors(context, chart);
    setSelectionModel(chart);
  }

  /**
   * Verifies the chart orientation and that it matches what we have already found.
   */
  private void setAxisRoles(CartesianSeriesConfig series) {
    // Both axes must already have been added through addAxis; an unknown id throws
    // IllegalStateException.
    AxisConfig domainAxis = axes.get(series.getDomainAxisId());
    Preconditions.checkState(domainAxis != null, "Axis %s is not defined.",
        series.getDomainAxisId());
    AxisConfig measureAxis = axes.get(series.getMeasureAxisId());
    Preconditions.checkState(measureAxis != null, "Axis %s is not defined.",
        series.getMeasureAxisId());

    Orientation domainOrientation = domainAxis.getOrientation();
    Orientation measureOrientation = measureAxis.getOrientation();
    // Horizontal means domain on LEFT or RIGHT with measure on TOP or BOTTOM. Vertical means
    // domain on BOTTOM with measure on LEFT or RIGHT. Any other pair, including a domain axis at
    // TOP, throws below.
    if (isHorizontalChart(domainOrientation, measureOrientation)) {
      Preconditions.checkState(chartOrientation == CHART_ORIENTATION_UNKNOWN
          || chartOrientation == CHART_ORIENTATION_HORIZONTAL,
          "All series must have the same chart orientation.");
      chartOrientation = CHART_ORIENTATION_HORIZONTAL;

      // Currently the assumption is that the bottom axis is the primary axis for setting the
      // position of selection tooltips. Typically this is the domain axis, but if someone was being
      // sneaky about it then it might actually be the measure axis.
      if (measureAxis.getOrientation() == Orientation.BOTTOM) {
        // Role 1 makes buildSeries register this series as the chart's primary series; role 2
        // makes it the secondary one.
        series.setSeriesRole(CartesianSeriesConfig.SERIES_PRIMARY);
      } else {
        series.setSeriesRole(CartesianSeriesConfig.SERIES_SECONDARY);
      }

    } else if (isVerticalChart(domainOrientation, measureOrientation)) {
      Preconditions.checkState(chartOrientation == CHART_ORIENTATION_UNKNOWN
          || chartOrientation == CHART_ORIENTATION_VERTICAL,
          "All series must have the same chart orientation.");
      chartOrientation = CHART_ORIENTATION_VERTICAL;

      // Currently the assumption is that the left axis is the primary axis for setting the
      // position of selection tooltips. Typically this is the domain axis, but if someone was being
      // sneaky about it then it might actually be the measure axis.
      if (measureAxis.getOrientation() == Orientation.LEFT) {
        series.setSeriesRole(CartesianSeriesConfig.SERIES_PRIMARY);
      } else {
        series.setSeriesRole(CartesianSeriesConfig.SERIES_SECONDARY);
      }

    } else {
      throw new IllegalStateException(String.format(
          "The combination of domain axis position %s and measure axis position %s is invalid.",
          domainAxis.getOrientation(), measureAxis.getOrientation()));
    }

    // The domain and measure roles are determined based on the series, but we can set the roles on
    // the axis configs (whether or not they have series on them or not will be determined later).
    domainAxis.setAxisRole(AxisConfig.AXIS_ROLE_DOMAIN);
    // If one axis is the domain for one series and the measure for another, the series visited
    // last decides its role.
    measureAxis.setAxisRole(AxisConfig.AXIS_ROLE_MEASURE);
  }

  private String getDomainAxisType(CartesianSeriesConfig series) {
    AxisConfig domainAxis = axes.get(series.getDomainAxisId());
    Preconditions.checkState(domainAxis != null, "Axis %s is not defined.",
        series.getDomainAxisId());
    return domainAxis.getType();
  }

  private Series<JSONObject, ?> buildSeries(CartesianSeriesConfig seriesConfig,
      ChartAdapterInternal chartAdapter, BaseCartesianChart<JSONObject, ?, ?> chart,
      String rendererName) {
    Series<JSONObject, ?> series = chartAdapter.addSeries(seriesConfig.getDisplayName(),
        seriesConfig.getDomain(), seriesConfig.getMeasure(), seriesConfig.getDataId());

    // Apply the measure offset accessor.
    if (seriesConfig.getMeasureOffset() != null) {
      // An offset accessor is set only when the config names an offset property; otherwise no
      // MEASURE_OFFSET accessor is set here.
      series.setAccessor(AccessorRole.MEASURE_OFFSET,
          createDoubleAccessor(seriesConfig.getMeasureOffset()));
    }

    series.setAttribute(SeriesAttribute.DOMAIN_AXIS_NAME, seriesConfig.getDomainAxisId());
    series.setAttribute(SeriesAttribute.MEASURE_AXIS_NAME, seriesConfig.getMeasureAxisId());
    series.setOverlay(seriesConfig.getOverylay());

    // Set the main series so that the chart can determine the location of selection insets
    // correctly.  Typically the primary series will be the domain and the secondary series will be
    // the measures.
    if (seriesConfig.getSeriesRole() == CartesianSeriesConfig.SERIES_PRIMARY) {
      chart.setPrimarySeriesName(series.getName());
    } else if (seriesConfig.getSeriesRole() == CartesianSeriesConfig.SERIES_SECONDARY) {
      chart.setSecondarySeriesName(series.getName());
    }
    // This name must match one passed to chart.setRenderer in configureCartesianChartAdapter.
    series.setRendererName(rendererName);
    return series;
  }

  private <T, D> RendererComponents<T, D> buildRenderer(Context context, String type) {
    switch (type) {
      case "BAR":
      // BAR and GROUPED_BAR build the same unstacked layer; only STACKED_BAR stacks.
      case "STACKED_BAR":
      case "GROUPED_BAR":
        // Create the bar layer and set the defaults.
        BarRendererLayerConfig barLayerConfig = new BarRendererLayerConfig(context);
        barLayerConfig.setStacked(type.equals("STACKED_BAR"));

        Renderer<T, D> barRenderer = StyleFactory.getStyle().createBarRendererLayer(
            context, barLayerConfig);
        return new RendererComponents<T, D>(barRenderer, barLayerConfig);

      case "BAR_TARGET":
        // Create the bar layer and set the defaults.
        BarRendererLayerConfig barTargetLayerConfig = new BarRendererLayerConfig(context);
        // Built directly rather than through the style factory so its bar drawer can be replaced.
        // The drawer is handed to RendererComponents along with the layer config.
        BarRendererLayer<T, D> targetRenderer = new BarRendererLayer<>(context, barTargetLayerConfig);

        // Set up the bar target drawer.
        BarTargetDrawer targetDrawer =
            new BarTargetDrawer(context, BarTargetDrawer.POSITION_CENTERED);
        targetDrawer.setTargetWidth(8f);
        targetRenderer.setBarDrawer(targetDrawer);
        return new RendererComponents<T, D>(targetRenderer, barTargetLayerConfig, targetDrawer);

      case "LINE":
      case "STACKED_LINE":
        // Create the line layer and set the defaults.
        LineRendererLayerConfig lineLayerConfig = new LineRendererLayerConfig(context);
        // Only STACKED_LINE stacks.
        lineLayerConfig.setStacked(type.equals("STACKED_LINE"));

        Renderer<T, D> lineRenderer = StyleFactory.getStyle().createLineRendererLayer(
            context, lineLayerConfig);
        return new RendererComponents<T, D>(lineRenderer, lineLayerConfig);

      default:
        // Unsupported cartesian series type.
        throw new AssertionError();
    }
  }

  private <T, D> void addBehaviors(Context context, BaseChart<T, D> chart) {
    for (BehaviorConfig behaviorConfig : behaviorConfigs) {
      // Types other than these two are ignored. Each entry adds its own behavior, so a repeated
      // type is added twice.
      switch (behaviorConfig.getType()) {
        case "dotFollow":
          // Configures a line's point follow behavior where points will grow when selected.
          chart.addBehavior(new LinePointHighlighter(context));
          break;
        case "highlight":
          // Highlights the bar/slice when its selected.
          chart.addBehavior(
              StyleFactory.getStyle().createSelectionHighlighter());
          break;
      }
    }
  }

  private <T, D> void setSelectionModel(BaseChart<T, D> chart) {
    if (selectionModelConfig == null) {
      return;
    }

    // An absent config leaves the chart's selection model untouched, and unknown types are
    // ignored.
    switch (selectionModelConfig.getType()) {
      case "DOMAIN_SELECTION":
        chart.setSelectionModel(new DomainSelectionModel(), true);
        break;
      case "SERIES_SELECTION":
        chart.setSelectionModel(new SeriesSelectionModel(false), true);
        break;
    }
  }

  /**
   * Determines if a chart is a horizontal chart (bars drawn horizontally) based on the configured
   * orientations of the domain and measure axis of the chart.  This determination depends on an
   * "inverse" relationship between the positioning of the axes and the chart orientation.
   * <p>
   * A horizontal chart is one where the measure axes is at the top or bottom of the chart and
   * the domain axis is positioned on the left or right side of the chart.  This is the opposite
   * relationship to vertical charts where the domain axis is positioned at the top or bottom of
   * the chart and the measure axis is positioned on the left or right side.
   * <p>
   * If there is an unexpected combination of domain/measure axis position, like if both domain
   * and measure are positioned at the top or bottom of the chart, then this returns false.
   */
  private static boolean isHorizontalChart(Orientation domainOrientation,
      Orientation measureOrientation) {
    return (domainOrientation == Orientation.LEFT || domainOrientation == Orientation.RIGHT)
        && (measureOrientation == Orientation.TOP || measureOrientation == Orientation.BOTTOM);
  }

  private static boolean isVerticalChart(Orientation domainOrientation,
      Orientation measureOrientation) {
    return (domainOrientation == Orientation.BOTTOM)
        && (measureOrientation == Orientation.LEFT || measureOrientation == Orientation.RIGHT);
  }

  /**
   * True when the axis position implies horizontal bars: a domain axis (role 1) on LEFT or RIGHT,
   * or a measure axis (role 2) on TOP or BOTTOM. Any other role returns false.
   */
  private static boolean isHorizontalChart(int role, Orientation orientation) {
    return (role == AxisConfig.AXIS_ROLE_DOMAIN && (orientation == Orientation.LEFT
          || orientation == Orientation.RIGHT))
        || (role == AxisConfig.AXIS_ROLE_MEASURE && (orientation == Orientation.TOP
          || orientation == Orientation.BOTTOM));
  }

  private static Accessor<JSONObject, Double> createDoubleAccessor(final String propertyName) {
    return new Accessor<JSONObject, Double>() {
      @Override
      public Double get(JSONObject data, int index, Series<JSONObject, ?> series) {
        // optDouble yields NaN for a missing or non-numeric property, which becomes null. For
        // example, with propertyName "o", {"o": 2.5} gives 2.5 and {} gives null.
        return Double.isNaN(data.optDouble(propertyName)) ? null : data.optDouble(propertyName);
      }
    };
  }
}
