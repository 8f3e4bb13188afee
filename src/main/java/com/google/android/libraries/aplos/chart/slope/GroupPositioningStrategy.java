package com.google.android.libraries.aplos.chart.slope;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A one-dimensional element aggregation layout strategy that tries to keep elements in the same
 * positions as they were before, but aggregates into groups whenever they start colliding.
 * Alternatively, because of max density requirements, or too much displacement, it removes
 * elements.
 */
public class GroupPositioningStrategy implements OneDimensionalPositioningStrategy {

  /** Maximum ratio between the sum of element sizes and the size of the displayable area. */
  private float maxDensity = 1;

  /** Ignore elements that need to move more the max displacement allowed. */
  private float maxDisplacementAllowed = Float.MAX_VALUE;

  /**
   * Set the maximum density that this layout strategy is able to tolerate for elements. Just like
   * density is defined as the "number of objects per unit of area", this element density is defined
   * as the ratio between the sum of element sizes and the total displayable area size.
   */
  public void setMaxDensity(float maxDensity) {
    this.maxDensity = maxDensity;
  }

  /**
   * Set the maximum displacement this element layout strategy can make an element travel.
   */
  public void setMaxDisplacementAllowed(float maxDisplacementAllowed) {
    this.maxDisplacementAllowed = maxDisplacementAllowed;
  }

  /**
   * Changes the caller's list by removing elements, so it must support removal. hasCollisions
   * reads element positions, so they are assigned before collisions are resolved.
   */
  @Override
  public void positionElements(List<? extends PositionableElement> elements,
      Extents<Float> positioningBounds) {
    // Remove the elements that no longer fit, if the elements take up more space than the extents
    // allow.
    ensureMaximumDensity(elements, positioningBounds);

    // Resolve collisions between elements.
    GroupCollisionResolver collisionResolver = new GroupCollisionResolver(elements.size());
    // Each further pass follows the removal of one element, so the loop ends after at most the
    // starting element count. The resolver's arrays, sized for that count, stay large enough
    // because the list only shrinks.
    do {
      // Assign element positions afresh, assuming no elements overlap.
      assignElementPositions(elements, positioningBounds);
      collisionResolver.resolveCollisions(elements, positioningBounds);
    // Keep on trying to resolve collisions until no element is moved further than the maximum
    // displacement allowed.
    } while (testAndRemoveMostDisplacedElement(elements));
  }

  @Override
  public void positionSingleElement(PositionableElement element, Extents<Float> positioningBounds) {
      element.setPosition(
              getAssignedPosition(element.getDesiredPosition(), element.getSize(), positioningBounds));
  }

  /**
   * Greedy in list order. An element that does not fit is dropped, but later smaller ones may
   * still fit. With bounds 0..100, density 1 and sizes 60, 50, 30, the 60 is kept (40 left), the
   * 50 is dropped and the 30 is kept.
   */
  private void ensureMaximumDensity(List<? extends PositionableElement> elements,
      Extents<Float> positioningBounds) {
    float positioningBoundsSize = positioningBounds.getEnd() - positioningBounds.getStart();
    float leftoverSpace = maxDensity * positioningBoundsSize;

    Iterator<? extends PositionableElement> elementsIterator = elements.iterator();
    while (elementsIterator.hasNext()) {
      PositionableElement element = elementsIterator.next();
      if ((leftoverSpace - element.getSize()) < 0) {
        elementsIterator.remove();
      } else {
        leftoverSpace -= element.getSize();
      }
    }
  }

  /**
   * Ties keep the earliest index because the comparison is strict. Returns true only when an
   * element was removed.
   */
  private boolean testAndRemoveMostDisplacedElement(List<? extends PositionableElement> elements) {
    float mostDisplacement = 0;
    int mostDisplacedElementIndex = -1;

    for (int i = 0; i < elements.size(); i++) {
      PositionableElement element = elements.get(i);
      float displacement = Math.abs(element.getDesiredPosition() - element.getPosition());

      if (displacement > mostDisplacement) {
        mostDisplacement = displacement;
        mostDisplacedElementIndex = i;
      }
    }

    if (mostDisplacement > maxDisplacementAllowed) {
      elements.remove(mostDisplacedElementIndex);
      return true;
    }
    return false;
  }

  private static void assignElementPositions(List<? extends PositionableElement> elements,
      Extents<Float> positioningBounds) {
    for (PositionableElement element : elements) {
      element.setPosition(
          getAssignedPosition(element.getDesiredPosition(), element.getSize(), positioningBounds));
    }
  }

