package com.google.android.libraries.aplos.chart.common.axis.renders;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.AxisRenderer;
import com.google.android.libraries.aplos.chart.common.axis.CollisionReport;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.RendererConfig;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.util.StringWithMetaData;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A Base renderer implementation class that manages the state of a set of ticks that enter, update,
 * and exit the visible viewport of the rendered axis over the course of a scale transition.
 *
 * To use this base tick renderer, a subclass should:
 *
 * -Override updateTickPositionAndDimensions() to set the tick's dimensions for the current state
 * of the tick.
 *
 * -Override renderTick() to render a given tick at its scaled position for the axis orientation.
 *
 * -Override renderLabel() to render a given tick's label based on the drawn position of the tick.
 *
 * Defaults are provided for interpolating tick state during transitions of a domain axis.
 *
 * @param <D> The type of the domain.
 */
public abstract class BaseAnimatingTickRenderer<D> implements AxisRenderer<D>, Animatable {

  /**
   * Null until setConfig is called. Only the deprecated accessors create a default. Collision
   * checks, animation, drawing and position math read it directly.
   */
  private RendererConfig config;

  //Ticks moving out of visible range, using their last known position from the previous scale.
  private Map<D, AnimatedTick<D>> exitTicks = Maps.newHashMap();
  //Ticks present in the current and last state, moving from the position in the last state to the
  //new position.
  private Map<D, AnimatedTick<D>> updateTicks = Maps.newHashMap();
  //Ticks entering the visible range, moving from the last (or initial) scale position to the
  //current position.
  private Map<D, AnimatedTick<D>> enterTicks = Maps.newHashMap();

  private Scale<D> prevScale;

  /**
   * Before the first setAnimationPercent, entering ticks draw fully opaque and exiting ticks draw
   * invisible.
   */
  private int exitingLabelAlpha = 0;
  private int enteringLabelAlpha = 255;
  private int exitingTickAlpha = 0;
  private int enteringTickAlpha = 255;

  private Orientation orientation = Orientation.LEFT;
  private Rect axisBoundaries = new Rect();
  private Rect drawBoundaries = new Rect();

  @Override
  public void setConfig(RendererConfig config) {
    this.config = config;
  }

  @Override
  public RendererConfig getConfig() {
    return config;
  }

  @Deprecated
  private void createDeprecatedConfig() {
    // A default is made only when none exists, so a later setConfig still replaces it.
    if (config == null) {
      config = RendererConfig.fromAttrs(null, null, null);
    }
  }

  /**
   * Gets the length of the tick drawn in a render pass.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public int getTickLength() {
    createDeprecatedConfig();
    return config.getTickLength();
  }

  /**
   * Sets the length of the tick drawn in a render pass.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public void setTickLength(int length) {
    createDeprecatedConfig();
    this.config.setTickLength(length);
  }

  /** Gets the default label offset distance. */
  @Deprecated
  public int getLabelOffset() {
    createDeprecatedConfig();
    return config.getLabelOffset();
  }

  /** Sets the default label offset distance. */
  @Deprecated
  public void setLabelOffset(int labelOffset) {
    createDeprecatedConfig();
    this.config.setLabelOffset(labelOffset);
  }

  /** Get the text paint used for labels. Deprecated. Use config directly. */
  @Deprecated
  public TextPaint getLabelPaint() {
    createDeprecatedConfig();
    return config.getLabelPaint();
  }

  /** Get the line paint used for ticks. Deprecated. Use config directly. */
  @Deprecated
  public Paint getLinePaint() {
    createDeprecatedConfig();
    return config.getTickPaint();
  }

  /** Get the line paint used for axis bar. Deprecated. Use config directly. */
  @Deprecated
  public Paint getAxisPaint() {
    createDeprecatedConfig();
    return config.getBaselinePaint();
  }

  /**
   * Gets the default rotation used for rendering rotated labels.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public float getDefaultRotation() {
    createDeprecatedConfig();
    return config.getDefaultRotation();
  }

  /**
   * Sets the default Rotation used for rendering rotated labels.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public void setDefaultRotation(float defaultRotation) {
    createDeprecatedConfig();
    this.config.setDefaultRotation(defaultRotation);
  }

  /**
   * Gets the alternate rotation used for rendering rotated labels if default leads collision.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public float getAlternateRotation() {
    createDeprecatedConfig();
    return config.getAlternateRotation();
  }

  /**
   * Sets the alternate Rotation used for rendering rotated labels.
   * Deprecated. Use config directly.
   */
  @Deprecated
  public void setAlternateRotation(float alternateRotation) {
    createDeprecatedConfig();
    this.config.setAlternateRotation(alternateRotation);
  }

