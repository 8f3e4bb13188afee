package com.google.android.libraries.aplos.chart.common.touchcards;

import com.google.android.libraries.aplos.chart.common.Dimensions;

/** A simple implementation of a {@link PopupPositioner}. */
public class SimplePopupPositioner implements PopupPositioner {
  boolean showArrow = true;

  /** Possible placements for the arrow. */
  public enum Position {
    /** Positions the arrow on the top of the popup. */
    TOP,

    /** Positions the arrow on the bottom of the popup. */
    BOTTOM,

    /** Positions the arrow on the left side of the popup. */
    LEFT,

    /** Positions the arrow on the right side of the popup. */
    RIGHT,

    /** Positions the arrow exactly where outlined by touch coordinates. */
    EXACT
  }

  /** Possible preferred positions for the arrow. */
  private Position desiredPosition = Position.EXACT;

  /** Sets the desired arrow position. */
  public SimplePopupPositioner setDesiredPosition(Position desiredPosition) {
    this.desiredPosition = desiredPosition;
    return this;
  }

  /** Controls whether or not to show the arrow at all. */
  public SimplePopupPositioner setShowArrow(boolean showArrow) {
    this.showArrow = showArrow;
    return this;
  }

  @Override
  public void position(TouchCard touchCard, float leftPx, float topPx) {
    int x = Math.round(leftPx);
    // showAsDropDown offsets from the anchor's bottom edge, so subtracting the anchor height makes
    // topPx count from the anchor's top. For example, an anchor height of 400 and a topPx of 120
    // give y = -280.
    int y = -touchCard.getAnchorViewDimensions().height + Math.round(topPx);
    Dimensions contentDimensions = touchCard.getContentDimensions();

    switch (desiredPosition) {
      case TOP:
        // Subtracting half the content width centers the card horizontally on the touch point. TOP
        // also lifts the card by its full height so it sits above the point, with the arrow on its
        // bottom.
        x -= (contentDimensions.width / 2);
        y -= contentDimensions.height;
        touchCard.setTouchCardArrowPosition(TouchCard.ArrowPosition.BOTTOM);
        break;
      case BOTTOM:
        x -= (contentDimensions.width / 2);
        touchCard.setTouchCardArrowPosition(TouchCard.ArrowPosition.TOP);
        break;
      case LEFT:
        x -= contentDimensions.width;
        y -= (contentDimensions.height / 2);
        touchCard.setTouchCardArrowPosition(TouchCard.ArrowPosition.RIGHT);
        break;
      case RIGHT:
        y -= (contentDimensions.height / 2);
        touchCard.setTouchCardArrowPosition(TouchCard.ArrowPosition.LEFT);
        break;
      // EXACT puts the card's top-left corner at the touch point and keeps whatever arrow position
      // was set before.
      default:
        // do not alter.
    }

    // This runs after the switch so it overrides any arrow chosen there.
    if (!showArrow) {
      touchCard.setTouchCardArrowPosition(TouchCard.ArrowPosition.NONE);
    }

    touchCard.showTouchCard(x, y);
  }
}
