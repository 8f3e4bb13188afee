package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.selection.NoSelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;

/**
 * The base class for data renderers.
 *
 * @param <T> The type representing your original series data.
 * @param <D> The domain value type for your data.
 */
public abstract class BaseRenderer<T, D> extends View implements Renderer<T, D> {

  /**
   * Whether the renderer is being bound to a chart that is animating.
   */
  private boolean isAnimatingThisDraw;

  /**
   * Whether this renderer draws on a cartesian chart.
   */
  private final boolean isCartesian;

  /**
   * The last selection model the renderer saw.
   * @see #preprocessSeries(BaseChart, List, SelectionModel)
   */
  private SelectionModel<T, D> lastSelectionModel = new NoSelectionModel<T, D>();

  /**
   * Stores what the renderer is identified by. Can be null.
   */
  private String rendererId;

  /**
   * The symbol drawer to use when drawing the series symbols in the legend.
   */
  private SymbolRenderer<T> legendSymbolRenderer =
      StyleFactory.getStyle().createDefaultLegendSymbolRenderer();

  /**
   * Creates an empty renderer with nothing being rendered.
   */
  public BaseRenderer(Context context, boolean isCartesian) {
    // isCartesian is final and must be assigned in each constructor.
    super(context);

    this.isCartesian = isCartesian;

    init();
  }

  /**
   * Creates a renderer with XML defined styling.
   */
  public BaseRenderer(Context context, AttributeSet attrs, int defStyle, boolean isCartesian) {
    super(context, attrs, defStyle);

    TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
        R.styleable.AplosRendererLayer, defStyle, 0);

    // Null when the attribute is absent. Whitespace-only ids such as "  " are also cleared below.
    rendererId = styledAttrs.getString(R.styleable.AplosRendererLayer_aplosRendererId);

    // Treat an empty string the same as null.
    if (rendererId != null && rendererId.trim().length() < 1) {
      rendererId = null;
    }

    // Recycle only after the id has been read.
    styledAttrs.recycle();

    this.isCartesian = isCartesian;

    init();
  }

  private void init() {
    // Matches the layout setup of other chart layers, filling the chart while honoring padding.
    ChartLayoutParams layoutParams = new ChartLayoutParams(-1, -1, (byte) 2);
    layoutParams.setFillChartWithPadding(true);
    setLayoutParams(layoutParams);
  }

  @Override
  public String getRendererId() {
    return rendererId;
  }

  /**
   * Sets a string that can be used to uniquely identify the {@link Renderer}.
   * In the event that multiple rendered series are stacked on one another, this
   * carries a meaningful descriptor.
   */
  @Override
  public void setRendererId(String rendererId) {
    // Stores the value as given; the blank-to-null rule applies only to the XML constructor.
    this.rendererId = rendererId;
  }

  @Override
  public void preprocessSeries(BaseChart<T, D> binder, List<MutableSeriesHolder<T, D>> series,
                               SelectionModel<T, D> selectionModel) {
    // A snapshot for the current draw pass, refreshed on every preprocessSeries call.
    isAnimatingThisDraw = binder.isAnimatingThisDraw();
    // Until the first pass the field holds a NoSelectionModel, so getLastSelectionModel has a
    // model before any draw.
    lastSelectionModel = selectionModel;
  }

  /**
   * Returns the last datum selection model that the renderer received from {@link
   * #preprocessSeries(BaseChart, List, SelectionModel)}.
   */
  protected SelectionModel<T, D> getLastSelectionModel() {
    return lastSelectionModel;
  }

  /**
   * Returns whether the binder to which the renderer is bound is animating this draw.
   *
   * @return whether the renderer is animating.
   */
  protected boolean isAnimatingThisDraw() {
    return isAnimatingThisDraw;
  }

  @Override
  public boolean isCartesian() {
    return isCartesian;
  }

  @Override
  public List<DatumDetails<T, D>> getDatumDetails(int xPixel, int yPixel,
      boolean allowNearestDatum) {
    // By default this returns null, not an empty list, so callers must handle null.
    return null;
  }

  /**
   * Sets the renderer that should be used to draw the series in the legend.  If you would like to
   * have a different symbol, you need to create a custom renderer ({@link SymbolRenderer}).
   *
   * @param symbolRenderer a renderer that knows how to draw a symbol for a series.
   */
  public void setLegendSymbolRenderer(SymbolRenderer<T> symbolRenderer) {
    // Rejects null, so the legend lookup below returns the default or a caller-set renderer.
    Preconditions.checkNotNull(symbolRenderer, "symbolDrawer");
    this.legendSymbolRenderer = symbolRenderer;
  }

  /**
   * Returns the symbol renderer that should be used to draw the given {@code datumSeries} in the
   * legend.  The default implementation returns the {@link SymbolRenderer} that was passed into
   * {@link #setLegendSymbolRenderer(SymbolRenderer)}.
   *
   * @param datumSeries the series that will be rendered in the legend.
   * @return The renderer that knows how to draw the symbol.
   */
  @Override
  public SymbolRenderer<T> getLegendSymbolRendererForSeries(Series<T, D> datumSeries) {
    return legendSymbolRenderer;
  }

  @Override
  public CharSequence getRendererDescription() {
    // Null means the renderer provides no description.
    return null;
  }
}
