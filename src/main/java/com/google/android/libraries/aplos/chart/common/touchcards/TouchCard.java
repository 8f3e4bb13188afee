package com.google.android.libraries.aplos.chart.common.touchcards;

import android.view.View;

import com.google.android.libraries.aplos.chart.common.Dimensions;

/**
 * A card that shows content next to a point of a chart, placed relative to an anchor view by a
 * {@link PopupPositioner}.
 */
public interface TouchCard {
  /** The side of the card the arrow pointing at the touched point is drawn on. */
  enum ArrowPosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    NONE
  }

  /** Called once the card has been dismissed. */
  interface OnDismissListener {
    void onDismiss();
  }

  /** Applies the look of the card (colors, corners, arrow size, shadow, animation). */
  void configure(TouchCardConfig config);

  /** Sets the view shown inside the card. */
  void setContent(View content);

  /**
   * Shows the card, or moves it if shown, at the given offset in pixels from the anchor view's
   * bottom-left corner.
   */
  void showTouchCard(int offsetX, int offsetY);

  /** Hides the card. */
  void dismissTouchCard();

  /** The size of the card with its content, arrow and shadow. */
  Dimensions getContentDimensions();

  /** The size of the view the card is placed against. */
  Dimensions getAnchorViewDimensions();

  void setTouchCardArrowPosition(ArrowPosition position);

  /** Moves the arrow along its side by offset pixels from the side's middle. */
  void setTouchCardArrowPositionOffset(int offset);

  /** The smallest arrow offset that keeps the arrow on the card's side at the given position. */
  int getMinArrowPositionOffset(ArrowPosition position);

  /** The largest arrow offset that keeps the arrow on the card's side at the given position. */
  int getMaxArrowPositionOffset(ArrowPosition position);
}
