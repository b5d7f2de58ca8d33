package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** 替身：友盟统计 SDK（不可获取），只把收到的内容写进日志 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Only writes a log line; the real agent queues the event for upload to its analytics service.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void setDebugMode(boolean bDebug) {
		Log.i(TAG, "setDebugMode " + bDebug);
	}

	public static void openActivityDurationTrack(boolean bTrack) {
		Log.i(TAG, "openActivityDurationTrack " + bTrack);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
