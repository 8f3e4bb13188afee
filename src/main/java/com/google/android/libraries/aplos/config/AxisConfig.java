/*
 * Parses one axis entry of a chart JSON configuration into typed settings. The constructor reads
 * the required id, type and position and checks them against fixed sets of accepted strings. It
 * then builds nested configs for tick formatting, tick providers and axis style, but only when
 * their keys are present. Each nested class reads its own JSON object in its constructor and
 * exposes the results through getters. The only setter is setAxisRole, which assigns the axis role
 * after parsing. Parse failures surface as JSONException from the org.json getters or as failed
 * argument checks.
 */
package com.google.android.libraries.aplos.config;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of a single chart axis parsed from JSON.
 */
class AxisConfig {
  static final String ORDINAL = "ORDINAL";
  static final String LINEAR = "LINEAR";
  static final String TIME = "TIME";
  /**
   * Accepted values for the "timeZone" key on a TIME axis; LOCAL is also the value used when the
   * key is absent.
   */
  static final String TIMEZONE_LOCAL = "LOCAL";
  static final String TIMEZONE_GMT = "GMT";
  static final int AXIS_ROLE_UNKNOWN = 0;
  static final int AXIS_ROLE_DOMAIN = 1;
  static final int AXIS_ROLE_MEASURE = 2;
  /**
   * Set lookups compare exact strings, so a type of "linear" fails the check in the constructor
   * while "LINEAR" passes.
   */
  private static final Set<String> AXIS_TYPES = Sets.newHashSetOf(
      LINEAR, ORDINAL, TIME);
  private static final Set<String> TIME_ZONES =
      Sets.newHashSetOf(TIMEZONE_LOCAL, TIMEZONE_GMT);
  private static final String ID_KEY = "id";
  private static final String TYPE_KEY = "type";
  private static final String POSITION_KEY = "position";
  private static final String TOP_POSITION = "TOP";
  private static final String BOTTOM_POSITION = "BOTTOM";
  private static final String LEFT_POSITION = "LEFT";
  private static final String RIGHT_POSITION = "RIGHT";
  private static final String TIME_ZONE_KEY = "timeZone";
  private static final String STYLE_KEY = "style";
  private static final String TICK_PROVIDER_KEY = "tickProvider";
  private static final String TICK_FORMATTER_KEY = "tickFormatter";
  private static final String CUSTOM_KEY = "custom";
  /**
   * Maps the upper-case position strings accepted in JSON to Orientation values; it is wrapped as
   * unmodifiable once the static block fills it, so later code cannot change the lookup table.
   */
  private static final Map<String, Orientation> positionMap;

  static {
    // Set up a precomputed map of acceptable orientation values.
    Map<String, Orientation> tmpPositionMap = new HashMap<String, Orientation>();
    tmpPositionMap.put(TOP_POSITION, Orientation.TOP);
    tmpPositionMap.put(BOTTOM_POSITION, Orientation.BOTTOM);
    tmpPositionMap.put(LEFT_POSITION, Orientation.LEFT);
    tmpPositionMap.put(RIGHT_POSITION, Orientation.RIGHT);
    positionMap = Collections.unmodifiableMap(tmpPositionMap);
  }

  /**
   * Marker with no members, placed on the axisRole field and the setAxisRole parameter to tag ints
   * that hold one of the AXIS_ROLE_ constants; it does not check the value itself.
   */
  @interface AxisRole {
  }

  private String id;
  private String type;
  private Orientation orientation;
  private String timeZone;
  /**
   * Starts as UNKNOWN and is not read from JSON; it changes only through setAxisRole.
   */
  @AxisRole
  private int axisRole = AXIS_ROLE_UNKNOWN;

  /**
   * Each of these stays null when its key is missing from the axis JSON, so callers must
   * null-check the getters.
   */
  private TickFormatterConfig tickFormatterConfig;
  private TickProviderConfig tickProviderConfig;
  private AxisStyleConfig axisStyleConfig;

