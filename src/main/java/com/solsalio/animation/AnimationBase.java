package com.solsalio.animation;

import android.view.animation.Interpolator;

/**
 * An easing curve from 0 to 1: a subclass gives the "in" form, and the direction picks it or its
 * mirror image.
 */
public abstract class AnimationBase implements Interpolator {

	public enum AnimationDirection {
		/** Starts slowly. */
		IN,
		/** Ends slowly. */
		OUT
	}

	private final AnimationDirection direction;

	protected AnimationBase(AnimationDirection direction) {
		this.direction = direction;
	}

	/** The curve that starts slowly: 0 at 0 and 1 at 1. */
	protected abstract float easeIn(float t);

	@Override
	public float getInterpolation(float t) {
		// OUT mirrors the IN curve through the centre: with easeIn(t) = t * t, t = 0.25 gives 1 -
		// 0.75² = 0.4375.
		return direction == AnimationDirection.IN ? easeIn(t) : 1 - easeIn(1 - t);
	}
}
