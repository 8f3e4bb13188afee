package com.google.android.libraries.aplos.chart.common.touchcards;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.VersionUtil;

/** A popup for presenting data similar to a tool tip. */
final class TouchCardImpl implements TouchCard {

  /** The view the popup is anchored to. */
  private View anchor;

  /** Dimensions of the content contained in this popup. */
  private Dimensions contentDimensions = new Dimensions();

  /** Dimensions of the view used as an anchor in a chart. */
  private Dimensions anchorDimensions = new Dimensions();

  /** Holds the content and draws the card's background, border and arrow. */
  private TouchCardContentContainer container;

  /** The popup used to show the content. */
  private PopupWindow popupWindow;

  /**
   * The popup is created hidden; the first showTouchCard shows it below the anchor.
   */
  TouchCardImpl(View anchor) {
    this.anchor = anchor;

    container = new TouchCardContentContainer(anchor.getContext());
    popupWindow = new PopupWindow(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // The popup doesn't take touches unless configured to.
    popupWindow.setTouchable(false);
    popupWindow.setOutsideTouchable(true);

    // The popup doesn't take focus.
    popupWindow.setFocusable(false);

    // Remove the popup's default background.
    popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  }

  @Override
  public void configure(TouchCardConfig config) {
    container.configure(config);

    popupWindow.setAnimationStyle(config.getAnimationStyle());
    popupWindow.setTouchable(config.isTouchable());
  }

  @Override
  public void setContent(View content) {
    container.setContentView(content);
  }

  @Override
  public final void showTouchCard(int offsetX, int offsetY) {
    // In right-to-left layouts, shift the offset by the anchor width.
    if (VersionUtil.isLayoutRtl(anchor)) {
      offsetX -= anchor.getWidth();
    }

    // A popup that is already showing is moved in place rather than dismissed and shown again.
    if (popupWindow.isShowing()) {
      // Keep the size wrapping the content.
      popupWindow.update(anchor, offsetX, offsetY, -2, -2);
    } else {
      // If the popup must be re-shown then it needs to be reconfigured correctly.
      popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
      popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
      popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }
  }

  @Override
  public final void dismissTouchCard() {
    popupWindow.dismiss();
  }

  @Override
  public final Dimensions getContentDimensions() {
    // UNSPECIFIED lets the container report its natural size, including the arrow and shadow
    // padding, before it is shown.
    container.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    // The same Dimensions object is overwritten on every call, so callers must copy the values if
    // they need them later.
    contentDimensions.update(container.getMeasuredWidth(), container.getMeasuredHeight());
    return contentDimensions;
  }

  @Override
  public final Dimensions getAnchorViewDimensions() {
    // As with the content dimensions, this object is reused and overwritten on every call.
    anchorDimensions.update(anchor.getWidth(), anchor.getHeight());
    return anchorDimensions;
  }

  @Override
  public final void setTouchCardArrowPosition(ArrowPosition position) {
    container.setArrowLocation(position);
  }

  @Override
  public final void setTouchCardArrowPositionOffset(int offset) {
    container.setArrowOffset(offset);
  }

  @Override
  public int getMinArrowPositionOffset(ArrowPosition position) {
    return container.getMinArrowOffset(position);
  }

  @Override
  public int getMaxArrowPositionOffset(ArrowPosition position) {
    return container.getMaxArrowOffset(position);
  }

  public void setOnDismissListener(OnDismissListener listener) {
    // The method reference adapts the listener to PopupWindow.OnDismissListener. It fires on every
    // dismissal, including dismissTouchCard.
    popupWindow.setOnDismissListener(listener::onDismiss);
  }
}
