package com.google.android.libraries.aplos.chart.common.touchcards;

/**
 * Turns a value shown in a touch card into its text.
 *
 * @param <V> The type of the value.
 */
public interface ContentRendererFormatter<V> {
  String format(V value);
}
