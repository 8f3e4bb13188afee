package com.google.android.libraries.aplos.data;

import com.google.android.libraries.aplos.common.Row;
import com.google.android.libraries.aplos.data.internal.SeriesFactoryInternal;
import com.google.android.libraries.aplos.data.internal.SimpleDatum;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A set of convenience factory methods for each common combination of series type, building series
 * from common raw source data formats.
 *
 * Whenever possible, code should be written against the more general Series type, but some
 * situations require fully-typed series like (OrdinalSeries, NumericSeries, etc.)
 *
 * All factory methods with a data collection as input parameter are prepended with the type of the
 * series domain, only to more clearly communicate the domain and measure data type.
 */
public class SeriesFactory {

  /**
   * A series that has Objects that are mapped to numeric domain values by the given property.
   */
  public static class NumericSeries<T> extends Series<T,Double> {
    /**
     * Only the domain type is fixed to Double; setting the accessors is left to the caller or the
     * factory method.
     */
    public NumericSeries(String name, List<T> data) {
      super(name, data);
    }
  }

  /**
   * A series that has Objects that are mapped to string domain values by the given property.
   */
  public static class OrdinalSeries<T> extends Series<T, String> {
    /**
     * This matches NumericSeries except that the domain type is String.
     */
    public OrdinalSeries(String name, List<T> data) {
      super(name, data);
    }
  }

  /**
   * A simple data object for numeric series values.
   */
  public abstract static class SimpleNumericDatum extends SimpleDatum<SimpleNumericDatum> {
    /**
     * Either getter may return null, and the accessors pass that null through unchanged.
     */
    public abstract Double getDomain();
    public abstract Double getMeasure();

    /**
     * This registers accessors that read each datum's getDomain and getMeasure. Without this call
     * the series has no NUMERIC_DOMAIN or MEASURE accessor, and getAccessor returns null for them.
     */
    public static void addAccessors(Series<SimpleNumericDatum, Double> series) {
      series.setAccessor(AccessorRole.NUMERIC_DOMAIN, new Accessor<SimpleNumericDatum,Double>() {
        @Override public Double get(SimpleNumericDatum datum, int index,
            Series<SimpleNumericDatum,?> series) {
          return datum.getDomain();
        }
      });

      series.setAccessor(AccessorRole.MEASURE, new Accessor<SimpleNumericDatum,Double>() {
        @Override public Double get(SimpleNumericDatum datum, int index,
            Series<SimpleNumericDatum,?> series) {
          return datum.getMeasure();
        }
      });
    }
  }

  /**
   * A simple data object for string series values.
   */
  public abstract static class SimpleOrdinalDatum extends SimpleDatum<SimpleOrdinalDatum> {
    public abstract String getDomain();
    public abstract Double getMeasure();

    public static void addAccessors(Series<SimpleOrdinalDatum, String> series) {
      // Ordinal data is registered under ORDINAL_DOMAIN, not NUMERIC_DOMAIN, so consumers must
      // look up the role that matches the series' domain type.
      series.setAccessor(AccessorRole.ORDINAL_DOMAIN, new Accessor<SimpleOrdinalDatum,String>() {
        @Override public String get(SimpleOrdinalDatum datum, int index,
            Series<SimpleOrdinalDatum,?> series) {
          return datum.getDomain();
        }
      });

      series.setAccessor(AccessorRole.MEASURE, new Accessor<SimpleOrdinalDatum,Double>() {
        @Override public Double get(SimpleOrdinalDatum datum, int index,
            Series<SimpleOrdinalDatum,?> series) {
          return datum.getMeasure();
        }
      });
    }
  }

  /**
   * A numeric series generated from a list of objects that has numeric domain and measure values,
   * indicated by the given property names.
   *
   * @return a numeric series
   */
  public static <T> NumericSeries<T> numericFromList(String name, final List<T> things,
      String numericDomainProperty, String numericMeasureProperty) {
    // The property names are handed to SeriesFactoryInternal unchanged; this class only fixes the
    // public signatures.
    return SeriesFactoryInternal.numericFromList(name, things, numericDomainProperty,
        numericMeasureProperty);
  }

  /**
   * An ordinal series generated from a list of objects in which the String domain value is
   * indicated by ordinalDomainProperty, and the numeric measure value is indicated by
   * ordinalMeasureProperty on the objects.
   *
   * @return an ordinal series which contains the objects
   */
  public static <T> OrdinalSeries<T> ordinalFromList(String name, final List<T> things,
      String ordinalDomainProperty, String ordinalMeasureProperty) {
    return SeriesFactoryInternal.ordinalFromList(name, things, ordinalDomainProperty,
        ordinalMeasureProperty);
  }

  public static NumericSeries<Row> numericFromListOfRows(String name, final List<Row> rows,
      final String numericDomainKey, final String numericMeasureKey) {
    return SeriesFactoryInternal.numericFromListOfRows(name, rows, numericDomainKey,
        numericMeasureKey);
  }

  public static OrdinalSeries<Row> ordinalFromListOfRows(String name, final List<Row> rows,
      final String ordinalDomainKey, final String ordinalMeasureKey) {
    return SeriesFactoryInternal.ordinalFromListOfRows(name, rows, ordinalDomainKey,
        ordinalMeasureKey);
  }

  public static NumericSeries<Map<String, Object>> numericFromListOfMaps(
      String name, final List<Map<String, Object>> maps, final String numericDomainKey,
      final String numericMeasureKey) {
    return SeriesFactoryInternal.numericFromListOfMaps(name, maps, numericDomainKey,
        numericMeasureKey);
  }

