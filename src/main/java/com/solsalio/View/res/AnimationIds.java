/*
 * Maps each animation the views use to the int that ResourceFinder.getAnimId returns for a fixed
 * exchange_-prefixed name, fetching the instance for the given context on every call. The names
 * are plain strings, so renaming an animation resource means changing its string here; nothing
 * checks them when the code is built.
 */
package com.solsalio.View.res;

import android.content.Context;

import com.solsalio.Public.ResourceFinder;

/**
 * The animations of the views, by name.
 */
public class AnimationIds {

	public static int dialogEnter(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_dialog_enter");
	}

	public static int dialogExit(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_dialog_exit");
	}

	public static int getShowAnimId(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_show");
	}

	public static int getHideAnimId(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_hide");
	}

	public static int loading(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_loading");
	}

	public static int loadingRotation(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_loading_rotation");
	}

	public static int spinnerRotation(Context context) {
		return ResourceFinder.getInstance(context).getAnimId("exchange_spinner_rotation");
	}
}
