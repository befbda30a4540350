/*
 * Builds a promotion panel pinned to the top or bottom of a host ViewGroup once ad data arrives.
 * The constructor checks the type and asks the data service for items asynchronously. On success
 * the listener wraps the items in a cyclic iterator and calls setupViews. setupViews inflates a
 * handle view and a detail view, places them in an AnimatedPanel with an optional dimming layer,
 * wires the buttons, binds the first item and starts a RefreshThread with this handler as its
 * listener. The panel's collapse and expand callbacks swap animations and arrow images, while
 * onRefresh rotates items; pager, currentItem and slidePanel are set only by setupViews, which the
 * click handlers and onRefresh rely on.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreClickListener;
import com.solsalio.Controller.PromoterIterator;
import com.solsalio.Controller.RefreshListener;
import com.solsalio.Controller.RefreshThread;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadAgent;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageLoadTask;
import com.solsalio.Public.Logger;
import com.solsalio.Public.ViewAnimator;
import com.solsalio.View.res.DrawableRes;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.animation.AnimationBase;
import com.solsalio.animation.ScaleFadeAnimation;
import com.solsalio.animation.SimpleTransition;
import com.solsalio.model.AdItem;

import java.util.List;

/**
 * Big top/bottom AppBox handler.
 */
public class BigHandler implements RefreshListener, AnimatedPanel.AnimationListener {
	/**
	 * Host group; setupViews adds a transparent RelativeLayout wrapper to it and puts the panel
	 * inside that wrapper.
	 */
	private ViewGroup parent;
	/**
	 * Stays null until a successful data callback runs setupViews.
	 */
	public AnimatedPanel slidePanel = null;

	/**
	 * Rebuilt from the received list on each successful callback; onRefresh and setupViews draw
	 * items from it.
	 */
	private PromoterIterator pager;
	private List<AdItem> items;
	/**
	 * The item now on screen, read by the detail button and by every report task, so taps report
	 * whatever item the last refresh bound.
	 */
	private AdItem currentItem;

	/**
	 * Optional hook, called before the list dialog opens.
	 */
	public MoreClickListener moreClickListener = null;
	public int style;
	/**
	 * 0 for a top panel (type 1), 1 for a bottom panel (type 0); it picks the alignment rule, the
	 * child order and which animations and arrows the callbacks use.
	 */
	public int order;
	public View backView;
	public View frontView;
	/**
	 * Static, so every blur layer any handler creates gets this same id.
	 */
	public static int blurLayoutId = 100;

	public ImageView arrowImage;

	Context context;
	/**
	 * 0 is bottom and 1 is top; also passed to reports and the download agent.
	 */
	int type;
	private ExchangeDataService dataService;

	/**
	 * Constructs a BigAppBox, there are two modes:
	 * 
	 * <pre>
	 *  1. top appbox, which type_big_handler_top must be passed as `type' parameter
	 *  2. bottom appbox, which type_big_handler_bottom must be passed as `type' parameter.
	 * </pre>
	 */
	public BigHandler(Context context, ViewGroup parent, int type,
			ExchangeDataService dataService) {
		this.context = context;
		this.type = type;
		this.parent = parent;
		// Any other value, for example 2, throws before a request is sent.
		if ((this.type != 0) && (this.type != 1)) {
			throw new IllegalArgumentException(
					"type parameter must be either type_big_handler_bottom or type_big_handler_top");
		}
		this.dataService = dataService;
		// On failure it only logs, so no panel is ever shown; on success it stores the list and
		// builds all views.
		ExchangeDataRequestListener dataListener = new ExchangeDataRequestListener() {
			@Override
			public void dataReceived(int statusCode, List<AdItem> items) {
				if (statusCode == STATUS_FAIL) {
					Logger.error(ExchangeConstants.LOG_TAG, "failed to get request data");
				} else {
					BigHandler.this.items = items;
					pager = new PromoterIterator(BigHandler.this.items);

					setupViews();
				}
			}
		};
		this.dataService.requestDataAsyn(this.context, dataListener);
	}

	/**
	 * Runs inside the data callback, so every view lookup below needs the inflated layouts to
	 * contain the ids it asks for.
	 */
	private void setupViews() {
		// Handle params: full width, fixed 55dp height turned into pixels; they carry no alignment
		// rule.
		RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				AppUtils.dipToPx(55, context));
		// ensure front/back views
		if (this.type == 0) {
			frontView = View.inflate(this.context,
					LayoutRes.bottomHandlerLayout(context), null);
			backView = View.inflate(this.context,
					LayoutRes.bottomDetailLayout(context), null);
			this.order = 1;
		} else if (this.type == 1) {
			frontView = View.inflate(this.context,
					LayoutRes.topHandlerLayout(context), null);
			backView = View.inflate(this.context,
					LayoutRes.topDetailLayout(context), null);
			this.order = 0;
		}

