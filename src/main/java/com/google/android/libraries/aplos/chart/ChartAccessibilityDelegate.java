package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.a11y.A11yUtil;
import com.google.android.libraries.aplos.chart.a11y.Describable;
import com.google.android.libraries.aplos.chart.a11y.Explorable;
import com.google.android.libraries.aplos.chart.a11y.VirtualChartElement;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartTouchListener;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.PanningBehavior;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.common.AplosAnalytics;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * a Base implementation of AccessibilityDelegate functionality for use with
 * BaseChart instances. An instance of this class is attached to a chart and
 * will manage all the a11y tree manipulation automatically. It adds a listener
 * to the parent chart to re-route the touch Events from TalkBack (which comes
 * from the parent chart) to the virtual tree (which is configured in this
 * class). If this class is attached to a chart, then there will be no
 * out-of-box a11y support for the chart as we provide this functionality.
 * Makes use of a11y event dispatch for focus/announcements. In order for this
 * to work properly, this instance needs to be notified of some lifecycle
 * events. The lifecycle of instances of this class is tied to that of the
 * chart. Note: the concepts of private space in this document refer to the
 * internal getChart coordinate frame. When referring to the View coordinate
 * frame, the term onscreen will be used.
 * 
 * @param <T>
 *          The series datum container object type.
 * @param <D> 
 *          The domain data type
 */
public class ChartAccessibilityDelegate<T, D> extends View.AccessibilityDelegate {
  /**
   * These boundary ids are negative. Packed element ids built from an explorable index below 128
   * are never negative, so the two cannot collide.
   */
  static final int EXPLORE_MODE_START_BOUNDARY_ID = -2;
  static final int EXPLORE_MODE_END_BOUNDARY_ID = -3;
  static final int EXPLORE_MODE_VIRTUAL_BORDER_ID = -4;

  /**
   * Doubles as the id of the chart's own node: the node provider treats -1 as the chart itself and
   * any other id as a virtual child.
   */
  private static final int NO_ITEM_FOCUSED_ID = -1;
  /**
   * Top byte of a packed id holds the explorable index and the low three bytes hold that
   * explorable's element id. For example, index 2 with element 5 gives 0x02000005.
   */
  private static final int EXPLORABLE_INDEX_MASK = 0xFF << 24;  // 1 byte
  private static final int ELEMENT_ID_MASK = 0x00FFFFFF;        // 3 bytes

  /**
   * The accessibility modes of the chart.
   */
  private enum Mode {
    // DESCRIBE corresponds to the state in which the user has selected the
    // chart, and is able to get audible feedback describing what the chart
    // displays.
    DESCRIBE,
    // EXPLORE corresponds to the state in which TalkBack is explicitly speaking
    // and performing actions when the user swipes and taps.
    EXPLORE,
    // NONE corresponds to when no information is displayed to allow the user to
    // understand what this chart is.
    NONE
  }

  private final BaseChart<T, D> chart;
  // private space - getChart coordinate frame
  private List<Describable> describables;
  private List<Explorable> explorables;
  // Delay in ms before explore mode falls back to describe if touches don't
  // land on anything. Default to 5 sec.
  private long exploreModeTimeout;
  /**
   * Only DESCRIBE, EXPLORE or NONE. It is kept inside availableModes by
   * updateAvailableModesAndCurrentMode().
   */
  private Mode mode;
  private final Set<Mode> availableModes;
  private String chartDescription;
  private int focusedElementId;
  private Rect chartBounds, chartBoundsOnScreen; // onscreen space - List
  private final float virtualBorderSize;  // onscreen space - Constant
  // Save the original focusable and focusableInTouchMode state of the chart so
  // that we can restore it to the right state when TalkBack is disabled.
  private boolean chartWasFocusable;
  private boolean chartWayFocusableInTouchMode;

