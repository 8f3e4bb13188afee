package com.google.android.libraries.aplos.chart.common.draweffects;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.NumericScale;
import com.google.android.libraries.aplos.chart.common.scale.OrdinalScale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * A behavior that modifies the domain axis viewport so that the axis is initially zoomed in, but
 * will zoom out to the actual initial viewport settings when the initial draw animation is
 * complete, providing a smooth animation.
 * <p>
 * It can be helpful to add this behavior to charts where the default axis layout is crowded or has
 * unexpected whitespace on either end, and can be used with both ordinal and numeric axes.
 * <p>
 * <p>
 * This only works on BaseCartesianChart due to the need for tricky viewport management.
 *
 * @param <T> the tag type of the chart.
 * @param <D> the domain type of the chart.
 */
public final class InitialZoomHint<T, D, A extends BaseAxis<D, ?>> implements ChartBehavior<T, D> {
  private static final boolean ANIMATE = true;
  private static final boolean LAYOUT = true;
  private static final int DEFAULT_INITIAL_TRANSITION_MS = 1000;

  /**
   * The default of 2 halves a scale factor above 1, or doubles a factor of 1.
   */
  private static final float DEFAULT_MAX_SCALE_FACTOR_ADJUSTMENT = 2f;
  /**
   * With 0, the numeric calculator keeps the current viewport start, subject to clamping to the
   * data.
   */
  private static final double DEFAULT_MAX_NUMERIC_DOMAIN_TRANSLATE_ADJUSTMENT = 0;
  /**
   * With 0, the ordinal calculator keeps the current starting ordinal, subject to clamping to the
   * domain.
   */
  private static final int DEFAULT_MAX_ORDINAL_TRANSLATE_ADJUSTMENT = 0;

  /**
   * Rule that defines the initial translate to apply to the axis when adjusted to the initial
   * scale.
   */
  interface InitialTranslateCalculator<D, A extends BaseAxis<D, ?>> {
    /**
     * Gets the initial translate.
     *
     * @param axis axis to evaluate with the max scale factor adjustment.
     * @return viewport translate value to apply.
     */
    float getInitialTranslate(A axis);
  }

  /**
   * Calculates initial translate values for ordinal axes.
   * <p>
   * The goal is to apply a slight translation to the viewport when the axis is in its initial
   * zoomed state, so that the user gets subtle cues that they can interact with the chart. Along
   * each edge of the chart, a small portion of a label, tick, etc. will be shown -- a hint that the
   * default zoom is not the "full" view of the labels.
   */
  static class OrdinalDomainInitialTranslateCalculator<D>
      implements InitialTranslateCalculator<D, OrdinalAxis<D>> {
    private final int maxTranslateOrdinals;

    /**
     * Creates the hint that will hint the maximum translation by maxTranslateOrdinals to the axis
     * viewport.
     *
     * @param maxTranslateOrdinals maximum number of ordinal positions (interpreted as an integer)
     *     to cause the viewport to translate.
     */
    OrdinalDomainInitialTranslateCalculator(int maxTranslateOrdinals) {
      this.maxTranslateOrdinals = maxTranslateOrdinals;
    }

    @Override
    public float getInitialTranslate(OrdinalAxis<D> axis) {

      OrdinalScale<D> scale = axis.getMutableScale();
      // With an empty domain, the current translate is returned, so the viewport does not move.
      if (scale.getDomain().size() == 0) {
        // Nothing to do if no domain is present.
        return scale.getViewportTranslatePx();
      }

      // Determine initial viewport position, moving it towards the side with fewer hidden
      // ordinals.
      D currentStartDomain = scale.getViewportStartingDomain();
      int startIndex = scale.getDomain().getIndexForDomain(currentStartDomain);
      // endIndex is one past the last visible ordinal. For example, with size 10, start 2 and 5
      // visible, endIndex is 7: 2 ordinals are hidden before the viewport and 3 after.
      int endIndex = scale.getViewportDataSize() + startIndex;

      int initialStartIndex;
      // Ties move forward. In the example above, the start moves to min(10 - 5, 2 +
      // maxTranslateOrdinals).
      if (startIndex > scale.getDomain().size() - endIndex) {
        // We're nearer the end. Adjust backwards by maxTranslateOrdinals, or not at all if we're at
        // the very beginning.
        initialStartIndex = Math.max(0, startIndex - maxTranslateOrdinals);
      } else {
        // Adjust forward by max translate, or not at all if we're at the end.
        initialStartIndex = Math.min(
            scale.getDomain().size() - scale.getViewportDataSize(), startIndex
                + maxTranslateOrdinals);
      }

      // The result is a pixel translate derived from the current one, because setViewportConfig
      // takes pixels.
      return scale.getViewportTranslatePx() -
          scale.apply(scale.getDomain().getDomainAtIndex(initialStartIndex));
    }
  }