		// Top panels align to the parent's top edge, bottom panels to its bottom edge.
		int rule = this.order == 0 ? RelativeLayout.ALIGN_PARENT_TOP
				: RelativeLayout.ALIGN_PARENT_BOTTOM;
		slidePanel = new AnimatedPanel(this.context, this.order, true,
				this.dataService, this.type);
		this.slidePanel.setId(0);

		RelativeLayout.LayoutParams fillWrap = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		fillWrap.addRule(rule);

		slidePanel.setListener(this);
		// Starting animation; the collapse and expand callbacks swap it afterwards.
		slidePanel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0f, 1.0f));

		slidePanel.handleView = frontView;
		slidePanel.contentView = backView;
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, computeHeight());
		backLp.addRule(rule);
		// RelativeLayout draws later children above earlier ones, so this order decides which of
		// handle and detail view lies on top; the handle, lacking a rule, sits at the panel's top.
		if (this.order == 0) {
			slidePanel.addView(backView, backLp);
			slidePanel.addView(frontView, fillParent);
		} else {
			slidePanel.addView(frontView, fillParent);
			slidePanel.addView(backView, backLp);
		}
		// Starts collapsed, showing only the handle until setExpanded is called.
		this.slidePanel.contentView.setVisibility(View.GONE);
		slidePanel.bindTouchListeners();

		RelativeLayout relativeLayout = new RelativeLayout(this.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Color.alpha(0) yields 0, a fully transparent colour, so the wrapper draws nothing of its
		// own.
		relativeLayout.setBackgroundColor(Color.alpha(0));
		this.parent.addView(relativeLayout, lp);
		/*
		 * The blur layer fills the whole parent and is added below the panel.
		 */
		if (ExchangeConstants.blur_switcher) {
			// Added to the wrapper before the panel, so it lies underneath; onPanelExpanded shows
			// it through showOverlay.
			slidePanel.overlayView = createBlurLayer(relativeLayout);
		}
		relativeLayout.addView(slidePanel, fillWrap);

		ViewAnimator.fadeIn(slidePanel);

		Button closeButton = (Button) this.backView
				.findViewById(ViewIds.closeButton(context));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during an animation are ignored; otherwise the panel toggles to the
				// opposite of its current visibility, animated.
				if (!slidePanel.animating) {
					slidePanel.setExpanded(!slidePanel.isContentVisible(), true);
				}
			}
		});

		Button moreButton = (Button) this.backView
				.findViewById(ViewIds.moreButton(context));
		// Hidden only for a list of exactly one item; a null list or a longer one keeps the button
		// active.
		if ((this.items != null) && (this.items.size() == 1)) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (moreClickListener != null) {
						moreClickListener.click();
					}
					// Passes this handler's service on, so the dialog only makes its own when this
					// is null.
					new ExchangeDialog(context, dataService).show();
				}
			});
		}

		// Button that reports a click and hands the current item to the download agent.
		Button detailButton = (Button) this.backView
				.findViewById(ViewIds.detailButton(context));
		detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ReportTask(3, context, currentItem, type, 2, 0).start();
				new DownloadAgent(context, currentItem, type, 0);
			}

		});

		this.arrowImage = ((ImageView) this.frontView
				.findViewById(ViewIds.arrowImage(context)));

		// nextCyclic wraps around, so rotation continues over the fetched items while the panel
		// stays in its window.
		currentItem = pager.nextCyclic();
		// Binding against the whole panel lets the lookups find fields in both the handle and the
		// detail view.
		bindItemViews(currentItem, this.slidePanel);
		new ReportTask(0, context, currentItem, this.type, 1, 0,
				this.dataService.displayStyle).start();
		// Starts the refresh chain; each onRefresh starts the next thread, so one chain runs per
		// panel.
		new RefreshThread(this).start();
	}

	/**
	 * 270dp on large screens, otherwise 270 - 100 = 170dp, converted to pixels for the detail
	 * view's height.
	 */
	int computeHeight() {
		int heightDip = 270;
		if (!AppUtils.isLargeScreen(this.context)) {
			heightDip -= 100;
		}
		return AppUtils.dipToPx(heightDip, this.context);
	}

	@Override
	public void onPanelCollapsed(AnimatedPanel panel) {
		// Bottom panels get ScaleFade after collapsing and SimpleTransition after expanding; top
		// panels get the reverse, along with matching arrow images.
		if (this.order == 1) {
			panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0f, 1.0f));
			if (this.arrowImage != null) {
				this.arrowImage.setImageResource(DrawableRes.arrowClosedBottom(context));
			}
		} else {
			panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
			if (this.arrowImage != null) {
				this.arrowImage.setImageResource(DrawableRes.arrowClosedTop(context));
			}
		}
		// The handle stays visible in both states so the panel can be reopened.
		panel.handleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelExpanded(AnimatedPanel panel, View animated) {
		if (this.order == 1) {
			panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
			if (this.arrowImage != null) {
				this.arrowImage.setImageResource(DrawableRes.arrowOpenedBottom(context));
			}
		} else {
			panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0f, 1.0f));
			if (this.arrowImage != null) {
				this.arrowImage.setImageResource(DrawableRes.arrowOpenedTop(context));
			}
		}

		panel.handleView.setVisibility(View.VISIBLE);
		// Shows the dimming layer, if one was made, and sends an expand report for the current
		// item.
		panel.showOverlay();
		new ReportTask(2, context, currentItem, this.type, 1, 0,
				this.dataService.displayStyle).start();
	}

	/**
	 * Each field is looked up under viewToBind and skipped when absent, so layouts lacking some
	 * ids still bind.
	 */
	private void bindItemViews(AdItem item, View viewToBind) {
		TextView titleView = (TextView) viewToBind
				.findViewById(ViewIds.appTitle(context));
		if (titleView != null) {
			titleView.setText(item.title);
		}
		TextView sizeTextView = (TextView) viewToBind
				.findViewById(ViewIds.appSize(context));
		if (sizeTextView != null) {
			// With show_size off the field is hidden instead of left blank.
			if (ExchangeConstants.show_size) {
				sizeTextView.setText(AppUtils.formatSize(context, item.size));
			} else {
				sizeTextView.setVisibility(View.GONE);
			}
		}
		TextView miniCommentView = (TextView) viewToBind
				.findViewById(ViewIds.shortComment(context));
		if (miniCommentView != null) {
			miniCommentView.setText(item.shortDescription);
		}

		ImageView promoterIcon = (ImageView) viewToBind
				.findViewById(ViewIds.appIcon(context));
		if (promoterIcon != null) {
			// Starts a fresh icon load on every bind, so each refresh loads the new item's icon.
			new ImageLoadTask(context, promoterIcon, item.iconUrl).start();
		}
		TextView authorTextView = (TextView) viewToBind
				.findViewById(ViewIds.developerText(context));
		if (authorTextView != null) {
			// A fixed label prefix is put before the developer name, and another before the title
			// below.
			authorTextView.setText("开发：" + item.developer);
		}
		TextView nameTextView = (TextView) viewToBind
				.findViewById(ViewIds.nameText(context));
		if (nameTextView != null) {
			nameTextView.setText("名称：" + item.title);
		}
		TextView commentTextView = (TextView) viewToBind
				.findViewById(ViewIds.commentText(context));
		if (commentTextView != null) {
			commentTextView.setText(item.description);
		}
	}

	/**
	 * Create a Blur Layer for AppBox.
	 * 
	 * @return blurView
	 */
	@SuppressWarnings("deprecation")
	public RelativeLayout createBlurLayer(ViewGroup rootLayout) {
		// Starts hidden and fills the root; argb alpha 200 of 255 makes black about 78% opaque.
		RelativeLayout blurLayer = new RelativeLayout(this.context);
		blurLayer.setId(blurLayoutId);
		blurLayer.setVisibility(View.GONE);
		blurLayer.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		blurLayer.setBackgroundColor(Color.argb(200, 0, 0, 0));
		rootLayout.addView(blurLayer);
		return blurLayer;
	}

	@Override
	public void onRefresh() {
		// Moves to the next item and rebinds only the front content, then schedules the next
		// refresh, until the panel has left its window (the host's screen closed or dropped it).
		if (slidePanel.getWindowToken() == null) {
			return;
		}
		// Wraps after the last item: with three items the order runs first, second, third, first.
		currentItem = this.pager.nextCyclic();
		bindItemViews(currentItem, slidePanel);
		// The next refresh is only scheduled after rebinding; the window check above ends the
		// chain.
		new RefreshThread(this).start();
	}
}
