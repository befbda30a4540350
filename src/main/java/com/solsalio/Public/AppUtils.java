package com.solsalio.Public;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.zip.Deflater;

/**
 * Device, package and network facts for the requests, and small view helpers.
 */
public class AppUtils {

	/** Length of the buffer that the last deflate returned. */
	public static long contentLength;

	private static final String PRELOAD_TIME_PREFS = "EXCHANGE_PRELOAD_TIME";
	private static final String PRELOAD_TIME_KEY = "time";

	public static byte[] deflate(String content) {
		Deflater deflater = new Deflater();
		deflater.setInput(content.getBytes());
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		byte[] result = out.toByteArray();
		contentLength = result.length;
		return result;
	}

	public static int dipToPx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("EXCHANGE_APPKEY") != null) {
				return info.metaData.get("EXCHANGE_APPKEY").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public static String getCpuInfo() {
		return AppUtils2.getCpuModel();
	}

	/** The IMEI where the app may read it, else the Android id. */
	public static String getDeviceId(Context context) {
		String id = null;
		if (AppUtils2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			try {
				id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (AppUtils2.isNullOrEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** Latitude and longitude of the last known position, 0 and 0 when there is none. */
	public static double[] getLocation(Context context) {
		double[] ll = new double[] { 0, 0 };
		if (!AppUtils2.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return ll;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			ll[0] = location.getLatitude();
			ll[1] = location.getLongitude();
		}
		return ll;
	}

	/** The access type ("Wi-Fi", "2G/3G" or "Unknown") and the mobile subtype. */
	public static String[] getNetworkAccess(Context context) {
		String[] access = new String[] { "Unknown", "Unknown" };
		if (!AppUtils2.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return access;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			access[0] = "Wi-Fi";
		} else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			access[0] = "2G/3G";
			access[1] = info.getSubtypeName();
		}
		return access;
	}

	public static void savePreloadTime(Context context, Date date) {
		context.getSharedPreferences(PRELOAD_TIME_PREFS, 0).edit().putLong(PRELOAD_TIME_KEY, date.getTime()).commit();
	}

	/** The time of the last cached page; the epoch when there is none. */
	public static Date getPreloadTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PRELOAD_TIME_PREFS, 0);
		return new Date(prefs.getLong(PRELOAD_TIME_KEY, 0));
	}

	public static String getPublisher(Context context) {
		return context.getPackageName();
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isChineseOs(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
