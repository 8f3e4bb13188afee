package com.google.android.libraries.aplos.chart.common.styles.quantum;

import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;
import com.google.android.libraries.aplos.chart.common.selection.MappingColorModifier;
import com.google.android.libraries.aplos.chart.common.selection.SelectionHighlightBehavior;
import com.google.android.libraries.aplos.chart.common.styles.QuantumStyle;

/**
 * This class stores default Components appropriate for the Quantum theme currently supported.
 */
public class QuantumComponents {

  /**
   * One style instance is shared by every getSelectionAntiHighlighter call in the process.
   */
  private static QuantumStyle quantumStyle = new QuantumStyle();

  /**
   * Returns a new {@link SelectionHighlightBehavior}, for use in
   * quantum implementations.
   */
  public static <T, D> SelectionHighlightBehavior<T, D> getSelectionHighlighter() {
    // Each call builds a new highlighter that darkens between the standard and the selected
    // quantum color sets.
    return SelectionHighlightBehavior.createHighlighter(MappingColorModifier.darkeningColorModifier(
        ColorScale.Colors.COLORS_QUANTUM_STANDARD, ColorScale.Colors.COLORS_QUANTUM_SELECTED));
  }

  /**
   * Returns the selection highlighter {@link ChartBehavior} of the quantum style.
   */
  public static <T, D> ChartBehavior<T, D> getSelectionAntiHighlighter() {
    // This returns whatever the shared style's createSelectionHighlighter builds, not the
    // darkening highlighter above.
    return quantumStyle.createSelectionHighlighter();
  }

}
