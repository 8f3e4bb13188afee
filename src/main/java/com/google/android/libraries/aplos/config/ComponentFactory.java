/*
 * Builds cartesian charts and axes from parsed axis configuration objects. The chart creators
 * build a numeric or ordinal chart and give it the same margin bounds on every side. The axis
 * creators get a base axis from the current style, attach a tick formatter and tick provider when
 * the config yields one, and then apply optional style overrides. Each formatter or provider comes
 * from the first present source in this order: a custom entry built through the global registry, a
 * built-in kind described by the config, or null, which keeps the axis default. TIME axes and date
 * formatters also replace the calendar held by AplosConfig, so the most recent such call decides
 * which calendar it holds.
 */
package com.google.android.libraries.aplos.config;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.google.android.libraries.aplos.chart.AplosConfig;
import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.NumericCartesianChart;
import com.google.android.libraries.aplos.chart.OrdinalCartesianChart;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.PixelChartMargin;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.axis.AxisRenderer;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.CollisionReport;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericTickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.NumericTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.axis.renders.DrawAreaTickRenderer;
import com.google.android.libraries.aplos.chart.common.axis.renders.SimpleTickRenderer;
import com.google.android.libraries.aplos.chart.common.axis.time.DateTimeTickFormatter;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.styles.Style;
import com.google.android.libraries.aplos.chart.util.PaintUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

class ComponentFactory {
	/**
	 * Converted to pixels in configureDefaultStyle and used as the minimum margin on every side of
	 * charts built here.
	 */
	static final int DEFAULT_MIN_MARGIN_DIPS = 10;
	/**
	 * Maximum margin in dips, applied to every side by configureDefaultStyle.
	 */
	private static final int DEFAULT_MAX_MARGIN_DIPS = 0;

	/**
	 * Tag for the warning logged when successive configs switch the shared calendar's time zone.
	 */
	private static final String LOG_TAG = "AplosConfigs";

	// Calendars keyed by the time zone names accepted in the configuration.
	private static final Map<String, Calendar> timeZoneCalendars = new HashMap<>();
	/**
	 * Calendar most recently installed by setAplosTimeZone; swapped atomically with each new one
	 * so that a change between charts can be detected and logged.
	 */
	private static final AtomicReference<Calendar> lastCalendarRef =
			new AtomicReference<>();

	static {
		// When the configuration doesn't specify a time zone it defaults
		// to use the local time zone.
		Calendar localCalendar = Calendar.getInstance();
		// The default zone is read once, when the class loads, so the LOCAL entry keeps whatever
		// default was in effect then.
		localCalendar.setTimeZone(TimeZone.getDefault());
		// The map holds only the keys LOCAL and GMT, so these are the names setAplosTimeZone can
		// resolve to a calendar.
		timeZoneCalendars.put("LOCAL", localCalendar);

		Calendar gmtCalendar = Calendar.getInstance();
		gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		timeZoneCalendars.put("GMT", gmtCalendar);
	}

	/**
	 * Creates a {@link NumericCartesianChart} with the default margins applied.
	 */
	static NumericCartesianChart<JSONObject> createNumericCartesianChart(Context context) {
		NumericCartesianChart<JSONObject> numericChart =
				new NumericCartesianChart<>(context);
		// Margins are set before the chart is returned, so callers can still override any side
		// afterwards.
		configureDefaultStyle(numericChart);
		return numericChart;
	}

	/**
	 * Creates an {@link OrdinalCartesianChart} with the default margins applied.
	 */
	static OrdinalCartesianChart<JSONObject> createOrdinalCartesianChart(Context context) {
		OrdinalCartesianChart<JSONObject> ordinalChart =
				new OrdinalCartesianChart<>(context);
		configureDefaultStyle(ordinalChart);
		return ordinalChart;
	}

	/**
	 * Sets the same default minimum and maximum margins on all four sides of the chart.
	 */
	private static void configureDefaultStyle(
			BaseCartesianChart<?, ?, ?> cartesianChart) {
		// One margin object is shared by all four sides, and the converted dip value is cast to
		// int, which drops any fractional pixel.
		PixelChartMargin minMargin = new PixelChartMargin(
				(int) Util.dipToPixels(null, DEFAULT_MIN_MARGIN_DIPS));
		PixelChartMargin maxMargin = new PixelChartMargin(
				((int) Util.dipToPixels(null, DEFAULT_MAX_MARGIN_DIPS)));
		cartesianChart.setTopMarginMin(minMargin);
		cartesianChart.setTopMarginMax(maxMargin);
		cartesianChart.setBottomMarginMin(minMargin);
		cartesianChart.setBottomMarginMax(maxMargin);
		cartesianChart.setLeftMarginMin(minMargin);
		cartesianChart.setLeftMarginMax(maxMargin);
		cartesianChart.setRightMarginMin(minMargin);
		cartesianChart.setRightMarginMax(maxMargin);
	}

