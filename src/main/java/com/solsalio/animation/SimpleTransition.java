/*
 * Supplies t squared as the ease-in curve, so IN gives t² and OUT, mirrored by the base class,
 * gives 1 - (1 - t)²; at t = 0.5 that is 0.25 and 0.75.
 */
package com.solsalio.animation;

/**
 * A plain quadratic ease.
 */
public class SimpleTransition extends AnimationBase {

	public SimpleTransition(AnimationDirection direction) {
		super(direction);
	}

	@Override
	protected float easeIn(float t) {
		return t * t;
	}
}
