package com.google.android.libraries.aplos.data.internal;

import com.google.android.libraries.aplos.common.Row;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A factory for creating access methods based on reflection. The following
 * patterns can be accessed:
 *
 * 1) theProperty() 2) getTheProperty()
 */
public class AccessorFactory {

  /**
   * Creates an access method based on reflection.
   *
   * @param datumClass The class of the datum.
   * @param propertyName The property to retrieve.
   * @param returnType The return type of the method.
   * @return An Accessor to the property.
   */
  public static <T, R> Accessor<T, R> createReflectionProperty(
      final Class<T> datumClass, String propertyName,
      final Class<R> returnType) throws NoSuchMethodException {

    final Method getter = getGetter(datumClass, propertyName);

    // The getter may return returnType or a subtype. A primitive return type matches only the same
    // primitive class, so an int getter does not match Integer.class.
    if (!returnType.isAssignableFrom(getter.getReturnType())) {
      throw new NoSuchMethodException("Could not find a getter for \""
          + propertyName + "\" on class " + datumClass.getName()
          + " that returns (sub)type " + returnType.getName());
    }

    return new Accessor<T, R>() {
      @SuppressWarnings("unchecked")
      @Override
      public R get(T datum, int seriesIndex, Series<T, ?> dataSeries) {
        try {
          // A primitive result comes back boxed. The cast is unchecked, so a wrong R only fails
          // where the caller uses the value.
          return (R) getter.invoke(datum);
        } catch (Exception e) {
          // Access and invocation failures, including an exception thrown inside the getter, all
          // reach callers as one unchecked type.
          throw new RuntimeException("Error calling method: "
              + getter.getName(), e);
        }
      }
    };
  }

  /**
   * Creates an access method based on reflection that is converted to a double.
   *
   * @param datumClass The class of the datum.
   * @param propertyName The property to retrieve.
   * @return An Accessor to the property.
   */
  public static <T> Accessor<T, Double> createDoubleReflectionProperty(
      final Class<?> datumClass, String propertyName)
      throws NoSuchMethodException {
    final Method getter = AccessorFactory.getGetter(datumClass, propertyName);
    // Primitives pass because invoke boxes them. For example, an int getter yields an Integer,
    // which is a Number.
    if (!Number.class.isAssignableFrom(getter.getReturnType())
        && !getter.getReturnType().isPrimitive()) {
      throw new NoSuchMethodException("Could not find a getter for \""
          + propertyName + "\" on class " + datumClass.getName()
          + " that returns (sub)type java.lang.Number");
    }
    // Only a boxed Double return type sets this. A primitive double getter is read through the
    // Number branch, with the same result.
    final boolean isDouble = Double.class.isAssignableFrom(
        getter.getReturnType());
    return new Accessor<T, Double>() {
      @Override
      public Double get(T datum, int seriesIndex, Series<T, ?> dataSeries) {
        try {
          Object value = getter.invoke(datum);
          // A null from a boxed getter stays null rather than becoming 0.
          if (value == null) {
            return null;
          }

          return isDouble ? ((Double) value).doubleValue()
              : ((Number) value).doubleValue();
        } catch (Exception e) {
          throw new RuntimeException("Error calling method: "
              + getter.getName(), e);
        }
      }
    };
  }

  /**
   * Creates an access method based on a map key.
   *
   * @param propertyName The property to retrieve.
   * @param <R> The return type.
   */
  public static <R> Accessor<Map<String, Object>, R> createMapProperty(final String propertyName) {
    return new Accessor<Map<String, Object>, R>() {
      @SuppressWarnings("unchecked")
      @Override
      public R get(Map<String, Object> datum, int index,
          Series<Map<String, Object>, ?> dataSeries) {
        return (R) datum.get(propertyName);
      }
    };
  }

  /**
   * Creates an access method based on a map key, with the value converted
   * to double.
   *
   * @param propertyName The property to retrieve.
   */
  public static Accessor<Map<String, Object>, Double> createMapPropertyConvertToDouble(
      final String propertyName) {
    return new Accessor<Map<String, Object>, Double>() {
      @Override
      public Double get(Map<String, Object> datum, int index,
          Series<Map<String, Object>, ?> dataSeries) {
        // A missing key or null value yields null. A non-Number value throws ClassCastException.
        Number doubleValue = (Number) datum.get(propertyName);
        return doubleValue != null ? Double.valueOf(doubleValue.doubleValue())
            : null;
      }
    };
  }

  /**
   * Creates an access method based on a row property name.
   *
   * @param jsonName The property to retrieve.
   * @param <R> The return type.
   */
  public static <R> Accessor<Row, R> createRowProperty(final String jsonName) {
    return new Accessor<Row, R>() {
      @SuppressWarnings("unchecked")
      @Override
      public R get(Row datum, int seriesIndex, Series<Row, ?> dataSeries) {
        return (R) datum.get(jsonName);
      }
    };
  }

  /**
   * Creates an access method based on a row property name with the result
   * converted to double.
   *
   * @param jsonName The property to retrieve.
   */
  public static Accessor<Row, Double> createRowPropertyConvertToDouble(
      final String jsonName) {
    return new Accessor<Row, Double>() {
      @Override
      public Double get(Row datum, int seriesIndex, Series<Row, ?> dataSeries) {
        Number doubleValue = (Number) datum.get(jsonName);
        return doubleValue !=null ? Double.valueOf(doubleValue.doubleValue()) : null;
      }
    };
  }

  /**
   * Retrieves a getter method given a datum class and a property name.
   */
  public static Method getGetter(Class<?> datumClass, String propertyName)
      throws NoSuchMethodException {
    // Try the property as a method name.
    try {
      // The exact method name is tried first, so a property named getFoo also works. getMethod
      // sees only public no-arg methods, inherited ones included.
      return datumClass.getMethod(propertyName);
    } catch (NoSuchMethodException e) {
      // Ok, try the property as a 'property' name.
    }

    // Try the getter form, e.g. getPropertyName().
    String rawPropName = "get" + propertyName.substring(0, 1).toUpperCase()
        + propertyName.substring(1);
    // For example, "price" becomes getPrice. If this also fails, its NoSuchMethodException
    // propagates. An empty name throws StringIndexOutOfBoundsException at the substring call,
    // before this lookup.
    return datumClass.getMethod(rawPropName);
  }
}
