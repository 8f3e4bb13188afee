package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class used to animate axis data, to provide extra functionality required to
 * be able to append and remove axis data from the array, as well as getting
 * the index of a domain value.
 */
public class MappingAnimatedArrayModel<D>
    extends AnimatedArrayModel<D> {
  /**
   * Mapping of the domain values to their corresponding index in the arrays.
   *
   * Unfortunately, since the drawn array used for positioning is what is
   * reflected while the animation of the array is occurring, the expectation is
   * that the indices of the domain values will be relative to the indices in
   * the drawn array, so we must update this on the fly as target points are
   * added and removed from the arrays.
   */
  private Map<D, Integer> domainToIndex;

  /**
   * Constructs an animated array of the given maximum array length. It is the caller's
   * responsibility to ensure that this size is sufficient.
   *
   * @param maxSize The maximum number of entries to be contained in the array.
   */
  public MappingAnimatedArrayModel(int maxSize) {
    super(maxSize);
    // One slot is sized per possible entry in the arrays.
    domainToIndex = Maps.newHashMapWithExpectedSize(maxSize);
  }
  
  /**
   * Constructs an animated array of the given maximum array length. It is the
   * caller's responsibility to ensure that this size is sufficient.
   * 
   * @param maxSize
   *          The maximum number of entries to be contained in the array.
   */
  public MappingAnimatedArrayModel(int maxSize, int fractionalPrecision) {
    super(maxSize, fractionalPrecision);
    domainToIndex = Maps.newHashMapWithExpectedSize(maxSize);
  }

  /**
   * Constructs a static scaled dimension from the given value dimension.
   */
  public MappingAnimatedArrayModel(ScaledDimension<D> valueDimension) {
    // This leaves domainToIndex null until onAnimationComplete creates it, so index lookups need
    // that to have run first.
    super(valueDimension);
  }

  @Override
  void onAddTarget(D domainValue, int index) {
    // Establish the new mapping.
    domainToIndex.put(domainValue, index);
  }

  @Override
  void onAnimationComplete() {
    // Reestablish the domain to index mapping after all the domain values have
    // been cleared out from the arrays.
    List<D> domainValues = getDomainValues();
    // The map is null only after the static-dimension constructor.
    if (domainToIndex == null) {
      domainToIndex = Maps.newHashMapWithExpectedSize(domainValues.size());
    } else {
      domainToIndex.clear();
    }
    // Indices are rebuilt over the compacted arrays, so they match positions after exiting values
    // are removed.
    for (int i = 0; i < getSize(); i++) {
      domainToIndex.put(domainValues.get(i), i);
    }
  }

  /**
   * Returns the index of the given domain value in the arrays. If the domain
   * value does not exist in the array, this will return -1.
   */
  public int getIndexForDomain(D domain) {
    Integer index = domainToIndex.get(domain);
    // A missing domain maps to -1 rather than null.
    return index == null ? -1 : index.intValue();
  }
  
  /**
   * Returns a set of all data points between the startX and endX boundary,
   * inclusive. This function needs to include points that may have moved
   * outside of this boundary, but whose representation in the draw array still
   * lies inside, in order to account for series that are animating off the
   * screen but are still visible, so that their points are not left floating in
   * mid-air as they are removed.
   *
   * This function should be called after the animation state is set.
   */
  public Set<D> getDomainsWithinBoundary(Extents<Float> boundary) {
    // The set is sized for the worst case, where every point is inside the boundary.
    Set<D> domains = Sets.newHashSetWithExpectedSize(getSize());
    float[] previous = getPrevious();
    float[] target = getTarget();
    List<D> domainValues = getDomainValues();
    for (int i = 0; i < getSize(); i++) {
      boolean inBoundary = false;

      // If previous array is null, this method has been called before the
      // animation state has been set, so it doesn't really make sense to call
      // the function since we can't guarantee for which points to get, but we
      // choose to handle this relatively gracefully and simply use the target
      // array elements, because if the animation has just begun, drawn
      // represents previous anyway, and if the previous array is null afterwards
      // after the animation has been long since completed, target may be ideal
      // because it represents where points currently are after the set/axis
      // data has just been replaced entirely.
      if (previous == null) {
        // We use the target array instead of the drawn array in case animation
        // has not yet started, in which case, points will have snapped to the
        // drawn array before they animate into the target array.
        inBoundary |= isInBoundary(boundary.getStart(), boundary.getEnd(), target[i]);
      } else {
        // Either we have reached the start or the end of the animation, or
        // the animation is occurring. We may need to include some points
        // outside of this boundary.
        inBoundary |=
            isInBoundary(boundary.getStart(), boundary.getEnd(), target[i], previous[i]);
      }
      // Each domain is added at most once, even if several indices share it.
      if (inBoundary) {
        domains.add(domainValues.get(i));
      }
    }
    return domains;
  }

  /**
   * @return true if a target lies between boundaryStart and boundaryEnd.
   */
  private boolean isInBoundary(float boundaryStart, float boundaryEnd, float target) {
    // Both ends are inclusive. If start is greater than end, nothing matches.
    return boundaryStart <= target && target <= boundaryEnd;
  }

  /**
   * @return true if either target or previous lies between boundaryStart and
   * boundaryEnd, or if an imaginary line segment connecting target and previous
   * intersects either of the boundaries.
   *
   * Note that this handles the special case where both target and previous lie
   * on the same side relative to the boundaries, but are on opposite ends and
   * therefore their connecting line segment will intersect the boundary and
   * potentially cast new lines between points within the boundary.
   */
  private boolean isInBoundary(
      float boundaryStart, float boundaryEnd, float target, float previous) {
    // For example, with a boundary of [0,100], a previous value of -20 and a target of 150,
    // neither value is inside but the path crosses the boundary, so the point is included.
    return isInBoundary(boundaryStart, boundaryEnd, target)
        || isInBoundary(boundaryStart, boundaryEnd, previous)
        // Handle the special case where both values are on the same side above
        // or below the boundaries.
        || ((previous < boundaryStart && target > boundaryEnd)
            || (target < boundaryStart && previous > boundaryEnd));
  }

  /**
   * Returns all domain values currently registered for the series. This particular implementation
   * returns only those domains that were inserted by the series (will not contain domains inserted
   * as axis tic values only).
   */
  public Set<D> getDomains() {
    return domainToIndex.keySet();
  }
}