	/**
	 * Ordinal axes support only custom formatters, which the registry builds from the config's id
	 * and parameters; with no custom config this returns null and the caller keeps the axis's
	 * default formatter.
	 */
	static TickFormatter<String> createOrdinalTickFormatter(
			AxisConfig config) {
		if (config.getTickFormatterConfig() != null) {
			CustomConfig customConfig =
					config.getTickFormatterConfig().getCustomConfig();
			if (customConfig != null) {
				return AplosConfig.getRegistry().create(
						Registry.RegistryRole.ORDINAL_TICK_FORMATTER,
						customConfig.getId(),
						customConfig.getParameters());
			}
		}
		return null;
	}

	/**
	 * Checks the sub-configs in priority order: custom registry entry, then numeric formatter
	 * type, then date format. The first one present decides the result, and the later ones are
	 * ignored even if set. Returns null when none applies or the numeric type is not handled.
	 */
	static TickFormatter<Double> createNumericTickFormatter(
			AxisConfig config) {
		AxisConfig.TickFormatterConfig tickFormatterConfig =
				config.getTickFormatterConfig();
		if (tickFormatterConfig != null) {
			if (tickFormatterConfig.getCustomConfig() != null) {
				CustomConfig customConfig =
						tickFormatterConfig.getCustomConfig();
				return AplosConfig.getRegistry().create(Registry.RegistryRole.NUMERIC_TICK_FORMATTER,
						customConfig.getId(), customConfig.getParameters());
			} else if (tickFormatterConfig.getNumericTickFormatterConfig() != null) {
				AxisConfig.NumericTickFormatterConfig formatterConfig =
						tickFormatterConfig.getNumericTickFormatterConfig();
				// Only PERCENT is handled; any other type breaks out and reaches the final return
				// null. For example, a precision of 1 forces at least one fraction digit, so 0.125
				// prints as 12.5% in an English locale.
				switch (formatterConfig.getType()) {
				case "PERCENT":
					final NumberFormat numberFormat = NumberFormat.getPercentInstance();
					if (formatterConfig.getPrecision() != null) {
						numberFormat.setMinimumFractionDigits(
								formatterConfig.getPrecision());
					}
					return new NumericTickFormatter(numberFormat);
				default:
					break;
				}
			} else if (tickFormatterConfig.getDateFormatterConfig() != null) {
				AxisConfig.DateFormatterConfig dateFormatterConfig =
						tickFormatterConfig.getDateFormatterConfig();
				// The shared calendar is changed only when this formatter names a time zone;
				// otherwise it stays as the last call left it.
				if (dateFormatterConfig.getTimeZone() != null) {
					setAplosTimeZone(dateFormatterConfig.getTimeZone());
				}
				// The format string goes straight to SimpleDateFormat, so an invalid pattern
				// throws IllegalArgumentException during config parsing.
				return DateTimeTickFormatter.getSimpleDateTimeTickFormatter(
						new SimpleDateFormat(dateFormatterConfig.getFormat()));
			}
		}
		return null;
	}

	/**
	 * Tries a custom registry provider first, then a manual provider built from the ordinal tick
	 * values and optional labels; returns null when neither is configured.
	 */
	static TickProvider<String> createOrdinalTickProvider(
			AxisConfig config) throws JSONException {
		AxisConfig.TickProviderConfig tickProviderConfig =
				config.getTickProviderConfig();
		if (tickProviderConfig != null) {
			if (tickProviderConfig.getCustomConfig() != null) {
				CustomConfig customConfig = tickProviderConfig.getCustomConfig();
				return AplosConfig.getRegistry().create(Registry.RegistryRole.ORDINAL_TICK_PROVIDER,
						customConfig.getId(), customConfig.getParameters());
			} else if (tickProviderConfig.getManualTickProviderConfig() != null) {
				AxisConfig.ManualTickProviderConfig manualTickProviderConfig =
						tickProviderConfig.getManualTickProviderConfig();
				return new ManualTickProvider<String>(
						manualTickProviderConfig.getOrdinalTicksValues(),
						manualTickProviderConfig.getTickLabels());
			}
		}
		return null;
	}