  /**
   * Order matters: id, type and position are required and are read first with getString, which
   * throws JSONException when a key is missing, and the nested objects are built only after the
   * axis itself has passed its checks. Example: {"id":"x","type":"TIME","position":"BOTTOM"}
   * yields orientation BOTTOM and timeZone LOCAL, with no tick or style configs.
   */
  AxisConfig(JSONObject positionAxisJson) throws JSONException, ConfigException {
    id = positionAxisJson.getString(ID_KEY);
    type = positionAxisJson.getString(TYPE_KEY);
    Preconditions.checkArgument(AXIS_TYPES.contains(type),
        "Unsupported axis type: " + type);
    String position = positionAxisJson.getString(POSITION_KEY);
    // Checked with containsKey before get, so an unknown position such as "CENTER" fails here
    // rather than leaving orientation null.
    Preconditions.checkArgument(positionMap.containsKey(position),
        "Invalid axis position: " + position);
    orientation = positionMap.get(position);

    // The time zone is read and validated only for TIME axes; a timeZone key on a LINEAR or
    // ORDINAL axis is ignored and the field stays null.
    if (type.equals(TIME)) {
      // Falls back to LOCAL when the key is absent; an explicit value other than LOCAL or GMT is
      // rejected by the next check.
      timeZone = positionAxisJson.optString(TIME_ZONE_KEY, TIMEZONE_LOCAL);
      Preconditions.checkArgument(TIME_ZONES.contains(timeZone),
          "Unsupported time zone: " + timeZone);
    }

    // The has() guards keep these sections optional; when a key is present, getJSONObject throws
    // JSONException if its value is not an object.
    if (positionAxisJson.has(TICK_FORMATTER_KEY)) {
      tickFormatterConfig = new TickFormatterConfig(
          positionAxisJson.getJSONObject(TICK_FORMATTER_KEY));
    }

    if (positionAxisJson.has(TICK_PROVIDER_KEY)) {
      tickProviderConfig = new TickProviderConfig(
          positionAxisJson.getJSONObject(TICK_PROVIDER_KEY));
    }

    if (positionAxisJson.has(STYLE_KEY)) {
      axisStyleConfig = new AxisStyleConfig(
          positionAxisJson.getJSONObject(STYLE_KEY));
    }
  }

  String getId() {
    return id;
  }

  String getType() {
    return type;
  }

  Orientation getOrientation() {
    return orientation;
  }

  TickFormatterConfig getTickFormatterConfig() {
    return tickFormatterConfig;
  }

  TickProviderConfig getTickProviderConfig() {
    return tickProviderConfig;
  }

  AxisStyleConfig getAxisStyleConfig() {
    return axisStyleConfig;
  }

  String getTimeZone() {
    return timeZone;
  }

  int getAxisRole() {
    return axisRole;
  }

  /**
   * Accepts the call when no role is set yet or when the same role is set again. Example: DOMAIN
   * then DOMAIN passes, DOMAIN then MEASURE fails the check, and DOMAIN then UNKNOWN also fails,
   * so a role cannot be cleared once set.
   */
  void setAxisRole(@AxisRole int axisRole) {
    Preconditions.checkArgument(
        this.axisRole == AXIS_ROLE_UNKNOWN || this.axisRole == axisRole,
        "Axis cannot be both a domain and measure axis.");
    this.axisRole = axisRole;
  }

  /**
   * Style configuration used to configure individual ticks and gridlines.
   *
   * Sample JSON:
   * <pre>
   * {@code
   *   {
   *     'color': '#00ff00',
   *     'length': 10,
   *     'width': 1.5,
   *     'labelOffset': 6,
   *     'labelStyle': ...
   *     'gridlineStyle': ...
   *   }
   * }
   * </pre>
   */
  static class TickStyleConfig {
    private static final String LENGTH_KEY = "length";
    private static final String WIDTH_KEY = "width";
    private static final String COLOR_KEY = "color";
    private static final String LABEL_OFFSET_KEY = "labelOffset";
    private static final String LABEL_STYLE_KEY = "labelStyle";
    private static final String GRIDLINE_STYLE_KEY = "gridlineStyle";

