/*
 * Fetches a list of promoted apps from a server on a background thread and hands it to a listener
 * on the thread that started the request. requestDataAsyn picks a path: a failure or test-data
 * answer right away, a cached response replayed first and then refreshed from the network, or a
 * network fetch alone. AdLoader runs the fetch or cache read, and parseResponse turns the JSON
 * into AdItem objects while also updating static switches in ExchangeConstants and a cached
 * preload flag. Before delivery the handler can move installed apps to the end of the list or drop
 * them, reporting them through ReportTask.
 */
package com.solsalio.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.solsalio.Public.AppUtils;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.Public.ResourceFinder;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests promoted app data from the server, optionally serving a cached
 * (preloaded) response first.
 */
public class ExchangeDataService {

	/**
	 * Assigned only in requestDataAsyn, so the loaders, parseResponse and getExampleAds depend on
	 * that call having run first.
	 */
	public Context mContext;
	/**
	 * Sent to the server only when it is not 1, and part of the preferences file name, so each
	 * autofill value keeps its own cache.
	 */
	public int autofill = 1;
	public int displayStyle = 0;
	/**
	 * Like autofill, included in the request only when it differs from its default of 1.
	 */
	public int require_desc = 1;
	/**
	 * Part of the preferences file name as well as the request, so setKeywords must be called
	 * before requestDataAsyn for the cache to follow the new keywords.
	 */
	private String keywords = "";
	/**
	 * Built in requestDataAsyn as prefix_keywords_autofill, e.g. keywords "game" with autofill 1
	 * gives EXCHANGE_PRELOAD_ADS_game_1.
	 */
	private String prefsName;
    /**
     * When true the request carries "more": 1.
     */
    public boolean pagination = false;
    /**
     * The stored sid is sent only when this is above 1, so the default -1 and page 1 never send
     * it.
     */
    public int page_index = -1;
	/**
	 * Notified in addition to the per-call listener, but only on the non-Chinese-OS failure path
	 * and the test-mode path of requestDataAsyn.
	 */
	public ExchangeDataRequestListener mDataReceiverListener = null;
	
	/**
	 * Selects what AdLoader.run does: MODE_NETWORK queries the server, MODE_PRELOAD reads the
	 * cached response from preferences.
	 */
	private static final int MODE_NETWORK = 0;
	private static final int MODE_PRELOAD = 1;
	private static final String PRELOAD_PREFS_PREFIX = "EXCHANGE_PRELOAD_ADS";
	/**
	 * Key under which fetchRemote stores the raw JSON of the last response that produced at least
	 * one ad.
	 */
	private static final String PAGE_1_KEY = "PAGE_1";
	/**
	 * Key for the server-supplied preload flag; requestDataAsyn treats a missing value as 1, i.e.
	 * cache first.
	 */
	private static final String PRELOAD_KEY = "PRELOAD";

	/**
	 * One-shot worker thread: run loads ads in the chosen mode and posts the list, or null, to
	 * messageHandler, which calls the listener back on the thread that built this loader.
	 */
	class AdLoader extends Thread {
		private ExchangeDataRequestListener listener;
		private int mode;
		
		/**
		 * A null listener is allowed; the result is then dropped after parsing, which still
		 * refreshes the cache and static settings.
		 */
		public AdLoader(ExchangeDataRequestListener listener, int mode) {
			this.listener = listener;
			this.mode = mode;
		}
		