  /**
   * Returns the ideal position of an element, given its desired position, size, and positioning
   * bounds.
   */
  private static float getAssignedPosition(float desiredPosition, float elementSize,
      Extents<Float> positioningBounds) {
    // Positions are centers. With bounds 0..100 and size 20, desired 5 gives 10, desired 95 gives
    // 90 and desired 50 stays. An element larger than the bounds is aligned to the start and runs
    // past the end.
    float absoluteMinimum = desiredPosition - elementSize / 2;
    float absoluteMaximum = desiredPosition + elementSize / 2;

    if (absoluteMinimum < positioningBounds.getStart()) {
      return positioningBounds.getStart() + elementSize / 2;
    } else if (absoluteMaximum > positioningBounds.getEnd()) {
      return positioningBounds.getEnd() - elementSize / 2;
    }
    // The element fits within the bounds.
    return desiredPosition;
  }

  /**
   * A helper class for grouping "colliding" elements.
   *
   * Elements in groups should satisfy the condition that in groups of:
   * (a) one element, this element does not collide with the element from the next group.
   * (b) more than one element, all elements collide, but no element collides with
   * element from another group.
   *
   * When combining two groups, elements from all groups should not collide with elements
   * from any other group.
   *
   * For the sake of this strategy, a group has only one size and one desired position.
   */
  private static class GroupCollisionResolver {

    // Since all elements from all groups are amassed into one array, we need a special
    // way to obtain the natural group boundary indices.
    private final int[] groupStartIndices;
    /**
     * Center of each group, indexed like groupStartIndices. Only entries for live groups are
     * meaningful.
     */
    private final float[] groupPositions;
    /**
     * Prefix sums over elements, so a group's total is the difference of two entries. Sizes 10,
     * 20, 30 give 10, 30, 60, and a group of elements 1..2 has size 60 - 10 = 50.
     */
    private final float[] runningTotalSize;
    private final float[] runningTotalDesiredPosition;

    // Non-set values are denoted as "-1".
    private static final int NOT_SET = -1;

    // The elements whose collisions are being resolved.
    private List<? extends PositionableElement> elements;

    /**
     * Arrays are sized once, so no list passed later may be longer than size.
     */
    private GroupCollisionResolver(int size) {
      groupStartIndices = new int[size];
      groupPositions = new float[size];
      runningTotalSize = new float[size];
      runningTotalDesiredPosition = new float[size];
    }

    /**
     * Unweighted mean of the members' desired positions: desired 10 and 30 give 20 whatever the
     * sizes.
     */
    private float getDesiredPosition(int groupIndex) {
      int startIndex = getStartIndex(groupIndex);
      int endIndex = getEndIndex(groupIndex);
      float overallDesiredPosition = groupIndex == 0
          ? runningTotalDesiredPosition[endIndex]
          : runningTotalDesiredPosition[endIndex] - runningTotalDesiredPosition[startIndex - 1];

      return overallDesiredPosition / (endIndex - startIndex + 1);
    }

    private float getSize(int groupIndex) {
      int endIndex = getEndIndex(groupIndex);
      return groupIndex == 0
          ? runningTotalSize[endIndex]
          : runningTotalSize[endIndex] - runningTotalSize[getStartIndex(groupIndex) - 1];
    }

    private int getStartIndex(int groupIndex) {
      return groupStartIndices[groupIndex];
    }

    /**
     * The last live group ends at the last element. Any other group ends just before the next
     * group's start.
     */
    private int getEndIndex(int groupIndex) {
       return (groupStartIndices.length > (groupIndex + 1))
           && (groupStartIndices[groupIndex + 1] != NOT_SET)
           ? (groupStartIndices[groupIndex + 1] - 1) : elements.size() - 1;
    }

    /**
     * Shifts every later start index left by one, dropping group groupIndex + 1 so its elements
     * join groupIndex. Starts 0, 1, 3, -1 merged at 0 become 0, 3, -1, -1. Shifted positions are
     * recomputed on the next assignGroupPositions pass.
     */
    private void mergeWithNextGroup(int groupIndex) {
      for (int i = groupIndex + 1; i < groupStartIndices.length; i++) {
        // Will copy the NOT_SET directly, shrinking the array.
        int startIndex = groupStartIndices.length > (i + 1) ? groupStartIndices[i + 1] : NOT_SET;
        groupStartIndices[i] = startIndex;
        groupPositions[i] = groupPositions.length > (i + 1) ? groupPositions[i + 1] : 0;
        if (startIndex == NOT_SET) {
          break;
        }
      }
    }

