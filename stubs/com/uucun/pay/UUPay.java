package com.uucun.pay;

import android.content.Context;

/**
 * 替身：UUCun 支付 SDK（不可获取）。每笔订单默认答“失败”，
 * 只有测试自己调用 setPaid / setCancelled 才能改答。
 */
public class UUPay {
	private static boolean bPaid = false;
	private static boolean bCancelled = false;

	public interface PayListener {
		void onSuccess();

		void onFail(String reason);

		void onCancel();
	}

	/** 只给测试用：下一笔订单付款成功 */
	public static void setPaid(boolean paid) {
		bPaid = paid;
	}

	/** 只给测试用：下一笔订单被用户取消 */
	public static void setCancelled(boolean cancelled) {
		bCancelled = cancelled;
	}

	public static void pay(Context context, String productName, int feeType, String secretKey, String passId,
			PayListener listener) {
		if (bCancelled) {
			listener.onCancel();
		} else if (bPaid) {
			listener.onSuccess();
		} else {
			listener.onFail("unpaid");
		}
	}
}
