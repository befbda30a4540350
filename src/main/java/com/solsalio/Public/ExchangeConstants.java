package com.solsalio.Public;

import android.os.Environment;

/**
 * Settings of the library. The host sets the server URLs; the server's answers update sid,
 * filterInstalledApp, show_size and REFRESH_INTERVAL.
 */
public class ExchangeConstants {

	public static final String LOG_TAG = "exchange";
	public static final String sdk_version = "1.0";
	public static final String protocol_version = "1.0";

	/** Server addresses, tried in order; the host sets them. */
	public static String[] REQUEST_URL_LIST = new String[0];
	public static String[] REPORT_URL_LIST = new String[0];

	public static boolean DEBUG_MODE = false;
	public static boolean isTestMode = false;
	public static boolean ONLY_CHINESE = false;
	public static boolean DATA_COMPRESS = false;

	/** Read from the manifest on first use. */
	public static String CHANNEL = null;
	public static String sid = "";

	public static boolean filterInstalledApp = false;
	public static boolean sortInstalledApp = true;
	public static boolean show_size = true;
	public static boolean show_progress_wheel = true;
	public static boolean blur_switcher = true;
	public static boolean full_screen = false;
	public static boolean handler_auto_expand = true;
	public static boolean USE_SIMPLE_DIALOG = false;
	public static boolean CONTAINER_AUTOEXPANDED = false;
	public static boolean TAG_HEIGHT_WRAP = false;

	/** Milliseconds between two apps of a big handler. */
	public static int REFRESH_INTERVAL = 30 * 1000;
	/** Heights in dip. */
	public static int TAG_HEIGHT = 40;
	public static int CONTAINER_HEIGHT = 60;

	public static int CONTAINER_LIST_COUNT = 5;
	public static int DRAWER_LIST_COUNT_VERTICAL = 5;
	public static int DRAWER_LIST_COUNT_HORIZEN = 3;
	public static int CURTAIN_PEARL_COUNT_VERTICAL = 5;
	public static int CURTAIN_PEARL_COUNT_HORIZEN = 3;

	/**
	 * Evaluated once, when the class is first loaded. Changing rootDir later does not change
	 * imageDirectory.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exchange";
	/** Ends with a separator: file names are appended to it directly. */
	public static String imageDirectory = rootDir + "/image/";

	/** The apps of the test mode; ResourceFinder fills the icons. */
	public static String[] sample_title = { "水果连连看", "天气预报", "极速浏览器", "记账本", "音乐播放器", "手电筒", "单词卡片", "象棋大师" };
	public static String[] sample_des = { "轻松消除水果", "每日天气早知道", "上网更快更省流量", "记下每一笔开支", "好音乐随身听", "一键点亮", "每天背十个单词", "与高手对弈" };
	public static String[] sample_detailDes = { "经典的连连看游戏，画面清新，关卡丰富。", "查看未来一周的天气，支持多个城市。",
			"页面打开快，支持多标签与夜间模式。", "按类别记账，月底一目了然。", "本地音乐播放，支持歌词显示。",
			"用闪光灯照明，简单好用。", "卡片式背单词，离线可用。", "多种难度的中国象棋，支持悔棋。" };
	public static int[] sample_appIcon = null;
}
