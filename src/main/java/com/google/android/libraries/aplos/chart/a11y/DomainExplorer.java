package com.google.android.libraries.aplos.chart.a11y;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.PanningBehavior;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposes one focusable virtual element per distinct domain value of the last drawn series. These
 * are rebuilt after layout while accessibility is enabled and the chart is not panning.
 */
public class DomainExplorer<T, D> implements ChartBehavior<T, D>, Explorable {
  private BaseChart<T, D> chart;
  private final AccessibilityManager accessibilityManager;
  private final DomainSelectionFormatter<T, D> formatter;
  private DrawListener<T, D> drawListener = createDrawListener();

  /**
   * These two maps are inverses of each other. Ids run from 0 to n-1 in domain order.
   */
  Map<D, Integer> domainToId = Maps.newHashMap();
  Map<Integer, D> idToDomain = Maps.newHashMap();

  /**
   * Maps domain values to an array containing the order, within each series, that the domain value
   * has.
   */
  Map<D, Integer[]> domainToSeriesOrder;

  // The renderers used by a chart.
  List<Renderer<T, D>> renderers = Lists.newArrayList();

  public DomainExplorer(Context context,
      DomainSelectionFormatter<T, D> formatter) {
    this.formatter = formatter;
    this.accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  /**
   * Constructs a new {@link DomainExplorer} using the default {@link DomainSelectionFormatter}.
   */
  public DomainExplorer(Context context) {
    this(context, new DefaultFormatter<T, D>(context));
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    Preconditions.checkNotNull(chart, "chart");
    // Only one chart can be attached at a time, and a second attach throws.
    Preconditions.checkState(this.chart == null, "Already attached to a chart");

    this.chart = chart;
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    // A detach for a chart other than the attached one is ignored.
    if (this.chart != chart) {
      return;
    }

    this.chart.removeDrawListener(drawListener);

    this.chart = null;
  }

  /**
   * Creates the draw listener that rebuilds the accessibility data after each chart layout.
   */
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        // Ids are cleared on every layout, even when the rebuild below is skipped. In that case no
        // elements are focusable, while domainToSeriesOrder keeps its previous contents.
        domainToId.clear();
        idToDomain.clear();

        if (rendererToSeriesList.isEmpty()) {
          return;
        }

        // Check external data to determine if the chart is panning. This prevents an expensive
        // update of all the A11y data, and instead loads that data when panning stops and we know
        // the data is going to be stationary for a while.
        Boolean isPanning = chart.getExternalData(PanningBehavior.IS_PANNING_KEY);

        // A missing key counts as not panning.
        isPanning = isPanning != null && isPanning;
        if (accessibilityManager.isEnabled() && !isPanning) {
          // Save off the renderers used by this chart.
          renderers.clear();
          for (String rendererName : rendererToSeriesList.keySet()) {
            renderers.add(chart.getRenderer(rendererName));
          }

          // If this chart specifies an ordinal domain, the domain values keep the order in which
          // they appear in the drawn series.
          //
          // Otherwise, we store the domain values in a sorted set and use this to determine the order
          // of all our values.
          if (chart.getDomainAccessorKey().equals(AccessorRole.ORDINAL_DOMAIN)) {
            updateDomainIdsInGivenOrder();
          } else {
            updateDomainIdsInNaturalOrder();
          }

          // Must run after the id update, because it sizes its map from domainToId.
          createDomainToOrderMapping();
        }
      }
    };
  }

  /**
   * Builds up the "domainToId" and "idToDomain" data structures used to assign domain values a
   * virtual view id.
   */
  private void updateDomainIdsInGivenOrder() {
    // Use a LinkedHashSet to preserve order and remove duplicates.
    Set<D> domainOrderingSet = Sets.newLinkedHashSet();
    updateDomainIds(domainOrderingSet);
  }

  private void updateDomainIdsInNaturalOrder() {
    // Use a TreeSet to sort domains in natural order and remove duplicates.
    Set<D> domainOrderingSet = Sets.newTreeSet();
    updateDomainIds(domainOrderingSet);
  }

  private void updateDomainIds(Set<D> domainOrderingSet) {
    // Add all the domain values to the ordering set.
    for (ImmutableSeriesHolder<T, D> seriesHolder : chart.getLastDrawnSeriesList()) {
      Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
      Series<T, D> series = seriesHolder.getSeries();
      int i = 0;
      for (T datum : series.getData()) {
        // The datum index restarts at 0 for each series.
        domainOrderingSet.add(domainAccessor.get(datum, i++, series));
      }
    }

    // Example: domains 3, 1, 3, 2 get ids 1→0, 2→1, 3→2 in natural order, and 3→0, 1→1, 2→2 in
    // given order.
    int order = 0;
    for (D domain : domainOrderingSet) {
      domainToId.put(domain, order);
      idToDomain.put(order, domain);
      order++;
    }
  }

  /**
   * Creates a mapping between a domain value and each series. The 'order' maps to the order the
   * domain value occurs within that series, or -1 if it is not present.
   */
  private void createDomainToOrderMapping() {
    domainToSeriesOrder = Maps.newHashMapWithExpectedSize(domainToId.size());

    List<ImmutableSeriesHolder<T, D>> seriesHolders = chart.getLastDrawnSeriesList();
    for (int seriesNo = 0; seriesNo < seriesHolders.size(); seriesNo++) {
      Series<T, D> series = seriesHolders.get(seriesNo).getSeries();
      Accessor<T, D> domainAccessor = seriesHolders.get(seriesNo).getDomainAccessor();
      List<T> data = series.getData();
      for (int order = 0; order < series.size(); order++) {
        D domainValue = domainAccessor.get(data.get(order), order, series);

        if (!domainToSeriesOrder.containsKey(domainValue)) {
          // One slot per drawn series, with -1 meaning the series lacks this domain. With two
          // series where "B" is at index 1 in the first only, the entry is [1, -1].
          Integer[] ordersEntry = new Integer[seriesHolders.size()];
          Arrays.fill(ordersEntry, -1);
          domainToSeriesOrder.put(domainValue, ordersEntry);
        }
        // If a domain value repeats within one series, the later index overwrites the earlier one,
        // so the last occurrence wins.
        domainToSeriesOrder.get(domainValue)[seriesNo] = order;
      }
    }
  }


  @Override
  public List<Integer> getFocusableElementIds() {
    // Sorted ascending, which matches domain order because ids are assigned in that order.
    List<Integer> ids = Lists.newArrayList(idToDomain.keySet());
    Collections.sort(ids);
    return ids;
  }

  @Override
  public VirtualChartElement findElementById(int id) {
    // Distance is 0 because no touch is involved when an element is found by id.
    return new DomainSelectionElement(idToDomain.get(id), 0);
  }


  @Override
  public VirtualChartElement findElementByPosition(float x, float y) {
    // Touch coordinates become draw-area coordinates by dropping the fraction and subtracting the
    // padding.
    int drawAreaX = ((int) x) - chart.getPaddingLeft();
    int drawAreaY = ((int) y) - chart.getPaddingTop();

    // Find the nearest element to the the given x,y that is the least distance from a domain
    // value.
    D nearestDomain = null;
    // Strict less-than keeps the first candidate among equal distances, so renderer order and
    // datum order break ties.
    float nearestDomainDistance = Float.MAX_VALUE;
    for (Renderer<T, D> renderer : renderers) {
      List<DatumDetails<T, D>> datums = renderer.getDatumDetails(drawAreaX, drawAreaY, true);
      if (datums != null) {
        for (DatumDetails<T, D> datum : datums) {
          if (datum.domainDistance < nearestDomainDistance) {
            nearestDomainDistance = datum.domainDistance;
            nearestDomain = datum.domain;
          }
        }
      }
    }
    if (nearestDomain == null) {
      return null;
    } else {
      return new DomainSelectionElement(nearestDomain, nearestDomainDistance);
    }
  }

  /**
   * The class of element returned by {@link DomainExplorer#findElementByPosition(float, float)}
   * that describes the data in that "band" and uses the formatter to build up a description.
   */
  private class DomainSelectionElement implements VirtualChartElement {
    private D domainValue;
    private float distanceFromTouch;

    private DomainSelectionElement(D domainValue, float distanceFromTouch) {
      this.domainValue = domainValue;
      this.distanceFromTouch = distanceFromTouch;
    }

    @Override
    public int getElementId() {
      // The domain value must have an id from the latest rebuild, otherwise unboxing null throws.
      return domainToId.get(domainValue);
    }

    @Override
    public float getDistanceFromTouch() {
      return distanceFromTouch;
    }

    @Override
    public String getElementDescription() {
      List<ImmutableSeriesHolder<T, D>> seriesHolders = chart.getLastDrawnSeriesList();

      // Determine which series include this domain value.
      Integer[] seriesOrders = domainToSeriesOrder.get(domainValue);

      // Add all overlapping "AccessibleDatumDetails" for each series that has this domain value, and
      // only include non-overlay data.
      List<AccessibleDatumDetails<T, D>> focusedData = Lists.newArrayList();
      // Slot positions match the positions in getLastDrawnSeriesList at the time the mapping was
      // built.
      for (int seriesNo = 0; seriesNo < seriesOrders.length; seriesNo++) {
        int indexInSeries = seriesOrders[seriesNo];
        if (indexInSeries >= 0) {
          ImmutableSeriesHolder<T, D> seriesHolder = seriesHolders.get(seriesNo);
          // Overlay series are left out of the spoken details.
          if (!seriesHolder.getSeries().isOverlay()) {
            AccessibleDatumDetails<T, D> datumDetails = new AccessibleDatumDetails<T, D>();
            datumDetails.series = seriesHolder.getSeries();
            datumDetails.datumIndex = indexInSeries;
            datumDetails.datum = datumDetails.series.getData().get(indexInSeries);
            datumDetails.domain = domainValue;
            datumDetails.measure = seriesHolder.getMeasureAccessor().get(datumDetails.datum,
                indexInSeries, datumDetails.series);
            datumDetails.accessibleDomain =
                seriesHolder.getAccessibleDomainAccessor().get(
                    datumDetails.datum, indexInSeries, datumDetails.series);
            datumDetails.accessibleMeasure =
                seriesHolder.getAccessibleMeasureAccessor().get(
                    datumDetails.datum, indexInSeries, datumDetails.series);
            focusedData.add(datumDetails);
          }
        }
      }

      return formatter.formatDomainSelection(domainValue, focusedData);
    }
  }

  /**
   * Formatter class used to turn a set of data that shares a domain value into a string.
   */
  public interface DomainSelectionFormatter<T, D> {

    String formatDomainSelection(D domainValue, List<AccessibleDatumDetails<T, D>> focusedData);

  }

  /**
   * The datum details for accessibility purposes.
   */
  public static class AccessibleDatumDetails<T, D> extends DatumDetails<T, D> {
    public String accessibleDomain;
    public String accessibleMeasure;
  }

  /**
   * Output looks like the domain announcement, then each series value separated by ", ", ending
   * with ".". An empty list yields just ".".
   */
  private static class DefaultFormatter<T, D> implements DomainSelectionFormatter<T, D> {
    String domainAnnounceTemplate;
    String valueAnnounceTemplate;

    public DefaultFormatter(Context context) {
      domainAnnounceTemplate =
          context.getString(R.string.aplosA11yDomainExplorerDomainAnnounce);
      valueAnnounceTemplate =
          context.getString(R.string.aplosA11yDomainExplorerValueAnnounce);
    }

    @Override
    public String formatDomainSelection(D domainValue,
        List<AccessibleDatumDetails<T, D>> focusedData) {
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < focusedData.size(); i++) {
        AccessibleDatumDetails<T, D> datum = focusedData.get(i);

        // The domain value should be spoken before all measures.
        if (i == 0) {
          // The domain is spoken once, taken from the first datum's accessible domain.
          sb.append(MessageFormat.format(domainAnnounceTemplate, datum.accessibleDomain)).append(" ");
        }

        // Append the value (with the name of the series attached to it).
        String seriesName = datum.series.getAttribute(
            SeriesAttribute.ACCESSIBLE_SERIES_NAME, datum.series.getName());
        sb.append(MessageFormat.format(valueAnnounceTemplate, seriesName, datum.accessibleMeasure));

        // Append a comma to separate this datum from another.
        if (i < focusedData.size() - 1) {
          sb.append(", ");
        }
      }
      sb.append(".");
      return sb.toString();
    }

  }
}