  /**
   * The runnable sent to delay transitioning to describe mode from explore
   * mode.
   */
  // TODO: Consider whether this runnable has any side effect when called multiple
  // times and when the this is delegate is being canceled(destroyed).
  private final Runnable switchToDescribeIfAvailable = new Runnable() {
    @Override
    public void run() {
      // Mode is checked when the runnable fires, not when it is posted, because it can run after
      // the mode has already changed. If DESCRIBE is gone by then, nothing happens.
      if (mode == Mode.EXPLORE && availableModes.contains(Mode.DESCRIBE)) {
        // DESCRIBE is a special allowed mode
        switchMode(Mode.DESCRIBE);
      }
    }
  };
  private AccessibilityManager accessibilityManager;
  private AccessibilityManager.AccessibilityStateChangeListener a11yListener;
  private DrawListener<T, D> drawListener;
  private View.OnHoverListener onHoverListener;
  private ChartTouchListener<T, D> touchListener;

  /**
   * @param chart
   *          the chart for which this delegate is responsible. This can be
   *          dynamically enabled or disabled by setting the right things in the
   *          Context's systemService "accessibility" (best via a listener).
   */
  @ResultIgnorabilityUnspecified
  public ChartAccessibilityDelegate(BaseChart<T, D> chart) {
    describables = Lists.newArrayList();
    explorables = Lists.newArrayList();
    // 5000 ms before an idle explore session falls back to describe.
    exploreModeTimeout = 5000L;
    a11yListener = createAccessibilityStateChangeListener();
    drawListener = createDrawListener();
    touchListener = createTouchListener();
    onHoverListener = createOnHoverListener();
    mode = Mode.NONE;
    availableModes = EnumSet.of(Mode.NONE);
    chartDescription = "";
    focusedElementId = NO_ITEM_FOCUSED_ID;
    chartBounds = new Rect();
    chartBoundsOnScreen = new Rect(); // onscreen space - List

    this.chart = chart;
    // 1 DP, in pixels
    virtualBorderSize = Util.dipToPixels(chart.getContext(), 1);

    // Startup and set up the listeners that will navigate this virtual tree
    // based on what a11y events occur
    accessibilityManager =
        (AccessibilityManager) chart.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Registered before the current state is read, so a later toggle still reaches the listener.
    accessibilityManager.addAccessibilityStateChangeListener(a11yListener);

    // This thing is running, so if the infra says we're good, make it so.
    if (accessibilityManager.isEnabled()) {
      // The listener only reports later changes, so a service already running has to be handled
      // here.
      onEnableA11y();
    }
  }

  // Public API:
  /**
   * Set the time in milliseconds before explore mode falls back to describe
   * mode.
   *
   * If the user hasn't interacted with data items in the chart after that
   * amount of time the chart is no longer in explore mode, but in describe
   * mode.
   *
   * @param exploreModeTimeout
   *          time in milliseconds to trigger the time out.
   */
  public void setExploreModeTimeout(long exploreModeTimeout) {
    this.exploreModeTimeout = exploreModeTimeout;
  }

  /**
   * Stop listening for a11y state changes. This mainly unhooks various
   * listeners so that there isn't a memory leak. Does not set null anything out
   * since that may be in-flight when we are running this. This is called when
   * the chart is being cleaned up, so the listener needs to cleaned up too.
   */
  public void cleanUp() {
    // onDisableA11y restores the focus flags saved by onEnableA11y. It runs only while enabled,
    // when those flags were captured.
    if (accessibilityManager.isEnabled()) {
      onDisableA11y();
    }

    accessibilityManager.removeAccessibilityStateChangeListener(a11yListener);
  }

