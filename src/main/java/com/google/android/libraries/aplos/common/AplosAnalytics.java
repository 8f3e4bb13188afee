package com.google.android.libraries.aplos.common;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.ExternalDataKey;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * An abstraction on top of a visualization analytics package. Allows us to write analytics logic
 * that does not need to depend on a particular analytics package.
 */
public class AplosAnalytics {
  private static final int DRAW_RATE_LIMIT_MS = 3000;
  private static final int A11Y_RATE_LIMIT_MS = 3000;
  private static final String GA_ANALYTICS_PROXY_CLASS =
      "com.google.android.libraries.aplos.common.GaAnalyticsProxy";
  /**
   * Clock is replaceable through setTimeSource so rate limiting can be driven by a controlled time
   * in place of the system clock.
   */
  private static TimeSource timeSource =
      new TimeSource() {
        @Override
        public long currentTimeMillis() {
          return System.currentTimeMillis();
        }
      };
  /**
   * Resolved once, at class load; if the proxy class is absent or cannot be instantiated, every
   * event goes to a tracker that discards it.
   */
  private static AnalyticsTracker analyticsTracker = createAnalyticsProxy();
  public static boolean disabled;

  private static AnalyticsTracker createAnalyticsProxy() {
    try {
      // Looked up by name so this class has no compile-time dependency on the proxy; a missing
      // class lands in the catch below.
      Class<?> clazz = Class.forName(GA_ANALYTICS_PROXY_CLASS);
      return (AnalyticsTracker) clazz.newInstance();
    } catch (Exception e) {
      // We move on in case of any exception and fall back to a tracker that reports nothing.
      return new NoopAnalyticsTracker();
    }
  }

  /** Enables or disables reporting. */
  public static void setDisabled(boolean disabled) {
    AplosAnalytics.disabled = disabled;
  }

  public static void setAnalyticsTracker(AnalyticsTracker tracker) {
    AplosAnalytics.analyticsTracker = tracker;
  }

  /** Chart loads are not reported. */
  public static void registerChartLoad(BaseChart<?, ?> chart, boolean fromLayout) {}

  /** Reports a chart draw with the chart data, unless disabled or rate limited. */
  public static <T, D> void registerChartDraw(
      BaseChart<T, D> chart, List<Series<T, D>> seriesList, boolean isRedraw) {
    // Draws and pans share one timestamp, so a pan within 3000 ms of a draw is not reported. When
    // disabled, the check is short-circuited and the timestamp is not touched.
    if (disabled || isDrawEventRateLimited(chart)) {
      return;
    }
    analyticsTracker.registerChartDraw(chart, seriesList, isRedraw);
  }

  /** Reports a chart pan, unless disabled or rate limited. */
  public static <T, D> void registerChartPan(BaseChart<T, D> chart) {
    if (disabled || isDrawEventRateLimited(chart)) {
      return;
    }
    analyticsTracker.registerChartPan(chart);
  }

  public static void registerTableDraw(Context context, int rowCount) {
    if (disabled) {
      return;
    }
    analyticsTracker.registerTableDraw(context, rowCount);
  }

  public static <T, D> void registerChartA11yChartDescribe(BaseChart<T, D> chart) {
    if (disabled || isA11yEventRateLimited(chart)) {
      return;
    }
    analyticsTracker.registerChartA11yChartDescribe(chart);
  }

  public static <T, D> void registerChartA11yExploreModeActivate(
      BaseChart<T, D> chart, int nodeCount) {
    // Explore-mode activations are never rate limited, unlike chart describes.
    if (disabled) {
      return;
    }
    analyticsTracker.registerChartA11yExploreModeActivate(chart, nodeCount);
  }

  public static void registerTableA11yRowAnnounce(Context context, int cellCount) {
    if (disabled) {
      return;
    }
    analyticsTracker.registerTableA11yRowAnnounce(context, cellCount);
  }

  /**
   * Tracking the last time the chart was drawn, so that we only report draw events
   * periodically.
   */
  static final ExternalDataKey<AnalyticsStats> STATS_KEY =
      new ExternalDataKey<AnalyticsStats>("aplos.analytics");

  private static AnalyticsStats getAnalyticsStats(BaseChart<?, ?> chart) {
    // Stats live on each chart under STATS_KEY, so every chart has its own limits; they are
    // created lazily on first check.
    AnalyticsStats stats = chart.getExternalData(STATS_KEY);
    if (stats == null) {
      stats = new AnalyticsStats();
      chart.setExternalData(STATS_KEY, stats);
    }
    return stats;
  }

  /**
   * Returns {@code true} if we should skip reporting this event due to rate limiting for draw
   * events, and {@code false} if we should report it.
   */
  static boolean isDrawEventRateLimited(BaseChart<?, ?> chart) {
    AnalyticsStats stats = getAnalyticsStats(chart);
    long timeMillis = timeSource.currentTimeMillis();
    // Example: last event at 10000, now 12000, so 13000 > 12000 and the event is skipped. The
    // timestamp is updated even when skipped, so events arriving every second stay suppressed. The
    // first check compares against 0.
    boolean skip = stats.lastDrawEvent + DRAW_RATE_LIMIT_MS > timeMillis;
    stats.lastDrawEvent = timeMillis;
    return skip;
  }

  /**
   * Returns {@code true} if we should skip reporting this event due to rate limiting for a11y
   * events, and {@code false} if we should report it.
   */
  static boolean isA11yEventRateLimited(BaseChart<?, ?> chart) {
    AnalyticsStats stats = getAnalyticsStats(chart);
    long timeMillis = timeSource.currentTimeMillis();
    boolean skip = stats.lastA11yEvent + A11Y_RATE_LIMIT_MS > timeMillis;
    stats.lastA11yEvent = timeMillis;
    return skip;
  }

  static void setTimeSource(TimeSource newTimeSource) {
    timeSource = newTimeSource;
  }

  interface TimeSource {
    long currentTimeMillis();
  }

  static class AnalyticsStats {
    long lastA11yEvent;
    long lastDrawEvent;
  }
}
