/*
 * Static helpers for the payment code that read install-time settings and device facts. These
 * cover manifest meta-data values (app key, per-company channel, key and SDK version, default
 * company, test-data version), the version code, device IDs, screen size and a timestamp. Every
 * meta-data lookup goes through getMetaData. connecChoose builds the choose URL from the app key,
 * package name and version code, then SAX-parses the XML reply with ChooseRssKeywordParser. It
 * stores the item's title as the current company through PreferUtil, and does its network I/O on
 * the calling thread.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.solrelin.android.pay.choose.ChooseItem;
import cn.solrelin.android.pay.choose.ChooseRssKeywordParser;
import cn.solrelin.util.EMUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CommonFunc {
	/**
	 * Filled by String.format with the app key, the package name and the integer version code, in
	 * that order; key k, package p and version 3 give .../choose/k/p/3.
	 */
	private static final String URL_CHOOSE = "http://pay.stats.example/choose/%s/%s/%d";

	public static String getDeviceID(Context context) {
		return EMUtil.getDeviceID(context);
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * The empty Bundle returned on NameNotFoundException means lookups through it see missing keys
	 * rather than an exception.
	 */
	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	// 数字形式的 meta-data 读出来是数字，统一转成字符串
	private static String getMetaString(Context context, String sName) {
		Object value = getMetaData(context).get(sName);
		// An absent key gives null rather than the string "null" that String.valueOf would produce
		// for it.
		return value == null ? null : String.valueOf(value);
	}

	public static String getAppKey(Context context) {
		return getMetaString(context, "appKey");
	}

	public static int getAppVersion(Context context) {
		try {
			// 0 is returned when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getDate() {
		// Fourteen digits, year down to second, in the default time zone; a time of 09:05:07 ends
		// the string with 090507. A new formatter per call means no SimpleDateFormat instance is
		// shared between threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, as the current orientation reports it, for example 480x800.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getTestDataVersion(Context context) {
		// Bundle.getInt gives 0 when the key is missing or not stored as an int.
		return getMetaData(context).getInt("testDataVersion");
	}

	// 机型名带空格，测试数据带 |，转成 %20 和 %7C
	public static String format(String sUrl) {
		// Only spaces and pipes are replaced; "a b|c" becomes "a%20b%7Cc".
		return sUrl.replace(" ", "%20").replace("|", "%7C");
	}

	public static String getChannelIDByCompany(Context context, int compCode) {
		// The key is the prefix plus the company code, so compCode 1001 reads meta-data
		// channel_1001.
		return getMetaString(context, "channel_" + compCode);
	}

	public static String getAppKeyByCompany(Context context, int compCode) {
		return getMetaString(context, "appkey_" + compCode);
	}

	public static String getSDKVersionByCompany(Context context, int compCode) {
		return getMetaString(context, "sdkversion_" + compCode);
	}

	// 服务器选定公司之前使用的公司
	public static int getDefaultCompany(Context context) {
		// 0 when the key is absent or not an int.
		return getMetaData(context).getInt("defaultCompany");
	}

	public static Drawable getDawableFromAsset(Context context, String sName) {
		// Returns null when the asset cannot be opened; the stream is closed once the drawable is
		// created.
		try {
			InputStream is = context.getAssets().open(sName);
			Drawable drawable = Drawable.createFromStream(is, sName);
			is.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 向服务器询问本应用使用哪家公司支付
	public static void connecChoose(Context context) {
		String sUrl = String.format(URL_CHOOSE, getAppKey(context), context.getPackageName(), getAppVersion(context));
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			ChooseRssKeywordParser handler = new ChooseRssKeywordParser();
			xmlReader.setContentHandler(handler);
			InputStream is = new URL(sUrl).openStream();
			try {
				// The finally block closes the response stream even when parsing throws.
				xmlReader.parse(new InputSource(is));
			} finally {
				is.close();
			}
			ChooseItem item = handler.getItem();
			// Any status other than 1 leaves the saved company as it was.
			if (item.getStatus() == 1) {
				PreferUtil.saveCurCompany(context, item.getTitle());
			}
		} catch (Exception e) {
			// Network, parse and null-item failures all end here, are logged and leave the saved
			// company unchanged.
			e.printStackTrace();
		}
	}
}
