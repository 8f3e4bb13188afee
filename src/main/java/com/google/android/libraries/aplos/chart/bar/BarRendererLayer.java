package com.google.android.libraries.aplos.chart.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseRenderer;
import com.google.android.libraries.aplos.chart.common.CanvasUtil;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.animation.BarSeriesAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.animation.BarSeriesAnimationStrategyImpl;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SeriesSelectionModel;
import com.google.android.libraries.aplos.chart.common.styles.Style;
import com.google.android.libraries.aplos.chart.util.BarDrawer;
import com.google.android.libraries.aplos.chart.util.SimpleBarDrawer;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.internal.SeriesUtil;
import com.google.android.libraries.aplos.guavalite.Function;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Renderer Layer which draws bars for a DataSeries. Can be set to draw bars in
 * a grouped or stacked formation.
 *
 * @param <T> The data type representing each data point
 * @param <D> The data domain type
 */
public  class BarRendererLayer<T, D> extends BaseRenderer<T, D> implements Animatable {

  /**
   * When a series gives no value for this role, the bars fall back to the "aplos.SOLID" fill style
   * id.
   */
  public static final AccessorRole<String> BAR_FILL_STYLE =
    new AccessorRole<String>("aplos.bar_fill_style");

  protected static class BarWidthOffset {
    public float offset;
    public float width;
  }

  /**
   * Callback interface for a renderer to notify someone of when it's making the bar path
   * and provide information about the geometry of the bars.
   *
   * <p>Implementations of this interface will likely be a graphic of some kind.
   */
  public interface BarListener<D> {
    /**
     * Called to notify that all bars drawed have been cleared.
     */
    public void startDraw();
    /**
     * value along the domain axis that this bar will appear at.
     * @param domainValue the domain value for this bar.
     * @param bar the geometry of this bar.
     */
    public void addBar(D domainValue, Bar bar, BarDrawer.BarDirection dir);
  }

  // The maximum number of pixels away in the direction perpendicular to a bar's natural
  // direction for a touch event to still be considered detected on that bar.
  private static final int EVENT_DETECTION_WIGGLE_ROOM = 10;
  private static final String LOG_TAG = BarRendererLayer.class.getSimpleName();

  private Paint paint = new Paint();
  private Paint stackedSegmentLinePaint = new Paint();
  private BarRendererLayerConfig config;
  private boolean inheritedConfig;

  /**
   * The class responsible for drawing the bars in terms of a BarDirection.
   */
  private BarDrawer barDrawer = new SimpleBarDrawer();
  private BarDrawer.BarDirection barDirection = BarDrawer.BarDirection.VERTICAL;
  /**
   * A single Bar is reset and refilled for every bar drawn. Listeners receive this same instance
   * on every addBar call.
   */
  private Bar bar = new Bar();

  private HashMap<String, BarAnimator<T, D>> barsMap = Maps.newHashMap();
  private BarAnimator<T, D> totalBarAnimator; // Only non-null if config.stacked is true.
  private Series<T, D> totalSeries; // Only non-null if config.stacked is true.
  private LinkedHashSet<String> seriesDrawOrder = Sets.newLinkedHashSet();  // the order in which
                                         // series are draw, top of the stack last.
  private LinkedHashSet<String> previousStackOrder = new LinkedHashSet<String>();
  /** Set to true when a series is being moved to the bottom of the stack on
      selection. */
  private boolean isShufflingStackOrder = false;
  /**
   * Null means no cap. calculateAllWidthAndOffset only limits widths when this is non-null.
   */
  private Integer maxBarWidthPx; // Max bar width to be used for this layer.
  private HashSet<D> uniqueDomains = Sets.newHashSet();

  /**
   * The total series is only rendered at the end of the animation. So it won't be there
   * when series are exiting or being added.  While this property is false the renderer
   * does not draw the series.
   */
  private boolean renderTotalSeries = true;

  private BarListener<D> barListener = null;

  private RectF drawBoundary = new RectF();
  private RectF hitArea = new RectF();
  private Extents<Float> domainPxExtents = new Extents<Float>(0f, 0f);

  private boolean animating = false;

  public BarRendererLayer(Context context, AttributeSet set, int defStyle) {
    super(context, set, defStyle, true);

    config = BarRendererLayerConfig.fromAttributeSet(context, set, defStyle);
    init();
  }

  public BarRendererLayer(Context context, AttributeSet set) {
    this(context, set, 0);
  }

  public BarRendererLayer(Context context)
  {
    super(context, true);
    config = new BarRendererLayerConfig(context);
    init();
  }

  /**
   * Uses the given config, which is copied before its first modification through
   * {@link #getConfig()}. A null config falls back to a default one.
   */
  public BarRendererLayer(Context context, BarRendererLayerConfig config)
  {
    super(context, true);
    if (config != null)
    {
      this.config = config;
      inheritedConfig = true;
    } else
    {
      this.config = new BarRendererLayerConfig(context);
    }
    init();
  }

