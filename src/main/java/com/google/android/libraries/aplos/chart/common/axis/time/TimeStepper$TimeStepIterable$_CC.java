/*
 * Holds one static method that takes a TimeStepIterable and returns whatever its iterator()
 * returns, so that iterator can be reached through a static call.
 */
package com.google.android.libraries.aplos.chart.common.axis.time;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Iterator;

/**
 * Companion holding the default iterator method of {@link TimeStepper.TimeStepIterable}.
 */
@SynthesizedClassV2(kind = 8, versionHash = "97bd423e00d96fccdd636c516c1b1917e8f0df1164d64563ac4d13a412ddd39f")
public final class TimeStepper$TimeStepIterable$_CC {
  /**
   * Declared return type is a raw Iterator, so callers must cast to TimeStepIterator to use reset.
   */
  public static Iterator $default$iterator(TimeStepper.TimeStepIterable _this) {
    return _this.iterator();
  }
}
