package com.google.android.libraries.aplos.chart.common;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * Wrapper interface around the Android animation package.  Used as a fall-thru
 * if the animation library is not available.
 */
public interface Animator {


  /**
   * Every setter returns the same animator so calls can be chained.
   */
  @ResultIgnorabilityUnspecified
  public Animator setInterpolator(Interpolator interpolator);

  @ResultIgnorabilityUnspecified
  public Animator setDuration(long duration);

  @ResultIgnorabilityUnspecified
  public Animator start();

  @ResultIgnorabilityUnspecified
  public Animator cancel();


  /**
   * Simple animator used to provide backwards compatibility.  Does absolutely
   * nothing besides immediately update the markers to their  final state.
   */
  static class FakePercentAnimator implements Animator {

    private Animatable target;

    public FakePercentAnimator(Animatable target) {
      this.target = target;
    }

    /**
     * Ignored, because start() jumps straight to the end state and there is nothing to
     * interpolate.
     */
    @Override
    public Animator setInterpolator(Interpolator interpolator) {
      return this;
    }

    @Override
    public Animator setDuration(long duration) {
      return this;
    }

    @Override
    public Animator start() {
      // With no frames to run, the target is set to its final state at once so it still ends fully
      // drawn.
      target.setAnimationPercent(1);
      return this;
    }

    @Override
    public Animator cancel() {
      return this;
    }
  }

  /**
   * If the system does have the animation library available, then it creates an
   * really {@code ObjectAnimator}.
   */
  static class RealPercentAnimator implements Animator {

    private ObjectAnimator animator;
    private Animatable target;

    public RealPercentAnimator(Animatable target) {
      this.target = target;
      // ObjectAnimator calls setAnimationPercent on the target for the property name
      // "animationPercent", so that setter must stay public under that name.
      animator = ObjectAnimator.ofFloat(target, "animationPercent", 0f, 1f);
    }

    @Override
    public Animator setDuration(long duration) {
      animator.setDuration(duration);
      return this;
    }

    @Override
    public Animator setInterpolator(Interpolator interpolator) {
      animator.setInterpolator(interpolator);
      return this;
    }

    @Override
    public Animator start() {
      // A duration of zero or less skips the animator and sets the end state directly. Set the
      // duration before calling start so this check sees it.
      if (animator.getDuration() > 0) {
        animator.start();
      } else {
        target.setAnimationPercent(1);
      }
      return this;
    }

    @Override
    public Animator cancel() {
      animator.cancel();
      return this;
    }
  }
}