  /**
   * Initialize the renderer layer with styles.
   */
  public void init() {
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setDither(true);

    stackedSegmentLinePaint.setStyle(Paint.Style.STROKE);
    stackedSegmentLinePaint.setColor(Color.WHITE);
    stackedSegmentLinePaint.setAntiAlias(true);
    stackedSegmentLinePaint.setDither(true);

    CanvasUtil.maybeDisableAcceleration(this, CanvasUtil.Feature.CLIP_PATH,
      CanvasUtil.Feature.CLIP_RECT);
  }

  /**
   * Returns the configuration data for the layer.
   */
  public BarRendererLayerConfig getConfig() {
    // The copy happens on any call, including read-only ones such as getRendererDescription. The
    // caller's config object is therefore never changed through this layer.
    if (inheritedConfig) {
      // copy the config, so we don't modify the one we were passed in a config from.
      config = new BarRendererLayerConfig(config);
      inheritedConfig = false;
    }
    return config;
  }

  public void setBarDrawer(BarDrawer drawer) {
    // A null drawer is rejected here, so onDraw can always rely on one being set.
    this.barDrawer = Preconditions.checkNotNull(drawer, "barDrawer");
  }

  /**
   * Generate a default description for the renderer. The default implementation
   * lists the number of series in the chart, and the type of bar (group or stacked).
   */
  @Override
  public CharSequence getRendererDescription() {
    int numSeries = seriesDrawOrder.size();
    BarRendererLayerConfig config = getConfig();

    return config.getStacked() ?
      MessageFormat.format(
        getContext().getString(R.string.aplosA11yChartTypeStackedBar), numSeries)
        : MessageFormat.format(
          getContext().getString(R.string.aplosA11yChartTypeGroupBar), numSeries);
  }

