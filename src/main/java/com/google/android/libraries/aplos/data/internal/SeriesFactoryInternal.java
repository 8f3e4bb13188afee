package com.google.android.libraries.aplos.data.internal;

import android.util.Log;

import com.google.android.libraries.aplos.common.Row;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.SeriesFactory.NumericSeries;
import com.google.android.libraries.aplos.data.SeriesFactory.OrdinalSeries;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericDatum;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericSeries;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleOrdinalDatum;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleOrdinalSeries;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Low level factory methods for {@link Series} objects.
 * 
 * TODO: Refactor away most of the methods in this class and replace with
 * implementations of the SeriesFactory methods so the logic doesn't have to be
 * duplicated for lists and arrays.
 */
public class SeriesFactoryInternal {

  private static final String LOG_TAG = "Aplos.SeriesFactory";

  /**
   * Builds a {@link Series} object for a numeric domain from a List of Objects
   * of any type that has two method names, which return numbers, that you wish
   * to use as the series domain and measure.
   */
  public static <T> NumericSeries<T> numericFromList(String name, final List<T> things,
      String domainPropertyName, String measurePropertyName) {
    NumericSeries<T> series = new NumericSeries<T>(name, things);
    Class<T> thingClass = null;

    // Only the first element's class is inspected, so every element must have that class or a
    // subclass of it, or the getters found here may fail when called on the others.
    if (!things.isEmpty()) {
      T t = things.get(0);
      thingClass = (Class<T>) t.getClass();
    }

    // An empty list gets constant null accessors, so the domain check below runs with no getter to
    // find.
    if (thingClass != null) {
      try {
        series.setAccessor(AccessorRole.NUMERIC_DOMAIN,
            AccessorFactory.createDoubleReflectionProperty(thingClass, domainPropertyName));
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Could not find a getter for \"" + domainPropertyName
            + "\" on class " + thingClass.getName() + " that returns (sub)type Number", e);
      }

      try {
        series.setAccessor(AccessorRole.MEASURE,
            AccessorFactory.createDoubleReflectionProperty(thingClass, measurePropertyName));
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Could not find a getter for \"" + measurePropertyName
            + "\" on class " + thingClass.getName() + " that returns (sub)type Number", e);
      }
    } else {
      series.setAccessorConstant(AccessorRole.NUMERIC_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    // This must come after the accessors are set, because the check and the sort read the
    // NUMERIC_DOMAIN accessor.
    checkAndSortSeriesByNumericDomain(series);
    return series;
  }

  /**
   * Builds a {@link Series} object for an ordinal domain from a List of Objects
   * of any type that has two method names to use as the series domain and
   * measure.
   */
  public static <T> OrdinalSeries<T> ordinalFromList(String name, final List<T> things,
      String domainPropertyName, String measurePropertyName) {
    OrdinalSeries<T> series = new OrdinalSeries<T>(name, things);
    Class<T> thingClass = null;

    if (!things.isEmpty()) {
      T t = things.get(0);
      thingClass = (Class<T>) t.getClass();
    }

    // Ordinal series are never sorted here; the data keeps its input order.
    if (thingClass != null) {
      try {
        series.setAccessor(AccessorRole.ORDINAL_DOMAIN,
            AccessorFactory.createReflectionProperty(thingClass, domainPropertyName, String.class));
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Could not find a getter for \"" + domainPropertyName
            + "\" on class " + thingClass.getName() + " that returns type String", e);
      }

      try {
        series.setAccessor(AccessorRole.MEASURE,
            AccessorFactory.createDoubleReflectionProperty(thingClass, measurePropertyName));
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Could not find a getter for \"" + measurePropertyName
            + "\" on class " + thingClass.getName() + " that returns (sub)type Number", e);
      }
    } else {
      series.setAccessorConstant(AccessorRole.ORDINAL_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    return series;
  }

  /**
   * Builds a numeric {@link Series} object from a list of rows. All the rows
   * must have have string keys for their domain and measure values.
   */
  public static NumericSeries<Row> numericFromListOfRows(String name, final List<Row> rows,
      final String domainKey, final String measureKey) {
    NumericSeries<Row> series = new NumericSeries<Row>(name, rows);
    Row firstRow = rows.isEmpty() ? null : rows.get(0);

    // Only the first row's value type picks the accessor, so every row should hold the same type
    // for the key. A Double is read directly; any other type goes through the converting accessor.
    if (firstRow != null) {
      Object domainObj = firstRow.get(domainKey);

      if (domainObj instanceof Double) {
        series.setAccessor(AccessorRole.NUMERIC_DOMAIN, AccessorFactory.createRowProperty(
            domainKey));
      } else {
        series.setAccessor(AccessorRole.NUMERIC_DOMAIN,
            AccessorFactory.createRowPropertyConvertToDouble(domainKey));
      }

      Object measureObj = firstRow.get(measureKey);
      if (measureObj instanceof Double) {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory.createRowProperty(
            measureKey));
      } else {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory
            .createRowPropertyConvertToDouble(measureKey));
      }
    } else {
      // TODO: Do we need to set the accessors to null here?
      series.setAccessorConstant(AccessorRole.NUMERIC_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    // This sorts only when the rows are out of domain order, and sorting logs a warning.
    checkAndSortSeriesByNumericDomain(series);
    return series;
  }

  /**
   * Builds an {@link Series} object from a list of Rows where the domain key is
   * an ordinal type of data.
   */
  public static OrdinalSeries<Row> ordinalFromListOfRows(String name, final List<Row> rows,
      final String domainKey, final String measureKey) {
    OrdinalSeries<Row> series = new OrdinalSeries<Row>(name, rows);
    Row firstRow = rows.isEmpty() ? null : rows.get(0);

    // The ordinal domain is always read as is, with no conversion; only the measure type is
    // checked.
    if (firstRow != null) {
      series.setAccessor(AccessorRole.ORDINAL_DOMAIN, AccessorFactory.createRowProperty(domainKey));
      Object measureObj = firstRow.get(measureKey);
      if (measureObj instanceof Double) {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory.createRowProperty(measureKey));
      } else {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory
            .createRowPropertyConvertToDouble(measureKey));
      }
    } else {
      // TODO: Do we need to set the accessors to null?
      series.setAccessorConstant(AccessorRole.ORDINAL_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    return series;
  }

  /**
   * Builds a {@link NumericSeries} object from a List of Maps. All the maps
   * must have have string keys for their domain and measure values.
   */
  public static NumericSeries<Map<String, Object>> numericFromListOfMaps(String name,
      final List<Map<String, Object>> listOfMaps, final String domainKey, final String measureKey) {
    NumericSeries<Map<String, Object>> series = new NumericSeries<Map<String, Object>>(name,
        listOfMaps);
    Map<String, Object> firstRow = listOfMaps.isEmpty() ? null : listOfMaps.get(0);

    if (firstRow != null) {
      Object domainObj = firstRow.get(domainKey);
      // As with rows, the first map decides whether the value is read directly as a Double or
      // converted.
      if (domainObj instanceof Double) {
        series.setAccessor(
            AccessorRole.NUMERIC_DOMAIN,
            AccessorFactory.createMapProperty(domainKey));
      } else {
        series.setAccessor(AccessorRole.NUMERIC_DOMAIN,
            AccessorFactory.createMapPropertyConvertToDouble(domainKey));
      }

      Object measureObj = firstRow.get(measureKey);
      if (measureObj instanceof Double) {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory.createMapProperty(measureKey));
      } else {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory
            .createMapPropertyConvertToDouble(measureKey));
      }
    } else {
      // TODO: Do we need to set the accessors to null?
      series.setAccessorConstant(AccessorRole.NUMERIC_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    checkAndSortSeriesByNumericDomain(series);
    return series;
  }

  /**
   * Builds an {@link Series} object from a list of Maps where the domain key is
   * an ordinal type of data.
   */
  public static OrdinalSeries<Map<String, Object>> ordinalFromListOfMaps(String name,
      final List<Map<String, Object>> listOfMaps, final String domainKey, final String measureKey) {
    OrdinalSeries<Map<String, Object>> series = new OrdinalSeries<Map<String, Object>>(name,
        listOfMaps);
    Map<String, Object> firstRow = listOfMaps.isEmpty() ? null : listOfMaps.get(0);

    if (firstRow != null) {
      series.setAccessor(AccessorRole.ORDINAL_DOMAIN, AccessorFactory.createMapProperty(domainKey));

      Object measureObj = firstRow.get(measureKey);
      if (measureObj instanceof Double) {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory.createMapProperty(measureKey));
      } else {
        series.setAccessor(AccessorRole.MEASURE, AccessorFactory
            .createMapPropertyConvertToDouble(measureKey));
      }
    } else {
      // TODO: Do we need to set the accessors to null?
      series.setAccessorConstant(AccessorRole.ORDINAL_DOMAIN, null);
      series.setAccessorConstant(AccessorRole.MEASURE, null);
    }

    return series;
  }

  /**
   * Builds multiple series for an a numeric chart by splitting the things List
   * based on the passed in values of the seriesSplitterFnName method on the
   * Objects in the things List. There will be one chart series per unique value
   * of the search for seriesSplitterFnName.
   */
  public static <T> List<NumericSeries<T>> numericOneSeriesPer(List<T> things,
      String seriesSplitterPropertyName, String domainPropertyName, String measurePropertyName) {

    // The map groups elements by series name. The separate name list keeps the order in which
    // names first appear, because HashMap iteration order is not defined. For example, splitter
    // values A, B, A give series A, then B.
    Map<String, List<T>> subLists = Maps.newHashMap();
    List<String> seriesNames = Lists.newArrayList();
    List<NumericSeries<T>> seriesList = Lists.newArrayList();

    Method seriesSplitterFn = null;
    try {
      // The getter is looked up once, on the first element's class, and is then used for every
      // element.
      if (!things.isEmpty()) {
        seriesSplitterFn =
            AccessorFactory.getGetter(things.get(0).getClass(), seriesSplitterPropertyName);
      }
    } catch (NoSuchMethodException e) {
      throw new RuntimeException("Error finding getter: " + e.getMessage(), e);
    }

    // For an empty list the loop never runs, so the null method is never invoked and an empty list
    // is returned.
    for (T obj : things) {
      String seriesName;
      try {
        // Elements are grouped by the toString() of the splitter value, so different values with
        // the same text end up in one series. A null value throws NullPointerException here, which
        // is caught and rethrown wrapped.
        seriesName = seriesSplitterFn.invoke(obj).toString();
      } catch (Exception e) {
        throw new RuntimeException("Error calling method: " + seriesSplitterFn.getName(), e);
      }
      List<T> subList = subLists.get(seriesName);

      if (subList == null) {
        seriesNames.add(seriesName);
        subList = Lists.newArrayList();
        subLists.put(seriesName, subList);
      }

      subList.add(obj);
    }

    // Each sub-list goes through the public single-series factory, so numeric series are sorted by
    // domain one by one.
    for (String seriesName : seriesNames) {
      seriesList.add(SeriesFactory.numericFromList(seriesName, subLists.get(seriesName),
          domainPropertyName, measurePropertyName));
    }

    return seriesList;
  }

  /**
   * Builds multiple series for an ordinal chart by splitting the things List
   * based on the passed in values of the seriesSplitterFnName method on the
   * Objects in the things List. There will be one chart series per unique value
   * of the search for seriesSplitterFnName.
   */
  public static <T> List<OrdinalSeries<T>> ordinalOneSeriesPer(List<T> things,
      String seriesSplitterPropertyName, String domainPropertyName, String measurePropertyName) {

    Map<String, List<T>> subLists = Maps.newHashMap();
    List<String> seriesNames = Lists.newArrayList();
    List<OrdinalSeries<T>> seriesList = Lists.newArrayList();

    Method seriesSplitterFn = null;
    try {
      if (!things.isEmpty()) {
        seriesSplitterFn =
            AccessorFactory.getGetter(things.get(0).getClass(), seriesSplitterPropertyName);
      }
    } catch (NoSuchMethodException e) {
      throw new RuntimeException("Error finding getter: " + e.getMessage(), e);
    }

    for (T obj : things) {
      String seriesName;
      try {
        // Grouping works as in the numeric version: by toString(), in order of first appearance.
        seriesName = seriesSplitterFn.invoke(obj).toString();
      } catch (Exception e) {
        throw new RuntimeException("Error calling method: " + seriesSplitterFn.getName(), e);
      }
      List<T> subList = subLists.get(seriesName);

      if (subList == null) {
        seriesNames.add(seriesName);
        subList = Lists.newArrayList();
        subLists.put(seriesName, subList);
      }

      subList.add(obj);
    }

    for (String seriesName : seriesNames) {
      seriesList.add(SeriesFactory.ordinalFromList(seriesName, subLists.get(seriesName),
          domainPropertyName, measurePropertyName));
    }

    return seriesList;
  }

  /**
   * Builds multiple series for an a numeric chart by splitting the rows List
   * based on the passed in values of the seriesSplitter key in the rows. There
   * will be one chart series per unique value for that key.
   * 
   * @param seriesSplitterKey The key used in the rows to split the series by.
   * @param domainKey The key used in the rows to get the domain value.
   * @param measureKey The key used in the rows to get the measure value.
   */
  public static List<NumericSeries<Row>> numericOneSeriesPerForRows(List<Row> rows,
      String seriesSplitterKey, String domainKey, String measureKey) {

    Map<String, List<Row>> subLists = Maps.newHashMap();
    List<String> seriesNames = Lists.newArrayList();
    List<NumericSeries<Row>> seriesList = Lists.newArrayList();

    for (Row row : rows) {
      // A null splitter value throws NullPointerException here; it is not wrapped, unlike the
      // reflection version.
      String seriesName = row.get(seriesSplitterKey).toString();
      // Rows whose splitter values print the same text share one series.
      List<Row> subList = subLists.get(seriesName);

      if (subList == null) {
        seriesNames.add(seriesName);
        subList = Lists.newArrayList();
        subLists.put(seriesName, subList);
      }

      subList.add(row);
    }

    for (String seriesName : seriesNames) {
      seriesList.add(SeriesFactory.numericFromListOfRows(seriesName, subLists.get(seriesName),
          domainKey, measureKey));
    }

    return seriesList;
  }

  /**
   * Builds multiple series for an ordinal chart by splitting the rows List
   * based on the passed in values of the seriesSplitter key in the rows. There
   * will be one chart series per unique value for that key.
   * 
   * @param seriesSplitterKey The key in the rows used to determine which series
   *     they get added to.
   * @param domainKey The key in the rows used to get the domain value.
   * @param measureKey The key in the rows used to get the measure value.
   */
  public static List<OrdinalSeries<Row>> ordinalOneSeriesPerForRows(List<Row> rows,
      String seriesSplitterKey, String domainKey, String measureKey) {

    Map<String, List<Row>> subLists = Maps.newHashMap();
    List<String> seriesNames = Lists.newArrayList();
    List<OrdinalSeries<Row>> seriesList = Lists.newArrayList();

    for (Row row : rows) {
      // Grouping is by toString() in order of first appearance, and a null value throws
      // NullPointerException.
      String seriesName = row.get(seriesSplitterKey).toString();
      List<Row> subList = subLists.get(seriesName);

      if (subList == null) {
        seriesNames.add(seriesName);
        subList = Lists.newArrayList();
        subLists.put(seriesName, subList);
      }

      subList.add(row);
    }

    for (String seriesName : seriesNames) {
      seriesList.add(SeriesFactory.ordinalFromListOfRows(seriesName, subLists.get(seriesName),
          domainKey, measureKey));
    }

    return seriesList;
  }

  /**
   * Builds a {@code SimpleOrdinalSeries} from lists of domain and measure
   * values.
   */
  public static SimpleOrdinalSeries ordinalFrom(String name, final List<String> domains,
      final List<? extends Number> measures) {
    // Mismatched lengths are rejected before anything is converted or built.
    Preconditions.checkState(domains.size() == measures.size(),
        "domains and measures must be the same length");

    List<Double> doubleMeasures = new ArrayList<Double>(measures.size());
    for (Number n : measures) {
      // Avoid boxing if we already have a Double.
      if (n == null || n instanceof Double) {
        doubleMeasures.add((Double) n);
      } else {
        doubleMeasures.add(n.doubleValue());
      }
    }

    SimpleOrdinalSeries series =
        new SimpleOrdinalSeries(name, new DatumIterableList<SimpleOrdinalDatum>(
            new SimpleOrdinalDatum() {

              @Override
              public Double getMeasure() {
                return doubleMeasures.get(getIndex());
              }

              @Override
              public String getDomain() {
                return domains.get(getIndex());
              }
            }, domains.size()));

    SimpleOrdinalDatum.addAccessors(series);
    return series;
  }

  /**
   * Builds a {@code SimpleOrdinalSeries} from an array of domain and measure
   * values. The measures can be a variety of {@link Number} types. It will
   * convert them to Double internally.
   */
  public static <M extends Number> SimpleOrdinalSeries ordinalFrom(String name,
      final String[] domains, M[] measures) {
    // Mismatched lengths are rejected before conversion.
    Preconditions.checkState(domains.length == measures.length,
        "domains and measures must be the same length");

    // Conversion happens once here, so reads later only index into the array.
    final Double[] doubleMeasures = new Double[measures.length];
    for (int i = 0; i < measures.length; i++) {
      Number n = measures[i];
      // Avoid boxing if we already have a Double.
      if (n == null || n instanceof Double) {
        doubleMeasures[i] = (Double) n;
      } else {
        doubleMeasures[i] = n.doubleValue();
      }
    }

    SimpleOrdinalSeries series =
        new SimpleOrdinalSeries(name, new DatumIterableList<SimpleOrdinalDatum>(
            new SimpleOrdinalDatum() {

              @Override
              public Double getMeasure() {
                return doubleMeasures[getIndex()];
              }

              @Override
              public String getDomain() {
                return domains[getIndex()];
              }
            }, domains.length));

    SimpleOrdinalDatum.addAccessors(series);
    return series;
  }

  /**
   * Builds a {@code SimpleNumericSeries} from a list of domain and measure
   * values. The domains and measures can be a variety of {@link Number} types.
   * It will convert them to Double internally.
   */
  public static SimpleNumericSeries numericFrom(String name, List<? extends Number> domains,
      List<? extends Number> measures) {
    // Mismatched lengths are rejected before anything is converted.
    Preconditions.checkState(domains.size() == measures.size(),
        "domains and measures must be the same length");

    // Convert the measures to Doubles once and store for fast access.
    List<Double> doubleMeasures = new ArrayList<Double>(measures.size());
    for (Number n : measures) {
      // Avoid boxing if we already have a Double.
      if (n == null || n instanceof Double) {
        doubleMeasures.add((Double) n);
      } else {
        doubleMeasures.add(n.doubleValue());
      }
    }

    // Convert the domains to Doubles once and store for fast access.
    List<Double> doubleDomains = new ArrayList<Double>(domains.size());
    // In order means strictly increasing. Starting from negative infinity, [1, 3, 5] stays in
    // order. [1, 3, 2] and [1, 2, 2] do not, because duplicates fail the > test. A NaN domain, or
    // one that is itself negative infinity, also fails it.
    boolean inOrder = true;
    Double previousDomain = Double.NEGATIVE_INFINITY;
    // Unlike measures, domains may not be null: a null element throws NullPointerException at
    // doubleValue().
    for (Number n : domains) {
      Double d;

      // Avoid boxing if we already have a Double.
      if (n instanceof Double) {
        d = (Double) n;
      } else {
        d = n.doubleValue();
      }
      doubleDomains.add(d);
      // Determine if all the domains are in order.
      inOrder &= d > previousDomain;
      previousDomain = d;
    }

    /*
     * If the domains are all in order the data can be read straight from the
     * converted lists. If not, the data is copied into datum objects and sorted,
     * which logs a warning.
     */
    return inOrder
        ? numericFromSortedDomain(name, doubleDomains, doubleMeasures)
        : numericFromUnsortedDomain(name, doubleDomains, doubleMeasures);
  }

  /**
   * When domains already ascend, the converted lists are read by index with no per-point objects
   * and no sort.
   */
  private static SimpleNumericSeries numericFromSortedDomain(String name,
      final List<Double> domains, final List<Double> measures) {

    SimpleNumericSeries series =
        new SimpleNumericSeries(name, new DatumIterableList<SimpleNumericDatum>(
            new SimpleNumericDatum() {

              @Override
              public Double getMeasure() {
                return measures.get(getIndex());
              }

              @Override
              public Double getDomain() {
                return domains.get(getIndex());
              }
            }, domains.size()));

    SimpleNumericDatum.addAccessors(series);
    return series;
  }

  /**
   * Each point is copied into a fixed-value datum, so sorting moves a domain and its measure
   * together. The index-reading datum of the sorted path could not be reordered this way.
   */
  private static SimpleNumericSeries numericFromUnsortedDomain(String name, List<Double> domains,
      List<Double> measures) {
    List<SimpleNumericDatum> data = Lists.newArrayListWithCapacity(domains.size());
    for (int i = 0; i < domains.size(); i++) {
      data.add(new ConcreteSimpleNumericDatum(domains.get(i), measures.get(i)));
    }
    SimpleNumericSeries series = new SimpleNumericSeries(name, data);
    SimpleNumericDatum.addAccessors(series);

    // Presort the Series to improve performance.
    sortSeriesByNumericDomain(series);

    return series;
  }

  /**
   * Builds a {@code SimpleNumericSeries} from arrays of domain and measure
   * values. The domains and measures can be a variety of {@link Number} types.
   * It will convert them to Double internally.
   */
  public static <D extends Number, M extends Number> SimpleNumericSeries numericFrom(
      String name, D[] domains, M[] measures) {
    // Mismatched lengths are rejected before conversion.
    Preconditions.checkState(domains.length == measures.length,
        "domains and measures must be the same length");

    // Convert the measures to Doubles once and store for fast access.
    final Double[] doubleMeasures = new Double[measures.length];
    for (int i = 0; i < measures.length; i++) {
      Number n = measures[i];
      // Avoid boxing if we already have a Double.
      if (n == null || n instanceof Double) {
        doubleMeasures[i] = (Double) n;
      } else {
        doubleMeasures[i] = n.doubleValue();
      }
    }

    // Convert the domains to Doubles once and store for fast access.
    final Double[] doubleDomains = new Double[domains.length];
    // The same strict check as the list version: equal neighbours or NaN send the data down the
    // sorting path.
    boolean inOrder = true;
    Double previousDomain = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < domains.length; i++) {
      // A null domain element throws NullPointerException at doubleValue().
      Number n = domains[i];
      Double d;

      // Avoid boxing if we already have a Double.
      if (n instanceof Double) {
        d = (Double) n;
      } else {
        d = n.doubleValue();
      }
      doubleDomains[i] = d;
      // Determine if all the domains are in order.
      inOrder &= d > previousDomain;
      previousDomain = d;
    }

    /*
     * If the domains are all in order the data can be read straight from the
     * converted arrays. If not, the data is copied into datum objects and
     * sorted, which logs a warning.
     */
    return inOrder
        ? numericFromSortedDomain(name, doubleDomains, doubleMeasures)
        : numericFromUnsortedDomain(name, doubleDomains, doubleMeasures);
  }

  /**
   * The converted arrays are captured without copying and read by index.
   */
  private static SimpleNumericSeries numericFromSortedDomain(String name, final Double[] domains,
      final Double[] measures) {

    SimpleNumericSeries series =
        new SimpleNumericSeries(name, new DatumIterableList<SimpleNumericDatum>(
            new SimpleNumericDatum() {

              @Override
              public Double getMeasure() {
                return measures[getIndex()];
              }

              @Override
              public Double getDomain() {
                return domains[getIndex()];
              }
            }, domains.length));

    SimpleNumericDatum.addAccessors(series);
    return series;
  }

  /**
   * Points are copied into fixed-value datums so they can be reordered by the sort.
   */
  private static SimpleNumericSeries numericFromUnsortedDomain(String name, Double[] domains,
      Double[] measures) {
    List<SimpleNumericDatum> data = Lists.newArrayListWithCapacity(domains.length);
    for (int i = 0; i < domains.length; i++) {
      data.add(new ConcreteSimpleNumericDatum(domains[i], measures[i]));
    }
    SimpleNumericSeries series = new SimpleNumericSeries(name, data);
    SimpleNumericDatum.addAccessors(series);

    // Presort the Series to improve performance.
    sortSeriesByNumericDomain(series);

    return series;
  }

  /**
   * A {@link SimpleNumericDatum} holding a fixed domain and measure value.
   */
  private static class ConcreteSimpleNumericDatum extends SimpleNumericDatum {

    private final Double domain;
    private final Double measure;

    private ConcreteSimpleNumericDatum(Double domain, Double measure) {
      super();
      this.domain = domain;
      this.measure = measure;
    }

    @Override
    public Double getMeasure() {
      return measure;
    }

    @Override
    public Double getDomain() {
      return domain;
    }
  }

  /**
   * Simple implementations for Accessors when the data backing this Series is a
   * JSONObject. The domain and measure parameters are the keys in the
   * JSONObject used to get the data.
   */
  public static Series<JSONObject, String> ordinalJSONObjectSeries(String name, final String domain,
      final String measure) {
    // Null or empty keys are rejected here, before any accessor is built.
    Preconditions.checkArgument(domain != null && !domain.isEmpty(),
        "Series must configure a domain accessor.");
    Preconditions.checkArgument(measure != null && !measure.isEmpty(),
        "Series must configure a measure accessor.");

    Series<JSONObject, String> series = new Series<JSONObject, String>(name);
    series.setAccessor(AccessorRole.ORDINAL_DOMAIN, new Accessor<JSONObject, String>() {
      @Override
      public String get(JSONObject datum, int index, Series<JSONObject, ?> series) {
        // optString returns an empty string when the key is absent, so a missing domain shows up
        // as "" rather than null.
        return datum.optString(domain);
      }
    });
    series.setAccessor(AccessorRole.MEASURE, new Accessor<JSONObject, Double>() {
      @Override
      public Double get(JSONObject datum, int index, Series<JSONObject, ?> series) {
        // optDouble returns NaN when the key is absent or the value is not numeric, so a missing
        // measure never reads as null.
        return datum.optDouble(measure);
      }
    });

    return series;
  }

  public static Series<JSONObject, Double> numericJSONObjectSeries(String name,
      final String domain, final String measure) {
    // Null or empty keys are rejected here, before any accessor is built.
    Preconditions.checkArgument(domain != null && !domain.isEmpty(),
        "Series must configure a domain accessor.");
    Preconditions.checkArgument(measure != null && !measure.isEmpty(),
        "Series must configure a measure accessor.");

    Series<JSONObject, Double> series = new Series<JSONObject, Double>(name);
    series.setAccessor(AccessorRole.NUMERIC_DOMAIN, new Accessor<JSONObject, Double>() {
      @Override
      public Double get(JSONObject raw, int index, Series<JSONObject, ?> series) {
        // A missing or non-numeric domain reads as NaN, not null.
        return raw.optDouble(domain);
      }
    });
    series.setAccessor(AccessorRole.MEASURE, new Accessor<JSONObject, Double>() {
      @Override
      public Double get(JSONObject raw, int index, Series<JSONObject, ?> series) {
        // A missing or non-numeric measure reads as NaN.
        return raw.optDouble(measure);
      }
    });
    return series;
  }

  /**
   * Check that the Series is in domain order and sort it if it isn't.
   */
  private static <T> void checkAndSortSeriesByNumericDomain(Series<T, Double> series) {
    // The accessor must already be set for NUMERIC_DOMAIN; every caller sets it first.
    Accessor<T, Double> numericDomainAccessor = series
        .getAccessor(AccessorRole.NUMERIC_DOMAIN);
    // Sorting is skipped when the data is already in domain order, which also avoids the warning
    // log.
    if (!SeriesUtil.isSeriesInDomainOrder(series, numericDomainAccessor)) {
      SeriesFactoryInternal.sortSeriesByNumericDomain(series);
    }

  }

  /**
   * Sorts the data of a numeric Series by its domain values, with null domains
   * first, and logs a warning that the Series was not presorted.
   */
  private static <T> void sortSeriesByNumericDomain(final Series<T, Double> series) {
    // The warning is logged on every call, before sorting. A null series name prints as "null".
    Log.w(LOG_TAG, String
        .format("Numeric Series %s is not in domain order. Presort this series for increases "
            + "performance.", series.getName()));

    final Accessor<T, Double> numericDomainAccessor = series
        .getAccessor(AccessorRole.NUMERIC_DOMAIN);

    Comparator<T> domainComparator = new Comparator<T>() {
      @Override
      public int compare(T lhs, T rhs) {
        // The accessor is called with index -1 and a null series. Any accessor used for sorting
        // must therefore get its value from the datum alone.
        Double lhsDomain = numericDomainAccessor.get(lhs, -1, null);
        Double rhsDomain = numericDomainAccessor.get(rhs, -1, null);
        // Null domains sort before all numbers. For example, domains [3, null, 1] sort to [null,
        // 1, 3].
        if (lhsDomain == null && rhsDomain == null) {
          return 0;
        } else if (lhsDomain == null) {
          return -1;
        } else if (rhsDomain == null) {
          return 1;
        } else {
          // Double.compareTo orders NaN after positive infinity and puts -0.0 before 0.0.
          return lhsDomain.compareTo(rhsDomain);
        }
      }
    };
    // This sorts the list returned by getData() in place. Collections.sort is stable, so points
    // with equal domains keep their input order.
    Collections.sort(series.getData(), domainComparator);
  }
}
