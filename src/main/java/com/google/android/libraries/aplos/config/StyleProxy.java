/*
 * Resolves a style property by walking a chain of styles. Each proxy reads its own style through
 * an accessor and, on null, defers to its parent, ending at a caller-given default.
 */
package com.google.android.libraries.aplos.config;

/**
 * Base style proxy class.
 */
class StyleProxy<T> {

  /**
   * Accessor for style properties.
   */
  interface StyleAccessor<T, R> {

    R get(T style);
  }

  private final T style;
  private final StyleProxy<T> parentStyle;

  StyleProxy(T style, StyleProxy<T> parentStyle) {
    this.style = style;
    this.parentStyle = parentStyle;
  }

  <R> R find(StyleAccessor<T, R> styleAccessor, R defaultValue) {
    R styleValue = styleAccessor.get(style);
    if (styleValue != null) {
      return styleValue;
    }
    // For example, if the child returns null and the parent returns 5, the result is 5; if both
    // return null, it is defaultValue.
    return parentStyle != null
        ? parentStyle.find(styleAccessor, defaultValue)
        : defaultValue;
  }
}
