package com.google.android.libraries.aplos.chart.common.touchcards;

import android.graphics.Rect;
import android.view.View;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;

/**
 * PopupPositioner that tries to keep the touch card completely within the
 * boundary and pointing to the touch location on the anchor view.
 * The anchorView should be contained within the boundaryView.
 */
public final class BoundaryAwarePopupPositioner implements PopupPositioner {
  /**
   * Order matters: position() uses the first entry that fits, so earlier entries take priority.
   */
  private final List<Position> positionPreferences = Lists.newArrayListOf(
      Position.RIGHT, Position.LEFT, Position.TOP, Position.BOTTOM);
  /**
   * One instance is reused by calculateCardPositionAndArrowOffset, and each call overwrites it, so
   * read its fields before the next call.
   */
  private final PositioningInfo reusableCardArrowOffset = new PositioningInfo();
  private ScreenCoordinateHelper screenCoordinateHelper;

  /**
   * Given an anchor and boundary view, this constructs a position manager. The
   * constraints are obtained from the boundaryView. The anchorView should
   * always be contained within the boundaryView.
   *
   * @param ignoreScreenBounds
   *          Allows ignoring the screen bounds when considering the bounds to
   *          show the info within, useful if you always want to show the info
   *          card as pointing to the anchor view, even if the card may go off
   *          screen
   */
  public BoundaryAwarePopupPositioner(View anchorView, View boundaryView, boolean ignoreScreenBounds) {
    screenCoordinateHelper = new ScreenCoordinateHelper(anchorView, boundaryView, ignoreScreenBounds);
  }

  /**
   * Same as
   * {@link #BoundaryAwarePopupPositioner(View, View, boolean)} with
   * ignoreScreenBounds set to false.
   */
  public BoundaryAwarePopupPositioner(View anchorView, View boundaryView) {
    this(anchorView, boundaryView, false);
  }

  /**
   * You can customize the ordered list of positions to check when attempting
   * to find a position for rendering. The default is {@link Position#RIGHT},
   * {@link Position#LEFT}, {@link Position#TOP}, then {@link Position#BOTTOM}.
   */
  public void setPositionPreferences(List<Position> positionPreferences) {
    // The caller's entries are copied in, so later changes to the caller's list have no effect. An
    // empty list means position() never finds a place and the card is never moved.
    this.positionPreferences.clear();
    this.positionPreferences.addAll(positionPreferences);
  }

  @Override
  public void position(TouchCard touchCard, float xPixels, float yPixels) {
    boolean boundaryVisible = screenCoordinateHelper.isBoundaryOnScreen();

    // The card is left as it is, neither moved nor hidden. When screen bounds are ignored, this
    // branch is never taken.
    if (!boundaryVisible) {
      // The boundary is not visible, so we just abort and don't show.
      return;
    }

    int[] anchorScreenLoc = screenCoordinateHelper.getAnchorViewScreenLocation();
    Rect boundary = screenCoordinateHelper.getBoundary();

    // The touch location in screen coordinates, limited to the boundary.
    int screenX = anchorScreenLoc[0] + Math.round(xPixels);
    int screenY = anchorScreenLoc[1] + Math.round(yPixels);
    // A touch outside the boundary is pulled onto its nearest edge, so the card still points at a
    // spot inside the boundary.
    screenX = Util.clamp(screenX, boundary.left, boundary.right);
    screenY = Util.clamp(screenY, boundary.top, boundary.bottom);

    // Find a position or leave as null if none works
    Position foundPosition = null;
    // If no preference fits, foundPosition stays null and the card keeps whatever position it had.
    for (Position position : positionPreferences) {
      if (fits(touchCard, position, screenX, screenY)) {
        foundPosition = position;
        break;
      }
    }

    if (foundPosition != null) {
      position(touchCard, foundPosition, screenX, screenY);
    }
  }

