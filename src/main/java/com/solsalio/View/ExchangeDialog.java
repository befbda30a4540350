/*
 * Shows a full-screen translucent dialog listing promoted items and loads more pages as the list
 * is scrolled. The constructor builds the window and starts the enter animation, and only when
 * that animation ends is the first request sent. Its response is filtered and handed to setupList,
 * which attaches the footer, the adapter and a ScrollLoader. The loader asks for another page
 * whenever the list settles near its end. Each page is filtered against the shared items list; a
 * failed or empty page detaches the loader and turns the footer into an end-of-list marker.
 */
package com.solsalio.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreFinishListener;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.Logger;
import com.solsalio.View.res.AnimationIds;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.StringRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDialog extends Dialog {
	Context context;
	private ExchangeDataService dataService = null;
	/**
	 * Static, so it is shared by every dialog and notified on each dismiss.
	 */
	public static MoreFinishListener finishListener;
	ListView listView;
	View footerView;
	TextView titleView;
	ImageView imageView;
	List<AdItem> items;
	/**
	 * Created in setupList; page callbacks call addItems on it, and the scroll loader is only
	 * attached after it exists.
	 */
	ListBinder adapter;
	/**
	 * The first report sends 5; each later page pre-increments it, so pages report 6, 7 and so on.
	 */
	int pageIndex = 5;

	@SuppressWarnings("deprecation")
	public ExchangeDialog(Context context, ExchangeDataService dataService) {
		// The theme is chosen by the full_screen flag.
		super(context, ExchangeConstants.full_screen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
				: android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window covers the whole screen in both directions.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		this.context = context;
		RelativeLayout relativeLayout = (RelativeLayout) View.inflate(
				this.context, LayoutRes.moreDialogLayout(this.context), null);
		ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		getWindow().setContentView(relativeLayout, relativeLayoutParams);
		this.dataService = dataService;
		// A null service is allowed; a new one is made in its place.
		if (this.dataService == null) {
			this.dataService = new ExchangeDataService();
		}
		listView = ((ListView) relativeLayout.findViewById(ViewIds.appList(context)));
		items = new ArrayList<AdItem>();
		// The window's content root, on which both the enter and exit animations run.
		final ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
		// loading spinner
		final LoadingSpinner spinner = new LoadingSpinner(context, relativeLayout);
		// The spinner is shown only when the flag is set, but the callback hides it in every case.
		if (ExchangeConstants.show_progress_wheel) {
			spinner.show();
		}
		// A failed request still hides the spinner but builds no list. Any other status fills the
		// list once.
		final ExchangeDataRequestListener listener = new ExchangeDataRequestListener() {
			@Override
			public void dataReceived(int statusCode, List<AdItem> items) {
				if (spinner != null) {
					spinner.hide();
				}
				if (statusCode != STATUS_FAIL) {
					// On the first response this.items is still empty, so filtering only drops
					// items whose displayMode is 1.
					ExchangeDialog.this.items.addAll(filterNewItems(items));
					setupList();
				}
			}
		};
		final Animation enterAnimation = AnimationUtils.loadAnimation(this.context,
				AnimationIds.dialogEnter(this.context));
		enterAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Deferring the first request until the enter animation ends keeps the load from
				// starting while the dialog is still animating in.
				ExchangeDialog.this.dataService.requestDataAsyn(
						ExchangeDialog.this.context, listener);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		group.startAnimation(enterAnimation);
		View closeButton = relativeLayout.findViewById(ViewIds.closeButton(context));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Notifies the shared finish listener, then starts the exit animation on the content root.
		DialogInterface.OnDismissListener dimissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (ExchangeDialog.finishListener != null) {
					ExchangeDialog.finishListener.finish();
				}
				Animation exitAnimation = AnimationUtils.loadAnimation(
						ExchangeDialog.this.context,
						AnimationIds.dialogExit(ExchangeDialog.this.context));
				group.startAnimation(exitAnimation);
			}
		};
		// Back presses dismiss the dialog too, reaching the same dismiss listener.
		setCancelable(true);
		setOnDismissListener(dimissListener);

		// Built once here; setupList attaches it to the list.
		footerView = createFooterView();
		titleView = (TextView) footerView.findViewById(ViewIds.footerText(context));
		imageView = (ImageView) footerView
				.findViewById(ViewIds.footerProgress(context));
	}

	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(LayoutRes.listFooterLayout(context), null);
	}

	private void setupList() {
		// Hidden until a page load or the end of data makes it visible.
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);
		adapter = new ListBinder(listView, context,
				LayoutRes.listItemLayout(context), false, items, 7);

		final ScrollLoader scrollLoader = new ScrollLoader(dataService);
		if (listView != null) {
			listView.setOnScrollListener(scrollLoader);
			// Reset to 0 so the first page request raises it to 1.
			dataService.page_index = 0;
		}
		new ReportTask(context, 0, items, 7, pageIndex, 0).start();
		// After 1500 ms, if the last row is visible, meaning the list does not fill the screen, an
		// idle scroll is faked so the next page loads without the user scrolling.
		listView.postDelayed(new Runnable() {
			public void run() {
				if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
					scrollLoader.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
			}
		}, 1500);
	}

	public class ScrollLoader implements AbsListView.OnScrollListener {
		private ExchangeDataService dataService;

		public ScrollLoader(ExchangeDataService dataService) {
			this.dataService = dataService;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Logger.debug(ExchangeConstants.LOG_TAG, "onScrolled.");
			// Distance from the last visible row to the row count, footer included; scrolled to
			// the bottom it is 1, and with 20 rows and row 18 last visible it is 2, so a request
			// fires.
			int i = Math.abs(listView.getLastVisiblePosition()
					- listView.getCount());
			// Requests fire only in the idle state, after a fling or drag has stopped, not on each
			// scroll frame.
			if ((i <= 2) && (scrollState == SCROLL_STATE_IDLE)) {
				Logger.debug(ExchangeConstants.LOG_TAG, "requesting next page...");
				requestNextPage();
			}
		}

		/**
		 * Shows the footer's loading text and spinning image, turns on pagination, moves to the
		 * next page index, then requests.
		 */
		public void requestNextPage() {
			final ExchangeDataRequestListener listener = new ExchangeDataRequestListener() {
				@Override
				public void dataReceived(int statusCode, List<AdItem> items) {
					try {
						if (titleView != null) {
							footerView.setVisibility(View.INVISIBLE);
						}
						List<AdItem> newItems = null;
						// Only filter the page when the request succeeded
						if (statusCode != STATUS_FAIL) {
							newItems = filterNewItems(items);
						}
						// Both a failed request (null) and a page that filtering empties end
						// paging.
						if ((newItems != null) && (newItems.size() > 0)) {
							ExchangeDialog.this.items.addAll(newItems);
							adapter.addItems(newItems);
							new ReportTask(context, 0, newItems, 7, ++pageIndex, 0)
									.start();
						} else {
							Logger.debug(ExchangeConstants.LOG_TAG,
									"Failed to request next page.");
							// No more data: stop paging and show the end-of-list footer
							listView.setOnScrollListener(null);
							imageView.clearAnimation();
							imageView.setVisibility(View.GONE);
							if (titleView != null) {
								footerView.setVisibility(View.VISIBLE);
								titleView.setText(StringRes.noMoreData(context));
								footerView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Tapping the end footer scrolls back to the first
												// item after any headers.
												listView.setSelectionAfterHeaderView();
											}
										});
							}
						}
					} catch (Exception e) {
						// Any exception in this callback is only logged at debug level and
						// dropped.
						Logger.debug(ExchangeConstants.LOG_TAG, e.getMessage());
					}
				}
			};
			if (titleView != null) {
				titleView.setText("更多精彩推荐  ");
				// The footer is not clickable while a page loads.
				footerView.setClickable(false);
				Animation loadingAnimation = AnimationUtils.loadAnimation(
						context, AnimationIds.loadingRotation(context));
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(loadingAnimation);
				footerView.setVisibility(View.VISIBLE);
			}
			// Both service fields are set before the request is sent.
			dataService.pagination = true;
			dataService.page_index++;
			this.dataService.requestDataAsyn(context, listener);
		}
	}

	/**
	 * Keeps items whose displayMode is not 1 and whose packageName is not already in this.items;
	 * items are not checked against others in the same batch, and debug mode logs titles before
	 * and after filtering.
	 */
	final List<AdItem> filterNewItems(List<AdItem> items) {
		List<AdItem> newItems = new ArrayList<AdItem>();
		for (AdItem item : items) {
			if ((item.displayMode != 1)
					&& (!containsItem(item.packageName, this.items))) {
				newItems.add(item);
			}
		}
		if (ExchangeConstants.DEBUG_MODE) {
			StringBuilder shownTitles = new StringBuilder();
			StringBuilder receivedTitles = new StringBuilder();
			for (AdItem item : newItems) {
				shownTitles.append(item.title);
				shownTitles.append(", ");
			}
			for (AdItem item : items) {
				receivedTitles.append(item.title);
				receivedTitles.append(", ");
			}
			Logger.debug(ExchangeConstants.LOG_TAG,
					"Showing next page data, before filtered: "
							+ receivedTitles.toString());
			Logger.debug(ExchangeConstants.LOG_TAG,
					"Showing next page data, after filtered: "
							+ shownTitles.toString());
		}
		return newItems;
	}

	private static boolean containsItem(String searchText,
			List<AdItem> itemsToSearch) {
		// A null package name never matches, so such items always pass the filter.
		if (searchText == null) {
			return false;
		}
		for (AdItem item : itemsToSearch) {
			// Case-insensitive, so "com.A" and "com.a" count as the same package.
			if (searchText.equalsIgnoreCase(item.packageName)) {
				return true;
			}
		}
		return false;
	}
}
