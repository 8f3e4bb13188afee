package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.layer.Border;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * A layout that places chart views in a center area surrounded by edge areas.
 *
 * <p>Each side has a configurable min and max margin, expressed either as a percent of the
 * available size or as a pixel value. Children are placed according to the position of their
 * {@link ChartLayoutParams}: the top, bottom, left and right edges are laid out first, then the
 * views of the center area, then the views that span the whole layout.
 */
public class BaseChartLayout extends ViewGroup {
  /**
   * Used for every side's minimum unless a subclass overrides getDefaultMinMarginDips.
   */
  static final int DEFAULT_MIN_MARGIN_DIPS = 10;

  // By default the max is unbounded.
  private static final int DEFAULT_MAX_MARGIN_DIPS = 0;

  private ChartMarginConfig marginConfig;

  /**
   * Edge sizes from the latest measure. onLayout positions everything from them, and the next
   * measure starts from the left and right values.
   */
  private int lastTopMargin = 0;
  private int lastRightMargin = 0;
  private int lastBottomMargin = 0;
  private int lastLeftMargin = 0;

  // Re-used to avoid creating many rects for layout.
  private Rect reuseTargetRect = new Rect();
  /**
   * Receives the placed rect in layoutChildWithGravity. It is valid only until the next call.
   */
  private Rect reuseOutputRect = new Rect();
  private Rect reusePaddingRect = new Rect();

  /**
   * Creates a layout using the default min and max margins for each side.
   *
   * @param context The current context
   */
  public BaseChartLayout(Context context) {
    super(context);

    marginConfig = ChartMarginConfig.getDefault(context, getDefaultMinMarginDips(),
        getDefaultMaxMarginDips());
  }

  public BaseChartLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The defaults come from overridable methods called during construction. A subclass override
    // therefore runs before that subclass's own fields are initialised.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosBaseChart, defStyle, 0);
    marginConfig = ChartMarginConfig.fromTypedArray(context, a, getDefaultMinMarginDips(),
        getDefaultMaxMarginDips());

    // Debug borders: one over the whole layout and one over the center area.
    if (a.getBoolean(R.styleable.AplosBaseChart_aplosShowDebugBorders, false)) {
      addView(new Border(context), new ChartLayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT,
          (byte) -1));