  /**
   * Returns true iff the contents of the touch card would fit in the bounds
   * if anchored at the given position and the specified location within the
   * anchor view (in screen coordinates). The location is needed to help compute
   * based on how the arrow would align with the touch point.
   *
   * Note: This and the other methods should work regardless of
   * touchCard.isShown().
   */
  boolean fits(TouchCard touchCard, Position position, int screenX, int screenY) {
    // The arrow sits on the side of the card facing the touch point, so fit checks work on the
    // arrow side rather than the card side.
    TouchCard.ArrowPosition arrowPosition = getArrowPosition(position);
    return fitsHorizontally(touchCard, arrowPosition, screenX) &&
        fitsVertically(touchCard, arrowPosition, screenY);
  }

  private boolean fitsHorizontally(TouchCard touchCard,
      TouchCard.ArrowPosition arrowPosition, int screenX) {
    Dimensions contentDimensions = touchCard.getContentDimensions();
    Rect boundary = screenCoordinateHelper.getBoundary();
    // An arrow on the RIGHT means the card lies left of the point, and the reverse for LEFT.
    switch (arrowPosition) {
      case RIGHT:
        // Card to the left of the touch point.
        return boundary.left <= (screenX - contentDimensions.width) &&
            boundary.right >= screenX;
      case LEFT:
        // Card to the right of the touch point.
        return boundary.left <= screenX &&
            boundary.right >= screenX + contentDimensions.width;
      case TOP:
      case BOTTOM:
        // A card wider than the boundary can never fit, whatever the arrow offset.
        if (boundary.width() < contentDimensions.width) {
          return false;
        }
        // Make sure the card covers the anchor view by being within
        // card edge + min arrow offset and card edge + max arrow offset.
        // This is because we want the card's arrow position that is pointing
        // to the backing view to be in bounds.
        int minViewOccluded = screenX - (contentDimensions.width / 2) +
            touchCard.getMaxArrowPositionOffset(arrowPosition);
        int maxViewOccluded = screenX + (contentDimensions.width / 2) +
            touchCard.getMinArrowPositionOffset(arrowPosition);
        return boundary.left <= minViewOccluded &&
            boundary.right >= maxViewOccluded;
      default:
        return false;
    }
  }

  private boolean fitsVertically(TouchCard touchCard,
      TouchCard.ArrowPosition arrowPosition, int screenY) {
    Dimensions contentDimensions = touchCard.getContentDimensions();
    Rect boundary = screenCoordinateHelper.getBoundary();
    switch (arrowPosition) {
      case LEFT:
      case RIGHT:
        // Same rule as fitsHorizontally, but on the vertical axis for side-placed cards.
        if (boundary.height() < contentDimensions.height) {
          return false;
        }
        // Make sure the card covers the anchor view by being within
        // card edge + min arrow offset and card edge + max arrow offset.
        // This is because we want the card's arrow position that is pointing
        // to the backing view to be in bounds.
        int minViewOccluded = screenY - (contentDimensions.height / 2) +
            touchCard.getMaxArrowPositionOffset(arrowPosition);
        int maxViewOccluded = screenY + (contentDimensions.height / 2) +
            touchCard.getMinArrowPositionOffset(arrowPosition);
        return boundary.top <= minViewOccluded &&
            boundary.bottom >= maxViewOccluded;
      case TOP:
        // Card below the touch point.
        return boundary.top <= screenY &&
            boundary.bottom >= screenY + contentDimensions.height;
      case BOTTOM:
        // Card above the touch point.
        return boundary.top <= (screenY - contentDimensions.height) &&
            boundary.bottom >= screenY;
      default:
        return false;
    }
  }