    private Integer length;
    private Float width;
    private Integer color;
    private Integer labelOffset;
    private TextStyleConfig labelStyleConfig;
    private LineStyleConfig gridlineStyleConfig;



    /**
     * Scalar values are read through ConfigUtils; the label and gridline sub-styles are built only
     * when their keys are present and otherwise remain null.
     */
    TickStyleConfig(JSONObject tickStyleJson) throws JSONException {
      this.color = ConfigUtils.getColor(tickStyleJson, COLOR_KEY);
      this.length = ConfigUtils.getInt(tickStyleJson, LENGTH_KEY);
      this.width = ConfigUtils.getFloat(tickStyleJson, WIDTH_KEY);
      this.labelOffset = ConfigUtils.getInt(tickStyleJson, LABEL_OFFSET_KEY);

      if (tickStyleJson.has(LABEL_STYLE_KEY)) {
        labelStyleConfig = new TextStyleConfig(
            tickStyleJson.getJSONObject(LABEL_STYLE_KEY));
      }

      if (tickStyleJson.has(GRIDLINE_STYLE_KEY)) {
        gridlineStyleConfig = new LineStyleConfig(
            tickStyleJson.getJSONObject(GRIDLINE_STYLE_KEY));
      }
    }

    Float getWidth() {
      return width;
    }

    Integer getColor() {
      return color;
    }

    Integer getLength() {
      return length;
    }

    Integer getLabelOffset() {
      return labelOffset;
    }

    TextStyleConfig getLabelStyleConfig() {
      return labelStyleConfig;
    }

    LineStyleConfig getGridlineStyleConfig() {
      return gridlineStyleConfig;
    }
  }

  /**
   * Type of tick provider to use.
   */
  static class TickProviderConfig {
    private static final String MANUAL_TICK_PROVIDER_KEY = "manualTickProvider";
    private static final String NUMERIC_TICK_PROVIDER_KEY = "numericTickProvider";

    private ManualTickProviderConfig manualTickProviderConfig;
    private NumericTickProviderConfig numericTickProviderConfig;
    private CustomConfig customConfig;

    /**
     * Chooses at most one provider by fixed precedence: custom, then numeric, then manual. If
     * several keys are present, only the first in that order is built; if none is present, all
     * three getters return null.
     */
    private TickProviderConfig(JSONObject tickProviderJson) throws JSONException {
      if (tickProviderJson.has(CUSTOM_KEY)) {
        customConfig = new CustomConfig(tickProviderJson.getJSONObject(CUSTOM_KEY));
      } else if (tickProviderJson.has(NUMERIC_TICK_PROVIDER_KEY)) {
        numericTickProviderConfig = new NumericTickProviderConfig(
            tickProviderJson.getJSONObject(NUMERIC_TICK_PROVIDER_KEY));
      } else if (tickProviderJson.has(MANUAL_TICK_PROVIDER_KEY)) {
        manualTickProviderConfig = new ManualTickProviderConfig(
            tickProviderJson.getJSONObject(MANUAL_TICK_PROVIDER_KEY));
      }
    }

    CustomConfig getCustomConfig() {
      return customConfig;
    }

    NumericTickProviderConfig getNumericTickProviderConfig() {
      return numericTickProviderConfig;
    }

    ManualTickProviderConfig getManualTickProviderConfig() {
      return manualTickProviderConfig;
    }
  }

  /**
   * Type of tick formatter to use.
   */
  static class TickFormatterConfig {
    private static final String DATE_FORMATTER_KEY = "dateFormatter";
    private static final String NUMERIC_TICK_FORMATTER_KEY = "numericTickFormatter";

    private DateFormatterConfig dateFormatterConfig;
    private NumericTickFormatterConfig numericTickFormatterConfig;
    private CustomConfig customConfig;