  /**
   * Sets the padding between labels, used to insure that a given text line item has a buffer around
   * it for readability. Deprecated. Use config directly.
   *
   * @param paddingBetweenLabels The padding around each tick.
   */
  @Deprecated
  public void setPaddingBetweenLabels(int paddingBetweenLabels) {
    createDeprecatedConfig();
    this.config.setPaddingBetweenLabels(paddingBetweenLabels);
  }

  // Begin AxisRenderer<D> interface.

  /**
   * Measures and checks the provided tick axis label locations to see if any collide with the
   * default rotation, then, if it differs, with the alternate rotation. When calculating collision,
   * the tick and label size is configured with {@link #updateTickPositionAndDimensions}, the
   * padding between labels defined in {@link RendererConfig#getPaddingBetweenLabels()} and the
   * provided scale.
   *
   * @param domainValues The collection of domain values for the ticks to get a collision report
   *     for.
   * @param labels The String labels for each tick, where ticks(i) gets labels(i).
   * @param axisOrientation The orientation of the axis containing these ticks along with the
   *     direction they extend from their baseline
   * @param axisDimensions The Dimensions of the Canvas on which this Axis is being rendered.
   * @param scale The currently applied translation scale for these ticks.
   * @param failFast If true, the collision check stops at the first collision found.
   * @return The collision report for the ticks built from the provided values.
   */
  @Override
  public CollisionReport<D> hasCollisions(List<D> domainValues,
      List<? extends CharSequence> labels,
      Orientation axisOrientation,
      Dimensions axisDimensions,
      Scale<D> scale,
      boolean failFast) {

    float defaultRotation = config.getDefaultRotation();
    float alternateRotation = config.getAlternateRotation();

    // When a different alternate rotation exists, the first pass may stop at its first collision,
    // because a collision leads to a retry whose report replaces it. Without a collision the pass
    // runs to the end anyway, so its report is complete.
    CollisionReport<D> collisionReport = hasCollisions(domainValues, labels, axisOrientation, scale,
        defaultRotation, failFast || alternateRotation != defaultRotation);
    // If the default rotation collides and a different alternate rotation is available, retry
    // with the alternate rotation.
    if (collisionReport.ticksCollide()
        && alternateRotation != defaultRotation) {
      // This report replaces the first one completely, even if the alternate rotation collides
      // too.
      collisionReport = hasCollisions(domainValues, labels, axisOrientation, scale,
          alternateRotation, failFast);
      collisionReport.setUsedAlternativeRendering();
    }

    return collisionReport;
  }

  /**
   * Measures the tick label and size for the provided ticks along with the provided rotation and
   * checks consecutive ticks for collisions. See
   * {@link #hasCollisions(List, List, Orientation, Dimensions, Scale, boolean)} for more
   * details.
   */
  private CollisionReport<D> hasCollisions(List<D> domainValues,
      List<? extends CharSequence> labels,
      Orientation axisOrientation,
      Scale<D> scale,
      float rotation,
      boolean failFast) {

    // Labels are matched to domain values by index, so the two lists must be the same size.
    Preconditions.checkArgument(
        domainValues.size() == labels.size(),
        "domainValues and labels should have the same size");

    CollisionReport<D> collisionReport = new CollisionReport<>();
    // With no domain values, the report comes back with nothing added and no collision flagged.
    if (domainValues.isEmpty()) {
      return collisionReport;
    }

    // Check for collisions with ticks set to the desired rotation.
    AnimatedTick<D> prevTick = null;
    for (int i = 0; i < domainValues.size(); i++) {
      D domainValue = domainValues.get(i);
      // Ensure the label is a string stripped of meta data before building the tick.
      CharSequence label = StringWithMetaData.convert(labels.get(i));

      AnimatedTick<D> tick = createTick(domainValue, label, i, domainValues.size(), axisOrientation,
          scale, rotation);

      // The rotation is set before measuring so that updateTickPositionAndDimensions sizes the
      // label at this rotation.
      tick.updateTargetRotation(rotation);
      updateTickPositionAndDimensions(tick, scale, axisOrientation, config.getLabelPaint());

      collisionReport.addTick(tick);

      // Track if any of the ticks overlap using the provided spacing.
      if (tick.collidesWith(prevTick, config.getPaddingBetweenLabels())) {
        collisionReport.setTicksCollide();
        if (failFast) {
          // Stop at the first collision.
          return collisionReport;
        }
      }

      prevTick = tick;
    }
    return collisionReport;
  }

