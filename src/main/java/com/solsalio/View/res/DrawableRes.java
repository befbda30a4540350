/*
 * Resolves the drawables used by the views by name at run time, each method passing one fixed name
 * to ResourceFinder.getDrawableId through the instance for the given context. Because names are
 * plain strings, a typo or renamed image surfaces only when the lookup runs. The images fall into
 * handle, drawer, arrow, button and panel-item groups, and top and bottom variants are separate
 * names that must each exist.
 */
package com.solsalio.View.res;

import android.content.Context;

import com.solsalio.Public.ResourceFinder;

/**
 * The images of the views, by name.
 */
public class DrawableRes {

	/**
	 * The unsuffixed handle pair and the _bottom pair are distinct resources; the caller chooses
	 * between them.
	 */
	public static int openHandle(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_handle_open");
	}

	public static int closedHandle(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_handle_closed");
	}

	public static int openHandleBottom(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_handle_open_bottom");
	}

	public static int closedHandleBottom(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_handle_closed_bottom");
	}

	/**
	 * The drawer images form a name family apart from the handle images, so both families must be
	 * present.
	 */
	public static int topHandleOpen(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_drawer_top_open");
	}

	public static int topHandleClosed(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_drawer_top_closed");
	}

	public static int bottomHandleOpen(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_drawer_bottom_open");
	}

	public static int bottomHandleClosed(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_drawer_bottom_closed");
	}

	public static int handleTop(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_panel_handle_top");
	}

	public static int handleBottom(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_panel_handle_bottom");
	}

	/**
	 * Four arrow names cover opened and closed for each of top and bottom.
	 */
	public static int arrowOpenedTop(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_arrow_opened_top");
	}

	public static int arrowClosedTop(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_arrow_closed_top");
	}

	public static int arrowOpenedBottom(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_arrow_opened_bottom");
	}

	public static int arrowClosedBottom(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_arrow_closed_bottom");
	}

	public static int defaultIcon(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_default_icon");
	}

	/**
	 * exchange_more is also a view id name (ViewIds.moreButton); the two do not clash because
	 * drawables and ids are separate resource types.
	 */
	public static int moreIcon(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_more");
	}

	/**
	 * The three button images share their names with strings in StringRes (exchange_open,
	 * exchange_view, exchange_download); only the resource type tells them apart, drawable here
	 * and string there.
	 */
	public static int openButton(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_open");
	}

	public static int viewButton(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_view");
	}

	public static int downloadButton(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_download");
	}

	public static int panelItemFrame(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_panel_item_frame");
	}

	/**
	 * Normal and pressed form a pair of item backgrounds; the frame is a third, separate image.
	 */
	public static int panelItemNormal(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_panel_item_normal");
	}

	public static int panelItemPressed(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_panel_item_pressed");
	}

	public static int spinner(Context context) {
		return ResourceFinder.getInstance(context).getDrawableId("exchange_spinner");
	}
}
