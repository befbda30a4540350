/*
 * Downloads ad APK files in the background, one thread per URL, showing a progress notification
 * and opening the installer when a file completes. onStart checks connectivity and the static list
 * of URLs in progress, then starts a DownloadTask. The task's constructor posts the first
 * notification, run streams the file with resume support, and its handler turns the notification
 * into an install prompt. When the list empties, a timer stops the service 20 seconds later unless
 * another download has begun.
 */
package com.solsalio.Public;

import static com.solsalio.Public.ExchangeConstants.LOG_TAG;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solsalio.Controller.ReportTask;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.StringRes;
import com.solsalio.View.res.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DownloadingService extends Service {
	/**
	 * 正在下载的APP的URL列表
	 */
	private static ArrayList<String> downloadingUrls = new ArrayList<String>();
	private NotificationManager notificationManager;

	/**
	 * Removes a finished URL. When none remain, it schedules a check 20 seconds later that stops
	 * the service only if the list is still empty, so a download started in the meantime keeps the
	 * service alive.
	 */
	private synchronized void removeDownloading(final String url) {
		if (downloadingUrls.contains(url)) {
			downloadingUrls.remove(url);
		}

		if (downloadingUrls.size() <= 0) {
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					Logger.debug(LOG_TAG,
							"DownloadingService.TimerTask");

					if (downloadingUrls.size() <= 0) {
						Logger.debug(LOG_TAG,
								"DownloadingService.stopSelf");
						stopSelf();
					}
				}
			}, 20 * 1000);
		}
	}

	/**
	 * Ignores duplicates, so the add in onStart and the repeat in DownloadTask.run leave a single
	 * entry.
	 */
	private synchronized void addDownloading(final String url) {
		if (!downloadingUrls.contains(url)) {
			downloadingUrls.add(url);
		}
	}

	/**
	 * The service is only started, never bound, so binding returns null.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Logger.debug(LOG_TAG, "onCreate'd");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onDestroy() {
		super.onDestroy();
		Logger.debug(LOG_TAG, "onDestroy'd");
	}

	/**
	 * Handles each start request. With no network it shows an error toast and starts nothing. A
	 * URL already in the list only gets a toast. Otherwise the URL is recorded and a new
	 * DownloadTask starts.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			// a sticky restart after the process was killed brings no download
			return;
		}
		String adName = intent.getStringExtra("adName");
		String adUrl = intent.getStringExtra("adUrl");
		String reportLog = intent.getStringExtra("reportLog");
		Logger.debug(
				LOG_TAG,
				String.format(
						"Service onStart'd: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s",
						adName, adUrl, reportLog));

		if (!AppUtils.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					StringRes.getNetworkErrorText(getApplicationContext()),
					3).show();
			return;
		}

		synchronized (this) {
			if (downloadingUrls.contains(adUrl)) {
				Toast.makeText(getApplicationContext(),
						adName + "正在下载中，请稍等 ...", 3).show();
			} else {
				// added here, so that a second tap before the task runs finds it
				addDownloading(adUrl);
				new DownloadTask(getApplicationContext(), adName, adUrl,
						reportLog).start();
			}
		}
	}

	// 判断App是否在前台运行中
	private static boolean isAppInForeground(Context context) {
		// True when any running process named as this package has foreground importance; a null
		// process list counts as not in the foreground.
		boolean inforeground = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}

		String packageName = context.getPackageName();
		for (RunningAppProcessInfo info : list) {
			if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& info.processName.equals(packageName)) {
				inforeground = true;
			}
		}

		return inforeground;
	}

	/**
	 * One download: the constructor picks the save directory and posts a progress notification,
	 * run streams the file and updates that notification, and handler turns it into an install
	 * prompt once the file is renamed.
	 */
	class DownloadTask extends Thread {
		private int notificationId;
		private String appName;
		private String url;
		private String saveDirectory;
		private String reportLog;

		private Context context;
		private Notification notification;
		/**
		 * The download thread posts to this handler, so the install prompt and startActivity run
		 * on the thread that created the task. msg.obj carries the absolute path of the finished
		 * APK.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String apkFilename = (String) msg.obj;
					// Cancels the progress notification, then reposts the same id as a
					// tap-to-install entry that clears itself when tapped.
					notificationManager.cancel(notificationId);

					notification.tickerText = appName + " 下载完成，请点击安装";
					notification.icon = android.R.drawable.stat_sys_download_done;
					notification.contentView.setImageViewResource(
							ViewIds.getIconId(context),
							android.R.drawable.stat_sys_download_done);
					notification.contentView.setTextViewText(
							ViewIds.getTitleId(context), appName + " 下载完成，请点击安装。");
					notification.contentView.setProgressBar(
							ViewIds.getProgressId(context), 100, 100, false);
					notification.contentView.setTextViewText(
							ViewIds.getPercentId(context),
							String.format("%s%%", 100));
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(new File(apkFilename)),
							"application/vnd.android.package-archive");
					notification.contentIntent = PendingIntent.getActivity(
							context, 0, i,
							PendingIntent.FLAG_UPDATE_CURRENT);

					notificationManager.notify(notificationId, notification);

					boolean forground = isAppInForeground(context);
					Logger.debug(
							LOG_TAG,
							String.format("forground = %1$B", forground));
					// When the app is in the foreground the installer opens at once, so the
					// notification is withdrawn.
					if (forground) {
						notificationManager.cancel(notificationId);
						context.startActivity(i);
					}
					Logger.info(LOG_TAG,
							String.format("%1$10s downloaded. Saved to: %2$s",
									appName, apkFilename));
				} catch (Exception e) {
					Logger.error(LOG_TAG,
							"can not install. " + e.getMessage());
					notificationManager.cancel(notificationId);
				}
			}
		};

		public DownloadTask(Context context, String adName, String adUrl,
				String reportLog) {
			try {
				this.context = context;
				appName = adName;
				this.url = adUrl;
				this.reportLog = reportLog;

				// Uses an apk folder under the root directory when external storage is available,
				// and otherwise the app's private files directory.
				if (AppUtils.isExternalStorageAvailable()) {
					saveDirectory = ExchangeConstants.rootDir + "/apk";
					new File(saveDirectory).mkdirs();
				} else {
					saveDirectory = this.context.getFilesDir()
							.getAbsolutePath();
				}

				notification = new Notification(
						android.R.drawable.stat_sys_download, "正在下载应用", 1L);
				RemoteViews contentView = new RemoteViews(
						this.context.getPackageName(),
						LayoutRes.getNotificationLayout(this.context));
				contentView.setProgressBar(ViewIds.getProgressId(this.context),
						100, 0, false);
				contentView.setTextViewText(ViewIds.getPercentId(this.context),
						"0%");
				contentView.setTextViewText(ViewIds.getTitleId(this.context),
						"正在下载应用" + appName);
				contentView.setTextViewText(ViewIds.getDescId(this.context), "");
				contentView.setImageViewResource(ViewIds.getIconId(this.context),
						android.R.drawable.stat_sys_download);
				notification.contentView = contentView;

				Intent i = new Intent();
				notification.contentIntent = PendingIntent.getActivity(
						this.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

				// The low 32 bits of the millisecond clock become the notification id, so tasks
				// created in different milliseconds get different ids.
				notificationId = (int) System.currentTimeMillis();
				notificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				Logger.debug(LOG_TAG, e.getMessage(), e);
				notificationManager.cancel(notificationId);
			}
		}

		public void run() {
			// onStart has usually listed the URL already, and addDownloading ignores the repeat.
			// download catches its own exceptions, so the URL is also removed after a failure and
			// a later request can retry it.
			DownloadingService.this.addDownloading(url);
			download();
			DownloadingService.this.removeDownloading(url);
		}

		private void download() {
			try {
				URL u = new URL(url);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.setConnectTimeout(5 * 1000);
				FileOutputStream o = null;
				InputStream i = null;
				try {
					// 1. 看看是不是断点续传
					String filename = AppUtils.md5(url) + ".apk.tmp";
					Logger.debug(LOG_TAG, String.format(
							"Downloading: url = %1$15s\t|\tfilename = %2$15s",
							url, filename));
					File f = null;
					if (AppUtils.isExternalStorageAvailable()) {
						f = new File(saveDirectory, filename);
						// Opened in append mode, so bytes already on disk are kept for resuming.
						o = new FileOutputStream(f, true);
					} else {
						// 如果不存在，就用内存

						saveDirectory = context.getFilesDir()
								.getAbsolutePath();
						o = context.openFileOutput(filename,
								MODE_WORLD_READABLE | MODE_APPEND);
						f = context.getFileStreamPath(filename);
					}
					// With 1048576 bytes already on disk, the header asks for bytes=1048576-,
					// which is the rest of the file.
					if (f.exists() && f.length() > 0) {
						c.setRequestProperty("Range", "bytes=" + f.length() + "-");
					}
					c.connect();
					i = c.getInputStream();
					// a server that ignores the Range header sends the whole file again
					if (c.getResponseCode() == HttpURLConnection.HTTP_OK && f.length() > 0) {
						o.close();
						// Reopening without append truncates the partial file, so the full body is
						// written from byte 0.
						o = new FileOutputStream(f);
					}
					byte[] buffer = new byte[4096];
					int len = 0;
					int count = 0;
					int downloaded = 0;
					boolean ok = true;
					int httpLen = c.getContentLength();
					Logger.info(LOG_TAG, "httplenth:" + httpLen);
					while ((len = i.read(buffer)) > 0) {
						o.write(buffer, 0, len);
						downloaded += len;
						// 每读取50次刷新一次进度并检查网络
						if (count++ % 50 == 0) {
							if (AppUtils.isNetworkConnected(context)) {
								// For example, 2097152 of 4194304 bytes gives 50.
								int progress = (int) ((downloaded * 100.0f) / httpLen);
								notification.contentView
										.setProgressBar(
												ViewIds.getProgressId(context),
												100, progress, false);
								notification.contentView
										.setTextViewText(
												ViewIds.getPercentId(context),
												String.format("%s%%", progress));
								notificationManager.notify(notificationId,
										notification);
								Logger.debug(
										LOG_TAG,
										String.format(
												"Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s",
												notificationId, progress));
							} else {
								// Losing the network ends the loop. The notification is cancelled
								// but the partial .tmp file stays, so a later request resumes from
								// it.
								ok = false;
								break;
							}
						}
					}
					if (i != null) {
						i.close();
					}
					if (o != null) {
						o.close();
					}
					if (!ok) {
						notificationManager.cancel(notificationId);
					} else {
						// Dropping .tmp gives the final name, the hash followed by .apk, which the
						// handler opens for install.
						File k = new File(f.getParent(), f.getName().replace(
								".tmp", ""));
						f.renameTo(k);
						String apkFilename = k.getAbsolutePath();
						Message m = Message.obtain();
						m.obj = apkFilename;
						// The handler shows the install prompt on its own thread while this thread
						// goes on to send the report.
						handler.sendMessage(m);

						// Replaces date and time in the body built when the download was
						// requested, so the report carries the completion time. If parsing fails,
						// the body is sent as it was first built.
						try {
							JSONObject jo = new JSONObject(reportLog);
							String ts = ReportTask.currentTimestamp();
							String date = ts.split(" ")[0];
							String time = ts.split(" ")[1];
							jo.put("date", date);
							jo.put("time", time);
							this.reportLog = jo.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}

						new ReportTask(reportLog).start();
					}
				} catch (Exception e) {
					Logger.error(LOG_TAG,
							"can not install. " + e.getMessage());
					notification.contentView.setTextViewText(
							ViewIds.getTitleId(context), appName + " 下载失败，请检查网络。");
					notificationManager.notify(notificationId, notification);
				}
			} catch (Exception e) {
				Logger.error(LOG_TAG,
						"can not install. " + e.getMessage());
				notification.contentView.setTextViewText(
						ViewIds.getTitleId(context), appName + " 下载失败，请检查网络。");
				notificationManager.notify(notificationId, notification);
			}
		}

	}
}