  /**
   * Set the percent to render the animated ticks to recalculate their position.
   *
   * @param percent A float between 0.0 to 1.0, not ensured to be within bounds.
   */
  @Override
  public void setAnimationPercent(float percent) {
      // All three sets of ticks advance by the same percent, so they move together.
      for (AnimatedTick<D> tick : exitTicks.values()) {
        tick.setAnimationPercent(percent);
      }
      for (AnimatedTick<D> tick : updateTicks.values()) {
        tick.setAnimationPercent(percent);
      }
      for (AnimatedTick<D> tick : enterTicks.values()) {
        tick.setAnimationPercent(percent);
      }

    // After the animation is done exiting ticks should be removed.
    if (percent >= 1.0) {
        // Once the animation is complete, exiting ticks are no longer drawn and are not carried
        // into the next update.
        exitTicks.clear();
    }

    // Fade entering ticks in and exiting ticks out.
    int tickTargetAlpha = getConfig().getTickPaint().getAlpha();
    exitingTickAlpha = (int) (tickTargetAlpha * (1.0 - percent));
    enteringTickAlpha = (int) (tickTargetAlpha * percent);
    int labelTargetAlpha = getConfig().getLabelPaint().getAlpha();
    exitingLabelAlpha = (int) (labelTargetAlpha * (1.0 - percent));
    enteringLabelAlpha = (int) (labelTargetAlpha * percent);
  }

  /**
   * Updates the bounds for this axis and the bounds of the drawing area, and sorts the provided
   * ticks into entering, updating and exiting ticks for the next animation.
   *
   * @param orientation The orientation of the axis. This determines the
   *     direction the axis extends from the baseline.
   * @param scale The scale used to translate between domain and pixel values.
   * @param ticks The ticks for the new state.
   * @param axisBoundaries The bounds of the axis.
   * @param drawBoundaries The bounds of the whole drawing area.
   * @param barGroupWidth The width of a bar group.
   */
  @Override
  public void update(Orientation orientation, Scale<D> scale, List<Tick<D>> ticks,
      Rect axisBoundaries, Rect drawBoundaries, Integer barGroupWidth) {
    this.orientation = orientation;
    this.axisBoundaries.set(axisBoundaries);
    this.drawBoundaries.set(drawBoundaries);

    // Every tick from the last state (updating, entering, or still exiting) goes into one pool.
    // Ticks still visible are taken out below, and whatever is left becomes this update's exiting
    // set. This map object stays exitTicks.
    Map<D, AnimatedTick<D>> prevExitTicks = exitTicks;
    prevExitTicks.putAll(updateTicks);
    prevExitTicks.putAll(enterTicks);
    // Fresh maps, so ticks that are not visible in this update drop out of the updating and
    // entering sets.
    updateTicks = Maps.newHashMap();
    enterTicks = Maps.newHashMap();

    for (int i = 0; i < ticks.size(); i++) {
      AnimatedTick<D> tick = (AnimatedTick<D>) ticks.get(i);
      D domainValue = tick.getDomainValue();
      // A skipped tick that was visible before stays in the pool, so it animates out as an exiting
      // tick.
      if (scale.compareDomainValueToViewport(domainValue) != 0) {
        // This tick is out of the view bounds, either it never showed and doesn't need to animate
        // in, or it may have exited on this update and needs to animate out. If it exits, then
        // the exit ticks will be updated later.
        continue;
      }
      // The earlier tick object is kept, so its animation starts from where it is currently drawn.
      // Only the new position, rotation and label are taken from the fresh tick, and the fresh
      // object is dropped.
      AnimatedTick<D> prevTick = prevExitTicks.remove(domainValue);
      if (prevTick != null) {
        updateExistingTick(prevTick, tick, scale, orientation);
        updateTicks.put(domainValue, prevTick);
      } else {
        initializeEnteringTick(tick, scale, prevScale, orientation);
        enterTicks.put(domainValue, tick);
      }
    }

    // What is left in the pool, including ticks skipped for being outside the viewport, is
    // exiting. Each gets a target in the new scale.
    for (D domainVal : prevExitTicks.keySet()) {
      AnimatedTick<D> exitTick = prevExitTicks.get(domainVal);
      updateExitingTick(exitTick, scale, orientation);
    }

    // Kept so that ticks entering on the next update can start from their position in this scale.
    prevScale = scale.copy();
  }

