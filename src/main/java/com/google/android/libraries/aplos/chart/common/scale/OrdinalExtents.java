/*
 * Gives each distinct domain value a fixed integer position in the order it was first added. A
 * hash map from value to position and a list from position to value let lookups work in both
 * directions.
 */
package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Orders the ordinal domains by the order of the addDomain calls, using each domain's
 * insertion position as its index.
 * 
 * @param <D> Domain value object stored inside the range values.
 */
public class OrdinalExtents<D> {
  private int index = 0;
  private Map<D, Integer> domainsToOrder = Maps.newHashMap();
  private List<D> domainList = Lists.newArrayList();

  public void addDomain(D domain) {
    // A value already present keeps its first position. The new position is the list size before
    // appending, so map entries and list indices stay aligned; adding a, b, a gives a→0 and b→1.
    if (!domainsToOrder.containsKey(domain)) {
      domainsToOrder.put(domain, domainList.size());
      domainList.add(domain);
    }
  }

  /**
   * Returns null for a value that was never added.
   */
  public Integer getIndexForDomain(D domain) {
    return domainsToOrder.get(domain);
  }

  public D getDomainAtIndex(int index) {
    Preconditions.checkPositionIndex(index, domainList.size());
    return domainList.get(index);
  }

  /**
   * Returns the backing list itself in insertion order, not a copy.
   */
  public Collection<D> getDomains() {
    return domainList;
  }

  public D getFirstDomain() {
    return domainList.isEmpty() ? null : domainList.get(0);
  }

  public D getLastDomain() {
    return domainList.isEmpty() ? null : domainList.get(domainList.size() - 1);
  }

  public int size() {
    return domainsToOrder.size();
  }

  public void clear() {
    domainsToOrder.clear();
    domainList.clear();
    index = 0;
  }

  /**
   * Fresh map and list receive the same entries, so the copy can grow independently while sharing
   * the domain objects.
   */
  public OrdinalExtents<D> copy() {
    OrdinalExtents<D> copy = new OrdinalExtents<D>();
    copy.domainsToOrder.putAll(this.domainsToOrder);
    copy.domainList.addAll(this.domainList);
    copy.index = this.index;
    return copy;
  }
}