  /**
   * Calculates initial translate values for numeric axes.
   * <p>
   * The goal is to apply a slight translation to the viewport when the axis is in its initial
   * zoomed state, so that the user gets subtle cues that they can interact with the chart. Along
   * each edge of the chart, a small portion of a label, tick, etc. will be shown -- a hint that the
   * default zoom is not the "full" view of the labels.
   */
  static class NumericDomainInitialTranslateCalculator
      implements InitialTranslateCalculator<Double, NumericAxis> {
    private final double maxTranslateDomain;

    /**
     * Creates the hint that will hint the maximum translation by {@code maxTranslateDomain} to the
     * axis viewport.
     *
     * @param maxTranslateDomain maximum domain units to translate the viewport.
     */
    NumericDomainInitialTranslateCalculator(double maxTranslateDomain) {
      this.maxTranslateDomain = maxTranslateDomain;
    }

    @Override
    public float getInitialTranslate(NumericAxis axis) {
      NumericScale scale = axis.getMutableScale();
      Extents<Double> viewportExtents = scale.getViewportExtent();
      Extents<Double> dataExtents = scale.getDataExtent();
      double initialStartDomain;

      // If the number of domain units to the left of the viewport is at least the number of
      // domain units to the right, move the viewport start to the left. Otherwise, move it to
      // the right.
      if (viewportExtents.getStart() - dataExtents.getStart()
          >= dataExtents.getEnd() - viewportExtents.getEnd()) {
        // Translate the viewport to the left (i.e. start domain decreases by
        // maxTranslateDomain), without going past the start of the data.
        initialStartDomain = Math.max(
            dataExtents.getStart(), viewportExtents.getStart() - maxTranslateDomain);
      } else {
        // Translate the viewport to the right by maxTranslateDomain, restricted so that the end
        // of the viewport does not go beyond the end of the data.
        double viewportSize = viewportExtents.getEnd() - viewportExtents.getStart();
        initialStartDomain = Math.min(
            dataExtents.getEnd() - viewportSize, viewportExtents.getStart() + maxTranslateDomain);
      }
      // Converts the chosen start domain into a pixel translate relative to the current translate.
      return scale.getViewportTranslatePx() - scale.apply(initialStartDomain);
    }
  }

  private final InitialTranslateCalculator<D, A> initialTranslateCalculator;
  private final float maxScaleFactorAdjustment;
  private final DrawListener<T, D> drawListener;
  private final int initialTransitionMs;

  /**
   * Enum tracking initial state and state transitions of this behavior.
   */
  enum State {INITIAL, FIRST_REDRAW, SECOND_REDRAW, DONE}
  /**
   * The state only moves forward: INITIAL, FIRST_REDRAW, SECOND_REDRAW, DONE. The hint therefore
   * runs at most once per instance, even if the instance is attached again.
   */
  private State state = State.INITIAL;

  /**
   * The following variables are used to keep track of previous state of the viewport that we may
   * need to restore after an initial adjustment to the scale.
   */
  private int prevTransitionMs;
  /**
   * Saved by replaceScaleSettings and restored when the first redraw's animation completes.
   */
  private float prevScaleFactor;
  private float prevScaleTranslatePx;

  /**
   * attachTo assigns this before it registers the listener.
   */
  private BaseCartesianChart<T, D, A> chart;

  /**
   * Constructs the InitialZoomHint behavior.
   * <p>
   * The basic strategy is to zoom a bit from whatever settings were originally configured, then to
   * perform the first chart draw at that zoom level. After that, we immediately restore the
   * original settings and allow a second animated draw to occur.
   *
   * @param initialTransitionMs the following actions will take place after the extra draw +
   *     animation is complete: the updated properties will be persisted (so the chart is in a good
   *     state for user interactions that modify the viewport) and then a new redraw will be
   *     initiated at the original requested viewport settings using the given transition time.
   * @param maxScaleFactorAdjustment the maximum adjustment to the viewport scale factor. Must be a
   *     number greater than or equal to 1.
   * @param initialTranslateCalculator algorithm for calculating the initial translation.
   */
  private InitialZoomHint(
      int initialTransitionMs, float maxScaleFactorAdjustment,
      InitialTranslateCalculator<D, A> initialTranslateCalculator) {
    // A factor of at least 1 keeps prevScaleFactor / maxScaleFactorAdjustment no larger than
    // prevScaleFactor.
    Preconditions.checkArgument(
        initialTransitionMs >= 0, "initialTransitionMs can't be negative");
    Preconditions.checkArgument(maxScaleFactorAdjustment >= 1,
        "maxScaleFactorAdjustment must be greater than or equal to 1");
    Preconditions.checkNotNull(initialTranslateCalculator, "initialTranslateCalculator");

    this.initialTransitionMs = initialTransitionMs;
    this.maxScaleFactorAdjustment = maxScaleFactorAdjustment;
    this.initialTranslateCalculator = initialTranslateCalculator;
    // The listener is created once, so detachFrom removes the same instance that attachTo added.
    this.drawListener = createDrawListener();
  }