	/**
	 * Same priority scheme as the ordinal version, with an automatic numeric provider checked
	 * between custom and manual.
	 */
	static TickProvider<Double> createNumericTickProvider(
			AxisConfig config) throws JSONException {
		AxisConfig.TickProviderConfig tickProviderConfig =
				config.getTickProviderConfig();
		if (tickProviderConfig != null) {
			if (tickProviderConfig.getCustomConfig() != null) {
				CustomConfig customConfig =
						tickProviderConfig.getCustomConfig();
				return AplosConfig.getRegistry().create(Registry.RegistryRole.NUMERIC_TICK_PROVIDER,
						customConfig.getId(), customConfig.getParameters());
			} else if (tickProviderConfig.getNumericTickProviderConfig() != null){
				AxisConfig.NumericTickProviderConfig numericTickProviderConfig =
						tickProviderConfig.getNumericTickProviderConfig();
				// Starts from the shared defaults (zero-bound, fractional data), so zero-bounding
				// changes only when includeZero is given explicitly.
				NumericTickProvider numericTickProvider = createNumericTickProvider();
				numericTickProvider.setTickCount(numericTickProviderConfig.getMaxTicks(),
						numericTickProviderConfig.getMinTicks());
				if (numericTickProviderConfig.getIncludeZero() != null) {
					numericTickProvider.setZeroBound(numericTickProviderConfig.getIncludeZero());
				}
				return numericTickProvider;
			} else if (tickProviderConfig.getManualTickProviderConfig() != null) {
				AxisConfig.ManualTickProviderConfig manualTickProviderConfig =
						tickProviderConfig.getManualTickProviderConfig();
				return new ManualTickProvider<Double>(
						manualTickProviderConfig.getNumericTickValues(),
						manualTickProviderConfig.getTickLabels());
			}
		}
		return null;
	}

	/**
	 * A ManualTickProvider places the ticks at the provided values and uses
	 * the provided labels as ticks labels if any, otherwise it uses the
	 * TickFormatter to compute the label.
	 */
	static class ManualTickProvider<D> implements TickProvider<D> {
	  /**
	   * Fixed values at which ticks are placed, whatever data the chart holds.
	   */
	  private final List<D> tickValues;
	  /**
	   * Labels matched to tickValues by index; a null entry keeps the formatter's label for that
	   * position.
	   */
	  private final List<String> providedLabels;

	  ManualTickProvider(List<D> tickValues, List<String> providedLabels) {
	    this.tickValues = tickValues;
	    this.providedLabels = providedLabels;
	  }

	  @Override
	  public List<Tick<D>> getTicks(List<D> domainValues,
	      Extents<D> viewportExtents, Orientation orientation,
	      Dimensions axisDimensions, TickFormatter<D> formatter,
	      CollisionDetector<D> collisionDetector, Scale<D> scale,
	      boolean extendViewport) {
	    // make sure the ticks are in range, including them if necessary
	    if (extendViewport) {
	      // Each tick value is added to the domain of the scale returned by copy(), and that scale
	      // then replaces the local reference used by the collision check below.
	      MutableScale<D> mutableScale = scale.copy();
	      for (D tickValue : tickValues) {
	        mutableScale.extendDomain(tickValue);
	      }
	      scale = mutableScale;
	    }

	    // generate tick labels and replace the provided labels if any
	    List<String> tickLabels = formatter.format(tickValues);
	    for (int i = 0; i < providedLabels.size(); i++) {
	      if (providedLabels.get(i) != null) {
	        tickLabels.set(i, providedLabels.get(i));
	      }
	    }

	    // make sure the labels don't collide
	    CollisionReport<D> report = collisionDetector.
	    		hasCollisions(
	    				tickValues,
	    				tickLabels,
	    				orientation,
	    				axisDimensions,
	    				scale,
	    				false);
	    // The returned ticks are whatever the collision report settles on, not a list built
	    // directly here.
	    return report.getTicks();
	  }
	}

	/**
	 * Default numeric tick provider, bounded to include zero and not limited to whole-number data;
	 * configured numeric providers start from it.
	 */
	static NumericTickProvider createNumericTickProvider() {
		NumericTickProvider numericTickProvider = new NumericTickProvider();
		numericTickProvider.setZeroBound(true);
		numericTickProvider.setDataIsInWholeNumbers(false);
		return numericTickProvider;
	}

