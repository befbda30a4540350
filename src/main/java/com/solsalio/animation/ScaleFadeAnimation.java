package com.solsalio.animation;

/**
 * Eases with a swing past the end: tension sets how far, power how sharply it sets in.
 */
public class ScaleFadeAnimation extends AnimationBase {

	private final float tension;
	private final float power;

	public ScaleFadeAnimation(AnimationDirection direction, float tension, float power) {
		super(direction);
		this.tension = tension;
		this.power = power;
	}

	@Override
	protected float easeIn(float t) {
		// Goes below 0 while t < tension / (tension + 1) and is exactly 1 at t = 1. With tension
		// 2, power 1 and t = 0.5 it gives -0.25.
		return (float) Math.pow(t, power) * ((tension + 1) * t - tension);
	}
}
