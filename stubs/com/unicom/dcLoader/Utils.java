package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * 替身：联通沃商店计费 SDK（不可获取）。初始化成功；每笔订单默认答“失败”（flag 2），
 * 只有测试自己调用 setResultFlag 才能改答。
 */
public class Utils {
	public static final int PAY_SUCCESS = 9;
	public static final int PAY_FAILED = 2;
	private static Utils utils;
	private static int iResultFlag = PAY_FAILED;

	public interface UnipayPayResultListener {
		void PayResult(String code, int flag, String error);
	}

	public static Utils getInstances() {
		if (utils == null) {
			utils = new Utils();
		}
		return utils;
	}

	/** 只给测试用：下一笔订单的结果 */
	public static void setResultFlag(int flag) {
		iResultFlag = flag;
	}

	public void initSDK(Context context, int appType) {
		Log.i("Utils", "initSDK " + appType);
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, iResultFlag, iResultFlag == PAY_SUCCESS ? null : "unpaid");
	}
}