	/**
	 * Gets the style's ordinal domain axis, passing isRTL as true for LEFT or RIGHT orientation,
	 * then installs any configured formatter and provider before applying style overrides.
	 */
	static OrdinalAxis<String> createOrdinalDomainAxis(Context context, AxisConfig config)
			throws JSONException {
		Style currentStyle = StyleFactory.getStyle();
		boolean isRTL = (config.getOrientation() == Orientation.LEFT ||
				config.getOrientation() == Orientation.RIGHT);
		OrdinalAxis<String> ordinalDomainAxis = currentStyle.createOrdinalDomainAxis(context,
				null, isRTL);
		TickFormatter<String> tickFormatter = createOrdinalTickFormatter(config);
		if (tickFormatter != null) {
			ordinalDomainAxis.setTickFormatter(tickFormatter);
		}
		TickProvider<String> tickProvider = createOrdinalTickProvider(config);
		if (tickProvider != null) {
			ordinalDomainAxis.setTickProvider(tickProvider);
		}
		applyAxisStyle(ordinalDomainAxis, config.getAxisStyleConfig(), context);
		return ordinalDomainAxis;
	}

	static NumericAxis createNumericDomainAxis(Context context, AxisConfig config)
			throws JSONException {
		Style currentStyle = StyleFactory.getStyle();
		NumericAxis numericDomainAxis;
		boolean isRTL = (config.getOrientation() == Orientation.LEFT ||
				config.getOrientation() == Orientation.RIGHT);
		// Only LINEAR and TIME are accepted, and any other type fails with AssertionError. TIME
		// also installs the configured calendar first, using LOCAL when the config gives no time
		// zone.
		switch (config.getType()) {
		case "LINEAR":
			numericDomainAxis = currentStyle.createNumericDomainAxis(
					context, null, isRTL);
			break;
		case "TIME":
		  setAplosTimeZone(config.getTimeZone());
			numericDomainAxis = currentStyle.createTimeDateDomainAxis(
					context, null, isRTL);
			break;
		default:
			throw new AssertionError();
		}

		// The same formatter and provider path is shared with measure axes through
		// configureNumericAxis.
		configureNumericAxis(numericDomainAxis, config);
		applyAxisStyle(numericDomainAxis, config.getAxisStyleConfig(), context);
		return numericDomainAxis;
	}

	/**
	 * Maps a time zone name to one of the calendars built in the static block and installs it
	 * globally through AplosConfig. The getAndSet comparison only logs a warning when the calendar
	 * changes; it does not stop another thread from replacing the calendar.
	 */
	private static void setAplosTimeZone(String timeZone) {
    // time zone that remains undefined in the spec is taken to be "LOCAL"
    if (timeZone == null) {
      timeZone = "LOCAL";
    }

    Calendar aplosCalendar = timeZoneCalendars.get(timeZone);
    AplosConfig.setCalendar(aplosCalendar);

    Calendar old = lastCalendarRef.getAndSet(aplosCalendar);
    // This compares references: each name always maps to the same calendar instance, so repeating
    // a zone never warns.
    if (old != null && old != aplosCalendar) {
      Log.w(LOG_TAG, "TimeZone switch is detected between charts, this may cause "
          + "problems if"
          + "different chart configs are parsed on different threads simultaneously.");
    }
  }

	/**
	 * Measure axes pass isRTL as true for TOP or BOTTOM orientation, the opposite pair from the
	 * domain axes.
	 */
	static NumericAxis createMeasureAxis(Context context, AxisConfig config) throws JSONException {
		Style currentStyle = StyleFactory.getStyle();
		boolean isRTL = (config.getOrientation() == Orientation.BOTTOM ||
				config.getOrientation() == Orientation.TOP);
		NumericAxis numericAxis = currentStyle.createMeasureAxis(context, null, isRTL);
		configureNumericAxis(numericAxis, config);
		applyAxisStyle(numericAxis, config.getAxisStyleConfig(), context);
		return numericAxis;
	}

	/**
	 * When either factory returns null, the axis keeps its existing formatter or provider.
	 */
	private static void configureNumericAxis(NumericAxis numericAxis,
			AxisConfig config) throws JSONException {
		TickFormatter<Double> measureTickFormatter = createNumericTickFormatter(config);
		if (measureTickFormatter != null) {
			numericAxis.setTickFormatter(measureTickFormatter);
		}
		TickProvider<Double> numericTickProvider = createNumericTickProvider(config);
		if (numericTickProvider != null) {
			numericAxis.setTickProvider(numericTickProvider);
		}
	}