  /**
   * The top level positioning code. Assumes that the given position places
   * the entire popup fully within the constraints.
   */
  private void position(TouchCard touchCard, Position position,
      int screenX, int screenY) {
    // The boundary rectangle (contains the view region).
    Rect boundary = screenCoordinateHelper.getBoundary();

    // The dimensions of the card.
    Dimensions contentDimensions = touchCard.getContentDimensions();

    // The limits of the arrow offset for this arrow position.
    TouchCard.ArrowPosition arrowPosition = getArrowPosition(position);
    // The offset limits depend on which side the arrow is on.
    int minOffset = touchCard.getMinArrowPositionOffset(arrowPosition);
    int maxOffset = touchCard.getMaxArrowPositionOffset(arrowPosition);

    // The screen position that the card should be shown at.
    int cardScreenX;
    int cardScreenY;
    PositioningInfo cardArrowOffset;

    // Dispatch to horizontal or vertical positioning methods to determine
    // the Y and X respectively of the card along with a cardArrowOffset (the
    // amount of shifting that's necessary to change the perspective of the
    // card to maintain the arrow anchored at the given point).
    switch (position) {
      case RIGHT:
        // Position to the right --> cardScreenX and arrow offset are aligned to
        // the left wall.
        cardScreenX = screenX;
        cardArrowOffset =
            calculateCardPositionAndArrowOffset(screenY, contentDimensions.height,
                boundary.top, boundary.bottom, minOffset, maxOffset);
        cardScreenY = cardArrowOffset.cardStartPosition;
        break;
      case LEFT:
        // Position to the left --> cardX and arrow offset are aligned to the
        // right wall.
        cardScreenX = screenX - contentDimensions.width;
        cardArrowOffset =
            calculateCardPositionAndArrowOffset(screenY, contentDimensions.height,
                boundary.top, boundary.bottom, minOffset, maxOffset);
        cardScreenY = cardArrowOffset.cardStartPosition;
        break;
      case BOTTOM:
        // Position to the bottom, the card is below --> cardScreenY and arrow offset
        // are aligned to the top wall.
        cardScreenY = screenY;
        cardArrowOffset =
            calculateCardPositionAndArrowOffset(screenX, contentDimensions.width,
                boundary.left, boundary.right, minOffset, maxOffset);
        cardScreenX = cardArrowOffset.cardStartPosition;
        break;
      case TOP:
      default:
        // Position to the top, the card is above --> cardScreenY and arrow offset
        // are aligned to the bottom wall.
        cardScreenY = screenY - contentDimensions.height;
        cardArrowOffset =
            calculateCardPositionAndArrowOffset(screenX, contentDimensions.width,
                boundary.left, boundary.right, minOffset, maxOffset);
        cardScreenX = cardArrowOffset.cardStartPosition;
        break;
    }
    // Arrow side and offset are set before the card is shown, so it is drawn with the new arrow.
    touchCard.setTouchCardArrowPosition(arrowPosition);
    touchCard.setTouchCardArrowPositionOffset(cardArrowOffset.arrowOffset);

    showTouchCard(touchCard, cardScreenX, cardScreenY);
  }

  /**
   * Given a target arrow position and total size, determines where the card's
   * top/left edge should be and where the actual arrow position should be to
   * attempt to keep as close to the target position as possible. Does not
   * shrink the card.
   */
  private PositioningInfo calculateCardPositionAndArrowOffset(int targetArrowPx,
      int touchCardSize, int boundaryLowEdge, int boundaryHighEdge,
      int minArrowOffset, int maxArrowOffset) {
    // Integer halving, so for a size of 101 the half is 50.
    int halfCardSize = touchCardSize / 2;

    // Attempt to put the pixel in the center of the card, but if this runs off
    // screen, move card to fit.
    int cardScreenStartPosition;
    // fits() has already checked that the card is no larger than the boundary on this axis, so
    // only one edge can be overrun. Example: target 120, size 200, low edge 100 gives start 100.
    // The arrow offset is then 120 - (100 + 100) = -80.
    if (targetArrowPx - halfCardSize < boundaryLowEdge) {
      cardScreenStartPosition = boundaryLowEdge;
    } else if (targetArrowPx + halfCardSize > boundaryHighEdge) {
      cardScreenStartPosition = boundaryHighEdge - touchCardSize;
    } else {
      cardScreenStartPosition = targetArrowPx - halfCardSize;
    }

    int arrowOffsetPosition = targetArrowPx - (cardScreenStartPosition + halfCardSize);
    // If the slide needed is beyond the allowed range, the arrow is clamped and no longer points
    // exactly at the target.
    reusableCardArrowOffset.arrowOffset = Util.clamp(arrowOffsetPosition, minArrowOffset, maxArrowOffset);
    reusableCardArrowOffset.cardStartPosition = cardScreenStartPosition;

    return reusableCardArrowOffset;
  }

