package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/** 替身：友盟游戏统计 SDK（不可获取），只把收到的内容写进日志 */
public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
