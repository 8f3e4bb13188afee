package com.google.android.libraries.aplos.chart.slope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.animation.AnimationType;
import com.google.android.libraries.aplos.chart.common.animation.MappingAnimatedArrayModel;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.util.BoxDrawer;
import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRenderer.StringMeasurement;
import com.google.android.libraries.aplos.chart.util.StringRenderer.VerticalAlign;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.chart.util.StringUtils;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Slope series labels. Displays the value of all data points for a given series
 * at the end of the axis. In the case where a certain label can not fit, it
 * will be displayed as a popup bubble on demand.
 */
public final class SlopeSeriesLabel extends View implements Animatable {

  /**
   * Converted to pixels in the constructor; setBoxPadding replaces it with a raw pixel value.
   */
  private static final int DEFAULT_BOX_PADDING_DIPS = 8;

  /**
   * Custom formatting attributes for a particular series label.
   */
  public static class LabelStyle {
    private int textColor;

    public LabelStyle() {
      textColor = Color.BLACK;
    }

    public int getTextColor() {
      return textColor;
    }

    public void setTextColor(int textColor) {
      this.textColor = textColor;
    }
  }

  /**
   * Represents a label in the slope graph legend.
   */
  static class Label implements OneDimensionalPositioningStrategy.PositionableElement {
    private String id;
    private String name;
    private Double value;
    private String formattedValue;

    // variables modified for renderer.
    private boolean selected;
    private float position; // position being animated towards
    private float desiredPosition;
    private float height;
    private float valueWidth;
    private boolean boxed;
    private float boxPositionOffset;
    private LabelStyle style = new LabelStyle();

