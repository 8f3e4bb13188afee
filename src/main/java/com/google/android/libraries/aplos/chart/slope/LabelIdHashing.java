/*
 * Null-safe hash: 0 for null, otherwise the value's own hashCode.
 */
package com.google.android.libraries.aplos.chart.slope;

final class LabelIdHashing {

  static int hashOf(Object value) {
    return value == null ? 0 : value.hashCode();
  }

}