  private void showTouchCard(TouchCard touchCard, int screenCardStartX, int screenCardStartY) {
    int[] anchorViewLocation = screenCoordinateHelper.getAnchorViewScreenLocation();

    // Converts screen coordinates into coordinates relative to the anchor view's top-left corner.
    int cardScreenX = screenCardStartX - anchorViewLocation[0];
    int cardScreenY = screenCardStartY - anchorViewLocation[1];

    // Offset the card upwards by the anchor view height.
    cardScreenY = cardScreenY - touchCard.getAnchorViewDimensions().height;
    touchCard.showTouchCard(cardScreenX, cardScreenY);
  }

  /**
   * Returns the appropriate arrow position for the given position.
   */
  private static TouchCard.ArrowPosition getArrowPosition(Position position) {
    // The arrow points back toward the touch, so it is on the side opposite the card's position.
    switch (position) {
      case RIGHT:
        return TouchCard.ArrowPosition.LEFT;
      case LEFT:
        return TouchCard.ArrowPosition.RIGHT;
      case BOTTOM:
        return TouchCard.ArrowPosition.TOP;
      case TOP:
      default:
        return TouchCard.ArrowPosition.BOTTOM;
    }
  }

  /**
   * Visible For Testing
   * You use this by passing in a mock screenCoordinateHelper.
   */
  void setScreenCoordinateHelper(ScreenCoordinateHelper screenCoordinateHelper) {
    // Replaces the helper built in the constructor.
    this.screenCoordinateHelper = screenCoordinateHelper;
  }

  /**
   * Represents the possible positions for the popup relative to the point it
   * is pointing at.
   */
  public enum Position {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT;
  }

  /**
   * Visible for testing.
   * Helper class for calculating and providing screen coordinates.
   */
  static class ScreenCoordinateHelper {
    private final View anchorView;
    private final View boundaryView;
    /**
     * These arrays and the Rect are reused and returned directly. Each call overwrites them, so
     * callers must not keep them across calls.
     */
    private final int[] anchorViewScreenLocation = new int[2];
    private final int[] boundaryViewScreenLocation = new int[2];
    private final Rect boundary = new Rect();
    private final boolean ignoreScreenBounds;

    ScreenCoordinateHelper(View anchorView, View boundaryView, boolean ignoreScreenBounds) {
      this.anchorView = Preconditions.checkNotNull(anchorView, "anchorView can't be null");
      this.boundaryView = Preconditions.checkNotNull(boundaryView, "boundaryView can't be null");
      this.ignoreScreenBounds = ignoreScreenBounds;
    }

    public Rect getBoundary() {
      if (ignoreScreenBounds) {
        // Use the full bounds of the boundary view in screen coordinates.
        boundaryView.getLocationOnScreen(boundaryViewScreenLocation);
        // Uses the whole view rectangle in screen space, including parts that are clipped or off
        // screen.
        boundary.set(0, 0, boundaryView.getWidth(), boundaryView.getHeight());
        boundary.offset(boundaryViewScreenLocation[0], boundaryViewScreenLocation[1]);
      } else {
        boundaryView.getGlobalVisibleRect(boundary);
      }

      return boundary;
    }

    public int[] getAnchorViewScreenLocation() {
      anchorView.getLocationOnScreen(anchorViewScreenLocation);
      return anchorViewScreenLocation;
    }

    public boolean isBoundaryOnScreen() {
      // When screen bounds are ignored, the boundary always counts as on screen. Otherwise this
      // call also refills `boundary`.
      return ignoreScreenBounds || boundaryView.getGlobalVisibleRect(boundary);
    }
  }

  /**
   * Position info.
   */
  private static class PositioningInfo {
    // Starting position for the card on the appropriate axis.
    private int cardStartPosition;
    // Arrow offset to make sure that the arrow is always anchored
    // at the appropriate position even if the card is moved to
    // fit within the constraint rect.
    private int arrowOffset;
  }
}