    public Label(String id, String name, Double value, String formattedValue) {
      this.id = id;
      this.name = name;
      this.value = value;
      this.formattedValue = formattedValue;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public Double getValue() {
      return value;
    }

    public String getFormattedValue() {
      return formattedValue;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public LabelStyle getStyle() {
      return style;
    }

    public void setStyle(LabelStyle style) {
      this.style = style;
    }

    /**
     * Labels are equal by id alone, so the same series matches across updates and keeps its
     * running animation even when its value, name or style changed.
     */
    @Override
    public boolean equals(Object o) {
      return o instanceof Label && LabelIdEquality.areEqual(id, ((Label) o).id);
    }

    /**
     * Hashes the id only, consistent with equals, so labels behave as id keys in the animation
     * model and the diff set.
     */
    @Override
    public int hashCode() {
      return LabelIdHashing.hashOf(id);
    }

    @Override
    public float getDesiredPosition() {
      return desiredPosition;
    }

    @Override
    public float getSize() {
      return height;
    }

    @Override
    public float getPosition() {
      return position;
    }

    @Override
    public void setPosition(float position) {
      this.position = position;
    }
  }

  /** Allows listening to touch interactions with labels. */
  interface LabelTouchListener {
    void onLabelTouch(Label label);
  }

  /**
   * Orders labels by ascending desiredPosition. Math.signum keeps small gaps from truncating to
   * zero: 10.4 - 10.1 = 0.3 gives 1, where a plain (int) cast would give 0.
   */
  private static final Comparator<Label> labelPositionComparator = new Comparator<Label>() {
    @Override
    public int compare(Label lhs, Label rhs) {
      return (int) Math.signum(lhs.desiredPosition - rhs.desiredPosition);
    }
  };

  private StringRenderer stringRenderer = new StringRendererImpl();
  private StringUtils stringUtils = new StringUtils(stringRenderer);
  private Align alignment = Align.RIGHT;
  /**
   * Both x positions and the box edges are recomputed on each update, in positionLabels.
   */
  private float valueX; // x position for the value labels
  private float nameX; // x position for the name labels
  private float boxLeft;
  private float boxRight;
  private float nameValueGap;
  private OneDimensionalPositioningStrategy positioningStrategy =
      new GroupPositioningStrategy();
  private MappingAnimatedArrayModel<Label> animatedLabels =
      new MappingAnimatedArrayModel<Label>(0);
  private List<Integer> boxedIndices = new ArrayList<Integer>();
  private LabelTouchListener labelTouchListener;
  private Rect viewBounds = new Rect();
  private Extents<Float> verticalBounds = new Extents<Float>(0.0f, 0.0f);

  private TextPaint paint;

  // box drawing members
  private BoxDrawer boxDrawer;
  private float boxPadding;

  private Scale<Double> previousScale;

  SlopeSeriesLabel(Context context) {
    super(context);

    paint = new TextPaint();

    boxDrawer = new BoxDrawer(context);
    boxPadding = Util.dipToPixels(context, DEFAULT_BOX_PADDING_DIPS);

    setupTouchListener();
  }

  /**
   * Sets the alignment of the labels. Legal values are Left and Right.
   */
  public void setAlignment(Align align) {
    // Only LEFT and RIGHT have a horizontal layout in positionLabels; any other value reaches its
    // AssertionError.
    Preconditions.checkArgument(align != Align.CENTER, "Align.CENTER is not supported");
    alignment = Preconditions.checkNotNull(align);
  }

  /**
   * Gets the alignment of the labels.
   */
  public Align getAlignment() {
    return alignment;
  }

  /**
   * Sets the paint to use when rendering.
   */
  public void setPaint(TextPaint paint) {
    this.paint = paint;
  }

  public void setNameValueGap(float gap) {
    nameValueGap = gap;
  }

  public void setPositioningStrategy(OneDimensionalPositioningStrategy strategy) {
    positioningStrategy = strategy;
  }

  public void setBoxDrawer(BoxDrawer boxDrawer) {
    this.boxDrawer = boxDrawer;
  }

  public void setBoxPadding(float padding) {
    boxPadding = padding;
  }

  public void setLabelTouchListener(LabelTouchListener l) {
    labelTouchListener = Preconditions.checkNotNull(l, "labelTouchListener");
  }

  public void clearLabelTouchListener() {
    labelTouchListener = null;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    viewBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    verticalBounds.update((float) viewBounds.top, (float) viewBounds.bottom);
  }

  /**
   * Animates the labels to new data.
   */
  void update(List<Label> newLabels, Scale<Double> measuredScale) {
    // position the labels
    positionLabels(newLabels, measuredScale);

    // Sized for every new label plus every old one, since labels that disappear stay in the model
    // while they animate out.
    MappingAnimatedArrayModel<Label> newAnimatedLabels =
        new MappingAnimatedArrayModel<Label>(newLabels.size() + animatedLabels.getSize());

    // Starts with all currently animated labels; each label still present is removed below,
    // leaving only the ones that disappeared.
    Set<Label> labelDiff = Sets.newHashSet(animatedLabels.getDomains());

    for (Label newLabel : newLabels) {
      labelDiff.remove(newLabel);

      // See if we have an existing animation value for this label.
      int existingIndex = animatedLabels.getIndexForDomain(newLabel);
      float oldValue;
      int type;
      // A label already animating continues from its current on-screen value, so an update
      // mid-animation does not jump.
      if (existingIndex >= 0) {
        oldValue = animatedLabels.getDrawValue(existingIndex);
        type = AnimationType.Update;
      } else {
        type = AnimationType.Enter;
        // A new label starts where the previous scale would have put its value, so it moves with
        // the scale change; on the first update it starts at the range start.
        if (previousScale != null) {
          oldValue = previousScale.apply(newLabel.value);
        } else {
          oldValue = measuredScale.getRangeStart();
        }
      }

      // Add in a target for where this point should land.
      float newValue = newLabel.getPosition();
      newAnimatedLabels.addTarget(newLabel, oldValue, newValue, type);
    }

    // Remove now missing points.
    for (Label removed : labelDiff) {
      // Always found, because every removed label came from the current model's domains.
      int existingIndex = animatedLabels.getIndexForDomain(removed);
      float oldValue = animatedLabels.getDrawValue(existingIndex);
      float newValue;
      // TODO: slope graph does not have domain scale.
      newValue = measuredScale.apply(removed.value);
      // A removed label moves to where the new scale maps its value, not to a position from the
      // positioning strategy.
      newAnimatedLabels.addTarget(removed, oldValue, newValue, AnimationType.Exit);
    }

    animatedLabels = newAnimatedLabels;
    // Kept so the next update can start newly appearing labels from where this scale placed them.
    previousScale = measuredScale.copy();
  }

  /**
   * Sorts the caller's list and lets the positioning strategy change it; a selected label that is
   * no longer in the list afterwards is appended again. Must run after onLayout, since it reads
   * viewBounds and the view width.
   */
  private void positionLabels(List<Label> labels, Scale<Double> measuredScale) {
    // note that since we don't know the mapping from value to pixels until we
    // compute the scale, so we stash the value in the label, and defer computing
    // the layout until the scale is known.
    float maxValueWidth = 0;
    Label selectedLabel = null;
    for (Label label : labels) {
      StringMeasurement measurement =
          stringRenderer.measure(label.formattedValue, paint, Align.RIGHT, VerticalAlign.CENTER,
              0.0f);

      // desiredPosition is the pixel y of the value; the strategy sets the final position, which
      // can differ to avoid overlaps.
      label.desiredPosition = measuredScale.apply(label.value);
      label.valueWidth = measurement.getOuterBoxWidth();
      label.height = measurement.getOuterBoxHeight();
      if (label.isSelected()) {
        selectedLabel = label;
      }
    }

    // The strategy receives the labels ordered from the smallest desired position to the largest.
    Collections.sort(labels, labelPositionComparator);
    positioningStrategy.positionElements(labels, verticalBounds);

    boolean selectedLabelWasDropped = true;
    // Only labels left after positioning count toward the widest value, and a missing selected
    // label marks it as dropped.
    for (Label label : labels) {
      maxValueWidth = Math.max(label.valueWidth, maxValueWidth);
      if (label == selectedLabel) {
        selectedLabelWasDropped = false;
      }
    }

    // Figure out where the labels should go horizontally.
    int maxNameWidth = 0;
    switch (alignment) {
      // Values are flush with the right edge, and names end one gap to the left of the widest
      // value. Example: width 300, right padding 10, widest value 40, gap 8 gives valueX 290 and
      // nameX 242. The box reaches boxPadding past nameX, and its far edge is inset by the shadow
      // offset and border so neither is clipped.
      case RIGHT:
        valueX = getWidth() - getPaddingRight();
        nameX = valueX - maxValueWidth - nameValueGap;
        boxLeft = viewBounds.left + Math.abs(boxDrawer.getShadowDx()) + boxDrawer.getBorderThickness();
        boxRight = nameX + boxPadding;
        maxNameWidth = (int) nameX - viewBounds.left;
        break;
      case LEFT:
        // Mirror of RIGHT: values start at the left padding, and names start one gap past the
        // widest value.
        valueX = getPaddingLeft();
        nameX = valueX + maxValueWidth + nameValueGap;
        boxLeft = nameX - boxPadding;
        boxRight = viewBounds.right - Math.abs(boxDrawer.getShadowDx()) - boxDrawer.getBorderThickness();
        maxNameWidth = viewBounds.right - (int) nameX;
        break;
      default:
        throw new AssertionError();
    }

    if (selectedLabel != null) {
      positionSelectedLabel(selectedLabel, maxNameWidth, selectedLabelWasDropped);
      if (selectedLabelWasDropped) {
        // Re-added after positioning, so a dropped selected label is still animated and drawn,
        // boxed on its own line.
        labels.add(selectedLabel);
      }
    }
  }

  /**
   * Positions the currently selected label (if any). The selected label is the
   * label of the series where a touch interaction is occurring.
   *
   * @param selectedLabel Label that has been selected, null otherwise.
   * @param maxNameWidth maximum allowed width of the name
   * @param selectionDropped whether the label was dropped from rendering
   *     because of constraints on the overall width of the labels
   */
  private void positionSelectedLabel(Label selectedLabel, int maxNameWidth, boolean selectionDropped) {

    StringMeasurement measurement =
        stringRenderer.measure(selectedLabel.getName(), paint, Align.RIGHT, VerticalAlign.CENTER,
            0.0f);
    // if the selection did not fit naturally above, it is being dropped.
    // Here we force its render position to the chart line it represents.
    // NOTE: we still need to check for potential overlaps, so we give
    // this label no extra padding (positioned exactly on the line).
    if (selectionDropped) {
      // Places the label straight on its line, with no spacing, before its vertical bounds are
      // checked below.
      positioningStrategy.positionSingleElement(selectedLabel, verticalBounds);
    }

    // If the label did not fit naturally, we need box it as well.
    // Here we still need to use the same padding that we use
    // for vertical space between labels, since the Box needs some
    // spacing around the text.
    selectedLabel.boxed =
        selectionDropped || measurement.getOuterBoxWidth() > maxNameWidth;
    if (selectedLabel.boxed) {
      // if boxed, we must first break the name to fit the remaining width
      // leave some padding, and account for box with and shadow.
      int boxedNameLabelWidth =
          (int) (maxNameWidth
              - (boxPadding + Math.abs(boxDrawer.getShadowDx()) + boxDrawer.getBorderThickness()));
      selectedLabel.name = stringUtils.breakTextToFitWidth(
          selectedLabel.getName(), boxedNameLabelWidth, paint);

      // Calculate height again based on new name, selectionLabel.height is
      // used when boxing the string.
      StringMeasurement newMeasure =
          stringRenderer.measure(selectedLabel.getName(), paint, Align.RIGHT, VerticalAlign.CENTER,
              0.0f);
      selectedLabel.height = newMeasure.getOuterBoxHeight();
      // If the selected item is not visible properly (position outside
      // of the range) we must move the box to make the text always visible.
      float top = selectedLabel.getPosition() - selectedLabel.height / 2.0f;
      float bottom = selectedLabel.getPosition() + selectedLabel.height / 2.0f;
      float lowerBound =
          viewBounds.top + boxPadding + Math.abs(boxDrawer.getShadowDy());
      float upperBound =
          viewBounds.bottom - boxPadding - Math.abs(boxDrawer.getShadowDy());
      // Moves the box back inside the view. Example: view top 0, padding 8, shadow 2 gives
      // lowerBound 10; with height 30 and position 12 the top is -3, so the offset is 10 + 15 - 12
      // = 13 and the box centre ends at 25.
      if (top < lowerBound) {
        // selected item is too high
        selectedLabel.boxPositionOffset =
            lowerBound + selectedLabel.height / 2.0f - selectedLabel.position;
      } else if (bottom > upperBound) {
        // selected item is too low
        selectedLabel.boxPositionOffset =
            upperBound - selectedLabel.height / 2.0f - selectedLabel.position;
      } else {
        selectedLabel.boxPositionOffset = 0;
      }
    }
  }

  /**
   * Redraws on every animation step so the interpolated positions are shown.
   */
  @Override
  public void setAnimationPercent(float percent) {
    animatedLabels.setAnimationPercent(percent);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Boxed labels are drawn after all other labels so that they appear on top.
    boxedIndices.clear();
    for (int i = 0; i < animatedLabels.getSize(); ++i) {
      final float drawValue = animatedLabels.getDrawValue(i);
      Label label = animatedLabels.getDomainValue(i);
      if (label.boxed) {
        boxedIndices.add(i);
      } else {
        drawLabel(canvas, label, drawValue);
      }
    }
    for (int index : boxedIndices) {
      final float drawValue = animatedLabels.getDrawValue(index);
      Label label = animatedLabels.getDomainValue(index);
      drawLabel(canvas, label, drawValue);
    }
  }

  private void drawLabel(Canvas canvas, Label label, float drawValue) {
    // The paint is shared, so the color is set again for each label.
    paint.setColor(label.style.textColor);
    // render the value vertically centered.
    stringRenderer.drawText(label.formattedValue, canvas, valueX, drawValue, viewBounds, paint, alignment,
        VerticalAlign.CENTER, 0.0f, false);
    if (label.boxed) {
      drawBox(canvas, drawValue + label.boxPositionOffset, label.height);
    }
    stringRenderer.drawText(label.getName(), canvas, nameX, drawValue + label.boxPositionOffset, viewBounds, paint,
        alignment, VerticalAlign.CENTER, 0.0f, true);
  }

  private void drawBox(Canvas canvas, float boxPosition, float labelHeight) {
    // Switches the whole view to a software layer the first time a box is drawn; nothing here
    // switches it back.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    boxDrawer.drawBox(canvas, boxLeft, boxPosition - labelHeight / 2 - boxPadding, boxRight,
        boxPosition + labelHeight / 2 + boxPadding);
  }

