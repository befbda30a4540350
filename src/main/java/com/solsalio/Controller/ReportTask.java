/*
 * Builds a JSON report of a user action on one or more ad items and posts it from a background
 * thread. The building constructors serialize the body at once through buildRequestJson, so
 * context values and the timestamp are captured at construction, not when start runs. The string
 * constructor takes a finished body, such as one built earlier and re-stamped with a new date and
 * time. run sends the body to each report URL in turn until one answers.
 */
package com.solsalio.Controller;

import static com.solsalio.Public.ExchangeConstants.LOG_TAG;
import static com.solsalio.Public.ExchangeConstants.REPORT_URL_LIST;
import static com.solsalio.Public.ExchangeConstants.protocol_version;
import static com.solsalio.Public.ExchangeConstants.sdk_version;
import static com.solsalio.Public.ExchangeConstants.sid;

import android.content.Context;

import com.solsalio.Public.AppUtils;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.model.AdItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask extends Thread {
	
	private String requestBody;
	
    public ReportTask(Context context, int action, List<AdItem> listResult,
			int promotionType, int pageLevel, int index) {
		// This constructor passes a display style of 0, so its body never contains display_style.
		requestBody = buildRequestJson(context, action, index, pageLevel, promotionType, listResult, 0);
		Logger.info("jdoe", "jdoe " + requestBody);
	}


    /**
     * Wraps the single item in a list, so buildRequestJson reports it with action_index set to the
     * given index.
     */
    public ReportTask(int action, Context context, AdItem item,
            int promotionType, int pageLevel, int index) {
        final List<AdItem> list = new ArrayList<AdItem>();
        list.add(item);
        requestBody = buildRequestJson(context, action, index, pageLevel, promotionType, list, 0);
	}
    
    public ReportTask(int action, Context context, List<AdItem> listResult,
            int promotionType, int pageLevel, int index, int displayStyle) {
        requestBody = buildRequestJson(context, action, index, pageLevel, promotionType, listResult, displayStyle);
    }
    
    public ReportTask(int action, Context context, AdItem item,
            int promotionType, int pageLevel, int index, int displayStyle) {
        final List<AdItem> list = new ArrayList<AdItem>();
        list.add(item);
        requestBody = buildRequestJson(context, action, index, pageLevel, promotionType, list, displayStyle);
    }

    /**
     * Sends the given string as the request body, unchanged.
     */
    public ReportTask(String reportLogWithDate) {
        requestBody = reportLogWithDate;
    }
    
    public void run() {
        try {
			report(requestBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Tries the report URLs in order and stops at the first non-null response. Result: 1 if the
     * JSON field success equals "ok", 0 for any other value, -1 when every URL returned null, and
     * -2 when the response is not JSON or lacks success. run ignores this result.
     */
    private int report(String reqbody) {
		String res = null;
		for (int i = 0; i < REPORT_URL_LIST.length; i++) {
			Logger.debug(LOG_TAG, "report to "+ REPORT_URL_LIST[i] +": " + reqbody);
			res = NetworkHelper.sendRequest(reqbody, REPORT_URL_LIST[i]);
			Logger.debug(LOG_TAG, "report result:" + res);
			if (res != null) {
				break;
			}
		}

		if (res == null) {
			return -1;
		} else {
			try {
				JSONObject jo = new JSONObject(res);
				if ("ok".equals(jo.getString("success"))) {
					return 1;
				} else {
					return 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return -2;
			}
		}
	}
    
    /**
     * Local date and time in one string; callers split it at the single space into separate date
     * and time fields.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd "+ "HH:mm:ss");
        return sdf.format(new Date());
    }
    
    
    /**
     * Returns the request body as a JSON string. Any exception while filling it is printed, and
     * the partly filled object is still returned.
     */
    public static String buildRequestJson(Context context, int action,
            int index, int pageLevel, int promotionType, List<AdItem> listResult, int displayStyle) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("page_level", pageLevel);
            jo.put("promotion_type", promotionType);
            jo.put("channel", AppUtils.getChannel(context));
            jo.put("protocol_version", protocol_version);
            jo.put("sdk_version", sdk_version);
            // A display style of 0 means none, so the key is left out.
            if(displayStyle != 0) {
                jo.put("display_style", displayStyle);
            }
            jo.put("sid", sid);
            jo.put("device_id", AppUtils.getDeviceId(context));
            jo.put("publisher", AppUtils.getPublisher(context));
            String ts = currentTimestamp();
            String date = ts.split(" ")[0];
            String time = ts.split(" ")[1];
            jo.put("date", date);
            jo.put("time", time);
            Calendar calendar = Calendar.getInstance();
            if (calendar != null) {
                TimeZone timeZone = calendar.getTimeZone();
                if (timeZone != null) {
                    // Whole hours of the raw offset, ignoring daylight saving and truncating
                    // toward zero: an offset of 19800000 ms gives 5.
                    jo.put("timezone", timeZone.getRawOffset() / 3600000);
                } else {
                    jo.put("timezone", 8);
                }
            } else {
                jo.put("timezone", 8);
            }
            // 这个JSONObject包含action信息, 一个事件包含多个promoter
            JSONArray ja = new JSONArray();
            // A null listResult throws here; the catch absorbs it and the body is returned without
            // promoters.
            int size = listResult.size();
            for (int i = 0; i < size; i++) {
                AdItem promoter = listResult.get(i);
                // 每一个JSONObject都包含promoter name, bid等信息
                JSONObject sub = new JSONObject();
                sub.put("promoter", promoter.promoter);
                sub.put("category", promoter.category);
                sub.put("landing_type", promoter.landingType);
                // This also writes the action back onto the caller's item, so the change is
                // visible outside this method.
                promoter.action = action;
                sub.put("action", promoter.action);
                sub.put("bid", promoter.bid);

                // 如果是多个promoters，那么每一个action_index就代表每一个promoter的index
                // 而如果只是一个promoter，那么action_index就是传入的index
                if (size > 1) {
                    sub.put("action_index", i);
                } else {
                    sub.put("action_index", index);
                }
                ja.put(sub);
            }
            jo.put("promoters", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }
}
