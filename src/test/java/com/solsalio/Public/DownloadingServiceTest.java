/*
 * Exercises the download path. DownloadAgent asks for DownloadingService, which the helper starts
 * by hand as the system would. The service fetches the file into a .tmp file named by the URL's
 * md5, leaves it as .apk with no .tmp behind, updates a notification and sends a report. The cases
 * cover a finished download with its install intent, resuming from a partial .tmp file, refused
 * starts and a failed fetch; the notification's RemoteViews are inflated to read its title and
 * progress bar.
 */
package com.solsalio.Public;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsalio.Controller.ReportTask;
import com.solsalio.ServerTestBase;
import com.solsalio.View.res.StringRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadingServiceTest extends ServerTestBase {

	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void inBackground() {
		// Not in the foreground: the completed download stays in the notification.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
	}

	private AdItem app(String url) {
		AdItem item = new AdItem();
		item.promoter = "p1";
		item.adName = "拼图乐园";
		item.adUrl = url;
		return item;
	}

	/** Starts the service that DownloadAgent asked for, as the system would. */
	private void download(AdItem item) {
		// The constructor asks for the service, but Robolectric only records the start, so the
		// intent is taken from the shadow and the service is built with it.
		new DownloadAgent(context, item, 8, 3);
		Intent intent = shadowOf(context).getNextStartedService();
		Robolectric.buildService(DownloadingService.class, intent).create().startCommand(0, 1);
	}

	private File saved(String url) {
		// Follows where the service saves: the apk folder under rootDir when external storage is
		// available, else the app's files folder, with the md5 of the URL as the name.
		File dir = AppUtils.isExternalStorageAvailable() ? new File(ExchangeConstants.rootDir, "apk") : context.getFilesDir();
		return new File(dir, AppUtils.md5(url) + ".apk");
	}

	private View shown() {
		// Only the first notification is read, so each case expects its download's notification to
		// come first.
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		return n.contentView.apply(context, new FrameLayout(context));
	}

	private String title() {
		return ((TextView) shown().findViewById(ViewIds.getTitleId(context))).getText().toString();
	}

	@Test
	public void downloadsTheAppNotifiesCompletionWithTheInstallIntentAndReports() throws Exception {
		String url = server.base() + "/files/app.apk";
		download(app(url));
		// All three conditions must hold, because the file, the one report and the completion
		// title each appear at different moments.
		waitFor(() -> saved(url).exists() && server.reports.size() == 1 && title().contains("下载完成"));
		assertArrayEquals(Files.readAllBytes(new File(data, "app.apk").toPath()), Files.readAllBytes(saved(url).toPath()));
		assertFalse(new File(saved(url).getPath() + ".tmp").exists());

		assertEquals(100, ((ProgressBar) shown().findViewById(ViewIds.getProgressId(context))).getProgress());
		// The content intent opens the saved file with the package-archive type.
		Intent install = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved(url).getAbsolutePath(), install.getData().getPath());

		JSONObject report = new JSONObject(server.reports.get(0));
		// The report's date equals the date part of ReportTask's current timestamp, action is 1,
		// and action_index is the 3 passed to DownloadAgent.
		assertEquals(ReportTask.currentTimestamp().split(" ")[0], report.getString("date"));
		assertEquals(1, report.getJSONArray("promoters").getJSONObject(0).getInt("action"));
		assertEquals(3, report.getJSONArray("promoters").getJSONObject(0).getInt("action_index"));
	}

	@Test
	public void resumesAPartialFileWithARangeHeader() throws Exception {
		String url = server.base() + "/files/app.apk";
		byte[] whole = Files.readAllBytes(new File(data, "app.apk").toPath());
		// Seeding the .tmp file with the first 1000 bytes makes the service ask for bytes=1000-
		// and append the rest.
		File tmp = new File(saved(url).getPath() + ".tmp");
		tmp.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(whole, 0, 1000);
		}
		download(app(url));
		waitFor(() -> saved(url).exists());
		// The server records each file request as the file name and its Range value.
		assertEquals("app.apk bytes=1000-", server.files.get(0));
		assertArrayEquals(whole, Files.readAllBytes(saved(url).toPath()));

		// a server that ignores the Range header answers with the whole file: it replaces the part
		HttpServer whole200 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole200.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, whole.length);
			exchange.getResponseBody().write(whole);
			exchange.close();
		});
		whole200.start();
		String other = "http://127.0.0.1:" + whole200.getAddress().getPort() + "/app.apk";
		try (FileOutputStream out = new FileOutputStream(saved(other).getPath() + ".tmp")) {
			out.write(whole, 0, 1000);
		}
		download(app(other));
		waitFor(() -> saved(other).exists());
		whole200.stop(0);
		assertArrayEquals(whole, Files.readAllBytes(saved(other).toPath()));
	}

	@Test
	public void refusesAStartWithoutIntentOrNetworkAndWhileTheSameUrlDownloads() throws Exception {
		// A null intent must be ignored without throwing.
		Robolectric.buildService(DownloadingService.class).create().get().onStart(null, 1);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the start shows the network error toast and makes no file
		// request; the sleep gives a wrongly started download time to show up.
		shadowOf(cm).setActiveNetworkInfo(null);
		download(app(server.base() + "/files/app.apk"));
		assertEquals(context.getString(StringRes.getNetworkErrorText(context)), ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertTrue(server.files.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// asked signals that the slow server has the request, and release holds back its answer,
		// so the download stays in progress while the later starts arrive.
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			asked.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write(1);
			exchange.close();
		});
		slow.start();
		String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.apk";
		new DownloadAgent(context, app(url), 8, 3);
		ServiceController<DownloadingService> twice = Robolectric
				.buildService(DownloadingService.class, shadowOf(context).getNextStartedService()).create();
		synchronized (twice.get()) {
			// the first task waits to start, so the second tap comes before it runs
			twice.startCommand(0, 1);
			twice.startCommand(0, 2);
		}
		// The busy toast names the item's adName.
		assertEquals("拼图乐园正在下载中，请稍等 ...", ShadowToast.getTextOfLatestToast());
		// Once the download has begun, a start on a newly built service is refused too, so the
		// busy check reaches across service instances.
		asked.await();
		download(app(url));
		assertEquals("拼图乐园正在下载中，请稍等 ...", ShadowToast.getTextOfLatestToast());
		// Releasing the server lets the held download finish and write its file.
		release.countDown();
		waitFor(() -> saved(url).exists());
		slow.stop(0);
	}

	@Test
	public void aFailedDownloadSaysSoInTheNotification() throws Exception {
		// missing.apk is not served, so the download fails, the title shows the failure and no
		// report is sent.
		download(app(server.base() + "/files/missing.apk"));
		waitFor(() -> title().contains("下载失败"));
		assertTrue(server.reports.isEmpty());
	}
}