    /**
     * Picks at most one formatter, with a precedence different from the tick provider: numeric,
     * then date, then custom. A JSON object holding both numericTickFormatter and custom yields
     * only the numeric config.
     */
    private TickFormatterConfig(JSONObject tickFormatterJson) throws JSONException {
      if (tickFormatterJson.has(NUMERIC_TICK_FORMATTER_KEY)) {
        numericTickFormatterConfig = new NumericTickFormatterConfig(
            tickFormatterJson.getJSONObject(NUMERIC_TICK_FORMATTER_KEY));
      } else if (tickFormatterJson.has(DATE_FORMATTER_KEY)) {
        dateFormatterConfig = new DateFormatterConfig(
            tickFormatterJson.getJSONObject(DATE_FORMATTER_KEY));
      } else if (tickFormatterJson.has(CUSTOM_KEY)) {
        customConfig = new CustomConfig(tickFormatterJson.getJSONObject(CUSTOM_KEY));
      }
    }

    NumericTickFormatterConfig getNumericTickFormatterConfig() {
      return numericTickFormatterConfig;
    }

    DateFormatterConfig getDateFormatterConfig() {
      return dateFormatterConfig;
    }

    CustomConfig getCustomConfig() {
      return customConfig;
    }
  }

  /**
   * Configures how the properties of tick formatting text.
   * <p>Supported keys:
   * {@code font} - Array of strings representing preferred fonts, sorted in descending
   *                order of preference. The first font recognized will be used. Valid strings are:
   *                DEFAULT, DEFAULT_BOLD, MONOSPACE, SANS_SERIF, SERIF.
   * {@code size} - Size of the text.
   * {@code color} - Color of the text.
   * {@code horizontalAlignment} - How the text is aligned horizontally along the position of the
   *                axis. Possible values are: HORIZONTAL_ALIGNMENT_LEFT, HORIZONTAL_ALIGNMENT_RIGHT
   *                or HORIZONTAL_ALIGNMENT_CENTER
   */
  static class TextStyleConfig {
    private static final String FONT_KEY = "font";
    private static final String SIZE_KEY = "size";
    private static final String COLOR_KEY = "color";
    private static final String HORIZONTAL_ALIGNMENT_KEY = "horizontalAlignment";
    /**
     * Lookup tables from the JSON names listed above to Android Typeface and Paint.Align values;
     * keys must be exact, upper-case strings.
     */
    private static final Map<String, Typeface> fontMap = Maps.newHashMap();
    private static final Map<String, Paint.Align> alignMap;

    static {
      fontMap.put("DEFAULT", Typeface.DEFAULT);
      fontMap.put("DEFAULT_BOLD", Typeface.DEFAULT_BOLD);
      fontMap.put("MONOSPACE", Typeface.MONOSPACE);
      fontMap.put("SANS_SERIF", Typeface.SANS_SERIF);
      fontMap.put("SERIF", Typeface.SERIF);
      alignMap = Maps.newHashMap();
      alignMap.put("HORIZONTAL_ALIGNMENT_LEFT", Paint.Align.LEFT);
      alignMap.put("HORIZONTAL_ALIGNMENT_CENTER", Paint.Align.CENTER);
      alignMap.put("HORIZONTAL_ALIGNMENT_RIGHT", Paint.Align.RIGHT);
    }

    private Typeface font;
    private Float size;
    private Integer color;
    private Paint.Align horizontalAlignment;

    /**
     * Walks the font array in order and keeps the first name found in fontMap, skipping unknown
     * names. Example: ["COMIC", "SERIF", "MONOSPACE"] gives Typeface.SERIF. If no name matches,
     * font stays null.
     */
    TextStyleConfig(JSONObject textStyleJson) throws JSONException {
      String[] fonts = ConfigUtils.getStrings(textStyleJson, FONT_KEY);
      if (fonts != null) {
        for (int i = 0; i < fonts.length; i++) {
          if (fontMap.containsKey(fonts[i])) {
            font = fontMap.get(fonts[i]);
            break;
          }
        }
      }
      size = ConfigUtils.getFloat(textStyleJson, SIZE_KEY);
      color = ConfigUtils.getColor(textStyleJson, COLOR_KEY);
      String align = ConfigUtils.getString(textStyleJson, HORIZONTAL_ALIGNMENT_KEY);
      // An alignment string not in alignMap makes get return null, so an unrecognized value leaves
      // horizontalAlignment null instead of failing.
      if (align != null) {
        horizontalAlignment = alignMap.get(align);
      }
    }