  /**
   * Applies each optional style field only when it is set, so absent fields keep the style's
   * defaults. Dip values pass through Util.dipToPixels; tick length, label offset and margins are
   * truncated to int, while stroke widths and text size keep fractions.
   */
  private static <D> void applyAxisStyle(BaseAxis<D, ?> axis,
			AxisConfig.AxisStyleConfig axisStyle, Context context) {
    if (axisStyle == null) {
      return;
    }

    AxisConfig.TickStyleConfig tickStyle = axisStyle.getTickStyleConfig();
    if (tickStyle != null) {
      // gridline
      if (tickStyle.getGridlineStyleConfig() != null &&
          tickStyle.getGridlineStyleConfig().getWidth() != null) {
        Integer gridlineWidth = tickStyle.getGridlineStyleConfig().getWidth();
        AxisRenderer<D> renderer;
        // A positive gridline width selects the draw-area tick renderer, and zero or a negative
        // value selects the simple one; the width is used only for this choice here.
        if (gridlineWidth > 0) {
        	renderer = new DrawAreaTickRenderer<D>(context, null);
        } else {
        	renderer = new SimpleTickRenderer<D>(context, null);
        }
        axis.setRenderer(renderer);
      }

      // tick length
      if (tickStyle.getLength() != null) {
        axis.getConfig().setTickLength(
	        (int) Util.dipToPixels(context, tickStyle.getLength()));
      }

      // tick stroke width
      if (tickStyle.getWidth() != null) {
        axis.getConfig().setTickWidth(
	        Util.dipToPixels(context, tickStyle.getWidth()));
      }

      // tick color
      if (tickStyle.getColor() != null) {
        axis.getConfig().setTickColor(tickStyle.getColor());
      }

      // tick label offset
      if (tickStyle.getLabelOffset() != null) {
        axis.getConfig().setLabelOffset(
	        (int) Util.dipToPixels(context, tickStyle.getLabelOffset()));
      }

      // label style
      AxisConfig.TextStyleConfig tickLabelStyle = tickStyle.getLabelStyleConfig();
      if (tickLabelStyle != null) {
        // Changes the axis's existing label paint in place, so any attribute not given keeps its
        // current value.
        TextPaint tickLabelPaint = axis.getConfig().getLabelPaint();
        if (tickLabelStyle.getFont() != null) {
          tickLabelPaint.setTypeface(tickLabelStyle.getFont());
        }
        if (tickLabelStyle.getColor() != null) {
          tickLabelPaint.setColor(tickLabelStyle.getColor());
        }
        if (tickLabelStyle.getSize() != null) {
          tickLabelPaint.setTextSize(
        		  Util.dipToPixels(context, tickLabelStyle.getSize()));
        }
        if (tickLabelStyle.getHorizontalAlignment() != null) {
          tickLabelPaint.setTextAlign(
        		  tickLabelStyle.getHorizontalAlignment());
        }
      }
    }

    LineStyleConfig baseline = axisStyle.getBaselineStyleConfig();
    // A baseline config turns the axis bar on even when it sets none of width, color or dash
    // pattern.
    if (axisStyle.getBaselineStyleConfig() != null) {
      axis.setDrawAxisBar(true);

      Paint baselinePaint = axis.getConfig().getBaselinePaint();
      if (baseline.getWidth() != null) {
      	baselinePaint.setStrokeWidth(
      			Util.dipToPixels(context, baseline.getWidth()));
      }
      if (baseline.getColor() != null) {
        baselinePaint.setColor(baseline.getColor());
      }
      if (baseline.getDashPattern() != null) {
      	// The dash pattern is turned into a path effect by PaintUtils and replaces any path effect
      	// the paint already had.
      	baselinePaint.setPathEffect(
      			PaintUtils.createDashPathEffect(baseline.getDashPattern()));
      }
    }

    // collision rotation
    if (axisStyle.getCollisionRotation() != null) {
      axis.getConfig().setAlternateRotation(axisStyle.getCollisionRotation());
    }

    // axis margins
    if (axisStyle.getMargins() != null) {
      // Two or more values set the start and end margins separately, and values past the second
      // are ignored. A single value goes to setAxisMargin, and an empty array changes nothing. For
      // example, [4, 8] gives a 4dp start and an 8dp end, each converted to pixels.
      if (axisStyle.getMargins().length > 1) {
        axis.setAxisMarginStart((int) Util.dipToPixels(context, axisStyle.getMargins()[0]));
        axis.setAxisMarginEnd((int) Util.dipToPixels(context, axisStyle.getMargins()[1]));
      } else if (axisStyle.getMargins().length == 1) {
        axis.setAxisMargin((int) Util.dipToPixels(context, axisStyle.getMargins()[0]));
      }
    }
  }
}
