/*
 * Wraps an android.os.WorkSource so that holders cannot change it. Factories copy caller-supplied
 * WorkSources, return a shared EMPTY for empty input and merge several instances by appending
 * their (uid, name) entries. The Builder accumulates entries in one WorkSource and uses
 * copy-on-write after build(), so a built instance never sees later adds. Parceling goes through
 * ImmutableWorkSourceCreator, which reads the internal WorkSource through getWorkSource().
 */
package com.google.android.gms.libs.identity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.util.WorkSourceUtil;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.Immutable;

import java.util.List;

import org.checkerframework.dataflow.qual.Pure;

/**
 * An immutable {@link WorkSource} wrapper.
 */
@Immutable
public final class ImmutableWorkSource extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ImmutableWorkSource> CREATOR =
      new ImmutableWorkSourceCreator();
  /**
   * Shared by every empty result from empty(), from(WorkSource), from(List) and Builder.build(),
   * so empty results compare equal and are the same object.
   */
  private static final ImmutableWorkSource EMPTY = new ImmutableWorkSource(new WorkSource());
  private final WorkSource workSource;

  /**
   * Returns a singleton empty ImmutableWorkSource.
   */
  public static ImmutableWorkSource empty() {
    return EMPTY;
  }

  public static ImmutableWorkSource from(int uid, String packageName) {
    WorkSource workSource = new WorkSource();
    WorkSourceUtil.add(workSource, uid, packageName);
    return new ImmutableWorkSource(workSource);
  }

  public static ImmutableWorkSource from(ClientIdentity clientIdentity) {
    return from(clientIdentity.getUid(), clientIdentity.getPackageName());
  }

  /**
   * The input is copied, so later changes the caller makes to its WorkSource do not reach the
   * wrapper.
   */
  public static ImmutableWorkSource from(WorkSource workSource) {
    if (WorkSourceUtil.isEmpty(workSource)) {
      return EMPTY;
    }
    return new ImmutableWorkSource(new WorkSource(workSource));
  }

  /**
   * A single element is returned as is, since it is already immutable. With two or more, entries
   * are appended in list order into a fresh WorkSource.
   */
  public static ImmutableWorkSource from(List<ImmutableWorkSource> workSources) {
    if (workSources.isEmpty()) {
      return EMPTY;
    }

    if (workSources.size() == 1) {
      return workSources.get(0);
    }

    WorkSource rawWorkSource = new WorkSource();
    for (ImmutableWorkSource workSource : workSources) {
      workSource.addToWorkSource(rawWorkSource);
    }

    return new ImmutableWorkSource(rawWorkSource);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The argument is stored without copying. Callers must pass a WorkSource that nothing else will
   * modify afterwards.
   */
  ImmutableWorkSource(WorkSource workSource) {
    this.workSource = workSource;
  }

  /**
   * Returns a copy, so callers may modify the result freely.
   */
  public WorkSource toWorkSource() {
    return new WorkSource(workSource);
  }

  /**
   * Returns the internal instance rather than a copy, for parcel writing. Callers must not modify
   * it.
   */
  WorkSource getWorkSource() {
    return workSource;
  }

  /**
   * Appends each entry of this work source to other, pairing uid and name by index. For example,
   * entries (1000, "a") and (1001, null) are added as those two pairs.
   */
  void addToWorkSource(WorkSource other) {
    int size = WorkSourceUtil.size(workSource);
    for (int i = 0; i < size; ++i) {
      WorkSourceUtil.add(
          other, WorkSourceUtil.get(workSource, i), WorkSourceUtil.getName(workSource, i));
    }
  }

  @Pure
  public boolean isEmpty() {
    return WorkSourceUtil.isEmpty(workSource);
  }

  /**
   * Entries with a null name are skipped, so the list can be shorter than the number of entries.
   */
  public ImmutableList<String> getNames() {
    int size = WorkSourceUtil.size(workSource);
    ImmutableList.Builder<String> builder = ImmutableList.builderWithExpectedSize(size);
    for (int i = 0; i < size; ++i) {
      String name = WorkSourceUtil.getName(workSource, i);
      if (name != null) {
        builder.add(name);
      }
    }
    return builder.build();
  }

  @Override
  public String toString() {
    return workSource.toString();
  }

  /**
   * Equality and hashCode both delegate to the wrapped WorkSource.
   */
  @Override
  public boolean equals(Object other) {
    if (other instanceof ImmutableWorkSource) {
      ImmutableWorkSource that = (ImmutableWorkSource) other;
      return this.workSource.equals(that.workSource);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return workSource.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ImmutableWorkSourceCreator.writeToParcel(this, dest, flags);
  }

  /**
   * Builder for the ImmutableWorkSource. Usage,
   *
   * <pre>
   *   {@code
   *
   *   ImmutableWorkSource workSource = ImmutableWorkSource.builder()
   *        .add(workSourceA)
   *        .add(workSourceB)
   *        .build();
   *
   *   }
   * </pre>
   *
   */
  public static final class Builder {
    private WorkSource workSource;
    // Set once build() has handed out the current work source; the next change copies it first
    // so that the built instance stays unchanged.
    private boolean forceCopy;

    Builder() {
      this.workSource = new WorkSource();
      this.forceCopy = false;
    }

    /**
     * Must run before every mutation. Otherwise an add after build() would change the instance
     * that build() already returned.
     */
    private void getReadyToChange() {
      if (forceCopy) {
        workSource = new WorkSource(workSource);
        forceCopy = false;
      }
    }

    public Builder add(int uid, String packageName) {
      getReadyToChange();
      WorkSourceUtil.add(workSource, uid, packageName);
      return this;
    }

    public Builder add(WorkSource workSource) {
      // An empty input changes nothing, so it neither triggers the copy nor clears forceCopy.
      if (!WorkSourceUtil.isEmpty(workSource)) {
        getReadyToChange();
        int size = WorkSourceUtil.size(workSource);
        for (int i = 0; i < size; ++i) {
          WorkSourceUtil.add(
              this.workSource,
              WorkSourceUtil.get(workSource, i),
              WorkSourceUtil.getName(workSource, i));
        }
      }
      return this;
    }

    public Builder add(ClientIdentity clientIdentity) {
      getReadyToChange();
      WorkSourceUtil.add(workSource, clientIdentity.getUid(), clientIdentity.getPackageName());
      return this;
    }

    public Builder add(ImmutableWorkSource workSource) {
      if (!workSource.isEmpty()) {
        getReadyToChange();
        workSource.addToWorkSource(this.workSource);
      }
      return this;
    }

    /**
     * For example, add(A) then build() returns X. A following add(B) copies the entries first, so
     * X still holds only A and the next build() holds A and B.
     */
    public ImmutableWorkSource build() {
      if (WorkSourceUtil.isEmpty(workSource)) {
        // The empty case returns EMPTY without setting forceCopy, because the builder's WorkSource
        // was not handed out.
        return EMPTY;
      }
      forceCopy = true;
      return new ImmutableWorkSource(workSource);
    }
  }
}
