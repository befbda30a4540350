/*
 * Drives each dialog of the view package inside a Robolectric activity, using data fetched from
 * the server through the data service. Each test builds a dialog, shows it and clicks its buttons.
 * It then checks visibility, text, the services and activities started, and the requests and
 * reports the server kept. Several tests change static settings in ExchangeConstants or
 * ExchangeDialog.finishListener. Only some of them set the value back at the end, and an assertion
 * that fails before that point leaves the changed value for later tests.
 */
package com.solsalio.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreFinishListener;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.ServerTestBase;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ServerTestBase {

	/**
	 * Rebuilt by host() before every test, so no test sees another test's activity.
	 */
	Activity activity;
	/**
	 * JUnit makes a new test object for each test method, so each test gets its own service
	 * instance.
	 */
	ExchangeDataService service = new ExchangeDataService();

	@Before
	public void host() {
		// setup() takes the activity through create, start and resume, so dialogs can be shown on
		// it at once.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Asks the service for the first page and returns once the listener has added items. The wait
	 * only ends when at least one item has arrived, so every caller needs a first page that is not
	 * empty.
	 */
	private List<AdItem> fetch() throws Exception {
		List<AdItem> items = new ArrayList<AdItem>();
		service.requestDataAsyn(activity, new ExchangeDataRequestListener() {
			public void dataReceived(int status, List<AdItem> results) {
				items.addAll(results);
			}
		});
		waitFor(() -> !items.isEmpty());
		return items;
	}

	/**
	 * Throws ClassCastException when the id names a view that is not a TextView, and
	 * NullPointerException when the parent has no view with that id.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and stops there; the list hears of it while it listens. */
	private static void scrollToTheEnd(ListView list) {
		// Selecting the last row puts the list at its end, and the idle runs the layout and scroll
		// callbacks this posts to the main looper.
		list.setSelection(list.getCount() - 1);
		PanelsTest.idle(100);
		// The idle scroll state is delivered by hand, as when a scroll stops. It is skipped when
		// no listener is set, which is how the dialog looks after its last page.
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		if (listener != null) {
			listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Test
	public void exchangeDialogLoadsPagesUntilThereIsNoMoreAndTellsWhenDismissed() throws Exception {
		// Each finish() call adds one entry. Expecting two entries means both ways of closing, the
		// close button and the back key, reach the listener.
		List<String> finished = new ArrayList<String>();
		// finishListener is static, so it is set before either dialog is built and cleared on the
		// last line.
		ExchangeDialog.finishListener = new MoreFinishListener() {
			public void finish() {
				finished.add("done");
			}
		};
		ExchangeDialog dialog = new ExchangeDialog(activity, service);
		dialog.show();
		// Gives the show and the first request 400 ms of looper time before waiting for the
		// adapter.
		PanelsTest.idle(400);
		waitFor(() -> dialog.listView.getAdapter() != null);
		scrollToTheEnd(dialog.listView);
		// Reaching 7 items after the first scroll to the end shows that a second page was appended
		// to dialog.items.
		waitFor(() -> dialog.items.size() == 7);
		// Index 1 is the second request the server saw, the one the scroll caused, and it must
		// carry more set to 1.
		assertEquals(1, new JSONObject(server.requests.get(1)).getInt("more"));

		// A second scroll asks for another page. When that page comes back empty, the dialog shows
		// its footer with the no-more-data title and removes its scroll listener, so later scrolls
		// cannot request again.
		scrollToTheEnd(dialog.listView);
		waitFor(() -> dialog.footerView.getVisibility() == View.VISIBLE && dialog.titleView.getText().toString()
				.equals(activity.getString(com.solsalio.View.res.StringRes.noMoreData(activity))));
		assertNull(shadowOf(dialog.listView).getOnScrollListener());
		// The empty page added nothing, so the count is still 7.
		assertEquals(7, dialog.items.size());

		dialog.findViewById(ViewIds.closeButton(activity)).performClick();
		assertFalse(dialog.isShowing());
		ExchangeDialog other = new ExchangeDialog(activity, service);
		other.show();
		other.onBackPressed();
		assertFalse(other.isShowing());
		// Runs any dismiss work posted to the main looper before the finish count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(2, finished.size());
		ExchangeDialog.finishListener = null;
	}

	@Test
	public void pearlCurtainShowsTheAppAndTheFollowingOnesWrappingToTheStart() throws Exception {
		List<AdItem> items = fetch();
		// The static vertical count of 3 matches the adapter count checked below, and it is set
		// back to 5 at the end.
		ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL = 3;
		// Starting at index 3, the list holds that app and then wraps to items 0 and 1. That is
		// why row 1 is the puzzle package and row 2 the notes package.
		PearlCurtainDialog dialog = new PearlCurtainDialog(activity, 3, items);
		dialog.show();
		assertEquals("优选商城", text(dialog.view, ViewIds.titleText(activity)));
		assertEquals("购物  优惠", text(dialog.view, ViewIds.featureText(activity)));
		ListView list = (ListView) dialog.view.findViewById(ViewIds.listView(activity));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("com.example.puzzle", ((AdItem) list.getAdapter().getItem(1)).packageName);
		assertEquals("com.example.notes", ((AdItem) list.getAdapter().getItem(2)).packageName);

		// Clicking a row makes that row's app the one shown, so the title changes to its name.
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("随手记", text(dialog.view, ViewIds.titleText(activity)));

		// The detail button starts a service whose adUrl extra is the download link from the
		// fetched data.
		dialog.view.findViewById(ViewIds.detailButton(activity)).performClick();
		assertEquals(server.base() + "/files/app.apk",
				shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("adUrl"));
		dialog.view.findViewById(ViewIds.exchangeButton(activity)).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
		dialog.view.findViewById(ViewIds.closeButton(activity)).performClick();
		assertFalse(dialog.isShowing());
		ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL = 5;
	}

	@Test
	public void detailDialogDownloadsOrCancelsAndShowsTheSizeOnlyWhenAsked() throws Exception {
		// Item 0 of the first page is the one that later tests also expect by its size and name.
		AdItem item = fetch().get(0);
		AppDetailDialog dialog = new AppDetailDialog(activity, item, 8, 0, 0);
		dialog.show();
		// The size label is filled in while show_size has not been cleared.
		assertEquals("大小:66K", ((TextView) dialog.findViewById(ViewIds.detailSize(activity))).getText().toString());
		dialog.findViewById(ViewIds.detailDownloadButton(activity)).performClick();
		// Download dismisses the dialog, starts the download service with the item's adUrl and
		// leads to exactly one report on the server.
		assertFalse(dialog.isShowing());
		assertEquals(item.adUrl, shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("adUrl"));
		waitFor(() -> server.reports.size() == 1);

		// show_size is static and this test does not set it back.
		ExchangeConstants.show_size = false;
		AppDetailDialog hidden = new AppDetailDialog(activity, item, 8, 0, 0);
		hidden.show();
		assertEquals(View.GONE, hidden.findViewById(ViewIds.detailSize(activity)).getVisibility());
		hidden.findViewById(ViewIds.detailCancelButton(activity)).performClick();
		assertFalse(hidden.isShowing());
		// getNextStartedService removes each intent it returns, and the download intent was taken
		// above. So null here means the cancel button started nothing.
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	@Config(qualifiers = "land")
	public void detailDialogHasALandscapeLayout() throws Exception {
		AdItem item = fetch().get(0);
		AppDetailDialog dialog = new AppDetailDialog(activity, item, 8, 0, 0);
		dialog.show();
		// Under the land qualifier the dialog picks the landscape layout, and its id is kept in
		// the static dialogLayoutId.
		assertEquals(activity.getResources().getIdentifier("exchange_detail_dialog_land", "layout", "com.solsalio"),
				AppDetailDialog.dialogLayoutId);
		assertEquals("名称：拼图乐园", ((TextView) dialog.findViewById(ViewIds.detailName(activity))).getText().toString());
	}

	@Test
	public void simpleDialogDownloadsOrCancels() throws Exception {
		AdItem item = fetch().get(0);
		SimpleAppDialog dialog = new SimpleAppDialog(activity, item, 8, 0, 0);
		dialog.show();
		// AlertDialog hands button clicks to a Handler on the main looper, so the looper is idled
		// before the started service is checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(item.adUrl, shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("adUrl"));
		waitFor(() -> server.reports.size() == 1);
		// A second dialog for the same item shows that cancel dismisses it without starting a
		// service.
		SimpleAppDialog other = new SimpleAppDialog(activity, item, 8, 0, 0);
		other.show();
		other.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(other.isShowing());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void landingDialogLoadsThePageWithTheLoadingImageUntilItIsDone() throws Exception {
		String url = server.base() + "/files/landing.html";
		LandingWebViewDialog dialog = new LandingWebViewDialog(activity, url);
		dialog.show();
		WebView web = (WebView) dialog.findViewById(ViewIds.webView(activity));
		// The dialog loads the given URL into its WebView when it is shown.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		View loading = dialog.findViewById(ViewIds.loadingImage(activity));
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Progress reported as 100 through the chrome client is what hides the loading image.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, loading.getVisibility());
		dialog.findViewById(ViewIds.closeButton(activity)).performClick();
		assertFalse(dialog.isShowing());

		// With a null URL the dialog still shows, but nothing is loaded.
		LandingWebViewDialog empty = new LandingWebViewDialog(activity, null);
		empty.show();
		assertNull(shadowOf((WebView) empty.findViewById(ViewIds.webView(activity))).getLastLoadedUrl());
	}
}
