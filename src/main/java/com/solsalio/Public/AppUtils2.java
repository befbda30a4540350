package com.solsalio.Public;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.solsalio.View.res.StringRes;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL10;

public class AppUtils2 {
	
	public static boolean hasPermission(Context context, String permission) {
		boolean result;

		PackageManager pm = context.getPackageManager();
		int preResult = pm.checkPermission(permission, context.getPackageName());

		// Any result other than granted, including denied, counts as false.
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
		// On failure the caller gets an empty array, not null. On success index 0 is the vendor
		// and index 1 is the renderer.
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
		String retVal = null;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			
			if (fr != null) {
				try {
					br = new BufferedReader(fr, 1024);
					// Only the first line of /proc/cpuinfo is read. Readers are not closed if
					// readLine throws.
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
			// This keeps the text after the first colon. For example, "Processor : ARMv7" becomes
			// "ARMv7". A line without a colon is kept whole, since indexOf gives -1 and
			// substring(0) returns the entire line.
			retVal = retVal.substring(retVal.indexOf(':')+1).trim();
		}
		
		return retVal;
	}
	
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
		// This is reached only if hashing throws. It returns the input with characters outside the
		// bracket class stripped, instead of a hash.
		return plainText.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
	}
	
	public static String formatSize(Context c,long size) {
        String sizeText;
        DecimalFormat df;
        // The units are decimal, not 1024-based. For example, 1500 gives "2K", 2500000 gives
        // "2.5M", and 3200000000 gives "3.20G".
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

        return c.getString(StringRes.getChannelStringId(c)) + ":" + sizeText;
    }
	
	public static String getChannel(Context context){
		// The first result, even an empty string, is cached in ExchangeConstants.CHANNEL, so the
		// manifest is read at most once.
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
				        	// The meta-data key UMENG_CHANNEL comes from the manifest. An absent
				        	// key leaves the result as "".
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
		boolean ret=false;
		try{
			// Any failure, such as no handler for the URL, is caught and reported as false.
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
		StringBuilder text = new StringBuilder();
		for (int i = 0; features != null && i < features.length; i++) {
			text.append(i == 0 ? "" : "  ").append(features[i]);
		}
		return text.toString();
	}
	
	public static boolean isNullOrEmpty(String str){
		return str==null|| str.equals("");
	}
}
