package com.google.android.libraries.aplos.chart.common.scale;

/**
 * Describes a step size configuration for a step scale.
 */
public final class StepSizeConfig {

  /**
   * Describes the scaling behavior of the step scale.
   */
  public enum StepSizeType {
    /** Step size between ticks automatically selected based on scale scope. */
    AUTO_DETECT,

    /** Step size between ticks set to a fixed domain value. */
    FIXED_DOMAIN,

    /** Step size between ticks set to a fixed number of pixels. */
    FIXED_PIXELS ,
  }
  
  private final StepSizeType type;
  private final double size;
  
  /**
   * size carries no meaning for AUTO_DETECT, and auto() passes 0 for it.
   */
  private StepSizeConfig(StepSizeType selectionType, double size) {
    super();
    this.type = selectionType;
    this.size = size;
  }
  
  /**
   * Create a new {@link StepSizeConfig} for auto detect of the step size.
   */
  public static StepSizeConfig auto() {
    return new StepSizeConfig(StepSizeType.AUTO_DETECT, 0);
  }
  
  /**
   * Create a new {@link StepSizeConfig} for a fixed size in pixels.
   * 
   * @param size the size of each step that this configuration represents, in
   *             pixels.
   */
  public static StepSizeConfig fixedPixels(float size) {
    // The float pixel size is widened to double, so both fixed kinds share one field.
    return new StepSizeConfig(StepSizeType.FIXED_PIXELS, size);
  }
  
  /**
   * Create a new {@link StepSizeConfig} for a fixed size in the domain unit of 
   * the scale.
   */
  public static StepSizeConfig fixedDomain(double size) {
    return new StepSizeConfig(StepSizeType.FIXED_DOMAIN, size);
  }
  
  public StepSizeType getType() {
    return type;
  }

  public double getSize() {
    return size;
  }
}
