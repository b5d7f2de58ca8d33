/*
 * Starts a UUPay payment and routes its success, fail and cancel callbacks through one finish step
 * as codes 1, 0 and 2. The failure reason text is dropped.
 */
package cn.solrelin.android.pay.uucun;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.uucun.pay.UUPay;

public class EMUUCunPayManager {
	public static void pay(final Context context, final int proid, final int univalent, String productName,
			int feeType, String secretKey, String passId, final OnPayFinishListener listener) {
		UUPay.pay(context, productName, feeType, secretKey, passId, new UUPay.PayListener() {
			public void onSuccess() {
				finish(1);
			}

			public void onFail(String reason) {
				finish(0);
			}

			public void onCancel() {
				finish(2);
			}

			// Starts a ConnecThread tagged 1007 before telling the listener, which must not be
			// null, the code.
			private void finish(int iResultCode) {
				ConnecThread connec = new ConnecThread(context, 1007, proid, univalent, 1, iResultCode, null);
				connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}
