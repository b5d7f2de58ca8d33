/*
 * Runs a BXPay payment for payCode and maps its result string to 1 for success, 2 for cancel and 0
 * for anything else. It then starts a ConnecThread tagged 1001 and notifies the listener.
 */
package cn.solrelin.android.pay.bxpay;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.bx.pay.BXPay;

public class EMBxPayManager {
	public static void pay(final Context context, final int proid, final int univalent, String payCode,
			final OnPayFinishListener listener) {
		new BXPay(context).pay(payCode, new BXPay.PayCallback() {
			public void onComplete(String result) {
				// success 支付成功，cancel 支付取消，其它为失败
				int iResultCode = 0;
				// Comparing from the constant side means a null result yields 0 instead of
				// throwing.
				if (BXPay.RESULT_SUCCESS.equals(result)) {
					iResultCode = 1;
				} else if (BXPay.RESULT_CANCEL.equals(result)) {
					iResultCode = 2;
				}
				ConnecThread connec = new ConnecThread(context, 1001, proid, univalent, 1, iResultCode, null);
				connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}
