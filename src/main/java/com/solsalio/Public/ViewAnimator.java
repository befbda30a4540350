/*
 * Helpers that run one-second animations on a view and set its visibility to match. showAnimated
 * makes the view visible before it starts the resource "show" animation. hideAnimated and fadeOut
 * leave the view showing while they run and set it GONE only in onAnimationEnd. fadeIn sets
 * VISIBLE only when its fade ends.
 */
package com.solsalio.Public;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solsalio.View.res.AnimationIds;
import com.solsalio.animation.AnimationBase.AnimationDirection;
import com.solsalio.animation.ScaleFadeAnimation;

public class ViewAnimator {
	
	
	/**
	 * 显示动画
	 * @param context
	 * @param view
	 * duration:ms
	 */
	public static void showAnimated(Context context,final View view){
		Animation anim = AnimationUtils.loadAnimation(context, AnimationIds.getShowAnimId(context));
		// The interpolator and the 1000 ms duration set here replace any values in the loaded
		// animation resource.
		anim.setInterpolator(new ScaleFadeAnimation(AnimationDirection.OUT, 1.0f, 1.0f));
		anim.setDuration(1000);
		// The view is made visible before the animation starts because a GONE view is not drawn,
		// so its entry would not be seen.
		view.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(anim);
	}
	/**
	 * 隐藏动画
	 * @param context
	 * @param view
	 */
	public static void hideAnimated(Context context,final View view){
		Animation anim = AnimationUtils.loadAnimation(context, AnimationIds.getHideAnimId(context));
		anim.setInterpolator(new ScaleFadeAnimation(AnimationDirection.OUT, 1.0f, 1.0f));
		anim.setDuration(1000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding only at the end lets the animation play on a visible view; after that the
				// view no longer takes up layout space.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(anim);
	}
	
	
	/**
	 * Fades alpha from 1 to 0 over 1000 ms, then sets the view GONE so it stops taking up layout
	 * space.
	 */
	public static void fadeOut(final View targetView){
		// Create the new animation using the alpha property values
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(1000);
		fadeOut.setStartTime(200);
		//hide the view once the animation ends
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
		    public void onAnimationEnd(Animation animation) {
		    	targetView.setVisibility(View.GONE);
		    }
		    public void onAnimationRepeat(Animation animation) {}
		    public void onAnimationStart(Animation animation) {}
		});
		// Add the animation to the view
		targetView.startAnimation(fadeOut);
	}
		
	/**
	 * Fades alpha from 0 to 1 over 1000 ms; the listener sets VISIBLE only once the fade has
	 * finished.
	 */
	public static void fadeIn(final View targetView){
		// Create the new animation using the alpha property values
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(1000);
		fadeIn.setStartTime(200);
		//show the view once the animation ends
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
		    public void onAnimationEnd(Animation animation) {
		    	targetView.setVisibility(View.VISIBLE);
		    }
		    public void onAnimationRepeat(Animation animation) {}
		    public void onAnimationStart(Animation animation) {}
		});
		// Add the animation to the view
		targetView.startAnimation(fadeIn);
	}
}