  public static OrdinalSeries<Map<String, Object>> ordinalFromListOfMaps(
      String name, final List<Map<String, Object>> maps, final String ordinalDomainKey,
      final String ordinalMeasureKey) {
    return SeriesFactoryInternal.ordinalFromListOfMaps(name, maps, ordinalDomainKey,
        ordinalMeasureKey);
  }

  public static <T> List<NumericSeries<T>> numericOneSeriesPer(List<T> things,
      String seriesNameKey, String domainKey, String measureKey) {
    return SeriesFactoryInternal.numericOneSeriesPer(things, seriesNameKey, domainKey, measureKey);
  }

  public static List<NumericSeries<Row>> numericOneSeriesPerForRows(List<Row> rows,
      String seriesNameKey, String domainKey, String measureKey) {
    return SeriesFactoryInternal.numericOneSeriesPerForRows(rows, seriesNameKey, domainKey,
        measureKey);
  }

  public static <T> List<OrdinalSeries<T>> ordinalOneSeriesPer(List<T> things,
      String seriesNameKey, String domainKey, String measureKey) {
    return SeriesFactoryInternal.ordinalOneSeriesPer(things, seriesNameKey, domainKey, measureKey);
  }

  /**
   * seriesSplitterKey fills the same position as seriesNameKey in the sibling methods.
   */
  public static List<OrdinalSeries<Row>> ordinalOneSeriesPerForRows(List<Row> rows,
      String seriesSplitterKey, String domainKey, String measureKey) {
    return SeriesFactoryInternal.ordinalOneSeriesPerForRows(rows, seriesSplitterKey, domainKey,
        measureKey);
  }

  /**
   * This pairs domains[i] with measures[i]. For example, domains ["a", "b"] and measures [3, 5]
   * give the data ("a", 3.0) and ("b", 5.0), since measures are Double-valued.
   */
  public static SimpleOrdinalSeries ordinalFrom(String name, final List<String> domains,
      final List<? extends Number> measures) {
    return SeriesFactoryInternal.ordinalFrom(name, domains, measures);
  }

  /**
   * Arrays version of ordinalFrom().
   *
   * @return an ordinal series which has a String-valued domain and measure values, generated by
   *     mapping domains[i] to measures[i].
   */
  public static <M extends Number> SimpleOrdinalSeries ordinalFrom(String name,
      final String[] domains, M[] measures) {
    return SeriesFactoryInternal.ordinalFrom(name, domains, measures);
  }

  /**
   * Both domains and measures end up as Double, so domains [1, 2] with measures [10, 20] give the
   * points (1.0, 10.0) and (2.0, 20.0).
   */
  public static SimpleNumericSeries numericFrom(String name, List<? extends Number> domains,
      List<? extends Number> measures) {
    return SeriesFactoryInternal.numericFrom(name, domains, measures);
  }

  /**
   * Arrays version of numericFrom().
   *
   * @return a numeric series which has a Double-valued domain and measure values, generated by
   *     mapping domains[i] to measures[i].
   */
  public static <D extends Number,M extends Number> SimpleNumericSeries numericFrom(
      String name, D[] domains, M[] measures) {
    return SeriesFactoryInternal.numericFrom(name, domains, measures);
  }

  /**
   * @return an {@link Series} that has {@link JSONObject}s as backing data type, each of which are
   * mapped to a specified, String valued domain, and a measure also indicated by the provided
   * propertyNames.
   */
  public static Series<JSONObject, String> ordinalJSONObjectSeries(String name,
      String domainPropertyName, String measurePropertyName) {
    return SeriesFactoryInternal.ordinalJSONObjectSeries(name, domainPropertyName,
        measurePropertyName);
  }

  /**
   * @return an {@link Series} that has {@link JSONObject}s as backing data type, each of which
   * are mapped to a specified, Double valued domain, and a measure also indicated by the provided
   * propertyNames.
   */
  public static Series<JSONObject, Double> numericJSONObjectSeries(String name,
      String domainPropertyName, String measurePropertyName) {
    return SeriesFactoryInternal.numericJSONObjectSeries(name, domainPropertyName,
        measurePropertyName);
  }

  /**
   * Factory method to create an empty series, whose list of data object is hooked up.
   *
   * @param name name of the series.
   * @return a series with no data and name provided. Data can be added by retrieving the list
   * and adding to it.
   */
  public static <T, D> Series<T, D> emptySeries(String name) {
    // A fresh mutable list is supplied so callers can add to getData() directly. Series(name)
    // alone leaves data null, and size() would then throw.
    return new Series<T, D>(name, Lists.<T> newArrayList());
  }

  /**
   * No conversion or copy happens: the same instance is returned with its data type widened to
   * Object. Because generics are erased, the cast cannot fail here, but non-T objects added
   * through getData() would reach accessors that expect T.
   */
  public static <D> Series<Object, D> castToSeriesOfObject(Series<?, D> series) {
    @SuppressWarnings("unchecked")
    Series<Object, D> retval = (Series<Object, D>) series;
    return retval;
  }


  /**
   * A series of {@link SimpleNumericDatum}s.
   */
  public static class SimpleNumericSeries extends Series<SimpleNumericDatum, Double> {
    /**
     * This is the return type of both numericFrom overloads.
     */
    public SimpleNumericSeries(String name, List<SimpleNumericDatum> data) {
      super(name, data);
    }
  }

  /**
   * A series of {@link SimpleOrdinalDatum}s.
   */
  public static class SimpleOrdinalSeries extends Series<SimpleOrdinalDatum, String> {
    /**
     * This is the return type of both ordinalFrom overloads.
     */
    public SimpleOrdinalSeries(String name, List<SimpleOrdinalDatum> data) {
      super(name, data);
    }
  }
}
