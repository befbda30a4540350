/*
 * Exercises the panels a host screen embeds: an ad grid panel, a rotating handler, a drawer, a
 * recommend strip and a container that fills the host's own ListView. It also covers
 * AnimatedPanel, which they slide with, and PromoterIterator, which rotates the items. Each panel
 * takes the activity, a root view and the data service, and builds its views only after an answer
 * with items arrives. Tests therefore wait for the panel field to become non-null, then drive it
 * by touch and idle the main looper so the slides finish. The static tap and idle helpers are also
 * used by the other view tests.
 */
package com.solsalio.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.PromoterIterator;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadingService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.ServerTestBase;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends ServerTestBase {

	Activity activity;
	RelativeLayout root;
	/**
	 * JUnit builds a new test object for each test, so each test has its own service.
	 */
	ExchangeDataService service = new ExchangeDataService();

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RelativeLayout(activity);
		activity.setContentView(root);
	}

	/**
	 * Sends a press and a release at the same point (5, 5), 50 ms apart, for views that react to
	 * touch events rather than to performClick.
	 */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Moves the Robolectric main looper clock forward by ms and runs whatever falls due, without
	 * real sleeping.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void adPanelShowsAGridWithAMoreTileAndOpensAndClosesByItsHandle() throws Exception {
		AdPanel adPanel = new AdPanel(activity, root, 0, service);
		waitFor(() -> adPanel.panel != null);
		GridView grid = (GridView) adPanel.contentView.findViewById(ViewIds.gridView(activity));
		// Four apps and one more tile make 5 cells, with the more tile at position 4.
		assertEquals(5, grid.getAdapter().getCount());
		assertFalse(adPanel.panel.isContentVisible());

		// Opening the panel shows its overlay and leads to one report that lists all 4 apps.
		tap(adPanel.toggleButton);
		idle(1500);
		assertTrue(adPanel.panel.isContentVisible());
		assertEquals(View.VISIBLE, adPanel.panel.overlayView.getVisibility());
		waitFor(() -> server.reports.size() == 1);
		assertEquals(4, new JSONObject(server.reports.get(0)).getJSONArray("promoters").length());

		tap(adPanel.toggleButton);
		idle(1500);
		assertFalse(adPanel.panel.isContentVisible());

		// The more tile, at position 4, opens the exchange dialog.
		grid.getAdapter().getView(4, null, grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void bigHandlerShowsEachAppInTurnAndOpensClosesMoreAndDownloads() throws Exception {
		// The answer has status 1 and a short interval, so the rotation reaches the next app
		// within the waits below.
		setResponse("{\"status\":\"1\",\"interval\":1}");
		// Types 0 and 1 go through the same checks, and type 2 is tried after the loop.
		for (int type = 0; type <= 1; type++) {
			BigHandler handler = new BigHandler(activity, root, type, service);
			waitFor(() -> handler.slidePanel != null);
			assertEquals("拼图乐园", text(handler.frontView, ViewIds.appTitle(activity)));
			assertEquals("大小:66K", text(handler.frontView, ViewIds.appSize(activity)));
			assertEquals("开发：示例工作室", text(handler.backView, ViewIds.developerText(activity)));
			ImageView icon = (ImageView) handler.frontView.findViewById(ViewIds.appIcon(activity));
			// The loaded icon is set as the view's background, not as its drawable.
			waitFor(() -> icon.getBackground() != null);
			// The rotation moves the front view on to the next app.
			waitFor(() -> text(handler.frontView, ViewIds.appTitle(activity)).equals("随手记"));

			// The back view's close button toggles the panel: the first click opens it and the
			// second closes it.
			handler.backView.findViewById(ViewIds.closeButton(activity)).performClick();
			idle(1500);
			assertTrue(handler.slidePanel.isContentVisible());
			handler.backView.findViewById(ViewIds.closeButton(activity)).performClick();
			idle(1500);
			assertFalse(handler.slidePanel.isContentVisible());

			handler.backView.findViewById(ViewIds.moreButton(activity)).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
			// The detail button starts DownloadingService.
			handler.backView.findViewById(ViewIds.detailButton(activity)).performClick();
			assertEquals(DownloadingService.class.getName(),
					shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

			// the host drops the handler: its rotation ends
			root.removeAllViews();
			// Both a real sleep and a looper idle pass after removal, so a rotation step would
			// have had time to run on either clock. An unchanged title shows that none did.
			String shown = text(handler.frontView, ViewIds.appTitle(activity));
			Thread.sleep(1500);
			idle(100);
			assertEquals(shown, text(handler.frontView, ViewIds.appTitle(activity)));
		}
		// A type of 2 makes the constructor throw IllegalArgumentException.
		try {
			new BigHandler(activity, root, 2, service);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theRotationIteratorsRemoveKeepsTheNextItem() {
		AdItem a = new AdItem(), b = new AdItem(), c = new AdItem();
		PromoterIterator pager = new PromoterIterator(Arrays.asList(a, b, c));
		assertSame(a, pager.next());
		// remove drops a, the item next just returned, and the following next returns b rather
		// than skipping it. nextCyclic then goes from c back to b, the first item left.
		pager.remove();
		assertSame(b, pager.next());
		assertSame(c, pager.nextCyclic());
		assertSame(b, pager.nextCyclic());
	}

	@Test
	public void aPanelKnowsItIsOpenAfterAnOpenWithoutAnimationAndADragToItsEnd() {
		// The panel starts with no children. The test adds a 300 px wide content view and a 50 px
		// handle itself.
		AnimatedPanel panel = new AnimatedPanel(activity, AnimatedPanel.POSITION_END, false, service);
		panel.contentView = new View(activity);
		panel.handleView = new View(activity);
		panel.addView(panel.contentView, new LinearLayout.LayoutParams(300, 100));
		panel.addView(panel.handleView, new LinearLayout.LayoutParams(50, 100));
		root.addView(panel);
		// Runs the layout pass so the views have sizes before the panel is opened.
		idle(100);
		// With false as the second argument, expanded changes at once, with no animation to wait
		// for.
		panel.setExpanded(true, false);
		assertTrue(panel.expanded);
		panel.setExpanded(false, false);
		assertFalse(panel.expanded);

		// slowly, so that no fling ends it
		long t = SystemClock.uptimeMillis();
		// The handle moves 50 px along x over one second and is held still for another second
		// before release, so the drag alone leaves the panel open.
		panel.handleView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		panel.handleView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 60, 10, 0));
		panel.handleView.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 60, 10, 0));
		idle(100);
		assertTrue(panel.isContentVisible());
		assertTrue(panel.expanded);
	}

	@Test
	public void drawerListsAtMostItsRowCountAndOpensClosesAndShowsMore() throws Exception {
		// A static row limit of 3, set back to 5 at the end. Each drawer list holds no more than 3
		// rows.
		ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL = 3;
		for (int style = 4; style <= 5; style++) {
			ExchangeDrawer drawer = new ExchangeDrawer(activity, root, style, service);
			waitFor(() -> drawer.drawer != null);
			ListView list = (ListView) drawer.listContainer.findViewById(ViewIds.listView(activity));
			assertEquals(3, list.getAdapter().getCount());
			// A tap on the outer toggle opens the drawer, and the toggle inside the list container
			// closes it.
			tap(drawer.toggleButton);
			idle(1500);
			assertTrue(drawer.drawer.isContentVisible());
			drawer.listContainer.findViewById(ViewIds.toggleButton(activity)).performClick();
			idle(1500);
			assertFalse(drawer.drawer.isContentVisible());
			drawer.listContainer.findViewById(ViewIds.moreButton(activity)).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
		}
		ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL = 5;
	}

	@Test
	public void recommendPanelShowsATilePerAppAndATileOpensItsDetail() throws Exception {
		RecommendPanel recommend = new RecommendPanel(activity, root, 10, service);
		waitFor(() -> recommend.panel != null);
		LinearLayout tiles = (LinearLayout) recommend.contentView.findViewById(ViewIds.panelItemContainer(activity));
		// One tile for each of the 4 apps, with no more tile in this panel.
		assertEquals(4, tiles.getChildCount());
		tap(recommend.triggerButton);
		idle(1500);
		assertTrue(recommend.panel.isContentVisible());
		tap(tiles.getChildAt(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppDetailDialog);
		// With USE_SIMPLE_DIALOG set, the same tile opens SimpleAppDialog instead. The static is
		// not set back here.
		ExchangeConstants.USE_SIMPLE_DIALOG = true;
		tap(tiles.getChildAt(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleAppDialog);
	}

	@Test
	public void embeddedContainerFillsTheHostsListAndSizesItsContainer() throws Exception {
		ListView list = new ListView(activity);
		RelativeLayout container = new RelativeLayout(activity);
		container.addView(list);
		// The container starts with width -1 (match_parent) and height -2 (wrap_content), so any
		// height change comes from EmbededContainer.
		root.addView(container, new RelativeLayout.LayoutParams(-1, -2));
		ExchangeConstants.CONTAINER_LIST_COUNT = 3;
		new EmbededContainer(activity, container, list, service);
		waitFor(() -> list.getAdapter() != null && server.reports.size() == 1);
		assertEquals(4, list.getAdapter().getCount());
		// With 3 rows the container is 61 dip per row, 183 dip in all, converted to pixels. The
		// adapter still holds 4 rows.
		assertEquals(AppUtils.dipToPx(61 * 3, activity), container.getLayoutParams().height);

		// With auto-expansion on, the container keeps its wrap_content height of -2. Neither this
		// flag nor USE_SIMPLE_DIALOG is set back here.
		ExchangeConstants.CONTAINER_AUTOEXPANDED = true;
		ListView list2 = new ListView(activity);
		RelativeLayout container2 = new RelativeLayout(activity);
		container2.addView(list2);
		root.addView(container2, new RelativeLayout.LayoutParams(-1, -2));
		new EmbededContainer(activity, container2, list2, service);
		waitFor(() -> list2.getAdapter() != null);
		assertEquals(-2, container2.getLayoutParams().height);
		ExchangeConstants.CONTAINER_LIST_COUNT = 5;
	}

	@Test
	public void aFailedRequestBuildsNothing() throws Exception {
		// Status 0 in the answer makes every component below build nothing.
		setResponse("{\"status\":\"0\"}");
		AdPanel adPanel = new AdPanel(activity, root, 0, service);
		BigHandler handler = new BigHandler(activity, root, 0, service);
		ExchangeDrawer drawer = new ExchangeDrawer(activity, root, 4, service);
		RecommendPanel recommend = new RecommendPanel(activity, root, 10, service);
		ListView list = new ListView(activity);
		new EmbededContainer(activity, root, list, service);
		// Five requests, one for each component.
		waitFor(() -> server.requests.size() == 5);
		// A real pause and then an idle let any late callback reach the main looper before the
		// checks that nothing was built.
		Thread.sleep(300);
		idle(100);
		assertNull(adPanel.panel);
		assertNull(handler.slidePanel);
		assertNull(drawer.drawer);
		assertNull(recommend.panel);
		assertNull(list.getAdapter());
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void aTileRoutesByLandingType() throws Exception {
		AdPanel adPanel = new AdPanel(activity, root, 0, service);
		waitFor(() -> adPanel.panel != null);
		GridView grid = (GridView) adPanel.contentView.findViewById(ViewIds.gridView(activity));
		ShadowApplication app = shadowOf(activity.getApplication());

		// Grid positions 0 to 3 hold apps with different landing types, and each click is checked
		// for its own route.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppDetailDialog);
		ExchangeConstants.USE_SIMPLE_DIALOG = true;
		grid.getAdapter().getView(0, null, grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleAppDialog);

		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(server.base() + "/files/app.apk", app.getNextStartedService().getStringExtra("adUrl"));

		grid.getAdapter().getView(2, null, grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LandingWebViewDialog);

		grid.getAdapter().getView(3, null, grid).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.base() + "/files/landing.html", browser.getDataString());

		// Five clicks give five reports. Report 2, the download click, carries action 3, and
		// report 3, the in-app landing click, carries action 2.
		waitFor(() -> server.reports.size() == 5);
		assertEquals(3, action(server.reports.get(2)));
		assertEquals(2, action(server.reports.get(3)));

		String pkg = "com.example.shop";
		// Once this package is installed with true, the same tile opens the app instead of the
		// browser.
		install(activity, pkg, true);
		grid.getAdapter().getView(3, null, grid).performClick();
		assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		// Only the app's activity started; no browser intent was also queued.
		assertNull(shadowOf(activity).getNextStartedActivity());
		waitFor(() -> server.reports.size() == 6);
		// After a pause the count is still 6, so the click that opened the app sent exactly one
		// report.
		Thread.sleep(300);
		assertEquals(6, server.reports.size());
	}

	/**
	 * Reads the action of the first promoter in a report. A report without a promoters array makes
	 * getJSONArray throw JSONException.
	 */
	private static int action(String report) throws Exception {
		return new JSONObject(report).getJSONArray("promoters").getJSONObject(0).getInt("action");
	}
}
