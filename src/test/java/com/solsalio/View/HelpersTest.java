/*
 * Checks three small view helpers inside an activity whose content is a bare RelativeLayout: a
 * clickable card, a loading spinner and the ViewAnimator utilities. Animations run on the
 * Robolectric main looper, so each test moves the looper clock forward with PanelsTest.idle
 * instead of sleeping.
 */
package com.solsalio.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsalio.Public.ViewAnimator;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	Activity activity;
	RelativeLayout root;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The spinner adds itself to this root and removes itself from it, which is what the
		// child-count checks count.
		root = new RelativeLayout(activity);
		activity.setContentView(root);
	}

	@Test
	public void clickableCardInflatesTakesClicksAndHidesItsLoadingImageWhenTheAnimationEnds() throws Exception {
		ClickableCard card = new ClickableCard(activity, LayoutRes.landingDialogLayout(activity));
		root.addView(card.getView());
		boolean[] clicked = { false };
		card.setClickListener(v -> clicked[0] = true);
		card.getView().performClick();
		assertTrue(clicked[0]);
		View loading = card.getView().findViewById(ViewIds.loadingImage(activity));
		// Hidden first, so the check after playAnimation shows that the animation makes the image
		// visible.
		loading.setVisibility(View.GONE);
		card.playAnimation();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// After 6000 ms of looper time the card animation has ended and has hidden the image
		// again.
		PanelsTest.idle(6000);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void loadingSpinnerShowsOnceHidesOnceAndHidesWhenItsAnimationEnds() {
		LoadingSpinner spinner = new LoadingSpinner(activity, root);
		spinner.show();
		// A second show while the spinner is shown adds no second child, and a second hide on an
		// empty root removes nothing.
		spinner.show();
		assertEquals(1, root.getChildCount());
		spinner.hide();
		spinner.hide();
		assertEquals(0, root.getChildCount());
		spinner.show();
		// With no hide call, the end of the spinner's own animation removes it from the root.
		PanelsTest.idle(6000);
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void viewAnimatorLeavesEachViewInItsEndState() {
		View[] views = new View[4];
		for (int i = 0; i < views.length; i++) {
			views[i] = new View(activity);
			root.addView(views[i], 50, 50);
		}
		// views[0] starts gone and views[3] invisible, so each animation has to change the
		// visibility for the checks to pass.
		views[0].setVisibility(View.GONE);
		ViewAnimator.showAnimated(activity, views[0]);
		ViewAnimator.hideAnimated(activity, views[1]);
		ViewAnimator.fadeOut(views[2]);
		views[3].setVisibility(View.INVISIBLE);
		ViewAnimator.fadeIn(views[3]);
		PanelsTest.idle(2000);
		assertEquals(View.VISIBLE, views[0].getVisibility());
		assertEquals(View.GONE, views[1].getVisibility());
		assertEquals(View.GONE, views[2].getVisibility());
		assertEquals(View.VISIBLE, views[3].getVisibility());
	}
}
