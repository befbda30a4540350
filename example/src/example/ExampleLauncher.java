/*
 * Runs ExampleActivity under Robolectric against an AdServer serving stubs/data and prints what
 * both lists show. It waits for the embedded list's adapter and a first report, then clicks the
 * button and idles the main looper so the dialog appears. It waits for the dialog list's adapter
 * and a second report, then prints the counts and bodies of what the server received.
 */
package example;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.ServerTestBase;
import com.solsalio.View.res.ViewIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.AdServer;

/**
 * Runs the example under Robolectric against the stand-in server (stubs/) and prints what it
 * shows: mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	/**
	 * Each row is built fresh with getView and no recycled view; rows lacking an app-name view are
	 * skipped, and a row that has one must also have summary and size views.
	 */
	private static void printRows(String title, ListView list) {
		System.out.println(title);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(ViewIds.appName(list.getContext()));
			if (name != null) {
				TextView summary = (TextView) row.findViewById(ViewIds.summary(list.getContext()));
				TextView size = (TextView) row.findViewById(ViewIds.size(list.getContext()));
				System.out.println("  " + name.getText() + " | " + summary.getText() + " | " + size.getText());
			}
		}
	}

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(new File("stubs/data"), 0);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
					.putExtra(ExampleActivity.EXTRA_SERVER, server.base());
			ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
			// setup() alone does not ensure the adapter or the report exists yet, so the test
			// polls for both.
			ServerTestBase.waitFor(() -> activity.list.getAdapter() != null && !server.reports.isEmpty());
			printRows("Rows shown by the example's list:", activity.list);

			activity.more.performClick();
			// Advances the main looper by 500 ms so the shown dialog can be fetched as the latest
			// one.
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			ListView more = (ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.appList(activity));
			ServerTestBase.waitFor(() -> more.getAdapter() != null && server.reports.size() >= 2);
			printRows("Rows shown by the dialog:", more);

			System.out.println("The stand-in received " + server.requests.size() + " requests and "
					+ server.reports.size() + " reports:");
			for (String report : server.reports) {
				System.out.println("  report: " + report);
			}
		} finally {
			// Runs even when a wait or lookup throws, so the server is stopped on every path.
			server.stop();
		}
	}
}