  /**
   * Create animated ticks for the provided position, label, and bounds.
   *
   * @param domainValue The domain value of the tick.
   * @param label The label of the tick.
   * @param index The index of the tick in the list.
   * @param totalTicks The total number of ticks to be created.
   * @param orientation The orientation of the axis.
   * @param scale The scaling function used to translate between domain value and pixel position.
   * @param rotation The rotation of the tick.
   * @return The new tick.
   */
  protected AnimatedTick<D> createTick(D domainValue, CharSequence label, int index,
      int totalTicks, Orientation orientation, Scale<D> scale, float rotation) {
    // The index, count, orientation, scale and rotation are not used here. They are there for
    // subclasses that build ticks differently.
    return new AnimatedTick<>(domainValue, label);
  }

  /**
   * Updates an existing tick's target position, rotation and label based on the state of the
   * fresh new tick.
   */
  protected void updateExistingTick(AnimatedTick<D> prevTick, AnimatedTick<D> freshTick,
      Scale<D> scale, Orientation orientation) {
    // The target comes from the new scale. The tick's current drawn position is left as the
    // animation's start.
    float domainPosition = calculateDomainPosition(freshTick.getDomainValue(), scale);
    prevTick.updateTargetPosition(domainPosition);
    prevTick.updateTargetRotation(freshTick.getTargetRotation());
    // setLabel strips any meta data from the label.
    prevTick.setLabel(freshTick.getLabel());
  }

  /**
   * Initializes a new tick's state for entry into the domain axis based on its position in the new
   * scale and the previously defined scale. The tick animates from its position in the old scale,
   * or if undefined from its position in the new scale.
   */
  protected void initializeEnteringTick(AnimatedTick<D> freshEnteringTick, Scale<D> freshScale,
      Scale<D> prevScale, Orientation orientation) {
    D domainValue = freshEnteringTick.getDomainValue();

    float domainPosition = calculateDomainPosition(freshEnteringTick.getDomainValue(), freshScale);
    float originPosition = domainPosition;
    // On the first update, or when the old scale cannot place the value, the tick starts at its
    // target. It then only fades in, without moving.
    if (prevScale != null && prevScale.canTranslateDomainValue(domainValue)) {
      originPosition = calculateDomainPosition(domainValue, prevScale);
    }
    freshEnteringTick.initializePosition(originPosition);
    freshEnteringTick.updateTargetPosition(domainPosition);

    // Rotation remains unchanged
    freshEnteringTick.initializeRotation(freshEnteringTick.getTargetRotation());
  }

  /**
   * Updates a previous tick that will be exiting the view port. The target position is taken from
   * the current scale if it can translate the tick's domain value, else the tick stays in place.
   *
   * @param prevTick The tick from the last state. Animation should be from this position.
   * @param freshScale The current scale.
   * @param orientation The orientation of the axis.
   */
  protected void updateExitingTick(AnimatedTick<D> prevTick, Scale<D> freshScale,
      Orientation orientation) {
    float domainPosition;
    D domainValue = prevTick.getDomainValue();
    // If the new scale cannot place the value, the target is the tick's current drawn position, so
    // it fades out in place.
    if (freshScale.canTranslateDomainValue(domainValue)) {
      domainPosition = calculateDomainPosition(domainValue, freshScale);
    } else {
      domainPosition = prevTick.getPosition();
    }
    prevTick.updateTargetPosition(domainPosition);
  }

  private float calculateDomainPosition(D freshTickValue, Scale<D> freshScale) {
    // The scaled value is rounded to a whole pixel before any band offset. Example: apply gives
    // 100.4 and the range band is 20, so LEFT_STEP_EDGE gives 90 and RIGHT_STEP_EDGE gives 110.
    // With a range band of zero or less, the rounded value is used as it is.
    float domainPosition = Math.round(freshScale.apply(freshTickValue));
    float rangeBand = freshScale.getRangeBand();
    if (rangeBand > 0) {
      // The range band is positive, so slide the pixel value for range band ticks.
      switch (config.getRangeBandTickAlign()) {
        case LEFT_STEP_EDGE:
          return domainPosition - (rangeBand / 2f);
        case RIGHT_STEP_EDGE:
          return domainPosition + (rangeBand / 2f);
        default:
          return domainPosition;
      }
    }
    return domainPosition;
  }

