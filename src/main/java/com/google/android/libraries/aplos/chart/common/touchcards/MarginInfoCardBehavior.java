package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.Util;

/**
 * A touch card behavior that uses a margin info card as the touch card.
 */
public class MarginInfoCardBehavior<T, D> extends
    BaseTouchCardBehavior<T, D, MarginInfoCardBehavior<T, D>> {
  /**
   * Converted to pixels in init.
   */
  private static final int DEFAULT_MAX_CARD_HEIGHT_DPS = 100;
  private MarginInfoCard marginInfoCard;

  /**
   * Constructs a behavior that uses a card that extends the full width
   * and whose height is set by {@link #DEFAULT_MAX_CARD_HEIGHT_DPS}. To customize the height,
   * call {@link #setMaxCardHeight(int)}.
   */
  public MarginInfoCardBehavior(Context context) {
    super(context);
    init(context);
  }

  /**
   * This and the next constructor mirror the arguments of the
   * {@link android.view.View} constructors.
   */
  public MarginInfoCardBehavior(Context context, AttributeSet attrs) {
    super(context);
    init(context);
  }

  public MarginInfoCardBehavior(Context context, AttributeSet attrs, int defStyle) {
    super(context);
    init(context);
  }

  /**
   * All constructors share this setup.
   */
  private void init(Context context) {
    this.marginInfoCard = new MarginInfoCard(context, this);

    // The cast truncates, so 100dp at density 1.5 gives 150 pixels.
    int maxCardHeightPixels =
        (int) Util.dipToPixels(context, DEFAULT_MAX_CARD_HEIGHT_DPS);
    ChartLayoutParams cardLayoutParams =
        new ChartLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            maxCardHeightPixels,
            (byte) 40);
    marginInfoCard.setLayoutParams(cardLayoutParams);

    // The card is both anchor and boundary, with screen bounds ignored, so the boundary is the
    // card's own full rectangle and always counts as visible.
    PopupPositioner positioner = new BoundaryAwarePopupPositioner(marginInfoCard, marginInfoCard, true);
    setPopupPositioner(positioner);
  }

  /**
   * Sets the maximum height for the info card.
   */
  public MarginInfoCardBehavior<T, D> setMaxCardHeight(int maxCardHeight) {
    // Pixels, not dp. This changes the params installed in init in place.
    marginInfoCard.getLayoutParams().height = maxCardHeight;
    return this;
  }

  @Override
  public void onSelectionChanged(BaseChart<T, D> chart) {
    handleSelection(chart);
  }

  @Override
  protected void onAttach(BaseCartesianChart<T, D, ?> chart) {
    // The card lives as a child view of the chart only while attached.
    chart.addView(marginInfoCard);
  }

  @Override
  protected void onDetach(BaseCartesianChart<T, D, ?> chart) {
    chart.removeView(marginInfoCard);
  }

  @Override
  protected TouchCard getTouchCard() {
    return marginInfoCard;
  }

  @Override
  protected MarginInfoCardBehavior<T, D> returnSelf() {
    return this;
  }
}
