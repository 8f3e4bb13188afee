package com.google.android.libraries.aplos.data.internal;

import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.List;
import java.util.Map;

/**
 * Helpers that inspect or derive series.
 */
public final class SeriesUtil {

  private SeriesUtil() {}

  /**
   * Returns whether the domains of the series never decrease from one datum to the next. Null
   * domains are allowed only before every number, which is where sorting puts them.
   */
  public static <T> boolean isSeriesInDomainOrder(Series<T, Double> series,
      Accessor<T, Double> domainAccessor) {
    List<T> data = series.getData();
    Double previous = null;
    for (int i = 0; i < data.size(); i++) {
      Double domain = domainAccessor.get(data.get(i), i, series);
      if (domain == null) {
        if (previous != null) {
          return false;
        }
        continue;
      }
      if (previous != null && domain.compareTo(previous) < 0) {
        return false;
      }
      previous = domain;
    }
    return true;
  }

  /**
   * Stacks {@code series} on {@code offsetSeries}: the measure offset of each datum becomes the
   * top (measure plus offset) of the offset series' datum at the same domain, or 0 where the
   * offset series has no datum there. A null offset series puts the series at the base.
   */
  public static <T, D> void setOffsetSeries(Series<T, D> series, final Accessor<T, D> domainAccessor,
      Series<T, D> offsetSeries, Accessor<T, D> offsetDomainAccessor) {
    if (offsetSeries == null) {
      series.setAccessorConstant(AccessorRole.MEASURE_OFFSET, 0.0);
      return;
    }
    final Map<D, Double> tops = Maps.newHashMap();
    Accessor<T, Double> measures = offsetSeries.getAccessor(AccessorRole.MEASURE);
    Accessor<T, Double> offsets = offsetSeries.getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
    List<T> data = offsetSeries.getData();
    for (int i = 0; i < data.size(); i++) {
      T datum = data.get(i);
      tops.put(offsetDomainAccessor.get(datum, i, offsetSeries),
          valueOrZero(measures.get(datum, i, offsetSeries))
              + valueOrZero(offsets.get(datum, i, offsetSeries)));
    }
    series.setAccessor(AccessorRole.MEASURE_OFFSET, new Accessor<T, Double>() {
      @Override
      public Double get(T datum, int index, Series<T, ?> ofSeries) {
        Double top = tops.get(domainAccessor.get(datum, index, ofSeries));
        return top == null ? 0.0 : top;
      }
    });
  }

  /**
   * Returns a copy of the series whose bars run from the base to the top of the stack: each
   * measure becomes measure plus offset, and the offset becomes 0.
   */
  public static <T, D> Series<T, D> convertToTotalSeries(Series<T, D> series) {
    Series<T, D> total = series.copy();
    final Accessor<T, Double> measures = series.getAccessor(AccessorRole.MEASURE);
    final Accessor<T, Double> offsets = series.getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
    total.setAccessor(AccessorRole.MEASURE, new Accessor<T, Double>() {
      @Override
      public Double get(T datum, int index, Series<T, ?> ofSeries) {
        Double measure = measures.get(datum, index, ofSeries);
        return measure == null ? null : measure + valueOrZero(offsets.get(datum, index, ofSeries));
      }
    });
    total.setAccessorConstant(AccessorRole.MEASURE_OFFSET, 0.0);
    return total;
  }

  private static double valueOrZero(Double value) {
    return value == null ? 0.0 : value;
  }
}
