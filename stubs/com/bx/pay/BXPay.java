package com.bx.pay;

import android.content.Context;

/**
 * 替身：博信玩家点数支付 SDK（不可获取）。每笔订单默认答“失败”，
 * 只有测试自己调用 setResult 才能改答。
 */
public class BXPay {
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAIL = "fail";
	public static final String RESULT_CANCEL = "cancel";
	private static String sResult = RESULT_FAIL;

	public interface PayCallback {
		void onComplete(String result);
	}

	/** 只给测试用：下一笔订单的结果 */
	public static void setResult(String result) {
		sResult = result;
	}

	public BXPay(Context context) {
	}

	public void pay(String payCode, PayCallback callback) {
		callback.onComplete(sResult);
	}
}
