package com.sky.pay;

import android.app.Activity;

/**
 * 替身：斯凯支付 SDK（不可获取）。每笔订单默认答“失败”，
 * 只有测试自己调用 setMsgCode 才能改答。
 */
public class SkyPayServer {
	public static final int MSG_PAY_SUCCESS = 100;
	public static final int MSG_PAY_FAILED = 101;
	public static final int MSG_PAY_CANCEL = 102;
	private static SkyPayServer server;
	private static int iMsgCode = MSG_PAY_FAILED;

	public interface PayCallback {
		void onPayResult(int msgCode, String orderInfo);
	}

	public static SkyPayServer getInstance() {
		if (server == null) {
			server = new SkyPayServer();
		}
		return server;
	}

	/** 只给测试用：下一笔订单的结果 */
	public static void setMsgCode(int code) {
		iMsgCode = code;
	}

	public void startPay(Activity act, String orderInfo, PayCallback callback) {
		callback.onPayResult(iMsgCode, orderInfo);
	}
}