    Typeface getFont() {
      return font;
    }

    Float getSize() {
      return size;
    }

    Integer getColor() {
      return color;
    }

    Paint.Align getHorizontalAlignment() {
      return horizontalAlignment;
    }
  }

  /**
   * Configuration for a numeric tick provider.
   */
  static class NumericTickProviderConfig {
    private static final String MIN_TICKS_KEY = "minTicks";
    private static final String MAX_TICKS_KEY = "maxTicks";
    private static final String INCLUDE_ZERO_KEY = "includeZero";

    private Integer minTicks;
    private Integer maxTicks;
    private Boolean includeZero;

    private NumericTickProviderConfig(JSONObject ticksJson) throws JSONException {
      minTicks = ConfigUtils.getInt(ticksJson, MIN_TICKS_KEY);
      maxTicks = ConfigUtils.getInt(ticksJson, MAX_TICKS_KEY);
      includeZero = ConfigUtils.getBoolean(ticksJson, INCLUDE_ZERO_KEY);
    }

    Integer getMinTicks() {
      return minTicks;
    }

    Integer getMaxTicks() {
      return maxTicks;
    }

    Boolean getIncludeZero() {
      return includeZero;
    }
  }

  /**
   * Configuration for a numeric tick formatter.
   */
  static class NumericTickFormatterConfig {
    private static final String PRECISION_KEY = "precision";


    private String type;
    private Integer precision;

    private NumericTickFormatterConfig(JSONObject numericTickFormatterJson) throws JSONException {
      // Reuses the outer class's TYPE_KEY, so the formatter object must carry its own "type"
      // string; getString throws JSONException when it is missing.
      type = numericTickFormatterJson.getString(TYPE_KEY);
      precision = ConfigUtils.getInt(numericTickFormatterJson, PRECISION_KEY);
    }

    String getType() {
      return type;
    }

    Integer getPrecision() {
      return precision;
    }
  }

  /**
   * ManualTickProviderConfig supports a simple definition of ticks for an axis. Enumeration
   * of ticks to display via an array:
   * <pre>
   * {@code
   * 'manualTickProvider': {
   *   'ticks': [
   *     { 'intValue': 1, 'formattedValue': 'first' },
   *     { 'intValue': 2 },
   *     { 'doubleValue': 3.14, 'formattedValue': 'third!' },
   *     { 'stringValue': 'ordinalTick' }
   *   ]
   * }
   * </pre>
   *
   */
  static class ManualTickProviderConfig {
    private static final String TICKS_KEY = "ticks";
    private static final String STRING_VALUE_KEY = "stringValue";
    private static final String INT_VALUE_KEY = "intValue";
    private static final String DOUBLE_VALUE_KEY = "doubleValue";
    private static final String FORMATTED_VALUE_KEY = "formattedValue";
    /**
     * The raw ticks array is kept and read again on each call to the value getters, while the
     * labels are extracted once in the constructor.
     */
    private final JSONArray tickConfigs;
    private final List<String> tickLabels;

    /**
     * getJSONArray makes the ticks key required. tickLabels matches the ticks array index for
     * index, with null for any tick that lacks formattedValue, so the sample above gives ["first",
     * null, "third!", null].
     */
    private ManualTickProviderConfig(JSONObject manualTickProviderJson) throws JSONException {
      tickConfigs = manualTickProviderJson.getJSONArray(TICKS_KEY);
      tickLabels = new ArrayList<String>(tickConfigs.length());
      for (int i = 0; i < tickConfigs.length(); i++) {
        tickLabels.add(tickConfigs.getJSONObject(i).optString(FORMATTED_VALUE_KEY, null));
      }
    }

