package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 替身：移动游戏基地（cmgame）计费 SDK（不可获取）。每笔计费默认答“失败”，
 * 只有测试自己调用 setResultCode 才能改答；退出时用一个普通对话框询问。
 */
public class GameInterface {
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAILED = 2;
	private static int iResultCode = BILLING_FAILED;
	private static boolean bMusicEnabled = true;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** 只给测试用：下一笔计费的结果码 */
	public static void setResultCode(int code) {
		iResultCode = code;
	}

	/** 只给测试用：游戏基地的声音开关 */
	public static void setMusicEnabled(boolean bEnabled) {
		bMusicEnabled = bEnabled;
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp");
	}

	public static void doBilling(Context context, boolean bUseSms, boolean bRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(iResultCode, billingIndex, null);
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static boolean isMusicEnabled() {
		return bMusicEnabled;
	}

	public static void viewMoreGames(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://moregames.cmgame.example/"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
