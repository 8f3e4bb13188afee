package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base cartesian implementation that maintains state between both draw passes, updates state on
 * setting a new target, and interpolates after setting animation to some percentage passed to it.
 *
 * Subclasses add additional state to the {@link UpdateState} object.
 */
public abstract class BaseCartesianAnimationStrategy<T, D, U extends BaseCartesianAnimationStrategy
      .UpdateState<T, D>> implements CartesianAnimationStrategy<T, D> {

  /**
   * A class that represents the state to update each animatable attribute.  Classes that extend one
   * of the base classes should produce a subclass implementation.
   */
  public static class UpdateState<T, D> {
    // State pieces that are common to all Aplos CartesianAnimationStrategy.
    private final AnimatedArrayModel<T> newDatumPayloads;
    private final MappingAnimatedArrayModel<D> newDomains;
    private final AnimatedArrayModel<Double> newMeasures;
    private final AnimatedArrayModel<Double> newMeasureOffsets;
    private final ColorAnimatedArrayModel newColors;

    /**
     * All five models get the same capacity. createDefaultUpdateState passes existing plus
     * incoming size, which covers the case where nothing matches: 3 existing and 4 incoming gives
     * 7, as 3 exiting plus 4 entering targets.
     */
    protected UpdateState(int size) {
      newDatumPayloads = new AnimatedArrayModel<T>(size);
      newDomains = new MappingAnimatedArrayModel<D>(size);
      newMeasures = new AnimatedArrayModel<Double>(size);
      newMeasureOffsets = new AnimatedArrayModel<Double>(size);
      newColors = new ColorAnimatedArrayModel(size);
    }

    public AnimatedArrayModel<T> getNewDatumPayloads() {
      return newDatumPayloads;
    }

    public MappingAnimatedArrayModel<D> getNewDomains() {
      return newDomains;
    }

    public AnimatedArrayModel<Double> getNewMeasures() {
      return newMeasures;
    }

    public AnimatedArrayModel<Double> getNewMeasureOffsets() {
      return newMeasureOffsets;
    }

    public ColorAnimatedArrayModel getNewColors() {
      return newColors;
    }
  }

  /**
   * Internal holder class for the indices surrounding some current point.  Used during animation
   * data computation.
   */
  protected static class SurroundingIndices {
    public Integer beforeIdx;
    public Integer afterIdx;

    public void update(Integer beforeIdx, Integer afterIdx) {
      this.beforeIdx = beforeIdx;
      this.afterIdx = afterIdx;
    }
  }

  /** Main list of objects to draw. */
  private AnimatedArrayModel<T> datumPayloads;

  /** The previous scale calculated before a target update. */
  private Scale<D> prevDomainScale;
  /** Main list of domains to draw. */
  private MappingAnimatedArrayModel<D> domains;

  /** The previous scale calculated before a target update. */
  private Scale<Double> prevMeasureScale;
  /** Main list of measure values to draw. */
  private AnimatedArrayModel<Double> measures;

  /** Main list of measure offsets to draw. */
  private AnimatedArrayModel<Double> measureOffsets;

  /** Main list of colors to draw. */
  private ColorAnimatedArrayModel colors;

  /** Color animation mode indicating what type of color animation should be performed. */
  private int colorAnimationMode;

  // Marks which existing domain indices were matched by incoming data during an update.
  private boolean[] keepingPreviousDomain;

  /**
   * Empty models keep getDataLength at 0 and the getters usable before the first updateTarget or
   * state restore.
   */
  public BaseCartesianAnimationStrategy() {
    // Set a default, will be overwritten once target is set for the first time.
    datumPayloads = new AnimatedArrayModel<T>(0);
    prevDomainScale = null;
    domains = new MappingAnimatedArrayModel<D>(0);

    prevMeasureScale = null;
    measures = new AnimatedArrayModel<Double>(0);

    measureOffsets = new AnimatedArrayModel<Double>(0);
    colors = new ColorAnimatedArrayModel(0);
    colorAnimationMode = 0;
  }

  public int getDataLength() {
    return domains.getSize();
  }

  public T getDatumPayloadAt(int index) {
    return datumPayloads.getDomainValue(index);
  }

  public D getDomainValueAt(int index) {
    return domains.getDomainValue(index);
  }

  public float getDomainPxAt(int index) {
    return domains.getDrawValue(index);
  }

  public Double getMeasureValueAt(int index) {
    return measures.getDomainValue(index);
  }

  public float getMeasurePxAt(int index) {
    return measures.getDrawValue(index);
  }

  public Double getMeasureOffsetValueAt(int index) {
    return measureOffsets.getDomainValue(index);
  }

  public float getMeasureOffsetPxAt(int index) {
    return measureOffsets.getDrawValue(index);
  }

  public int getColorAt(int index) {
    return colors.getDrawValue(index);
  }

  public void setColorAnimationMode(int colorAnimationMode) {
    this.colorAnimationMode = colorAnimationMode;
    colors.setAnimationMode(colorAnimationMode);
  }

  public int getColorAnimationMode() {
    return colorAnimationMode;
  }

  public int getIndexForDomain(D domainValue) {
    return domains.getIndexForDomain(domainValue);
  }

  public Set<D> getDomainsWithinBoundary(Extents<Float> boundary) {
    return domains.getDomainsWithinBoundary(boundary);
  }

  /* ==========================================================================================
   * CartesianAnimationStrategy
   *
   * Turns an incoming and outgoing target series into an animation of "the same chart".
   * ==========================================================================================
   */

  public boolean hasAnyChanges() {
    // True while any one of the five models still has somewhere to move.
    return measures.hasAnyChanges() || measureOffsets.hasAnyChanges() || domains.hasAnyChanges() ||
        datumPayloads.hasAnyChanges() || colors.hasAnyChanges();
  }

  /**
   * Sets the state for animation to a state between initial state and target state.
   */
  public synchronized void setAnimationPercent(float percent) {
    // All five models take the same percent, so domain, measure, offset, payload and color stay in
    // step for each index.
    measures.setAnimationPercent(percent);
    measureOffsets.setAnimationPercent(percent);
    domains.setAnimationPercent(percent);
    datumPayloads.setAnimationPercent(percent);
    colors.setAnimationPercent(percent);
  }

  public synchronized void setCartesianDimensionStates(
      CartesianDimensionStates<T, D> dimensionStates) {
    // The payload dimension is given the domain pixel array as its pixel values.
    datumPayloads = new AnimatedArrayModel<T>(new ScaledDimension<T>(dimensionStates.data,
        dimensionStates.domains.pixelValues, dimensionStates.dataUsed));
    domains = new MappingAnimatedArrayModel<D>(dimensionStates.domains);
    // Restoring the previous scales lets the next updateTarget place entering data relative to the
    // restored chart.
    prevDomainScale = dimensionStates.domainScale;
    measures = new AnimatedArrayModel<Double>(dimensionStates.measures);
    measureOffsets = new AnimatedArrayModel<Double>(dimensionStates.measureOffsets);
    prevMeasureScale = dimensionStates.measureScale;
  }

  public synchronized CartesianDimensionStates<T, D> getCartesianDimensionStates() {
    ScaledDimension<T> dataDimension = datumPayloads.getDimension();
    return new CartesianDimensionStates<T, D>(
        dataDimension.domainValues, dataDimension.sizeUsed,
        domains.getDimension(), prevDomainScale,
        measures.getDimension(), measureOffsets.getDimension(),
        prevMeasureScale);
  }

  public synchronized void setColorDimension(ColorDimension colorDimension) {
    // A new model is created here, so the current color animation mode has to be set on it again.
    colors = new ColorAnimatedArrayModel(colorDimension);
    colors.setAnimationMode(colorAnimationMode);
  }

  public synchronized ColorDimension getColorDimension() {
    return colors.getDimension();
  }

  /**
   * Updates the target state based on the given scales and series, matching incoming data against
   * existing data by domain value.
   *
   * Subclasses can define their own Update state to hold animation steps.  See
   * {@link UpdateState}.
   */
  public final void updateTarget(Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      Accessor<T, D> domainAccessor, Series<T, D> incomingSeries) {
    // This takes the same lock as setAnimationPercent and the state setters, so an animation tick
    // never sees some models swapped and others not. The hooks also run under this lock.
    synchronized (this) {
      // Tracks which existing domains are matched by incoming data.
      int existingSize = domains.getSize();
      // Indexed by position in the current domains model. Every entry starts false, so any
      // existing datum left unmatched by the loop exits in afterLastIncomingDatum.
      keepingPreviousDomain = new boolean[existingSize];

      // We'll need a rapid way to find existing values for a given domain.
      TreeMap<Comparable<D>, Integer> existingByDomainValue = orderDomainIndexByDomainValue(domains);

      // Create a new update state instance, filled in as the incoming data is processed.
      U updateState = createUpdateState(incomingSeries);
      // The new colors model replaces the current one in onUpdateFinished, so it needs the same
      // mode.
      updateState.getNewColors().setAnimationMode(colorAnimationMode);

      // Check to see if we have a previous, and be able to translate.
      if (prevMeasureScale == null) {
        // Default prevScale to match incoming for first pass so even translates are a no-op.
        prevMeasureScale = incomingMeasureScale;
      }
      // Previous scales are defaulted first so that a null incoming scale below can fall back to
      // them. On the first pass this means previous and incoming are the same.
      if (prevDomainScale == null) {
        // Default prevScale to match incoming for first pass so even translates are a no-op.
        prevDomainScale = incomingDomainScale;
      }

      if (incomingMeasureScale == null) {
        incomingMeasureScale = prevMeasureScale;
      }
      if (incomingDomainScale == null) {
        incomingDomainScale = prevDomainScale;
      }

      Accessor<T, Double> measureAccessor = incomingSeries.getAccessor(AccessorRole.MEASURE);
      Accessor<T, Double> measureOffsetAccessor = incomingSeries
          .getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
      Accessor<T, Integer> colorAccessor = incomingSeries.getAccessor(AccessorRole.COLOR);

      // We need to implement beforeFirstDatum and afterLastDatum here because this uses a loop
      // that needs access to previous incoming Datum...
      T lastIncomingDatum = null;
      D lastIncomingDomainValue = null;
      Double lastIncomingMeasureValue = null;
      Double lastIncomingMeasureOffset = null;
      // These stay null, and the color stays -1, when the series is empty, and
      // afterLastIncomingDatum receives them like that.
      int lastIncomingColor = -1;

      int incomingIndex = -1;
      for (T incomingDatum : incomingSeries.getData()) {
        incomingIndex++;

        D incomingDomainValue = domainAccessor.get(incomingDatum, incomingIndex, incomingSeries);
        Double incomingMeasureValue =
            measureAccessor.get(incomingDatum, incomingIndex, incomingSeries);
        Double incomingMeasureOffset =
            measureOffsetAccessor.get(incomingDatum, incomingIndex, incomingSeries);
        // The accessor result is unboxed to int, so a null color throws here.
        int incomingColor = colorAccessor.get(incomingDatum, incomingIndex, incomingSeries);

        // Update states should have hooks for before and after the datum has been updated,
        // in case they need to make preliminary (pre-draw calc) updates.
        if (lastIncomingDatum == null) {
          // This fires on the first datum. Because lastIncomingDatum is also null after a null
          // datum, it fires again on the datum that follows one.
          beforeFirstIncomingDatum(incomingDatum, incomingDomainValue, incomingMeasureValue,
              incomingMeasureOffset, incomingColor, incomingDomainScale, incomingMeasureScale,
              existingByDomainValue, updateState);
        }
        lastIncomingDatum = incomingDatum;
        lastIncomingDomainValue = incomingDomainValue;
        lastIncomingMeasureValue = incomingMeasureValue;
        lastIncomingMeasureOffset = incomingMeasureOffset;
        lastIncomingColor = incomingColor;

        // Look up the existing index for this domain value, so we can match and update.
        D currentDomainValue = domainAccessor.get(lastIncomingDatum, incomingIndex, incomingSeries);
        // TreeMap lookup goes by compareTo, not equals, and a null domain value throws with
        // natural ordering. The accessor is called again above with the same datum and index, so
        // it must give the same value both times.
        Integer existingDomainIdx = existingByDomainValue.get(currentDomainValue);

        if (existingDomainIdx != null) {
          // A subclass returning false leaves the existing index unmarked, so it also gets an exit
          // target. Two incoming data with the same domain both match the same existing index.
          keepingPreviousDomain[existingDomainIdx] = updateMatching(
              existingDomainIdx,
              lastIncomingDatum, incomingIndex, incomingSeries,
              incomingDomainValue, incomingMeasureValue, incomingMeasureOffset, incomingColor,
              incomingDomainScale, incomingMeasureScale, updateState);
        } else {
          updateNotMatching(lastIncomingDatum, incomingIndex, incomingSeries,
              incomingDomainValue, incomingMeasureValue, incomingMeasureOffset, incomingColor,
              incomingDomainScale, incomingMeasureScale,
              prevDomainScale, prevMeasureScale,
              existingByDomainValue, updateState);
        }
      }

      // This runs even for an empty series, so every existing datum then exits.
      afterLastIncomingDatum(lastIncomingDatum, lastIncomingDomainValue, lastIncomingMeasureValue,
          lastIncomingMeasureOffset, lastIncomingColor,
          incomingDomainScale, incomingMeasureScale, existingByDomainValue, updateState);

      // Finalize the update state.
      onUpdateFinished(updateState);

      // Update the scales used for translation of data that was not there before.
      prevDomainScale = incomingDomainScale.copy();
      // These are taken after onUpdateFinished, so in the next update, entering data translates
      // from this update's scales.
      prevMeasureScale = incomingMeasureScale.copy();
    }
  }

  /**
   * Creates the {@link UpdateState} instance for this update.
   */
  protected abstract U createUpdateState(Series<T, D> incomingSeries);

  /**
   * Capacity is the worst case when no domain matches: existing size plus incoming size.
   */
  protected final UpdateState<T, D> createDefaultUpdateState(Series<T, D> incomingSeries) {
    int existingSize = domains.getSize();
    int incomingSize = incomingSeries.size();
    return new BaseCartesianAnimationStrategy.UpdateState<T, D>(existingSize + incomingSize);
  }

  /**
   * Hook in place for additionally updating the update state, based on the first incoming datum.
   */
  protected void beforeFirstIncomingDatum(T incomingDatum, D incomingDomainValue,
      Double incomingMeasureValue, Double incomingMeasureOffset, int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      TreeMap<Comparable<D>, Integer> existingByDomainValue, U updateState) {
    // No-op by default.
  }

  /**
   * Hook in place for additionally updating the update state, based on the last incoming datum.
   *
   * This where we also update existing values that did not match incoming values, since this must
   * happen regardless of incoming order or whether we have a match or not.
   */
  protected void afterLastIncomingDatum(T incomingDatum, D incomingDomainValue,
      Double incomingMeasureValue, Double incomingMeasureOffset, int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      TreeMap<Comparable<D>, Integer> existingByDomainValue, U updateState) {
    // Move existing data that was not matched to its exit state.
    for (int i = 0; i < domains.getSize(); i++) {
      // domains is still the old model at this point, because onUpdateFinished runs after this
      // hook. The array length therefore matches the loop bound.
      if (!keepingPreviousDomain[i]) {
        updateExiting(i, incomingDomainScale, incomingMeasureScale, updateState);
      }
    }
  }

  /**
   * Protected accessors to allow subclasses to access previous state.
   */
  protected Scale<D> getPreviousDomainScale() {
    return prevDomainScale;
  }

  protected Scale<Double> getPreviousMeasureScale() {
    return prevMeasureScale;
  }

  /**
   * Updates the target state from a matched update, animating each attribute from its current
   * drawn value to the incoming target.
   */
  protected boolean updateMatching(int existingDomainIdx,
      T incomingDatum, int incomingIndex, Series<T, D> incomingSeries,
      D incomingDomainValue, Double incomingMeasureValue, Double incomingMeasureOffset,
      int incomingColor, Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      U updateState) {
    // The last argument is 2 in every call in this method, 1 for entering data and 0 for exiting
    // data. Payloads have no pixel position, so both endpoints are 0.
    updateState.getNewDatumPayloads().addTarget(incomingDatum, 0, 0, AnimationType.Update);

    // Starting from the current drawn pixel, not the old target, means a retarget during an
    // animation continues from where the datum is on screen.
    updateState.getNewDomains().addTarget(incomingDomainValue,
        getDomainPxAt(existingDomainIdx),
        incomingDomainScale.apply(incomingDomainValue),
        AnimationType.Update);
    // The measure pixel is computed from the value together with its offset. The offset pixel
    // below comes from the offset alone.
    updateState.getNewMeasures().addTarget(incomingMeasureValue,
        getMeasurePxAt(existingDomainIdx),
        incomingMeasureScale.apply(incomingMeasureValue, incomingMeasureOffset),
        AnimationType.Update);
    updateState.getNewMeasureOffsets().addTarget(incomingMeasureOffset,
        getMeasureOffsetPxAt(existingDomainIdx),
        incomingMeasureScale.apply(incomingMeasureOffset),
        AnimationType.Update);
    // The color model takes only a start and an end color, with no separate value.
    updateState.getNewColors().addTarget(getColorAt(existingDomainIdx), incomingColor,
        AnimationType.Update);
    // True marks this existing index as kept, so afterLastIncomingDatum skips it.
    return true;
  }

  /**
   * Updates the target state from a non-matched update, adding the entering datum with its domain,
   * measure, measure offset and color targets.
   */
  protected void updateNotMatching(T incomingDatum, int incomingIndex, Series<T, D> incomingSeries,
      D incomingDomainValue, Double incomingMeasureValue,
      Double incomingMeasureOffset, int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      Scale<D> prevDomainScale, Scale<Double> prevMeasureScale,
      TreeMap<Comparable<D>, Integer> existingByDomainValue,
      U updateState) {
    updateState.getNewDatumPayloads().addTarget(incomingDatum, 0, 0, AnimationType.Enter);

    // Measures enter at the previous measure scale's zero.
    float measureZero = prevMeasureScale.apply(0.0);
    float enterDomainValuePx;

    // If the previous domain scale can translate the value, enter from its previous position.
    if (prevDomainScale.canTranslateDomainValue(incomingDomainValue)) {
      enterDomainValuePx = prevDomainScale.apply(incomingDomainValue);
    } else {
      // Otherwise enter at the incoming position.
      enterDomainValuePx = incomingDomainScale.apply(incomingDomainValue);
    }

    updateState.getNewDomains().addTarget(incomingDomainValue,
        enterDomainValuePx,
        incomingDomainScale.apply(incomingDomainValue),
        AnimationType.Enter);

    updateState.getNewMeasures().addTarget(incomingMeasureValue,
        measureZero,
        incomingMeasureScale.apply(incomingMeasureValue, incomingMeasureOffset),
        AnimationType.Enter);

    updateState.getNewMeasureOffsets().addTarget(incomingMeasureOffset,
        measureZero,
        incomingMeasureScale.apply(incomingMeasureOffset),
        AnimationType.Enter);
    // Start and end colors are equal, so entering data shows its final color at once.
    updateState.getNewColors().addTarget(incomingColor, incomingColor, AnimationType.Enter);
  }

  protected void updateExiting(int existingDomainIdx,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      U updateState) {
    // If the datum isn't in the target set, it is being removed and we want to interpolate
    // away from where it is.
    T datumPayload = getDatumPayloadAt(existingDomainIdx);
    // Exiting data keeps its old payload and index-free identity, since it has no incoming datum.
    updateState.getNewDatumPayloads().addTarget(datumPayload, 0, 0, AnimationType.Exit);

    // Measures exit at the incoming measure scale's zero.
    float exitMeasureZero = incomingMeasureScale.apply(0.0);
    float exitDomain;
    // Translate the domain value if possible, otherwise keep its current position.
    D domainValue = getDomainValueAt(existingDomainIdx);
    if (incomingDomainScale.canTranslateDomainValue(domainValue)) {
      exitDomain = incomingDomainScale.apply(domainValue);
    } else {
      // When the new scale cannot place the value, the datum stays at its current pixel while it
      // exits.
      exitDomain = getDomainPxAt(existingDomainIdx);
    }

    updateState.getNewDomains().addTarget(domainValue,
        getDomainPxAt(existingDomainIdx), exitDomain,
        AnimationType.Exit);
    updateState.getNewMeasures().addTarget(getMeasureValueAt(existingDomainIdx),
        getMeasurePxAt(existingDomainIdx), exitMeasureZero,
        AnimationType.Exit);
    updateState.getNewMeasureOffsets().addTarget(getMeasureOffsetValueAt(existingDomainIdx),
        getMeasureOffsetPxAt(existingDomainIdx), exitMeasureZero,
        AnimationType.Exit);
    updateState.getNewColors().addTarget(getColorAt(existingDomainIdx),
        getColorAt(existingDomainIdx),
        AnimationType.Exit);
  }


  /**
   * Once the target update is finished and we've differentiated between existing data and entering
   * or exiting data, complete the target updates based on current draw state and targeted draw
   * state. Give subclasses a way to complete their updates versus things directly handled in the
   * {@link CartesianAnimationStrategy}.
   */
  protected void onUpdateFinished(U updateState) {
    // Replace our old models with our new ones.  We have to do this after we finish iterating
    // the prior ones in the case of the models being used to reference interpolation endpoints.
    datumPayloads = updateState.getNewDatumPayloads();
    // The old models must stay in place until here: updateMatching and updateExiting read current
    // pixels and colors through the getters, which use them.
    domains = updateState.getNewDomains();
    measures = updateState.getNewMeasures();
    measureOffsets = updateState.getNewMeasureOffsets();
    colors = updateState.getNewColors();
  }

  /**
   * Builds a sorted map from domain -> index based on our previous data and models.
   */
  protected TreeMap<Comparable<D>, Integer> orderDomainIndexByDomainValue(AnimatedArrayModel<D>
      domains) {
    TreeMap<Comparable<D>, Integer> orderMap = Maps.newTreeMap();
    int domainCnt = domains.getSize();
    for (int i = 0; i < domainCnt; i++) {
      // The cast is unchecked. A domain value that is not Comparable fails once the map compares
      // it. With duplicate domain values, the last index wins.
      Comparable<D> comparableD = (Comparable<D>) domains.getDomainValue(i);
      orderMap.put(comparableD, i);
    }
    return orderMap;
  }

  /**
   * Finds the values lower and higher than the newDomainValue in our domains, and updates
   * the information in surroundingIndices to reflect the surrounding values for this domain value.
   */
  protected void findSurroundingDomainValues(
      TreeMap<Comparable<D>, Integer> existingByDomainValue,
      SurroundingIndices surroundingIndices, Comparable<D> newDomainValue) {
    // Both lookups are strict, so an exact match is never returned as before or after. Either
    // index is null when no neighbour exists on that side.
    Map.Entry<Comparable<D>, Integer> lowerEntry =
        existingByDomainValue.lowerEntry(newDomainValue);
    Map.Entry<Comparable<D>, Integer> higherEntry =
        existingByDomainValue.higherEntry(newDomainValue);
    surroundingIndices.beforeIdx = (lowerEntry != null ? lowerEntry.getValue() : null);
    surroundingIndices.afterIdx = (higherEntry != null ? higherEntry.getValue() : null);
  }
}
