package com.google.android.libraries.aplos.chart.common.axis.renders;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A render that displays ticks for axis that attempts to put the first and last tick labels
 * outside of the range band calculation. Ticks in between the first and last are computed by the
 * standard simple alignment.
 *
 * @param <D> The domain type.
 */
public class OuterJustifiedTickRenderer<D> extends SimpleTickRenderer<D> {

  public OuterJustifiedTickRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * For TOP & BOTTOM axes, the first and last unrotated labels are aligned outwards instead of
   * centered. For RIGHT & LEFT axes, only labels rotated by 90 or -90 degrees are adjusted.
   */
  @Override
  protected Paint.Align getHorizontalAlignment(Orientation orientation, float rotation,
      AnimatedTick<D> tick) {
    // The cast requires every tick to come from createTick; any other AnimatedTick throws
    // ClassCastException.
    int type = ((PositionAwareAnimatedTick<D>) tick).getTickType();
    // RIGHT has no case of its own and takes the default path together with LEFT.
    switch (orientation) {
      case TOP:
      case BOTTOM:
        // Only horizontal text need to be aligned outside.
        if (rotation == 0) {
          switch (type) {
            case PositionAwareAnimatedTick.TYPE_FIRST_TICK:
              return Paint.Align.LEFT;
            case PositionAwareAnimatedTick.TYPE_LAST_TICK:
              return Paint.Align.RIGHT;
            default:
              return super.getHorizontalAlignment(orientation, rotation, tick);
          }
        }
        return super.getHorizontalAlignment(orientation, rotation, tick);

      case LEFT:
      default:
        // Only 90 and -90 degrees text need to be handled specially.
        if (rotation == 90) {
          switch (type) {
            case PositionAwareAnimatedTick.TYPE_FIRST_TICK:
              return Paint.Align.LEFT;
            case PositionAwareAnimatedTick.TYPE_LAST_TICK:
              return Paint.Align.RIGHT;
            default:
              return super.getHorizontalAlignment(orientation, rotation, tick);
          }
        } else if (rotation == -90) {
          // Reversing the rotation sign reverses which end of the text points outward, so LEFT and
          // RIGHT swap for -90.
          switch (type) {
            case PositionAwareAnimatedTick.TYPE_FIRST_TICK:
              return Paint.Align.RIGHT;
            case PositionAwareAnimatedTick.TYPE_LAST_TICK:
              return Paint.Align.LEFT;
            default:
              return super.getHorizontalAlignment(orientation, rotation, tick);
          }
        }

        //For other kind of rotation that is not 90 or -90, use the default alignment settings.
        return super.getHorizontalAlignment(orientation, rotation, tick);
    }
  }

  /**
   * Creates a tick that remembers whether it is the first, the last or a middle tick.
   */
  @Override
  protected AnimatedTick<D> createTick(D domainValue, CharSequence label, int index, int length,
      Orientation orientation, Scale<D> scale, float rotationDegrees) {
    PositionAwareAnimatedTick<D> tick = new PositionAwareAnimatedTick<D>(domainValue, label);

    // With a single tick, index 0 makes it the first tick, never the last.
    if (index == 0) {
      tick.setTickType(PositionAwareAnimatedTick.TYPE_FIRST_TICK);
    } else if (index == length - 1) {
      tick.setTickType(PositionAwareAnimatedTick.TYPE_LAST_TICK);
    } else {
      tick.setTickType(PositionAwareAnimatedTick.TYPE_MIDDLE_TICK);
    }

    return tick;
  }

  /**
   * Update the targetPosition of a tick that already existed in the scale. When updating and moving
   * the old ticks to new positions, we need to remember the type of the tick and re-generate the
   * target position.
   */
  @Override
  protected void updateExistingTick(AnimatedTick<D> existingTick, AnimatedTick<D> updatedTick,
      Scale<D> incomingScale, Orientation orientation) {
    // super runs first, and the target it sets is then replaced by the justified one. The type is
    // copied from the updated tick because an existing tick may become, or stop being, the first
    // or last one when data changes.
    super.updateExistingTick(existingTick, updatedTick, incomingScale, orientation);

    PositionAwareAnimatedTick<D> enteringPositionAwareTick =
        (PositionAwareAnimatedTick<D>) updatedTick;
    int type = enteringPositionAwareTick.getTickType();
    PositionAwareAnimatedTick<D> positionAwareTick = (PositionAwareAnimatedTick<D>) existingTick;
    positionAwareTick.setTickType(type);
    float targetPosition = calculateTargetTickPosition(positionAwareTick, incomingScale,
        orientation);
    positionAwareTick.updateTargetPosition(targetPosition);
  }