  /**
   * This is where the axis is actually rendered to the screen with each update frame. This handles
   * the final drawing and animation of ticks.
   *
   * @param canvas Canvas to which the axis should be rendered
   * @param drawAxisBar If true, the axis bar should be rendered at the edge of the axis's bounds.
   */
  @Override
  public void onDraw(Canvas canvas, boolean drawAxisBar) {
    // Draw the axis baseline if set.
    if (drawAxisBar) {
      // The axis bounds are passed as both the axis and render bounds.
      renderAxisBar(canvas, axisBoundaries, axisBoundaries, orientation);
    }

    Paint linePaint = config.getTickPaint();
    TextPaint labelPaint = config.getLabelPaint();
    // The paints are shared config objects, so their alphas are saved here and put back at the
    // end. setAnimationPercent reads them as the target alphas.
    int baseLineAlpha = linePaint.getAlpha();
    int baseLabelAlpha = labelPaint.getAlpha();

    linePaint.setAlpha(enteringTickAlpha);
    labelPaint.setAlpha(enteringLabelAlpha);
    drawTicks(canvas, enterTicks.values(), linePaint, labelPaint);

    // Updating ticks draw at the configured alpha. Only entering and exiting ticks fade.
    linePaint.setAlpha(baseLineAlpha);
    labelPaint.setAlpha(baseLabelAlpha);
    drawTicks(canvas, updateTicks.values(), linePaint, labelPaint);

    linePaint.setAlpha(exitingTickAlpha);
    labelPaint.setAlpha(exitingLabelAlpha);
    // Exiting ticks draw last, so they appear over entering and updating ticks at the same spot.
    drawTicks(canvas, exitTicks.values(), linePaint, labelPaint);

    linePaint.setAlpha(baseLineAlpha);
    labelPaint.setAlpha(baseLabelAlpha);
  }

  private void drawTicks(Canvas canvas, Collection<AnimatedTick<D>> ticks, Paint linePaint,
      TextPaint textPaint) {
    for (AnimatedTick<D> tick : ticks) {
      renderTick(canvas, tick, axisBoundaries, drawBoundaries, orientation, linePaint);
      // A tick with a null label still draws its tick line. Only the label is skipped.
      if (tick.getLabel() != null) {
        renderLabel(canvas, tick, axisBoundaries, drawBoundaries, orientation, textPaint);
      }
    }
  }

  /**
   * This can be overridden for custom axis bar rendering. By default this will draw a line at the
   * edge of axis boundaries.
   */
  protected void renderAxisBar(Canvas canvas, Rect axisBoundaries, Rect renderBoundaries,
      Orientation orientation) {
    // The line lies on the edge of the axis bounds that faces the draw area, for example the
    // bottom edge for a TOP axis.
    switch (orientation) {
      case TOP:
        canvas.drawLine(axisBoundaries.left, axisBoundaries.bottom, axisBoundaries.right,
            axisBoundaries.bottom, config.getBaselinePaint());
        break;
      case RIGHT:
        canvas.drawLine(axisBoundaries.left, axisBoundaries.top, axisBoundaries.left,
            axisBoundaries.bottom, config.getBaselinePaint());
        break;
      case BOTTOM:
        canvas.drawLine(axisBoundaries.left, axisBoundaries.top, axisBoundaries.right,
            axisBoundaries.top, config.getBaselinePaint());
        break;
      // Any orientation not listed is drawn as LEFT.
      default:
      case LEFT:
        canvas.drawLine(axisBoundaries.right, axisBoundaries.top, axisBoundaries.right,
            axisBoundaries.bottom, config.getBaselinePaint());
        break;
    }
  }

  /**
   * Recalculates the position and dimensions of the tick based on the tick state and the specific
   * renderer implementation.
   */
  protected abstract void updateTickPositionAndDimensions(AnimatedTick<D> tick, Scale<D> scale,
      Orientation orientation, TextPaint textPaint);

  /**
   * Renders the provided tick at its axis scaled pixel location with the given paint, pointing in
   * the Orientation of the containing axis of the given bounds.
   */
  protected abstract void renderTick(Canvas canvas, AnimatedTick<D> tick, Rect axisBoundaries,
      Rect drawBoundaries, Orientation orientation, Paint linePaint);

  /**
   * Renders the provided tick's text label at the scaled position of this tick.
   */
  protected abstract void renderLabel(Canvas canvas, AnimatedTick<D> tick, Rect axisBoundaries,
      Rect drawBoundaries, Orientation orientation, TextPaint textPaint);
}
