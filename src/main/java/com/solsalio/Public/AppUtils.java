/*
 * Static helpers that read device, package and network facts through Android system services and
 * PackageManager, plus formatting, launching and link helpers for the views. Calls needing a
 * permission check it first with hasPermission and return fixed defaults when it is missing. Two
 * values outlive a call: contentLength keeps the size of the last deflate result, and the preload
 * time sits in a private SharedPreferences file. getChannel reads and fills
 * ExchangeConstants.CHANNEL, so after its first call the manifest is not read again unless CHANNEL
 * is reset to null.
 */
package com.solsalio.Public;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solsalio.View.res.StringRes;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.zip.Deflater;

import javax.microedition.khronos.opengles.GL10;

/**
 * Device, package and network facts for the requests, and small helpers for the views: sizes,
 * launching apps and opening links.
 */
public class AppUtils {

	/** Length of the buffer that the last deflate returned. */
	public static long contentLength;

	/**
	 * savePreloadTime and getPreloadTime must use this same file name and key pair.
	 */
	private static final String PRELOAD_TIME_PREFS = "EXCHANGE_PRELOAD_TIME";
	private static final String PRELOAD_TIME_KEY = "time";

	/**
	 * Compresses with the default Deflater level after encoding the string with the platform
	 * charset, draining output in 4096-byte chunks until finished; end() then releases the
	 * deflater's native state.
	 */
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
		// A shared static, so each later call overwrites it.
		contentLength = result.length;
		return result;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dip at density 1.5 gives 4.5
	 * + 0.5 = 5.0, so 5.
	 */
	public static int dipToPx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns "" when the meta-data key is absent or the package lookup fails; otherwise the
	 * value's toString.
	 */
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
		// Empty string when there is no telephony service.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	/** The IMEI where the app may read it, else the Android id. */
	public static String getDeviceId(Context context) {
		String id = null;
		// Without READ_PHONE_STATE the IMEI is never tried; a thrown error, a null or an empty
		// IMEI all fall through to the Android id.
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			try {
				id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isNullOrEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** Latitude and longitude of the last known position, 0 and 0 when there is none. */
	public static double[] getLocation(Context context) {
		double[] ll = new double[] { 0, 0 };
		// Only the network provider's last known position is read; no GPS and no fresh fix.
		if (!hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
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
		// Index 0 is the access type, index 1 the mobile subtype name. Both stay "Unknown" without
		// the permission, with no active network, or for types other than Wi-Fi and mobile, and
		// index 1 also stays "Unknown" on Wi-Fi.
		String[] access = new String[] { "Unknown", "Unknown" };
		if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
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
		// commit() writes synchronously; mode 0 is MODE_PRIVATE.
		context.getSharedPreferences(PRELOAD_TIME_PREFS, 0).edit().putLong(PRELOAD_TIME_KEY, date.getTime()).commit();
	}

	/** The time of the last cached page; the epoch when there is none. */
	public static Date getPreloadTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PRELOAD_TIME_PREFS, 0);
		// The default 0 yields the epoch, so a time never saved reads as older than any real one.
		return new Date(prefs.getLong(PRELOAD_TIME_KEY, 0));
	}

	public static String getPublisher(Context context) {
		return context.getPackageName();
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, joined by an asterisk, e.g. "1080*1920" on a 1080 by 1920 portrait screen.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		// A null name counts as not installed without asking PackageManager.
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
		// Compares only the language code, so every "zh" locale counts whatever its country.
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
		// Masks out the size bits and accepts large or anything above it, so xlarge screens count
		// too.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean result;

		PackageManager pm = context.getPackageManager();
		// Checks the host's own package, that is, whether the app running the library holds the
		// permission.
		int preResult = pm.checkPermission(permission, context.getPackageName());

		if (preResult != PackageManager.PERMISSION_GRANTED) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}
	
	/**
	 * Get the GPU Infor
	 * @param gl
	 */
	public static String[] getGpuInfo(GL10 gl) {
		// An empty array, not null, signals failure; on success index 0 is the vendor and index 1
		// the renderer, so callers must check the length.
		String[] str = new String[0];
		try {
	    	String renderer = gl.glGetString(GL10.GL_RENDERER);
	    	String vendor = gl.glGetString(GL10.GL_VENDOR);
	    	str = new String[] { vendor, renderer };
		} catch (Exception e) {
			Log.e(ExchangeConstants.LOG_TAG, "Could not read gpu infor:", e);
		}
		return str;
	}
	
	/**
	 * Get cpu model infor
	 * @return
	 */
	public static String getCpuModel() {
		// Stays null when the file cannot be opened or read. Otherwise only the first line is
		// kept, cut after its first colon and trimmed, e.g. "name : value" gives "value". A line
		// without a colon is returned whole, since indexOf gives -1 and substring starts at 0.
		String retVal = null;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			
			if (fr != null) {
				try {
					br = new BufferedReader(fr, 1024);
					retVal = br.readLine();
					br.close();
					fr.close();
				} catch (IOException e) {
					Log.e(ExchangeConstants.LOG_TAG, "Could not read from file /proc/cpuinfo", e);				}
			}
		} catch (FileNotFoundException e) {
			Log.e(ExchangeConstants.LOG_TAG, "Could not open file /proc/cpuinfo", e);
		}
		
		// Parse the model type
		if (retVal != null) {
			retVal = retVal.substring(retVal.indexOf(':')+1).trim();
		}
		
		return retVal;
	}
	
