/*
 * Tests ListBinder, which turns lists of AdItem into the rows of a ListView adapter. It covers the
 * label each row takes from installed state and landing type, the size and icon, the routing of
 * row clicks and the filter in addItems. Rows are built straight from the adapter with getView, so
 * no layout pass is needed. Click results are read back through Robolectric shadows of the
 * activity and application, through the latest dialog and through the server's report list.
 */
package com.solsalio.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.Controller.PromoterListener;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.ServerTestBase;
import com.solsalio.View.res.DrawableRes;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.StringRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListRowsTest extends ServerTestBase {

	Activity activity;
	ListView list;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Never attached to a window; it only serves as the parent for getView.
		list = new ListView(activity);
	}

	/**
	 * Every URL points at the server, so icon loads, landing pages and downloads all reach it. A
	 * size of 2500000 is expected to print as 2.5M, which is 2500000 divided by 1000000; dividing
	 * by 1048576 would give about 2.38.
	 */
	private AdItem item(String pkg, int landingType) {
		AdItem item = new AdItem();
		item.packageName = pkg;
		item.name = pkg;
		item.landingType = landingType;
		item.landingUrl = server.base() + "/files/landing.html";
		item.iconUrl = server.base() + "/files/icon3.png";
		item.adUrl = server.base() + "/files/app.apk";
		item.size = 2500000;
		return item;
	}

	/**
	 * Passes no convertView, so each call inflates and binds a new row.
	 */
	private View row(ListBinder binder, int position) {
		return binder.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsAreLabelledByInstalledStateAndLandingTypeWithTheSizeAndTheIcon() throws Exception {
		AdItem installed = item("app.installed", 1);
		// The item flag and install() together mark the package as installed.
		installed.installed = true;
		install(activity, "app.installed", false);
		List<AdItem> items = Arrays.asList(item("app.download", 1), item("app.view", 3), installed);
		// Landing type 1 gets the download label and type 3 the view label. The installed item
		// gets the open label and the open-button drawable even though its landing type is 1.
		ListBinder binder = new ListBinder(list, activity, LayoutRes.listItemLayout(activity), false, items, 7);
		assertEquals(activity.getString(StringRes.downloadText(activity)), text(row(binder, 0), ViewIds.title(activity)));
		assertEquals(activity.getString(StringRes.viewText(activity)), text(row(binder, 1), ViewIds.title(activity)));
		assertEquals(activity.getString(StringRes.openText(activity)), text(row(binder, 2), ViewIds.title(activity)));
		assertEquals(DrawableRes.openButton(activity),
				shadowOf(((ImageView) row(binder, 2).findViewById(ViewIds.installButton(activity))).getDrawable()).getCreatedFromResId());
		assertEquals("大小:2.5M", text(row(binder, 0), ViewIds.size(activity)));

		// With the embedded row layout, the same label goes on the action button instead of the
		// title.
		ListBinder embedded = new ListBinder(list, activity, LayoutRes.embeddedItemLayout(activity), false, items, 8);
		assertEquals(activity.getString(StringRes.viewText(activity)), text(row(embedded, 1), ViewIds.actionButton(activity)));

		ImageView icon = (ImageView) row(binder, 0).findViewById(ViewIds.appIcon(activity));
		// Row 0 starts the icon download, and the wait ends once the default icon has been
		// replaced.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != DrawableRes.defaultIcon(activity));
		// Row 1 shares the same iconUrl and shows a loaded icon at once, while the server served
		// only one file. So a loaded icon is reused, not fetched again.
		ImageView cached = (ImageView) row(binder, 1).findViewById(ViewIds.appIcon(activity));
		assertTrue(shadowOf(cached.getDrawable()).getCreatedFromResId() != DrawableRes.defaultIcon(activity));
		assertEquals(1, server.files.size());

		// show_size is read as each row is bound, so the next row built hides its size view. The
		// flag is not set back here.
		ExchangeConstants.show_size = false;
		assertEquals(View.GONE, row(binder, 0).findViewById(ViewIds.size(activity)).getVisibility());

		// a row layout without an icon view
		ListBinder plain = new ListBinder(list, activity, android.R.layout.simple_list_item_1, false, items, 7);
		// A row layout with no icon id still binds, and the lookup simply returns null.
		assertNull(row(plain, 0).findViewById(ViewIds.appIcon(activity)));
	}

	@Test
	public void aRowClickOpensAnInstalledAppElseGoesToTheListenerElseByLandingType() throws Exception {
		AdItem withUrl = item("app.url", 0);
		// An installed app with a launchUrl opens that URL, not its own package.
		withUrl.launchUrl = "http://127.0.0.1/launch";
		install(activity, "app.url", false);
		// Of the three installed packages, only app.launch passes true. Its click is the only one
		// that starts an activity in its own package.
		install(activity, "app.launch", true);
		install(activity, "app.nolauncher", false);
		List<AdItem> items = Arrays.asList(withUrl, item("app.launch", 0), item("app.detail", 0), item("app.download", 1),
				item("app.web", 4), item("app.browser", 3), item("app.nolauncher", 0));
		ListBinder binder = new ListBinder(list, activity, LayoutRes.listItemLayout(activity), false, items, 7);

		row(binder, 0).performClick();
		assertEquals("http://127.0.0.1/launch", shadowOf(activity).getNextStartedActivity().getDataString());
		row(binder, 1).performClick();
		assertEquals("app.launch", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		// For apps that are not installed, the landing type decides: 0 opens the detail dialog, 1
		// starts the download service, 4 opens the in-app landing page and 3 sends the landing URL
		// to a viewing activity.
		row(binder, 2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppDetailDialog);
		row(binder, 3).performClick();
		assertEquals(server.base() + "/files/app.apk",
				shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("adUrl"));
		row(binder, 4).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LandingWebViewDialog);
		row(binder, 5).performClick();
		assertEquals(server.base() + "/files/landing.html", shadowOf(activity).getNextStartedActivity().getDataString());
		// Six reports, one for each click on rows 0 to 5.
		waitFor(() -> server.reports.size() == 6);

		List<AdItem> clicked = new ArrayList<AdItem>();
		// Once an item listener is set, a click on a row that is not installed goes to it, and no
		// download service starts.
		binder.setItemListener(new PromoterListener() {
			public void onPromoterClick(AdItem promoter) {
				clicked.add(promoter);
			}
		});
		row(binder, 3).performClick();
		assertEquals("app.download", clicked.get(0).packageName);
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());

		// installed with no launcher activity: nothing to start
		row(binder, 6).performClick();
		// No activity starts for this row, which has neither a launchUrl nor a launcher.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addItemsSkipsStatusOne() {
		ListBinder binder = new ListBinder(list, activity, LayoutRes.listItemLayout(activity), false,
				new ArrayList<AdItem>(), 7);
		AdItem hidden = item("app.hidden", 0);
		hidden.status = 1;
		// Items whose status is 1 are left out of the adapter, and the other items are appended.
		binder.addItems(Arrays.asList(item("app.shown", 0), hidden));
		assertEquals(1, binder.getAdapter().getCount());
		assertEquals("app.shown", binder.getAdapter().getItem(0).packageName);
	}
}
