package com.google.android.libraries.aplos.data.internal;

import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Map;

/**
 * This class is a map of the set of accessor functions for a series of data.
 * The accessors are strongly typed based on the AccessorRole.
 *
 * @param <T> The type of object contained in the series.
 */
public class AccessorMap<T> {
  /**
   * We keep the functions in a general class and only make them strongly typed
   * at construction or query time.
   */
  private Map<AccessorRole<?>, Accessor<T, ?>> functions = Maps.newHashMap();

  /**
   * Set an accessor function.
   *
   * @param accessorType The accessor to use. Could be a standard type with an
   *        expected type, or a custom type, typed to retrieve data with the
   *        map's accessor and return type.
   */
  public <R> Accessor<T, R> set(AccessorRole<R> accessorType, Accessor<T, R> function) {
    // Replaces any accessor already stored for an equal role.
    functions.put(accessorType, function);
    return function;
  }

  /**
   * Sets a constant accessor for the accessor type. A null constant stores a
   * null accessor.
   */
  public <R> Accessor<T, R> setConstant(AccessorRole<R> accessorType, final R constant) {
    // The null is stored, not removed, so every get overload then treats this role as unset and
    // uses the fallback or default instead.
    Accessor<T, R> function = null;
    if (constant != null) {
      function = new Accessor<T, R> () {
        @Override
        public R get(T datum, int seriesIndex, Series<T, ?> dataSeries) {
          return constant;
        }
      };
    }
    functions.put(accessorType, function);
    return function;
  }

  /**
   * Retrieves a previously set accessor for the given accessor type.
   *
   * @param accessorRole The accessor to use. Could be a standard type with an
   *        expected type, or a custom type, typed to retrieve data with the
   *        map's accessor and return type.
   */
  @SuppressWarnings("unchecked")
  public <R> Accessor<T, R> get(AccessorRole<R> accessorRole) {
    // Returns null both when the role was never set and when it was set to null. The cast is
    // unchecked. It holds because set and setConstant tie the accessor's R to the role's R.
    return (Accessor<T, R>) functions.get(accessorRole);
  }

  /**
   * Retrieves a previously set accessor for the given accessor type. If the
   * requested type is missing but a fallback is found, that fallback will be
   * used.
   *
   * @param accessorRole The accessor to use. Could be a standard type with an
   *        expected type, or a custom type, typed to retrieve data with the
   *        map's accessor and return type.
   * @param fallbackRole The accessor to use as a backup. The fallback MUST
   *        return the same type.
   */
  public <R> Accessor<T, R> get(AccessorRole<R> accessorRole,
      AccessorRole<R> fallbackRole) {
    // First check for the requested role.
    Accessor<T, R> accessor = get(accessorRole);
    // The fallback may be unset too, so this overload can still return null.
    if (accessor != null) {
      return accessor;
    }

    // Now check for the fallback role.
    return get(fallbackRole);
  }

  /**
   * Retrieves a previously set accessor for the given accessor type. If not set,
   * the given default function is returned.
   */
  @SuppressWarnings("unchecked")
  public <R> Accessor<T, R> get(AccessorRole<R> accessorRole, Accessor<T, R> defaultFunction) {
    // A non-null default means this overload never returns null.
    Preconditions.checkNotNull(defaultFunction);
    Accessor<T, R> existingAccessor = (Accessor<T, R>) functions.get(accessorRole);
    if (existingAccessor!= null) {
      return existingAccessor;
    }

    return defaultFunction;
  }

  /**
   * Retrieves a previously set accessor for the given accessor type. If not set,
   * a constant accessor is created that returns the default value.
   */
  @SuppressWarnings("unchecked")
  public <R> Accessor<T, R> get(AccessorRole<R> accessorRole, final R defaultConstant) {
    Preconditions.checkNotNull(defaultConstant);
    Accessor<T, R> existingAccessor = (Accessor<T, R>) functions.get(accessorRole);
    if (existingAccessor!= null) {
      return existingAccessor;
    }

    // A new constant accessor is built on each call. It is not stored, so later lookups still see
    // the role as unset.
    return new Accessor<T, R>() {
      @Override
      public R get(T datum, int seriesIndex, Series<T, ?> dataSeries) {
        return defaultConstant;
      }
    };
  }

  /**
   * Shallow copy: accessor objects are shared, but later set calls on either map do not affect the
   * other.
   */
  public AccessorMap<T> copy() {
    AccessorMap<T> copy = new AccessorMap<T>();
    copy.functions.putAll(functions);
    return copy;
  }

}
