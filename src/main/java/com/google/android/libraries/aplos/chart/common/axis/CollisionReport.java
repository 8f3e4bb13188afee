package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * The ticks a collision detector built, and whether any of their labels collide.
 */
public class CollisionReport<D> {
  private final List<Tick<D>> ticks = Lists.newArrayList();
  private boolean ticksCollide;
  private boolean usedAlternativeRendering;

  public void addTick(Tick<D> tick) {
    ticks.add(tick);
  }

  /** The ticks in the order they were added. */
  public List<Tick<D>> getTicks() {
    return ticks;
  }

  public void setTicksCollide() {
    ticksCollide = true;
  }

  public boolean ticksCollide() {
    return ticksCollide;
  }

  /** Marks that the ticks were built with the alternate (e.g. rotated) rendering. */
  public void setUsedAlternativeRendering() {
    usedAlternativeRendering = true;
  }

  public boolean usedAlternativeRendering() {
    return usedAlternativeRendering;
  }
}