  // Private helpers
  private AccessibilityManager.AccessibilityStateChangeListener createAccessibilityStateChangeListener() {
    return new AccessibilityManager.AccessibilityStateChangeListener() {
      @Override
      public void onAccessibilityStateChanged(boolean enabled) {
        if (enabled) {
          onEnableA11y();
        } else {
          onDisableA11y();
        }
      }
    };
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onAnimationComplete() {
        // Any time we're finished rendering, refresh the virtual tree.
        Boolean isPanning = chart.getExternalData(PanningBehavior.IS_PANNING_KEY);
        // Rebuilding the tree on every panning frame is skipped. A missing flag counts as not
        // panning.
        if (isPanning == null || !isPanning) {
          invalidate();
        }
      }
    };
  }

  // For Explore by Touch
  private View.OnHoverListener createOnHoverListener() {
    return new View.OnHoverListener() {
      @Override
      public boolean onHover(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_HOVER_ENTER:
            return onChartEnter();
          case MotionEvent.ACTION_HOVER_EXIT:
            return onChartExit();
          case MotionEvent.ACTION_HOVER_MOVE:
            return onChartHover(event.getX(), event.getY());
        }
        return false;
      }
    };
  }

  private ChartTouchListener<T, D> createTouchListener() {
    return new ChartTouchListener.SimpleBase<T, D>() {
      @Override
      public boolean onSingleTapUp(BaseChart<T, D> chart, MotionEvent e) {
        // If the chart is single-tapped in DESCRIBE mode, then explore if
        // that's an option.
        if (mode == Mode.DESCRIBE && availableModes.contains(Mode.EXPLORE)) {
          switchMode(Mode.EXPLORE);
          return true;
        }
        return false;
      }
    };
  }

  private void onEnableA11y() {
    // This thing is running, and there's reasons to pay attention
    // Set up focus
    chartWasFocusable = chart.isFocusable();
    chartWayFocusableInTouchMode = chart.isFocusableInTouchMode();
    chart.setFocusable(true);
    chart.setFocusableInTouchMode(true);

    // Various observers and listeners
    chart.addDrawListener(drawListener);
    chart.addGestureListener(touchListener);
    chart.setOnHoverListener(onHoverListener);
  }

  private void onDisableA11y() {
    // Restore state
    chart.setFocusable(chartWasFocusable);
    chart.setFocusableInTouchMode(chartWayFocusableInTouchMode);

    // Remove various observers and listeners
    chart.removeDrawListener(drawListener);
    chart.removeGestureListener(touchListener);
    chart.setOnHoverListener(null);
  }

  // Sends an accessibility event for the chart itself.
  private void dispatchA11yEvent(int a11yEventType) {
    // For the chart node, the chart fills in the event itself. The virtual-node overload below
    // sets the class name instead.
    AccessibilityEvent a11yEvent = AccessibilityEvent.obtain();
    a11yEvent.setEventType(a11yEventType);
    a11yEvent.setEnabled(true);
    chart.onPopulateAccessibilityEvent(a11yEvent);
    a11yEvent.setPackageName(chart.getContext().getPackageName());
    a11yEvent.setSource(chart);
    chart.getParent().requestSendAccessibilityEvent(chart, a11yEvent);
  }

  // Sends an accessibility event for a virtual node of the chart.
  private void dispatchA11yEvent(int a11yEventType, int nodeId) {
    AccessibilityEvent a11yEvent = AccessibilityEvent.obtain();
    a11yEvent.setEventType(a11yEventType);
    a11yEvent.setEnabled(true);
    a11yEvent.setClassName(chart.getClass().getName());
    a11yEvent.setPackageName(chart.getContext().getPackageName());
    a11yEvent.setSource(chart, nodeId);
    chart.getParent().requestSendAccessibilityEvent(chart, a11yEvent);
  }

  /**
   * Sum of focusable ids over all explorables. Zero means EXPLORE is not offered.
   */
  private int getExplorableNodeCount() {
    int numberOfExplorableNodes = 0;
    for (Explorable explorable : explorables) {
      numberOfExplorableNodes += explorable.getFocusableElementIds().size();
    }
    return numberOfExplorableNodes;
  }

  private void switchMode(Mode mode) {
    // Re-entering the same mode would re-send the start-boundary focus event.
    if (this.mode == mode) {
      return;
    }

    this.mode = mode;
    // The tree is invalidated before the focus event so the start boundary node exists when
    // TalkBack queries it.
    A11yUtil.invalidateVirtualViewHierarchy(chart);

    switch (mode) {
      case EXPLORE:
        // Since this is the first child, and thus temporally what we want to
        // highlight
        focusedElementId = EXPLORE_MODE_START_BOUNDARY_ID;
        dispatchA11yEvent(
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, EXPLORE_MODE_START_BOUNDARY_ID);
        break;
      case DESCRIBE:
      case NONE:
        // Leaving explore mode clears any focused virtual element.
        focusedElementId = NO_ITEM_FOCUSED_ID;
        break;
    }
  }

  /**
   * Returns the elementId for a virtual element. The elementId is a 32bits
   * integer where the first byte is the index in explorables list and the last
   * 3 bytes are element id provided by the explorable element.
   */
  private int getVirtualElementId(int explorableIndex, int explorableElementId) {
    // Neither part is masked. The index must be 0..255 and the element id 0..0xFFFFFF, or their
    // bits overlap. For example, (3, 10) gives 0x0300000A.
    return explorableIndex << 24 | explorableElementId;
  }

  /**
   * @return the explorable element index in the virtualElementId
   */
  private int getExplorableIndex(int elementId) {
    // The shift is signed: an index of 128 or more comes back negative, and that is rejected when
    // the node is built.
    return (elementId & EXPLORABLE_INDEX_MASK) >> 24;
  }

  /**
   * @return the explorable element id in the virtualElementId
   */
  private int getExplorableElementId(int elementId) {
    return elementId & ELEMENT_ID_MASK;
  }

  private void updateAvailableModesAndCurrentMode() {
    // Setup available modes for this instance.
    availableModes.clear();
    if (!describables.isEmpty()) {
      availableModes.add(Mode.DESCRIBE);
    }

    if (getExplorableNodeCount() > 0) {
      availableModes.add(Mode.EXPLORE);
    }

    if (availableModes.isEmpty()) {
      availableModes.add(Mode.NONE);
    }

    if (!availableModes.contains(mode)) {
      // There may or may not be other available modes since theoretically the
      // user could have cleared the description in the per-chart config.
      Mode newMode = availableModes.iterator().next();
      // Focus ids only mean something in EXPLORE: leaving it clears focus, and entering it starts
      // at the left boundary.
      if (mode == Mode.EXPLORE) {
        focusedElementId = NO_ITEM_FOCUSED_ID;
      } else if (newMode == Mode.EXPLORE) {
        focusedElementId = EXPLORE_MODE_START_BOUNDARY_ID;
      }
      mode = newMode;
    }
  }

  private void updateChartBounds() {
    // View-local bounds. Every virtual node reports the whole chart as its area.
    chartBounds.set(0, 0, chart.getWidth(), chart.getHeight());  // getChart space - List

    int[] loc = new int[2];
    chart.getLocationOnScreen(loc);
    chartBoundsOnScreen.set(chartBounds);
    // Offset by screen position, for example a 300x200 chart at (10, 50) becomes (10, 50, 310,
    // 250).
    chartBoundsOnScreen.offset(loc[0], loc[1]);  // onscreen space - List
  }

  private void updateChartDescription() {
    // A content description set on the chart always wins over the generated one.
    if (chart.getContentDescription() != null) {
      chartDescription = chart.getContentDescription().toString();
    } else if (availableModes.contains(Mode.DESCRIBE)) {
      chartDescription = A11yUtil.concatenateDescribables(describables);
      // The explore hint is spoken only when both modes exist, since a single tap switches
      // DESCRIBE to EXPLORE.
      if (availableModes.contains(Mode.EXPLORE)) {
        chartDescription += " " + chart.getContext().getString(
            R.string.aplosExploreModeAvailableAnnouncement);
      }
    } else {
      chartDescription = "";
    }

    // Do this after assigning; also consider what should be logged if the
    // description is blank or missing altogether.
    AplosAnalytics.registerChartA11yChartDescribe(chart);
  }

  private boolean onChartEnter() {
    // The hover enter is always consumed, and the chart node takes focus on every entry.
    dispatchA11yEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

    if (mode == Mode.EXPLORE) {
      // Don't fall back to describe once you get it back
      chart.removeCallbacks(switchToDescribeIfAvailable);
    }

    return true;
  }

  private boolean onChartExit() {
    // perhaps setup a delayed runnable that sets the mode back
    if (mode == Mode.EXPLORE) {
      // Nothing is focused, or the border already is, so there is no element focus to move off.
      if (focusedElementId != NO_ITEM_FOCUSED_ID &&
          focusedElementId != EXPLORE_MODE_VIRTUAL_BORDER_ID) {
        // Force the exit event before hitting the border area
        // TODO: is this the least hacky way to do force an exit? Moving the
        // finger back off the screen forces focus dispatch, but hooking in to
        // just re-home the focus did not work.
        dispatchA11yEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, focusedElementId);
        focusedElementId = EXPLORE_MODE_VIRTUAL_BORDER_ID;
        dispatchA11yEvent(
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED,
            EXPLORE_MODE_VIRTUAL_BORDER_ID);
      }

      // Per documentation, the runnable is called on the UI thread, which is
      // where we will be called from as well.
      chart.postDelayed(switchToDescribeIfAvailable, exploreModeTimeout);
      return true;
    }

    return false;
  }

  private boolean onChartHover(float onscreenX, float onscreenY) {
    // Onscreen->local conversion is done by the explorable elements they
    // implement the detection.
    if (mode != Mode.EXPLORE) {
      return false;
    }

    // TODO: call on thread pool if large number of nodes.
    int nearestVirtualElementId;

    // The border is tested first, so points near an edge focus the border node even if an element
    // lies closer.
    if (inVirtualBorder(onscreenX, onscreenY)) {
      nearestVirtualElementId = EXPLORE_MODE_VIRTUAL_BORDER_ID;
    } else {
      nearestVirtualElementId = findNearestVirtualElementId(onscreenX, onscreenY);
    }

    // No element found, or the same one still focused: no events are sent, to avoid repeated
    // announcements.
    if (nearestVirtualElementId != NO_ITEM_FOCUSED_ID
        && nearestVirtualElementId != focusedElementId) {
      // Clear focus on previous item, or the border
      dispatchA11yEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, focusedElementId);

      // Focus on the newly selected thing
      focusedElementId = nearestVirtualElementId;
      dispatchA11yEvent(
          AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, nearestVirtualElementId);
      return true;
    }

    // The user's finger is in a position that doesn't correspond to any
    // virtual element. Let's not do anything.
    return false;
  }

  private boolean inVirtualBorder(float onscreenX, float onscreenY) {  // onscreen space - Constant and Incoming
    // Check each edge separately, to allow for the min plot area to be selected
    if (onscreenX <= virtualBorderSize || onscreenX >= chart.getWidth() - virtualBorderSize
        || onscreenY <= virtualBorderSize || onscreenY >= chart.getHeight() - virtualBorderSize) {
      return true;
    }

    return false;
  }

  private int findNearestVirtualElementId(float touchX, float touchY) {
    VirtualChartElement closestElement = null;
    int closestExplorableIndex = -1;

    float closestElementDistance = Float.MAX_VALUE;
    int explorableIndex = 0;
    for (Explorable explorable : explorables) {
      VirtualChartElement virtualChartElement = explorable.findElementByPosition(touchX, touchY);
      // Strict less-than, so on equal distance the earlier explorable keeps the focus.
      if (virtualChartElement != null
          && virtualChartElement.getDistanceFromTouch() < closestElementDistance) {
        // Set this guy as the closest
        closestElement = virtualChartElement;
        closestExplorableIndex = explorableIndex;
        closestElementDistance = virtualChartElement.getDistanceFromTouch();
      }
      ++explorableIndex;
    }

    // If no explorable returned an element, there is nothing to focus
    if (closestElement == null) {
      return NO_ITEM_FOCUSED_ID;
    }

    // The packed id encodes which explorable to ask for the description later.
    return getVirtualElementId(closestExplorableIndex, closestElement.getElementId());
  }

  private AccessibilityNodeInfo createNodeForChart() {
    AccessibilityNodeInfo virtualChartInfo = AccessibilityNodeInfo.obtain(chart);
    chart.onInitializeAccessibilityNodeInfo(virtualChartInfo);
    virtualChartInfo.setFocusable(true);
    virtualChartInfo.setEnabled(true);

    switch (mode) {
      case EXPLORE:
        // Add the left border (start node) first.
        virtualChartInfo.addChild(chart, EXPLORE_MODE_START_BOUNDARY_ID);

        // Add the remaining nodes.
        int explorableNodeCount = 0;
        for (int explorableIndex = 0; explorableIndex < explorables.size(); ++explorableIndex) {
          Explorable explorable = explorables.get(explorableIndex);
          for (int elementId : explorable.getFocusableElementIds()) {
            virtualChartInfo.addChild(chart, getVirtualElementId(explorableIndex, elementId));
            ++explorableNodeCount;
          }
        }
        // Add the right border (end node) last.
        virtualChartInfo.addChild(chart, EXPLORE_MODE_END_BOUNDARY_ID);

        // Logged each time the chart node is built in EXPLORE, not once per session.
        AplosAnalytics.registerChartA11yExploreModeActivate(chart, explorableNodeCount);
        break;
      case DESCRIBE:
      case NONE:
        // This will be blank while the chart is not instantiated, or if it
        // didn't have a title or described items.
        virtualChartInfo.setContentDescription(chartDescription);
        break;
    }

    return virtualChartInfo;
  }

  private AccessibilityNodeInfo createNodeForVirtualChartElement(int virtualChartElementId) {
    AccessibilityNodeInfo virtualChartElementInfo = AccessibilityNodeInfo.obtain(chart,
        virtualChartElementId);
    virtualChartElementInfo.setEnabled(true);
    virtualChartElementInfo.setClassName(chart.getClass().getName());
    virtualChartElementInfo.setPackageName(chart.getContext().getPackageName());
    virtualChartElementInfo.setParent(chart);

    virtualChartElementInfo.setFocusable(true);

    // Only the action that changes the node's current state is offered.
    if (focusedElementId == virtualChartElementId) {
      virtualChartElementInfo.setAccessibilityFocused(true);
      virtualChartElementInfo.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
    } else {
      virtualChartElementInfo.setAccessibilityFocused(false);
      virtualChartElementInfo.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
    }

    // Set the bounds for positioning within the parent (this View)
    virtualChartElementInfo.setBoundsInParent(chartBounds);

    // This is needed for the bounds to highlight properly
    virtualChartElementInfo.setBoundsInScreen(chartBoundsOnScreen); // onscreen space - Set to List


    // TODO: Look into whether the node will be visible to a user
    // in the current view hierarchy.
    virtualChartElementInfo.setVisibleToUser(true);

    // Set the actual content description of the virtual chart element we're
    // dealing with here.
    if (virtualChartElementId == EXPLORE_MODE_START_BOUNDARY_ID) {
      virtualChartElementInfo.setContentDescription(chart.getContext()
          .getString(R.string.aplosExploreModeStartBoundary));
    } else if (virtualChartElementId == EXPLORE_MODE_END_BOUNDARY_ID) {
      virtualChartElementInfo.setContentDescription(chart.getContext()
          .getString(R.string.aplosExploreModeEndBoundary));
    } else if (virtualChartElementId == EXPLORE_MODE_VIRTUAL_BORDER_ID) {
      virtualChartElementInfo.setContentDescription(chart.getContext()
          .getString(R.string.aplosExploreModeBorder));
    } else {
      int explorableIndex = getExplorableIndex(virtualChartElementId);
      int explorableElementId = getExplorableElementId(virtualChartElementId);
      // The index may point past a list that shrank since the id was handed out.
      if (explorableIndex >= explorables.size() || explorableIndex < 0) {
        return null;
      }
      Explorable explorable = explorables.get(explorableIndex);
      VirtualChartElement virtualChartElement = explorable.findElementById(explorableElementId);
      if (virtualChartElement == null) {
        // This can happen when the chart gets recreated while this is running
        // on source data that does not exist anymore.
        return null;
      }
      virtualChartElementInfo.setContentDescription(virtualChartElement.getElementDescription());
    }

    return virtualChartElementInfo;
  }

  @Override
  public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
    return new AccessibilityNodeProvider() {
      @Override
      public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualElementId) {
        // The host id asks for the chart node, and every other id is a virtual child.
        if (virtualElementId == NO_ITEM_FOCUSED_ID) {
          return createNodeForChart();
        } else {
          return createNodeForVirtualChartElement(virtualElementId);
        }
      }

      @Override
      public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == NO_ITEM_FOCUSED_ID) {
          // if the virtual parent node was targeted, handle it in the regular
          // code path.
          return chart.performAccessibilityAction(action, arguments);
        }

        switch (action) {
          case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
            // Returns false when already focused, so no duplicate focus event is sent.
            if (focusedElementId != virtualViewId) {
              onFocus(virtualViewId);
              focusedElementId = virtualViewId;
              dispatchA11yEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, virtualViewId);
              return true;
            }
            return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
            if (focusedElementId == virtualViewId) {
              onClearFocus(virtualViewId);
              focusedElementId = NO_ITEM_FOCUSED_ID;
              dispatchA11yEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED,
                  virtualViewId);
              return true;
            }
            return false;
          default:
            return false;
        }
      }
    };
  }

  /**
   * Called when an item gets focus. The caller needs to verify that we don't
   * already have focus on this item.
   */
  private void onFocus(int virtualViewId) {
    // Every case ends the same way: focusing any virtual node cancels the pending fall-back to
    // describe.
    switch (virtualViewId) {
      // Do explicit fallthrough here.
      case EXPLORE_MODE_START_BOUNDARY_ID:
      case EXPLORE_MODE_END_BOUNDARY_ID:
      default:
        // Don't start post-timeout cancellation when focusing something's
        // selected
        if (virtualViewId != NO_ITEM_FOCUSED_ID) {
          chart.removeCallbacks(switchToDescribeIfAvailable);
        }
        break;
    }
  }

  /**
   * Called when we're explicitly clearing focus on an item. The caller needs to
   * verify that we don't already have focus on this item.
   */
  private void onClearFocus(int virtualViewId) {
    switch (virtualViewId) {
      // Do explicit fallthrough here.
      case EXPLORE_MODE_START_BOUNDARY_ID:
      case EXPLORE_MODE_END_BOUNDARY_ID:
        // Don't fall back automatically, just post
        chart.postDelayed(switchToDescribeIfAvailable, 0);
        break;
      default:
        break;
    }
  }

  // Methods to be used by the chart itself:
  void invalidate() {
    // Order matters: the modes depend on the lists, and the description depends on the modes.
    // Invalidation comes last, after all state is current.
    describables = chart.getDescribables();
    // Sorts the list returned by the chart in place.
    Collections.sort(describables, Describable.DescribableComparator.getInstance());
    explorables = chart.getExplorables();
    updateAvailableModesAndCurrentMode();
    updateChartDescription();
    updateChartBounds();
    // the hierarchy itself may have changed, invalidation is the hammer to use
    // here
    A11yUtil.invalidateVirtualViewHierarchy(chart);
  }
}