		/**
		 * Tries each URL in ExchangeConstants.REQUEST_URL_LIST in order and stops at the first
		 * non-null response. A response is cached only if it parses into a non-empty list, so an
		 * empty or bad reply never replaces a good cache. Returns null on no response, an empty
		 * list or a parse error.
		 */
		private ArrayList<AdItem> fetchRemote() {
			JSONObject obj = buildRequestParams();
			if (obj == null) {
				return null;
			}
			String response = null;
			// With a three-entry list where the first server gives null and the second answers,
			// the loop sends two requests and never calls the third.
			for (int i = 0; i < ExchangeConstants.REQUEST_URL_LIST.length; i++) {
				response = NetworkHelper.sendRequest(obj.toString(), ExchangeConstants.REQUEST_URL_LIST[i]);
				if (response != null) {
					break;
				}
			}
			if (response == null) {
				return null;
			}
			try {
				JSONObject res = new JSONObject(response);
				ArrayList<AdItem> ads = parseResponse(res);
				if (ads != null && ads.size() > 0) {
					SharedPreferences settings = mContext.getSharedPreferences(prefsName, 0);
		            SharedPreferences.Editor editor = settings.edit();
		            // Stores the raw text rather than the parsed list, so loadPreload runs it
		            // through parseResponse again.
		            editor.putString(PAGE_1_KEY, response);
		            editor.commit();
		            Date date = new Date();
		            // The saved time is only logged when the cache is read.
		            AppUtils.savePreloadTime(mContext, date);
		            Logger.info(ExchangeConstants.LOG_TAG, date.toString() + "\tWrite preload:\t"+response);
		            return ads;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			return null;
		}
		
		/**
		 * Reads the cached response and parses it again, which also re-applies its static settings
		 * and preload flag. Returns null when nothing is cached, the list is empty or parsing
		 * throws, so the caller falls back to the network.
		 */
		private ArrayList<AdItem> loadPreload() {
			try {
				SharedPreferences settings = mContext.getSharedPreferences(prefsName, 0);
				String preload = settings.getString(PAGE_1_KEY, null);
				Logger.info(ExchangeConstants.LOG_TAG, AppUtils.getPreloadTime(mContext).toLocaleString()
						+ "\tRead preload:\t"+preload);
				if (preload == null) {
					return null;
				}
				JSONObject res = new JSONObject(preload);
				ArrayList<AdItem> ads = parseResponse(res);
				if (ads != null && ads.size() > 0) {
		            return ads;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			return null;
		}

		@Override
		public void run() {
			// Both loaders return null rather than an empty list on failure, which handleMessage
			// reports as STATUS_FAIL.
			ArrayList<AdItem> ads;
			if (mode == MODE_PRELOAD) {
				ads = loadPreload();
			} else {
				ads = fetchRemote();
			}
			Message m = new Message();
			m.obj = ads;
			// Hands the result to the Handler so the listener runs on the Looper thread that
			// created this AdLoader, not on the worker thread.
			messageHandler.sendMessage(m);
		}
		
		/**
		 * Created in a field initializer, so the no-argument Handler binds to the Looper of the
		 * thread calling new AdLoader; that thread must have a Looper.
		 */
		private Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// With a null listener, sorting and filtering are skipped too, so no installed-app
				// reports are sent for a silent cache refresh.
				if(listener == null)
					return;
				if(msg == null || msg.obj == null) {
					listener.dataReceived(ExchangeDataRequestListener.STATUS_FAIL, null);
				} else {
					List<AdItem> toSend = (List<AdItem>) msg.obj;
					// Sorting runs before filtering, so with both switches on the installed apps
					// are first moved to the end and then removed, and ReportTask is started once
					// for each step. filterInstalledApp may just have been set by parseResponse
					// from the server's "filter" field.
					if (ExchangeConstants.sortInstalledApp) {
						moveInstalledToEnd(toSend);
					}
					if (ExchangeConstants.filterInstalledApp) {
						removeInstalled(toSend);
					}
					listener.dataReceived(ExchangeDataRequestListener.STATUS_SUCCESS, toSend);
				}
			}
		};
	}


	/**
	 * Always returns a list, never null; it is empty unless "status" is "1". Besides the ads, the
	 * response can set filterInstalledApp, show_size, sid and REFRESH_INTERVAL on
	 * ExchangeConstants and the preload flag in preferences, even when status is not "1".
	 */
	private ArrayList<AdItem> parseResponse(JSONObject res) {
		ArrayList<AdItem> ads = new ArrayList<AdItem>();
		if (res == null) {
			Logger.warn(ExchangeConstants.LOG_TAG, "failed requesting");
		} else {

			// A JSONException anywhere skips every step after it: if "status" is missing no
			// settings are applied, and a bad entry in "promoters" keeps only the ads parsed
			// before it.
			try {
				String status = res.getString("status");
				if ("1".equals(status)) {
					JSONArray jsonArray = res.getJSONArray("promoters");
					for (int i = 0; i < jsonArray.length(); i++) {
						ads.add(AdItem.fromJson((JSONObject) jsonArray.get(i)));
					}
				} else {
					Logger.warn(ExchangeConstants.LOG_TAG, "failed requesting");
				}
				
				if (res.has("filter")) {
					// Only the exact string "1" turns filtering on; any other value turns it off.
					ExchangeConstants.filterInstalledApp = res.getString("filter").equals("1");
				}
				
				if(res.has("show_size")){
					String show_size = res.getString("show_size"); 
					if(show_size != null){
						if("1".equals(show_size)){	
							ExchangeConstants.show_size = true;
						}else{
							ExchangeConstants.show_size = false;
						}
					}
				}
				
				if (res.has("sid")) {
					// Remembered for later page requests, where buildRequestParams sends it back
					// when page_index is above 1.
					ExchangeConstants.sid = res.getString("sid");
				}
				
				if (res.has("interval")){
					// The server gives seconds and the constant holds milliseconds, e.g. 30
					// becomes 30000.
					ExchangeConstants.REFRESH_INTERVAL = res.getInt("interval") * 1000;
				}
				
				if (res.has("preload")) {
					SharedPreferences settings = mContext.getSharedPreferences(prefsName, 0);
		            SharedPreferences.Editor editor = settings.edit();
					// Read by the next requestDataAsyn: 1 means serve the cache first, any other
					// value means go straight to the network.
					editor.putInt(PRELOAD_KEY, res.getInt("preload"));
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ads;
	}

	/**
	 * Walks from the end so that removing index i does not shift the entries still to be checked.
	 */
	private void removeInstalled(List<AdItem> toSend) {
		if(toSend == null)
			return;
		
		List<AdItem> toBeReported = new ArrayList<AdItem>();
		for(int i=toSend.size()-1;i>=0;i--) {
			if(AppUtils.isAppInstalled(toSend.get(i).packageName, mContext)) {
				Logger.debug(ExchangeConstants.LOG_TAG, "Installed: " + toSend.get(i).title + ". Remove from the list.");
				toBeReported.add(toSend.remove(i));
			}
		}
		if(toBeReported.size()>0) {
			// Installed apps taken out of the list are passed to a ReportTask thread in one batch;
			// nothing is started when none were found.
			new ReportTask(-1, mContext, toBeReported, -1, -1, -1, -1).start();
		}
		
	}
	
	/**
	 * Moves every installed app to the end while keeping the relative order of the rest. When an
	 * item is moved, i is decremented so the item that slid into its slot is checked next, and
	 * count caps the loop at the original size so moved items are not examined again. Trace [A
	 * installed, B, C]: check A and move it to give [B, C, A], then check B, then check C, and
	 * count reaches 3 so the loop ends.
	 */
	private void moveInstalledToEnd(List<AdItem> toSend) {
		int originalSize = toSend.size();
		int i=0, count = 0;
		
		List<AdItem> toBeReported = new ArrayList<AdItem>();
		while(i<originalSize&&count<originalSize) {
			count++;
			if(AppUtils.isAppInstalled(toSend.get(i).packageName, mContext)) {
				Logger.debug(ExchangeConstants.LOG_TAG, "Installed: " + toSend.get(i).title + ". Move to the end of the list.");
				AdItem a = toSend.remove(i);
				toSend.add(a);
				toBeReported.add(a);
				i--;
			}
			i++;
		}
		if(toBeReported.size()>0) {
			new ReportTask(-1, mContext, toBeReported, -1, -1, -1, -1).start();
		}
		
	}

	/**
	 * Generate the request data to be sent to the server.
	 * 
	 * @return JSONObject with basic data as request data
	 */
	private JSONObject buildRequestParams() {
		// Never returns null: any exception is logged and the fields added before it are still
		// sent.
		JSONObject requestData = new JSONObject();
		try {
			// 1. sending basic info
			requestData.put("source", "exchange");
			requestData.put("sdk_version", ExchangeConstants.sdk_version);
			requestData.put("protocol_version", ExchangeConstants.protocol_version);

			requestData.put("app_key", AppUtils.getAppKey(mContext));
			requestData.put("device_id", AppUtils.getDeviceId(mContext));
			requestData.put("device_model", android.os.Build.MODEL);
			requestData.put("app_version", AppUtils.getAppVersion(mContext));
			requestData.put("os", "android");

			Configuration config = new Configuration();
			// Fills the fresh Configuration from system settings; the literal string "null" is
			// sent when no locale comes back.
			Settings.System.getConfiguration(mContext.getContentResolver(),
					config);

			if (config == null || config.locale == null) {
				requestData.put("locale", "null");
			} else {
				requestData.put("locale", config.locale.getDisplayName());
			}

			// config.locale may be null here, which Calendar.getInstance(Locale) refuses; the time
			// zone does not depend on the locale.
			Calendar cal = Calendar.getInstance();
			if (cal == null) {
				requestData.put("timezone", 8);
			} else {
				TimeZone tz = cal.getTimeZone();
				if (tz == null) {
					requestData.put("timezone", 8);
				} else {
					// Raw offset in whole hours, truncated by integer division: +19800000 ms gives
					// 5, and daylight saving is not included.
					requestData.put("timezone", tz.getRawOffset() / 3600000);
				}
			}

			requestData.put("resolution", AppUtils.getResolution(mContext));

			try {
				String[] acc_info = AppUtils.getNetworkAccess(mContext);
				// The first element is the access type; the subtype in the second element is sent
				// only for "2G/3G", and any exception here sends "Unknown" instead of aborting the
				// request.
				requestData.put("access", acc_info[0]);
				if ("2G/3G".equals(acc_info[0])) {
					requestData.put("access_subtype", acc_info[1]);
				}
			} catch (Exception e) {
				requestData.put("access", "Unknown");
			}

			requestData.put("carrier", AppUtils.getCarrier(mContext));

			double[] ll = AppUtils.getLocation(mContext);
			// Latitude and longitude are sent as strings built from the two doubles returned.
			requestData.put("lat", String.valueOf(ll[0]));
			requestData.put("lng", String.valueOf(ll[1]));

			requestData.put("cpu", AppUtils.getCpuModel());

			// The local time as Date.toString text.
			requestData.put("time", (new Date()).toString());

			if (keywords != null && !"".equals(keywords)) {
				requestData.put("keywords", keywords);
			}

			if (autofill != 1) {
				requestData.put("autofill", autofill);
			}

			if (require_desc != 1) {
				requestData.put("require_desc", require_desc);
			}
			// Page 1 and unpaged requests leave out sid, so only later pages tie back to the
			// session the server returned.
			if(ExchangeConstants.sid!=null && !"".equals(ExchangeConstants.sid) && page_index > 1){
				requestData.put("sid", ExchangeConstants.sid);
				Logger.info(ExchangeConstants.LOG_TAG, "sid = " + ExchangeConstants.sid + "\tpage_index = " + page_index);
			}
			if(pagination){
				requestData.put("more", 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ExchangeConstants.LOG_TAG, "ERROR GET INPUT.");
		}
		return requestData;
	}

	/**
	 * Chooses a path in order: fail at once when ONLY_CHINESE is set and the OS is not Chinese,
	 * return sample ads in test mode, otherwise start loaders. Those first two paths call the
	 * listener synchronously and also notify mDataReceiverListener. With the cache enabled, the
	 * listener may be called once with cached ads and never with the fresh ones, which only update
	 * the cache and static settings for the next call.
	 */
	public void requestDataAsyn(Context context, ExchangeDataRequestListener listener) {
		// Must be set before any loader starts, since the loaders and parseResponse read and write
		// this preferences file.
		prefsName = PRELOAD_PREFS_PREFIX + "_" + keywords + "_" + autofill;
		mContext = context;
		if(ExchangeConstants.ONLY_CHINESE && !AppUtils.isChineseOs(mContext)){
			Logger.warn(ExchangeConstants.LOG_TAG, "English os can not show ads");
			listener.dataReceived(ExchangeDataRequestListener.STATUS_FAIL, null);
			if(mDataReceiverListener != null){
				mDataReceiverListener.dataReceived(ExchangeDataRequestListener.STATUS_FAIL, null);
			}
		}  
		else if (ExchangeConstants.isTestMode) {
			// getExampleAds is called separately for each listener, so each gets its own list, and
			// in case 0 the sample image download runs on this thread both times.
			listener.dataReceived(ExchangeDataRequestListener.STATUS_SUCCESS, getExampleAds(0));
			if(mDataReceiverListener != null){
				mDataReceiverListener.dataReceived(ExchangeDataRequestListener.STATUS_SUCCESS, getExampleAds(0));
			}
		} else {
			SharedPreferences settings = mContext.getSharedPreferences(prefsName, 0);
			// Defaults to 1 when the server has never sent a preload value for this file, so the
			// first request goes cache first.
			int preload = settings.getInt(PRELOAD_KEY, 1);
			if (preload == 1) {
				ExchangeDataRequestListener preloadListener = new ExchangeDataRequestListener() {
					@Override
					public void dataReceived(int result, List<AdItem> ads) {
						// A cache hit is delivered and then refreshed by a network loader with no
						// listener; a cache miss or parse failure passes the real listener to the
						// network loader so the caller still gets one answer.
						if (result == STATUS_SUCCESS) {
							listener.dataReceived(result, ads); // send preload
							// Built on the handler thread that runs this callback, so its Handler
							// binds to that thread's Looper.
							new AdLoader(null, MODE_NETWORK).start();
						} else {
							new AdLoader(listener, MODE_NETWORK).start();
						}
					}
				};
				new AdLoader(preloadListener, MODE_PRELOAD).start();
			} else {
				new AdLoader(listener, MODE_NETWORK).start();
			}
		}
	}

	/**
	 * Set keywords for searching apps. Sent with each request.
	 * 
	 * @param k
	 *            user said keywords
	 */
	public void setKeywords(String k) {
		// Takes effect only on the next requestDataAsyn, which rebuilds prefsName and so picks a
		// separate cache; an empty or null value leaves "keywords" out of the request.
		keywords = k;
	}

	/**
	 * Builds a fixed list of eight sample ads from indexes 0 to 7 of the ExchangeConstants sample
	 * arrays, ordered according to type. Types 0 to 7 each give a different order; any other value
	 * returns an empty list. Every item has size 160000 and version "1.1".
	 */
	public List<AdItem> getExampleAds(int type) {
		List<AdItem> ads = new ArrayList<AdItem>();
		// Fills ExchangeConstants.sample_appIcon.
		ResourceFinder.getInstance(mContext);

		switch (type) {
		case 1:
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			break;
		case 2:
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			break;

		case 3:
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			break;

		case 4:
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			break;

		case 5:
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			break;

		case 6:
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			break;

		case 7:
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			break;

		// The only case that changes an item: the second ad gets displayType 1 and an image
		// downloaded synchronously on the calling thread.
		case 0:
			ads.add(new AdItem(ExchangeConstants.sample_title[0],
					ExchangeConstants.sample_des[0],
					ExchangeConstants.sample_detailDes[0], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[0]));
			ads.add(new AdItem(ExchangeConstants.sample_title[1],
					ExchangeConstants.sample_des[1],
					ExchangeConstants.sample_detailDes[1], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[1]));
			ads.add(new AdItem(ExchangeConstants.sample_title[2],
					ExchangeConstants.sample_des[2],
					ExchangeConstants.sample_detailDes[2], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[2]));
			ads.add(new AdItem(ExchangeConstants.sample_title[3],
					ExchangeConstants.sample_des[3],
					ExchangeConstants.sample_detailDes[3], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[3]));
			ads.add(new AdItem(ExchangeConstants.sample_title[4],
					ExchangeConstants.sample_des[4],
					ExchangeConstants.sample_detailDes[4], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[4]));
			ads.add(new AdItem(ExchangeConstants.sample_title[5],
					ExchangeConstants.sample_des[5],
					ExchangeConstants.sample_detailDes[5], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[5]));
			ads.add(new AdItem(ExchangeConstants.sample_title[6],
					ExchangeConstants.sample_des[6],
					ExchangeConstants.sample_detailDes[6], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[6]));
			ads.add(new AdItem(ExchangeConstants.sample_title[7],
					ExchangeConstants.sample_des[7],
					ExchangeConstants.sample_detailDes[7], (long) 160000,
					"1.1", ExchangeConstants.sample_appIcon[7]));
			
			ads.get(1).displayType = 1;
			//test 
			ads.get(1).imageUrl = "http://www.goapk.com/img/down.gif";
			try {
				// A failed download is printed and ignored, leaving the item without an image.
				ads.get(1).image = NetworkHelper.downloadDrawable(mContext, ads.get(1).imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break; 

		// Unknown types fall through with the list still empty.
		default:
			break;
		}

		return ads;
	}
}