  /**
   * Override to calculate a target position that does the offset.
   */
  @Override
  protected void initializeEnteringTick(AnimatedTick<D> enteringTick, Scale<D> incomingScale,
      Scale<D> existingScale, Orientation orientation) {
    // super runs first so these positions override its own. When the old scale knows the domain
    // value, the tick starts where it sat on that scale. Otherwise it starts at its target and
    // does not move.
    super.initializeEnteringTick(enteringTick, incomingScale, existingScale, orientation);

    PositionAwareAnimatedTick<D> outerJustifiedTick = (PositionAwareAnimatedTick<D>) enteringTick;
    float calculatedTargetPosition =
        calculateTargetTickPosition(outerJustifiedTick, incomingScale, orientation);

    float calculatedInitializePosition;
    if (existingScale != null
        && existingScale.canTranslateDomainValue(outerJustifiedTick.getDomainValue())) {
      //initialize position on existing scale if the domain value exists in the existing scale.
      calculatedInitializePosition = calculateTargetTickPosition(outerJustifiedTick,
          existingScale, orientation);
    } else {
      //proceed with the target position.
      calculatedInitializePosition = calculatedTargetPosition;
    }

    outerJustifiedTick.initializePosition(calculatedInitializePosition);
    outerJustifiedTick.updateTargetPosition(calculatedTargetPosition);
  }

  /**
   * Calculate the target position of an {@link AnimatedTick}, moving the first and last ticks
   * outwards by half a range band.
   */
  private float calculateTargetTickPosition(PositionAwareAnimatedTick<D> tick, Scale<D> scale,
      Orientation orientation) {
    //Offsets are only applied to scales with a range band.
    //Since position for animated ticks are in the view coordinates, we round to get pixels
    float adjustedPosition = Math.round(scale.apply(tick.getDomainValue()));
    // The position is rounded before nudging, so an odd range band leaves half a pixel. Example on
    // BOTTOM with band 15: a first tick at 100 moves to 92.5.
    float offset = scale.getRangeBand();

    // Scales without a range band leave every position untouched.
    if (offset > 0) {
      switch (orientation) {
        case TOP:
        case BOTTOM:
          switch (tick.getTickType()) {
            case PositionAwareAnimatedTick.TYPE_FIRST_TICK:
              // Nudge the first and last ticks to the outside of the range band offset.
              adjustedPosition -= offset / 2;
              break;
            case PositionAwareAnimatedTick.TYPE_LAST_TICK:
              adjustedPosition += offset / 2;
              break;
            default:
              break;
          }
          break;
        case LEFT:
        case RIGHT:
        default:
          // On vertical axes the signs are reversed. With band 20, a first tick at 100 moves to
          // 110 and a last tick at 300 moves to 290.
          switch (tick.getTickType()) {
            case PositionAwareAnimatedTick.TYPE_FIRST_TICK:
              adjustedPosition += offset / 2;
              break;
            case PositionAwareAnimatedTick.TYPE_LAST_TICK:
              adjustedPosition -= offset / 2;
              break;
            default:
              break;
          }
          break;
      }
    }
    return adjustedPosition;
  }

  /**
   * The tick type stays MIDDLE until createTick or updateExistingTick sets it. Values other than
   * the three constants fall into the default branches and are treated as middle ticks.
   */
  protected static class PositionAwareAnimatedTick<D> extends AnimatedTick<D> {

    public static final int TYPE_FIRST_TICK = 0;
    public static final int TYPE_LAST_TICK = 1;
    public static final int TYPE_MIDDLE_TICK = 2;

    @TickType
    private int tickType = TYPE_MIDDLE_TICK;

    protected PositionAwareAnimatedTick(D domainValue, CharSequence label) {
      super(domainValue, label);
    }

    public int getTickType() {
      return tickType;
    }

    public void setTickType(@TickType int tickType) {
      this.tickType = tickType;
    }

    /**
     * Position of a tick among the ticks of an axis.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TickType {}
  }
}
