/*
 * Device identity helpers and an HTTP probe. getDeviceID falls back to ANDROID_ID when the
 * telephony ID is null or blank. getUserName builds a short name from that ID, and connect tells
 * whether a URL answers 200.
 */
package cn.solrelin.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class EMUtil {
	// 手机的 IMEI，没有时用 ANDROID_ID
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sId = tm.getDeviceId();
		if (sId == null || sId.trim().length() == 0) {
			sId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return sId;
	}

	// 排行榜上的玩家名，由设备ID生成
	public static String getUserName(Context context) {
		String sId = String.valueOf(getDeviceID(context));
		// Keeps the last four characters, or the whole ID when it is shorter: an ID ending in 1234
		// gives player1234, and a null ID becomes "null" through String.valueOf.
		return "player" + sId.substring(Math.max(0, sId.length() - 4));
	}

	// 服务器答 HTTP 200 时为 true
	public static boolean connect(String sUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
			try {
				// Any other status gives false, and the connection is disconnected in either case.
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