	/**
	 * Null in gives null out; otherwise the digest of the platform-charset bytes as 32 uppercase
	 * hex digits, two per byte via %02X.
	 */
	public static String md5(String plainText) {
		if (plainText == null)
			return null;
		try {
			// Create MD5 Hash
			byte[] bytes = plainText.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bytes);
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02X", messageDigest[i]));
			return hexString.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainText.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
	}
	
	/**
	 * Uses decimal steps of 1000, not 1024: 999 gives "999B", 1500 rounds to "2K", 2500000 gives
	 * "2.5M" and 3200000000 gives "3.20G". The returned text is the localized size label, a colon,
	 * then this value.
	 */
	public static String formatSize(Context c,long size) {
        String sizeText;
        DecimalFormat df;
        if (size < 1000) {
            sizeText = (int) size + "B";
        } else if (size < 1000000) {
            sizeText = Math.round((float) size / 1000.0) + "K";
        } else if (size < 1000000000) {
            df = new DecimalFormat("#0.0");
            sizeText = df.format((float) size / 1000000.0) + "M";
        } else {
            df = new DecimalFormat("#0.00");
            sizeText = df.format((float) size / 1000000000.0) + "G";
        }

        return c.getString(StringRes.sizeText(c)) + ":" + sizeText;
    }
	
	/**
	 * Once set, the cached value wins even when it is "", so a manifest without the key is read
	 * once and then reported as empty.
	 */
	public static String getChannel(Context context){
		if(ExchangeConstants.CHANNEL!=null){
			return ExchangeConstants.CHANNEL;
		}
		String resultData=""; 
		 try 
		 { 
			    PackageManager packageManager = context.getPackageManager(); 
			    ApplicationInfo applicationInfo; 
		        applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			        if (applicationInfo != null)
			        { 
			        	if(applicationInfo.metaData!=null){
				        	Object object = applicationInfo.metaData.get("UMENG_CHANNEL"); 
					        if (object != null)
					        { 
					        	String value=object.toString();
					            if (value != null ) 
					            {
					                resultData = value; 
					            }
					        }
			        	}
			        } 
		 } 
		 catch (Exception e){
		     e.printStackTrace();
		 }
		 // Cached even when empty or after an exception, so later calls skip PackageManager.
		 ExchangeConstants.CHANNEL=resultData;
		 return resultData;
	}
	
	/**
	 * Launch the application
	 * @param context
	 * @param packageName
	 */
	public static void launchApp(Context context,String packageName){
        // This returns null for an uninstalled package or one with no launcher activity: then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) context.startActivity(intent);
	}
	
	
	/**
	 * 打开链接
	 * @param context
	 * @param url
	 */
	public static boolean openUrl(Context context,String url){
		// Returns false when parsing or startActivity throws, for example when no activity handles
		// the link.
		boolean ret=false;
		try{
			Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	  		context.startActivity(in);
		  	ret=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/** The item's feature words as one line. */
	public static String getFeatureText(Context context, String[] features) {
		// Joins with two spaces and no leading separator: {"A", "B"} gives "A  B"; a null or empty
		// array gives "".
		StringBuilder text = new StringBuilder();
		for (int i = 0; features != null && i < features.length; i++) {
			text.append(i == 0 ? "" : "  ").append(features[i]);
		}
		return text.toString();
	}
	
	public static boolean isNullOrEmpty(String str){
		// Only null and the zero-length string count; whitespace does not.
		return str==null|| str.equals("");
	}
}
