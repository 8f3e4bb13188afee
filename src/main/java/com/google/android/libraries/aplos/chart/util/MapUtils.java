package com.google.android.libraries.aplos.chart.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class for dealing with Maps.
 */
public class MapUtils {

  /**
   * Creates and returns a LinkedHashMap containing the elements of the original map, up to the
   * first element whose key was also found in the new Map, then the entries of the new Map, with
   * any original entries that followed a shared key (up to the next shared key) inserted right
   * after that key.
   *
   * @param originalMap The map that should be inserted "into" the new map.
   * @param newMap The map that should act as the 'anchor' for when data should be inserted.
   * @return A LinkedHashMap consisting of some of the original map elements and all of the new map
   * elements, otherwise ordered by the order specified in the new map.
   */
  public static <K, V> LinkedHashMap<K, V> mergeLinkedMaps(LinkedHashMap<K, V> originalMap,
      LinkedHashMap<K, V> newMap) {

    // Example: original {a,b,c,d} and new {x,c,y} give a,b,x,c,d,y. a and b come before the anchor
    // c, and d follows c in the original. With an empty newMap the whole originalMap is copied;
    // with an empty originalMap the result is a copy of newMap.
    LinkedHashMap<K, V> retval = new LinkedHashMap<K, V>();
    boolean anchorFound = false;
    // Counts original entries after the anchor that are not in newMap. Once it reaches zero, the
    // rescans in the second loop stop.
    int furtherMergingElements = 0;

    // Determine where the "anchor point" (the first key shared with the new map) is.
    // Original entries before it are copied as-is; entries after it that are not
    // shared are counted so they can be merged in later.
    for (Map.Entry<K, V> originalMapEntry : originalMap.entrySet()) {
      if (newMap.containsKey(originalMapEntry.getKey())) {
        anchorFound = true;
      } else if (!anchorFound) {
        retval.put(originalMapEntry.getKey(), originalMapEntry.getValue());
      } else {
        furtherMergingElements++;
      }
    }

    // Add the new map in its own order, stitching in the remaining original
    // entries after the shared key they followed.
    for (Map.Entry<K, V> newMapEntry : newMap.entrySet()) {

      // Shared keys take their value from newMap and their position from newMap's order.
      retval.put(newMapEntry.getKey(), newMapEntry.getValue());

      // If we had any further stuff to finish inserting, then figure
      // out the particular location to resume insertion at.
      // We use the current new map key to find the continuation point,
      // and then insert everything we can until we hit the very
      // next common element.
      if (furtherMergingElements > 0) {
        // originalMap is rescanned from its start for each new key while entries are still
        // pending.
        Iterator<Map.Entry<K, V>> originalMapIterator = originalMap.entrySet().iterator();

        // Fast forward to the current key.
        while (originalMapIterator.hasNext()
            && !originalMapIterator.next().getKey().equals(newMapEntry.getKey())) {
        }

        // If the current new key is absent from originalMap, the fast-forward has exhausted the
        // iterator and nothing is inserted here.
        while (originalMapIterator.hasNext()) {
          // Stop at the next key that is shared with the new map; it will be
          // handled when the new map reaches it.
          Map.Entry<K, V> originalEntry = originalMapIterator.next();
          if (newMap.containsKey(originalEntry.getKey())) {
            break;
          }

          retval.put(originalEntry.getKey(), originalEntry.getValue());
          furtherMergingElements--;
        }
      }
    }
    return retval;
  }
}
