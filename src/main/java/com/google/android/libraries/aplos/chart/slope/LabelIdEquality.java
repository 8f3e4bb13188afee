/*
 * Null-safe equality: true for the same reference, or when a is non-null and equals b.
 */
package com.google.android.libraries.aplos.chart.slope;

final class LabelIdEquality {

  static boolean areEqual(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }

}
