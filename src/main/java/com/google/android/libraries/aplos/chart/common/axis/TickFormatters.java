package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Helpful tick formatters.
 */
public class TickFormatters {
  /**
   * Each suffix is a step of 1000, from 10^-15 up to 10^12, with the empty suffix for 10^0.
   */
  private static final String[] SUFFIXES = { "f", "p", "n", "\u00b5", "m", "", "k", "M",
      "B", "T" };
  /**
   * This resolves to 5, so suffix orders run from -5 to 4.
   */
  private static final int ZERO_ORDER_INDEX = Arrays.asList(SUFFIXES).indexOf("");

  /**
   * Converts a number to a string, with a numerical suffix to avoid clogging up the labels on the
   * axis, e.g. convert 127000 to "127k"
   *
   * @param tick The data to convert.
   * @return The label for this tick.
   */
  public static String getEngineeringLabelForTick(Number tick) {
    return getEngineeringLabelForTick(tick, false);
  }

  /**
   * Converts a number to a string, with a numerical suffix to avoid clogging up the labels on the
   * axis, e.g. convert 127000 to "127k"
   *
   * @param dataIsInWholeNumbers whether the value should be rounded to a whole number first. If
   *        true, values below 1000 are displayed without decimal places.
   * @return The label for this tick.
   */
  @Deprecated
  public static String getEngineeringLabelForTick(Number tick, boolean dataIsInWholeNumbers) {
    if (dataIsInWholeNumbers) {
      // The value is rounded half up as a double, so 0.4 becomes 0 and returns "0" below.
      tick = Math.round(tick.doubleValue());
    }
    // Bail early to eliminate special cases
    if (tick.doubleValue() == 0) {
      return "0";
    }

    // The sign is prefixed separately, and the rest of the work uses the magnitude.
    String head = (tick.doubleValue() >= 0) ? "" : "-";
    double posNum = Math.abs(tick.doubleValue());

    // Decimal places are shown unless the data is in whole numbers below 1000.
    String format = "%.0f";
    // Whole-number data below 1000 is printed with no decimals, so 7 becomes "7" rather than
    // "7.00".
    boolean hasDecimalPlaces = !dataIsInWholeNumbers || posNum >= 1000;

    // Compute the suffix order, clamped to the available suffixes. For values less than one,
    // round up, e.g. 0.002 becomes 2m.
    int suffixOrderPair = (posNum >= 1) ? (int) Math.floor((Math.log10(posNum) + 0) / 3)
        : (int) Math.floor((Math.log10(posNum) + 2) / 3);
    // Values of 10^15 or more stay on "T", so 5e15 prints as "5000T".
    suffixOrderPair = Math.max(-ZERO_ORDER_INDEX, suffixOrderPair);
    suffixOrderPair = Math.min(SUFFIXES.length - 1 - ZERO_ORDER_INDEX, suffixOrderPair);
    posNum /= Math.pow(10D, suffixOrderPair * 3);

    String suffixSymbol = SUFFIXES[suffixOrderPair + ZERO_ORDER_INDEX];

    // handle numbers with fractional parts, enforcing precision.
    if (hasDecimalPlaces) {
      if (posNum < 10) {
        format = "%.2f";
      } else if (posNum < 100) {
        format = "%.1f";
      }
    }
    // String.format uses the default locale, so the decimal separator may be a comma.
    String body = String.format(format, posNum);
    return head + body + suffixSymbol;
  }

  /**
   * Converts a timestamp to a string.
   */
  @Deprecated
  public static String getDateLabelForTick(Long tick) {
    // Date.toString renders in the device's default time zone.
    return new Date(tick.longValue()).toString();
  }

  /**
   * Factory that creates a simple tickFormatter from a {@link SingleTickFormatter}.
   */
  public static <D> TickFormatter<D> createSimpleTickFormatter(
      final SingleTickFormatter<D> singleTickFormatter) {
    return new TickFormatter<D>() {
      @Override
      public List<String> format(List<D> tickValues) {
        // The formatter yields exactly one label per value, in the same order.
        List<String> tickLabels = Lists.newArrayListWithCapacity(tickValues.size());
        for (D value : tickValues) {
          tickLabels.add(singleTickFormatter.format(value));
        }
        return tickLabels;
      }
    };
  }

  /**
   * Formatter that produces null labels, useful for suppressing labels on an axis.
   */
  public static <D> TickFormatter<D> createNoLabelsTickFormatter() {
    return new NullFormatter<D>();
  }

  /**
   * Handles formatting for a single tick value.
   * 
   * @param <D> The type of the tick values to be formatted.
   */
  public interface SingleTickFormatter<D> {
    /**
     * Formats the provided value into a useful display String.
     */
    public String format(D dataValue);
  }

  /**
   * A simple null formatter that creates blank tick labels.
   * 
   * @param <D> The type to use for the labels (even though they are null).
   */
  private static class NullFormatter<D> implements TickFormatter<D> {

    /**
     * Creates a null label for every provided tick.
     */
    @Override
    public List<String> format(List<D> tickValues) {
      String[] labels = new String[tickValues.size()];
      Arrays.fill(labels, null);
      // The list is fixed-size, so add and remove throw UnsupportedOperationException.
      return Arrays.asList(labels);
    }
  }
}
