// Stand-in: the marker R8 puts on classes it synthesizes; the served r8 jars don't expose it.
// Nothing reads it at run time.
package com.android.tools.r8.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.annotation.ElementType;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SynthesizedClassV2 {
  int kind();

  String versionHash();
}
