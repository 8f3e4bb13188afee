package com.google.android.libraries.aplos.chart.a11y;

import android.os.Build;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Package-level utilities for implementing accessibility support.
 */
public final class A11yUtil {
  /**
   * A chunk whose last character is one of these already ends a sentence. Any other final
   * character gets a period appended.
   */
  private static final Set<Character> END_SENTENCE = new HashSet<Character>();
  static {
    END_SENTENCE.add('.');
    END_SENTENCE.add('!');
    END_SENTENCE.add('?');
    END_SENTENCE.add(':');
    END_SENTENCE.add('\n');
  }
  private A11yUtil() {}

  public static boolean supportsAccessibilityDelegate() {
    return true;
  }


  /**
   * Instructs TalkBack to reread the accessibility information of the specified view and all of
   * its descendants
   */
  public static void invalidateVirtualViewHierarchy(ViewGroup parentView) {
    // notifySubtreeAccessibilityStateChanged exists only from KITKAT on. Older versions fall back
    // to a plain invalidate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      parentView.notifySubtreeAccessibilityStateChanged(parentView, parentView,
          AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE);
    } else {
      parentView.invalidate();
    }
  }

  /**
   * Joins trimmed descriptions in input order, skipping null or blank ones. For example, "Bar
   * chart" and "Sales:" give "Bar chart. Sales:". A trailing space remains when every item after
   * the last kept one is null or blank.
   */
  public static String concatenateDescribables(List<Describable> input) {
    StringBuilder sb = new StringBuilder();
    Iterator<Describable> it = input.iterator();
    while (it.hasNext()) {
      Describable describable = it.next();

      String description = describable.getDescription();
      if (description == null) {
        continue;
      }
      description = description.trim();

      if (description.isEmpty()) {
        continue;
      }
      sb.append(description);

      // If this chunk doesn't end with something that typically ends sentences, then add a period.
      if (!END_SENTENCE.contains(description.charAt(description.length() - 1))) {
        sb.append('.');
      }

      // Add a space before adding the next chunk.
      if (it.hasNext()) {
        sb.append(" ");
      }
    }
    return sb.toString();
  }
}