  /**
   * Creates a new InitialZoomHint suitable for use on an ordinal axis with standard settings.
   */
  public static <T, D> InitialZoomHint<T, D, OrdinalAxis<D>> createOrdinalAxisHint() {
    return createOrdinalAxisHint(
        DEFAULT_INITIAL_TRANSITION_MS, DEFAULT_MAX_SCALE_FACTOR_ADJUSTMENT,
        DEFAULT_MAX_ORDINAL_TRANSLATE_ADJUSTMENT);
  }

  /**
   * Creates a new InitialZoomHint suitable for use on an ordinal axis with custom settings.
   *
   * @param initialTransitionMs the following actions will take place after the extra draw +
   *     animation is complete: the updated properties will be persisted (so the chart is in a good
   *     state for user interactions that modify the viewport) and then a new redraw will be
   *     initiated at the original requested viewport settings using the given transition time.
   * @param maxScaleFactorAdjustment the maximum adjustment to the viewport scale factor. Must be a
   *     number greater than or equal to 1.
   * @param maxOrdinalTranslateAdjustment maximum number of ordinal positions (interpreted as an
   *     integer) to translate the viewport.
   */
  public static <T, D> InitialZoomHint<T, D, OrdinalAxis<D>> createOrdinalAxisHint(
      int initialTransitionMs, float maxScaleFactorAdjustment, int maxOrdinalTranslateAdjustment) {
    return new InitialZoomHint<T, D, OrdinalAxis<D>>(
        initialTransitionMs, maxScaleFactorAdjustment,
        new OrdinalDomainInitialTranslateCalculator<D>(maxOrdinalTranslateAdjustment));
  }

  /**
   * Creates a new InitialZoomHint suitable for use on a numeric axis with standard settings.
   */
  public static <T> InitialZoomHint<T, Double, NumericAxis> createNumericAxisHint() {
    return createNumericAxisHint(DEFAULT_INITIAL_TRANSITION_MS, DEFAULT_MAX_SCALE_FACTOR_ADJUSTMENT,
        DEFAULT_MAX_NUMERIC_DOMAIN_TRANSLATE_ADJUSTMENT);
  }

  /**
   * Creates a new InitialZoomHint suitable for use on a numeric axis with custom settings.
   *
   * @param maxDomainTranslateAdjustment maximum domain units to translate the viewport.
   * @see #createOrdinalAxisHint(int, float, int)
   */
  public static <T> InitialZoomHint<T, Double, NumericAxis> createNumericAxisHint(
      int initialTransitionMs, float maxScaleFactorAdjustment, double maxDomainTranslateAdjustment) {
    return new InitialZoomHint<T, Double, NumericAxis>(
        initialTransitionMs, maxScaleFactorAdjustment,
        new NumericDomainInitialTranslateCalculator(maxDomainTranslateAdjustment));
  }

  /**
   * Creates the desired DrawListener that will initiate the weird behavior.
   */
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(
          Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        switch (state) {
          case INITIAL:
            // Saved before being zeroed so that SECOND_REDRAW can restore the chart's own
            // transition time.
            prevTransitionMs = chart.getTransitionMs();
            // Set the transition to 0 for the first draw so that the first draw is really the
            // scale-adjusted viewport.
            chart.setTransitionMs(0);
            replaceScaleSettings(chart);
            // The state advances before redraw, so a nested onChartPostLayout during that redraw
            // falls to the default branch and does not repeat this step.
            state = State.FIRST_REDRAW;

            // We need to manually initiate a redraw so this works during onLayout().
            chart.redraw(false, false);
            break;
          default:
            // Not used for other states. FIRST_REDRAW and SECOND_REDRAW happen with animation.
            break;
        }
      }