    /**
     * Converts each tick to a number, preferring intValue over doubleValue. A tick with neither
     * key makes getDouble throw JSONException, so every tick must be numeric for this call to
     * succeed.
     */
    List<Double> getNumericTickValues() throws JSONException {
      List<Double> tickValues = new ArrayList<Double>(tickConfigs.length());
      for (int i = 0; i < tickConfigs.length(); i++) {
        JSONObject tickConfig = tickConfigs.getJSONObject(i);
        // The conditional mixes int and double, so Java widens the int branch to double before
        // boxing: intValue 2 becomes 2.0, and doubleValue 3.14 stays 3.14.
        tickValues.add(tickConfig.has(INT_VALUE_KEY)
                       ? tickConfig.getInt(INT_VALUE_KEY)
                       : tickConfig.getDouble(DOUBLE_VALUE_KEY));
      }
      return tickValues;
    }

    /**
     * Requires stringValue on every tick; getString throws JSONException at the first tick without
     * it, so a list of numeric-only ticks cannot be read this way.
     */
    List<String> getOrdinalTicksValues() throws JSONException {
      List<String> tickValues = new ArrayList<String>(tickConfigs.length());
      for (int i = 0; i < tickConfigs.length(); i++) {
        tickValues.add(tickConfigs.getJSONObject(i).getString(STRING_VALUE_KEY));
      }
      return tickValues;
    }

    List<String> getTickLabels() {
      return tickLabels;
    }
  }

  /**
   * Configuration for a DateFormatter tick formatter.
   * <pre>
   * {@code
   * "dateFormatter": {
   *   'format': 'M/d'
   * }
   * </pre>
   */
  static class DateFormatterConfig {
    private static final String FORMAT_KEY = "format";
    private static final String TIMEZONE_KEY = "timeZone";
    private final String format;
    private final String timeZone;

    private DateFormatterConfig(JSONObject dateStyleJson) throws JSONException {
      // format is required and throws JSONException when absent; this timeZone is read separately
      // from the axis-level timeZone and is not checked against LOCAL or GMT.
      format = dateStyleJson.getString(FORMAT_KEY);
      timeZone = ConfigUtils.getString(dateStyleJson, TIMEZONE_KEY);
    }

    String getFormat() {
      return format;
    }

    String getTimeZone() {
      return timeZone;
    }
  }

  /**
   * Axis style configuration. Sample JSON:
   * <pre>
   * {@code
   *   {
   *     'margin': [ 5, 5],
   *     'collisionRotation': 45,
   *     'baselineStyle': ...
   *     'tickStyle': [...]
   *   }
   * }
   * </pre>
   */

  static class AxisStyleConfig {
    private static final String TICK_STYLE_KEY = "tickStyle";
    private static final String BASELINE_STYLE_KEY = "baselineStyle";
    private static final String MARGIN_KEY = "margin";
    private static final String COLLISION_ROTATION_KEY = "collisionRotation";

    private int[] margins;
    private Float collisionRotation;
    private TickStyleConfig tickStyleConfig;
    private LineStyleConfig baselineStyleConfig;

    AxisStyleConfig(JSONObject axisStyleJson) throws JSONException {
      margins = ConfigUtils.getInts(axisStyleJson, MARGIN_KEY);
      collisionRotation = ConfigUtils.getFloat(axisStyleJson, COLLISION_ROTATION_KEY);
      // tickStyle is an array, but only its first element is used; an empty array leaves
      // tickStyleConfig null, and a non-array value makes getJSONArray throw JSONException.
      if (axisStyleJson.has(TICK_STYLE_KEY)
          && axisStyleJson.getJSONArray(TICK_STYLE_KEY).length() > 0) {
        tickStyleConfig = new TickStyleConfig(
            axisStyleJson.getJSONArray(TICK_STYLE_KEY).getJSONObject(0));
      }
      if (axisStyleJson.has(BASELINE_STYLE_KEY)) {
        baselineStyleConfig = new LineStyleConfig(
            axisStyleJson.getJSONObject(BASELINE_STYLE_KEY));
      }
    }

    TickStyleConfig getTickStyleConfig() {
      return tickStyleConfig;
    }

    LineStyleConfig getBaselineStyleConfig() {
      return baselineStyleConfig;
    }

    int[] getMargins() {
      return margins;
    }

    Float getCollisionRotation() {
      return collisionRotation;
    }
  }
}
