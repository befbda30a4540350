/*
 * Builds a slide-out panel of ad items pinned to the top or bottom of a host view group once data
 * arrives asynchronously. The constructor picks the row count from screen orientation, sets
 * orientation and layout through applyStyle, then asks the data service for items. The callback
 * trims the items and calls buildDrawer, which puts a handle button and an inflated list into an
 * AnimatedPanel, wraps that in a transparent full-size container and adds it to the host. The
 * class then serves as the panel's listener, swapping interpolators on each expand or collapse and
 * reporting the shown items on expand; drawer, button and items stay null until the callback has
 * run.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreClickListener;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.Logger;
import com.solsalio.View.res.DrawableRes;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.animation.AnimationBase.AnimationDirection;
import com.solsalio.animation.ScaleFadeAnimation;
import com.solsalio.animation.SimpleTransition;
import com.solsalio.model.AdItem;

import java.util.List;

public class ExchangeDrawer implements AnimatedPanel.AnimationListener
{

	Context context;

	ListView listView;

	public View toggleButton;

	public View listContainer;

	public AnimatedPanel drawer;

	private List<AdItem> items;

	public ViewGroup rootGroup;

	/**
	 * Custom handle image; when non-null at build time it replaces the edge-based default images
	 * for both open and closed states.
	 */
	public Drawable backgroundDrawable;

	public int orientation;

	public int defaultState = -1;

	public int listLayout;

	public int style;

	/**
	 * Starts at the orientation-dependent constant, is lowered to the received item count, and
	 * then drives both the list height and the slice reported on expand.
	 */
	public int visibleCount;

	/**
	 * Optional hook called before the dialog opens when the more button is tapped; null means
	 * nothing is notified.
	 */
	public MoreClickListener clickListener = null;

	/**
	 * Read only once in buildDrawer, so it must be set before the data arrives to be added to the
	 * panel's extra listeners.
	 */
	public Animation.AnimationListener animationListener;

	private Button button;

	private ExchangeDataService dataService;

	public ExchangeDrawer(Context context, ViewGroup view, int style, ExchangeDataService dataService)
	{
		this.context = context;
		rootGroup = view;
		this.style = style;
		if (AppUtils.isPortrait(this.context))
			visibleCount = ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL;
		else
			visibleCount = ExchangeConstants.DRAWER_LIST_COUNT_HORIZEN;
		this.dataService = dataService;
		// Must run before the request so that orientation and listLayout are set when buildDrawer
		// reads them in the callback.
		applyStyle();

		ExchangeDataRequestListener listener = new ExchangeDataRequestListener()
		{

			@Override
			public void dataReceived(int status, List<AdItem> l)
			{
				// A failed request is logged and nothing is built, so the drawer never appears on this
				// path.
				if (status == STATUS_FAIL)
					Logger.info(ExchangeConstants.LOG_TAG, "failed to get request data");
				else
				{
					// never show more rows than were received
					int dataSize = l.size();
					// For example, with visibleCount 5 and 3 items received, visibleCount becomes
					// 3 and subList(0, 3) takes all of them.
					visibleCount = visibleCount > dataSize ? dataSize : visibleCount;
					items = l.subList(0, visibleCount);
					buildDrawer(rootGroup, listLayout, orientation);
				}
			}
		};

		this.dataService.requestDataAsyn(this.context, listener);
	}

	/**
	 * Style 4 gives a bottom drawer (orientation 1) and style 5 gives a top drawer (orientation
	 * 0). Other styles keep orientation 0 and listLayout 0.
	 */
	public void applyStyle()
	{

		switch (style)
		{

		case 4:
			orientation = 1;
			listLayout = LayoutRes.bottomDrawerLayout(context);
			break;

		case 5:
			orientation = 0;
			listLayout = LayoutRes.topDrawerLayout(context);
			break;

		default:
			break;
		}
	}

	protected void buildDrawer(ViewGroup mainLayout, int listLayout, int orientation)
	{

		// Orientation 0 pins to the top edge and any other value to the bottom; the same rule is
		// applied to the panel in its container and to the list inside the panel.
		int panelRuler = (orientation == 0) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
		drawer = new AnimatedPanel(context, orientation, false, dataService);
		if (animationListener != null)
			drawer.extraListeners.add(animationListener);
		// Id 0 is what onPanelCollapsed and onPanelExpanded check to choose which interpolator
		// this panel gets next.
		drawer.setId(0);
		LayoutParams drawerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		drawerParams.addRule(panelRuler);
		drawer.setListener(this);
		// Starts with scale-fade, matching what onPanelCollapsed sets for id 0, since the panel
		// begins collapsed.
		drawer.setInterpolator(new ScaleFadeAnimation(AnimationDirection.OUT, 1f, 1f));
		button = new Button(context);
		// The button and drawer must both exist here, because setToggleBackground writes to the
		// button and to the panel's open and closed images.
		if (backgroundDrawable != null)
			setToggleBackground(backgroundDrawable, false);
		else
			setToggleBackground(context.getResources().getDrawable((orientation == 0) ? DrawableRes.topHandleClosed(context) : DrawableRes.bottomHandleClosed(context)), true);

		// The handle spans the full width when handler_auto_expand is set and otherwise wraps its
		// content; its height is TAG_HEIGHT dp converted to pixels.
		LayoutParams parm = new LayoutParams(ExchangeConstants.handler_auto_expand ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(ExchangeConstants.TAG_HEIGHT, context));
		drawer.handleView = button;
		toggleButton = button;
		listContainer = View.inflate(context, listLayout, null);
		listView = (ListView) listContainer.findViewById(ViewIds.listView(context));
		new ListBinder(listView, context, LayoutRes.listItemLayout(context), false, items, style);
		// Hidden at first, so only the handle shows until the panel is expanded.
		listContainer.setVisibility(View.GONE);
		drawer.contentView = listContainer;
		LayoutParams listParm = new LayoutParams(LayoutParams.MATCH_PARENT, getListHeight());
		listParm.addRule(panelRuler);
		if (orientation == 0)
		{
			drawer.addView(listContainer, listParm);
			drawer.addView(button, parm);
		} else
		{
			drawer.addView(button, parm);
			drawer.addView(listContainer, listParm);
		}

		drawer.bindTouchListeners();
		RelativeLayout drawerContainer = new RelativeLayout(context);
		drawerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		drawerContainer.setBackgroundColor(Color.alpha(0));
		// The dimming layer is added to the container before the panel, so it is drawn beneath it,
		// and the panel keeps it as overlayView.
		if (ExchangeConstants.blur_switcher)
		{
			drawer.overlayView = createBlurLayer(drawerContainer);
		}
		drawerContainer.addView(drawer, drawerParams);
		mainLayout.addView(drawerContainer);
		// The list layout must contain views with the toggle and more button ids for these lookups
		// and listener calls.
		Button toggle = (Button) listContainer.findViewById(ViewIds.toggleButton(context));
		toggle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Taps while the panel is animating are ignored; otherwise the panel flips between
				// expanded and collapsed with animation.
				if (!drawer.animating)
					drawer.setExpanded(!drawer.isContentVisible(), true);

			}
		});
		Button moreButton = (Button) listContainer.findViewById(ViewIds.moreButton(context));
		moreButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new dialog is created and shown on every tap, after the optional hook runs.
				if (ExchangeDrawer.this.clickListener != null)
					ExchangeDrawer.this.clickListener.click();
				ExchangeDialog dialog = new ExchangeDialog(context, dataService);
				dialog.show();
			}
		});

	}

	int getListHeight()
	{
		// Each row takes 57 dp on top of a fixed 50 dp; for example, visibleCount 3 gives 50 + 171
		// = 221 dp before conversion to pixels.
		return AppUtils.dipToPx(50 + 57 * this.visibleCount, context);
	}

	@Override
	public void onPanelCollapsed(AnimatedPanel panel)
	{

		// Id 0, the panel built here, gets scale-fade back when collapsed and other panels get the
		// simple transition; onPanelExpanded applies the reverse pairing.
		if (panel.getId() == 0)
			panel.setInterpolator(new ScaleFadeAnimation(AnimationDirection.OUT, 1f, 1f));
		else
			panel.setInterpolator(new SimpleTransition(AnimationDirection.OUT));
		panel.handleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelExpanded(AnimatedPanel panel, View v)
	{
		if (panel.getId() == 0)
			panel.setInterpolator(new SimpleTransition(AnimationDirection.OUT));
		else
			panel.setInterpolator(new ScaleFadeAnimation(AnimationDirection.OUT, 1f, 1f));

		panel.handleView.setVisibility(View.VISIBLE);
		panel.showOverlay();
		// Every expand starts a new report; since items already holds visibleCount entries, this
		// slice covers all shown items.
		new ReportTask(0, context, items.subList(0, visibleCount), style, 2, 0, dataService.displayStyle).start();
	}

	public RelativeLayout createBlurLayer(ViewGroup parent)
	{
		RelativeLayout layer = new RelativeLayout(context);
		// Starts hidden and covers the whole parent in black at alpha 200 of 255.
		layer.setId(100);
		layer.setVisibility(View.GONE);
		layer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layer.setBackgroundColor(Color.argb(200, 0, 0, 0));
		parent.addView(layer);
		return layer;
	}

	/**
	 * The button always takes the given drawable, but with useDefault the panel's open and closed
	 * images are picked separately by edge. Both button and drawer must already be set.
	 */
	private void setToggleBackground(Drawable drawable, boolean useDefault)
	{
		button.setBackgroundDrawable(drawable);
		if (!useDefault)
		{
			drawer.openBackground = drawable;
			drawer.closedBackground = drawable;
		} else
		{
			// default handle images depend on which edge the drawer sits at
			if (orientation == 1)
			{
				drawer.openBackground = context.getResources().getDrawable(DrawableRes.bottomHandleOpen(context));
				drawer.closedBackground = context.getResources().getDrawable(DrawableRes.bottomHandleClosed(context));
			} else
			{
				drawer.openBackground = context.getResources().getDrawable(DrawableRes.topHandleOpen(context));
				drawer.closedBackground = context.getResources().getDrawable(DrawableRes.topHandleClosed(context));
			}
		}
	}

	/**
	 * Before the drawer is built the drawable is only stored for buildDrawer to apply; afterwards
	 * it is applied at once to the handle and to both panel states.
	 */
	public void setBackground(Drawable drawable)
	{
		backgroundDrawable = drawable;
		if (drawer != null)
		{
			setToggleBackground(backgroundDrawable, false);
		}
	}

}