  @Override
  public void preprocessSeries(BaseChart<T, D> chart, List<MutableSeriesHolder<T, D>> seriesHolders,
                               SelectionModel<T, D> selectionModel) {
    super.preprocessSeries(chart, seriesHolders, selectionModel);

    int numSeries = seriesHolders.size();
    Style style = StyleFactory.getStyle();

    // Reordering happens on a copy, so the caller's list keeps its order.
    List<MutableSeriesHolder<T, D>> seriesHolderCopy = Lists.newArrayList(seriesHolders);
    orderSeries(seriesHolderCopy, seriesDrawOrder, selectionModel);

    // Update offsetting and styling. This differs slightly depending on whether we're
    // stacked or grouped.
    if (config.getStacked()) {
      Series<T, D> prevSeries = null;
      Accessor<T, D> prevDomainAccessor = null;
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolderCopy) {
        Series<T, D> series = seriesHolder.getSeries();
        Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
        // Each series is offset on top of the series before it in stack order. The first one has
        // no previous series and stays at the base.
        SeriesUtil.setOffsetSeries(series, domainAccessor, prevSeries, prevDomainAccessor);
        prevSeries = series;
        prevDomainAccessor = domainAccessor;

        RangeBandConfig rangeBandConfig = seriesHolder.getDomainAxisConfig().getRangeBandConfig();
        // When stacked, all series share one band, so a style-assigned width is reset to the
        // one-series percent. Explicitly sized bands, and bands that already match, are left
        // untouched.
        if (rangeBandConfig.getBandType() ==
               RangeBandConfig.RangeBandType.STYLE_ASSIGNED_PERCENT_OF_STEP &&
            rangeBandConfig.getSize() !=
                     style.getBarWidthPercent(1)) {
          seriesHolder.getDomainAxisConfig().setRangeBandConfig(RangeBandConfig.styleAssignedPercent(1));
        }
      }
      calculateIsShuffling(seriesHolderCopy);

      if (maintainTotalSeries(selectionModel)) {
        // The total series is derived from the last series in stack order, which is the top of the
        // stack.
        totalSeries = SeriesUtil.convertToTotalSeries(prevSeries);
        totalSeries.setAccessorConstant(AccessorRole.COLOR, config.getOtherSelectedColor());
      } else {
        totalSeries = null;
      }

    } else {
      // The series aren't offset in a grouped formation. However, the band width needs
      // to be different to accommodate all the series.
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolderCopy) {
        RangeBandConfig rangeBandConfig = seriesHolder.getDomainAxisConfig().getRangeBandConfig();
        if (rangeBandConfig.getBandType() ==
               RangeBandConfig.RangeBandType.STYLE_ASSIGNED_PERCENT_OF_STEP &&
            rangeBandConfig.getSize() !=
                     style.getBarWidthPercent(numSeries)) {
          // When grouped, the style-assigned band must hold numSeries bars side by side, so its
          // percent is based on the series count.
          seriesHolder.getDomainAxisConfig().setRangeBandConfig(RangeBandConfig.styleAssignedPercent(numSeries));
        }
      }
    }

    // extract the chart orientation.
    if (chart instanceof BaseCartesianChart) {
      barDirection = (((BaseCartesianChart) chart).getRendersMeasuresVertically()
          ? BarDrawer.BarDirection.VERTICAL : BarDrawer.BarDirection.HORIZONTAL);
    }
  }

  private void orderSeries(List<MutableSeriesHolder<T, D>> seriesHolders,
      LinkedHashSet<String> seriesOrder, SelectionModel<T, D> selectionModel) {
    int selectedIndex = -1;
    String selectedSeriesName = null;

    // Only a SeriesSelectionModel picks a selected series. If several are selected, the first one
    // in holder order wins.
    if (selectionModel instanceof SeriesSelectionModel && selectionModel.isSomethingSelected()) {
      for (int i = 0; i < seriesHolders.size(); ++i) {
        MutableSeriesHolder<T, D> seriesHolder = seriesHolders.get(i);
        Series<T,D> series = seriesHolder.getSeries();
        if (selectionModel.getSelectedState(series, null) == SelectionModel.SelectedState.SELECTED) {
          selectedIndex = i;
          selectedSeriesName = series.getName();
          break;
        }
      }
    }

    modifyStackOrder(seriesHolders, selectedIndex);

    // Track the order series should be drawn.
    List<String> seriesStackOrder = Lists.transform(seriesHolders,
        new Function<MutableSeriesHolder<T, D>, String>() {
      @Override
      public String apply(MutableSeriesHolder<T, D> seriesHolder) {
        return seriesHolder.getSeries().getName();
      }
    });

    modifyDrawOrder(seriesOrder, seriesStackOrder, selectedSeriesName);
  }

  void modifyStackOrder(List<MutableSeriesHolder<T, D>> seriesHolders, int selectedIndex) {
    // If the bar is configured to be stacked and move the selected series to the bottom, move it
    // to the bottom.
    if (config.getStacked() && config.getMoveSelectedSeriesToBottom() && selectedIndex > 0) {
      MutableSeriesHolder<T, D> selectedSeriesHolder = seriesHolders.remove(selectedIndex);
      seriesHolders.add(0, selectedSeriesHolder);
    }
  }

  /**
   * Modify draw order of series based on new stack order and selected series.
   * Currently the order is based on the stacking order of series, with non-selected series drawn
   * below the selected series. With the drawing order following the stacking
   * order, series on the top of the stack will be drawn on top of the ones below them.
   */
  protected void modifyDrawOrder(LinkedHashSet<String> seriesOrder,
      List<String> seriesStackOrder, String selectedSeriesName) {
    // We are modifying the drawing order only, not the stack order. The selected series gets drawn
    // last so it's always on the top.
    for (String seriesName : seriesStackOrder) {
      if (!seriesName.equals(selectedSeriesName)) {
        seriesOrder.remove(seriesName);  // must remove this series so the next statement can add it
                                         // to the end of the list.
        seriesOrder.add(seriesName);
      }
    }
    
    // The selected series is moved to the end so it is drawn last, on top of every other series.
    if (selectedSeriesName != null) {
      seriesOrder.remove(selectedSeriesName);
      seriesOrder.add(selectedSeriesName);
    }
  }
  
  private void calculateIsShuffling(List<MutableSeriesHolder<T, D>> stackOrderedHolders) {
    // Calculate current stack order.
    List<String> seriesNames = Lists.newArrayList();
    for (int i = 0; i < stackOrderedHolders.size(); ++i) {
      MutableSeriesHolder<T, D> holder = stackOrderedHolders.get(i);
      Series<T, D> series = holder.getSeries();
      seriesNames.add(series.getName());
    }

    // Determine whether anything moved.
    isShufflingStackOrder = false;
    // Only the same set of names in a different order counts as shuffling. Added or removed
    // series, or a changed count, leave the flag false.
    if (((seriesNames.size() == previousStackOrder.size()) && previousStackOrder
        .containsAll(seriesNames))) {
      int i = 0;
      for (String name : previousStackOrder) {
        String otherName = seriesNames.get(i);
        if (!otherName.equals(name)) {
          isShufflingStackOrder = true;
          break;
        }
        ++i;
      }
    }

    // Update previous stack order.
    previousStackOrder.clear();
    previousStackOrder.addAll(seriesNames);
  }

  private boolean maintainTotalSeries(SelectionModel<T, D> selectionModel) {
    return config.getStacked() && config.getMoveSelectedSeriesToBottom()
        && (selectionModel instanceof SeriesSelectionModel);
  }

  /**
   * Accessor for subclasses, e.g. to change properties of this renderer layer's paint surface.
   */
  public Paint getPaint() {
    return paint;
  }

  /**
   * Returns the instance of the Paint object used to render a Stacked bar
   * chart's Segment lines.
   *
   * @return Paint object
   */
  public Paint getStackedSegmentLinePaint() {
    return stackedSegmentLinePaint;
  }

  /**
   * @param barWidthPx set maximum width in pixels for bars in this layer.
   */
  public void setMaxBarWidth(int barWidthPx) {
    maxBarWidthPx = barWidthPx;
  }

  /**
   * @return the maximum width in pixels for bars on this layer, or null when bars have no cap.
   */
  public Integer getMaxBarWidth() {
    return maxBarWidthPx;
  }

  /**
   * @return a Bars Animation Strategy
   */
  protected BarSeriesAnimationStrategy<T, D> createAnimationStrategy() {
    return new BarSeriesAnimationStrategyImpl<T, D>();
  }

  /**
   * Marks chart layout params so that this renderer fills the chart including its padding.
   */
  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    if (params instanceof ChartLayoutParams) {
      ((ChartLayoutParams) params).setFillChartWithPadding(true);
    }
  }

  /**
   * After layout, updates the bar animators with the current series.
   *
   * @param seriesHolders the series to render.
   * @param selectionModel the current selection.
   */
  @Override
  public void onChartPostLayout(List<ImmutableSeriesHolder<T, D>> seriesHolders,
                                SelectionModel<T, D> selectionModel) {

    // The boundary and domain extents are refreshed before any animator update, because every
    // update receives domainPxExtents.
    updateDrawBoundary();
    HashMap<String, BarAnimator<T, D>> newbarsMap = Maps.newHashMap();
    final Set<String> unusedBarSeries = Sets.newHashSet(barsMap.keySet());
    int numSeries = 0; // the number of bar groups (or stacks) in a band.

    // null out the total series in the chart has an empty data series.
    if (!maintainTotalSeries(selectionModel) || seriesHolders.isEmpty()) {
      // The total animator is dropped when no total is kept or when there is nothing to draw. It
      // is created again below when needed.
      totalBarAnimator = null;
    }

    int colorAnimationMode = chooseColorAnimationMode(selectionModel);

    if (config.getStacked()) {
      // A stack occupies a single slot in the band, however many series it holds.
      numSeries = 1;
    } else {
      numSeries = seriesHolders.size();
    }

    ImmutableSeriesHolder<T, D> seriesHolder = null;
    boolean addedBars = false;

    WeightDistributor weightDistributor = new WeightDistributor(config.getBarWeights(), numSeries);

    if (!seriesHolders.isEmpty()) {
      // all series share the same domain scale, so get the range band from the first series
      float rangeBand = seriesHolders.get(0).getDomainScale().getRangeBand();
      BarWidthOffset[] barWidthOffsets =
          calculateAllWidthAndOffset(config.getCenterOnTick(), rangeBand, numSeries,
                                     maxBarWidthPx, weightDistributor);
      // Animators are keyed by series name. Reusing an existing one lets the bar animate from its
      // previous state instead of appearing fresh.
      for (int i = 0; i < seriesHolders.size(); ++i) {
        seriesHolder = seriesHolders.get(i);
        Series<T, D> series = seriesHolder.getSeries();
        String name = series.getName();

        // get used bar series
        unusedBarSeries.remove(series.getName());
        // ensure the animator exists for the series.
        BarAnimator<T,D> animator = barsMap.get(name);
        if (animator == null) {
          animator = new BarAnimator<T, D>(createAnimationStrategy());
          addedBars = true;
        }
        newbarsMap.put(name, animator);

        // update the animator!
        animator.setColorAnimationMode(colorAnimationMode);
        // Stacked series all share slot 0. Grouped series each take the slot matching their
        // position.
        int measureOrderIdx = config.getStacked() ? 0 : i;
        animator.update(seriesHolder.getDomainScale(), seriesHolder.getMeasureScale(),
            seriesHolder.getDomainAccessor(), series, isAnimatingThisDraw(),
            barWidthOffsets[measureOrderIdx].width, barWidthOffsets[measureOrderIdx].offset,
            domainPxExtents);
      }
    }

    // Create or update the animator for the totalSeries.
    if (maintainTotalSeries(selectionModel) && seriesHolder != null) {
      if (totalBarAnimator == null) {
        totalBarAnimator = new BarAnimator<T, D>(createAnimationStrategy());
      }


      // for stacked bars, we generate one series to handle background bars,
      // so it's index is 0.
      BarWidthOffset[] barWidthOffsets =
          calculateAllWidthAndOffset(
              config.getCenterOnTick(), seriesHolder.getDomainScale().getRangeBand(),
              numSeries, maxBarWidthPx, weightDistributor);

      totalBarAnimator.update(seriesHolder.getDomainScale(), seriesHolder.getMeasureScale(),
          seriesHolder.getDomainAccessor(), totalSeries, true, barWidthOffsets[0].width,
          barWidthOffsets[0].offset, domainPxExtents);
      
      // Don't render the total series if we're going to animate new bars in and out
      // as well, or this throws our animation as invisible.
      if (!unusedBarSeries.isEmpty() || addedBars) {
        renderTotalSeries = false;
      }
    }

    updateExitingBars(unusedBarSeries);

    // This merges rather than replaces. Exiting animators stay in barsMap until
    // setAnimationPercent removes them once they are empty.
    barsMap.putAll(newbarsMap);
    // This runs after the merge, so domains of exiting series are still drawn while they animate
    // out.
    updateUniqueDomains();
  }

  /**
   * Returns 0 unless bars are stacked, the selected series moves to the bottom, and the stack
   * order is being shuffled.
   */
  private int chooseColorAnimationMode(SelectionModel<T, D> selectionModel) {
    // When stacked bars shift orders, we need to transition the colors so they
    // match their new textures. For the selected series, this only involves the
    // segment lines. But for the non-selected cases we will transition the
    // entire bar body, so we need the palette switch.
    int colorAnimationMode = 0;
    if (config.getStacked() && config.getMoveSelectedSeriesToBottom() && isShufflingStackOrder) {
      if (selectionModel.isSomethingSelected()) {
        colorAnimationMode = 1;
      } else {
        colorAnimationMode = 2;
      }
    }
    return colorAnimationMode;
  }

  private void updateExitingBars(final Set<String> unusedBarSeries) {
    // exiting series are animated to an empty series.
    for (String name : unusedBarSeries) {
      // Exiting series animate towards an empty series under their old name. Once the data length
      // reaches 0, setAnimationPercent removes them.
      barsMap.get(name).update(
          null, null, null, SeriesFactory.<T, D>emptySeries(name), isAnimatingThisDraw(), 0, 0,
          domainPxExtents);
    }
  }

  /**
   * The domain extents follow the axis the bars are laid along: x for vertical bars, y for
   * horizontal bars.
   */
  private void updateDrawBoundary() {
    drawBoundary.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    switch (barDirection) {
      case VERTICAL:
        domainPxExtents.update(drawBoundary.left, drawBoundary.right);
        break;
      case HORIZONTAL:
        domainPxExtents.update(drawBoundary.top, drawBoundary.bottom);
        break;
      default:
        throw new AssertionError();
    }
  }

  /**
   * Updates unique domain values collected from BarAnimators.
   */
  private void updateUniqueDomains() {
    uniqueDomains.clear();
    for (BarAnimator<T, D> ba : barsMap.values()) {
      uniqueDomains.addAll(ba.getVisibleDomains());
    }
  }

  @Override
  public void setAnimationPercent(float animationPercent) {
    animating = animationPercent < 1;
    // This iterates over a copy of the keys because entries are removed inside the loop.
    for (String key : Lists.newArrayList(barsMap.keySet())) {
      BarAnimator<T, D> ba = barsMap.get(key);
      ba.setAnimationPercent(animationPercent);
      // An emptied animator is dropped from both the map and the draw order, so later draws no
      // longer look it up.
      if (ba.getDataLength() == 0) {
        barsMap.remove(key);
        seriesDrawOrder.remove(key);
      }
    }

    // The field is read once into a local so the null check and the call use the same animator.
    BarAnimator<T, D> totalBarAnimator = this.totalBarAnimator;
    if (totalBarAnimator != null) {
      totalBarAnimator.setAnimationPercent(animationPercent);
    }

    // The total series is drawn again once the animation is finished.
    if (animationPercent == 1) {
      renderTotalSeries = true;
    }

    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clipping to the draw boundary is only done when the view can use the clip feature. Otherwise
    // bars are drawn unclipped.
    boolean canClipPath = CanvasUtil.canUseFeature(this, CanvasUtil.Feature.CLIP_PATH);

    if (canClipPath) {
      canvas.save();
      canvas.clipRect(drawBoundary);
    }

    // The listener is only told about bars when no animation is running, so it sees settled
    // geometry only.
    if (barListener != null && !animating) {
      barListener.startDraw();
    }

    if (config.getStacked()) {
      drawStackedBars(canvas);
    } else {
      drawGroupedBars(canvas);
    }

    if (canClipPath) {
      canvas.restore();
    }

  }

  private void drawStackedBars(Canvas canvas) {
    // draw the totalBarAnimator if there is one, and if the total renderer was set
    // to be rendered. The total renderer is turned off while bars are added or removed.
    BarAnimator<T, D> totalBarAnimator = this.totalBarAnimator;
    // The total is drawn first, so the stacked segments are painted over it.
    if (totalBarAnimator != null && renderTotalSeries) {
      drawSingleSegmentBarSeries(canvas, totalBarAnimator);
    }


    // Render the stacked bars.
    for (D domain : uniqueDomains) {
      bar.reset();
      // Stack separator lines are hidden only while a stack reshuffle is animating.
      bar.setDrawStackLine(!animating || !isShufflingStackOrder);
      bar.setSeparatorWidth(config.getStackHorizontalSeparatorPx());

      // draw each layer of the bar
      for (String name : seriesDrawOrder) {
        BarAnimator<T, D> barAnimator = barsMap.get(name);
        // A name can stay in the draw order without an animator. That series is logged and skipped
        // rather than failing the draw.
        if (barAnimator == null) {
          Log.e(LOG_TAG, String.format("No barAnimator found for series %s", name));
          continue;
        }
        int idx = barAnimator.getIndexForDomain(domain);
        if (idx == -1) {
          continue;
        }

        float barWidth = barAnimator.getBarWidthPxAt(idx);
        if (barWidth > bar.getWidth()) {
          // The widest segment determines the width and position of the stacked bar.
          bar.setWidth(barWidth);
          float domainPx = barAnimator.getDomainPxAt(idx) + barAnimator.getBarOffsetPxAt(idx);
          bar.setDomainPx(domainPx);

        }

        float measurePx = barAnimator.getMeasurePxAt(idx);
        float measureOffsetPx = barAnimator.getMeasureOffsetPxAt(idx);
        measurePx = adjustMeasurePxForMinBarLength(measurePx, measureOffsetPx);
        Accessor<T, String> fillstyleAccessor =
            barAnimator.getSeries().getAccessor(BAR_FILL_STYLE, "aplos.SOLID");
        String animatedFillStyleId = fillstyleAccessor.get(
            barAnimator.getDatumPayloadAt(idx), 0, barAnimator.getSeries());

        bar.addSegment(measurePx, measureOffsetPx, barAnimator.getColorAt(idx),
            animatedFillStyleId);
      }

      // Without a radius calculator, corners are square. Otherwise the radius depends on the final
      // stack width, which is the widest segment.
      float cornerRadius = config.getCornerRadiusCalculator() == null ? 0
          : config.getCornerRadiusCalculator().getRadius(bar.getWidth());
      bar.setCornerRadius(cornerRadius);

      // draw the bars for the domain we're on :)
      barDrawer.drawBar(canvas, bar, barDirection, drawBoundary, paint, stackedSegmentLinePaint);

      if (barListener != null && !animating) {
        barListener.addBar(domain, bar, barDirection);
      }
    }
  }

  private void drawGroupedBars(Canvas canvas) {
    // Render the grouped bars
    for (String name : seriesDrawOrder) {
      // Grouped bars draw one series at a time in draw order, so the selected series is painted
      // last.
      drawSingleSegmentBarSeries(canvas, barsMap.get(name));
    }
  }

  private void drawSingleSegmentBarSeries(Canvas canvas,
      BarAnimator<T, D> barAnimator) {

    for (D domain : uniqueDomains) {
      int idx = barAnimator.getIndexForDomain(domain);
      if (idx == -1) {
        continue;
      }
      bar.reset();
      float domainPx = barAnimator.getDomainPxAt(idx) + barAnimator.getBarOffsetPxAt(idx);
      bar.setDomainPx(domainPx);
      bar.setWidth(barAnimator.getBarWidthPxAt(idx));

      float cornerRadius =
          config.getCornerRadiusCalculator() == null ? 0
              : config.getCornerRadiusCalculator()
                  .getRadius(barAnimator.getBarWidthPxAt(idx));
      bar.setCornerRadius(cornerRadius);

      // one segment per bar.
      float measurePx = barAnimator.getMeasurePxAt(idx);
      float measureOffsetPx = barAnimator.getMeasureOffsetPxAt(idx);
      measurePx = adjustMeasurePxForMinBarLength(measurePx, measureOffsetPx);

      // add a fill style to the bar. this will be used to style the bar in a later call.
      Accessor<T, String> fillstyleAccessor =
          barAnimator.getSeries().getAccessor(BAR_FILL_STYLE, "aplos.SOLID");
      String animatedFillStyleId = fillstyleAccessor.get(barAnimator.getDatumPayloadAt(idx), 0,
          barAnimator.getSeries());

      bar.addSegment(measurePx, measureOffsetPx, barAnimator.getColorAt(idx),
          animatedFillStyleId);
      // draw the bar!
      barDrawer.drawBar(canvas, bar, barDirection, drawBoundary, paint, stackedSegmentLinePaint);

      // notify bar listener that this bar is done.
      if (barListener != null && !animating) {
        barListener.addBar(domain, bar, barDirection);
      }
    }
  }

  /**
   * Lengthens non-empty bars that are shorter than the configured minimum bar length.
   *
   * @param measurePx The measure value predicted by the scale
   * @param measureOffsetPx The measure offset predicted by the scale
   * @return User-space y-position to use for the top of the bar
   */
  private float adjustMeasurePxForMinBarLength(float measurePx, float measureOffsetPx) {
    float actualBarLengthPx = measurePx - measureOffsetPx;

    // Zero-length bars are left as they are, and a bar exactly at the minimum comes back
    // unchanged. A shorter bar is stretched to the minimum in its own direction: with measurePx
    // 100, offset 102 and a minimum of 5, the length is -2 and the result is 102 - 5 = 97.
    if (actualBarLengthPx != 0 && !(Math.abs(actualBarLengthPx) > config.getMinBarLengthPx())) {
      return measureOffsetPx + Math.copySign(config.getMinBarLengthPx(), actualBarLengthPx);
    }

    return measurePx;
  }

  @Override
  public List<DatumDetails<T, D>> getDatumDetails(int x, int y, boolean retrieveAll) {
    int tmpX = x;
    int tmpY = y;

    // Horizontal bars swap x and y and transpose the hit area. The search below can then always
    // treat x as the domain axis and y as the measure axis.
    if (barDirection == BarDrawer.BarDirection.HORIZONTAL) {
      x = tmpY;
      y = tmpX;
      hitArea.set(drawBoundary.top, drawBoundary.left,
          drawBoundary.bottom, drawBoundary.right);
    } else {
      hitArea.set(drawBoundary);
    }

    return getDatumDetails(barsMap.values(), x, y, retrieveAll, hitArea);
  }

  /**
   * Returns details about the bar or bars intersecting the provided graph point. Barring rounding
   * errors, a maximum of one bar will be returned from this method if
   * {@code returnAllCloseEnough} is {@code false}.
   *
   * Use {@code chartXPixel} and {@code chartYPixel} for x and y in {@link DatumDetails} object.
   * However, note that the mapping between data and these coordinates could be inverted.
   */
  protected static <T, D> List<DatumDetails<T, D>> getDatumDetails(
      Collection<BarAnimator<T, D>> barAnimators, int x, int y, boolean returnAllCloseEnough,
      RectF hitArea) {
    final List<DatumDetails<T, D>> details = Lists.newArrayList();

    for (BarAnimator<T, D> ba : barAnimators) {
      // All per-index values of one animator are read while holding its monitor.
      synchronized (ba) {
        // Find the closest bar.
        float bestXdistance = Float.MAX_VALUE;
        int closestBarIdx = -1;
        int dataLength = ba.getDataLength();
        for (int i = 0; i < dataLength; ++i) {
          float left = ba.getDomainPxAt(i) + ba.getBarOffsetPxAt(i);
          float width = ba.getBarWidthPxAt(i);
          float right = left + width;

          // Bars whose domain span lies outside the hit area are skipped, so a bar out of view is
          // never picked.
          if (!hitArea.intersects(left, hitArea.top, right, hitArea.bottom)) {
            continue;
          }

          // The distance is 0 anywhere inside the bar's span. Outside it, the distance is to the
          // nearer edge.
          float xDistanceToBar = Util.isBetweenInclusive(x, left, right)
              ? 0 : Math.min(Math.abs(left - x), Math.abs(right - x));

          if (xDistanceToBar < bestXdistance) {
            closestBarIdx = i;
            bestXdistance = xDistanceToBar;
          } else if (xDistanceToBar > bestXdistance) {
            break;  // We have a minimum. We know it's the only one since they're sorted by X!
          }
        }

        // See if the point is either in our nearest bar, or its y value is close enough to the bar.
        // If all datum details are retrieved, the y-value closeness is not checked.
        if (closestBarIdx < 0) {
          // No bar of this animator is in the hit area, so this animator contributes nothing.
          continue;
        }

        // Because of the swap above, these are measure-axis pixels for both bar directions.
        float bottom = ba.getMeasureOffsetPxAt(closestBarIdx);
        float top = ba.getMeasurePxAt(closestBarIdx);

        float yDistanceToBar = Util.isBetweenInclusive(y, bottom, top)
            ? 0 : Math.min(Math.abs(bottom - y), Math.abs(top - y));
        // With returnAllCloseEnough set, the distance limits are skipped. Each animator still
        // contributes at most its single closest bar.
        if (!returnAllCloseEnough &&
            (bestXdistance > EVENT_DETECTION_WIGGLE_ROOM ||
                yDistanceToBar > EVENT_DETECTION_WIGGLE_ROOM)) {
          continue;
        }

        details.add(getDatumAtIndex(ba, closestBarIdx, bestXdistance, yDistanceToBar));
      }
    }

    return details;
  }

  private static <T, D> DatumDetails<T, D> getDatumAtIndex(
      BarAnimator<T, D> ba, int closestBarIdx, float xDistanceToBar, float yDistanceToBar) {
    DatumDetails<T, D> details = new DatumDetails<T, D>();
    details.series = ba.getSeries();

    details.datum = ba.getDatumPayloadAt(closestBarIdx);

    // here, domain and measure are not reversed. the fields domain, chartX, measure, and chartY are
    // fields in the DatumDetails data structure. Domain and Measure are in the domain/measure unit
    // system, whereas chartX (chartY) is in screen x (resp. y) unit system.
    details.domain = ba.getDomainValueAt(closestBarIdx);
    details.chartX = (int) ba.getDomainPxAt(closestBarIdx);

    details.measure = ba.getMeasureValueAt(closestBarIdx);
    details.chartY = (int) ba.getMeasurePxAt(closestBarIdx);

    details.datumIndex = closestBarIdx;
    details.domainDistance = xDistanceToBar;
    details.measureDistance = yDistanceToBar;

    return details;
  }

  /**
   * Calculate the width of each bar and the offset of every bars or grouped bars from the left
   * edge of the band.
   *
   * <p>
   * Bars are packed from the start of the band, separated by one dip of inter group space,
   * and the remaining blank space is distributed evenly to both sides. If centerOnTick is set,
   * the offsets are additionally shifted back by half the range band.
   *
   * @param seriesCount depending on the value of stacked, this is either 1 (if stacked) or the
   *    number of series (if grouped)
   * @param maxBarWidth max bar width
   * @return offset from the band scale for all bars
   */
  protected static BarWidthOffset[] calculateAllWidthAndOffset(
      boolean centerOnTick, float rangeBand, int seriesCount, Integer maxBarWidth,
      WeightDistributor weightDistributor) {
    // Worked example: rangeBand 50, three series each with weight percent 1/3, one dip rounding to
    // 1px. The gaps take 2px, leaving 48, so each width is 16 and the offsets are 0, 17 and 34.
    // The blank space is 0. With maxBarWidth 10 the offsets are 0, 11 and 22, the blank space is
    // 18, and the correction of 9 moves them to 9, 20 and 31. centerOnTick then subtracts 25,
    // giving -16, -5 and 6.
    final BarWidthOffset[] barWidthsAndOffsets = new BarWidthOffset[seriesCount];
    // Log a warning if there are mis-matched counts
    if (weightDistributor.getWeightCount() < seriesCount) {
      Log.w(LOG_TAG, "There are more series than weights, extra series are drawn with zero weight");
    }

    // One dip, rounded to whole pixels, separates neighbouring bars in a group.
    float interGroupSpace = Math.round(Util.dipToPixels(null, 1.0f));
    // The gap count comes from the number of weights, not from seriesCount, so the two can differ
    // when they are mismatched.
    float totalInterGroupSpace = (weightDistributor.getWeightCount() - 1) * interGroupSpace;
    float sumOfBarWidth = rangeBand - totalInterGroupSpace;

    // Pack bars at begining of band (start from the most left edge)
    float preWidth = 0;
    for (int i = 0; i < barWidthsAndOffsets.length; i++) {
      float weightPercent = weightDistributor.getWeightPercent(i);
      // Flooring keeps each width a whole pixel and keeps the packed widths from exceeding
      // sumOfBarWidth.
      float width = (float) Math.floor(sumOfBarWidth * weightPercent);
      if (maxBarWidth != null) {
        width = Math.min(width, maxBarWidth);
      }
      float offset = (i * interGroupSpace) + preWidth;
      preWidth += width;

      barWidthsAndOffsets[i] = new BarWidthOffset();
      barWidthsAndOffsets[i].width = width;
      barWidthsAndOffsets[i].offset = offset;
    }

    // Distribute blank space to the two side of band
    float blankSpace = (rangeBand - (preWidth + totalInterGroupSpace));
    // Half the leftover space goes before the first bar, rounded to a whole pixel, so the packed
    // group sits centred in the band.
    float offsetCorrection = Math.round(blankSpace / 2f);
    for (int i = 0; i < barWidthsAndOffsets.length; i++) {
      barWidthsAndOffsets[i].offset += offsetCorrection;
      if (centerOnTick) {
        barWidthsAndOffsets[i].offset =
            Math.round(barWidthsAndOffsets[i].offset - rangeBand / 2D);
      }
    }

    return barWidthsAndOffsets;
  }

  /**
   * Given a barWidth, the layer computes and returns the amount of rangeband the datapoint
   * needs for the entire width of the series.
   *
   * The plotter needs this extra info to be able to compute the padding from labels.
   *
   * @param barWidth desired single bar width in px
   * @param numSeries number of series contributing to the bar
   * @return rangeband width needed to fit the series and their separators
   */
  public float calculateRangeBandForBarWidth(float barWidth, int numSeries) {
    // Example: a barWidth of 20 with three grouped series and a 1px gap needs 2 + 60 = 62px. When
    // stacked, the same call returns 20.
    float interGroupSpace = Math.round(Util.dipToPixels(null, 1.0f));

    // Stacked bars occupy a single slot regardless of numSeries.
    int effectiveNumSeries = config.getStacked() ? 1 : numSeries;

    // (numSeries-1) groups of inter group space, plus the space taken up by the bars themselves.
    return (effectiveNumSeries - 1) * interGroupSpace
        + effectiveNumSeries * barWidth;
  }

  /**
   * Sets a listener that is notified about the geometry of each drawn bar.
   */
  public void setBarListener(BarListener<D> barListener) {
    this.barListener = barListener;
  }

}