    /**
     * Rebuilds the prefix sums and resets to one group per element on every call, since elements
     * may have been removed since the last call.
     */
    private void setElements(List<? extends PositionableElement> elements) {
      float overallSize = 0;
      float overallDesiredPosition = 0;
      for (int i = 0; i < elements.size(); i++) {
        PositionableElement element = elements.get(i);
        overallSize += element.getSize();
        overallDesiredPosition += element.getDesiredPosition();
        runningTotalSize[i] = overallSize;
        runningTotalDesiredPosition[i] = overallDesiredPosition;

        // Assume for now that every element will be an individual group.
        groupStartIndices[i] = i;
      }

      // Mark all the rest as "not set".
      Arrays.fill(groupStartIndices, elements.size(), groupStartIndices.length, NOT_SET);
      this.elements = elements;
    }

    /**
     * Returns without moving anything when no neighbouring pair collides. Only neighbours in list
     * order are compared, and groups are runs of consecutive indices.
     */
    private void resolveCollisions(List<? extends PositionableElement> elements,
        Extents<Float> positioningBounds) {
      if (!hasCollisions(elements)) {
        return;
      }

      setElements(elements);

      // Start by assuming that every element does not collide with any other element. Then
      // group them while they do. Then assign the actual positions.
      boolean groupsCombined;
      // Ends because every pass that combines lowers the group count, and a single group cannot
      // combine.
      do {
        // Start by assuming every group contains only one element. Attempt
        // to rearrange them as ideally as possible.
        assignGroupPositions(positioningBounds);

        // Combine groups when they collide with each other.
        groupsCombined = combineCollidingGroups();
      } while (groupsCombined);

      finalizeElementPositions();
    }

    private void assignGroupPositions(Extents<Float> positioningBounds) {
      for (int i = 0; i < groupStartIndices.length; i++) {
        if (groupStartIndices[i] == NOT_SET) {
          break;
        }
        float groupSize = getSize(i);
        float groupDesiredPosition = getDesiredPosition(i);
        groupPositions[i] =
            getAssignedPosition(groupDesiredPosition, groupSize, positioningBounds);
      }
    }

    private boolean combineCollidingGroups() {
      boolean groupsCombined = false;
      int i = 0;
      while (i + 1 < groupStartIndices.length) {
        if (groupStartIndices[i + 1] == NOT_SET) {
          break;
        } else if (groupsCollide(i, i + 1)) {
          groupsCombined = true;
          // The merged group is checked again against its new neighbour.
          mergeWithNextGroup(i);
        } else {
          i++;
        }
      }
      return groupsCombined;
    }

    /**
     * Lays members edge to edge, centered on the group position. Position 50 with sizes 10 and 20
     * spans 35..65, giving centers 40 and 55.
     */
    private void finalizeElementPositions() {
      for (int i = 0; i < groupStartIndices.length; i++) {
        if (groupStartIndices[i] == NOT_SET) {
          break;
        }
        float groupPosition = groupPositions[i];
        float groupSize = getSize(i);
        float aggPosition = groupPosition - groupSize / 2;
        for (int j = getStartIndex(i); j <= getEndIndex(i); j++) {
          PositionableElement indexElement = elements.get(j);
          indexElement.setPosition(aggPosition + indexElement.getSize() / 2);
          aggPosition += indexElement.getSize();
        }
      }
    }

    /**
     * The comparison is strict, so groups that exactly touch do not collide.
     */
    private boolean groupsCollide(int leftGroupIndex, int rightGroupIndex) {
      if ((groupStartIndices[leftGroupIndex] == NOT_SET)
          || (groupStartIndices[rightGroupIndex] == NOT_SET)) {
        return false;
      }
      float distanceBetweenGroups =
          Math.abs(groupPositions[leftGroupIndex] - groupPositions[rightGroupIndex]);
      float minimumDistance = getSize(leftGroupIndex) / 2 + getSize(rightGroupIndex) / 2;
      return distanceBetweenGroups < minimumDistance;
    }

    /**
     * Exactly touching elements do not collide, and a null element never collides.
     */
    private static boolean elementsCollide(final PositionableElement leftElement,
        final PositionableElement rightElement) {
      if ((leftElement == null) || (rightElement == null)) {
        return false;
      }
      float distanceBetweenElements =
          Math.abs(leftElement.getPosition() - rightElement.getPosition());
      float minimumDistance = leftElement.getSize() / 2 + rightElement.getSize() / 2;
      return distanceBetweenElements < minimumDistance;
    }

    private static boolean hasCollisions(List<? extends PositionableElement> elements) {
      PositionableElement lastElement = null;

      for (PositionableElement currentElement : elements) {
        if ((lastElement != null) && elementsCollide(lastElement, currentElement)) {
          return true;
        }
        lastElement = currentElement;
      }
      return false;
    }
  }
}