      @Override
      public void onAnimationComplete() {
        switch (state) {
          case FIRST_REDRAW:
            chart.setTransitionMs(initialTransitionMs);
            // Restores the original viewport and animates to it over initialTransitionMs. As
            // above, the state is updated before the redraw.
            restoreOriginalScaleSettings(chart);
            state = State.SECOND_REDRAW;
            chart.redraw(true, true);
            break;
          case SECOND_REDRAW:
            // Ends the hint by giving back the transition time saved in INITIAL.
            chart.setTransitionMs(prevTransitionMs);
            state = State.DONE;
            break;
          default:
            // Not used for other states.
            break;
        }
      }
    };
  }

  /**
   * Tweaks the scale settings so the chart is initially drawn (i) zoomed, and (ii) with a
   * translation meant to give the user a subtle hint that they can interact with the chart.
   *
   * @param chart modified chart.
   */
  private void replaceScaleSettings(BaseCartesianChart<T, D, A> chart) {
    A axis = chart.getDefaultDomainAxis();

    // These are read before any change, because restoreOriginalScaleSettings puts exactly these
    // values back.
    prevScaleFactor = axis.getViewportScalingFactor();
    prevScaleTranslatePx = axis.getViewportTranslatePx();

    // When prevScaleFactor is above 1, for example 3 with an adjustment of 2, the factor becomes
    // 1.5 and the translate is scaled by 1.5 / 3. The factor never drops below 1; for example, 1.5
    // / 2 is clamped to 1.
    float initialScaleFactor;
    // When prevScaleFactor is 1 or less, for example 1 with an adjustment of 2 and a width of 400
    // px, the factor becomes 2 and the translate becomes -400 * (2 - 1) / 2 = -200.
    float scaledTranslatePx;

    // Modifies the scale so that (i) the effective viewport width is divided by
    // maxScaleFactorAdjustment, or (ii) the effective viewport width is increased by
    // maxScaleFactorAdjustment and the viewport start is translated to the "left", so that the
    // viewport itself remains in the center. If the viewport is panned, then this behavior loses
    // meaning so we do not worry about edge conditions.
    //
    // Note that "effective viewport width" is meant to represent the current base viewport width
    // (when viewportScalingFactor = 1) to the current viewport width.
    if (prevScaleFactor > 1) {
      // The axis is already scaled, so zoom in from that point.
      initialScaleFactor = Math.max(
          1.0f,
          prevScaleFactor / maxScaleFactorAdjustment);

      // Scale translate px appropriately.
      scaledTranslatePx = prevScaleTranslatePx * (initialScaleFactor / prevScaleFactor);
    } else {
      // The axis is essentially not scaled, so we need to scale it "in place" and warp the
      // viewport translate so that it looks like no scaling has happened. This is really
      // effectively translating the viewport to the left so that the scaling looks like a
      // magnification centered around the midpoint of the viewport.

      // Calculate a new scale and warp the translate.
      initialScaleFactor = Math.max(
          1.0f, prevScaleFactor * maxScaleFactorAdjustment);

      // The old px range is the length of the axis since the scale is 1, ended at x-coord=0.
      // The new px range actually extends past 0. Re-center the viewport so that the +/-
      // extensions past the viewport are equal: the viewport gets wider symmetrically by
      // half of the extra width on each side.
      scaledTranslatePx = axis.getViewportWidthPx() * -1 * (initialScaleFactor - 1) / 2;
    }
    // Applied before the calculator runs, because the calculator reads the axis scale and must see
    // the adjusted factor.
    axis.setViewportConfig(initialScaleFactor, scaledTranslatePx);

    // Now that we know the initial scale, let the InitialTranslateCalculator determine the initial
    // "hint" translate, so that part of a label or tick is visible near the edge and the user
    // knows he/she can do something with the chart.
    float initialTranslatePx = initialTranslateCalculator.getInitialTranslate(axis);
    // Keeps the adjusted factor but replaces the translate with the calculator's hint translate.
    axis.setViewportConfig(initialScaleFactor, initialTranslatePx);
  }

  private void restoreOriginalScaleSettings(BaseCartesianChart<T, D, ?> chart) {
    // Only setViewportConfig is needed here, so the axis type is left open.
    chart.getDefaultDomainAxis().setViewportConfig(prevScaleFactor, prevScaleTranslatePx);
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    // Only the chart type is checked. The cast to A on the domain axis is unchecked.
    Preconditions.checkArgument(
        chart instanceof BaseCartesianChart,
        "Zoom hint can only be used on cartesian charts");

    this.chart = (BaseCartesianChart<T, D, A>) chart;
    this.chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    // Only the listener is removed. The chart field and the current state are kept.
    chart.removeDrawListener(drawListener);
  }

  DrawListener<T, D> getDrawListener() {
    return drawListener;
  }
}
