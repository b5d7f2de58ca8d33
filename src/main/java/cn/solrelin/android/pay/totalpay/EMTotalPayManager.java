/*
 * Starts a TotalPay payment with product, message and type and maps PAY_OK to 1, PAY_CANCEL to 2
 * and any other status to 0. The code goes to a ConnecThread tagged 1000 and then to the listener.
 */
package cn.solrelin.android.pay.totalpay;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.totalpay.TotalPay;

public class EMTotalPayManager {
	public static void pay(final Context context, final int proid, final int univalent, String product,
			String message, String type, final OnPayFinishListener listener) {
		TotalPay.pay(context, product, message, type, new TotalPay.OnPayListener() {
			public void onPayResult(int status) {
				int iResultCode = 0;
				// Statuses other than these two constants all count as failure.
				if (status == TotalPay.PAY_OK) {
					iResultCode = 1;
				} else if (status == TotalPay.PAY_CANCEL) {
					iResultCode = 2;
				}
				ConnecThread connec = new ConnecThread(context, 1000, proid, univalent, 1, iResultCode, null);
				connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}
