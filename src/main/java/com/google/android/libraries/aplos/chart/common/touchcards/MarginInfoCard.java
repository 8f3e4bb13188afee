package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.aplos.chart.common.Dimensions;

/**
 * A touch card that lives in a margin of the chart as a child view, rather than in a popup window.
 * The card is its own anchor: offsets given to {@link #showTouchCard} are relative to its
 * bottom-left corner, as for a popup dropped down from it.
 */
class MarginInfoCard extends FrameLayout implements TouchCard {
  private final Dimensions contentDimensions = new Dimensions();
  private final Dimensions anchorDimensions = new Dimensions();

  /** Holds the content and draws the card's background, border and arrow. */
  private final TouchCardContentContainer container;

  MarginInfoCard(Context context, MarginInfoCardBehavior<?, ?> behavior) {
    super(context);
    container = new TouchCardContentContainer(context);
    // Hidden until the first selection.
    container.setVisibility(View.INVISIBLE);
    addView(container, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public void configure(TouchCardConfig config) {
    container.configure(config);
  }

  @Override
  public void setContent(View content) {
    container.setContentView(content);
  }

  @Override
  public void showTouchCard(int offsetX, int offsetY) {
    // Offsets are measured from the bottom edge of the anchor, which is this view.
    container.setTranslationX(offsetX);
    container.setTranslationY(offsetY + getHeight());
    container.setVisibility(View.VISIBLE);
  }

  @Override
  public void dismissTouchCard() {
    container.setVisibility(View.INVISIBLE);
  }

  @Override
  public Dimensions getContentDimensions() {
    container.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    contentDimensions.update(container.getMeasuredWidth(), container.getMeasuredHeight());
    return contentDimensions;
  }

  @Override
  public Dimensions getAnchorViewDimensions() {
    anchorDimensions.update(getWidth(), getHeight());
    return anchorDimensions;
  }

  @Override
  public void setTouchCardArrowPosition(ArrowPosition position) {
    container.setArrowLocation(position);
  }

  @Override
  public void setTouchCardArrowPositionOffset(int offset) {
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
}
