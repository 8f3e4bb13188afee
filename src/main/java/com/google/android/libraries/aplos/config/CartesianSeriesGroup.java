package com.google.android.libraries.aplos.config;

import java.util.List;

/**
 * Series drawn by one renderer, with the styling that applies to the renderer as a whole.
 */
interface CartesianSeriesGroup {
  /** The renderer type the series are drawn with, one of the {@link ConfigConstants} types. */
  String getType();

  /** The series of the group. */
  List<CartesianSeriesConfig> getSeries();

  /** Applies the group's styling to the components of its renderer. */
  void applyStyle(RendererComponents<?, ?> rendererComponents);
}
