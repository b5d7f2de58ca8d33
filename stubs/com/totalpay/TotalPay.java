package com.totalpay;

import android.content.Context;

/**
 * 替身：通电支付 SDK（不可获取）。每笔订单默认答“失败”，
 * 只有测试自己调用 setStatus 才能改答。
 */
public class TotalPay {
	public static final int PAY_OK = 0;
	public static final int PAY_FAILED = -1;
	public static final int PAY_CANCEL = -2;
	private static int iStatus = PAY_FAILED;

	public interface OnPayListener {
		void onPayResult(int status);
	}

	/** 只给测试用：下一笔订单的结果 */
	public static void setStatus(int status) {
		iStatus = status;
	}

	public static void pay(Context context, String product, String message, String type, OnPayListener listener) {
		listener.onPayResult(iStatus);
	}
}
