/*
 * Checks how ReportTask builds and sends a report. buildRequestJson numbers the promoters by their
 * list position, but a single item takes the index it is given. run posts to the first
 * REPORT_URL_LIST entry that accepts a connection, and the body carries the device, date, time,
 * timezone, sid and publisher.
 */
package com.solsalio.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.ServerTestBase;
import com.solsalio.model.AdItem;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void buildRequestJsonNumbersItemsByPositionAndASingleItemByTheGivenIndex() throws Exception {
		AdItem a = new AdItem();
		a.promoter = "a";
		AdItem b = new AdItem();
		b.promoter = "b";
		// The call passes action 0 and index 7, then 2 and 8, the item list and 0; with two items
		// the 7 is ignored and each promoter gets its position.
		JSONArray several = new JSONObject(ReportTask.buildRequestJson(context, 0, 7, 2, 8,
				Arrays.asList(a, b), 0)).getJSONArray("promoters");
		assertEquals(0, several.getJSONObject(0).getInt("action_index"));
		assertEquals(1, several.getJSONObject(1).getInt("action_index"));
		assertEquals("b", several.getJSONObject(1).getString("promoter"));

		JSONObject single = new JSONObject(ReportTask.buildRequestJson(context, 3, 7, 2, 8,
				Collections.singletonList(a), 0)).getJSONArray("promoters").getJSONObject(0);
		// A one-item list takes the passed index 7 instead of its position 0, and action 3 is
		// copied into the promoter.
		assertEquals(7, single.getInt("action_index"));
		assertEquals(3, single.getInt("action"));
	}

	@Test
	public void reportGoesToTheFirstReportUrlThatAnswersWithTheDeviceAndTime() throws Exception {
		// The closed socket's port refuses connections, so the first URL fails and the second one
		// is used; the single recorded report shows that the third URL is never tried.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ExchangeConstants.REPORT_URL_LIST = new String[] { "http://127.0.0.1:" + closed.getLocalPort() + "/report",
				server.base() + "/report", server.base() + "/report" };
		ExchangeConstants.sid = "s-9";
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		AdItem item = new AdItem();
		item.promoter = "p1";
		item.landingType = 1;
		// run is called directly, so the report is sent on this thread and can be checked right
		// after.
		new ReportTask(3, context, item, 8, 1, 2, 8).run();

		assertEquals(1, server.reports.size());
		JSONObject report = new JSONObject(server.reports.get(0));
		assertTrue(report.getString("date").matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(report.getString("time").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(report.has("timezone"));
		assertEquals("s-9", report.getString("sid"));
		assertEquals("dev-1", report.getString("device_id"));
		assertEquals("com.solsalio", report.getString("publisher"));
		assertEquals("", report.getString("channel"));
		assertEquals(8, report.getInt("display_style"));
		JSONObject promoter = report.getJSONArray("promoters").getJSONObject(0);
		assertEquals(1, promoter.getInt("landing_type"));
		// action_index 2 matches the sixth constructor argument.
		assertEquals(2, promoter.getInt("action_index"));
	}
}
