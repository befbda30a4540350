/*
 * Shows a spinning 60 dp image centred in a full-size overlay added to a parent view group, and
 * removes that overlay again. The visible flag makes show and hide idempotent, so the overlay is
 * added at most once and removed only when present. The overlay and image are built once in the
 * constructor and reused on every show.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solsalio.Public.AppUtils;
import com.solsalio.View.res.AnimationIds;
import com.solsalio.View.res.DrawableRes;

public class LoadingSpinner
{

	private Context context;

	private ImageView spinnerImage;

	private boolean visible;

	private ViewGroup parent;

	private RelativeLayout overlay;

	public LoadingSpinner(Context context, ViewGroup parent)
	{
		this.parent = parent;
		this.context = context;
		spinnerImage = new ImageView(this.context);
		spinnerImage.setImageDrawable(this.context.getResources().getDrawable(DrawableRes.spinner(this.context)));
		visible = false;
		LayoutParams layoutParams = new LayoutParams(AppUtils.dipToPx(60, this.context), AppUtils.dipToPx(60, this.context));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		overlay = new RelativeLayout(this.context);
		overlay.addView(spinnerImage, layoutParams);
	}

	public void show()
	{

		if (visible)
			return;
		visible = true;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.parent.addView(overlay, layoutParams);
		overlay.setVisibility(View.VISIBLE);
		// The linear interpolator keeps the rotation at a constant speed. Because the end callback
		// calls hide, the duration and repeat settings of the animation resource decide how long
		// the spinner stays up.
		Animation animation = AnimationUtils.loadAnimation(context, AnimationIds.spinnerRotation(context));
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				LoadingSpinner.this.hide();
			}
		});
		spinnerImage.startAnimation(animation);
	}

	public void hide()
	{
		if (!visible)
			return;
		visible = false;
		// Only the overlay is detached; the same overlay is re-added by the next show.
		parent.removeView(overlay);
	}

}
