/*
 * Drives ExchangeDataService against the local server from ServerTestBase and records each
 * listener callback's status and item list in two parallel lists, so asserts can pick a callback
 * by its order. The cases cover parsing and the page cache in shared preferences, cache-first
 * serving with a background refresh, settings carried in the answer, the optional keys of the
 * request body, deflate, the ordering and filtering of installed apps, refusal and failure, and
 * the test-mode samples. waitFor runs the main looper, so callbacks posted there get counted while
 * a test waits.
 */
package com.solsalio.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsalio.Public.AppUtils;
import com.solsalio.Public.ExchangeConstants;

import com.solsalio.ServerTestBase;
import com.solsalio.model.AdItem;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExchangeDataServiceTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * statuses and results grow together, one entry per callback, so index i of each list belongs
	 * to the same call.
	 */
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final List<List<AdItem>> results = new ArrayList<List<AdItem>>();
	private final ExchangeDataRequestListener listener = new ExchangeDataRequestListener() {
		public void dataReceived(int status, List<AdItem> items) {
			statuses.add(status);
			results.add(items);
		}
	};

	private static List<String> names(List<AdItem> items) {
		List<String> names = new ArrayList<String>();
		for (AdItem item : items) {
			names.add(item.packageName);
		}
		return names;
	}

	@Test
	public void fetchesTheServersItemsInOrderAndCachesPageOne() throws Exception {
		ExchangeDataService service = new ExchangeDataService();
		service.requestDataAsyn(context, listener);
		// The request returns before its answer is in, so the test polls until the first callback
		// has been recorded.
		waitFor(() -> statuses.size() == 1);
		assertEquals(1, (int) statuses.get(0));
		List<AdItem> items = results.get(0);
		assertEquals(4, items.size());
		assertEquals("com.example.puzzle", items.get(0).packageName);
		assertEquals(2, items.get(2).landingType);
		// Page one of the answer is stored as text under PAGE_1 in the EXCHANGE_PRELOAD_ADS__1
		// preferences, which later requests read when preload is on.
		assertTrue(context.getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0).getString("PAGE_1", "").contains("com.example.shop"));
		assertEquals(1, server.requests.size());
	}

	@Test
	public void servesTheCachedPageFirstThenRefreshesItWithoutASecondCallback() throws Exception {
		// With preload 1 in the answer, the next request answers from the cached page and then
		// fetches again.
		setResponse("{\"status\":\"1\",\"preload\":1}");
		ExchangeDataService service = new ExchangeDataService();
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 1);
		SharedPreferences prefs = context.getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0);
		// Overwriting the cache with a single cached.app item lets the asserts tell a cached
		// answer from the server's list.
		prefs.edit().putString("PAGE_1", "{\"status\":\"1\",\"promoters\":[{\"package_name\":\"cached.app\"}]}").commit();

		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 2 && server.requests.size() == 2);
		assertEquals(Arrays.asList("cached.app"), names(results.get(1)));
		// The refresh writes the server's items back into PAGE_1; the pause and the extra looper
		// run give any stray callback time to land, so statuses still holding two entries shows
		// that the refresh sends no callback.
		waitFor(() -> prefs.getString("PAGE_1", "").contains("com.example.puzzle"));
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(2, statuses.size());
		assertTrue(AppUtils.getPreloadTime(context).getTime() > 0);

		// The third answer stores preload 0, so the fourth request ignores the re-seeded PAGE_1
		// and returns the server's list.
		setResponse("{\"status\":\"1\",\"preload\":0}");
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 3);
		prefs.edit().putString("PAGE_1", "{\"status\":\"1\",\"promoters\":[{\"package_name\":\"cached.app\"}]}").commit();
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 4);
		assertEquals("com.example.puzzle", results.get(3).get(0).packageName);
	}

	@Test
	public void appliesTheAnswersSettings() throws Exception {
		setResponse("{\"status\":\"1\",\"filter\":\"1\",\"show_size\":\"0\",\"sid\":\"abc\",\"interval\":5,\"preload\":0}");
		// ServerTestBase does not reset REFRESH_INTERVAL, so it is set here; the answer's interval
		// 5 must come out as 5000, a factor of 1000.
		ExchangeConstants.REFRESH_INTERVAL = 30000;
		new ExchangeDataService().requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 1);
		assertTrue(ExchangeConstants.filterInstalledApp);
		assertFalse(ExchangeConstants.show_size);
		assertEquals("abc", ExchangeConstants.sid);
		assertEquals(5000, ExchangeConstants.REFRESH_INTERVAL);
		// The fallback 1 would make this fail if PRELOAD had never been written, so it shows that
		// the answer's 0 was stored.
		assertEquals(0, context.getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0).getInt("PRELOAD", 1));
	}

	@Test
	public void sendsKeywordsAutofillDescMoreAndTheAnswersSidOnlyWhenSet() throws Exception {
		ExchangeDataService service = new ExchangeDataService();
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 1);
		JSONObject plain = new JSONObject(server.requests.get(0));
		// With the default settings none of the optional keys is in the body; the empty sid from
		// ServerTestBase counts as unset.
		for (String key : new String[] { "keywords", "autofill", "require_desc", "more", "sid" }) {
			assertFalse(key, plain.has(key));
		}

		service.setKeywords("game");
		service.autofill = 0;
		service.require_desc = 0;
		// Turning pagination on sends more as 1, and the sid s-1001 comes from the first answer,
		// not from anything set here.
		service.pagination = true;
		service.page_index = 2;
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 2);
		JSONObject paged = new JSONObject(server.requests.get(1));
		assertEquals("game", paged.getString("keywords"));
		assertEquals(0, paged.getInt("autofill"));
		assertEquals(0, paged.getInt("require_desc"));
		assertEquals(1, paged.getInt("more"));
		assertEquals("s-1001", paged.getString("sid"));
		assertEquals("com.example.video", results.get(1).get(0).packageName);
	}

	@Test
	public void deflatesTheBodyAndReadsADeflatedAnswer() throws Exception {
		// With DATA_COMPRESS on, the server records one deflated body, and the deflated answer
		// still parses into four items.
		ExchangeConstants.DATA_COMPRESS = true;
		new ExchangeDataService().requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 1);
		assertEquals(1, server.deflated.size());
		assertEquals(4, results.get(0).size());
	}

	@Test
	public void sortsOrFiltersInstalledAppsAndReportsThemOnce() throws Exception {
		// notes is installed but has no launcher activity; sorting moves it to the end, and one
		// report goes out whose first promoter is p2.
		install(context, "com.example.notes", false);
		ExchangeDataService service = new ExchangeDataService();
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 1 && server.reports.size() == 1);
		assertEquals(Arrays.asList("com.example.puzzle", "com.example.news", "com.example.shop", "com.example.notes"),
				names(results.get(0)));
		assertEquals("p2", new JSONObject(server.reports.get(0)).getJSONArray("promoters").getJSONObject(0).getString("promoter"));

		// With sorting off and filtering on, the installed item is dropped from the list, and the
		// second fetch sends a second report.
		ExchangeConstants.sortInstalledApp = false;
		ExchangeConstants.filterInstalledApp = true;
		setResponse("{\"status\":\"1\",\"preload\":0}");
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 2 && server.reports.size() == 2);
		assertEquals(Arrays.asList("com.example.puzzle", "com.example.news", "com.example.shop"), names(results.get(1)));
	}

	@Test
	public void answersZeroWithoutAnItemWhenRefusedOrFailed() throws Exception {
		// With ONLY_CHINESE set, the request is refused at once: no wait is needed, statuses holds
		// two zeros because the listener is both set in the field and passed in, and the first
		// list is null.
		ExchangeConstants.ONLY_CHINESE = true;
		ExchangeDataService service = new ExchangeDataService();
		service.mDataReceiverListener = listener;
		service.requestDataAsyn(context, listener);
		assertEquals(Arrays.asList(0, 0), statuses);
		assertNull(results.get(0));
		ExchangeConstants.ONLY_CHINESE = false;

		// A status 0 answer also gives 0 and null; the server's request count stays at 1 because
		// the refused request never reached it.
		setResponse("{\"status\":\"0\",\"preload\":0}");
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 3);
		assertEquals(0, (int) statuses.get(2));
		assertNull(results.get(2));
		assertEquals(1, server.requests.size());

		// Binding and then closing a socket leaves a port with nothing listening, so the
		// connection fails and the callback reports 0 with null.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ExchangeConstants.REQUEST_URL_LIST = new String[] { "http://127.0.0.1:" + closed.getLocalPort() + "/request" };
		service.requestDataAsyn(context, listener);
		waitFor(() -> statuses.size() == 4);
		assertEquals(0, (int) statuses.get(3));
		assertNull(results.get(3));
	}

	@Test
	public void testModeGivesTheEightSamplesWithTheResolvedIcon() throws Exception {
		// Test mode answers synchronously and never asks the server, so results is read without
		// waiting.
		ExchangeConstants.isTestMode = true;
		// The second sample's image, cached so that no outside server is asked for it.
		new File(ExchangeConstants.imageDirectory).mkdirs();
		// The file is named by the md5 of the image URL plus its extension, the same name the
		// image cache looks for.
		Files.copy(new File(data, "icon1.png").toPath(), new File(ExchangeConstants.imageDirectory,
				AppUtils.md5("http://www.goapk.com/img/down.gif") + ".gif").toPath());
		new ExchangeDataService().requestDataAsyn(context, listener);
		List<AdItem> samples = results.get(0);
		assertEquals(8, samples.size());
		// Every sample's icon resolves to the exchange_zhanwei drawable id of this package.
		int icon = context.getResources().getIdentifier("exchange_zhanwei", "drawable", "com.solsalio");
		for (int i = 0; i < 8; i++) {
			assertEquals(ExchangeConstants.sample_title[i], samples.get(i).title);
			assertEquals(icon, samples.get(i).icon);
		}
		assertNotNull(samples.get(1).image);
		assertTrue(server.requests.isEmpty());
	}
}
