/*
 * Holds one promoted app. fromJson fills every field from the server's object, while the
 * six-argument constructor fills only the name, text, size, version and icon fields of a local
 * sample. getId derives a numeric id from the package name.
 */
package com.solsalio.model;

import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One promoted app as the server sends it.
 */
public class AdItem {

	public String promoter;
	public String category;
	public String bid;
	public int action;
	public String title;
	public String name;
	public String appName;
	public String adName;
	/** Where the app's file is downloaded from. */
	public String adUrl;
	public String packageName;
	/** 1 download, 2 and 4 in-app web page, 3 browser, else details. */
	public int landingType;
	public String landingUrl;
	public String launchUrl;
	public String iconUrl;
	/** Resource id of a local icon (the test-mode samples). */
	public int icon;
	public String summary;
	public String shortDescription;
	public String description;
	public String developer;
	public long size;
	public String buttonText;
	public boolean installed;
	public int displayMode;
	public int displayType;
	public int status;
	public String[] features;
	public String updateInfo;
	public String imageUrl;
	public Drawable image;

	public AdItem() {
	}

	/** A sample app of the test mode. */
	public AdItem(String title, String des, String detailDes, long size, String version, int icon) {
		this.title = title;
		// The one title fills all four name fields, so code that reads any of them sees the same
		// text.
		this.name = title;
		this.appName = title;
		this.adName = title;
		this.summary = des;
		this.shortDescription = des;
		this.description = detailDes;
		this.size = size;
		this.updateInfo = version;
		this.icon = icon;
	}

	public long getId() {
		// Every item without a package name gets id 0, and two package names with equal String
		// hashes share an id; the int hash is widened to long.
		return packageName == null ? 0 : packageName.hashCode();
	}

	/** Reads each field from its snake_case key; missing keys keep their defaults. */
	public static AdItem fromJson(JSONObject json) {
		AdItem item = new AdItem();
		// The null fallback makes an absent key come out as null, not as an empty string.
		item.promoter = json.optString("promoter", null);
		item.category = json.optString("category", null);
		item.bid = json.optString("bid", null);
		// An absent key gives 0 here, so action, landingType, size and the display fields default
		// to 0.
		item.action = json.optInt("action");
		item.title = json.optString("title", null);
		item.name = json.optString("name", null);
		item.appName = json.optString("app_name", null);
		item.adName = json.optString("ad_name", null);
		item.adUrl = json.optString("ad_url", null);
		item.packageName = json.optString("package_name", null);
		item.landingType = json.optInt("landing_type");
		item.landingUrl = json.optString("landing_url", null);
		item.launchUrl = json.optString("launch_url", null);
		item.iconUrl = json.optString("icon_url", null);
		item.summary = json.optString("summary", null);
		item.shortDescription = json.optString("short_description", null);
		item.description = json.optString("description", null);
		item.developer = json.optString("developer", null);
		item.size = json.optLong("size");
		item.buttonText = json.optString("button_text", null);
		// An absent key gives false.
		item.installed = json.optBoolean("installed");
		item.displayMode = json.optInt("display_mode");
		item.displayType = json.optInt("display_type");
		item.status = json.optInt("status");
		// features stays null when the key is missing or not an array; otherwise it gets one
		// string per element in the same order, and optString turns a non-string element into its
		// text, so [1, "x"] gives {"1", "x"}.
		JSONArray features = json.optJSONArray("features");
		if (features != null) {
			item.features = new String[features.length()];
			for (int i = 0; i < features.length(); i++) {
				item.features[i] = features.optString(i);
			}
		}
		item.updateInfo = json.optString("update_info", null);
		item.imageUrl = json.optString("image_url", null);
		return item;
	}
}
