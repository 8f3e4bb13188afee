/*
 * Packages one piece of display text with its id, rotation, paint, and the horizontal and vertical
 * desired bounds and alignment used to place it. Callers fill a TextPropertiesBuilder, which
 * starts from defaults, then call build, which passes every builder field to the package-private
 * constructor. The result is read back only through package-private getters, so code outside this
 * package can create instances but cannot read their values.
 */
package com.google.android.libraries.aplos.chart.common;

import static com.google.android.libraries.aplos.guavalite.Preconditions.checkNotNull;

import android.text.TextPaint;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

/** Holds ids and text for display. */
public class TextProperties {
  public enum TextAlign {
    // Text is aligned to the start of the space side (left if LTR or right if RTL)
    START,
    // Text is centered in the space
    CENTER,
    // Text is aligned to the end of the space side (right if LTR or left if RTL)
    END
  }

  private String id;
  private String text;
  private float rotation;
  private TextPaint paint;
  /**
   * May be null, because the builder leaves both desired bounds unset unless a caller supplies
   * them, and its setters accept null.
   */
  private Extents<Float> horizontalDesiredBounds;
  private TextAlign horizontalAlign;
  private Extents<Float> verticalDesiredBounds;
  private TextAlign verticalAlign;

  /**
   * Package-private so that instances come from the builder, which guarantees a non-null id and
   * text; nothing is checked here.
   */
  TextProperties(String id, String text, float rotation, TextPaint paint,
      Extents<Float> horizontalDesiredBounds, TextAlign horizontalAlign,
      Extents<Float> verticalDesiredBounds, TextAlign verticalAlign) {
    this.id = id;
    this.text = text;
    this.rotation = rotation;
    this.paint = paint;
    this.horizontalDesiredBounds = horizontalDesiredBounds;
    this.horizontalAlign = horizontalAlign;
    this.verticalDesiredBounds = verticalDesiredBounds;
    this.verticalAlign = verticalAlign;
  }

  String getId() {
    return id;
  }

  String getText() {
    return text;
  }

  float getRotation() {
    return rotation;
  }

  /**
   * Returns the same TextPaint instance the builder held, so changes made to that paint after
   * build are visible through this getter.
   */
  TextPaint getPaint() {
    return paint;
  }

  Extents<Float> getHorizontalDesiredBounds() {
    return horizontalDesiredBounds;
  }

  TextAlign getHorizontalAlign() {
    return horizontalAlign;
  }

  Extents<Float> getVerticalDesiredBounds() {
    return verticalDesiredBounds;
  }

  TextAlign getVerticalAlign() {
    return verticalAlign;
  }

  /**
   * Builder for {@link TextProperties}.
   */
  public static class TextPropertiesBuilder {
    private String id;
    private String text;
    private float rotation;
    private Extents<Float> horizontalDesiredBounds;
    private TextAlign horizontalAlign;
    private Extents<Float> verticalDesiredBounds;
    private TextAlign verticalAlign;
    private TextPaint paint;

    /**
     * Defaults are no rotation, centered on both axes, and a fresh anti-aliased paint. Text and
     * both bounds stay null until set. Throws if id is null.
     */
    public TextPropertiesBuilder(String id) {
      checkNotNull(id);
      this.id = id;
      rotation = 0;
      horizontalAlign = TextAlign.CENTER;
      verticalAlign = TextAlign.CENTER;
      paint = new TextPaint();
      paint.setAntiAlias(true);
    }

    public TextPropertiesBuilder setText(String text) {
      checkNotNull(text);
      this.text = text;
      return this;
    }

    /**
     * Rotation is stored as given, with no range check.
     */
    public TextPropertiesBuilder setRotation(float rotation) {
      this.rotation = rotation;
      return this;
    }

    /**
     * Null is accepted and leaves the horizontal bounds unset.
     */
    public TextPropertiesBuilder setHorizontalDesiredBounds(Extents<Float> desiredBounds) {
      horizontalDesiredBounds = desiredBounds;
      return this;
    }

    public TextPropertiesBuilder setHorizontalAlign(TextAlign horizontalAlign) {
      checkNotNull(horizontalAlign);
      this.horizontalAlign = horizontalAlign;
      return this;
    }

    public TextPropertiesBuilder setVerticalDesiredBounds(Extents<Float> desiredBounds) {
      verticalDesiredBounds = desiredBounds;
      return this;
    }

    public TextPropertiesBuilder setVerticalAlign(TextAlign verticalAlign) {
      checkNotNull(verticalAlign);
      this.verticalAlign = verticalAlign;
      return this;
    }

    /**
     * Replaces the default paint entirely, so the supplied paint keeps its own anti-alias setting
     * rather than the builder's default.
     */
    public TextPropertiesBuilder setPaint(TextPaint textPaint) {
      checkNotNull(textPaint);
      paint = textPaint;
      return this;
    }

    /**
     * Fails if setText was never called, because text is the one value with no default.
     */
    public TextProperties build() {
      checkNotNull(text);
      return new TextProperties(id, text, rotation, paint, horizontalDesiredBounds,
          horizontalAlign, verticalDesiredBounds, verticalAlign);
    }
  }
}
