package com.google.android.libraries.aplos.chart.common.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.OrdinalExtents;
import com.google.android.libraries.aplos.chart.common.scale.OrdinalScale;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.chart.common.scale.SimpleOrdinalScale;

/**
 * An axis that is based on an {@link OrdinalScale} and hence is used to better represent
 * categorical data rather than continuous.
 *
 * @param <D> The domain type.
 */
public class OrdinalAxis<D> extends BaseAxis<D, OrdinalScale<D>> {

  /**
   * Installs an ordinal scale, tick provider and formatter; these can be replaced later through
   * the setters.
   */
  public OrdinalAxis(Context context, AttributeSet attrs) {
    super(context, attrs, RangeBandConfig.styleAssignedPercent());
    setScale(new SimpleOrdinalScale<D>());

    setTickProvider(new OrdinalTickProvider<D>());
    setTickFormatter(new OrdinalTickFormatter<D>());
  }

  /**
   * Sets the number of categories for the axis viewport and the domain it starts at.
   */
  public void setViewport(int viewportDataSize, D startingDomain) {
    getMutableScale().setViewport(viewportDataSize, startingDomain);
  }

  @Override
  protected Extents<D> getScaleDomainExtents() {
    OrdinalExtents<D> ordinals = getMutableScale().getDomain();
    // An empty domain yields null extents rather than an empty range.
    if (ordinals.size() > 0) {
      // Return the first and last domains as the extents.
      return new Extents<D>(ordinals.getFirstDomain(), ordinals.getLastDomain());
    } else {
      return null;
    }
  }
}