  private void setupTouchListener() {
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
      // Returning false for a touch outside the bounds makes the detector ignore the rest of that
      // gesture, so no tap is reported for it.
      @Override public boolean onDown(MotionEvent e) {
        // must always return true if we want to receive further MotionEvents
        return (e.getX() >= viewBounds.left && e.getX() <= viewBounds.right);
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        if (labelTouchListener == null) {
          return false;
        }

        if (e.getX() < viewBounds.left || e.getX() > viewBounds.right) {
          return false;
        }

        Label label = getNearestLabel(e.getY());
        if (label == null) {
          return false;
        }

        labelTouchListener.onLabelTouch(label);
        return true;
      }
    };

    final GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
  }

  /**
   * Iterates over the current labels to find the nearest label from the given y value.
   */
  private Label getNearestLabel(float y) {
    Label nearest = null;
    float nearestDistance = Float.MAX_VALUE;

    for (int i = 0; i < animatedLabels.getSize(); ++i) {
      float labelY = animatedLabels.getDrawValue(i);
      Label label = animatedLabels.getDomainValue(i);

      // If the y value is within the label's bounds, return that label.
      if (y > labelY - label.height / 2 && y < labelY + label.height / 2) {
        return label;
      }

      // Otherwise remember the nearest label.
      float distance = Math.abs(labelY - y);
      if (distance < nearestDistance) {
        nearestDistance = distance;
        nearest = label;
      }
    }

    return nearest;
  }

  /**
   * The string utilities are rebuilt so that text breaking measures with the same renderer as
   * drawing.
   */
  void setStringRenderer(StringRenderer stringRenderer) {
    this.stringRenderer = stringRenderer;
    this.stringUtils = new StringUtils(stringRenderer);
  }
}
