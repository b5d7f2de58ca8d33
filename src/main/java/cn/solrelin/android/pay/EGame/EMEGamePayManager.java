/*
 * Passes a context to EgamePay.init and starts EgamePay payments whose success, failure and cancel
 * callbacks map to result codes 1, 0 and 2. On failure the SDK error code is dropped.
 */
package cn.solrelin.android.pay.EGame;

import android.app.Activity;
import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import cn.egame.pay.EgamePay;

public class EMEGamePayManager {
	public static void init(Context context) {
		EgamePay.init(context);
	}

	public static void pay(final Activity act, final int proid, final int univalent, String payCode,
			String payName, final String tongjiMsg, final OnPayFinishListener listener) {
		EgamePay.pay(act, payCode, payName, new EgamePay.PayListener() {
			public void paySuccess(String payCode) {
				finish(1);
			}

			public void payFailed(String payCode, int errorCode) {
				finish(0);
			}

			public void payCancel(String payCode) {
				finish(2);
			}

			// Reports the code twice. First it starts a ConnecThread tagged 1005 that also carries
			// tongjiMsg, then it tells the listener, which must not be null.
			private void finish(int iResultCode) {
				ConnecThread connec = new ConnecThread(act, 1005, proid, univalent, 1, iResultCode, tongjiMsg);
				connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}
