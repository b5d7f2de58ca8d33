/*
 * Looks for a newer app version on a background thread and, when the server reports one, shows an
 * update dialog on the main thread. Check starts the thread, and check builds the URL from the app
 * key, version code and package name and reads the JSON reply. It compares the reply's "version"
 * with the installed version code and posts showDialog through mHandler, which is bound to the
 * main looper.
 */
package cn.solrelin.checkversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.solrelin.android.pay.util.CommonFunc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class CheckVersion {
	private static final String URL_CHECK = "http://rank.vendor.example/service/checkversion.php?game=%s&version=%d&packages=%s";
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public CheckVersion(Context context) {
		mContext = context;
	}

	// 在后台向服务器查询最新版本
	public void Check() {
		new Thread() {
			@Override
			public void run() {
				check();
			}
		}.start();
	}

	private void check() {
		try {
			int iVersion = CommonFunc.getAppVersion(mContext);
			String sUrl = String.format(URL_CHECK, CommonFunc.getAppKey(mContext), iVersion, mContext.getPackageName());
			// The body is read line by line and joined without separators before being parsed as
			// one JSON object.
			BufferedReader br = new BufferedReader(new InputStreamReader(new URL(sUrl).openStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			try {
				String sLine;
				while ((sLine = br.readLine()) != null) {
					sb.append(sLine);
				}
			} finally {
				br.close();
			}
			final JSONObject json = new JSONObject(sb.toString());
			// A missing "version" throws JSONException, caught below, so no dialog appears; an
			// equal version also shows nothing.
			if (json.getInt("version") > iVersion) {
				mHandler.post(new Runnable() {
					public void run() {
						// optString gives an empty string when "text" or "url" is absent.
						showDialog(json.optString("text"), json.optString("url"));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 有新版本时提示，确认后打开下载地址
	private void showDialog(String sText, final String sUrl) {
		new AlertDialog.Builder(mContext).setTitle("版本更新").setMessage(sText)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The confirm button hands the server's URL to whatever handles
						// ACTION_VIEW.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
