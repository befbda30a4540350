/*
 * Returns string resource ids by fixed name through ResourceFinder.getStringId; callers turn them
 * into text with Context.getString, as AppUtils.formatSize does for the size label. Some names
 * equal drawable or view id names, which works because names are scoped per resource type.
 */
package com.solsalio.View.res;

import android.content.Context;

import com.solsalio.Public.ResourceFinder;

/**
 * The texts of the views, by name.
 */
public class StringRes {

	public static int downloadText(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_download");
	}

	public static int openText(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_open");
	}

	public static int viewText(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_view");
	}

	public static int noMoreData(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_no_more_data");
	}

	public static int getNetworkErrorText(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_network_error");
	}

	public static int sizeText(Context context) {
		return ResourceFinder.getInstance(context).getStringId("exchange_size");
	}
}
