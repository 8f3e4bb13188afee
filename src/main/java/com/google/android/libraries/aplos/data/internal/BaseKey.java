package com.google.android.libraries.aplos.data.internal;

/**
 * Base of the typed keys (accessor roles, series attributes, registry roles...). A key is named,
 * and two keys are equal only when they are the same instance, so each constant stands for
 * itself in the maps that hold accessors and attributes.
 */
public abstract class BaseKey {
  private final String name;

  protected BaseKey(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