      addView(new Border(context), new ChartLayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT,
          (byte) 2));
    }

    // Recycled only after every attribute has been read. The array must not be used afterwards.
    a.recycle();
  }

  private static ChartMargin checkMarginNotNull(ChartMargin margin) {
    return Preconditions.checkNotNull(margin, "Margins can not be null");
  }

  public BaseChartLayout setTopMarginMax(ChartMargin topMarginMax) {
    // Null is rejected. The new value is read on the next measure.
    marginConfig.topMarginMax = checkMarginNotNull(topMarginMax);
    return this;
  }

  public BaseChartLayout setTopMarginMin(ChartMargin topMarginMin) {
    marginConfig.topMarginMin = checkMarginNotNull(topMarginMin);
    return this;
  }

  public BaseChartLayout setBottomMarginMax(ChartMargin bottomMarginMax) {
    marginConfig.bottomMarginMax = checkMarginNotNull(bottomMarginMax);
    return this;
  }

  public BaseChartLayout setBottomMarginMin(ChartMargin bottomMarginMin) {
    marginConfig.bottomMarginMin = checkMarginNotNull(bottomMarginMin);
    return this;
  }

  public BaseChartLayout setRightMarginMax(ChartMargin rightMarginMax) {
    marginConfig.rightMarginMax = checkMarginNotNull(rightMarginMax);
    return this;
  }

  public BaseChartLayout setRightMarginMin(ChartMargin rightMarginMin) {
    marginConfig.rightMarginMin = checkMarginNotNull(rightMarginMin);
    return this;
  }

  public BaseChartLayout setLeftMarginMax(ChartMargin leftMarginMax) {
    marginConfig.leftMarginMax = checkMarginNotNull(leftMarginMax);
    return this;
  }

  public BaseChartLayout setLeftMarginMin(ChartMargin leftMarginMin) {
    marginConfig.leftMarginMin = checkMarginNotNull(leftMarginMin);
    return this;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Padding is subtracted once here. That is why children are measured with
    // measureChildWithMarginsNoPadding. Negative results become 0.
    int width = Math.max(0, getMeasuredWidth() - getPaddingRight() - getPaddingLeft());
    int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
    // AT_MOST lets children be smaller than the content size.
    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

    measureAll(childWidthMeasureSpec, childHeightMeasureSpec, width, height, false);
    // Measuring runs twice because of the left and right margins. The top and bottom edges are
    // measured with a width that excludes those margins, but they are only known after the side
    // edges are measured. The first pass uses the margins left from the previous measure, or 0 on
    // the first measure. The second pass remeasures with the fresh values, and only it sizes the
    // center and full-area views.
    measureAll(childWidthMeasureSpec, childHeightMeasureSpec, width, height, true);
  }

  /**
   * Measures the edges in the order top, bottom, right, left. Each edge's size goes into the
   * matching last*Margin field, and onLayout reads those fields. The side edges get the height
   * left over after the top and bottom margins just computed.
   */
  private void measureAll(int widthMeasureSpec, int heightMeasureSpec, int width, int height,
      boolean secondPass) {
    // If a child is resized after we set their size, this will be used to adjust the opposing side.
    lastTopMargin = setVerticalMarginSizes(Math.max(width - lastLeftMargin - lastRightMargin, 0),
        widthMeasureSpec, heightMeasureSpec, marginConfig.topMarginMin.getMarginPx(height),
        marginConfig.topMarginMax.getMarginPx(height), (byte) 8);
    lastBottomMargin =
        setVerticalMarginSizes(Math.max(width - lastLeftMargin - lastRightMargin, 0),
            widthMeasureSpec, heightMeasureSpec,
            marginConfig.bottomMarginMin.getMarginPx(height),
            marginConfig.bottomMarginMax.getMarginPx(height),
            (byte) 16);

    lastRightMargin = setHorizontalMarginSizes(Math.max(height - lastTopMargin - lastBottomMargin, 0),
        widthMeasureSpec, heightMeasureSpec, marginConfig.rightMarginMin.getMarginPx(width),
        marginConfig.rightMarginMax.getMarginPx(width), (byte) 4);
    lastLeftMargin = setHorizontalMarginSizes(Math.max(height - lastTopMargin - lastBottomMargin, 0),
        widthMeasureSpec, heightMeasureSpec, marginConfig.leftMarginMin.getMarginPx(width),
        marginConfig.leftMarginMax.getMarginPx(width), (byte) 1);

    if (secondPass) {
      int count = getChildCount();
      // Measure center views inside the margins
      for (int i = 0; i < count; i++) {
        View child = getChildAt(i);

        // Center views lose all four margins from the available size.
        if ((((ChartLayoutParams) child.getLayoutParams()).positionMatches(child,
            (byte) 2))) {
          measureChildWithMarginsNoPadding(child, widthMeasureSpec,
              lastLeftMargin + lastRightMargin, heightMeasureSpec, lastTopMargin + lastBottomMargin);
        }
      }

      // Measure views spanning the whole area
      for (int i = 0; i < count; i++) {
        View child = getChildAt(i);

        if ((((ChartLayoutParams) child.getLayoutParams()).positionMatches(child,
            (byte) -1))) {
          // Full-area views are measured against the whole content size, ignoring the margins.
          measureChildWithMarginsNoPadding(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
      }
    }
  }

  /**
   * Ask one of the children of this view to measure itself, taking into account the MeasureSpec
   * requirements for this view and the child's margins. The current view's padding is not
   * subtracted.
   *
   * @param child The child to measure
   * @param parentWidthMeasureSpec The width requirements for this view
   * @param widthUsed Extra space that has been used up by the parent horizontally (possibly by other
   *    children of the parent)
   * @param parentHeightMeasureSpec The height requirements for this view
   * @param heightUsed Extra space that has been used up by the parent vertically (possibly by other
   *    children of the parent)
   */
  protected void measureChildWithMarginsNoPadding(View child, int parentWidthMeasureSpec,
      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
    final LayoutParams lp = child.getLayoutParams();
    MarginLayoutParams marginLp = (MarginLayoutParams) lp;

    // Unlike measureChildWithMargins, no padding is subtracted, because the specs passed in
    // already exclude it. Children must have MarginLayoutParams.
    final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
        marginLp.leftMargin + marginLp.rightMargin + widthUsed,
        marginLp.width);
    final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
        marginLp.topMargin + marginLp.bottomMargin + heightUsed, marginLp.height);

    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
  }

  /**
   * Measures the children of a top or bottom edge and applies the minimum and maximum margins.
   *
   * <p>Children with a layout weight share the difference between the measured size and the
   * clamped size.
   *
   * @param lastWidth Used to limit the size of the non-center dimension for children that do not
   *    include the corners.
   * @param fullWidthMeasureSpec The width spec for children that include the corners.
   * @param fullHeightMeasureSpec The main size of the edge.
   * @param minHeight The minimum size for the main dimension.
   * @param maxHeight The maximum size for the main dimension, or 0 for unbounded.
   * @param position The edge to be measured.
   * @return the modified main dimension size. After applying min and max margins.
   */
  private int setVerticalMarginSizes(int lastWidth, int fullWidthMeasureSpec,
      int fullHeightMeasureSpec, int minHeight, int maxHeight, byte position) {
    int count = getChildCount();
    int childTotalHeight = 0;
    // Measure the children
    float totalWeight = 0;

    // On the first pass, we will measure all the top margins without weights
    int widthMeasureSpecNoCorners = MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.AT_MOST);

    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
      // Children that include the corners may use the full width. The others are limited to the
      // width between the side margins.
      int widthSpecToUse =
          lp.positionIncludesCorners() ? fullWidthMeasureSpec : widthMeasureSpecNoCorners;

      // Match parent children get exactly the available width
      if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
        int positionWidth = MeasureSpec.getSize(widthSpecToUse);
        widthSpecToUse = MeasureSpec.makeMeasureSpec(positionWidth, MeasureSpec.EXACTLY);
      }

      if (lp.positionMatches(child, position)) {
        // Earlier children of this edge count as used height, so later children are limited to
        // what remains. GONE children are still measured but add neither size nor weight.
        measureChildWithMarginsNoPadding(child, widthSpecToUse, 0, fullHeightMeasureSpec,
            childTotalHeight);
        if (child.getVisibility() != View.GONE) {
          totalWeight += lp.weight;

          int margin = lp.topMargin + lp.bottomMargin;
          childTotalHeight += Math.max(0, child.getMeasuredHeight() + margin);
        }
      }
    }

    // For edges, the cross measure spec will be the size to limit.
    int totalHeight = childTotalHeight;
    // A max of 0 means the edge has no upper bound.
    if (maxHeight > 0) {
      totalHeight = Math.min(maxHeight, totalHeight);
    }

    totalHeight = Math.max(minHeight, totalHeight);
    // Example: children total 30, the max is 20 and the min is 10, so totalHeight becomes 20 and
    // delta is -10. Min is applied after max, so min wins when it exceeds max.
    int delta = totalHeight - childTotalHeight;

    // On the second pass, dont measure top margins without weights and only
    // measure weights
    if (delta != 0 && totalWeight > 0) {
      // Only entered when clamping changed the size and some visible child of this edge has a
      // weight. Otherwise children keep their first-loop sizes.
      for (int i = 0; i < count; i++) {
        View child = getChildAt(i);
        ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
        float childWeight = lp.weight;
        int widthSpecToUse =
            lp.positionIncludesCorners() ? fullWidthMeasureSpec : widthMeasureSpecNoCorners;

        // Match parent children get exactly the available width
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
          int positionWidth = MeasureSpec.getSize(widthSpecToUse);
          widthSpecToUse = MeasureSpec.makeMeasureSpec(positionWidth, MeasureSpec.EXACTLY);
        }

        widthSpecToUse = getChildMeasureSpec(widthSpecToUse, lp.leftMargin + lp.rightMargin,
            lp.width);

        if (lp.positionMatches(child, position) && childWeight != 0) {
          if (child.getVisibility() != View.GONE) {
            // Each weighted child gets its share of delta, truncated toward zero. With delta -10
            // and weights 1 and 3 the shares are -2 and -7, so the adjusted children can end up a
            // pixel or so off the clamped total.
            int delta2 = (int) ((delta * childWeight) / totalWeight);

            int childHeight = child.getMeasuredHeight() + delta2;
            childHeight = Math.max(0, childHeight);

            child.measure(widthSpecToUse,
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
          }
        }
      }
    }
    // The reported edge size never exceeds the height spec's size, even when the minimum margin is
    // larger.
    return Math.min(totalHeight, MeasureSpec.getSize(fullHeightMeasureSpec));
  }

  /**
   * Measures the children of a left or right edge and applies the minimum and maximum margins.
   *
   * <p>Children with a layout weight share the difference between the measured size and the
   * clamped size.
   *
   * @param lastHeight Used to limit the size of the non-center dimension for children that do not
   *    include the corners.
   * @param fullWidthMeasureSpec The main size of the edge.
   * @param fullHeightMeasureSpec The height spec for children that include the corners.
   * @param minWidth The minimum size for the main dimension.
   * @param maxWidth The maximum size for the main dimension, or 0 for unbounded.
   * @param position The edge to be measured.
   * @return the modified main dimension size. After applying min and max margins.
   */
  private int setHorizontalMarginSizes(int lastHeight, int fullWidthMeasureSpec,
      int fullHeightMeasureSpec, int minWidth, int maxWidth, byte position) {
    int count = getChildCount();
    int childTotalWidth = 0; // Measure the children
    float totalWeight = 0;

    int heightMeasureSpecNoCorners = MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST);

    // On the first pass, we will measure all the margins without weights
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
      int heightSpecToUse =
          lp.positionIncludesCorners() ? fullHeightMeasureSpec : heightMeasureSpecNoCorners;

      // Match parent children get exactly the available height
      if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
        int positionHeight = MeasureSpec.getSize(heightSpecToUse);
        heightSpecToUse = MeasureSpec.makeMeasureSpec(positionHeight, MeasureSpec.EXACTLY);
      }

      if (lp.positionMatches(child, position)) {
        // Mirrors the vertical case. Earlier children of this edge count as used width.
        measureChildWithMarginsNoPadding(child, fullWidthMeasureSpec, childTotalWidth,
            heightSpecToUse, 0);
        if (child.getVisibility() != View.GONE) {
          totalWeight += lp.weight;

          int margin = lp.leftMargin + lp.rightMargin;
          childTotalWidth += Math.max(0, child.getMeasuredWidth() + margin);
        }
      }
    }

    // For edges, the cross measure spec will be the size to limit.
    int totalWidth = childTotalWidth;
    if (maxWidth > 0) {
      totalWidth = Math.min(maxWidth, totalWidth);
    }
    totalWidth = Math.max(minWidth, totalWidth);
    // Clamped as in the vertical case: a max of 0 is unbounded, and min wins over max.
    int delta = totalWidth - childTotalWidth;

    // On the second pass, only measure weighted children
    if (delta != 0 && totalWeight > 0) {
      for (int i = 0; i < count; i++) {
        View child = getChildAt(i);
        ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
        float childWeight = lp.weight;
        int heightSpecToUse =
            lp.positionIncludesCorners() ? fullHeightMeasureSpec : heightMeasureSpecNoCorners;

        // Match parent children get exactly the available height
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
          int positionHeight = MeasureSpec.getSize(heightSpecToUse);
          heightSpecToUse = MeasureSpec.makeMeasureSpec(positionHeight, MeasureSpec.EXACTLY);
        }

        heightSpecToUse = getChildMeasureSpec(heightSpecToUse, lp.topMargin + lp.bottomMargin,
            lp.height);

        if (lp.positionMatches(child, position) && childWeight != 0) {
          if (child.getVisibility() != View.GONE) {
            int delta2 = (int) ((delta * childWeight) / totalWeight);

            int childWidth = child.getMeasuredWidth() + delta2;
            childWidth = Math.max(0, childWidth);

            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                heightSpecToUse);
          }
        }
      }
    }
    // Never larger than the width spec's size.
    return Math.min(totalWidth, MeasureSpec.getSize(fullWidthMeasureSpec));
  }

  // Returns the child at the given index in drawing order.
  private View getChildInZIndexOrder(int childCount, int i) {
    // Layout walks children in drawing order, so overriding getChildDrawingOrder changes how edge
    // children are stacked. Measuring uses index order.
    return getChildAt(getChildDrawingOrder(childCount, i));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    // l, t, r and b are in the parent's coordinates. Only the size is kept, because children are
    // positioned relative to this view.
    int w = r - l;
    int h = b - t;
    int l1 = getPaddingLeft();
    int t1 = getPaddingTop();
    int r1 = w - getPaddingRight();
    int b1 = h - getPaddingBottom();

    // Layout the vertical edges
    // Right now top/bottom layout always has priority
    layoutVertical(l1 + lastLeftMargin, t1, r1 - lastRightMargin, t1 + lastTopMargin,
        // Chart bounds, then adjacent bounds
        l1, t1, r1, b1, l1, t1, r1, b1 - lastBottomMargin,
        // Position
        (byte) 8, false);

    // The bottom edge stacks its children downward from its top, and the top edge upward from its
    // bottom. On both edges the first child in drawing order sits against the center area. Each
    // edge's adjacent bounds exclude the opposite edge's margin.
    layoutVertical(l1 + lastLeftMargin, b1 - lastBottomMargin, r1 - lastRightMargin, b1,
        // Chart bounds, then adjacent bounds
        l1, t1, r1, b1, l1, t1 + lastTopMargin, r1, b1,
        // Position
        (byte) 16, true);

    // Layout the horizontal edges
    layoutHorizontal(l1, t1 + lastTopMargin, l1 + lastLeftMargin, b1 - lastBottomMargin,
        // Chart bounds, then adjacent bounds
        l1, t1, r1, b1, l1, t1, r1 - lastRightMargin, b1,
        // Position
        (byte) 1, false);

    // The right edge stacks from its left and the left edge from its right, so here too the first
    // child touches the center area. Side edges span only between the top and bottom margins.
    layoutHorizontal(r1 - lastRightMargin, t1 + lastTopMargin, r1, b1 - lastBottomMargin,
        // Chart bounds, then adjacent bounds
        l1, t1, r1, b1, l1 + lastLeftMargin, t1, r1, b1,
        // Position
        (byte) 4, true);

    int childCount = getChildCount();

    // Layout center views inside the margins.
    for (int i = 0; i < childCount; i++) {
      View child = getChildInZIndexOrder(childCount, i);
      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();

      // Center views fill the area inside all four margins. With either fill flag they are laid
      // across the whole content area and padded back in.
      if ((lp.positionMatches(child, (byte) 2))) {
        reuseTargetRect.set(
            l1 + lastLeftMargin,
            t1 + lastTopMargin,
            r1 - lastRightMargin,
            b1 - lastBottomMargin);
        Rect paddingRect = null;
        if (lp.getFillChartWithPadding() || lp.getFillAdjacentWithPadding()) {
          reusePaddingRect.set(l1, t1, r1, b1);
          paddingRect = reusePaddingRect;
        }
        layoutChildWithGravity(child, reuseTargetRect, paddingRect);
      }
    }

    // Layout views spanning the whole area.
    for (int i = 0; i < childCount; i++) {
      View child = getChildInZIndexOrder(childCount, i);
      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();

      if ((lp.positionMatches(child, (byte) -1))) {
        reuseTargetRect.set(l1, t1, r1, b1);
        Rect paddingRect = null;
        if (lp.getFillChartWithPadding() || lp.getFillAdjacentWithPadding()) {
          reusePaddingRect.set(l1, t1, r1, b1);
          paddingRect = reusePaddingRect;
        }
        layoutChildWithGravity(child, reuseTargetRect, paddingRect);
      }
    }

    // Runs after every child is positioned, so subclasses see final child bounds.
    onPostLayout();
  }

  /**
   * Layout a child within a layout.
   *
   * @param child The child to layout within the given rect.
   * @param childAreaWithMargin The allocated area for the given child includes the margin.
   * @param paddingRect Optional area the child is laid out across. When given, the child is padded
   *    so that its content stays within the computed target area.
   */
  private void layoutChildWithGravity(
      View child, Rect childAreaWithMargin, Rect paddingRect) {
    ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
    int childWidthWithMargin;
    // MATCH_PARENT takes the whole area rather than the measured size.
    if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
      childWidthWithMargin = childAreaWithMargin.width();
    } else {
      childWidthWithMargin = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }
    int childHeightWithMargin;
    if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
      childHeightWithMargin = childAreaWithMargin.height();
    } else {
      childHeightWithMargin = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    Rect rect = reuseOutputRect;
    // A gravity of -1 means none. The child is pinned to the area's top-left and cut off at the
    // area's right and bottom.
    if (lp.gravity != -1) {
      Gravity.apply(lp.gravity, childWidthWithMargin,
          childHeightWithMargin, childAreaWithMargin, rect);
    } else {
      rect.set(
          childAreaWithMargin.left,
          childAreaWithMargin.top,
          Math.min(childAreaWithMargin.right, childAreaWithMargin.left + childWidthWithMargin),
          Math.min(childAreaWithMargin.bottom, childAreaWithMargin.top + childHeightWithMargin));
    }

    // Without a padding rect the margins are simply removed from the placed rect. With one, the
    // child covers the whole padding rect. Its padding is set to the gap between the padding rect
    // and the placed rect, plus the margins. Example: padding-rect left 0, placed left 20 and
    // leftMargin 5 give a left padding of 25. Any padding the child had is replaced.
    if (paddingRect == null) {
      child.layout(
          rect.left + lp.leftMargin,
          rect.top + lp.topMargin,
          rect.right - lp.rightMargin,
          rect.bottom - lp.bottomMargin);
    } else {
      // Lay the child out across the padding rect and pad it back to the target area.
      child.setPadding(
          rect.left - paddingRect.left + lp.leftMargin,
          rect.top - paddingRect.top + lp.topMargin,
          paddingRect.right - rect.right + lp.rightMargin,
          paddingRect.bottom - rect.bottom + lp.bottomMargin);

      // Re-measure relative layouts at the full padded size.
      if (child instanceof RelativeLayout) {
        // A RelativeLayout positions its children from its last measure, so it is remeasured at
        // the padding rect's size with the new padding before layout.
        int widthSpec = MeasureSpec.makeMeasureSpec(
            paddingRect.right - paddingRect.left, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(
            paddingRect.bottom - paddingRect.top, MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
      }
      child.layout(
          paddingRect.left,
          paddingRect.top,
          paddingRect.right,
          paddingRect.bottom);
    }
  }

  /**
   * A hook for subclasses to do custom layout after all child views have been laid out. The base
   * implementation is a no-op.
   */
  protected void onPostLayout() {}

  /**
   * Layout all the child views for a top or bottom edge region.
   *
   * @param paddedLeft The left bounds of the edge area.
   * @param paddedTop The top bounds of the edge area.
   * @param paddedRight The right bounds of the edge area.
   * @param paddedBottom The bottom bounds of the edge area.
   * @param chartAreaLeft The left bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaTop The top bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaRight The right bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaBottom The bottom bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param position Which layout position to invoke.
   * @param layoutTopToBottom if the children are stacked from the top down; otherwise they are
   *    stacked from the bottom up.
   */
  protected void layoutVertical(
      int paddedLeft,
      int paddedTop,
      int paddedRight,
      int paddedBottom,
      int chartAreaLeft,
      int chartAreaTop,
      int chartAreaRight,
      int chartAreaBottom,
      int paddedCornerLeft, // Bounds used when aplos_FillAdjacentWithPadding is set
      int paddedCornerTop,
      int paddedCornerRight,
      int paddedCornerBottom,
      byte position,
      boolean layoutTopToBottom) {
    // This edge's children are placed one after another in drawing order. The running total counts
    // heights and margins, not the clamping below.
    int childTotalHeight = 0;
    int count = getChildCount();
    for (int i = 0; i < count; ++i) {
      View child = getChildInZIndexOrder(count, i);

      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
      if (lp.positionMatches(child, position)) {
        int childHeight = child.getMeasuredHeight();
        int rectTop = lp.topMargin;
        int rectBottom = lp.bottomMargin;

        // if the visibility is GONE, we don't account for bottom, top
        if (child.getVisibility() == View.GONE) {
          // A GONE child still gets a zero-height rect at the current stacking point but uses no
          // space.
          childHeight = 0;
          rectTop = 0;
          rectBottom = 0;
        }

        int rectLeft;
        int rectRight;

        if (lp.positionIncludesCorners()) {
          rectLeft = chartAreaLeft;
          rectRight = chartAreaRight;
        } else {
          rectLeft = paddedLeft;
          rectRight = paddedRight;
        }

        int rectTopTarget;
        int rectBottomTarget;

        // Each rect is clamped to the edge area's far side, so a child that does not fit is cut to
        // the edge.
        if (layoutTopToBottom) {
          rectTopTarget = paddedTop + childTotalHeight;
          rectBottomTarget = Math.min(paddedBottom, rectTopTarget + childHeight + rectTop
              + rectBottom);
        } else {
          rectTopTarget = Math.max(paddedTop, paddedBottom - childTotalHeight - childHeight
              - rectTop - rectBottom);
          rectBottomTarget = paddedBottom - childTotalHeight;
        }

        reuseTargetRect.set(rectLeft, rectTopTarget, rectRight, rectBottomTarget);
        Rect paddingRect = null;
        // If both fill flags are set, FillChartWithPadding takes precedence.
        if (lp.getFillChartWithPadding()) {
          reusePaddingRect.set(chartAreaLeft, chartAreaTop, chartAreaRight, chartAreaBottom);
          paddingRect = reusePaddingRect;
        } else if (lp.getFillAdjacentWithPadding()) {
          reusePaddingRect.set(paddedCornerLeft, paddedCornerTop, paddedCornerRight, paddedCornerBottom);
          paddingRect = reusePaddingRect;
        }
        layoutChildWithGravity(child, reuseTargetRect, paddingRect);

        childTotalHeight += childHeight + rectTop + rectBottom;
      }
    }
  }

  /**
   * Layout all the child views for a left or right edge region.
   *
   * @param paddedLeft The left bounds of the edge area.
   * @param paddedTop The top bounds of the edge area.
   * @param paddedRight The right bounds of the edge area.
   * @param paddedBottom The bottom bounds of the edge area.
   * @param chartAreaLeft The left bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaTop The top bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaRight The right bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param chartAreaBottom The bottom bounds used when {@code aplos_FillChartWithPadding} is set.
   * @param position which layout position to invoke.
   * @param layoutLeftToRight if the children are stacked from the left; otherwise they are stacked
   *    from the right.
   */
  protected void layoutHorizontal(
      int paddedLeft,
      int paddedTop,
      int paddedRight,
      int paddedBottom,
      int chartAreaLeft,
      int chartAreaTop,
      int chartAreaRight,
      int chartAreaBottom,
      int paddedCornerLeft, // Bounds used when aplos_FillAdjacentWithPadding is set
      int paddedCornerTop,
      int paddedCornerRight,
      int paddedCornerBottom,
      byte position,
      boolean layoutLeftToRight) {

    // Mirrors layoutVertical with widths and left/right margins.
    int childTotalWidth = 0;
    int count = getChildCount();
    for (int i = 0; i < count; ++i) {
      View child = getChildInZIndexOrder(count, i);

      ChartLayoutParams lp = (ChartLayoutParams) child.getLayoutParams();
      if (lp.positionMatches(child, position)) {
        int childWidth = child.getMeasuredWidth();
        int rectLeft = lp.leftMargin;
        int rectRight = lp.rightMargin;

        // if the visibility is GONE, we don't account for left, right
        if (child.getVisibility() == View.GONE) {
          childWidth = 0;
          rectLeft = 0;
          rectRight = 0;
        }

        int rectTop;
        int rectBottom;

        if (lp.positionIncludesCorners()) {
          rectTop = chartAreaTop;
          rectBottom = chartAreaBottom;
        } else {
          rectTop = paddedTop;
          rectBottom = paddedBottom;
        }

        int rectLeftTarget;
        int rectRightTarget;

        if (layoutLeftToRight) {
          rectLeftTarget = paddedLeft + childTotalWidth;
          rectRightTarget =
              Math.min(paddedRight, rectLeftTarget + childWidth + rectLeft + rectRight);
        } else {
          // Stacking leftward, the rect is clamped to the edge's left bound.
          rectLeftTarget =
              Math.max(paddedLeft, paddedRight - childTotalWidth - childWidth - rectLeft
                  - rectRight);
          rectRightTarget = paddedRight - childTotalWidth;
        }

        reuseTargetRect.set(rectLeftTarget, rectTop, rectRightTarget, rectBottom);
        Rect paddingRect = null;
        if (lp.getFillChartWithPadding()) {
          reusePaddingRect.set(chartAreaLeft, chartAreaTop, chartAreaRight, chartAreaBottom);
          paddingRect = reusePaddingRect;
        } else if (lp.getFillAdjacentWithPadding()) {
          reusePaddingRect.set(paddedCornerLeft, paddedCornerTop, paddedCornerRight, paddedCornerBottom);
          paddingRect = reusePaddingRect;
        }
        layoutChildWithGravity(child, reuseTargetRect, paddingRect);

        childTotalWidth += childWidth + rectLeft + rectRight;
      }
    }
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new ChartLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    // Children added without params go to the center and fill it.
    return new ChartLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
        (byte) 2);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return new ChartLayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    // Any other params type is rejected here, so the ViewGroup converts it through
    // generateLayoutParams(LayoutParams). The casts to ChartLayoutParams rely on this.
    return p instanceof ChartLayoutParams;
  }

  /**
   * Gets the minimum default margin that will be applied to the chart. Override in subclasses to
   * provide a different default.
   */
  protected int getDefaultMinMarginDips() {
    return DEFAULT_MIN_MARGIN_DIPS;
  }

  /**
   * Gets the max default margin that will be applied to the chart. Override in subclasses to
   * provide a different default.
   */
  protected int getDefaultMaxMarginDips() {
    return DEFAULT_MAX_MARGIN_DIPS;
  }

  private static class ChartMarginConfig {
    private ChartMargin topMarginMin;
    private ChartMargin topMarginMax;
    private ChartMargin rightMarginMin;
    private ChartMargin rightMarginMax;
    private ChartMargin bottomMarginMin;
    private ChartMargin bottomMarginMax;
    private ChartMargin leftMarginMin;
    private ChartMargin leftMarginMax;

    private static ChartMarginConfig getDefault(Context context, int defaultMinMarginDps,
        int defaultMaxMarginDps) {
      // One min instance and one max instance are shared by all four sides. The setters replace a
      // side's instance rather than changing it.
      ChartMargin defaultMinMargin = new PixelChartMargin(
          (int) Util.dipToPixels(context, defaultMinMarginDps));
      ChartMargin defaultMaxMargin = new PixelChartMargin(
          (int) Util.dipToPixels(context, defaultMaxMarginDps));

      ChartMarginConfig defaultConfig = new ChartMarginConfig();
      defaultConfig.topMarginMin = defaultMinMargin;
      defaultConfig.topMarginMax = defaultMaxMargin;
      defaultConfig.rightMarginMin = defaultMinMargin;
      defaultConfig.rightMarginMax = defaultMaxMargin;
      defaultConfig.bottomMarginMin = defaultMinMargin;
      defaultConfig.bottomMarginMax = defaultMaxMargin;
      defaultConfig.leftMarginMin = defaultMinMargin;
      defaultConfig.leftMarginMax = defaultMaxMargin;
      return defaultConfig;
    }

    private static ChartMarginConfig fromTypedArray(Context context, TypedArray a,
        int defaultMinMarginDps, int defaultMaxMarginDps) {
      // With the default max of 0 dips this is 0 px, which measuring treats as no upper bound.
      float defaultMinMargin = Util.dipToPixels(context, defaultMinMarginDps);
      float defaultMaxMargin = Util.dipToPixels(context, defaultMaxMarginDps);

      ChartMarginConfig marginConfig = new ChartMarginConfig();
      marginConfig.topMarginMin = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginTopMin, defaultMinMargin);
      marginConfig.topMarginMax = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginTopMax, defaultMaxMargin);
      marginConfig.rightMarginMin = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginRightMin, defaultMinMargin);
      marginConfig.rightMarginMax = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginRightMax, defaultMaxMargin);
      marginConfig.bottomMarginMin = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginBottomMin, defaultMinMargin);
      marginConfig.bottomMarginMax = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginBottomMax, defaultMaxMargin);
      marginConfig.leftMarginMin = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginLeftMin, defaultMinMargin);
      marginConfig.leftMarginMax = createChartMargin(a,
          R.styleable.AplosBaseChart_aplosMarginLeftMax, defaultMaxMargin);
      return marginConfig;
    }

    // Values between 0 and 1 are treated as a percent, anything else as pixels.
    private static ChartMargin createChartMargin(TypedArray a, int index,
        float defaultMargin) {
      float value = a.getDimension(index, defaultMargin);
      // getDimension returns pixels, so a value strictly between 0 and 1 becomes a
      // PercentChartMargin, for example 0.25. A value of 0 or of 1 and above becomes whole pixels.
      if (value > 0.0 && value < 1.0) {
        return new PercentChartMargin(value);
      } else {
        // Rounded to whole pixels. A missing attribute falls back to the default truncated to int.
        return new PixelChartMargin(a.getDimensionPixelSize(index, (int) defaultMargin));
      }
    }
  }
}
