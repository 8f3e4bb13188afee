package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.libraries.aplos.chart.a11y.ChartTypeDescriber;
import com.google.android.libraries.aplos.chart.a11y.Describable;
import com.google.android.libraries.aplos.chart.a11y.Explorable;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.Animator;
import com.google.android.libraries.aplos.chart.common.BaseChartLayout;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartDoubleTapListener;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.ChartTouchListener;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.ExternalDataKey;
import com.google.android.libraries.aplos.chart.common.MultiGestureListenerProxy;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;
import com.google.android.libraries.aplos.chart.common.selection.NoSelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SelectionListener;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.util.ChartUtils;
import com.google.android.libraries.aplos.common.AplosAnalytics;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every chart. The chart lays out its axes, legend and renderers around the draw area
 * (see {@link BaseChartLayout}) and runs the draw cycle:
 *
 * <ol>
 * <li>{@link #draw} wraps each series in a {@link SeriesHolder} for the renderer named by the
 *     series (or the default renderer), gives series without colors a color from the color
 *     scale, lets the renderers and the {@link DrawListener}s preprocess the holders, lets the
 *     subclass fit its scales to the data and asks for a layout.
 * <li>Once laid out, the holders (now with scales of a known pixel range) go to the renderers in
 *     their post-layout calls, then the draw listeners are told of the draw and get the holders in
 *     theirs, and the chart animates from the previous draw to this one over the transition time
 *     (at once for a transition of 0 ms).
 * </ol>
 *
 * @param <T> The series datum container object type.
 * @param <D> The domain data type.
 */
public abstract class BaseChart<T, D> extends BaseChartLayout implements Animatable {

  /** Id of the renderer that draws series naming no renderer of their own. */
  public static final String DEFAULT_RENDERER_ID = "__DEFAULT__";

  /** Whether each series or each datum of a series gets its own color from the color scale. */
  public enum ColorAssignment {
    SERIES,
    DATUM
  }

  private final Map<String, Renderer<T, D>> renderers = new LinkedHashMap<>();
  private final List<ChartBehavior<T, D>> behaviors = Lists.newArrayList();
  private final List<DrawListener<T, D>> drawListeners = Lists.newArrayList();
  private final List<SelectionListener<T, D>> selectionListeners = Lists.newArrayList();
  private final Map<ExternalDataKey<?>, Object> externalData = Maps.newHashMap();

  private final MultiGestureListenerProxy<T, D> gestureProxy;
  /**
   * Selects the data nearest to a tap through the selection model, leaving the tap to the other
   * listeners too.
   */
  private final ChartTouchListener<T, D> selectOnTapListener =
      new ChartTouchListener.SimpleBase<T, D>() {
        private final ChartUtils.UpdateSelectionResults results =
            new ChartUtils.UpdateSelectionResults();

        @Override
        public boolean onSingleTapSafe(BaseChart<T, D> chart, MotionEvent e) {
          ChartUtils.updateSelection(chart, (int) e.getX(), (int) e.getY(), true, results);
          return false;
        }
      };
  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleGestureDetector;

  private final Describable chartTypeDescriber = new ChartTypeDescriber<T, D>(this);
  private ChartAccessibilityDelegate<T, D> accessibilityDelegate;
  private String accessibleChartType;

  private ColorScale colorScale;
  private SelectionModel<T, D> selectionModel = new NoSelectionModel<T, D>();
  private final SelectionModel.SelectionChangeListener<T, D> selectionChangeListener =
      new SelectionModel.SelectionChangeListener<T, D>() {
        @Override
        public void onSelectionChange(SelectionModel<T, D> model) {
          for (SelectionListener<T, D> listener : Lists.newArrayList(selectionListeners)) {
            listener.onSelectionChanged(BaseChart.this);
          }
          // The renderers and legend show the new selection.
          redraw(true);
        }

        @Override
        public void onSelection(SelectionModel<T, D> model) {
          for (SelectionListener<T, D> listener : Lists.newArrayList(selectionListeners)) {
            listener.onSelection(BaseChart.this);
          }
        }
      };

  /** The series of the last draw, kept for redraws. */
  private List<Series<T, D>> lastDrawnSeries = Lists.newArrayList();
  /** Renderer id to the holders of the last draw, in renderer order. */
  private Map<String, List<MutableSeriesHolder<T, D>>> rendererToHolders = Maps.newLinkedHashMap();
  private List<ImmutableSeriesHolder<T, D>> lastDrawnSeriesList = Lists.newArrayList();

  private int transitionMs = 0;
  private boolean animatingThisDraw;
  /** Set by a draw, consumed by the layout that follows it. */
  private boolean pendingDraw;
  /**
   * Set by a draw of series, consumed by the scale fitting that follows it: a redraw keeps the
   * scales, with any zoom or pan set on them since.
   */
  private boolean seriesChanged;
  private Animator animator;

  public BaseChart(Context context) {
    super(context);
    gestureProxy = new MultiGestureListenerProxy<T, D>(this);
    gestureProxy.add(selectOnTapListener);
    gestureDetector = new GestureDetector(context, gestureProxy);
    gestureDetector.setOnDoubleTapListener(gestureProxy);
    scaleGestureDetector = new ScaleGestureDetector(context, gestureProxy);
    setChildrenDrawingOrderEnabled(true);
    StyleFactory.getStyle().styleChart(this, context, null);
    AplosAnalytics.registerChartLoad(this, false);
  }

  public BaseChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    gestureProxy = new MultiGestureListenerProxy<T, D>(this);
    gestureProxy.add(selectOnTapListener);
    gestureDetector = new GestureDetector(context, gestureProxy);
    gestureDetector.setOnDoubleTapListener(gestureProxy);
    scaleGestureDetector = new ScaleGestureDetector(context, gestureProxy);
    setChildrenDrawingOrderEnabled(true);
    StyleFactory.getStyle().styleChart(this, context, attrs);
    AplosAnalytics.registerChartLoad(this, true);
  }

  /** The accessor role the domain values of this chart's series are read with. */
  public abstract AccessorRole<D> getDomainAccessorKey();

  /** The color scale used when none is set. */
  protected ColorScale createDefaultColorScale() {
    return StyleFactory.getStyle().createDefaultColorScale();
  }

  protected ColorAssignment getColorAssignment() {
    return ColorAssignment.SERIES;
  }

  public void setColorScale(ColorScale colorScale) {
    this.colorScale = colorScale;
  }

  private ColorScale getColorScale() {
    if (colorScale == null) {
      colorScale = createDefaultColorScale();
    }
    return colorScale;
  }

  // ---- Renderers ----

  /**
   * Registers the renderer under the id, replacing (and removing from the chart) any renderer
   * registered under it before. Series pick their renderer by id (see
   * {@link Series#setRendererName}).
   */
  public void setRenderer(String rendererId, Renderer<T, D> renderer) {
    Preconditions.checkNotNull(renderer, "renderer");
    Renderer<T, D> previous = renderers.put(rendererId, renderer);
    if (previous != null && previous != renderer && previous instanceof View) {
      removeView((View) previous);
    }
    renderer.setRendererId(rendererId);
    if (renderer instanceof View && ((View) renderer).getParent() != this) {
      addViewPlain((View) renderer);
    }
  }

  public Renderer<T, D> getRenderer(String rendererId) {
    return renderers.get(rendererId);
  }

  public Renderer<T, D> getDefaultRenderer() {
    return renderers.get(DEFAULT_RENDERER_ID);
  }

  // ---- Behaviors, views and listeners ----

  public void addBehavior(ChartBehavior<T, D> behavior) {
    behaviors.add(behavior);
    behavior.attachTo(this);
  }

  /**
   * Adds a child view. A view that is a {@link ChartBehavior} (such as a legend) is also attached
   * to the chart.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void addView(View child, int index, LayoutParams params) {
    super.addView(child, index, params);
    if (child instanceof ChartBehavior && !behaviors.contains(child)) {
      addBehavior((ChartBehavior<T, D>) child);
    }
  }

  /**
   * Adds a child view without attaching it, for behaviors adding themselves in attachTo; one
   * already added (with addView) stays as it is.
   */
  public void addViewPlain(View child) {
    if (child.getParent() != this) {
      super.addView(child, -1, child.getLayoutParams() != null
          ? child.getLayoutParams() : generateDefaultLayoutParams());
    }
  }

  public void addDrawListener(DrawListener<T, D> listener) {
    if (!drawListeners.contains(listener)) {
      drawListeners.add(listener);
    }
  }

  public void removeDrawListener(DrawListener<T, D> listener) {
    drawListeners.remove(listener);
  }

  public void addGestureListener(ChartTouchListener<T, D> listener) {
    gestureProxy.add(listener);
  }

  public void removeGestureListener(ChartTouchListener<T, D> listener) {
    gestureProxy.remove(listener);
  }

  public void addDoubleTapListener(ChartDoubleTapListener<T, D> listener) {
    gestureProxy.addDoubleTapListener(listener);
  }

  public void removeDoubleTapListener(ChartDoubleTapListener<T, D> listener) {
    gestureProxy.removeDoubleTapListener(listener);
  }

  public void addSelectionListener(SelectionListener<T, D> listener) {
    if (!selectionListeners.contains(listener)) {
      selectionListeners.add(listener);
    }
  }

  public void removeSelectionListener(SelectionListener<T, D> listener) {
    selectionListeners.remove(listener);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = scaleGestureDetector.onTouchEvent(event);
    if (scaleGestureDetector.isInProgress()) {
      // A pinch moves the viewport: lay the series out again at once, as a drag frame does.
      drawSeries(false, true);
    }
    handled = gestureDetector.onTouchEvent(event) || handled;
    if (!handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
      handled = gestureProxy.onUnhandledUp(event);
    }
    return handled || super.onTouchEvent(event);
  }

  /**
   * Children are drawn (and edge children stacked) by the z-index of their layout params, lowest
   * first; children of equal z-index keep the order they were added in. Axes thus draw beneath
   * the renderers.
   */
  @Override
  protected int getChildDrawingOrder(int childCount, int i) {
    int[] order = new int[childCount];
    for (int k = 0; k < childCount; k++) {
      order[k] = k;
    }
    // Insertion sort: stable, and child counts are small.
    for (int k = 1; k < childCount; k++) {
      int index = order[k];
      int j = k - 1;
      while (j >= 0 && zIndexOf(order[j]) > zIndexOf(index)) {
        order[j + 1] = order[j];
        j--;
      }
      order[j + 1] = index;
    }
    return order[i];
  }

  private int zIndexOf(int childIndex) {
    LayoutParams params = getChildAt(childIndex).getLayoutParams();
    return params instanceof ChartLayoutParams ? ((ChartLayoutParams) params).getZIndex() : 0;
  }

  // ---- Selection ----

  public SelectionModel<T, D> getSelectionModel() {
    return selectionModel;
  }

  /**
   * @param redraw whether to redraw the chart with the new model's selection
   */
  public void setSelectionModel(SelectionModel<T, D> selectionModel, boolean redraw) {
    Preconditions.checkNotNull(selectionModel, "selectionModel");
    this.selectionModel.removeSelectionChangeListener(selectionChangeListener);
    this.selectionModel = selectionModel;
    selectionModel.registerSelectionChangeListener(selectionChangeListener);
    if (redraw) {
      redraw(false);
    }
  }

  // ---- External data ----

  @SuppressWarnings("unchecked")
  public <R> R getExternalData(ExternalDataKey<R> key) {
    return (R) externalData.get(key);
  }

  public <R> void setExternalData(ExternalDataKey<R> key, R value) {
    externalData.put(key, value);
  }

  // ---- Accessibility ----

  /** A chart type spoken instead of the one derived from the renderers; null for none. */
  public String getAccessibleChartType() {
    return accessibleChartType;
  }

  public void setAccessibleChartType(String accessibleChartType) {
    this.accessibleChartType = accessibleChartType;
  }

  /** The chart type, then every child view and behavior that describes itself. */
  public List<Describable> getDescribables() {
    List<Describable> describables = Lists.newArrayList();
    describables.add(chartTypeDescriber);
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof Describable) {
        describables.add((Describable) getChildAt(i));
      }
    }
    for (ChartBehavior<T, D> behavior : behaviors) {
      if (behavior instanceof Describable && !describables.contains(behavior)) {
        describables.add((Describable) behavior);
      }
    }
    return describables;
  }

  /** Every behavior whose elements can be explored with accessibility services. */
  public List<Explorable> getExplorables() {
    List<Explorable> explorables = Lists.newArrayList();
    for (ChartBehavior<T, D> behavior : behaviors) {
      if (behavior instanceof Explorable) {
        explorables.add((Explorable) behavior);
      }
    }
    return explorables;
  }

  // ---- Drawing ----

  public int getTransitionMs() {
    return transitionMs;
  }

  /** Sets how long a draw animates from the previous one; 0 draws at once. */
  public void setTransitionMs(int transitionMs) {
    this.transitionMs = transitionMs;
  }

  /** Whether the draw being processed animates. */
  public boolean isAnimatingThisDraw() {
    return animatingThisDraw;
  }

  /** The holders of the series last drawn, in renderer order. */
  public List<ImmutableSeriesHolder<T, D>> getLastDrawnSeriesList() {
    return lastDrawnSeriesList;
  }

  public <S extends Series<T, D>> void draw(S[] series) {
    draw(Arrays.asList(series));
  }

  public void draw(Series<T, D> series1) {
    draw(Lists.newArrayListOf(series1));
  }

  public void draw(Series<T, D> series1, Series<T, D> series2) {
    draw(Lists.newArrayListOf(series1, series2));
  }

  public void draw(Series<T, D> series1, Series<T, D> series2, Series<T, D> series3) {
    draw(Lists.newArrayListOf(series1, series2, series3));
  }

  public void draw(Series<T, D> series1, Series<T, D> series2, Series<T, D> series3,
      Series<T, D> series4) {
    draw(Lists.newArrayListOf(series1, series2, series3, series4));
  }

  public <S extends Series<T, D>> void draw(List<S> genericSeriesList) {
    draw(genericSeriesList, true);
  }

  /**
   * Draws the series, animating from the previous draw.
   *
   * @param replaceLastDrawnSeriesList true to draw exactly these series; false to update the
   *     series last drawn with these, by name (a series replaces the one of the same name, others
   *     are kept).
   */
  public <S extends Series<T, D>> void draw(List<S> genericSeriesList,
      boolean replaceLastDrawnSeriesList) {
    List<Series<T, D>> seriesList;
    if (replaceLastDrawnSeriesList) {
      seriesList = Lists.newArrayList();
    } else {
      seriesList = Lists.newArrayList(lastDrawnSeries);
    }
    for (Series<T, D> series : genericSeriesList) {
      Preconditions.checkNotNull(series, "series");
      int existing = indexOfName(seriesList, series.getName());
      if (existing >= 0) {
        seriesList.set(existing, series);
      } else {
        seriesList.add(series);
      }
    }
    lastDrawnSeries = seriesList;
    seriesChanged = true;
    drawSeries(true, false);
  }

  private static <T, D> int indexOfName(List<Series<T, D>> seriesList, String name) {
    for (int i = 0; i < seriesList.size(); i++) {
      if (seriesList.get(i).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Draws the series last drawn again, e.g. after the selection or the viewport changed.
   */
  public void redraw(boolean animate) {
    drawSeries(animate, false);
  }

  /**
   * Runs the draw cycle for the last drawn series.
   *
   * @param layoutNow whether to lay out the series right away with the current sizes (for use
   *     during layout or while dragging) instead of asking for a layout
   */
  protected void drawSeries(boolean animate, boolean layoutNow) {
    cancelPreviousAnimation();
    animatingThisDraw = animate && transitionMs > 0;

    assignColors(lastDrawnSeries);

    rendererToHolders = Maps.newLinkedHashMap();
    for (String rendererId : renderers.keySet()) {
      rendererToHolders.put(rendererId, Lists.<MutableSeriesHolder<T, D>>newArrayList());
    }
    List<SeriesHolder<T, D>> holders = Lists.newArrayList();
    for (Series<T, D> series : lastDrawnSeries) {
      String rendererId = series.getRendererName();
      if (rendererId == null || !renderers.containsKey(rendererId)) {
        rendererId = DEFAULT_RENDERER_ID;
      }
      SeriesHolder<T, D> holder = new SeriesHolder<T, D>(series, rendererId, getDomainAccessorKey());
      List<MutableSeriesHolder<T, D>> rendererHolders = rendererToHolders.get(rendererId);
      if (rendererHolders == null) {
        rendererHolders = Lists.newArrayList();
        rendererToHolders.put(rendererId, rendererHolders);
      }
      rendererHolders.add(holder);
      holders.add(holder);
    }

    // Axes first, since renderers read the axis configs while preprocessing.
    assignScales(holders);
    for (Map.Entry<String, List<MutableSeriesHolder<T, D>>> entry : rendererToHolders.entrySet()) {
      Renderer<T, D> renderer = renderers.get(entry.getKey());
      if (renderer != null) {
        renderer.preprocessSeries(this, entry.getValue(), selectionModel);
      }
    }
    for (DrawListener<T, D> listener : Lists.newArrayList(drawListeners)) {
      listener.preprocessSeries(rendererToHolders, selectionModel);
    }

    if (seriesChanged) {
      seriesChanged = false;
      fitScales(holders);
    }

    lastDrawnSeriesList = Lists.newArrayList();
    for (List<MutableSeriesHolder<T, D>> rendererHolders : rendererToHolders.values()) {
      for (MutableSeriesHolder<T, D> holder : rendererHolders) {
        lastDrawnSeriesList.add((ImmutableSeriesHolder<T, D>) holder);
      }
    }

    List<Series<T, D>> drawnSeries = Lists.newArrayList(lastDrawnSeries);
    AplosAnalytics.registerChartDraw(this, drawnSeries, !animate);

    pendingDraw = true;
    if (layoutNow && getWidth() > 0 && getHeight() > 0) {
      layoutSeries();
    } else {
      requestLayout();
      invalidate();
    }
  }

  /**
   * Gives series without a color accessor one from the color scale, by series name or (for
   * {@link ColorAssignment#DATUM}) by domain value.
   */
  private void assignColors(List<Series<T, D>> seriesList) {
    final ColorScale scale = getColorScale();
    for (final Series<T, D> series : seriesList) {
      if (series.getAccessor(AccessorRole.COLOR) != null) {
        continue;
      }
      if (getColorAssignment() == ColorAssignment.DATUM) {
        final Accessor<T, D> domainAccessor = series.getAccessor(getDomainAccessorKey());
        series.setAccessor(AccessorRole.COLOR, new Accessor<T, Integer>() {
          @Override
          public Integer get(T datum, int index, Series<T, ?> ofSeries) {
            if (datum == null || domainAccessor == null) {
              return scale.apply(ofSeries.getName());
            }
            return scale.apply(String.valueOf(domainAccessor.get(datum, index, series)));
          }
        });
      } else {
        series.setAccessorConstant(AccessorRole.COLOR, scale.apply(series.getName()));
      }
    }
  }

  /**
   * Hook for subclasses to give each holder the scales and axis configs it is drawn with. Runs
   * before the renderers preprocess the holders.
   */
  protected void assignScales(List<SeriesHolder<T, D>> holders) {}

  /**
   * Hook for subclasses to fit their scales to the data of the holders, after the renderers and
   * draw listeners preprocessed them. Runs on a draw of series, not on a redraw.
   */
  protected void fitScales(List<SeriesHolder<T, D>> holders) {}

  /**
   * Hook for subclasses, run after layout before the renderers get the holders (e.g. to place the
   * axis ticks for the new ranges).
   */
  protected void onScalesLaidOut() {}

  @Override
  protected void onPostLayout() {
    super.onPostLayout();
    if (!lastDrawnSeries.isEmpty() || pendingDraw) {
      layoutSeries();
    }
  }

  /**
   * Hands the holders, whose scales now have their pixel ranges, to the renderers and draw
   * listeners, then animates to the new state.
   */
  private void layoutSeries() {
    boolean drawn = pendingDraw;
    boolean animate = pendingDraw && animatingThisDraw;
    if (!pendingDraw) {
      // A plain re-layout (e.g. a size change) moves the series without animating.
      animatingThisDraw = false;
    }
    pendingDraw = false;
    onScalesLaidOut();

    Map<String, List<ImmutableSeriesHolder<T, D>>> immutableMap = Maps.newLinkedHashMap();
    for (Map.Entry<String, List<MutableSeriesHolder<T, D>>> entry : rendererToHolders.entrySet()) {
      List<ImmutableSeriesHolder<T, D>> rendererHolders = Lists.newArrayList();
      for (MutableSeriesHolder<T, D> holder : entry.getValue()) {
        rendererHolders.add((ImmutableSeriesHolder<T, D>) holder);
      }
      immutableMap.put(entry.getKey(), rendererHolders);
      Renderer<T, D> renderer = renderers.get(entry.getKey());
      if (renderer != null) {
        renderer.onChartPostLayout(rendererHolders, selectionModel);
      }
    }
    // Told of a draw once the renderers read the series: what a listener changed until its
    // onDraw (e.g. a selection highlight's colors) reaches them.
    if (drawn) {
      List<Series<T, D>> drawnSeries = Lists.newArrayList(lastDrawnSeries);
      for (DrawListener<T, D> listener : Lists.newArrayList(drawListeners)) {
        listener.onDraw(drawnSeries);
      }
    }
    for (DrawListener<T, D> listener : Lists.newArrayList(drawListeners)) {
      listener.onChartPostLayout(immutableMap, selectionModel);
    }

    cancelPreviousAnimation();
    if (animate) {
      animator = new Animator.RealPercentAnimator(this);
      animator.setDuration(transitionMs);
    } else {
      animator = new Animator.FakePercentAnimator(this);
    }
    animator.start();
  }

  /**
   * Moves every animating child (renderers, axes, view behaviors) to the given progress; at 1 the
   * draw is complete and the draw listeners are told. Behaviors that are no views, such as
   * panning, run animations of their own.
   */
  @Override
  public void setAnimationPercent(float percent) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof Animatable) {
        ((Animatable) child).setAnimationPercent(percent);
      }
    }
    invalidate();
    if (percent >= 1f) {
      animator = null;
      for (DrawListener<T, D> listener : Lists.newArrayList(drawListeners)) {
        listener.onAnimationComplete();
      }
    }
  }

  /** Stops a running draw animation where it is. */
  public void cancelPreviousAnimation() {
    Animator running = animator;
    animator = null;
    if (running != null) {
      running.cancel();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Describes and explores the chart for accessibility services while it is in a window.
    accessibilityDelegate = new ChartAccessibilityDelegate<T, D>(this);
    setAccessibilityDelegate(accessibilityDelegate);
  }

  @Override
  protected void onDetachedFromWindow() {
    cancelPreviousAnimation();
    accessibilityDelegate.cleanUp();
    setAccessibilityDelegate(null);
    super.onDetachedFromWindow();
    for (DrawListener<T, D> listener : Lists.newArrayList(drawListeners)) {
      listener.onChartDetached();
    }
  }
}
