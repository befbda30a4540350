/*
 * Returns the layout ids the views inflate, each by one fixed name passed to
 * ResourceFinder.getLayoutId through the instance for the given context. Names are checked only
 * when the lookup runs, so a renamed layout file breaks at run time. The view ids in ViewIds are
 * found only inside views inflated from layouts that declare them, since findViewById searches
 * just the view it is called on.
 */
package com.solsalio.View.res;

import android.content.Context;

import com.solsalio.Public.ResourceFinder;

/**
 * The layouts of the views, by name.
 */
public class LayoutRes {

	public static int panelLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_panel");
	}

	public static int gridItemLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_grid_item");
	}

	public static int bottomHandlerLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_bottom_handler");
	}

	public static int bottomDetailLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_bottom_detail");
	}

	public static int topHandlerLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_top_handler");
	}

	public static int topDetailLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_top_detail");
	}

	public static int bottomDrawerLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_bottom_drawer");
	}

	public static int topDrawerLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_top_drawer");
	}

	/**
	 * Items, header and footer of a list are three separate layouts; each must declare the ids
	 * that code later looks up in it.
	 */
	public static int listItemLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_list_item");
	}

	public static int listHeader(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_list_header");
	}

	public static int listFooterLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_list_footer");
	}

	public static int embeddedItemLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_embedded_item");
	}

	/**
	 * The method name and resource name differ: bottomPanel loads exchange_recommend_panel, so
	 * trace a layout by its string rather than its method.
	 */
	public static int bottomPanel(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_recommend_panel");
	}

	public static int panelItem(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_panel_item");
	}

	public static int moreDialogLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_more_dialog");
	}

	public static int pearlCurtainLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_pearl_curtain");
	}

	public static int pearlCurtainItemLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_pearl_curtain_item");
	}

	/**
	 * Portrait and landscape detail dialogs are separate names, so the caller picks one explicitly
	 * instead of a resource qualifier choosing.
	 */
	public static int detailDialogPortrait(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_detail_dialog");
	}

	public static int detailDialogLandscape(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_detail_dialog_land");
	}

	public static int landingDialogLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_landing_dialog");
	}

	/**
	 * Unlike its siblings this one carries a get prefix; the resource name is
	 * exchange_notification.
	 */
	public static int getNotificationLayout(Context context) {
		return ResourceFinder.getInstance(context).getLayoutId("exchange_notification");
	}
}
