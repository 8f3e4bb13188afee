package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

/**
 * A collection of common nicing functions used in axis.
 */
public class NicingFunctions {

  /**
   * Expands the domain extents so that they include the whole of the specified preferredRange.
   */
  public static DomainNicingFunction<Double> createIncludeRange(final Extents<Double> preferredRange) {
    // copy returns the same instance; its only state is the captured preferredRange.
    return new DomainNicingFunction<Double>() {
      @Override
      public Extents<Double> makeNice(Extents<Double> domainRange, Extents<Integer> rangeExtents) {

          // This only widens, never narrows. For example, domain [5, 8] with preferred [0, 10]
          // gives [0, 10], and [-3, 4] with preferred [0, 0] stays [-3, 4].
          double domainRangeStart = domainRange.getStart();
          double domainRangeEnd = domainRange.getEnd();

          double preferredRangeStart = preferredRange.getStart();
          double preferredRangeEnd = preferredRange.getEnd();

          if (domainRangeStart > preferredRangeStart) {
            domainRangeStart = preferredRangeStart;
          }
          if (domainRangeEnd < preferredRangeEnd) {
            domainRangeEnd = preferredRangeEnd;
          }
          // This mutates and returns the input extents rather than a new object.
          return domainRange.update(domainRangeStart, domainRangeEnd);
        }

        @Override
        public DomainNicingFunction<Double> copy() {
          return this;
        }
      };
  }

  /**
   * Prefers to include a value of 0 in the bounds of the extents when nicing the axis.
   */
  public static DomainNicingFunction<Double> createPreferZero() {
    // This is a zero-width range at 0, so [5, 8] becomes [0, 8] and [-2, -1] becomes [-2, 0].
    return createIncludeRange(new Extents<Double>(0.0, 0.0));
  }

  /**
   * Creates a fixed extent domain range no matter what data is set.
   */
  public static <D> DomainNicingFunction<D> createFixed(final D min, final D max) {
    return new DomainNicingFunction<D>() {
      @Override
      public Extents<D> makeNice(Extents<D> extents, Extents<Integer> rangeExtents) {
        // The data and the pixel range are both ignored; the input extents are overwritten with
        // min and max.
        return extents.update(min, max);
      }

      @Override
      public DomainNicingFunction<D> copy() {
        return this;
      }
    };
  }

  /**
   * Passes input domain extents right through to the output.
   */
  public static <D> DomainNicingFunction<D> createPassThrough() {
    return new DomainNicingFunction<D>() {
      @Override
      public Extents<D> makeNice(Extents<D> extents, Extents<Integer> rangeExtents) {
        // The same object is returned, unmodified.
        return extents;
      }

      @Override
      public DomainNicingFunction<D> copy() {
        return this;
      }
    };
  }
}
