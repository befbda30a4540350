/*
 * Checks ImageLoadTask: with the extra true argument the loaded image becomes the view's drawable,
 * and without it the view's background. A loaded icon is cached under the md5 of its URL, and a
 * failed load falls back to the default icon.
 */
package com.solsalio.Public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.solsalio.ServerTestBase;
import com.solsalio.View.res.DrawableRes;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest extends ServerTestBase {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void anIconIsDownloadedOnceAndThenReadFromItsCacheFile() throws Exception {
		String url = server.base() + "/files/icon2.png";
		ImageView image = new ImageView(context);
		new ImageLoadTask(context, image, url, true).start();
		waitFor(() -> image.getDrawable() != null);
		assertNull(image.getBackground());
		File dir = AppUtils.isExternalStorageAvailable() ? new File(ExchangeConstants.imageDirectory) : context.getFilesDir();
		// The cache file keeps the URL's extension and sits in imageDirectory when external
		// storage is available, else in the app's files folder.
		assertTrue(new File(dir, AppUtils.md5(url) + ".png").exists());

		ImageView background = new ImageView(context);
		new ImageLoadTask(context, background, url).start();
		waitFor(() -> background.getBackground() != null);
		assertNull(background.getDrawable());
		assertNotNull(NetworkHelper.loadCachedDrawable(context, url));
		// Only one file request reached the server, so the second task read the cached file.
		assertEquals(1, server.files.size());
	}

	@Test
	public void aFailedLoadSetsTheDefaultImage() throws Exception {
		ImageView image = new ImageView(context);
		new ImageLoadTask(context, image, server.base() + "/files/missing.png").start();
		waitFor(() -> image.getBackground() != null);
		// The fallback is checked through the resource id that the background drawable was created
		// from.
		assertEquals(DrawableRes.defaultIcon(context), shadowOf(image.getBackground()).getCreatedFromResId());
	}
}
