package com.google.android.libraries.aplos.guavalite;

/**
 * Determines an output value based on an input value.
 *
 * @param <F> the input type
 * @param <T> the output type
 */
public interface Function<F, T> {
  T apply(F input);
}
