package com.google.android.libraries.aplos.data;

import com.google.android.libraries.aplos.data.internal.AccessorMap;
import com.google.android.libraries.aplos.data.internal.SeriesAttributes;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.List;

/**
 * A Series is a collection of data with some associated metadata.
 *
 * @param <T> the type of the Objects in this series. These payload Objects are called 'data' in
 * this file. Accessors translate these payloads to consumer values.
 * @param <D> the type of the a 'domain' axis value. This is either Double or String.
 */
public class Series<T, D> {

  private String name;
  private List<T> data;
  private SeriesAttributes seriesAttributes = new SeriesAttributes();
  private AccessorMap<T> mappingFunctions = new AccessorMap<>();
  private String rendererName;
  private boolean overlay;

  /**
   * The name must be non-null, but data may be null here. In that case size() throws
   * NullPointerException until setData supplies a list.
   */
  public Series(String name, List<T> data) {
    this.name = Preconditions.checkNotNull(name, "name");
    this.data = data;
  }

  public Series(String name) {
    this(name, null);
  }

  public Series<T, D> copy() {
    // The copy shares the same data list, so items added to one series show up in the other.
    // Attributes and accessors are duplicated through their own copy() calls.
    Series<T, D> copy = new Series<T, D>(name, data);
    copy.rendererName = rendererName;
    copy.seriesAttributes = seriesAttributes.copy();
    copy.mappingFunctions = mappingFunctions.copy();
    copy.overlay = overlay;
    return copy;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = Preconditions.checkNotNull(name, "name");
  }

  public List<T> getData() {
    return data;
  }

  /**
   * Unlike the two-argument constructor, this rejects a null list.
   */
  public void setData(List<T> data) {
    this.data = Preconditions.checkNotNull(data, "data");
  }

  public int size() {
    return data.size();
  }

  /**
   * The color is stored as a constant COLOR accessor, so every datum reports the same color.
   */
  public Series<T, D> setColor(Integer color) {
    setAccessorConstant(AccessorRole.COLOR, color);
    return this;
  }

  public String getRendererName() {
    return rendererName;
  }

  /**
   * Sets the name of the renderer for this series.
   * @return this
   */
  public Series<T, D> setRendererName(String rendererName) {
    this.rendererName = rendererName;
    return this;
  }

  /**
   * Returns whether this series is an overlay.
   */
  public boolean isOverlay() {
    return overlay;
  }

  /**
   * Sets whether this series is an overlay.
   */
  public void setOverlay(boolean overlay) {
    this.overlay = overlay;
  }


  /**
   * Sets the {@link Accessor} for the specified role.
   */
  @ResultIgnorabilityUnspecified
  public <R> Accessor<T, R> setAccessor(AccessorRole<R> key, Accessor<T, R> function) {
    return mappingFunctions.set(key, function);
  }

  /**
   * An Accessor which maps all values to the specified constant value.
   */
  @ResultIgnorabilityUnspecified
  public <R> Accessor<T, R> setAccessorConstant(AccessorRole<R> key, final R constant) {
    return mappingFunctions.setConstant(key, constant);
  }

  /**
   * Maps a data Object into a consumer usable value (a number or a string).
   * The result is null if there is no Accessor for the specified key.
   */
  public <R> Accessor<T, R> getAccessor(AccessorRole<R> key) {
    return mappingFunctions.get(key);
  }

  /**
   * Maps a data Object into a consumer usable value (a number or a string).
   * The result is defaultConstant, if there is no Accessor for the specified key.
   */
  public <R> Accessor<T, R> getAccessor(AccessorRole<R> key, R defaultConstant) {
    return mappingFunctions.get(key, defaultConstant);
  }

  /**
   * Gets an Accessor for the key, or if that is unset, the fallbackKey.
   */
  public <R> Accessor<T, R> getAccessor(AccessorRole<R> key, AccessorRole<R> fallbackKey) {
    return mappingFunctions.get(key, fallbackKey);
  }

  public Accessor<T, String> getAccessibilityAccessor(AccessorRole<String> accessibilityRole,
      AccessorRole<?> dataRole) {
    // An explicit accessibility accessor takes precedence. Otherwise the data role's values are
    // converted with toString, and null is returned if neither role is set.
    Accessor<T, String> accessibilityAccessor = mappingFunctions.get(accessibilityRole);
    if (accessibilityAccessor == null) {
      Accessor<T, ?> originalAccessor = mappingFunctions.get(dataRole);
      if (originalAccessor != null) {
        accessibilityAccessor = new ToStringAccessor<>(originalAccessor);
      }
    }
    return accessibilityAccessor;
  }

  public <V> Series<T, D> setAttribute(SeriesAttribute<V> attributeProperty, V value) {
    seriesAttributes.set(attributeProperty, value);
    return this;
  }

  /**
   * Here T is the attribute's value type, and it hides the class's data type T.
   */
  public <T> T getAttribute(SeriesAttribute<T> property) {
    return seriesAttributes.get(property);
  }

  public <T> T getAttribute(SeriesAttribute<T> property, T defaultValue) {
    return seriesAttributes.get(property, defaultValue);
  }

  private static class ToStringAccessor<T> implements Accessor<T, String> {
    private Accessor<T, ?> originalAccessor;

    ToStringAccessor(Accessor<T, ?> originalAccessor) {
      this.originalAccessor = originalAccessor;
    }

    @Override
    public String get(T data, int index, Series<T, ?> series) {
      Object domain = originalAccessor.get(data, index, series);
      // A null value becomes the text "null" rather than a null String.
      return domain == null ? "null" :domain.toString();
    }
  }
}
