/*
 * Gives each test a fresh local server over a temporary copy of stubs/data, so setResponse can
 * rewrite response.json without touching the checked-in files. Before every test it resets the
 * shared static settings in ExchangeConstants, since a value changed by one test would otherwise
 * carry into the next, and it points the request and report URLs and the storage folders at the
 * server and a temporary root.
 */
package com.solsalio;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.solsalio.Public.ExchangeConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.AdServer;

/** Starts the stand-in server on a copy of stubs/data and points the library's settings at it. */
public abstract class ServerTestBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected AdServer server;
	protected File data;

	@Before
	public void startServer() throws Exception {
		data = temp.newFolder("data");
		for (File f : new File("stubs/data").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		// Port 0 lets the system pick a free port, which base() then reports back in the URL.
		server = new AdServer(data, 0);
		ExchangeConstants.REQUEST_URL_LIST = new String[] { server.base() + "/request" };
		ExchangeConstants.REPORT_URL_LIST = new String[] { server.base() + "/report" };
		ExchangeConstants.isTestMode = false;
		ExchangeConstants.DATA_COMPRESS = false;
		ExchangeConstants.ONLY_CHINESE = false;
		ExchangeConstants.filterInstalledApp = false;
		ExchangeConstants.sortInstalledApp = true;
		ExchangeConstants.show_size = true;
		ExchangeConstants.USE_SIMPLE_DIALOG = false;
		ExchangeConstants.CONTAINER_AUTOEXPANDED = false;
		ExchangeConstants.sid = "";
		ExchangeConstants.rootDir = temp.newFolder("root").getAbsolutePath();
		ExchangeConstants.imageDirectory = ExchangeConstants.rootDir + "/image/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Replaces the stand-in's response.json. */
	protected void setResponse(String json) throws Exception {
		Files.write(new File(data, "response.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** Installs a package, with a launcher activity when launchable. */
	public static void install(Context context, String pkg, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		// Installing the PackageInfo alone makes the package show up as installed; the launcher
		// ResolveInfo matters only to code that looks for a launch activity.
		pm.installPackage(info);
		if (launchable) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = pkg;
			launcher.activityInfo.name = pkg + ".Main";
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
					launcher);
		}
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 30-second deadline fails the test with "timed out" instead of hanging; each pass runs
		// the pending main-looper work, where posted callbacks land, and then sleeps 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
