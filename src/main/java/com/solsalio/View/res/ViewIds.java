/*
 * Resolves the id of each view that code looks up in an inflated layout, each by one fixed name
 * passed to ResourceFinder.getIdId for the given context. The ids come from names at run time
 * instead of generated fields. One name yields one id across the app, so the same id may occur in
 * several layouts, and findViewById returns the match within the view it is called on.
 * ExampleLauncher relies on appName, summary, size and appList to read rows out of the rendered
 * lists.
 */
package com.solsalio.View.res;

import android.content.Context;

import com.solsalio.Public.ResourceFinder;

/**
 * The ids of the views that the code looks up, by name.
 */
public class ViewIds {

	public static int gridView(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_grid");
	}

	/**
	 * itemIcon and itemName are separate ids from appIcon and appName; a layout must use whichever
	 * pair its code looks up.
	 */
	public static int itemIcon(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_item_icon");
	}

	public static int itemName(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_item_name");
	}

	public static int arrowImage(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_arrow");
	}

	public static int appTitle(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_app_title");
	}

	/**
	 * appSize and size are two different ids (exchange_app_size and exchange_size);
	 * ExampleLauncher reads size, so a row printed there must declare exchange_size.
	 */
	public static int appSize(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_app_size");
	}

	public static int shortComment(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_short_comment");
	}

	public static int appIcon(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_app_icon");
	}

	public static int developerText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_developer");
	}

	public static int nameText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_name");
	}

	public static int commentText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_comment");
	}

	public static int closeButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_close");
	}

	/**
	 * exchange_more is also a drawable name (DrawableRes.moreIcon); ids and drawables are separate
	 * resource types, so they do not clash.
	 */
	public static int moreButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_more");
	}

	public static int detailButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail");
	}

	public static int listView(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_list");
	}

	public static int toggleButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_toggle");
	}

	public static int title(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_title");
	}

	/**
	 * ExampleLauncher uses this id to tell item rows apart: a row without it is skipped when
	 * printing.
	 */
	public static int appName(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_app_name");
	}

	public static int summary(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_summary");
	}

	/**
	 * exchange_size is also a string name (StringRes.sizeText); here it names a view.
	 */
	public static int size(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_size");
	}

	public static int installButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_install");
	}

	public static int actionButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_action");
	}

	public static int panelItemContainer(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_panel_items");
	}

	public static int panelItemIcon(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_panel_item_icon");
	}

	public static int panelItemBackground(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_panel_item_background");
	}

	/**
	 * ExampleLauncher finds this id in the latest dialog and casts the result to ListView, so the
	 * view carrying it there must be a ListView.
	 */
	public static int appList(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_app_list");
	}

	public static int footerText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_footer_text");
	}

	public static int footerProgress(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_footer_progress");
	}

	public static int titleText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_title_text");
	}

	public static int featureText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_feature");
	}

	public static int descriptionText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_description");
	}

	public static int updateText(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_update");
	}

	public static int exchangeButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_exchange");
	}

	/**
	 * The detail ids are a set apart from the plain ones above, e.g. detailName versus nameText,
	 * so detail dialog layouts must use these names.
	 */
	public static int detailSummary(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_summary");
	}

	public static int detailDeveloper(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_developer");
	}

	public static int detailName(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_name");
	}

	public static int detailSize(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_size");
	}

	public static int detailDescription(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_description");
	}

	public static int detailIcon(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_icon");
	}

	public static int detailDownloadButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_download");
	}

	public static int detailCancelButton(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_detail_cancel");
	}

	/**
	 * exchange_loading is also an animation name (AnimationIds.loading); here it names a view.
	 */
	public static int loadingImage(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_loading");
	}

	public static int webView(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_webview");
	}

	/**
	 * These five carry a get prefix, unlike the rest, and all their names begin with
	 * exchange_notification_.
	 */
	public static int getIconId(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_notification_icon");
	}

	public static int getTitleId(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_notification_title");
	}

	public static int getDescId(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_notification_desc");
	}

	public static int getProgressId(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_notification_progress");
	}

	public static int getPercentId(Context context) {
		return ResourceFinder.getInstance(context).getIdId("exchange_notification_percent");
	}
}
